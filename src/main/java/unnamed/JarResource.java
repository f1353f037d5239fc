/*
 * A ResourceEntry for one URL: its name is the URL's external form, its entries come from a
 * JarEntryIterable given this object, and close shuts jarStream if one was set.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.util.jar.JarInputStream;

public final class JarResource implements ResourceEntry {

    final URL url;

    JarInputStream jarStream;

    long offset = 0L;

    public JarResource(final URL url) {
        this.url = url;
    }

    @Override
    public final String getName() {
        return url.toExternalForm();
    }

    @Override
    public final Iterable entries() {
        return new JarEntryIterable(this);
    }

    @Override
    public final void close() {
        try {
            if(jarStream != null)
                jarStream.close();
        } catch (final IOException ignored) {
        }
    }
}
