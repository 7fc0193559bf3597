/*
 * Answers the EGL10 calls the app makes from a config table, a handle counter and per-thread maps,
 * without checking handles or reporting errors as EGL does.
 */
package com.google.android.gles_jni;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for the GPU's EGL (a device), ahead of android-all on the class path, so that
 * EGLContext.getEGL() hands it out. It offers two OpenGL ES 2.0 window configs, hands out
 * handles, and counts the frames swapped; a swap waits one 60 Hz frame as a display would. As in
 * EGL, a context and surface are current per thread, a swap needs its surface current on the
 * calling thread, a thread that ends keeps its binding, and a context destroyed while current
 * lives on until it is unbound.
 */
public class EGLImpl implements EGL10
{
    // Attribute name, value pairs of each config
    private static final int[][] CONFIGS =
    {
        { EGL_RED_SIZE, 5, EGL_GREEN_SIZE, 6, EGL_BLUE_SIZE, 5, EGL_ALPHA_SIZE, 0, EGL_DEPTH_SIZE, 16, EGL_STENCIL_SIZE, 0, EGL_RENDERABLE_TYPE, 4, EGL_SURFACE_TYPE, EGL_WINDOW_BIT },
        { EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8, EGL_DEPTH_SIZE, 24, EGL_STENCIL_SIZE, 8, EGL_RENDERABLE_TYPE, 4, EGL_SURFACE_TYPE, EGL_WINDOW_BIT },
    };

    private long handles;
    private volatile int framesSwapped;
    // The context and draw surface bound on each thread
    private final Map<Thread, EGLContext> currentContexts = new HashMap<Thread, EGLContext>();
    private final Map<Thread, EGLSurface> currentSurfaces = new HashMap<Thread, EGLSurface>();
    // Contexts created and not destroyed
    private final Set<EGLContext> contexts = new HashSet<EGLContext>();

    /** The number of frames swapped to a window surface so far. */
    public int framesSwapped()
    {
        return framesSwapped;
    }

    /** The number of contexts not yet freed: not destroyed, or still current on some thread. */
    public synchronized int liveContexts()
    {
        Set<EGLContext> live = new HashSet<EGLContext>(contexts);
        live.addAll(currentContexts.values());
        return live.size();
    }

    private static int attribute(int config, int name)
    {
        for (int i = 0; i < CONFIGS[config].length; i += 2)
        {
            if (CONFIGS[config][i] == name)
            {
                return CONFIGS[config][i + 1];
            }
        }
        return 0;
    }

    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig)
    {
        int found = 0;
        for (int config = 0; config < CONFIGS.length; config++)
        {
            boolean matches = true;
            // Matches come back in table order, not sorted as EGL sorts them, and an attribute a
            // row lacks counts as 0.
            for (int i = 0; attribList[i] != EGL_NONE; i += 2)
            {
                int have = attribute(config, attribList[i]);
                int want = attribList[i + 1];
                // Type bits must all be offered; sizes are minimums.
                boolean bits = attribList[i] == EGL_RENDERABLE_TYPE || attribList[i] == EGL_SURFACE_TYPE;
                matches &= bits ? (have & want) == want : have >= want;
            }
            if (matches)
            {
                if (configs != null && found < configSize)
                {
                    configs[found] = new EGLConfigImpl(config);
                }
                found++;
            }
        }
        numConfig[0] = configs == null ? found : Math.min(found, configSize);
        return true;
    }

    @Override
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value)
    {
        value[0] = attribute((int) ((EGLConfigImpl) config).get(), attribute);
        return true;
    }

    @Override
    public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList)
    {
        // The share context and attribute list, with any client version in it, are ignored.
        EGLContext context = new EGLContextImpl(++handles);
        contexts.add(context);
        return context;
    }

    @Override
    public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList)
    {
        return new EGLSurfaceImpl(++handles);
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay)
    {
        return new EGLDisplayImpl(1);
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor)
    {
        if (majorMinor != null)
        {
            majorMinor[0] = 1;
            majorMinor[1] = 4;
        }
        return true;
    }

    @Override
    public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context)
    {
        if (context == EGL_NO_CONTEXT)
        {
            // Unlike EGL, unbinding ignores the surfaces passed, and binding neither checks the
            // handles nor refuses a context current on another thread.
            currentContexts.remove(Thread.currentThread());
            currentSurfaces.remove(Thread.currentThread());
        }
        else
        {
            currentContexts.put(Thread.currentThread(), context);
            currentSurfaces.put(Thread.currentThread(), draw);
        }
        return true;
    }

    @Override
    public synchronized EGLSurface eglGetCurrentSurface(int readdraw)
    {
        return currentSurfaces.getOrDefault(Thread.currentThread(), EGL_NO_SURFACE);
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface)
    {
        if (!surface.equals(eglGetCurrentSurface(EGL_DRAW)))
        {
            return false;
        }
        framesSwapped++;
        try
        {
            Thread.sleep(16);
        }
        catch (InterruptedException e)
        {
        }
        return true;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface)
    {
        // Frees nothing and leaves the surface usable, unlike EGL.
        return true;
    }

    @Override
    public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context)
    {
        contexts.remove(context);
        return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display)
    {
        return true;
    }

    @Override
    public int eglGetError()
    {
        // Always success, where EGL reports the last call's error.
        return EGL_SUCCESS;
    }

    // Nothing in the app or android.opengl.GLSurfaceView calls the rest.
    @Override
    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public EGLContext eglGetCurrentContext()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public EGLDisplay eglGetCurrentDisplay()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String eglQueryString(EGLDisplay display, int name)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eglReleaseThread()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eglWaitGL()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean eglWaitNative(int engine, Object bindTarget)
    {
        throw new UnsupportedOperationException();
    }
}
