package lenz.htw.ai4g.ai;

import java.awt.Point;
import java.awt.Polygon;

import lenz.htw.ai4g.Simulator;
import lenz.htw.ai4g.track.MasterTrack;

import org.lwjgl.util.vector.Vector2f;

import unnamed.Checksum;
import unnamed.Texture;

/**
 * Holds everything relevant to a car.
 */
public final class CarState {

    /**
     * Car's x position.
     */
    public float posX;

    /**
     * Car's y position.
     */
    public float posY;

    /**
     * Car's heading in radians.
     */
    public float heading;

    /**
     * Car's current velocity.
     */
    public Vector2f velocity = new Vector2f(0f, 0f);

    /**
     * Car's current angular velocity.
     */
    public float angularVelocity;

    /**
     * AI implementation for this car.
     */
    private AI ai;

    /**
     * Track the car drives on.
     */
    protected MasterTrack masterTrack;

    /**
     * Display name of the AI.
     */
    private String name;

    /**
     * Texture.
     */
    private Texture texture;

    /**
     * Current checkpoint.
     */
    public int checkpointIndex;

    /**
     * Did we get disqualified for throwing an exception.
     */
    private boolean disqualified;

    /**
     * How long the car has been blocked by an obstacle.
     */
    private int stuckTime;

    /**
     * After this amount of time guarantee AI to move on by resetting it.
     */
    private int stuckLimit = 5 * 1000;

    /**
     * How many ticks the car has been in a fast zone.
     */
    private int fastZoneTicks;

    /**
     * Frames waited before the car is reset to its last checkpoint.<br>
     * -1 means no reset is pending.
     */
    public int resetTimer = -1;

    /**
     * Checksum over positions and headings while turning sharply.
     */
    private int hash = 1024;

    /**
     * Counts sharp turns; the checksum is updated on every second one.
     */
    private int sharpTurnCount = 0;

    /**
     * Signed distance travelled, accumulating over the whole race; driving in
     * reverse subtracts.
     */
    public float distanceTravelled = 0f;

    /**
     * Score of this car.
     */
    public int score;

    /**
     * Total nanoseconds spent in the AI's update.
     */
    public long updateNanos;

    /**
     * Checkpoint indicator fading counter.
     */
    private int checkpointTimer;

    /**
     * If we recently restarted to last checkpoint.
     */
    private boolean restarting;

    /**
     * Sets this car to its start position.
     */
    public final void start(MasterTrack track) {
        this.masterTrack = track;
        checkpointIndex = 0;
        posX = track.getStartPosition().x;
        posY = track.getStartPosition().y;
        heading = 0f;
    }

