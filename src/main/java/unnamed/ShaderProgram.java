package unnamed;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/**
 * A GLSL program built from a vertex and a fragment shader. Needs a current GL context.
 */
public final class ShaderProgram {

    private final int programId;

    /**
     * @throws RuntimeException with the GL log when a shader does not compile or the program does
     *                          not link
     */
    public ShaderProgram(final String vertexSource, final String fragmentSource) {
        programId = GL20.glCreateProgram();
        GL20.glAttachShader(programId, compile(GL20.GL_VERTEX_SHADER, vertexSource));
        // A vertex shader that fails throws before the fragment shader is compiled.
        GL20.glAttachShader(programId, compile(GL20.GL_FRAGMENT_SHADER, fragmentSource));
        GL20.glLinkProgram(programId);
        if (GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
            // The log is cut at 4096 characters.
            throw new RuntimeException("Unable to link shader program: " + GL20.glGetProgramInfoLog(programId, 4096));
        }
    }

    private static int compile(final int type, final String source) {
        final int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
            throw new RuntimeException("Unable to compile shader: " + GL20.glGetShaderInfoLog(shader, 4096));
        }
        return shader;
    }

    public final int getProgramId() {
        return programId;
    }
}
