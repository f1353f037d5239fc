package unnamed;

import java.awt.Point;
import java.awt.Polygon;
import java.util.Random;

import lenz.htw.ai4g.track.MasterTrack;

public abstract class TrackBase extends MasterTrack {
	protected static Polygon createPolygon(int... coords) {
		// Coordinates come as x,y pairs, so an odd count is an error; only checked with assertions
		// enabled.
		assert (coords.length & 1) == 0;

		final Polygon poly = new Polygon();
		for (int i = 0; i < coords.length; i += 2) {
			poly.addPoint(coords[i], coords[i + 1]);
		}
		return poly;
	}

	// Builds a quad extending 10 units to both sides of the line segment.
	protected static Polygon createThickSegment(final int x1, final int y1, final int x2, final int y2) {
		final Polygon poly = new Polygon();
		// A perpendicular is found by turning the direction (dx, dy) into (-dy, dx).
		final int normalX = -(y2 - y1);
		final int normalY = x2 - x1;
		float normalLength = (float) Math.sqrt(normalX * normalX + normalY * normalY);
		// Truncation to int can make the half-width a little under 10; a zero-length segment
		// divides by zero here.
		final int finalNormalX = (int) (normalX * (10.0F / normalLength));
		final int finalNormalY = (int) (normalY * (10.0F / normalLength));

		poly.addPoint(x1 - finalNormalX, y1 - finalNormalY);
		poly.addPoint(x2 - finalNormalX, y2 - finalNormalY);
		poly.addPoint(x2 + finalNormalX, y2 + finalNormalY);
		poly.addPoint(x1 + finalNormalX, y1 + finalNormalY);

		return poly;
	}

	protected final void placeCheckpoints() {
		final Random rand = new Random();
		// nextInt(1) always returns 0, so there are exactly 10 checkpoints.
		final int count = 10 + rand.nextInt(1);
		this.checkpoints = new Point[count];
		for (int i = 0; i < count; i++) {
			// Retries random points until one is clear of obstacles, far enough from earlier checkpoints
			// and outside slow zones; this never ends if no such point exists.
			do {
				this.checkpoints[i] = new Point(rand.nextInt(getWidth()), rand.nextInt(getHeight()));
			} while (!isPointClear(this.checkpoints[i].x, this.checkpoints[i].y) || isTooCloseToPrevious(i) || isInSlowZone(this.checkpoints[i].x, this.checkpoints[i].y));
		}
	}

	// Checkpoints must be at least 160 units apart.
	private boolean isTooCloseToPrevious(final int checkpoint) {
		for (int i = 0; i < checkpoint; i++) {
			final int dx = this.checkpoints[checkpoint].x - this.checkpoints[i].x;
			final int dy = this.checkpoints[checkpoint].y - this.checkpoints[i].y;
			// 25600 is 160 squared, so no square root is needed.
			if (dx * dx + dy * dy < 25600) {
				return true;
			}
		}
		return false;
	}
}
