/*
 * Drives the wallpaper engine through the calls a device makes: create, surface, size, visibility,
 * touches, a home-screen scroll, hiding and teardown. It then builds each screen. Between steps it
 * sleeps so the render thread can draw. It prints frame counts from the EGL object's framesSwapped
 * counter, along with counts read by reflection from the renderer's private thing managers.
 * Nothing is asserted.
 */
package com.drararo.koipond;

import static valrarix._engine20.RecordingGL.field;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrarix._engine20.ThingManager;

/**
 * The start: does the system's part, as a device would, and prints what came back. Not a test;
 * the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void start() throws Exception
    {
        WallpaperService service = Robolectric.setupService(WallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The surface exists and has a size before it becomes visible, the order in which a device
        // reports them.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 1080, 1920);
        engine.onVisibilityChanged(true);
        Thread.sleep(2000);
        System.out.println("Wallpaper visible for 2 s: " + frames() + " frames drawn");

        // field reads private fields by name, so renaming them in the renderer breaks these lines.
        IsolatedRenderer renderer = (IsolatedRenderer) field(service, "renderer");
        ThingManager pond = (ThingManager) field(renderer, "_thingsUnderwater");
        ThingManager floating = (ThingManager) field(renderer, "_thingsFloating");
        System.out.println("Koi: " + pond.countByTargetname("koi") + ", lily pads: " + floating.count());

        // Well past the start, so the first tap pairs with no earlier one
        long now = SystemClock.uptimeMillis() + 10000;
        // Two taps 100 ms apart at the centre of the 1080 by 1920 surface make the double tap. The
        // move after the second press drags 60 by 40 pixels.
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 540, 960, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 540, 960, 0));
        engine.onTouchEvent(MotionEvent.obtain(now + 100, now + 100, MotionEvent.ACTION_DOWN, 540, 960, 0));
        engine.onTouchEvent(MotionEvent.obtain(now + 100, now + 150, MotionEvent.ACTION_MOVE, 600, 1000, 0));
        System.out.println("Touched, double tapped and moved: food pellets " + pond.countByTargetname("food"));
        // The arguments go x offset, y offset, x step, y step, x pixels, y pixels. Offset 1.0 at
        // step 0.25 is the last of five screens, and -1080 shifts the image by one screen width.
        engine.onOffsetsChanged(1.0f, 0, 0.25f, 0, -1080, 0);
        Thread.sleep(2000);
        System.out.println("Scrolled to the right home screen; food pellets left after 2 s: " + pond.countByTargetname("food"));

        engine.onVisibilityChanged(false);
        // The 200 ms pause lets a frame already under way finish before the count is taken, so
        // only frames after hiding show in the difference.
        Thread.sleep(200);
        int hiddenFrames = frames();
        Thread.sleep(500);
        System.out.println("Hidden: " + (frames() - hiddenFrames) + " frames drawn in 0.5 s");
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();
        System.out.println("Destroyed: " + frames() + " frames in all");

        print(Robolectric.buildActivity(WallpaperSettings.class).setup().get());
        print(Robolectric.buildActivity(HowToActivity.class).setup().get());
        print(Robolectric.buildActivity(UpsellActivity.class).setup().get());
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        System.out.println("TestActivity: " + test.findViewById(R.id.gamesurfaceview).getClass().getSimpleName());
    }

    /** Frames swapped by the EGL stand-in, which the system class loader holds. */
    private static int frames() throws Exception
    {
        Object egl = EGLContext.getEGL();
        // The object's class comes from another class loader, so the counter is read by method
        // name through reflection instead of a cast.
        return (Integer) egl.getClass().getMethod("framesSwapped").invoke(egl);
    }

    private static void print(Activity activity)
    {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(activity.getClass().getSimpleName() + " shows:" + texts);
    }

    private static void collect(View view, StringBuilder texts)
    {
        // Buttons extend TextView, so their labels print too; hidden and empty views are skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0)
        {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            // Children are walked depth-first, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
