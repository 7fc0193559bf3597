/*
 * Builds the how-to, upsell and test activities under Robolectric and checks the texts and buttons
 * each shows and the intents their buttons start. For the test screen it drives the GL surface by
 * hand until a frame is swapped. It then tears the screen down and waits for the water thread to
 * end.
 */
package com.drararo.koipond;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import valrarix._engine20.RecordingGL;

/**
 * The how-to, upsell and test screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/** The free version of the how-to screen. */
	public static class FreeHowTo extends valrarix._engine20.HowToActivity {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			// Set before super.onCreate so that both values are in place when the screen is built.
			FULL_VERSION_PACKAGE = "valrarix.koipond";
			IS_FREE_VERSION = true;
			super.onCreate(savedInstanceState);
		}
	}

	@Test
	public void howToShowsPaidTextAndOpensPicker() {
		Activity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
		assertText(howTo, R.id.howto_description, R.string.howto_text1_paid);
		assertEquals(View.GONE, howTo.findViewById(R.id.button_upgrade).getVisibility());
		howTo.findViewById(R.id.button_takeme).performClick();
		// The take-me button starts the platform's live wallpaper chooser, read back from the
		// shadow's record of started activities.
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(howTo).getNextStartedActivity().getAction());
		howTo.findViewById(R.id.button_close).performClick();
		assertTrue(howTo.isFinishing());
	}

	@Test
	public void freeHowToOffersUpgrade() {
		Activity howTo = Robolectric.buildActivity(FreeHowTo.class).setup().get();
		assertText(howTo, R.id.howto_description, R.string.howto_text1);
		View upgrade = howTo.findViewById(R.id.button_upgrade);
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		upgrade.performClick();
		assertStorePage(shadowOf(howTo).getNextStartedActivity());
	}

	@Test
	public void upsellShowsBulletsAndOpensStore() {
		Activity upsell = Robolectric.buildActivity(UpsellActivity.class).setup().get();
		assertText(upsell, R.id.upsell_desc, R.string.upsell_text1);
		assertText(upsell, R.id.upsell_bullet1, R.string.upsell_text2);
		assertText(upsell, R.id.upsell_bullet2, R.string.upsell_text3);
		assertText(upsell, R.id.upsell_bullet3, R.string.upsell_text4);
		assertText(upsell, R.id.upsell_bullet4, R.string.upsell_text5);
		assertText(upsell, R.id.upsell_bullet5, R.string.upsell_text6);
		assertEquals(View.GONE, upsell.findViewById(R.id.button_web).getVisibility());
		upsell.findViewById(R.id.button_upgrade).performClick();
		assertStorePage(shadowOf(upsell).getNextStartedActivity());
		upsell.findViewById(R.id.button_close).performClick();
		assertTrue(upsell.isFinishing());
	}

	@Test
	public void testScreenDrawsPond() throws Exception {
		ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
		Object renderer = RecordingGL.field(controller.get(), "renderer");
		assertTrue(renderer instanceof IsolatedRenderer);
		GLSurfaceView view = (GLSurfaceView) controller.get().findViewById(R.id.gamesurfaceview);
		SurfaceHolder holder = view.getHolder();
		int before = frames();
		// No real surface appears under Robolectric, so the test calls the surface callbacks
		// itself, at 480 by 800.
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		// Polled every 20 ms for up to 5 s, since frames come from GLSurfaceView's own thread.
		long deadline = System.currentTimeMillis() + 5000;
		while (frames() <= before && System.currentTimeMillis() < deadline)
			Thread.sleep(20);
		assertTrue("no frame drawn", frames() > before);
		// Pause, surface loss, stop and destroy follow the order a device uses when the screen
		// closes.
		controller.pause();
		view.surfaceDestroyed(holder);
		controller.stop().destroy();
		Thread simulation = (Thread) RecordingGL.field(renderer, "waterSim");
		// join waits at most 3 s; a thread still alive after that fails the test.
		simulation.join(3000);
		assertFalse(simulation.isAlive());
	}

	private static int frames() throws Exception {
		Object egl = EGLContext.getEGL();
		// Read by method name through reflection, since the EGL object's class is not one this
		// code can cast to.
		return (Integer) egl.getClass().getMethod("framesSwapped").invoke(egl);
	}

	private static void assertText(Activity activity, int view, int string) {
		// The check compares against the string resource, so it follows whatever text the current
		// resources hold.
		assertEquals(activity.getString(string), ((TextView) activity.findViewById(view)).getText().toString());
	}

	private static void assertStorePage(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store page for the paid package, which both upgrade buttons open.
		assertEquals("market://details?id=valrarix.koipond", intent.getDataString());
	}
}
