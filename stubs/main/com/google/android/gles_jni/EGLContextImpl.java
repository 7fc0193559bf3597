/*
 * Unlike the platform class, getGL always returns null.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the platform's EGL context handle, ahead of android-all on the class path: the
 * real one loads the native GLImpl when EGL10's constants are built. GLES 2.0 calls go through
 * android.opengl.GLES20, so there is no GL object to hand out.
 */
public class EGLContextImpl extends EGLContext
{
    long mEGLContext;

    public EGLContextImpl(long ctx)
    {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL()
    {
        return null;
    }
}
