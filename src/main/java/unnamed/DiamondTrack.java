/*
 * Builds a 1000x1000 map with a two-part L-shaped border and a single octagonal block centered at
 * (500,500), then places checkpoints.
 */
package unnamed;

import java.awt.Point;
import java.awt.Polygon;

public final class DiamondTrack extends TrackBase {
	public DiamondTrack() {
		final Polygon outerWall = createPolygon(0, 0, 1000, 0, 1000, 1000, 960, 960, 960, 40, 40, 40);
		final Polygon innerWall = createPolygon(0, 0, 40, 40, 40, 960, 960, 960, 1000, 1000, 0, 1000);

		final Polygon diamond = createPolygon(400, 550, 400, 450, 450, 400, 550, 400, 600, 450, 600, 550, 550, 600, 450, 600);

		this.obstacles = new Polygon[] { outerWall, innerWall, diamond };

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
		// The start is 20 units above the octagon's top edge at y=400.
		return new Point(500, 380);
	}
}
