/*
 * Records each scanned class under its superclass name and under each interface it directly
 * implements, adding subtype names to lists in a map supplied by setIndex. setIndex must be called
 * before register, since addEntry reads that map.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lenz.htw.ai4g.track.MasterTrack;

public final class HierarchyIndex {

    private Map index;

    public HierarchyIndex() {
    }

    /**
     * The entry name becomes a class name by turning slashes into dots and dropping .class, so
     * a/b/C.class becomes a.b.C; any failure to resolve it becomes a ScanException.
     */
    public final Object register(final ResourceEntry resourceEntry) {

        final Class clazz;

        try {
            clazz = MasterTrack.resolveClass(
                    resourceEntry
                            .getName()
                            .replace("/", ".")
                            .replace(".class", ""));
        } catch (final Exception ignored) {
            throw new ScanException("could not create class object from file " + resourceEntry.getName());
        }

        final String name = clazz.getName();

        // index the class under its superclass
        final Class superClass = clazz.getSuperclass();
        // empty name when there is no parent class
        final String parentName = superClass != null ? superClass.getName() : "";
        this.addEntry(parentName, name);

        // index the class under each interface it implements
        final List interfaceNames = ClassInterfaces.getInterfaceNames(clazz);
        for (final String interfaceName : (List<String>) interfaceNames) {
            this.addEntry(interfaceName, name);
        }

        return clazz;
    }

    public final void setIndex(final Map indexMap) {
        this.index = indexMap;
    }

    /**
     * The list is created on first use and names are not deduplicated, so registering a class
     * twice lists it twice.
     */
    private void addEntry(final String classOrInterfaceName, final String subtypeName) {
        List superEntry = (List) index.get(classOrInterfaceName);
        if(superEntry == null) {
            superEntry = new ArrayList();
            index.put(classOrInterfaceName, superEntry);
        }
        superEntry.add(subtypeName);
    }

}
