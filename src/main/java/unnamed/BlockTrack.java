package unnamed;

import java.awt.Point;
import java.awt.Polygon;

public final class BlockTrack extends TrackBase {
	public BlockTrack() {
		// The border polygons extend 40 units outside the 900-wide map, and the notches along the
		// top and bottom line up with the blocks below them.
		final Polygon wall0 = createPolygon(-40, -40, 940, -40, 900, 0, 620, 0, 640, 200, 560, 200, 580, 0, 320, 0, 340, 200, 260, 200, 280, 0, 0, 0);
		final Polygon wall1 = createPolygon(-40, -40, 0, 0, 0, 1000, -40, 1040);
		final Polygon wall2 = createPolygon(940, -40, 940, 1040, 900, 1000, 900, 0);
		final Polygon wall3 = createPolygon(0, 1000, 280, 1000, 260, 800, 340, 800, 320, 1000, 580, 1000, 560, 800, 640, 800, 620, 1000, 900, 1000, 940, 1040, -40, 1040);
		final Polygon wall4 = createPolygon(400, 400, 550, 370, 490, 600, 465, 590, 520, 400, 405, 430);
		final Polygon wall5 = createPolygon(80, 530, 150, 340, 170, 350, 100, 540);
		final Polygon wall6 = createPolygon(800, 740, 700, 510, 720, 500, 820, 730);

		// Each of these three gaps lies in line with a block from slowZones below, so the two groups
		// together close off a column.
		final Polygon wall7 = createPolygon(250, 440, 350, 440, 350, 560, 250, 560);
		final Polygon wall8 = createPolygon(550, 200, 650, 200, 650, 290, 550, 290);
		final Polygon wall9 = createPolygon(550, 710, 650, 710, 650, 800, 550, 800);

		final Polygon wallA = createPolygon(250, 200, 350, 200, 350, 430, 250, 430);
		final Polygon wallB = createPolygon(250, 570, 350, 570, 350, 800, 250, 800);
		final Polygon wallC = createPolygon(550, 300, 650, 300, 650, 700, 550, 700);

		// The blocks are kept out of the plain wall list and split between fastZones and slowZones.
		this.obstacles = new Polygon[] { wall0, wall1, wall2, wall3, wall4, wall5, wall6 };
		
		this.fastZones = new Polygon[] { wall7, wall8, wall9 };
		this.slowZones = new Polygon[] { wallA, wallB, wallC };

		placeCheckpoints();
	}

	@Override
	public final int getWidth() {
		// This map is narrower than the others, so the right border is placed at x = 900.
		return 900;
	}

	@Override
	public final int getHeight() {
		return 1000;
	}

	@Override
	public final Point getStartPosition() {
		return new Point(450, 500);
	}

	@Override
	public final int getTimeLimit() {
		return 360000;
	}
}
