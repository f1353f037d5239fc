/*
 * Builds a map from each type name to the names of classes indexed directly under it, then answers
 * subtype queries by walking that map. The constructor opens each URL from
 * MasterTrack.getClassPathUrls() with JarOpener and hands every entry ending in .class to a
 * HierarchyIndex that writes into the shared subtypeMap. Entries that fail to register, and URLs
 * that fail with ScanException, are skipped silently.
 */
package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lenz.htw.ai4g.track.MasterTrack;

public class ClassScanner {

    /**
     * Scans every URL from MasterTrack.getClassPathUrls() and indexes each class under its direct parent
     * and interfaces.
     */
    private final transient UrlCollector urlCollector;

    private Map subtypeMap;

    public ClassScanner() {
        this.urlCollector = new UrlCollector();
        this.urlCollector.addUrls(MasterTrack.getClassPathUrls());

        this.subtypeMap = new HashMap();

        final HierarchyIndex hierarchyIndex = new HierarchyIndex();
        hierarchyIndex.setIndex(subtypeMap);

        // open each URL and register every .class entry it contains
        if(urlCollector.getUrls() != null && !urlCollector.getUrls().isEmpty()) {
            for (final URL url : (Set<URL>) urlCollector.getUrls()) {
                try {
                    final ResourceEntry jar = JarOpener.open(url);
                    try {
                        for (final ResourceEntry entry : (Iterable<ResourceEntry>) jar.entries()) {
                            final String name = entry.getName().replace('/', '.');
                            try {
                                if(name.endsWith(".class")) {
                                    hierarchyIndex.register(entry);
                                }
                            } catch (final Exception ignored) {
                            }
                        }
                    } finally {
                        // Closing in finally releases the opened resource even when iterating its
                        // entries throws.
                        jar.close();
                    }
                } catch (final ScanException ignored) {
                }
            }
        }
    }


    public final Collection getSubtypes(final Class clazz) {
        final String rootType = clazz.getName();

        // A type with no registered subtypes starts from an empty level, so it yields an empty
        // collection.
        Collection toSearch = (Collection) subtypeMap.getOrDefault(rootType, Collections.emptyList());

        // The result starts with the direct subtypes, and each pass adds the next level down until
        // a level comes back empty.
        final Collection result = new ArrayList(toSearch);
        final Collection nextLevel = new ArrayList();

        while(true) {
            nextLevel.clear();
            for (final String typeName : (Collection<String>) toSearch) {
                final List subtypes = (List) subtypeMap.get(typeName);
                if(subtypes != null) {
                    nextLevel.addAll(subtypes);
                }
            }
            // A type reached along two paths is added once per path: if B implements I, and C
            // extends B and also implements I, getSubtypes(I) holds C twice.
            result.addAll(nextLevel);
            // The copy matters because nextLevel is cleared at the top of the next pass, which
            // would otherwise empty toSearch before it is read.
            toSearch = new ArrayList(nextLevel);
            if (nextLevel.isEmpty())
                break;
        }

        return Collections.unmodifiableCollection(result);
    }
}
