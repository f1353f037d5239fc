/*
 * Runs a race on a fixed-step clock. main puts every classpath entry on a URL class loader. init
 * picks a track, either named or at random among concrete MasterTrack subclasses that ClassScanner
 * finds, and builds one CarState for each concrete AI subclass that agrees to race. update
 * advances every unfinished car in 16 ms steps and re-sorts the cars, and render draws the world
 * and then a HUD overlay. The cars list goes to the renderer and the results window and is kept in
 * race order after every step; update and render use track and renderer, which init sets.
 */
package lenz.htw.ai4g;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import javax.swing.SwingUtilities;

import org.lwjgl.opengl.GL11;

import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.CarState;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.track.MasterTrack;
import lenz.htw.ai4g.track.TrackRenderer;
import unnamed.ClassScanner;
import unnamed.FontRenderer;
import unnamed.GameLoop;

/**
 * Starts a race of every AI found on the classpath: {@code Simulator [track class]}.
 */
public final class Simulator extends GameLoop {

    /**
     * When true, each reset of a stuck car allows it 5 s more before the next one. Set with
     * {@code -DgrowStuckLimit=true}.
     */
    public static boolean growStuckLimit = Boolean.getBoolean("growStuckLimit");

    /**
     * The physics step in ms, as CarState and Info count it.
     */
    private static final int STEP = 16;

    /**
     * Half the window's width in HUD units; its height runs from -1 to 1.
     */
    private static final float HUD_RIGHT = 1.6f;

    /**
     * Finished cars by finish time, then the others by checkpoints passed.
     */
    private static final Comparator<CarState> RACE_ORDER = Comparator.comparing((CarState car) -> !car.isFinished())
            .thenComparingInt(car -> car.isFinished() ? car.score : -car.checkpointIndex);

    private final String trackName;

    /**
     * Package-private so tests can read it; sorted in place by RACE_ORDER after every step, so
     * index 0 is the leader.
     */
    final List<CarState> cars = new ArrayList<>();

    private MasterTrack track;

    private TrackRenderer renderer;

    /**
     * Simulated race time in ms, always a multiple of STEP; it becomes a car's score on the step
     * it finishes.
     */
    int raceTime;

    /**
     * Frame time not yet spent on whole steps. For example, update(33) runs two steps and keeps 1
     * ms, and the next update(33) has 34 ms, runs two steps and keeps 2 ms.
     */
    private int pendingTime;

    /**
     * Set once; after that update no longer steps the cars.
     */
    boolean raceOver;

    /**
     * Opens the window.
     *
     * @param trackName the track's class name, or null for one picked at random
     */
    public Simulator(String trackName) {
        super(1280, 800);
        this.trackName = trackName;
    }

