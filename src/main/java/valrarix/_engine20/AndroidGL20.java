/*
 * Implements the engine's GL20 interface by passing every call, with its arguments unchanged, to
 * the static android.opengl.GLES20 method of the same name, and the Bitmap upload to
 * GLUtils.texImage2D. The class holds no state of its own. All state lives in the OpenGL ES
 * context, so each call acts on whatever EGL context is current on the calling thread and must be
 * made on that GL thread. Return values and filled arrays or buffers come straight back from
 * GLES20.
 */
package valrarix._engine20;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.IntBuffer;

/** The GL20 that RenderManager.createGLContext hands out: each call goes to android.opengl.GLES20. */
public class AndroidGL20 implements GL20
{
    /**
     * The argument is a texture unit enum such as GL_TEXTURE0 + 1, not the bare unit number; a
     * sampler uniform is instead set to the bare number with glUniform1i.
     */
    @Override
    public void glActiveTexture(int texture)
    {
        GLES20.glActiveTexture(texture);
    }

    @Override
    public void glAttachShader(int program, int shader)
    {
        GLES20.glAttachShader(program, shader);
    }

    @Override
    public void glBindAttribLocation(int program, int index, String name)
    {
        GLES20.glBindAttribLocation(program, index, name);
    }

    @Override
    public void glBindBuffer(int target, int buffer)
    {
        GLES20.glBindBuffer(target, buffer);
    }

    /**
     * Framebuffer 0 is the window surface, so binding 0 sends rendering back to the screen.
     */
    @Override
    public void glBindFramebuffer(int target, int framebuffer)
    {
        GLES20.glBindFramebuffer(target, framebuffer);
    }

    @Override
    public void glBindRenderbuffer(int target, int renderbuffer)
    {
        GLES20.glBindRenderbuffer(target, renderbuffer);
    }

    @Override
    public void glBindTexture(int target, int texture)
    {
        GLES20.glBindTexture(target, texture);
    }

    @Override
    public void glBlendFunc(int sfactor, int dfactor)
    {
        GLES20.glBlendFunc(sfactor, dfactor);
    }

    /**
     * size is in bytes, not elements, and data is read from the buffer's current position, so a
     * buffer filled with put must be rewound first.
     */
    @Override
    public void glBufferData(int target, int size, Buffer data, int usage)
    {
        GLES20.glBufferData(target, size, data, usage);
    }

    @Override
    public void glClear(int mask)
    {
        GLES20.glClear(mask);
    }

    @Override
    public void glCompileShader(int shader)
    {
        GLES20.glCompileShader(shader);
    }

    /**
     * Both create calls return 0 when no object could be made.
     */
    @Override
    public int glCreateProgram()
    {
        return GLES20.glCreateProgram();
    }

    @Override
    public int glCreateShader(int type)
    {
        return GLES20.glCreateShader(type);
    }

    /**
     * Ids are read from the IntBuffer starting at its position; GL ignores ids of 0 and ids that
     * name no buffer.
     */
    @Override
    public void glDeleteBuffers(int n, IntBuffer buffers)
    {
        GLES20.glDeleteBuffers(n, buffers);
    }

    @Override
    public void glDeleteFramebuffers(int n, int[] framebuffers, int offset)
    {
        GLES20.glDeleteFramebuffers(n, framebuffers, offset);
    }

    @Override
    public void glDeleteProgram(int program)
    {
        GLES20.glDeleteProgram(program);
    }

