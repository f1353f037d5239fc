/*
 * Holds a level's obstacles, slow and fast zones and ordered checkpoints, which subclasses fill in
 * along with size, start position and time limit, and answers collision queries against the
 * obstacles. isFree tests a rotated car-sized rectangle, isPointClear a fixed square, and
 * createTrack gives each caller a separate Track built from these arrays. Static helpers gather
 * class path URLs from the context class loader and ClassScanner's loader and resolve binary class
 * names, including primitives and arrays, through the same loaders.
 */
package lenz.htw.ai4g.track;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Area;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CarModel;
import unnamed.ClassScanner;
import unnamed.ScanException;

/**
 * Track-Superclass.
 */
public abstract class MasterTrack {

    /**
     * Obstacles force car to stand still if contacted. Must not be null.
     */
    protected Polygon[] obstacles;

    /**
     * Regions where the car moves slower. Can be null.
     */
    protected Polygon[] slowZones;

    /**
     * Regions where the car moves faster. Can be null.
     */
    protected Polygon[] fastZones;

    /**
     * Checkpoints the cars need to drive in this order.
     */
    protected Point[] checkpoints;

    public final Polygon[] getObstacles() {
        return obstacles;
    }

    public final Polygon[] getSlowZones() {
        return slowZones;
    }

    public final Polygon[] getFastZones() {
        return fastZones;
    }

    public final Point[] getCheckpoints() {
        return checkpoints;
    }

    /**
     * Each call builds a new Track, so every car gets its own polygon objects instead of the
     * arrays held here.
     */
    public final Track createTrack() {
        return new Track(this);
    }

