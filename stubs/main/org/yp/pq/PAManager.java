package org.yp.pq;

import android.content.Context;

/** Stand-in for the ad SDK's push-message manager that WallpaperSettings calls: an ad service is not rebuilt, it receives nothing. */
public class PAManager
{
    public static void receiveMessage(Context context)
    {
    }
}
