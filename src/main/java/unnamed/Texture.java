package unnamed;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL12.GL_TEXTURE_MAX_LEVEL;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.opengl.GL30;

/**
 * A simple class for reading and binding 2D OpenGL textures from InputStreams.
 */
public final class Texture {

    private int textureId;

    static {
        // Turns off ImageIO's disk cache so streams are read in memory only; this applies to every
        // ImageIO use in the process.
        ImageIO.setUseCache(false);
    }

    public Texture(String classpathResource) {
        this(classpathResource, 1);
    }

    public Texture(String classpathResource, int mipmapLevels) {
        // Any level count other than 1 also turns on mipmap generation.
        this(classpathResource, mipmapLevels, mipmapLevels != 1);
    }

    /**
     * Constructs a new Texture from the given classpath resource. Images with an alpha
     * channel are uploaded as RGBA, all others as RGB. Resources without a leading slash
     * are looked up below {@code /res/textures/}.
     *
     * @param classpathResource the classpath resource to read the texture from
     * @param mipmapLevels      the number of texture levels; GL_TEXTURE_MAX_LEVEL is set to this value minus one
     * @param mipmap            should a mipmap be generated for this resource?
     */
    private Texture(String classpathResource, int mipmapLevels, boolean mipmap) {
        String path = classpathResource;
        if (!path.startsWith("/")) {
            // Relative names resolve under /res/textures/, e.g. "grass.png" becomes
            // "/res/textures/grass.png".
            path = "/res/textures/" + path;
        }
        try (InputStream stream = getClass().getResourceAsStream(path)) {
            load(classpathResource, stream, mipmapLevels, mipmap);
        } catch (IOException e) {
            throw new RuntimeException("Unable to read texture from stream: " + classpathResource, e);
        }
    }

    /**
     * Read a Texture object from the specified InputStream.
     *
     * @param texStream the input stream
     * @throws RuntimeException if the texture could not be read
     */
    public Texture(InputStream texStream) {
        this(texStream, (byte) 0);
    }

    /**
     * Read a Texture object from the specified InputStream and generate a mipmap for it.
     *
     * @param stream the input stream
     * @throws RuntimeException if the texture could not be read
     */
    private Texture(InputStream stream, byte dummy) {
        // Stream textures always get mipmaps, with GL_TEXTURE_MAX_LEVEL set to 5.
        load("input stream", stream, 6, true);
    }

    /**
     * Loads the texture from stream, uploads the texture data to
     * opengl and creates a mipmap if {@code mipmap == true}.
     *
     * @param name   the name of the texture to load (e.g. filename)
     * @param stream the input stream
     * @throws RuntimeException if the texture could not be read
     */
    private void load(String name, InputStream stream, int mipmapLevels, boolean mipmap) {
        try {
            // ImageIO.read returns null for an unrecognised format, and a missing resource gives a
            // null stream; both end as the NullPointerException caught below.
            BufferedImage image = ImageIO.read(stream);

            int width = image.getWidth();
            int height = image.getHeight();
            boolean hasAlpha = image.getColorModel().hasAlpha();

            // Three bytes per pixel, plus one for alpha; e.g. 4x2 RGBA needs 24 + 8 = 32 bytes.
            ByteBuffer texture = ByteBuffer.allocateDirect(3 * width * height + (hasAlpha ? width * height : 0));

            // Rows are copied bottom-up because OpenGL treats the first row as the bottom of the
            // image.
            for (int y = height - 1; y >= 0; y--) {
                for (int x = 0; x < width; x++) {
                    int rgb = image.getRGB(x, y);
                    // getRGB packs ARGB, so shifts of 16, 8 and 0 extract R, G and B, and 24
                    // extracts A.
                    texture.put((byte) (rgb >> 16)).put((byte) (rgb >> 8)).put((byte) (rgb));
                    if (hasAlpha) texture.put((byte) (rgb >> 24));
                }
            }
            // Flip sets the limit to the bytes written and the position to 0, so GL reads the
            // whole image from the start.
            texture.flip();

            // Create a new texture object in memory and bind it
            textureId = glGenTextures();
            glBindTexture(GL_TEXTURE_2D, textureId);

            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            // The minification filter samples mipmaps; without generated levels, a MAX_LEVEL above
            // 0 leaves the texture incomplete.
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
            // Rows are packed without padding, e.g. 15 bytes for a 5 pixel wide RGB image.
            glPixelStorei(GL_UNPACK_ALIGNMENT, 1);
            glTexImage2D(GL_TEXTURE_2D, 0, hasAlpha ? GL_RGBA : GL_RGB, width, height, 0, hasAlpha ? GL_RGBA : GL_RGB, GL_UNSIGNED_BYTE, texture);

            // For example, mipmapLevels 1 gives MAX_LEVEL 0, so only the base image is used.
            glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAX_LEVEL, mipmapLevels - 1);

            if (mipmap) {
                try {
                    glEnable(GL_TEXTURE_2D);
                    GL30.glGenerateMipmap(GL_TEXTURE_2D);
                } catch (IllegalStateException ex) {
                    // If mipmap generation throws, MAX_LEVEL drops to 0 so the texture stays
                    // complete with the base level alone.
                    glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAX_LEVEL, 0);
                }
            }

        } catch (IOException | NullPointerException e) {
            throw new RuntimeException("Unable to read texture from stream: " + name, e);
        }
    }

    public final int getTextureId() {
        return textureId;
    }
}