    /**
     * Physics core.
     */
    public final void simulate(int passedTicks) {
        if (disqualified) {
            return;
        }

        final DriverAction driverAction;

        try {
            // Subtract the start time and add the end time, so only time spent inside update
            // accumulates.
            updateNanos -= System.nanoTime();
            driverAction = ai.update(restarting);
            updateNanos += System.nanoTime();
        } catch (Exception e) {
            updateNanos += System.nanoTime();
            // Disqualification is permanent; the early return at the top turns every later call
            // into a no-op.
            System.err.println(name + " disqualified for raising an exception!");
            e.printStackTrace();
            disqualified = true;
            return;
        }

        // While a reset is pending, count frames and reset the car after 48 of them.
        if (resetTimer >= 0) {
            // The AI is still polled every frame while the car waits, but the car stays frozen
            // until the 48th frame.
            if (++resetTimer >= 3 * 16) {
                resetTimer = -1;
            } else {
                return;
            }
            // Each reset can extend the stuck allowance by 5000 ms, so later resets tolerate
            // longer blockages.
            if (Simulator.growStuckLimit) {
                stuckLimit += 5 * 1000;
            }
            hash = 1024;
            sharpTurnCount = 0;
            fastZoneTicks = 0;
            resetTimer = -1;
            stuckTime = 0;
            velocity = new Vector2f();
            // Index 0 means no checkpoint was passed yet, so the car goes back to the start.
            if (checkpointIndex == 0) {
                posX = masterTrack.getStartPosition().x;
                posY = masterTrack.getStartPosition().y;
            } else {
                // Step back one so getCurrentCheckpoint yields the last passed checkpoint, then
                // restore it. Example: index 3 places the car at checkpoint 2 and index stays 3.
                checkpointIndex--;
                posX = ai.info.getCurrentCheckpoint().x;
                posY = ai.info.getCurrentCheckpoint().y;
                checkpointIndex++;
            }
            // The AI sees true on the next update only; the next physics step clears it.
            restarting = true;
            return;
        }

        final float delta_s;
        {
            // passedTicks are milliseconds. A fast zone doubles the step and a slow zone quarters
            // it: 16 ticks give 0.016 s, 0.032 s fast, 0.004 s slow. Fast zones are tested first,
            // so they win where both overlap.
            float b = passedTicks / 1000f;
            boolean inFastZone;
            final Info info = ai.info;
            if (inFastZone = isInside(masterTrack.getFastZones())) {
                delta_s = b * 2f;
                // Counts calls, not milliseconds. More than 90 consecutive calls inside a fast
                // zone schedule a reset.
                if (++fastZoneTicks > 90) {
                    resetTimer = 0;
                }
            } else {
                fastZoneTicks = 0;
                if (isInside(masterTrack.getSlowZones())) {
                    delta_s = b / 4f;
                } else {
                    delta_s = b;
                }
            } // now, b is used as temp!
            b = clamp(driverAction.throttle, -1f, +1f);
            // accelerate
            b = b * info.getMaxAcceleration() * delta_s;
            if (inFastZone) {
                // Inside a fast zone velocity is rebuilt along the heading with magnitude length +
                // b and no drag, so sideways drift is dropped.
                velocity = (Vector2f) new Vector2f((float) Math.cos(heading), (float) Math.sin(heading)).scale(b + velocity.length());
            } else {
                Vector2f.add(velocity, new Vector2f((float) (b * Math.cos(heading)), (float) (b * Math.sin(heading))), velocity);
                // Drag factor 1 - (0.2 + 0.25 * |w| / 1.5) * delta_s. At full angular velocity and
                // 0.016 s that is 1 - 0.45 * 0.016 = 0.9928.
                velocity.scale(1f - (0.2f + 0.25f * Math.abs(info.getAngularVelocity()) / info.getMaxAngularVelocity()) * delta_s);
            }
        }
        final float length = velocity.length();
        // Reverse means velocity does not point ahead of the heading; a standing car counts as
        // reverse.
        final boolean isReverse = Math.cos(ai.info.getOrientation()) * velocity.x + Math.sin(ai.info.getOrientation()) * velocity.y <= 0;

        // Example: forward length 30 is scaled by 28/30 to 28.
        if (!isReverse && length > ai.info.getMaxVelocity()) {
            velocity.scale(ai.info.getMaxVelocity() / length);
        } else if (isReverse && length > ai.info.getMaxBackwardVelocity()) {
            velocity.scale(ai.info.getMaxBackwardVelocity() / length);
        }

        distanceTravelled += (isReverse ? -1 : 1) * velocity.length();

        restarting = false;
        // Below this speed nothing moves, heading and angular velocity included, so steering has
        // no effect on a standing car.
        if (length > 0.001f) {
            final float x = posX + velocity.getX() * delta_s;
            final float y = posY + velocity.getY() * delta_s;
            // Steering is limited to +-1 angular acceleration, integrated, then limited to +-1.5
            // angular velocity.
            final float newAngularVelocity =
                    clamp(angularVelocity + clamp(driverAction.steering, -ai.info.getMaxAngularAcceleration(), ai.info.getMaxAngularAcceleration()) * delta_s, -ai.info.getMaxAngularVelocity(), ai.info.getMaxAngularVelocity());
            // The heading advances with the old angular velocity; the new one applies from the
            // next tick, and only if this move is free.
            final float newHeading = heading + angularVelocity * delta_s;
            final boolean free = masterTrack.isFree(x, y, newHeading);

            boolean turned = false;
            if (free) {
                // The heading change equals angularVelocity * delta_s, so this holds when
                // |angularVelocity| > 0.4.
                if (Math.abs(heading - newHeading) > 0.4f * delta_s) {
                    turned = true;
                    // checksum of positions+heading on every second sharp turn
                    if (((++sharpTurnCount) & 1) == 0) {
                        hash = Checksum.update(hash, x, y, newHeading);
                    }
                }
                posX = x;
                posY = y;
                angularVelocity = newAngularVelocity;
                heading = newHeading;
                // One correction keeps heading in [-PI, PI] as long as a single step turns less
                // than 2 PI.
                if (heading > Math.PI) {
                    heading = (float) (heading - 2 * Math.PI);
                } else if (heading < -Math.PI) {
                    heading = (float) (heading + 2 * Math.PI);
                }
                stuckTime = 0;
            } else {
                // Blocked time accumulates in milliseconds; past stuckLimit (5000 at first) a
                // reset is scheduled.
                stuckTime += passedTicks;
                if (stuckTime > stuckLimit) {
                    resetTimer = 0;
                }
                // A blocked car bounces back at half its speed.
                velocity.scale(-0.5f);
            }
            // Any tick without a sharp turn, a blocked one included, restarts the checksum, so it
            // covers only an unbroken run of sharp turns.
            if (!turned) {
                hash = 1024;
                sharpTurnCount = 0;
            }
        }
    }

