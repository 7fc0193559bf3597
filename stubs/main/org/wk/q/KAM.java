package org.wk.q;

import android.content.Context;

/** Stand-in for the ad SDK call that WallpaperSettings makes to show an ad: an ad service is not rebuilt, it shows nothing. */
public class KAM
{
    public static void showKuzai(Context context)
    {
    }
}
