/*
 * Builds a 1000x1000 map with a border made of two L-shaped polygons and four thick wall stubs,
 * each reaching in from a different side. An X of two crossed thick segments sits at the center.
 * Checkpoints are placed last, once the wall list is complete.
 */
package unnamed;

import java.awt.Point;
import java.awt.Polygon;

public final class CrossTrack extends TrackBase {
	public CrossTrack() {
		final Polygon outerWall = createPolygon(0, 0, 1000, 0, 1000, 1000, 960, 960, 960, 40, 40, 40);
		final Polygon innerWall = createPolygon(0, 0, 40, 40, 40, 960, 960, 960, 1000, 1000, 0, 1000);

		// Each stub is 200 long and lies 50 off the center line on its own side, so the four stubs
		// form a pinwheel around the X.
		final Polygon horizontalWall0 = createThickSegment(100, 450, 300, 450);
		final Polygon horizontalWall1 = createThickSegment(700, 550, 900, 550);
		final Polygon verticalWall0 = createThickSegment(450, 100, 450, 300);
		final Polygon verticalWall1 = createThickSegment(550, 700, 550, 900);

		// Both diagonals pass through (500,500), and createThickSegment widens each one by 10
		// units on either side.
		final Polygon innerWall0 = createThickSegment(430, 430, 570, 570);
		final Polygon innerWall1 = createThickSegment(430, 570, 570, 430);

		this.obstacles = new Polygon[] { outerWall, innerWall, horizontalWall0, horizontalWall1, verticalWall0, verticalWall1, innerWall0, innerWall1 };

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
		// The start lies 100 below the center, just under the lower arms of the X, which end at
		// y=570.
		return new Point(500, 600);
	}
}
