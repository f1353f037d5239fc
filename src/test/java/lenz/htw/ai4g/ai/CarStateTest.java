/*
 * Exercises CarState's simulation through a stub AI. Each test builds a car with race, which
 * starts the car on a track and then attaches a Driver; the test then changes that Driver's
 * action, failure or name between steps. Every simulate call advances 16 ms, so step counts
 * convert directly into the millisecond limits the tests check. The tests cover checkpoint order,
 * throttle clamping and speed caps, wall bounces and stuck resets, the growing stuck limit,
 * fast-zone resets, disqualification after a throwing update, and name filtering.
 * Simulator.growStuckLimit is static, so it is set back after every test.
 */
package lenz.htw.ai4g.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import lenz.htw.ai4g.Simulator;
import lenz.htw.ai4g.track.MasterTrack;

import org.junit.After;
import org.junit.Test;

import unnamed.BlockTrack;
import unnamed.FrameTrack;

public class CarStateTest {

    /**
     * Scripted AI. Each update records the restarting flag it was given, then throws failure if
     * one is set, otherwise returns the current action.
     */
    static final class Driver extends AI {
        DriverAction action = new DriverAction(0, 0);
        RuntimeException failure;
        String name = "driver";
        boolean restarting;
        int calls;

        Driver(Info info) {
            super(info);
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public DriverAction update(boolean restarting) {
            // The count is raised before the throw, so a call that fails still counts;
            // throwingAiIsDisqualifiedForGood relies on this.
            calls++;
            this.restarting = restarting;
            if (failure != null) {
                throw failure;
            }
            return action;
        }
    }

    /**
     * Holds the Driver from the most recent race call, so a change to it affects only the car
     * built last; the throttle test sets full's action before it builds over.
     */
    private Driver driver;

    /**
     * The car is started on the track before an AI bound to its Info is attached; the other tests
     * that build cars use the same order.
     */
    private CarState race(MasterTrack track) {
        final CarState car = new CarState();
        car.start(track);
        driver = new Driver(new Info(car));
        car.attach(driver);
        return car;
    }

    /**
     * Each step is 16 ms, so 311 steps make 4976 ms and 400 steps make 6400 ms.
     */
    private static void simulate(CarState car, int steps) {
        for (int i = 0; i < steps; i++) {
            car.simulate(16);
        }
    }

    @After
    public void resetSetting() {
        // This flag is static, so without this reset growingStuckLimitWaitsLongerAfterEachReset
        // would change the stuck limit for later tests.
        Simulator.growStuckLimit = false;
    }

    @Test
    public void checkpointsAreReachedInOrderUntilTheFinish() {
        final FrameTrack track = new FrameTrack();
        final CarState car = race(track);
        // A point 7 units right of a checkpoint does not count and a point 6 units right does, so
        // the capture distance lies between 6 and 7. Reaching all ten in order leaves
        // checkpointIndex at 10.
        for (Point checkpoint : track.getCheckpoints()) {
            assertFalse(car.isFinished());
            car.posX = checkpoint.x + 7;
            car.posY = checkpoint.y;
            assertFalse(car.reachedCheckpoint());
            car.posX = checkpoint.x + 6;
            assertTrue(car.reachedCheckpoint());
        }
        assertTrue(car.isFinished());
        assertEquals(10, car.checkpointIndex);
    }

    @Test
    public void throttleIsClampedAndSpeedCapped() {
        final FrameTrack track = new FrameTrack();
        final CarState full = race(track);
        driver.action = new DriverAction(1, 0);
        final CarState over = race(track);
        driver.action = new DriverAction(5, 0);
        full.simulate(16);
        // Throttle 5 gives the same velocity after one step as throttle 1, so throttle is clamped
        // to 1.
        over.simulate(16);
        assertEquals(full.velocity.x, over.velocity.x, 0f);

        simulate(full, 400);
        // After 6400 ms at full forward throttle the speed has settled at the cap of 28.
        assertEquals(28f, full.velocity.length(), 1e-3f);
        assertTrue(full.posX > 600);

        // Full reverse is capped lower, at 12, so after the same 400 steps this car is still left
        // of x 450.
        final CarState reverse = race(track);
        driver.action = new DriverAction(-1, 0);
        simulate(reverse, 400);
        assertEquals(12f, reverse.velocity.length(), 1e-3f);
        assertTrue(reverse.posX < 450);
    }

