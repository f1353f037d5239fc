/*
 * Checks ClassScanner's subtype discovery across classpath jars and MasterTrack's conversion of
 * class names back to classes. TestJars writes the two AI classes and ten track classes into a
 * temporary jar and installs a context loader that also lists a jar that cannot be opened. The
 * loader captured in original is restored after each test. getSubtypes returns class names, which
 * resolveClasses turns back into Class objects for comparison.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import lenz.htw.ai4g.TestJars;
import lenz.htw.ai4g.ai.AI;
import lenz.htw.ai4g.ai.DriverAction;
import lenz.htw.ai4g.ai.Info;
import lenz.htw.ai4g.track.MasterTrack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClassScannerTest {

    /**
     * First and Second form a two-level AI hierarchy, so the scan must also report indirect
     * subtypes. The scan must also treat Second as a leaf with no subtypes.
     */
    public static class First extends AI {
        public First(Info info) {
            super(info);
        }

        @Override
        public String getName() {
            return "first";
        }

        @Override
        public DriverAction update(boolean restarting) {
            return new DriverAction(0, 0);
        }
    }

    public static class Second extends First {
        public Second(Info info) {
            super(info);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured when the test instance is built, before any test replaces the context loader.
     */
    private final ClassLoader original = Thread.currentThread().getContextClassLoader();

    @After
    public void restoreLoader() {
        Thread.currentThread().setContextClassLoader(original);
    }

    @Test
    public void findsAiAndTrackSubtypesInClasspathJars() throws Exception {
        // The order matters: the first two entries are the AIs, and subList(2, ...) later takes
        // the ten track classes.
        final List<Class<?>> classes = new ArrayList<>(Arrays.asList(First.class, Second.class, TrackBase.class, BlockTrack.class, TwoBlockTrack.class,
                CrossTrack.class, CurvedEdgesTrack.class, DiamondTrack.class, FrameTrack.class, OrganicTrack.class, RandomGridTrack.class, SymmetricTrack.class));
        final File jar = TestJars.write(folder.newFile("ais.jar"), classes.toArray(new Class<?>[0]));
        // A classpath entry that cannot be opened is skipped.
        TestJars.useContextLoader(jar.toURI().toURL(), new File(folder.getRoot(), "missing.jar").toURI().toURL());

        final ClassScanner scanner = new ClassScanner();

        final Collection ais = scanner.getSubtypes(AI.class);
        // getSubtypes returns a raw Collection of class names, so the expected set is built from
        // getName.
        assertEquals(new HashSet<>(Arrays.asList(First.class.getName(), Second.class.getName())), new HashSet<>(ais));
        assertEquals(new HashSet<>(Arrays.asList(First.class, Second.class)), new HashSet<>(MasterTrack.resolveClasses(ais)));
        final Collection tracks = scanner.getSubtypes(MasterTrack.class);
        // Ten names, one for each entry in classes from TrackBase on.
        assertEquals(10, tracks.size());
        assertEquals(new HashSet<>(classes.subList(2, classes.size())), new HashSet<>(MasterTrack.resolveClasses(tracks)));
        // A leaf type has no subtypes.
        assertTrue(scanner.getSubtypes(Second.class).isEmpty());
    }

    @Test
    public void resolvesPrimitiveArrayAndUnknownNames() {
        // resolveClass handles primitive names, array suffixes of any depth and fully qualified
        // names, and throws ScanException for an unknown name.
        assertSame(int.class, MasterTrack.resolveClass("int"));
        assertSame(int[][].class, MasterTrack.resolveClass("int[][]"));
        assertSame(String[].class, MasterTrack.resolveClass("java.lang.String[]"));
        assertSame(FrameTrack.class, MasterTrack.resolveClass("unnamed.FrameTrack"));
        assertThrows(ScanException.class, () -> MasterTrack.resolveClass("no.such.Type"));
    }
}
