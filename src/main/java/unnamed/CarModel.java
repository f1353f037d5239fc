package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

/**
 * The car model: a Wavefront OBJ under /res/models/, drawn with the car's texture. Its reader of
 * OBJ files ({@code v}, {@code vt} and {@code f} lines) serves the cone model too.
 */
public final class CarModel {

    /**
     * The car's footprint in track units: car.obj is a box 4 long and 2 wide, and drawCar scales
     * it by 2.
     */
    public static final float length = 8f;

    public static final float width = 4f;

    /**
     * Per triangle corner: x, y, z, u, v.
     */
    private final float[] corners;

    private final Texture defaultTexture;

    public CarModel(final String resource) throws IOException {
        corners = read(resource);
        defaultTexture = new Texture("car.png");
    }

    /**
     * Draws the car with the given texture, or with the default one when it is null. The box has
     * no wheels, so speed and steering change nothing in it.
     */
    public final void render(final float speed, final float steering, final Texture texture) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, (texture != null ? texture : defaultTexture).getTextureId());
        draw(corners);
    }

    /**
     * Five floats per corner; the texture coordinate comes first because glVertex emits the
     * current one.
     */
    static void draw(final float[] corners) {
        GL11.glBegin(GL11.GL_TRIANGLES);
        for (int i = 0; i < corners.length; i += 5) {
            GL11.glTexCoord2f(corners[i + 3], corners[i + 4]);
            GL11.glVertex3f(corners[i], corners[i + 1], corners[i + 2]);
        }
        GL11.glEnd();
    }

    /**
     * Reads an OBJ model into triangle corners; faces with more than three corners are split into
     * a fan, and corners without a texture coordinate get (0, 0).
     */
    static float[] read(final String resource) throws IOException {
        final List<float[]> positions = new ArrayList<>();
        final List<float[]> uvs = new ArrayList<>();
        final List<Float> corners = new ArrayList<>();
        // A missing resource gives an IOException, not a null model.
        try (InputStream in = CarModel.class.getResourceAsStream("/res/models/" + resource)) {
            if (in == null) {
                throw new IOException("Model not found: " + resource);
            }
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                // Trimming first keeps leading blanks from making an empty first token; an empty
                // line matches nothing.
                final String[] parts = line.trim().split("\\s+");
                if (parts[0].equals("v")) {
                    positions.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2]), Float.parseFloat(parts[3])});
                } else if (parts[0].equals("vt")) {
                    uvs.add(new float[]{Float.parseFloat(parts[1]), Float.parseFloat(parts[2])});
                } else if (parts[0].equals("f")) {
                    // Fan split: a face 1 2 3 4 gives the triangles 1 2 3 and 1 3 4.
                    for (int k = 2; k + 1 < parts.length; k++) {
                        for (final String corner : new String[]{parts[1], parts[k], parts[k + 1]}) {
                            // A corner reads as "3", "3/7", "3/7/2" or "3//2"; an empty texture
                            // index gives (0, 0).
                            final String[] refs = corner.split("/");
                            // OBJ indices start at 1, and a face may refer only to vertices read
                            // before it; negative indices throw.
                            final float[] position = positions.get(Integer.parseInt(refs[0]) - 1);
                            final float[] uv = refs.length > 1 && !refs[1].isEmpty() ? uvs.get(Integer.parseInt(refs[1]) - 1) : new float[2];
                            corners.add(position[0]);
                            corners.add(position[1]);
                            corners.add(position[2]);
                            corners.add(uv[0]);
                            corners.add(uv[1]);
                        }
                    }
                }
            }
        }
        final float[] result = new float[corners.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = corners.get(i);
        }
        return result;
    }
}
