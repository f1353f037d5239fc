package unnamed;

import java.io.IOException;
import java.net.URL;

/**
 * Opens the classpath URLs that ClassScanner reads.
 */
public final class JarOpener {

    private JarOpener() {
    }

    /**
     * @throws ScanException when the URL cannot be opened
     */
    public static JarResource open(final URL url) {
        try {
            // Opened and closed only so an unreachable URL fails here; JarEntryIterable opens it
            // again.
            url.openStream().close();
        } catch (final IOException e) {
            throw new ScanException("could not open " + url, e);
        }
        return new JarResource(url);
    }
}
