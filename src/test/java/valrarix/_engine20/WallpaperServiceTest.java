package valrarix._engine20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static valrarix._engine20.RecordingGL.field;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.drararo.koipond.IsolatedRenderer;
import com.drararo.koipond.WallpaperService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import stubs.ShadowWallpaperEngine;

/** The wallpaper as the system drives it: a 480 x 800 engine, its render thread and the renderer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest
{
    private final RecordingGL recording = new RecordingGL();
    private WallpaperService service;
    private IsolatedRenderer renderer;
    private Engine engine;
    private SharedPreferences prefs;

    @Before
    public void start()
    {
        service = Robolectric.setupService(WallpaperService.class);
        renderer = service.renderer;
        // Swapped in before the engine gets a surface, so every GL call the render thread makes is
        // logged.
        renderer.rm.gl = recording.gl;
        // The same file the settings screen writes, so edits here are what the renderer reads.
        prefs = service.getSharedPreferences("WallpaperPrefs", 0);
        engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        // The 480 x 800 size is what the touch positions below are measured against.
        engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
    }

    @After
    public void destroy()
    {
        // As the system ends a wallpaper
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        service.onDestroy();
    }

    private static int egl(String count) throws Exception
    {
        // The EGL stand-in is the system class loader's, so it is called by name.
        Object egl = EGLContext.getEGL();
        return (Integer) egl.getClass().getMethod(count).invoke(egl);
    }

    private static int frames() throws Exception
    {
        return egl("framesSwapped");
    }

    private static void await(Callable<Boolean> condition) throws Exception
    {
        // Polls every 10 ms and fails with "timed out" after 5 s.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.call())
        {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private void showFrames(int count) throws Exception
    {
        // Counted from now, so frames drawn before this call do not count.
        final int target = frames() + count;
        engine.onVisibilityChanged(true);
        await(() -> frames() >= target);
    }

    private Object sim(String name) throws Exception
    {
        return field(field(renderer, "waterSim"), name);
    }

    @Test
    public void drawsThePondWhileVisibleOnly() throws Exception
    {
        showFrames(60);
        // Three shader programs, six meshes and six textures, with "default" as the background
        // texture.
        assertEquals(new HashSet<>(List.of("simple", "water", "koi")), ((Map<?, ?>) field(renderer.rm.shaderManager, "programs")).keySet());
        assertEquals(new HashSet<>(List.of("koi", "plane_2x2", "lilypad1", "lilypad2", "lilypad3", "lilypad4")), ((Map<?, ?>) field(renderer.rm.meshManager, "meshes")).keySet());
        assertEquals(new HashSet<>(List.of("default", "koi1", "koi2", "koi3", "sky", "lilypad")), ((Map<?, ?>) field(renderer.rm.texManager, "textures")).keySet());
        // A frame: the background and five koi into the frame buffer, then the water and five lily pads
        assertTrue(recording.calls("glDrawElements").size() >= 60 * 12);
        // Two binds per frame: one to draw into the frame buffer and one to leave it.
        assertTrue(recording.calls("glBindFramebuffer").size() >= 60 * 2);

        // The koi turn: the tail bends, and the light follows each heading.
        boolean bent = false;
        for (Object[] call : recording.uniformCalls("u_scalar"))
        {
            // call[2] is the first value after the location; any nonzero value counts as a bend.
            bent |= (Float) call[2] != 0;
        }
        assertTrue(bent);
        HashSet<Float> lights = new HashSet<>();
        for (Object[] call : recording.uniformCalls("u_vector"))
        {
            // Only vectors with z above 0.5 are taken as light directions. Each must be unit
            // length, and more than one distinct x among them shows the light moving.
            if ((Float) call[4] > 0.5f)
            {
                lights.add((Float) call[2]);
                assertEquals(1, Math.hypot(Math.hypot((Float) call[2], (Float) call[3]), (Float) call[4]), 1e-4);
            }
        }
        assertTrue(lights.size() > 1);

        engine.onVisibilityChanged(false);
        await(() -> (Boolean) sim("paused"));
        // Lets a frame already under way finish before the count is taken; 200 ms would allow
        // about twelve 16 ms swaps if drawing went on.
        Thread.sleep(50);
        int hidden = frames();
        Thread.sleep(200);
        assertEquals(hidden, frames());

        // A new surface while hidden is the one drawn to once visible again.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        showFrames(5);
        assertFalse((Boolean) sim("paused"));
    }

    private static MotionEvent event(int action, float pressure, float... xy)
    {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = pressure;
        }
        return MotionEvent.obtain(10000, 10000, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private List<Vector3> drops(MotionEvent event) throws Exception
    {
        Queue<?> queue = (Queue<?>) sim("drops");
        // Cleared first so only this event's drops come back.
        queue.clear();
        engine.onTouchEvent(event);
        return new ArrayList<>((Queue<Vector3>) queue);
    }

    private static void assertDrop(float x, float y, float strength, Vector3 drop)
    {
        assertEquals(x, drop.x, 1e-4);
        assertEquals(y, drop.y, 1e-4);
        assertEquals(strength, drop.z, 1e-4);
    }

    @Test
    public void touchesDropWhereTheyLand() throws Exception
    {
        showFrames(2);
        // Hidden, the simulation pauses and leaves the drops queued.
        engine.onVisibilityChanged(false);
        await(() -> (Boolean) sim("paused"));

        // The top left corner: the view is 0.6 wide and 1 high, on half the water's width.
        assertDrop(-0.3f, 1, 1, drops(event(MotionEvent.ACTION_DOWN, 0.3f, 0, 0)).get(0));
        List<Vector3> move = drops(event(MotionEvent.ACTION_MOVE, 0.3f, 240, 400, 480, 800));
        // A move drops once for every pointer, each at strength 1 since pressure is off.
        assertEquals(2, move.size());
        assertDrop(0, 0, 1, move.get(0));
        assertDrop(0.3f, -1, 1, move.get(1));
        // Pointer index 1 sits in the action bits, so only the pointer that went down, at (480,
        // 800), drops.
        List<Vector3> second = drops(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0.3f, 240, 400, 480, 800));
        assertEquals(1, second.size());
        assertDrop(0.3f, -1, 1, second.get(0));

        // With pressure on: (adjust / 10 + pressure) squared
        prefs.edit().putBoolean("pref_input_pressure", true).putString("pref_input_pressure_adjust", "5").commit();
        // (5 / 10 + 0.3)² = 0.8² = 0.64; the preference is read at touch time, with no wait after
        // the commit.
        assertDrop(0, 0, 0.64f, drops(event(MotionEvent.ACTION_UP, 0.3f, 240, 400)).get(0));
    }

    @Test
    public void scrollPansTheCamerasAndTheRain() throws Exception
    {
        showFrames(2);
        Engine preview = service.onCreateEngine();
        ((ShadowWallpaperEngine) Shadow.extract(preview)).setPreview(true);
        // A preview engine's offset of 0 still yields 0.5, the middle.
        preview.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
        assertEquals(0.5f, (Float) field(renderer, "offsetDesired"), 0);

        // xOffset 1 is the right end; the test polls until both camera values have passed their
        // marks.
        engine.onOffsetsChanged(1, 0, 0.25f, 0, -480, 0);
        // The right end: the view's right edge meets the water's, and so does the rain's range.
        await(() -> (Float) field(renderer, "waterCameraPos") < -1.395f && (Float) field(renderer, "pondCameraOffset") > 0.99f);
        float offset = (Float) sim("rainOffset");
        float range = (Float) sim("rainRange");
        // Range 96 × 0.3 = 28.8 and offset about 67.2, so the rain ends at 96.
        assertEquals(96 * 0.3f, range, 0.1f);
        assertEquals(96, offset + range, 0.2f);
    }

    @Test
    public void preferenceChangesReachTheRunningRenderer() throws Exception
    {
        showFrames(2);
        // Read right after commit without waiting, so the change is applied during the commit; the
        // nofish slot gives no koi and slot 6 now shows koi9.
        prefs.edit().putString("pref_koi6", "koi9").putString("pref_koi0", "nofish").commit();
        ArrayList<String> koi = new ArrayList<>();
        for (Thing thing : ((ThingManager) field(renderer, "_thingsUnderwater")).getByTargetname("koi"))
        {
            koi.add(thing.texName);
        }
        assertEquals(List.of("koi2", "koi2", "koi3", "koi3", "koi9"), koi);

        prefs.edit().putString("pref_bg", "stones").commit();
        // After reloadAssets drops, stones has replaced default and all three programs have been
        // deleted.
        await(() -> !(Boolean) field(renderer, "reloadAssets"));
        Map<?, ?> textures = (Map<?, ?>) field(renderer.rm.texManager, "textures");
        assertTrue(textures.containsKey("stones"));
        assertFalse(textures.containsKey("default"));
        assertEquals(3, recording.calls("glDeleteProgram").size());
    }

    @Test
    public void destroyEndsBothThreadsAndReleasesTheGL() throws Exception
    {
        showFrames(2);
        // waterSim is itself the simulation thread.
        Thread simulation = (Thread) field(renderer, "waterSim");
        int contexts = egl("liveContexts");
        destroy();
        // destroy must free exactly the one context the engine made.
        assertEquals(contexts - 1, egl("liveContexts"));
        assertFalse(((Thread) field(service, "rendererThread")).isAlive());
        simulation.join(2000);
        assertFalse(simulation.isAlive());
        assertEquals(3, recording.calls("glDeleteProgram").size());
        assertEquals(1, recording.calls("glDeleteFramebuffers").size());
    }
}
