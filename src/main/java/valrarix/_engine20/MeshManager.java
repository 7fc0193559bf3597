/*
 * Caches meshes by name, each built from the text of a res/raw resource. getMeshByName returns the
 * cached mesh or loads it through createMeshFromFile. unload deletes every cached mesh's GL
 * objects and empties the map, so later lookups load afresh.
 */
package valrarix._engine20;

import android.content.Context;

import java.util.HashMap;

/** Loads meshes from the app's res/raw mesh files and keeps them by name. */
public class MeshManager
{
    private final Context context;
    private final HashMap<String, Mesh> meshes = new HashMap<String, Mesh>();

    MeshManager(Context context)
    {
        this.context = context;
    }

    public Mesh createMeshFromFile(GL20 gl, String name)
    {
        Mesh mesh = new Mesh(gl, Utility.readRawResource(context, name));
        meshes.put(name, mesh);
        return mesh;
    }

    /**
     * A mesh that was not precached is loaded on its first use.
     */
    public Mesh getMeshByName(GL20 gl, String name)
    {
        Mesh mesh = meshes.get(name);
        return mesh != null ? mesh : createMeshFromFile(gl, name);
    }

    public void unload(GL20 gl)
    {
        for (Mesh mesh : meshes.values())
        {
            mesh.delete(gl);
        }
        meshes.clear();
    }
}
