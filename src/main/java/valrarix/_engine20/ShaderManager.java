/*
 * Compiles and links programs from two res/raw GLSL sources and keeps them under a chosen name;
 * unload deletes them all and empties the map. Unlike meshes and textures, getProgram never loads
 * anything, so createProgram must run for each name first.
 */
package valrarix._engine20;

import android.content.Context;

import java.util.HashMap;

/** Compiles programs from the app's res/raw GLSL sources and keeps them by name. */
public class ShaderManager
{
    private final Context context;
    private final HashMap<String, ShaderProgram> programs = new HashMap<String, ShaderProgram>();

    ShaderManager(Context context)
    {
        this.context = context;
    }

    public ShaderProgram createProgram(GL20 gl, String name, String vertexRaw, String fragmentRaw)
    {
        ShaderProgram program = new ShaderProgram(gl, Utility.readRawResource(context, vertexRaw),
                Utility.readRawResource(context, fragmentRaw));
        programs.put(name, program);
        return program;
    }

    public ShaderProgram getProgram(String name)
    {
        // An unknown name gives null, and Thing.render would then throw NullPointerException on
        // its first call to the program.
        return programs.get(name);
    }

    public void unload(GL20 gl)
    {
        for (ShaderProgram program : programs.values())
        {
            program.delete(gl);
        }
        programs.clear();
    }
}
