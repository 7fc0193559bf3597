/*
 * Uploads PNG assets to GL textures and keeps their ids by name. bindTextureID is the path used
 * for drawing. A cached name is bound; an unknown one is decoded, uploaded and left bound by
 * loadTextureFromPath. Either way the texture is bound on the active unit when it returns. unload
 * deletes all ids and empties the map.
 */
package valrarix._engine20;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads textures from the app's assets, <name>.png, and keeps their GL ids by name. Names such as
 * the background "default" can be no resource names, so textures are found by path.
 */
public class TextureManager
{
    private final Context context;
    private final HashMap<String, Integer> textures = new HashMap<String, Integer>();

    TextureManager(Context context)
    {
        this.context = context;
    }

    /**
     * Uploads the image to a new texture, which stays bound.
     */
    public int loadTextureFromPath(GL20 gl, String name)
    {
        Bitmap bitmap;
        // try-with-resources closes the stream whether decoding succeeds or not. A missing asset
        // fails here with IOException, which is rethrown with the texture's name.
        try (InputStream in = context.getAssets().open(name + ".png"))
        {
            bitmap = BitmapFactory.decodeStream(in);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot read texture " + name, e);
        }

        int id = newTexture(gl);
        // glTexImage2D copies the pixels into GL, so the bitmap can be recycled right after the
        // upload.
        gl.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();

        textures.put(name, id);
        return id;
    }

    /**
     * A new bound 2D texture, filtered linearly and clamped at its edges.
     */
    static int newTexture(GL20 gl)
    {
        // Linear filtering without mipmaps needs only level 0, so one upload makes the texture
        // complete. Clamping keeps edge texels from blending with the opposite edge.
        int[] id = new int[1];
        gl.glGenTextures(1, id, 0);
        gl.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
        gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return id[0];
    }

    /**
     * A texture that was not precached is loaded on its first use.
     */
    public void bindTextureID(GL20 gl, String name)
    {
        Integer id = textures.get(name);
        if (id == null)
        {
            loadTextureFromPath(gl, name);
        }
        else
        {
            gl.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        }
    }

    public void unload(GL20 gl)
    {
        for (int id : textures.values())
        {
            gl.glDeleteTextures(1, new int[] { id }, 0);
        }
        textures.clear();
    }
}
