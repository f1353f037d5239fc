package unnamed;

/**
 * The running checksum that CarState keeps over its sharp turns.
 */
public final class Checksum {

    private Checksum() {
    }

    /**
     * @return the checksum with the position and heading folded in
     */
    public static int update(final int hash, final float x, final float y, final float heading) {
        // Order matters, so the same values in another order give another checksum; overflow
        // wraps.
        int result = 31 * hash + Float.floatToIntBits(x);
        result = 31 * result + Float.floatToIntBits(y);
        return 31 * result + Float.floatToIntBits(heading);
    }
}
