package lenz.htw.ai4g.ai;

/**
 * Abstract superclass for your AI subclasses.
 */
public abstract class AI {

    /**
     * The Info object passed in the constructor.
     */
    protected Info info;

    /**
     * This constructor is called once when the AI is loaded.
     * You should at least save the Info reference that is passed in.
     */
    public AI(Info info) {
        // Kept for subclasses; CarState.simulate also reads the car's current checkpoint through
        // this field when it resets the car.
        this.info = info;
    }

    /**
     * Returns the name of this AI. Cannot be null!
     * Maximum length is 15 characters, everything beyond is truncated.
     */
    abstract public String getName();

    /**
     * For AI's that have their own texture. Returns the resource name of the
     * texture, or null for using the default texture.
     */
    public String getTextureResourceName() {
        // Null keeps the default texture; CarState.attach loads a texture only for a non-null
        // name.
        return null;
    }

    /**
     * Return false to exclude this AI from racing.
     */
    public boolean isEnabledForRacing() {
        // Return false so this AI is not raced.
        return true;
    }

    /**
     * Main update method. This is called from the main simulator, with the
     * returned DriverAction defining what your car should do. The throttle and
     * steering values (in DriverAction) should be between -1 and 1. Do not
     * return null!
     *
     * @param restarting If the car was just reset to its last checkpoint or its
     * start position
     */
    public abstract DriverAction update(boolean restarting);

    /**
     * Debug method. Do what you want here!
     */
    public void doDebugStuff() {
    }
}
