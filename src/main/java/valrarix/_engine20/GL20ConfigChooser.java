/*
 * Chooses the EGL config for a GLSurfaceView with two eglChooseConfig passes: one counts the
 * configs matching the fixed attribute list, the other fetches them. It then scans the results for
 * exact 5-6-5 colour sizes. With no matching config it throws rather than return null; with
 * matches but none exact, it falls back to the first.
 */
package valrarix._engine20;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2.0 window config with RGB 565 colour and a depth buffer, taking the first
 * that matches the colour sizes exactly, as a wallpaper needs no more.
 */
public class GL20ConfigChooser implements GLSurfaceView.EGLConfigChooser
{
    /**
     * Pairs of EGL attribute and value, ended by EGL_NONE; eglChooseConfig treats the sizes as
     * minimums, so the results are filtered again.
     */
    private static final int[] ATTRIBUTES =
    {
        EGL10.EGL_RED_SIZE, 5,
        EGL10.EGL_GREEN_SIZE, 6,
        EGL10.EGL_BLUE_SIZE, 5,
        EGL10.EGL_DEPTH_SIZE, 16,
        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
        EGL10.EGL_NONE
    };

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
    {
        // The first call only counts the matching configs.
        int[] count = new int[1];
        egl.eglChooseConfig(display, ATTRIBUTES, null, 0, count);
        if (count[0] <= 0)
        {
            throw new IllegalArgumentException("No OpenGL ES 2.0 config");
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, ATTRIBUTES, configs, configs.length, count);

        // eglChooseConfig sorts deeper colour first, so the exact sizes are looked for.
        for (EGLConfig config : configs)
        {
            if (attribute(egl, display, config, EGL10.EGL_RED_SIZE) == 5
                    && attribute(egl, display, config, EGL10.EGL_GREEN_SIZE) == 6
                    && attribute(egl, display, config, EGL10.EGL_BLUE_SIZE) == 5)
            {
                return config;
            }
        }
        // Reached when no match is exactly 5-6-5, for example when only 8-8-8 configs exist; the
        // first in eglChooseConfig's order is taken.
        return configs[0];
    }

    /**
     * Reads one attribute of a config; if the query fails, the fresh array keeps 0.
     */
    private static int attribute(EGL10 egl, EGLDisplay display, EGLConfig config, int name)
    {
        int[] value = new int[1];
        egl.eglGetConfigAttrib(display, config, name, value);
        return value[0];
    }

    /**
     * Logs the last EGL error, if any, with where it happened.
     */
    public static void checkEGLError(EGL10 egl, String where)
    {
        int error = egl.eglGetError();
        if (error != EGL10.EGL_SUCCESS)
        {
            Log.e("GL20ConfigChooser", where + ": EGL error 0x" + Integer.toHexString(error));
        }
    }
}
