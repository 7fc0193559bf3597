/*
 * Runs a renderer inside an ordinary activity. onCreate asks the subclass for a BaseRenderer, sets
 * up the layout's GLSurfaceView for ES 2.0 with the renderer's config chooser, and adapts the
 * view's callbacks to the renderer's onSurfaceChanged, onContextChanged and onDrawFrame. Pause and
 * resume go to the view first and the renderer second.
 */
package valrarix._engine20;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import com.drararo.koipond.R;

/**
 * Runs a renderer in the GL view of an activity, called in the same order as the wallpaper service.
 */
public abstract class BaseWallpaperTestActivity extends Activity
{
    private GLSurfaceView view;
    private BaseRenderer renderer;

    protected abstract BaseRenderer createRenderer();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testactivitylayout);
        renderer = createRenderer();

        view = findViewById(R.id.gamesurfaceview);
        // GLSurfaceView needs the client version and config chooser set before setRenderer, which
        // starts its GL thread.
        view.setEGLContextClientVersion(2);
        view.setEGLConfigChooser(renderer.getConfigChooser());
        view.setRenderer(new GLSurfaceView.Renderer()
        {
            // Set on the GL thread when a surface is created, which means a new EGL context, and
            // cleared at the next size change, so onContextChanged runs once per context.
            private boolean newContext;

            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
                newContext = true;
            }

            public void onSurfaceChanged(GL10 gl, int width, int height)
            {
                // Size before context, as the wallpaper service does
                renderer.onSurfaceChanged(width, height);
                if (newContext)
                {
                    newContext = false;
                    renderer.onContextChanged();
                }
            }

            public void onDrawFrame(GL10 gl)
            {
                renderer.onDrawFrame();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        view.onPause();
        renderer.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        view.onResume();
        renderer.onResume();
    }

    /**
     * The paused view has released its context, and GL objects with it; this ends the renderer's
     * own threads.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        renderer.onDestroy();
    }
}
