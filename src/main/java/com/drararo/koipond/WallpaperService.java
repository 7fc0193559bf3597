/*
 * Binds the wallpaper to IsolatedRenderer and adds touch input on top of the base engine's
 * rendering lifecycle. Each engine forwards touch points to the renderer's onTouch as x, y and
 * pressure. It reports a double tap when two first-finger downs arrive less than 225 ms apart.
 * Surfaces, visibility and drawing stay with BaseWallpaperService.
 */
package com.drararo.koipond;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

import valrarix._engine20.BaseWallpaperService;

public final class WallpaperService extends BaseWallpaperService<IsolatedRenderer>
{
    @Override
    protected IsolatedRenderer createRenderer()
    {
        // The base onCreate calls this once, before it starts the render thread, and the service
        // itself is the Context given to the renderer.
        return new IsolatedRenderer(this);
    }

    @Override
    public Engine onCreateEngine()
    {
        // Returning this subclass instead of the base engine gives every engine, preview included,
        // the touch handling below.
        return new WallpaperEngine();
    }

    final class WallpaperEngine extends BaseWallpaperEngine
    {
        WallpaperEngine()
        {
            super();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);

            // Enable touch events.
            setTouchEventsEnabled(true);
        }

        private static final long tapTimeThreshold = 225; // In milliseconds
        /**
         * Kept per engine, so taps on two engines are timed separately.
         */
        private long tapTimePrev; // Time of previous tap for double tap detection

        @Override
        public void onTouchEvent(MotionEvent event)
        {
            super.onTouchEvent(event);

            final int action = event.getAction();

            // ACTION_MASK drops the pointer index bits, so a second finger arrives as
            // ACTION_POINTER_DOWN whatever its index.
            switch (action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    final long timeCurr = event.getDownTime();
                    // Example: downs at 1000 ms and 1180 ms differ by 180, which is under 225, so
                    // onDoubleTap fires. The time is stored on every down, so a third down at 1350
                    // ms fires again.
                    if (timeCurr - tapTimePrev < tapTimeThreshold)
                    {
                        // Double tap!
                        renderer.onDoubleTap();
                    }
                    tapTimePrev = timeCurr;

                    // No break.
                }

                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                {
                    // Only the current touchpoint needs to be handled since
                    // we will get an MotionEvent.ACTION_MOVE event for all
                    // other touchpoints.
                    final int touchPoint = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    // For ACTION_DOWN and ACTION_UP the index bits are zero, so pointer 0 is used.
                    // For ACTION_POINTER_DOWN on index 1 the action is 0x0105, and the mask and
                    // shift yield 1.
                    renderer.onTouch(event.getX(touchPoint),
                                     event.getY(touchPoint),
                                     event.getPressure(touchPoint));
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    // Process all touchpoints for movement events.
                    final int numTouchPoints = event.getPointerCount();
                    for (int touchPoint=0; touchPoint < numTouchPoints; touchPoint++)
                    {
                        renderer.onTouch(event.getX(touchPoint),
                                         event.getY(touchPoint),
                                         event.getPressure(touchPoint));
                    }
                    break;
                }

                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                {
                    // Do nothing.
                    break;
                }
            }
        }
    }
}
