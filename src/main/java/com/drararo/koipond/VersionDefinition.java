/*
 * Holds package-private constants. SHARED_PREFS_NAME is the file that WallpaperSettings binds its
 * screen to and also reads back.
 */
package com.drararo.koipond;

// Project-wide version constants.
public class VersionDefinition
{
    static final boolean IS_FREE_VERSION = false;
    static final String  PACKAGE_NAME = "valrarix.koipond";
    static final String  FULL_VERSION_PACKAGE = "valrarix.koipond";
    static final String  TAG = "KoiPond";
    static final String  SHARED_PREFS_NAME = "WallpaperPrefs";
}