    @Override
    public void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset)
    {
        GLES20.glDeleteRenderbuffers(n, renderbuffers, offset);
    }

    @Override
    public void glDeleteShader(int shader)
    {
        GLES20.glDeleteShader(shader);
    }

    @Override
    public void glDeleteTextures(int n, int[] textures, int offset)
    {
        GLES20.glDeleteTextures(n, textures, offset);
    }

    @Override
    public void glDisable(int cap)
    {
        GLES20.glDisable(cap);
    }

    @Override
    public void glDisableVertexAttribArray(int index)
    {
        GLES20.glDisableVertexAttribArray(index);
    }

    /**
     * offset is a byte offset into the element array buffer bound at the time of the call, so one
     * must be bound; it is not a pointer to client memory.
     */
    @Override
    public void glDrawElements(int mode, int count, int type, int offset)
    {
        GLES20.glDrawElements(mode, count, type, offset);
    }

    @Override
    public void glEnable(int cap)
    {
        GLES20.glEnable(cap);
    }

    @Override
    public void glEnableVertexAttribArray(int index)
    {
        GLES20.glEnableVertexAttribArray(index);
    }

    @Override
    public void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer)
    {
        GLES20.glFramebufferRenderbuffer(target, attachment, renderbuffertarget, renderbuffer);
    }

    @Override
    public void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level)
    {
        GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    /**
     * Writes n new ids into the IntBuffer, starting at its position.
     */
    @Override
    public void glGenBuffers(int n, IntBuffer buffers)
    {
        GLES20.glGenBuffers(n, buffers);
    }

    @Override
    public void glGenFramebuffers(int n, int[] framebuffers, int offset)
    {
        GLES20.glGenFramebuffers(n, framebuffers, offset);
    }

    @Override
    public void glGenRenderbuffers(int n, int[] renderbuffers, int offset)
    {
        GLES20.glGenRenderbuffers(n, renderbuffers, offset);
    }

    @Override
    public void glGenTextures(int n, int[] textures, int offset)
    {
        GLES20.glGenTextures(n, textures, offset);
    }

    /**
     * Writes the queried value into params at offset; for example, GL_LINK_STATUS gives GL_TRUE or
     * GL_FALSE.
     */
    @Override
    public void glGetProgramiv(int program, int pname, int[] params, int offset)
    {
        GLES20.glGetProgramiv(program, pname, params, offset);
    }

    @Override
    public String glGetProgramInfoLog(int program)
    {
        return GLES20.glGetProgramInfoLog(program);
    }

    @Override
    public void glGetShaderiv(int shader, int pname, int[] params, int offset)
    {
        GLES20.glGetShaderiv(shader, pname, params, offset);
    }

    @Override
    public String glGetShaderInfoLog(int shader)
    {
        return GLES20.glGetShaderInfoLog(shader);
    }

    /**
     * Returns -1 when the program has no active uniform of that name. GL ignores glUniform calls
     * with location -1, so a misspelt name fails without an error.
     */
    @Override
    public int glGetUniformLocation(int program, String name)
    {
        return GLES20.glGetUniformLocation(program, name);
    }

    @Override
    public void glLinkProgram(int program)
    {
        GLES20.glLinkProgram(program);
    }

    @Override
    public void glRenderbufferStorage(int target, int internalformat, int width, int height)
    {
        GLES20.glRenderbufferStorage(target, internalformat, width, height);
    }

    @Override
    public void glShaderSource(int shader, String string)
    {
        GLES20.glShaderSource(shader, string);
    }

    @Override
    public void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels)
    {
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }

    /**
     * GLUtils takes the internal format and type from the bitmap's config, and the texture
     * currently bound to target receives the pixels.
     */
    @Override
    public void glTexImage2D(int target, int level, Bitmap bitmap, int border)
    {
        GLUtils.texImage2D(target, level, bitmap, border);
    }

    @Override
    public void glTexParameteri(int target, int pname, int param)
    {
        GLES20.glTexParameteri(target, pname, param);
    }

    @Override
    public void glUniform1f(int location, float x)
    {
        GLES20.glUniform1f(location, x);
    }

    @Override
    public void glUniform1i(int location, int x)
    {
        GLES20.glUniform1i(location, x);
    }

    @Override
    public void glUniform3f(int location, float x, float y, float z)
    {
        GLES20.glUniform3f(location, x, y, z);
    }

    @Override
    public void glUniform4f(int location, float x, float y, float z, float w)
    {
        GLES20.glUniform4f(location, x, y, z, w);
    }

    /**
     * OpenGL ES 2.0 accepts only false for transpose; value is read as 16 column-major floats per
     * count, starting at offset.
     */
    @Override
    public void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset)
    {
        GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
    }

    @Override
    public void glUseProgram(int program)
    {
        GLES20.glUseProgram(program);
    }

    /**
     * In this int-offset form, the attribute is read from the GL_ARRAY_BUFFER bound at the time of
     * the call, offset bytes into it.
     */
    @Override
    public void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset)
    {
        GLES20.glVertexAttribPointer(index, size, type, normalized, stride, offset);
    }

    @Override
    public void glViewport(int x, int y, int width, int height)
    {
        GLES20.glViewport(x, y, width, height);
    }
}
