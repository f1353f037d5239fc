/*
 * Lists the names of a jar's entries lazily, reading a JarInputStream one entry ahead. Each call
 * to iterator() opens a new stream from the resource's url and stores it in resource.jarStream,
 * replacing the earlier one, so two live iterators of one resource would share a stream. Failures
 * to open or read become ScanException.
 */
package unnamed;

import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * The entries of a JarResource's jar, read through its jarStream, which the iterator opens from
 * the resource's url; the resource's close() closes it.
 */
final class JarEntryIterable implements Iterable<ResourceEntry> {

    private final JarResource resource;

    JarEntryIterable(final JarResource resource) {
        this.resource = resource;
    }

    @Override
    public Iterator<ResourceEntry> iterator() {
        try {
            resource.jarStream = new JarInputStream(resource.url.openStream());
        } catch (final IOException e) {
            throw new ScanException("could not open " + resource.url, e);
        }
        return new Iterator<ResourceEntry>() {
            // Reading one entry ahead makes hasNext a null check; an empty jar ends at once.
            private JarEntry next = readEntry();

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public ResourceEntry next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                final String name = next.getName();
                next = readEntry();
                // The name is captured before the read-ahead replaces next.
                return () -> name;
            }
        };
    }

    private JarEntry readEntry() {
        try {
            return resource.jarStream.getNextJarEntry();
        } catch (final IOException e) {
            throw new ScanException("could not read " + resource.url, e);
        }
    }
}
