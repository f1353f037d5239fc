package unnamed;

import java.io.IOException;

import org.lwjgl.opengl.GL11;

/**
 * The checkpoint cone: a Wavefront OBJ under /res/models/, drawn in plain orange.
 */
public final class ConeModel {

    private final float[] corners;

    public ConeModel(final String resource) throws IOException {
        corners = CarModel.read(resource);
    }

    /**
     * Draws the cone untextured, then restores white and texturing for what follows.
     */
    public final void render() {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glColor3f(1f, 0.5f, 0f);
        CarModel.draw(corners);
        // Back to white, so the textured draws that follow are not tinted orange.
        GL11.glColor3f(1f, 1f, 1f);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
    }
}
