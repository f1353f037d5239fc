/*
 * Opens an LWJGL display in the constructor. run() then calls init once and loops until the window
 * is asked to close. Each frame it passes the elapsed time to update, counts frames into the title
 * once a second, renders, swaps buffers and syncs at 30 frames per second, then destroys the
 * display. Subclasses supply init, update and render.
 */
package unnamed;

import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public abstract class GameLoop {
	protected int width;
	protected int height;
	private long lastTime;
	private int frameCount;
	private int fpsTimer;

	public abstract void init();

	public GameLoop(final int width, final int height) {
		this.width = width;
		this.height = height;
		try {
			Display.setDisplayMode(new DisplayMode(width, height));
			Display.create();
		} catch (LWJGLException e) {
			throw new RuntimeException("Unable to intialize display", e);
		}
	}

	public abstract void update(final int delta);

	public abstract void render();

	private int getElapsedMillis() {
		final long thisTime = Sys.getTime();
		// Returns the time since the previous call and stores the current reading for the next
		// call.
		final int millis = (int) (thisTime - this.lastTime);
		this.lastTime = thisTime;
		return millis;
	}

	public final void run() {
		init();
		// Throws away the first reading so the first update does not get the time measured from
		// lastTime's initial 0.
		getElapsedMillis();
		while (!Display.isCloseRequested()) {
			final int delta = getElapsedMillis();
			update(delta);
			this.fpsTimer -= delta;
			this.frameCount++;
			if (this.fpsTimer < 0) {
				Display.setTitle("FPS: " + this.frameCount);
				this.frameCount = 0;
				// Adding 1000 instead of resetting carries any overshoot forward, so the title
				// updates once a second on average.
				this.fpsTimer += 1000;
			}
			render();
			Display.update();
			Display.sync(30);
		}
		Display.destroy();
	}
}
