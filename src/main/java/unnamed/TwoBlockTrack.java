/*
 * Builds a 1000x800 map framed by two L-shaped border polygons, with two identical octagons
 * centered at (300,400) and (700,400).
 */
package unnamed;

import java.awt.Point;
import java.awt.Polygon;

public final class TwoBlockTrack extends TrackBase {
	public TwoBlockTrack() {
		final Polygon outerWall = createPolygon(0, 0, 1000, 0, 1000, 800, 960, 760, 960, 40, 40, 40);
		// Both border parts end at y=800, matching getHeight.
		final Polygon innerWall = createPolygon(0, 0, 40, 40, 40, 760, 960, 760, 1000, 800, 0, 800);
		final Polygon leftOblique = createPolygon(200, 450, 200, 350, 250, 300, 350, 300, 400, 350, 400, 450, 350, 500, 250, 500);
		final Polygon rightOblique = createPolygon(600, 450, 600, 350, 650, 300, 750, 300, 800, 350, 800, 450, 750, 500, 650, 500);

		this.obstacles = new Polygon[] { outerWall, innerWall, leftOblique, rightOblique };

		placeCheckpoints();
	}

	@Override
	public final int getWidth() {
		return 1000;
	}

	@Override
	public final int getHeight() {
		return 800;
	}

	@Override
	public final Point getStartPosition() {
		// The start lies midway between the octagons, in the 200-wide gap from x=400 to 600.
		return new Point(500, 400);
	}
}
