package lenz.htw.ai4g;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

/**
 * Polygon helpers for drawing the track.
 */
public final class TrackGeometry {

    private TrackGeometry() {
    }

    /**
     * Splits a simple polygon, convex or concave, in either winding, into triangles by ear
     * clipping.
     *
     * @return three indices into the polygon's points per triangle
     */
    public static int[] triangulate(Polygon polygon) {
        final List<Integer> remaining = new ArrayList<>();
        // Shoelace sum, twice the signed area; long keeps the coordinate products from overflowing
        // int.
        long doubleArea = 0;
        for (int i = 0; i < polygon.npoints; i++) {
            remaining.add(i);
            final int j = (i + 1) % polygon.npoints;
            doubleArea += (long) polygon.xpoints[i] * polygon.ypoints[j] - (long) polygon.xpoints[j] * polygon.ypoints[i];
        }
        // +1 for counter-clockwise in a y-up system, -1 for clockwise: an ear turns the same way.
        final int winding = doubleArea < 0 ? -1 : 1;
        // At most n - 2 triangles; dropped collinear points leave fewer, so the result is trimmed
        // below.
        final int[] triangles = new int[3 * Math.max(0, polygon.npoints - 2)];
        int count = 0;
        while (remaining.size() > 3) {
            final int size = remaining.size();
            int ear = -1;
            int convex = 0;
            // The scan stops at the first ear; convex keeps the last convex corner seen.
            for (int k = 0; k < size && ear < 0; k++) {
                final int a = remaining.get((k + size - 1) % size);
                final int b = remaining.get(k);
                final int c = remaining.get((k + 1) % size);
                final long turn = cross(polygon, a, b, c) * winding;
                // A collinear or repeated point adds no area: it is dropped without a triangle.
                if (turn == 0) {
                    remaining.remove(k);
                    // Marks a dropped point; the scan restarts because the indices have shifted.
                    ear = size;
                } else if (turn > 0) {
                    convex = k;
                    if (isEmpty(polygon, remaining, a, b, c)) {
                        ear = k;
                    }
                }
            }
            if (ear == size) {
                continue;
            }
            // A polygon that is not simple may have no ear left; clipping a convex corner anyway
            // makes sure the loop ends.
            if (ear < 0) {
                ear = convex;
            }
            triangles[count++] = remaining.get((ear + size - 1) % size);
            triangles[count++] = remaining.get(ear);
            triangles[count++] = remaining.get((ear + 1) % size);
            remaining.remove(ear);
        }
        // The last three points count as a triangle only when they enclose area.
        if (remaining.size() == 3 && cross(polygon, remaining.get(0), remaining.get(1), remaining.get(2)) != 0) {
            for (final int index : remaining) {
                triangles[count++] = index;
            }
        }
        final int[] result = new int[count];
        System.arraycopy(triangles, 0, result, 0, count);
        return result;
    }

    private static long cross(Polygon p, int a, int b, int c) {
        // Positive for a left turn at b in a y-up system.
        return (long) (p.xpoints[b] - p.xpoints[a]) * (p.ypoints[c] - p.ypoints[b])
                - (long) (p.ypoints[b] - p.ypoints[a]) * (p.xpoints[c] - p.xpoints[b]);
    }

    /**
     * True when no other remaining point lies inside or on the triangle a, b, c.
     */
    private static boolean isEmpty(Polygon p, List<Integer> remaining, int a, int b, int c) {
        for (final int i : remaining) {
            // Copies of a corner are skipped, so repeated points do not block an ear.
            if (samePoint(p, i, a) || samePoint(p, i, b) || samePoint(p, i, c)) {
                continue;
            }
            final long ab = cross(p, a, b, i);
            final long bc = cross(p, b, c, i);
            final long ca = cross(p, c, a, i);
            // A point on an edge counts as inside, and either orientation of the triangle is
            // caught.
            if ((ab >= 0 && bc >= 0 && ca >= 0) || (ab <= 0 && bc <= 0 && ca <= 0)) {
                return false;
            }
        }
        return true;
    }

    private static boolean samePoint(Polygon p, int i, int j) {
        return p.xpoints[i] == p.xpoints[j] && p.ypoints[i] == p.ypoints[j];
    }
}
