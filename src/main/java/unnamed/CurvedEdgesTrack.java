/*
 * Sets up a 1000x1000 map with three irregular wall polygons and no slow or fast zones, then
 * scatters checkpoints.
 */
package unnamed;

import java.awt.Point;
import java.awt.Polygon;

public final class CurvedEdgesTrack extends TrackBase {
	public CurvedEdgesTrack() {
		// wall0 runs along the top from corner (1000,0) to (0,0). wall1 takes the right side from
		// (1000,1000) to (1000,0). wall2 takes the left and bottom from (0,1000). Shared vertices
		// such as (20,80), (750,50) and (805,920) join their edges without gaps.
		final Polygon wall0 = createPolygon(1000, 0, 750, 50, 640, 170, 650, 270, 440, 405, 332, 335, 255, 445, 215, 230, 230, 225, 335, 260, 360, 245, 570, 235, 520, 40, 440, 40, 350, 100, 230, 90, 185, 20, 20, 80, 0, 0);
		final Polygon wall1 = createPolygon(1000, 1000, 805, 920, 840, 800, 645, 700, 535, 750, 570, 660, 520, 590, 600, 600, 750, 480, 710, 620, 920, 700, 970, 560, 915, 440, 965, 320, 935, 210, 930, 120, 750, 50, 1000, 0);
		final Polygon wall2 = createPolygon(0, 1000, 0, 0, 20, 80, 60, 160, 25, 185, 100, 265, 40, 385, 105, 485, 35, 600, 100, 785, 160, 615, 300, 615, 235, 685, 305, 760, 130, 850, 170, 920, 280, 910, 410, 970, 540, 935, 640, 970, 805, 920, 1000, 1000);
		
		this.obstacles = new Polygon[] { wall0, wall1, wall2 };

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
