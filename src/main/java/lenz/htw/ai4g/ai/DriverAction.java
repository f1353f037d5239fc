package lenz.htw.ai4g.ai;

/**
 * Struct to hold a throttle and steering value.
 */
public class DriverAction {

    /**
     * The power to apply to the throttle. Values between [-1:1]
     */
    public float throttle;

    /**
     * The power to apply to the steering wheel. Values between [-1:1]
     */
    public float steering;

    /**
     * Values are stored as given; CarState.simulate clamps throttle to [-1, 1] and steering to the
     * angular acceleration limit each tick.
     */
    public DriverAction(float throttle, float steering) {
        this.throttle = throttle;
        this.steering = steering;
    }

}
