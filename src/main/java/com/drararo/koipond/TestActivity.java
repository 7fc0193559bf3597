package com.drararo.koipond;

import valrarix._engine20.BaseWallpaperRenderer;
import valrarix._engine20.BaseWallpaperTestActivity;

public class TestActivity extends BaseWallpaperTestActivity {

    /**
     * Supplies the renderer for the base test activity.
     */
    @Override
    protected BaseWallpaperRenderer createRenderer() {
        return null;
    }
}
