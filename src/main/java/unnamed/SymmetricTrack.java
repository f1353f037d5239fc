/*
 * Builds a map with four-fold rotational symmetry. Each shape is passed through
 * createRotatedPolygons, which adds its quarter-turn copies about (500,500). The polys list is
 * cleared and reused for obstacles, then fast zones, then slow zones. Checkpoints are placed at
 * the end.
 */
package unnamed;

import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;

public final class SymmetricTrack extends TrackBase {
	public SymmetricTrack() {
		final List<Polygon> polys = new ArrayList<>();

		// A 20-thick border band with a notch at x 450..550, repeated on all four sides.
		polys.addAll(createRotatedPolygons(-10, -10, 1010, -10, 990, 10, 550, 10, 540, 30, 460, 30, 450, 10, 10, 10));
		polys.addAll(createRotatedPolygons(460, 40, 540, 40, 560, 70, 440, 70));
		polys.addAll(createRotatedPolygons(400, 120, 600, 120, 680, 180, 550, 150, 450, 150, 320, 180));
		polys.addAll(createRotatedPolygons(220, 400, 400, 220, 450, 220, 220, 450));
		polys.addAll(createRotatedPolygons(300, 450, 450, 300, 450, 450));
		this.obstacles = polys.toArray(new Polygon[polys.size()]);

		polys.clear();
		
		// This fast zone fills the gap between the diagonal bar and the triangle listed with the
		// obstacles, sharing edges with both.
		polys.addAll(createRotatedPolygons(220, 450, 450, 220, 450, 300, 300, 450));
		// Adds a small fast triangle in each corner.
		polys.addAll(createRotatedPolygons(15, 15, 100, 15, 15, 100));
		this.fastZones = polys.toArray(new Polygon[polys.size()]);

		polys.clear();
		// This quad fills the space between the y=70 bottom of the small block and the y=120 top
		// of the larger block, both listed with the obstacles.
		polys.addAll(createRotatedPolygons(440, 70, 560, 70, 600, 120, 400, 120));
		// The center square is its own rotation, so it is added once.
		polys.add(createPolygon(440, 440, 560, 440, 560, 560, 440, 560));
		this.slowZones = polys.toArray(new Polygon[polys.size()]);
		
		placeCheckpoints();
	}

	// Returns the polygon and its copies turned by quarter turns around the center of the 1000x1000 map.
	private static List<Polygon> createRotatedPolygons(final int... coords) {
		final List<Polygon> polys = new ArrayList<>(4);
		final Polygon poly0 = createPolygon(coords);
		final Polygon poly1 = new Polygon();
		final Polygon poly2 = new Polygon();
		final Polygon poly3 = new Polygon();
		for (int i = 0; i < coords.length; i += 2) {
			// (x,y) becomes (1000-y,x), a quarter turn. Applying it twice gives (1000-x,1000-y)
			// and three times gives (y,1000-x). Example: (460,40) becomes (960,460), then
			// (540,960), then (40,540).
			poly1.addPoint(1000 - coords[i + 1], coords[i]);
			poly2.addPoint(1000 - coords[i], 1000 - coords[i + 1]);
			poly3.addPoint(coords[i + 1], 1000 - coords[i]);
		}
		polys.add(poly0);
		polys.add(poly1);
		polys.add(poly2);
		polys.add(poly3);
		return polys;
	}

	@Override
	public final int getWidth() {
		return 1000;
	}

	@Override
	public final int getHeight() {
		return 1000;
	}

	@Override
	public final Point getStartPosition() {
		return new Point(500, 500);
	}

	@Override
	public final int getTimeLimit() {
		return 360000;
	}
}