    public static void main(String[] args) throws MalformedURLException {
        // The application class loader is no URLClassLoader, so ClassScanner would find no jars
        // through it.
        final String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        final URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            urls[i] = new File(entries[i]).toURI().toURL();
        }
        // Delegating to Simulator's own loader keeps AI, Info and MasterTrack the same classes on
        // both sides, so the casts in init hold.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(urls, Simulator.class.getClassLoader()));
        new Simulator(args.length > 0 ? args[0] : null).run();
    }

    @Override
    public void init() {
        final ClassScanner scanner = new ClassScanner();
        try {
            final Class<?> trackClass;
            if (trackName != null) {
                trackClass = MasterTrack.resolveClass(trackName);
            } else {
                // Interfaces count as abstract and are dropped too; with no concrete track,
                // nextInt(0) throws IllegalArgumentException.
                final List<Class<?>> tracks = concreteClasses(scanner.getSubtypes(MasterTrack.class));
                trackClass = tracks.get(new Random().nextInt(tracks.size()));
            }
            track = (MasterTrack) trackClass.getDeclaredConstructor().newInstance();
            // Each AI needs a public constructor taking Info. Its car is started on the track
            // first, so Info already sees a placed car, and a car whose AI declines racing is
            // never added.
            for (final Class<?> aiClass : concreteClasses(scanner.getSubtypes(AI.class))) {
                final CarState car = new CarState();
                car.start(track);
                final AI ai = (AI) aiClass.getConstructor(Info.class).newInstance(new Info(car));
                if (ai.isEnabledForRacing()) {
                    car.attach(ai);
                    cars.add(car);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Any reflective failure aborts init as an unchecked exception.
            throw new RuntimeException("Unable to start the race", e);
        }
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        renderer = new TrackRenderer(track, cars, HUD_RIGHT);
    }

    /**
     * Keeps only non-abstract classes among those that MasterTrack.resolveClasses returns for the
     * scanned names.
     */
    private static List<Class<?>> concreteClasses(Collection names) {
        final List<Class<?>> result = new ArrayList<>();
        for (final Class<?> c : (List<Class<?>>) MasterTrack.resolveClasses(names)) {
            if (!Modifier.isAbstract(c.getModifiers())) {
                result.add(c);
            }
        }
        return result;
    }

    @Override
    public void update(int delta) {
        pendingTime += delta;
        // Runs as many whole steps as pendingTime allows, and none once raceOver is set.
        while (!raceOver && pendingTime >= STEP) {
            pendingTime -= STEP;
            raceTime += STEP;
            boolean allFinished = true;
            for (final CarState car : cars) {
                if (!car.isFinished()) {
                    car.simulate(STEP);
                    // Score is written only on the step whose checkpoint finishes the car;
                    // finished cars are skipped afterwards, so their score never changes.
                    if (car.reachedCheckpoint() && car.isFinished()) {
                        car.score = raceTime;
                    }
                }
                // Counts finished cars too; an empty list leaves it true, ending the race on the
                // first step.
                allFinished &= car.isFinished();
            }
            // Finished cars sort before unfinished ones (false sorts first). Finished cars go by
            // ascending score, unfinished ones by descending checkpointIndex. List.sort is stable,
            // so ties keep their last order.
            cars.sort(RACE_ORDER);
            if (allFinished || raceTime >= track.getTimeLimit()) {
                raceOver = true;
                // Runs the results window on the Swing event thread, not the game loop's.
                SwingUtilities.invokeLater(() -> FontRenderer.showResultsWindow(cars));
            }
        }
    }

    @Override
    public void render() {
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        // The track's longer side fills the window's height, centred between minimap and HUD.
        final float half = Math.max(track.getWidth(), track.getHeight()) / 2f;
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        // The x range is HUD_RIGHT times the y range, matching 1280/800 = 1.6, so track units stay
        // square. A 900 by 600 track gives half = 450, x from -270 to 1170 and y from -150 to 750.
        GL11.glOrtho(track.getWidth() / 2f - HUD_RIGHT * half, track.getWidth() / 2f + HUD_RIGHT * half,
                track.getHeight() / 2f - half, track.getHeight() / 2f + half, -10, 10);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        renderer.drawWorld(raceTime);
        renderer.drawCourse();
        for (final CarState car : cars) {
            renderer.drawCar(car);
            renderer.drawCarLabel(car);
            // Debug drawing runs only for unfinished cars, because an AI may read its current
            // checkpoint there, which fails once the car has finished.
            if (!car.isFinished()) {
                car.runDebug();
            }
        }
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        // Switches to HUD units: -HUD_RIGHT..HUD_RIGHT wide and -1..1 high.
        GL11.glOrtho(-HUD_RIGHT, HUD_RIGHT, -1, 1, -10, 10);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        renderer.drawHud(raceTime);
        renderer.drawMinimap();
        // The podium appears only after the race and only when the leader finished; second and
        // third are null when there are fewer cars.
        if (raceOver && !cars.isEmpty() && cars.get(0).isFinished()) {
            renderer.drawPodium(cars.get(0), cars.size() > 1 ? cars.get(1) : null, cars.size() > 2 ? cars.get(2) : null);
        }
    }
}
