/*
 * Creates a GL frame buffer of fixed size with up to three attachments. Colour and depth are each
 * a texture or a render buffer, as their target says; stencil is a render buffer when a format is
 * given. The constructor binds the frame buffer only while attaching, then restores framebuffer 0.
 * bind makes it the render target with a matching viewport, and destroy deletes it along with
 * whatever each attachment created.
 */
package valrarix._engine20;

import android.opengl.GLES20;

/**
 * An off-screen frame buffer. Each attachment is a texture or a render buffer, by its target; the
 * colour texture can then be sampled.
 */
public class FrameBuffer
{
    private final int width;
    private final int height;
    private final int[] frameBufferId = new int[1];
    // Colour, depth and stencil attachments: target and GL id, a target of 0 for none
    private final int[] targets = new int[3];
    private final int[] ids = new int[3];

    /**
     * stencilFormat is the format of a stencil render buffer, or 0 for none.
     */
    public FrameBuffer(GL20 gl, int width, int height, int colorTarget, int colorFormat, int depthTarget,
            int depthFormat, int stencilFormat)
    {
        this.width = width;
        this.height = height;

        gl.glGenFramebuffers(1, frameBufferId, 0);
        gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        attach(gl, 0, GLES20.GL_COLOR_ATTACHMENT0, colorTarget, colorFormat);
        attach(gl, 1, GLES20.GL_DEPTH_ATTACHMENT, depthTarget, depthFormat);
        attach(gl, 2, GLES20.GL_STENCIL_ATTACHMENT, stencilFormat != 0 ? GLES20.GL_RENDERBUFFER : 0, stencilFormat);
        gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Any target other than GL_TEXTURE_2D or GL_RENDERBUFFER leaves the slot empty with id 0, and
     * the recorded target lets destroy skip it.
     */
    private void attach(GL20 gl, int index, int attachment, int target, int format)
    {
        targets[index] = target;
        if (target == GLES20.GL_TEXTURE_2D)
        {
            ids[index] = TextureManager.newTexture(gl);
            // Null pixels allocate width by height storage with no data; format serves as both the
            // internal and the pixel format, which ES 2.0 requires to match.
            gl.glTexImage2D(target, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, null);
            gl.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, attachment, target, ids[index], 0);
            gl.glBindTexture(target, 0);
        }
        else if (target == GLES20.GL_RENDERBUFFER)
        {
            gl.glGenRenderbuffers(1, ids, index);
            gl.glBindRenderbuffer(target, ids[index]);
            gl.glRenderbufferStorage(target, format, width, height);
            gl.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, attachment, target, ids[index]);
            gl.glBindRenderbuffer(target, 0);
        }
    }

    /**
     * Nothing here rebinds framebuffer 0 or restores the screen's viewport afterwards.
     */
    void bind(GL20 gl)
    {
        gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId[0]);
        gl.glViewport(0, 0, width, height);
    }

    /**
     * 0 when the colour target was not a texture.
     */
    public int getColorTexture()
    {
        return ids[0];
    }

    public void destroy(GL20 gl)
    {
        gl.glDeleteFramebuffers(1, frameBufferId, 0);
        for (int index = 0; index < ids.length; index++)
        {
            if (targets[index] == GLES20.GL_TEXTURE_2D)
            {
                gl.glDeleteTextures(1, ids, index);
            }
            else if (targets[index] == GLES20.GL_RENDERBUFFER)
            {
                gl.glDeleteRenderbuffers(1, ids, index);
            }
        }
    }
}
