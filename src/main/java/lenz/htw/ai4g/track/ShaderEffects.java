/*
 * Drives two GLSL 1.20 programs for animated water: a wave program that colours fragments from
 * summed sines of position and time, and a flow program that averages two scrolling water textures
 * at half alpha. Each update method activates its program, sets the time uniform from a tick and,
 * for flow, binds the textures, then leaves that state in place for the caller's drawing. All GL
 * calls, including those in field initialisers, need a current OpenGL context when the class loads
 * and when it is constructed.
 */
package lenz.htw.ai4g.track;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;

import unnamed.ShaderProgram;
import unnamed.Texture;

public final class ShaderEffects {

    /**
     * Instance initialisers run after the static programs below exist, so these uniform lookups
     * can use them although they appear first.
     */
    private int waveTimeLocation = GL20.glGetUniformLocation(waveProgram.getProgramId(), "time");

    private int flowTimeLocation = GL20.glGetUniformLocation(flowProgram.getProgramId(), "time");

    private static Texture water1Texture = new Texture("water1.png", 2);

    private static Texture water2Texture = new Texture("water2.png", 2);

    private static final ShaderProgram waveProgram = new ShaderProgram("#version 120\n" + "varying vec2 uv;\n" + "void main() {" + "uv = gl_Vertex.xy;\t"
            + "gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;" + "}", "#version 120\n"
            + "varying vec2 uv;\n"
            + "#define PI 3.14159265358979323846264\n"
            + "uniform float time;"
            + "float timeDep(float min, float max) {"
            + "\treturn min + (sin(time/4.) * (max - min) + (max - min)) / 2.;"
            + "}\n"
            + "void main () {"
            + "  float scale = timeDep(0.05, 0.1);"
            + "  vec2 c = uv * scale - scale/2.;"
            + "  float v = sin(c.x + time) + sin((c.y + time)/2.) + sin((c.x + c.y + time)/2.);"
            + "  c += scale/2. * vec2(sin(time/3.), cos(time/2.));"
            + "  v += sin(sqrt(c.x*c.x+c.y*c.y+1.)+time);"
            + "  v /= 2.;"
            + "  gl_FragColor = vec4(sin(PI*v) / 3. + .333, 1., cos(PI*v) / 3. + .333, 0.4);"
            + "}"
    );
    private static final ShaderProgram flowProgram = new ShaderProgram("#version 120\n"
            + "varying vec2 uv;\n"
            + "void main() {"
            + "\tuv = gl_Vertex.xy / 32.;"
            + "\tgl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;"
            + "}",

            "#version 120\n"
            + "varying vec2 uv;\n"
            + "uniform float time;"
            + "uniform sampler2D sampler0; uniform sampler2D sampler1;"
            + "void main () {"
            + "  gl_FragColor = vec4((texture2D(sampler0, vec2(uv.x + cos(time), uv.y + sin(time))).rgb"
            + " + texture2D(sampler1, vec2(uv.x - cos(time*2.) / 2., uv.y + sin(time/2.) * 2.)).rgb)/2., 0.5);}"
    );

    /**
     * Points sampler1 at texture unit 1 and sampler0 at unit 0 once, matching the units drawFlow
     * binds, then switches back to program 0.
     */
    public ShaderEffects() {
        GL20.glUseProgram(flowProgram.getProgramId());
        GL20.glUniform1i(GL20.glGetUniformLocation(flowProgram.getProgramId(), "sampler1"), 1);
        GL20.glUniform1i(GL20.glGetUniformLocation(flowProgram.getProgramId(), "sampler0"), 0);
        GL20.glUseProgram(0);
    }

    public final void updateWaves(int tick) {
        GL20.glUseProgram(waveProgram.getProgramId());
        GL20.glUniform1f(waveTimeLocation, tick / 1000f);
    }

    public final void drawFlow(int tick) {
        GL20.glUseProgram(flowProgram.getProgramId());
        // The flow runs at half the wave rate: tick 4000 gives time 2 here and 4 in updateWaves.
        GL20.glUniform1f(flowTimeLocation, tick / 2000f);
        GL13.glActiveTexture(GL13.GL_TEXTURE1);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, water2Texture.getTextureId());
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, water1Texture.getTextureId());
    }
}
