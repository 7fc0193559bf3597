package org.mm.a;

import android.content.Context;

/** Stand-in for the ad SDK's media manager that WallpaperSettings starts: an ad service is not rebuilt, it shows nothing. */
public class MediaManager
{
    public static void start(Context context)
    {
    }
}