    /**
     * Builds the car's footprint as a rectangle CarModel.length long along the heading and
     * CarModel.width wide across it, centred on the position, and returns false on the first
     * obstacle it overlaps. For heading 0, xCar is half the length, yCar and xOrth are 0 and yOrth
     * is half the width, giving corners at (posX ± length/2, posY ± width/2).
     */
    public final boolean isFree(float posX, float posY, float heading) {
        final float xCar = (float) Math.cos(heading) * CarModel.length / 2;
        final float yCar = (float) Math.sin(heading) * CarModel.length / 2;
        final float xOrth = (float) -Math.sin(heading) * CarModel.width / 2;
        final float yOrth = (float) Math.cos(heading) * CarModel.width / 2;
        // The int casts truncate each corner, so the tested shape can sit up to one unit off the
        // float position.
        final Area area = new Area(new Polygon(new int[]{(int) (posX + xCar + xOrth), (int) (posX - xCar + xOrth), (int) (posX - xCar - xOrth),
                (int) (posX + xCar - xOrth)}, new int[]{(int) (posY + yCar + yOrth), (int) (posY - yCar + yOrth), (int) (posY - yCar - yOrth),
                (int) (posY + yCar - yOrth)}, 4));

        for (final Polygon obstacle : obstacles) {
            // Area intersection compares true shapes rather than bounding boxes; an empty result
            // means this obstacle does not touch the footprint.
            final Area overlap = new Area(obstacle);
            overlap.intersect(area);
            if (!overlap.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tests a 44 by 44 square from x - 22 to x + 22 on each axis against every obstacle; unlike
     * isFree it ignores heading.
     */
    public final boolean isPointClear(int x, int y) {
        for (final Polygon obstacle : obstacles) {
            if (obstacle.intersects(x - 22, y - 22, 2 * 22D, 2 * 22D)) {
                return false;
            }
        }
        return true;
    }

    public final boolean isInSlowZone(float posX, float posY) {
        if (slowZones == null) {
            return false;
        }
        for (final Polygon zone : slowZones) {
            if (zone.contains(posX, posY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return width of this level
     */
    public abstract int getWidth();

    /**
     * @return height of this level
     */
    public abstract int getHeight();

    /**
     * @return coordinate where cars spawn at lap 1
     */
    public abstract Point getStartPosition();

    /**
     * Defaults to 10 minutes.
     *
     * @return the time limit.
     */
    public int getTimeLimit() {
        // 10 * 60 * 1000 is 600000, the ten minutes expressed in milliseconds.
        return 10 * 60 * 1000;
    }

    /**
     * @return current context classloader and the classloader used to load ClassScanner
     */
    private static ClassLoader[] getClassLoaders() {
        // With no context loader an empty array is returned, even if ClassScanner's loader exists,
        // and resolveClass then throws for every non-primitive name. The scanner loader is added
        // only when it is a different object.
        final ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        final ClassLoader scannerClassLoader = ClassScanner.class.getClassLoader();
        if (contextClassLoader != null) {
            if (scannerClassLoader != null && contextClassLoader != scannerClassLoader) {
                return new ClassLoader[]{contextClassLoader, scannerClassLoader};
            } else {
                return new ClassLoader[]{contextClassLoader};
            }
        } else {
            return new ClassLoader[0];
        }
    }

    public static Collection getClassPathUrls() {
        final Collection urls = new ArrayList();
        for (final ClassLoader classLoader : getClassLoaders()) {
            // Each loader's parent chain is walked too, so ancestors shared by both chains add
            // their URLs twice before de-duplication.
            for (ClassLoader cl = classLoader; cl != null; cl = cl.getParent()) {
                if (cl instanceof URLClassLoader) {
                    final URL[] currentUrls = ((URLClassLoader) cl).getURLs();
                    if (currentUrls != null) {
                        urls.addAll(Arrays.asList(currentUrls));
                    }
                }
            }
        }
        return uniqueUrls(urls);
    }

    private static Collection uniqueUrls(Collection urls) {
        // Keyed by external form, so equal URL strings collapse to the last one put; the values
        // come back in HashMap order.
        final Map external = new HashMap(urls.size());
        for (final URL url : (Collection<URL>) urls) {
            external.put(url.toExternalForm(), url);
        }
        return external.values();
    }

    /*
     * Returns a java.lang.Class object for a binary class name.
     * @return a Class object
     * @see java.lang.Class
     */
    public static Class resolveClass(String className) {
        initPrimitiveTypes();
        if (primitiveNames.contains(className)) {
            return (Class) primitiveClasses.get(primitiveNames.indexOf(className));
        }
        final String nameToUse;
        if (className.contains("[")) {
            int arraysIndex = className.indexOf("[");
            String baseName = className.substring(0, arraysIndex);
            String arraysSuffix = className.substring(arraysIndex).replace("]", "");
            final String descriptor;
            if (primitiveNames.contains(baseName)) {
                descriptor = (String) primitiveDescriptors.get(primitiveNames.indexOf(baseName));
            } else {
                descriptor = "L" + baseName + ";";
            }
            nameToUse = arraysSuffix + descriptor;
        } else {
            nameToUse = className;
        }
        final List causes = new ArrayList();
        for (final ClassLoader cl : getClassLoaders()) {
            // Descriptor names go through Class.forName without initialising the class; if that
            // fails, loadClass is still tried with the same name.
            if (nameToUse.contains("[")) {
                try {
                    return Class.forName(nameToUse, false, cl);
                } catch (Throwable t) {
                    causes.add(new ScanException("could not get type for name " + className, t));
                }
            }
            try {
                return cl.loadClass(nameToUse);
            } catch (Throwable t) {
                causes.add(new ScanException("could not get type for name " + className, t));
            }
        }
        // Reached when every loader failed or there were no loaders at all.
        throw new ScanException("could not get type for name " + className);
    }

    public static List resolveClasses(final Iterable classNames) {
        final List result = new ArrayList();
        for (final String name : (Iterable<String>) classNames) {
            result.add(resolveClass(name));
        }
        return result;
    }

    private static List primitiveNames;
    private static List primitiveClasses;
    private static List primitiveDescriptors;

    /**
     * Fills three index-aligned lists once, so position i names the same primitive, its Class and
     * its descriptor letter.
     */
    private static void initPrimitiveTypes() {
        if (primitiveNames == null) {
            primitiveNames = Arrays.asList("boolean", "char", "byte", "short", "int", "long", "float", "double", "void");
            primitiveClasses = Arrays.asList(boolean.class, char.class, byte.class, short.class, int.class, long.class, float.class, double.class, void.class);
            primitiveDescriptors = Arrays.asList("Z", "C", "B", "S", "I", "J", "F", "D", "V");
        }
    }
}
