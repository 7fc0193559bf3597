/*
 * Wraps one GL program whose attributes are bound to fixed slots before linking and whose uniform
 * locations are looked up once after it, so callers pass small slot numbers instead of names.
 * RenderManager.bind calls use, and the setUniform, setSample and setAttribute calls that follow
 * write into this program. GL writes uniforms into whichever program is in use, so use must come
 * first. A compile or link failure throws with GL's log.
 */
package valrarix._engine20;

import android.opengl.GLES20;

/**
 * A linked GLSL program. Uniforms and attributes are addressed by slot; each slot has one name in
 * the shaders, and an attribute's slot is its location.
 */
public class ShaderProgram
{
    static final int MODEL = 0;
    static final int CAMERA = 1;
    static final int PROJECTION = 2;
    /**
     * Unnamed slots, and names the linked shaders lack, get location -1. GL ignores uniform writes
     * to -1, so a shader may use any subset of these names.
     */
    private static final String[] UNIFORM_NAMES = new String[38];
    static
    {
        UNIFORM_NAMES[MODEL] = "u_model";
        UNIFORM_NAMES[CAMERA] = "u_camera";
        UNIFORM_NAMES[PROJECTION] = "u_project";
        UNIFORM_NAMES[11] = "u_diffuse";   // diffuse sampler
        UNIFORM_NAMES[16] = "u_additive";  // additive sampler
        UNIFORM_NAMES[26] = "u_vector";    // koi light direction, water scroll offset
        UNIFORM_NAMES[29] = "u_scalar";    // koi tail bend
        UNIFORM_NAMES[36] = "u_color0";
        UNIFORM_NAMES[37] = "u_color1";
    }

    // Position, normal, unused, texture coordinates, texture coordinate offsets
    private static final String[] ATTRIBUTE_NAMES = { "a_position", "a_normal", null, "a_texcoord", "a_texoffset" };
    /**
     * Floats per vertex for each attribute slot: three for positions and normals, two for each
     * texture pair; the unused slot is never bound.
     */
    private static final int[] ATTRIBUTE_SIZES = { 3, 3, 0, 2, 2 };
    static final int ATTRIBUTE_SLOTS = ATTRIBUTE_NAMES.length;

    private final int id;
    private final int[] locations = new int[UNIFORM_NAMES.length];

    ShaderProgram(GL20 gl, String vertexSource, String fragmentSource)
    {
        int vertexShader = compile(gl, GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compile(gl, GLES20.GL_FRAGMENT_SHADER, fragmentSource);

        id = gl.glCreateProgram();
        gl.glAttachShader(id, vertexShader);
        gl.glAttachShader(id, fragmentShader);
        // Attribute locations take effect at link. Binding them here is what makes each slot its
        // own location, for setAttribute and for the disabling loop in RenderManager.bind.
        for (int slot = 0; slot < ATTRIBUTE_SLOTS; slot++)
        {
            if (ATTRIBUTE_NAMES[slot] != null)
            {
                gl.glBindAttribLocation(id, slot, ATTRIBUTE_NAMES[slot]);
            }
        }
        gl.glLinkProgram(id);

        int[] status = new int[1];
        gl.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0)
        {
            throw new RuntimeException("Program link failed: " + gl.glGetProgramInfoLog(id));
        }
        // The shaders are freed with the program.
        gl.glDeleteShader(vertexShader);
        gl.glDeleteShader(fragmentShader);

        // Locations are only valid after a successful link, so they are looked up last.
        for (int slot = 0; slot < locations.length; slot++)
        {
            locations[slot] = UNIFORM_NAMES[slot] == null ? -1 : gl.glGetUniformLocation(id, UNIFORM_NAMES[slot]);
        }
    }

    private static int compile(GL20 gl, int type, String source)
    {
        int shader = gl.glCreateShader(type);
        gl.glShaderSource(shader, source);
        gl.glCompileShader(shader);

        int[] status = new int[1];
        gl.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0)
        {
            throw new RuntimeException("Shader compile failed: " + gl.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    void use(GL20 gl)
    {
        gl.glUseProgram(id);
    }

    void delete(GL20 gl)
    {
        gl.glDeleteProgram(id);
    }

    /**
     * Points the sampler at the texture unit and makes that unit active, so the next texture bound
     * lands on it.
     */
    public void setSample(GL20 gl, int slot, int textureUnit)
    {
        gl.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnit);
        gl.glUniform1i(locations[slot], textureUnit);
    }

    public void setUniform(GL20 gl, int slot, Vector3 v)
    {
        gl.glUniform3f(locations[slot], v.x, v.y, v.z);
    }

    public void setUniform(GL20 gl, int slot, float value)
    {
        gl.glUniform1f(locations[slot], value);
    }

    public void setUniform(GL20 gl, int slot, float x, float y, float z, float w)
    {
        gl.glUniform4f(locations[slot], x, y, z, w);
    }

    void setUniform(GL20 gl, int slot, Matrix4 matrix)
    {
        // false means no transpose: matrix.m is read as sixteen floats in GL's column order.
        gl.glUniformMatrix4fv(locations[slot], 1, false, matrix.m, 0);
    }

    /**
     * Feeds the attribute from a buffer of floats, as many a vertex as the slot takes.
     */
    public void setAttribute(GL20 gl, int slot, int vbo)
    {
        gl.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        gl.glEnableVertexAttribArray(slot);
        // Stride 0 means tightly packed floats, and offset 0 means the buffer's start. The pointer
        // records the buffer bound at that moment, which is why the bind comes first. For a
        // texture slot two floats make one vertex, so a buffer of 8 floats feeds 4 vertices.
        gl.glVertexAttribPointer(slot, ATTRIBUTE_SIZES[slot], GLES20.GL_FLOAT, false, 0, 0);
    }
}
