/*
 * Checks TrackGeometry.triangulate by area. Every index must be in range and the triangle array a
 * multiple of three long. The triangles' doubled areas must also add up to the polygon's own, as a
 * set of triangles covering the polygon exactly once does. Test polygons mix both windings with
 * collinear and repeated points.
 */
package lenz.htw.ai4g;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;

import org.junit.Test;

public class TrackGeometryTest {

    private static Polygon polygon(int... coords) {
        final Polygon p = new Polygon();
        for (int i = 0; i < coords.length; i += 2) {
            p.addPoint(coords[i], coords[i + 1]);
        }
        return p;
    }

    /**
     * Shoelace sum over the given indices in order; the absolute value makes winding irrelevant.
     */
    private static long doubleArea(Polygon p, int... indices) {
        long sum = 0;
        for (int i = 0; i < indices.length; i++) {
            final int a = indices[i];
            final int b = indices[(i + 1) % indices.length];
            sum += (long) p.xpoints[a] * p.ypoints[b] - (long) p.xpoints[b] * p.ypoints[a];
        }
        return Math.abs(sum);
    }

    private static void assertCovers(Polygon p) {
        final int[] triangles = TrackGeometry.triangulate(p);
        assertEquals(0, triangles.length % 3);
        long sum = 0;
        for (int t = 0; t < triangles.length; t += 3) {
            for (int k = 0; k < 3; k++) {
                assertTrue(triangles[t + k] >= 0 && triangles[t + k] < p.npoints);
            }
            sum += doubleArea(p, triangles[t], triangles[t + 1], triangles[t + 2]);
        }
        final int[] all = new int[p.npoints];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        // The polygon's own doubled area, over all points in order.
        assertEquals(doubleArea(p, all), sum);
    }

    @Test
    public void convexPolygon() {
        assertCovers(polygon(400, 550, 400, 450, 450, 400, 550, 400, 600, 450, 600, 550, 550, 600, 450, 600));
    }

    @Test
    public void concavePolygonInBothWindingsWithCollinearAndRepeatedPoints() {
        // BlockTrack's top wall with its notches, then the same turned the other way.
        final int[] notched = {-40, -40, 940, -40, 900, 0, 620, 0, 640, 200, 560, 200, 580, 0, 320, 0, 340, 200, 260, 200, 280, 0, 0, 0};
        assertCovers(polygon(notched));
        final int[] reversed = new int[notched.length];
        // Copies x, y pairs back to front, so each point stays whole and only the winding flips.
        for (int i = 0; i < notched.length; i += 2) {
            reversed[notched.length - 2 - i] = notched[i];
            reversed[notched.length - 1 - i] = notched[i + 1];
        }
        assertCovers(polygon(reversed));
        // An L shape with a point halfway along an edge and a corner given twice.
        assertCovers(polygon(0, 0, 50, 0, 100, 0, 100, 40, 40, 40, 40, 40, 40, 100, 0, 100));
    }
}
