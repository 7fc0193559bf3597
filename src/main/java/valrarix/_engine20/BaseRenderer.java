/*
 * Base for a renderer that owns a RenderManager and its GL context, tracks the surface size and
 * unloads its mesh, texture and shader managers on destroy. Subclasses draw in onDrawFrame and
 * react in onSizeChanged, which runs only when the width or height really changes.
 */
package valrarix._engine20;

import android.content.Context;

public abstract class BaseRenderer
{
    // Surface metrics
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * Field initializers run in text order before the constructor body. A subclass override of
     * createConfigChooser therefore runs before the subclass's own fields are set.
     */
    private final GL20ConfigChooser configChooser = createConfigChooser();  // Must be done first!

    protected final Context context;  // Must be done second!
    protected final RenderManager rm; // Must be done last, it depends on the fields above

    public BaseRenderer(Context context)
    {
        this.context = context;
        this.rm = new RenderManager(this, context);
        rm.createGLContext();
    }

    public abstract void onDrawFrame();

    public void onPause() {}
    public void onResume() {}
    /**
     * In BaseWallpaperService this runs before the context is unbound, so rm.gl is still usable
     * here.
     */
    public void onDestroy()
    {
        rm.meshManager.unload(rm.gl);
        rm.texManager.unload(rm.gl);
        rm.shaderManager.unload(rm.gl);
    }

    public void onContextChanged()
    {
        rm.createGLContext();
    }
    
    public final void onSurfaceChanged(int width, int height)
    {
        // Example: 1080x1920 sent twice skips the second call, while a rotation to 1920x1080 runs
        // glViewport and onSizeChanged.
        if (width != surfaceWidth || height != surfaceHeight)
        {
            surfaceWidth = width;
            surfaceHeight = height;
            rm.gl.glViewport(0, 0, surfaceWidth, surfaceHeight);

            onSizeChanged();
        }
    }

    protected void onSizeChanged() {}
    public void onOffsetsChanged(float xOffset, float yOffset) {}

    protected GL20ConfigChooser createConfigChooser()
    {
        // Default configuration chooser
        return new GL20ConfigChooser();
    }
    
    public final GL20ConfigChooser getConfigChooser()
    {
        return configChooser;
    }
    
    protected final int surfaceWidth()
    {
        return surfaceWidth;
    }

    protected final int surfaceHeight()
    {
        return surfaceHeight;
    }

    protected final float surfaceAspectRatio()
    {
        // Float division. Before the first onSurfaceChanged both sizes are 0, and this gives NaN.
        return surfaceWidth / (float) surfaceHeight;
    }

    protected final boolean isLandscape()
    {
        return surfaceWidth() > surfaceHeight();
    }

    protected final boolean isPortrait()
    {
        return !isLandscape();
    }
}
