package lenz.htw.ai4g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Point;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.CarState;
import lenz.htw.ai4g.ai.DriverAction;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.track.MasterTrack;
import lenz.htw.ai4g.track.TrackRenderer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

import unnamed.BlockTrack;

/**
 * Needs an X display with GLX (Xvfb in CI).
 */
public class SimulatorTest {

    /**
     * Steers for the current checkpoint and crawls while it points away from it.
     */
    public static class Seeker extends AI {
        public Seeker(Info info) {
            super(info);
        }

        @Override
        public String getName() {
            return "seeker";
        }

        @Override
        public String getTextureResourceName() {
            return "car.png";
        }

        @Override
        public DriverAction update(boolean restarting) {
            final Point target = info.getCurrentCheckpoint();
            double off = Math.atan2(target.y - info.getY(), target.x - info.getX()) - info.getOrientation();
            off = Math.atan2(Math.sin(off), Math.cos(off));
            final float turn = (float) Math.max(-1.5, Math.min(1.5, 2 * off));
            final float speed = Math.abs(off) > 0.5 ? 3f : 28f;
            return new DriverAction(info.getVelocity().length() > speed ? -1 : 1, 4 * (turn - info.getAngularVelocity()));
        }
    }

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static ClassLoader original;

    private static Simulator simulator;

    @BeforeClass
    public static void openWindow() throws Exception {
        original = Thread.currentThread().getContextClassLoader();
        TestJars.useContextLoader(TestJars.write(folder.newFile("seeker.jar"), Seeker.class).toURI().toURL());
        simulator = new Simulator("unnamed.FrameTrack");
        simulator.init();
    }

    @AfterClass
    public static void closeWindow() {
        Display.destroy();
        Thread.currentThread().setContextClassLoader(original);
    }

    @Test
    public void raceRunsUntilTheCarFinishes() throws Exception {
        assertEquals(1, simulator.cars.size());
        final CarState car = simulator.cars.get(0);
        assertNotNull(car.getTexture());
        while (!simulator.raceOver) {
            simulator.update(33);
        }
        assertTrue(car.isFinished());
        assertEquals(simulator.raceTime, car.score);
        assertTrue(car.score < 600000);

        simulator.render();
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        SwingUtilities.invokeAndWait(() -> {
        });
        assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(Frame::isVisible));
    }

    @Test
    public void rendererDrawsEveryPart() {
        final MasterTrack track = new BlockTrack();
        final CarState finished = new CarState();
        final CarState exploding = new CarState();
        for (CarState car : Arrays.asList(finished, exploding)) {
            car.start(track);
            car.attach(new Seeker(new Info(car)));
        }
        finished.checkpointIndex = track.getCheckpoints().length;
        finished.score = 90000;
        exploding.lapTimer = 20;
        final List<CarState> cars = Arrays.asList(finished, exploding);
        final TrackRenderer renderer = new TrackRenderer(track, cars, 1.6f);

        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, track.getWidth(), 0, track.getHeight(), -10, 10);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        renderer.drawWorld(1000);
        renderer.drawCourse();
        for (CarState car : cars) {
            renderer.drawCar(car);
            renderer.drawCarLabel(car);
        }
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(-1.6, 1.6, -1, 1, -10, 10);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        renderer.drawHud(83456);
        renderer.drawRacingLine();
        renderer.drawPodium(finished, exploding, null);
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
    }
}
