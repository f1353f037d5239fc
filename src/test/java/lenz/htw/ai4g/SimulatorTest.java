/*
 * Tests the simulator against a real GL display. openWindow compiles the example AI into a
 * temporary folder, packs it with Parked into a jar on the context class loader, then builds and
 * inits one Simulator on unnamed.FrameTrack, which the race test uses. The race test steps to the
 * end and checks order, scores and drawing. The renderer test draws each part for hand-built cars,
 * and the texture test uploads a 5 by 3 image and reads it back. closeWindow destroys the display
 * and restores the loader.
 */
package lenz.htw.ai4g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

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
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

import unnamed.BlockTrack;
import unnamed.Texture;

/**
 * Needs an X display with GLX (Xvfb in CI).
 */
public class SimulatorTest {

    /**
     * A car that stands still, drawn with a texture of its own.
     */
    public static class Parked extends AI {
        public Parked(Info info) {
            super(info);
        }

        @Override
        public String getName() {
            return "parked";
        }

        @Override
        public String getTextureResourceName() {
            return "car.png";
        }

        @Override
        public DriverAction update(boolean restarting) {
            // Zero throttle and steering: the car never moves, so it stays at checkpoint 0.
            return new DriverAction(0, 0);
        }

        @Override
        public void doDebugStuff() {
            // Throws once the car has finished.
            info.getCurrentCheckpoint();
        }
    }

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Restored after all tests, since setup replaces the context loader.
     */
    private static ClassLoader original;

    private static Simulator simulator;

    @BeforeClass
    public static void openWindow() throws Exception {
        original = Thread.currentThread().getContextClassLoader();
        // The example AI, compiled apart from the program as the README does.
        final File classes = folder.newFolder("example");
        // The compiler returns 0 on success; the test classpath lets it resolve AI and Info.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), "-d", classes.getPath(),
                "example/exampleai/ExampleAI.java"));
        // Parent is the test's loader, so ExampleAI's superclass is the same AI; the class is
        // loaded so TestJars.write can copy its bytes.
        final Class<?> example = new URLClassLoader(new URL[]{classes.toURI().toURL()}, SimulatorTest.class.getClassLoader()).loadClass("exampleai.ExampleAI");
        TestJars.useContextLoader(TestJars.write(folder.newFile("ais.jar"), Parked.class, example).toURI().toURL());
        simulator = new Simulator("unnamed.FrameTrack");
        // init is called directly, without the game loop, so the test drives update and render
        // itself.
        simulator.init();
    }

    @AfterClass
    public static void closeWindow() {
        Display.destroy();
        Thread.currentThread().setContextClassLoader(original);
    }

    @Test
    public void raceRunsUntilTheTimeLimitWithFinishedCarsFirst() throws Exception {
        assertEquals(2, simulator.cars.size());
        while (!simulator.raceOver) {
            // Each call runs two 16 ms steps, carrying the remainder.
            simulator.update(33);
        }
        // The parked car never finishes, so only the time limit can end the race; 600000 ms is
        // 37500 whole steps.
        assertEquals(600000, simulator.raceTime);
        // Sorting puts the finished car first; CarState reports names in upper case.
        final CarState example = simulator.cars.get(0);
        assertEquals("EXAMPLE", example.getName());
        assertTrue(example.isFinished());
        assertTrue(example.score > 0 && example.score < simulator.raceTime);
        final CarState parked = simulator.cars.get(1);
        assertEquals("PARKED", parked.getName());
        assertEquals(0, parked.checkpointIndex);
        assertNotNull(parked.getTexture());

        // A finished car whose AI reads its current checkpoint in doDebugStuff is drawn too.
        parked.checkpointIndex = example.checkpointIndex;
        simulator.render();
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
        // An empty task waits until the event queue has run the results window posted by update.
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
            car.attach(new Parked(new Info(car)));
        }
        finished.checkpointIndex = track.getCheckpoints().length;
        finished.score = 90000;
        // Sets a reset timer so the renderer's path for a car being reset is drawn.
        exploding.resetTimer = 20;
        final List<CarState> cars = Arrays.asList(finished, exploding);
        final TrackRenderer renderer = new TrackRenderer(track, cars, 1.6f);

        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        // World projection spans the track exactly, unlike Simulator's, since only GL errors are
        // checked.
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
        renderer.drawMinimap();
        // A null third place must be accepted.
        renderer.drawPodium(finished, exploding, null);
        assertEquals(GL11.GL_NO_ERROR, GL11.glGetError());
    }

    @Test
    public void textureOfOddWidthKeepsItsRows() throws Exception {
        // Rows of 5 RGB pixels are 15 bytes, not a multiple of GL's default 4-byte row alignment,
        // so a shifted row would show up here.
        final BufferedImage image = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 15; i++) {
            // Red is 16 * i, unique per pixel: pixel 3 has red 48.
            image.setRGB(i % 5, i / 5, i * 0x100000 + 7);
        }
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, new Texture(new ByteArrayInputStream(png.toByteArray())).getTextureId());
        // Tight packing so the 45-byte buffer holds the rows without padding.
        GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
        final ByteBuffer pixels = BufferUtils.createByteBuffer(45);
        GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGB, GL11.GL_UNSIGNED_BYTE, pixels);
        // The first row in GL is the image's bottom row.
        for (int i = 0; i < 15; i++) {
            // Pixel i of the GL data is image pixel (i % 5, 2 - i / 5); i = 0 is (0, 2), whose red
            // is 160.
            assertEquals((image.getRGB(i % 5, 2 - i / 5) >> 16) & 0xff, pixels.get(3 * i) & 0xff);
        }
    }
}
