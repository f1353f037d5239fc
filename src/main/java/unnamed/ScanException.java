/*
 * Unchecked error for failed scans, with an optional underlying cause.
 */
package unnamed;

public final class ScanException extends RuntimeException {
    public ScanException(final String message) {
        super(message);
    }

    public ScanException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
