package lenz.htw.ai4g.ai;

import java.awt.Point;

import lenz.htw.ai4g.track.Track;

import org.lwjgl.util.vector.Vector2f;

/**
 * Holds facts about the game world.
 */
public class Info {

    /**
     * The car this info describes.
     */
    private CarState agent;

    /**
     * Whole level's props.
     */
    private Track track;

    /**
     * Buffer object for getVelocity.
     */
    private Vector2f velocity = new Vector2f();

    /**
     * Buffer for checkpoint.
     */
    private Point checkpoint = new Point();

    /**
     * Do not use this directly.
     */
    public Info(CarState agent) {
        this.agent = agent;
        // Each Info builds its own Track from copied polygons, so one car's edits to its array do
        // not reach MasterTrack or other cars.
        track = agent.masterTrack.createTrack();
        // this track is valid only for this car! you may alter the objects, mess up arrays, etc.
    }

    /**
     * Returns level data.
     */
    public Track getTrack() {
        return track;
    }

    /**
     * Returns next checkpoint.
     */
    public Point getCurrentCheckpoint() {
        // Writes into one shared Point, so every call returns the same object and a kept reference
        // changes later. Once the last checkpoint is reached, the index equals the array length
        // and this lookup throws.
        checkpoint.x = agent.getCurrentCheckpoint().x;
        checkpoint.y = agent.getCurrentCheckpoint().y;
        return checkpoint;
    }

    /**
     * Returns your car's x coordinate.
     */
    public float getX() {
        return agent.posX;
    }

    /**
     * Returns your car's y coordinate.
     */
    public float getY() {
        return agent.posY;
    }

    /**
     * Returns BUFFER object with your current velocity.
     */
    public Vector2f getVelocity() {
        // Same shared buffer as the checkpoint. Copy the values if they must survive the next
        // call.
        velocity.x = agent.velocity.x;
        velocity.y = agent.velocity.y;
        return velocity;
    }

    /**
     * Returns your maximum velocity in forward direction.
     */
    public float getMaxVelocity() {
        // Forward speed cap that CarState.simulate applies after acceleration, in units per
        // simulated second.
        return 28.0F;
    }

    /**
     * Returns your maximum velocity in backward direction (reverse).
     */
    public float getMaxBackwardVelocity() {
        // Reverse cap. It applies whenever velocity does not point ahead of the heading.
        return 12.0F;
    }

    /**
     * Returns acceleration given if forward/backward thrust is applied.
     */
    public float getMaxAcceleration() {
        // Full throttle adds this times the tick's scaled seconds: 10 * 0.016 = 0.16 per 16 ms
        // tick.
        return 10.0F;
    }

    /**
     * Returns std. angle (radians) of your rotation.
     */
    public float getOrientation() {
        return agent.heading;
    }

    /**
     * Returns your current angular velocity.
     */
    public float getAngularVelocity() {
        return agent.angularVelocity;
    }

    /**
     * Returns the maximum angular velocity you can reach.
     */
    public float getMaxAngularVelocity() {
        return 1.5F;
    }

    /**
     * Returns the maximum angular acceleration you can reach.
     */
    public float getMaxAngularAcceleration() {
        return 1.0F;
    }

}
