/*
 * Gathers URLs into a HashSet, so repeats are kept once; getUrls returns that live set, and
 * addUrls returns this for chaining.
 */
package unnamed;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class UrlCollector {

    private Set urls;

    public UrlCollector() {
        this.urls = new HashSet();
    }

    public final Set getUrls() {
        return urls;
    }

    public final UrlCollector addUrls(final Collection others) {
        urls.addAll(others);
        return this;
    }
}