    @Test
    public void blockedCarBouncesBackThenResetsToItsLastCheckpoint() {
        final FrameTrack track = new FrameTrack();
        final CarState car = race(track);
        // Facing the left wall, which ends at x = 40, with the front 4 units away.
        car.posX = 44.2f;
        car.heading = (float) Math.PI;
        car.velocity.set(-28, 0);
        // The move into the wall is refused: posX stays the same and the x velocity turns
        // positive.
        car.simulate(16);
        assertEquals(44.2f, car.posX, 0f);
        assertTrue(car.velocity.x > 0);

        // Inside the wall every move is blocked; past 5000 ms (the bounce counted 16) the car
        // explodes for 48 steps.
        car.posX = 41;
        // Index 3 means checkpoint 2 was the last one reached, which is where the reset puts the
        // car.
        car.checkpointIndex = 3;
        driver.action = new DriverAction(1, 0);
        // The bounce step (16 ms) plus 311 steps (4976 ms) makes 4992 ms, still within 5000 ms, so
        // no explosion has started yet.
        simulate(car, 311);
        assertEquals(-1, car.resetTimer);
        simulate(car, 48);
        // The first of these 48 steps, at 5008 ms, sets resetTimer to 0, and the 48th brings it to
        // 47 while the car stays in place.
        assertEquals(47, car.resetTimer);
        assertEquals(41f, car.posX, 0.1f);
        // The next step ends the explosion: the timer goes back to -1 and the car is placed at
        // rest on checkpoint 2 without losing its index.
        car.simulate(16);
        assertEquals(-1, car.resetTimer);
        assertEquals(track.getCheckpoints()[2].x, car.posX, 0f);
        assertEquals(track.getCheckpoints()[2].y, car.posY, 0f);
        assertEquals(3, car.checkpointIndex);
        assertEquals(0f, car.velocity.length(), 0f);
        // The first update after the reset is told it is restarting.
        car.simulate(16);
        assertTrue(driver.restarting);
    }

    @Test
    public void growingStuckLimitWaitsLongerAfterEachReset() {
        Simulator.growStuckLimit = true;
        final CarState car = race(new FrameTrack());
        driver.action = new DriverAction(1, 0);
        car.heading = (float) Math.PI;
        car.posX = 41;
        // With no bounce, the 313th step reaches 5008 ms and starts the explosion; 48 more steps
        // place the car on the start at x 500.
        simulate(car, 313 + 48);
        assertEquals(500f, car.posX, 0f);
        car.posX = 41;
        car.heading = (float) Math.PI;
        // The second time, 400 steps (6400 ms) pass with no explosion; the explosion starts only
        // on step 626 (10016 ms), so the wait after one reset is about double.
        simulate(car, 400);
        assertEquals(-1, car.resetTimer);
        simulate(car, 226);
        assertEquals(0, car.resetTimer);
    }

    @Test
    public void carLeftInAFastZoneResetsToTheStart() {
        final BlockTrack track = new BlockTrack();
        final CarState car = race(track);
        car.posX = 300;
        car.posY = 500;
        // At (300, 500) on BlockTrack the car sits still: 90 steps make 1440 ms without a reset,
        // and the 91st step (1456 ms) starts the explosion.
        simulate(car, 90);
        assertEquals(-1, car.resetTimer);
        car.simulate(16);
        assertEquals(0, car.resetTimer);
        simulate(car, 48);
        // The reset goes to the start position, because checkpointIndex is still 0.
        assertEquals(track.getStartPosition().x, car.posX, 0f);
        assertEquals(track.getStartPosition().y, car.posY, 0f);
    }

    @Test
    public void throwingAiIsDisqualifiedForGood() {
        final CarState car = race(new FrameTrack());
        driver.failure = new IllegalStateException("test failure");
        // Once update throws, the car is disqualified: it never calls update again, and it stays
        // at x 500 despite its speed and full throttle.
        car.simulate(16);
        driver.failure = null;
        driver.action = new DriverAction(1, 0);
        car.velocity.set(10, 0);
        simulate(car, 5);
        assertEquals(1, driver.calls);
        assertEquals(500f, car.posX, 0f);
        // The call that threw counts too, so the figure stays the time spent in update.
        assertTrue(car.updateNanos >= 0);
    }

    @Test
    public void attachFiltersTheName() {
        final CarState car = new CarState();
        car.start(new FrameTrack());
        final Driver named = new Driver(new Info(car));
        named.name = "go_fast~and furious";
        car.attach(named);
        // The name is upper-cased, '_' and '~' become spaces, and the result is cut to 15
        // characters.
        assertEquals("GO FAST AND FUR", car.getName());
        named.name = null;
        // A null name makes attach throw.
        assertThrows(RuntimeException.class, () -> car.attach(named));
    }
}
