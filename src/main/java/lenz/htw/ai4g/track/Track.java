/*
 * Copies a MasterTrack's size and polygon arrays into a separate object, so a car can read or
 * alter its own data without touching the master's arrays.
 */
package lenz.htw.ai4g.track;

import java.awt.Polygon;

/**
 * A per-car copy of track data.
 */
public class Track {

    /**
     * Just an empty array.
     */
    private static final Polygon[] EMPTY_POLYGONS = new Polygon[0];

    private int width;

    private int height;

    private Polygon[] obstacles;

    private Polygon[] slowZones;

    private Polygon[] fastZones;

    /**
     * Protected, so cars obtain instances through MasterTrack.createTrack in the same package.
     */
    protected Track(MasterTrack masterTrack) {
        this.width = masterTrack.getWidth();
        this.height = masterTrack.getHeight();
        obstacles = copyPolygons(masterTrack.getObstacles());
        slowZones = copyPolygons(masterTrack.getSlowZones());
        fastZones = copyPolygons(masterTrack.getFastZones());
    }

    /**
     * Makes polygon copies.
     */
    private static Polygon[] copyPolygons(Polygon[] originalPolygons) {
        // Null zone arrays become the shared empty array, so these getters never return null; a
        // non-null array gets a new Polygon per entry built from its points.
        if (originalPolygons == null) {
            return EMPTY_POLYGONS;
        } else {
            final Polygon[] newPolygons = new Polygon[originalPolygons.length];
            for (int j = 0; j < originalPolygons.length; j++) {
                newPolygons[j] = new Polygon(originalPolygons[j].xpoints, originalPolygons[j].ypoints, originalPolygons[j].npoints);
            }
            return newPolygons;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Polygon[] getObstacles() {
        return obstacles;
    }

    public Polygon[] getSlowZones() {
        return slowZones;
    }

    public Polygon[] getFastZones() {
        return fastZones;
    }

}
