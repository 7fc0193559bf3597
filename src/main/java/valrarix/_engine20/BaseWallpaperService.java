package valrarix._engine20;

import android.opengl.EGL14;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A single EGL context and one render thread are shared by every engine of the service. Each
 * engine owns only its window surface.
 */
public abstract class BaseWallpaperService<DerivedRenderer extends BaseRenderer> extends WallpaperService
{
    // EGL statics - same for all instances
    private static final EGL10 egl = (EGL10) EGLContext.getEGL();
    /**
     * This is static and is fetched when the class loads, so every instance of the service uses
     * this display.
     */
    private static final EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

    // EGL primaries - allocated in onCreate, released in onDestroy
    private EGLConfig eglConfig;
    private EGLContext eglContext;
        
    // The application renderer
    protected DerivedRenderer renderer;
    
    // Our dedicated OpenGL rendering thread
    private final RenderThread rendererThread = new RenderThread();
    
    /**
     * RenderThread
     * 
     * This thread does the EGL work and the rendering. Lifecycle callbacks
     * from the UI thread are queued as events and run here.
     */
    private class RenderThread extends Thread
    {
        /**
         * The thread starts paused, so run() waits until the first visible or terminate event
         * wakes it.
         */
        private boolean paused = true;
        private boolean terminated = false;        
        private BaseWallpaperEngine currentEngine;
        /**
         * This is a concurrent queue because the UI thread adds to it and the render thread polls
         * it without a lock.
         */
        private final Queue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();

        public RenderThread()
        {
            super("RenderThread");
        }

        // Handle Lifecycle messages from the outside world
        // Queue very quickly so we can get back to the UI thread
        public void onSurfaceCreated(final BaseWallpaperEngine engine)
        {
            final Runnable event = new Runnable()
            {
                @Override
                public void run()
                {
                    // The new surface is not made current here. That only happens when its engine
                    // becomes visible.
                    EGLSurface eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, engine.getSurfaceHolder(), null);
                    GL20ConfigChooser.checkEGLError(egl, "EGL Surface Create");
                    engine.onEGLSurfaceCreated(eglSurface);
                }
            };
            events.add(event);
        }
        
        public void onSurfaceDestroyed(final BaseWallpaperEngine engine)
        {
            final Runnable event = new Runnable()
            {
                @Override
                public void run()
                {
                    // If this was the current engine, currentEngine still points to it and its
                    // surface becomes EGL_NO_SURFACE, so drawing stops until another visible event
                    // arrives.
                    egl.eglDestroySurface(eglDisplay, engine.getEGLSurface());
                    GL20ConfigChooser.checkEGLError(egl, "EGL Surface Destroy");
                    engine.onEGLSurfaceDestroyed();
                }
            };
            events.add(event);        
        }
        
        public void onSurfaceChanged(final int width, final int height)
        {
            final Runnable event = new Runnable()
            {
                @Override
                public void run()
                {
                    // This is deferred to the render thread because BaseRenderer.onSurfaceChanged
                    // issues GL calls.
                    renderer.onSurfaceChanged(width, height);                
                }
            };
            events.add(event);        
        }

        public void onVisibilityChanged(final boolean visible, final BaseWallpaperEngine engine)
        {
            final Runnable event = new Runnable()
            {
                @Override
                public void run()
                {
                    // The visibility of the current engine decides whether to pause or resume.
                    if (visible)
                    {
                        // Switching engines, for example from preview to home screen, rebinds the
                        // shared context to the new engine's surface, and so does a surface that
                        // was created again since it was bound.
                        if (engine != currentEngine || !engine.getEGLSurface().equals(egl.eglGetCurrentSurface(EGL10.EGL_DRAW)))
                        {
                            EGLSurface eglSurface = engine.getEGLSurface();
                            egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
                            GL20ConfigChooser.checkEGLError(egl, "EGL Surface Current");

                            // Inform the renderer so it can reload context-dependent data if necessary.
                            if (currentEngine == null)
                            {
                                // This runs only on the first binding. The context survives later
                                // switches, so GL data loaded earlier stays valid.
                                renderer.onContextChanged();
                            }

                            currentEngine = engine;
                        }

                        if (paused)
                        {
                            paused = false;
                            renderer.onResume();
                        }
                    }
                    else
                    {
                        // Only the current engine can pause rendering, so a background engine
                        // going invisible never stops the visible one.
                        if (engine == currentEngine && !paused)
                        {
                            paused = true;
                            renderer.onPause();
                        }
                    }                             
                }
            };
            events.add(event);
            
            // Awaken the render thread
            if (visible)
            {
                // Only a visible event wakes the thread. While paused, an invisible event waits in
                // the queue until the next wake-up.
                synchronized (this)
                {
                    notifyAll();
                }
            }
        }
        