    /**
     * Checks if the current checkpoint is reached, and will move on to the next
     * one if so.
     *
     * @return true if a checkpoint was reached this tick
     */
    public final boolean reachedCheckpoint() {
        // A squared distance under 40 means within about 6.3 units of the checkpoint.
        if (ai.info.getCurrentCheckpoint().distanceSq(posX, posY) < 40.0) {
            checkpointIndex++;
            // Starts the indicator fade that getCheckpointFade counts down over 75 calls.
            checkpointTimer = 75;
            return true;
        }
        return false;
    }

    /**
     * Returns true when the last checkpoint was reached once.
     */
    public final boolean isFinished() {
        // True once the index has passed the last entry; getCurrentCheckpoint must not be called
        // after that.
        return checkpointIndex == masterTrack.getCheckpoints().length;
    }

    /**
     * Checks if our position is inside any polygons.
     *
     * @return whether we are inside any of those polygons
     */
    private boolean isInside(Polygon[] zones) {
        // A null zone array means the track has no such zones.
        if (zones == null) {
            return false;
        }
        for (final Polygon zone : zones) {
            if (zone.contains(posX, posY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes sure number is between min and max.
     *
     * @return number if it is between min and max. min if number < min. max if
     * number > max.
     */
    private static float clamp(float number, float min, float max) {
        return Math.min(max, Math.max(min, number));
    }

    public final String getName() {
        return name;
    }

    /**
     * Attaches the given AI and takes its display name and texture, if any.
     */
    public final void attach(AI instantiatedAi) {
        ai = instantiatedAi;

        String name;

        // A null name is rejected. The name is upper-cased and cut to 15 characters before
        // filtering.
        if ((name = ai.getName()) == null) {
            throw new RuntimeException("getName() is not allowed to return null!");
        } else {
            name = name.toUpperCase();
            if (name.length() > 15) {
                name = name.substring(0, 15);
            }
        }
        // Replace characters outside the range ' '..'\\' with spaces.
        for (int k = 0; k < name.length(); k++) {
            // Upper-casing first brings lowercase letters into range. Characters such as '_' or
            // '~' become spaces: "go_fast" shows as "GO FAST". The length never changes, so k
            // stays valid.
            if (name.charAt(k) < 32 || name.charAt(k) > 92) {
                name = name.substring(0, k) + " " + name.substring(k + 1, name.length());
            }
        }
        this.name = name;
        // Initiate custom texture if specified
        if (instantiatedAi.getTextureResourceName() != null) {
            // Without a resource name, texture stays null.
            texture = new Texture(instantiatedAi.getTextureResourceName());
        }
    }

    public final Texture getTexture() {
        return texture;
    }

    public final Point getCurrentCheckpoint() {
        return masterTrack.getCheckpoints()[checkpointIndex];
    }

    public final void runDebug() {
        ai.doDebugStuff();
    }

    public final String getTopPackage() {
        Package thePackage;
        // Classes in the default package have no Package or one with an empty name. Otherwise the
        // first name segment is returned, e.g. "lenz" for lenz.htw.ai4g.ai.
        if ((thePackage = ai.getClass().getPackage()) == null || thePackage.getName().isEmpty()) {
            return "(default)";
        }
        return thePackage.getName().split("\\.")[0];
    }

    public final float getCheckpointFade() {
        float fade = 0f;
        if (checkpointTimer != 0) {
            // Post-decrement: from 75, calls return 1.0, 74/75, ..., 1/75, then 0. Each call uses
            // up one step, so call it once per frame.
            fade = checkpointTimer-- / 75f;
        }
        return fade;
    }
}
