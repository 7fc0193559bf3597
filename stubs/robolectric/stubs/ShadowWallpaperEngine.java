package stubs;

import android.service.wallpaper.WallpaperService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the wallpaper system's attach: under Robolectric, IWallpaperService.attach fails,
 * so Engine.isPreview() would throw on an engine that nobody attached. This shadow answers it:
 * false unless the start or a test says the engine is a preview.
 */
@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperEngine
{
    private boolean preview;

    public void setPreview(boolean preview)
    {
        this.preview = preview;
    }

    @Implementation
    protected boolean isPreview()
    {
        return preview;
    }
}
