/*
 * Builds the plainest map: a 1000x1000 square bounded only by two 40-thick L-shaped polygons that
 * meet at (0,0) and (1000,1000). There are no other walls, and the start is at the center.
 */
package unnamed;

import java.awt.Point;
import java.awt.Polygon;

public final class FrameTrack extends TrackBase {
	public FrameTrack() {
		final Polygon outerWall = createPolygon(0, 0, 1000, 0, 1000, 1000, 960, 960, 960, 40, 40, 40);
		final Polygon innerWall = createPolygon(0, 0, 40, 40, 40, 960, 960, 960, 1000, 1000, 0, 1000);
		this.obstacles = new Polygon[] { outerWall, innerWall };

		placeCheckpoints();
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
}