        @Override
        public void run()
        {            
            while (!terminated)
            {
                if (paused)
                {
                    try
                    {                            
                        synchronized (this)
                        {
                            // This blocks until a visible or terminate event notifies it. An event
                            // queued before the wait began would notify no one, so it is not
                            // waited for. An interrupt just continues the loop.
                            if (events.isEmpty())
                            {
                                wait();
                            }
                        }
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
                
                // Handle all pending events in our customized queue
                while (true)
                {
                    // All pending events are drained before drawing, so state changes apply to
                    // this frame.
                    Runnable event = events.poll();
                    if (event == null)
                    {
                        break;
                    }
                    
                    event.run();
                }

                // Draw the frame to the current EGLSurface
                EGLSurface eglSurface;
                if (currentEngine != null)
                {
                    eglSurface = currentEngine.getEGLSurface();
                }
                else
                {
                    eglSurface = EGL10.EGL_NO_SURFACE;
                }
                
                // A frame is drawn only when the thread is resumed and the current engine has a
                // live surface.
                if (!paused && EGL10.EGL_NO_SURFACE != eglSurface)
                {
                    renderer.onDrawFrame();
                    egl.eglSwapBuffers(eglDisplay, eglSurface);
                }
            }
        }
        
        public void terminate()
        {
            final Runnable event = new Runnable()
            {
                @Override
                public void run()
                {
                    // This runs on the render thread itself, so the loop ends after the current
                    // pass. The context is unbound here, as a binding lives on with its thread, and
                    // a context still bound is never freed.
                    terminated = true;
                    renderer.onDestroy();
                    egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                }
            };
            events.add(event);
            
            // Wake up the render thread so it can die appropriately
            try
            {
                synchronized (this)
                {
                    notifyAll();
                }
                // join blocks the caller until run() has returned.
                join();
            }
            catch (InterruptedException e)
            {
            }
        }
    }
    
    public BaseWallpaperService()
    {
        log("BaseWallpaperService.BaseWallpaperService()");
    }

    @Override
    public void onCreate()
    {
        log("BaseWallpaperService.onCreate()");
        super.onCreate();

        // Set up the EGL display, config and context once for the lifetime of the service
        {
            if (egl == null)
            {
                throw new RuntimeException("Invalid EGL handle");
            }
            if (eglDisplay == null || EGL10.EGL_NO_DISPLAY == eglDisplay)
            {
                throw new RuntimeException("Invalid EGL display");
            }
            // eglInitialize writes the EGL major and minor version into this array.
            final int[] versionEGL = { 0, 0 };
            egl.eglInitialize(eglDisplay, versionEGL);
            GL20ConfigChooser.checkEGLError(egl, "EGL Initialize");
            
            // The renderer must exist here because its config chooser picks eglConfig. No EGL
            // context exists yet while its constructor runs.
            renderer = createRenderer();
            
            GL20ConfigChooser eglConfigChooser = renderer.getConfigChooser();
            eglConfig = eglConfigChooser.chooseConfig(egl, eglDisplay);
            GL20ConfigChooser.checkEGLError(egl, "EGL Choose Config");

            // This requests an OpenGL ES 2.0 context.
            final int[] CONTEXT_ATTRIBUTE_LIST = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
            // EGL_NO_CONTEXT means this context shares objects with no other context.
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, CONTEXT_ATTRIBUTE_LIST);
            GL20ConfigChooser.checkEGLError(egl, "EGL Context Create");
        }      
        
        // Launch the render thread
        rendererThread.start();
    }

    @Override
    public void onDestroy()
    {
        log("BaseWallpaperService.onDestroy()");
        
        // terminate blocks until the RenderThread has finished, so the EGL handles
        // can be released safely afterwards.
        rendererThread.terminate();   
        
        // Unbind on this thread and destroy the EGLContext; the render thread has unbound it there.
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        GL20ConfigChooser.checkEGLError(egl, "EGL Context Destroy - Unbind");
        egl.eglDestroyContext(eglDisplay, eglContext);
        GL20ConfigChooser.checkEGLError(egl, "EGL Context Destroy");
        
        egl.eglTerminate(eglDisplay);
        GL20ConfigChooser.checkEGLError(egl, "EGL Terminate");
        
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine()
    {
        return new BaseWallpaperEngine();
    }

    /**
     * The engine forwards surface, size and visibility events to the render thread. All its EGL
     * work happens there.
     */
    public class BaseWallpaperEngine extends Engine
    {
        // Current EGL surface - created and destroyed on the render thread
        private EGLSurface eglSurface = EGL10.EGL_NO_SURFACE;

        protected BaseWallpaperEngine()
        {
            super();
        }

        // Queue a Surface creation request for the OpenGL render thread
        @Override
        public void onSurfaceCreated(final SurfaceHolder holder)
        {
            log("BaseWallpaperEngine.onSurfaceCreated()");
            super.onSurfaceCreated(holder);            
            rendererThread.onSurfaceCreated(this);
        }

        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder)
        {
            log("BaseWallpaperEngine.onSurfaceDestroyed()");
            // Only a request is queued here. The EGL surface is destroyed later on the render
            // thread.
            rendererThread.onSurfaceDestroyed(this);
            super.onSurfaceDestroyed(holder);
        }

        // These callbacks are called on the RenderThread.
        public final void onEGLSurfaceCreated(EGLSurface eglSurface)
        {
            this.eglSurface = eglSurface;
        }

        public final void onEGLSurfaceDestroyed()
        {
            this.eglSurface = EGL10.EGL_NO_SURFACE;            
        }
        
        // Just defer call to render thread.
        // It manages the pause/resume state.
        @Override
        public void onVisibilityChanged(final boolean visible)
        {
            super.onVisibilityChanged(visible);
            log("BaseWallpaperEngine.onVisibilityChanged( " + (visible ? "true" : "false") + " )");
            rendererThread.onVisibilityChanged(visible, this);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            log(String.format("BaseWallpaperEngine.onSurfaceChanged( %d, %d )", width, height));
            
            // Inform the RenderThread
            rendererThread.onSurfaceChanged(width, height);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
        {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            
            // Preview instances ignore home-screen scroll offsets.
            if (!isPreview())
            {
                // This call runs on the UI thread, not the render thread.
                renderer.onOffsetsChanged(xOffset, yOffset);
            }
        }
        
        public final EGLSurface getEGLSurface()
        {
            return eglSurface;
        }
    }
    
    /**
     * This is called once from onCreate, after eglInitialize and before the EGL context exists.
     */
    protected abstract DerivedRenderer createRenderer();
    
    /**
     * Messages are discarded, but callers still build their strings, such as the String.format in
     * onSurfaceChanged.
     */
    private static void log(String message)
    {
    }
}
