/*
 * A scene object that a ThingManager updates and renders each frame. update advances its clock,
 * its animation and its position. render binds the named program, texture and mesh through the
 * RenderManager and builds the model matrix. It then lets a subclass add uniforms through
 * renderAdditions before the draw.
 */
package valrarix._engine20;

/**
 * A thing in a scene: placed by its origin, angles and scale, moved by its velocity, and drawn with
 * the mesh, texture and shader that it names. Its manager drops it after delete().
 */
public class Thing
{
    public String meshName;
    public String texName;
    public String shaderName;
    public String targetName;

    public final Vector3 origin = new Vector3();
    public final Vector3 scale = new Vector3(1.0f, 1.0f, 1.0f);
    // Null for things that do not move
    public Vector3 velocity;
    public final AxisAngle angles = new AxisAngle();
    public AnimPlayer anim;
    // Seconds since the thing was made
    public float sTimeElapsed;
    public ThingManager owner;

    boolean deleted;

    public void update(float elapsedTime)
    {
        // Position moves by velocity times seconds: a velocity of (2, 0, -1) over 0.5 s adds (1,
        // 0, -0.5).
        sTimeElapsed += elapsedTime;
        if (anim != null)
        {
            anim.update(elapsedTime);
        }
        if (velocity != null)
        {
            origin.x += velocity.x * elapsedTime;
            origin.y += velocity.y * elapsedTime;
            origin.z += velocity.z * elapsedTime;
        }
    }

    public void delete()
    {
        deleted = true;
    }

    public void render(RenderManager rm)
    {
        ShaderProgram prog = rm.shaderManager.getProgram(shaderName);
        // bind comes first since it makes the program current; the sampler write and all uniforms
        // after it go to that program.
        rm.bind(prog);
        prog.setSample(rm.gl, 11, 0); // diffuse sampler
        rm.texManager.bindTextureID(rm.gl, texName);

        // Rebuilt from identity each time, since the matrix is shared by every thing the
        // RenderManager draws.
        rm.matModel.setIdentity();
        rm.matModel.translate(origin.x, origin.y, origin.z);
        rm.matModel.rotate(angles.a, angles.x, angles.y, angles.z);
        rm.matModel.scale(scale.x, scale.y, scale.z);

        renderAdditions(rm, prog);

        Mesh mesh = rm.meshManager.getMeshByName(rm.gl, meshName);
        mesh.setFrame(anim != null ? anim.getFrame() : 0);
        rm.render(mesh);
    }

    /**
     * Sets what a kind of thing adds to the program, after the model matrix and before the draw.
     */
    protected void renderAdditions(RenderManager rm, ShaderProgram prog)
    {
    }
}
