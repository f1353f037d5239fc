package lenz.htw.ai4g;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Packs compiled classes into a jar and puts it on a context class loader, as Simulator.main
 * does with the classpath jars.
 */
public final class TestJars {

    private TestJars() {
    }

    public static File write(File jar, Class<?>... classes) throws IOException {
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (Class<?> c : classes) {
                // The binary name keeps $ for nested classes, matching their class file names.
                final String entry = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(entry));
                // Read through the class's own loader; a class without a class file gives a null
                // stream here.
                try (InputStream in = c.getResourceAsStream("/" + entry)) {
                    in.transferTo(out);
                }
            }
        }
        return jar;
    }

    public static void useContextLoader(URL... urls) {
        // The test's loader as parent, so loaded AIs share its AI and Info classes.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(urls, TestJars.class.getClassLoader()));
    }
}
