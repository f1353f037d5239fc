/*
 * Makes a new random layout each time it is constructed. Four border bands frame the 1000x1000
 * area, a 5x5 grid of 100x100 squares becomes walls, and a 4x4 grid offset by 100 is split between
 * slow and fast zones. Checkpoints come last.
 */
package unnamed;

import java.awt.Point;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class RandomGridTrack extends TrackBase {
	public RandomGridTrack() {
		final Random rand = new Random();
		final List<Polygon> polys = new ArrayList<>();

		// The bands are 40 thick and lie outside 0..1000, so the whole grid can be driven.
		polys.add(createPolygon(-40, -40, 1040, -40, 1000, 0, 0, 0));
		polys.add(createPolygon(-40, -40, 0, 0, 0, 1000, -40, 1040));
		polys.add(createPolygon(1040, -40, 1040, 1040, 1000, 1000, 1000, 0));
		polys.add(createPolygon(0, 1000, 1000, 1000, 1040, 1040, -40, 1040));

		// A square is placed with chance squareCount/10. Each placement lowers the count by 1 and
		// each skip raises it by 2. Example: starting at 7, a placement makes the next chance 60%
		// and a skip makes it 90%. Counts of 10 or more make placement certain.
		int squareCount = 7;
		for (int y = 50; y < 1000; y += 200) {
			for (int x = 50; x < 1000; x += 200) {
				if (rand.nextInt(10) < squareCount) {
					polys.add(createPolygon(x, y, x + 100, y, x + 100, y + 100, x, y + 100));
					squareCount--;
				} else {
					squareCount += 2;
				}
			}
		}

		this.obstacles = polys.toArray(new Polygon[polys.size()]);
		// The polys list is reused for the slow zones after its walls are copied into the array.
		polys.clear();
		// The second grid spans 150..850, so its squares meet the first grid's squares only at
		// corners. Here a skip raises the count by 3.
		squareCount = 6;
		final List<Polygon> polys2 = new ArrayList<>();
		int groupIndex = 5;
		for (int y = 150; y < 900; y += 200) {
			for (int x = 150; x < 900; x += 200) {
				if (rand.nextInt(10) < squareCount) {
					final Polygon poly = createPolygon(x, y, x + 100, y, x + 100, y + 100, x, y + 100);

					// The groupIndex balance splits the squares between slowZones and fastZones in
					// roughly equal numbers.
					if (rand.nextInt(10) < groupIndex) {
						polys.add(poly);
						groupIndex--;
					} else {
						polys2.add(poly);
						groupIndex++;
					}

					squareCount--;
				} else {
					squareCount += 3;
				}
			}
		}
		// When a list is empty its zone field is not assigned at all.
		if (!polys.isEmpty()) {
			this.slowZones = polys.toArray(new Polygon[polys.size()]);
		}
		if (!polys2.isEmpty()) {
			this.fastZones = polys2.toArray(new Polygon[polys2.size()]);
		}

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
		return new Point(500, 400);
	}

	@Override
	public final int getTimeLimit() {
		return 360000;
	}
}
