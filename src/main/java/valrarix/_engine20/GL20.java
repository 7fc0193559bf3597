/*
 * Lists the OpenGL ES 2.0 calls available through a GL20 object; FrameBuffer and Mesh take one as
 * an argument and call only these. AndroidGL20 implements it by forwarding to GLES20, so each
 * method follows GLES20's rules. Each acts on the context current on the calling thread; array
 * forms read or write starting at offset, and IntBuffer forms starting at the buffer's position.
 */
package valrarix._engine20;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.IntBuffer;

/**
 * The engine's OpenGL ES 2.0 interface: the GLES20 calls that the engine and its users make, with
 * GLES20's names and arguments.
 */
public interface GL20
{
    void glActiveTexture(int texture);
    void glAttachShader(int program, int shader);
    void glBindAttribLocation(int program, int index, String name);
    void glBindBuffer(int target, int buffer);
    void glBindFramebuffer(int target, int framebuffer);
    void glBindRenderbuffer(int target, int renderbuffer);
    void glBindTexture(int target, int texture);
    void glBlendFunc(int sfactor, int dfactor);
    /**
     * size counts bytes; Mesh passes the float count times 4 and the short count times 2.
     */
    void glBufferData(int target, int size, Buffer data, int usage);
    void glClear(int mask);
    void glCompileShader(int shader);
    int glCreateProgram();
    int glCreateShader(int type);
    void glDeleteBuffers(int n, IntBuffer buffers);
    void glDeleteFramebuffers(int n, int[] framebuffers, int offset);
    void glDeleteProgram(int program);
    void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset);
    void glDeleteShader(int shader);
    void glDeleteTextures(int n, int[] textures, int offset);
    void glDisable(int cap);
    void glDisableVertexAttribArray(int index);
    /**
     * offset counts bytes into the bound GL_ELEMENT_ARRAY_BUFFER; Mesh passes 0, with indices of
     * type GL_UNSIGNED_SHORT.
     */
    void glDrawElements(int mode, int count, int type, int offset);
    void glEnable(int cap);
    void glEnableVertexAttribArray(int index);
    void glFramebufferRenderbuffer(int target, int attachment, int renderbuffertarget, int renderbuffer);
    void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level);
    void glGenBuffers(int n, IntBuffer buffers);
    /**
     * The Gen calls write n new ids; FrameBuffer passes its own arrays with an offset to fill one
     * slot at a time.
     */
    void glGenFramebuffers(int n, int[] framebuffers, int offset);
    void glGenRenderbuffers(int n, int[] renderbuffers, int offset);
    void glGenTextures(int n, int[] textures, int offset);
    void glGetProgramiv(int program, int pname, int[] params, int offset);
    String glGetProgramInfoLog(int program);
    void glGetShaderiv(int shader, int pname, int[] params, int offset);
    String glGetShaderInfoLog(int shader);
    /**
     * Returns -1 for a name that is not an active uniform of the linked program.
     */
    int glGetUniformLocation(int program, String name);
    void glLinkProgram(int program);
    void glRenderbufferStorage(int target, int internalformat, int width, int height);
    void glShaderSource(int shader, String string);
    void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels);
    /** Uploads a bitmap, as android.opengl.GLUtils.texImage2D does. */
    void glTexImage2D(int target, int level, Bitmap bitmap, int border);
    void glTexParameteri(int target, int pname, int param);
    void glUniform1f(int location, float x);
    void glUniform1i(int location, int x);
    void glUniform3f(int location, float x, float y, float z);
    void glUniform4f(int location, float x, float y, float z, float w);
    void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset);
    void glUseProgram(int program);
    /**
     * offset counts bytes into the GL_ARRAY_BUFFER bound when it is called.
     */
    void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset);
    void glViewport(int x, int y, int width, int height);
}
