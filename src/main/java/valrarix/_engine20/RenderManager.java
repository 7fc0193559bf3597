/*
 * Gathers what a draw needs into one object: the three resource managers, the GL interface and the
 * model, camera and projection matrices. Callers pick a program with bind, fill the matrices, then
 * call render, which uploads all three matrices to that program and draws the mesh.
 * bindFrameBuffer chooses where the drawing goes. gl stays null until createGLContext, so that
 * call must come before any bind or draw.
 */
package valrarix._engine20;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Holds the GL interface, the shader, mesh and texture managers and the model, camera and
 * projection matrices, and draws meshes with the bound program.
 */
public class RenderManager
{
    public GL20 gl;
    public final MeshManager meshManager;
    public final TextureManager texManager;
    public final ShaderManager shaderManager;

    /**
     * The matrices are shared by every draw and uploaded anew by each render, so a caller must
     * reset matModel for each thing, as Thing.render does.
     */
    public final Matrix4 matModel = new Matrix4();
    public final Matrix4 matCamera = new Matrix4();
    public final Matrix4 matProject = new Matrix4();

    private final BaseRenderer renderer;
    private ShaderProgram program;

    public RenderManager(BaseRenderer renderer, Context context)
    {
        this.renderer = renderer;
        meshManager = new MeshManager(context);
        texManager = new TextureManager(context);
        shaderManager = new ShaderManager(context);
    }

    public void createGLContext()
    {
        gl = new AndroidGL20();
    }

    /**
     * Uses the program. Attribute arrays that the last program enabled are disabled, so that each
     * draw reads only the buffers set for it.
     */
    public void bind(ShaderProgram program)
    {
        this.program = program;
        for (int slot = 0; slot < ShaderProgram.ATTRIBUTE_SLOTS; slot++)
        {
            gl.glDisableVertexAttribArray(slot);
        }
        program.use(gl);
    }

    public ShaderProgram program()
    {
        return program;
    }

    public void bindTransforms()
    {
        program.setUniform(gl, ShaderProgram.MODEL, matModel);
        program.setUniform(gl, ShaderProgram.CAMERA, matCamera);
        program.setUniform(gl, ShaderProgram.PROJECTION, matProject);
    }

    public void render(Mesh mesh)
    {
        // Transforms go first because the program must hold them before the mesh issues its draw.
        bindTransforms();
        mesh.draw(gl, program);
    }

    /**
     * Draws into the frame buffer from now on, or into the surface for null. The viewport follows.
     */
    public void bindFrameBuffer(FrameBuffer frameBuffer)
    {
        if (frameBuffer != null)
        {
            frameBuffer.bind(gl);
        }
        else
        {
            gl.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            gl.glViewport(0, 0, renderer.surfaceWidth(), renderer.surfaceHeight());
        }
    }
}
