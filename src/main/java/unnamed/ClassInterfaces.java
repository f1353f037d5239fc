package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helper for listing interface names.
 */
public final class ClassInterfaces {

    /**
     * Gets a list of all interfaces a class implements.
     *
     * @param clazz the Class object
     * @return a list of all interfaces the given class implements.
     */
    public static List getInterfaceNames(final Class clazz) {
        // Only direct interfaces are listed; those inherited from superclasses or superinterfaces
        // are not.
        final Class[] interfaces = clazz.getInterfaces();
        final int length = interfaces != null ? interfaces.length : 0;

        final List interfaceNames = new ArrayList(length);

        if(interfaces != null) {
            for (final Class anInterface : interfaces) {
                interfaceNames.add(anInterface.getName());
            }
        }

        return interfaceNames;
    }
}
