package unnamed;

import java.util.Collections;

/**
 * An opened jar, or one of its entries. An entry has no entries of its own and nothing to close.
 */
public interface ResourceEntry {

    /**
     * The jar's URL, or the entry's path inside its jar, such as {@code a/B.class}.
     */
    String getName();

    /**
     * Defaults for an entry: nothing inside and nothing to close.
     */
    default Iterable entries() {
        return Collections.emptyList();
    }

    default void close() {
    }
}
