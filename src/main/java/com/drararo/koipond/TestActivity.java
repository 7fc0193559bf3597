/*
 * Supplies an IsolatedRenderer as the renderer for the base wallpaper test activity.
 */
package com.drararo.koipond;

import valrarix._engine20.BaseRenderer;
import valrarix._engine20.BaseWallpaperTestActivity;

public class TestActivity extends BaseWallpaperTestActivity {

    @Override
    protected BaseRenderer createRenderer() {
        return new IsolatedRenderer(this);
    }
}
