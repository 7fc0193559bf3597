/*
 * Drives the wallpaper's settings activity under Robolectric. Each test gets a freshly set up
 * WallpaperSettings and the WallpaperPrefs file it edits. The tests open the koi and slider
 * dialogs by calling the preferences' click listeners directly, then change their widgets and
 * press a button. The main looper is idled after widget changes and button presses, so posted
 * callbacks and preference-change listeners have run before the asserts read stored values,
 * thumbnails or the renderer's private fields.
 */
package com.drararo.koipond;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import valrarix._engine20.RecordingGL;

/**
 * The settings screen, its koi and slider dialogs, and a running renderer taking up the values.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * A field initializer, so JUnit's new instance per test gives every test its own activity,
	 * already created and resumed by setup().
	 */
	private WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	/**
	 * The same file the preference screen uses (checked in the first test), so commits here are
	 * what the screen and renderer see.
	 */
	private SharedPreferences prefs = settings.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);

	@Test
	public void opensOnWallpaperPrefsWithEveryPreference() {
		assertEquals("WallpaperPrefs", settings.getPreferenceManager().getSharedPreferencesName());
		for (int i = 0; i < 8; i++)
			assertTrue(settings.findPreference("pref_koi" + i) instanceof PreferenceThumbnail);
		assertEquals("default", ((ListPreference) settings.findPreference("pref_bg")).getEntryValues()[0]);
		for (String key : new String[] {"pref_cameraspeed", "pref_rainspeed", "pref_input_pressure_adjust", "pref_input_pressure"})
			assertNotNull(key, settings.findPreference(key));
		assertEquals("YOUR_COO_ID", settings.getSharedPreferences("coo_id", Context.MODE_PRIVATE).getString("cooId", null));
	}

	@Test
	public void koiSlotEditsStoredFishAndSize() {
		// Seeded before the row's view is built, so the thumbnail and the dialog start from koi7
		// at size 8; commit writes at once.
		prefs.edit().putString("pref_koi2", "koi7").putInt("pref_koi2_scale", 8).commit();
		Preference slot = settings.findPreference("pref_koi2");
		// A null convertView makes the preference build a fresh row; the list view only serves as
		// its parent.
		ImageView thumb = (ImageView) slot.getView(null, settings.getListView()).findViewById(R.id.thumbnail);
		assertEquals(R.drawable.thumb_koi7, shadowOf(thumb.getDrawable()).getCreatedFromResId());

		AlertDialog dialog = openKoi(slot);
		Gallery gallery = (Gallery) dialog.findViewById(R.id.dialogkoi_gallery);
		assertEquals(7, gallery.getSelectedItemPosition());
		assertEquals(8, ((SeekBar) dialog.findViewById(R.id.dialogkoi_sizebar)).getProgress());
		gallery.setSelection(3);
		((SeekBar) dialog.findViewById(R.id.dialogkoi_sizebar)).setProgress(2);
		// Runs whatever the gallery and seek bar posted to the main looper before the button is
		// pressed.
		shadowOf(Looper.getMainLooper()).idle();
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("koi3", prefs.getString("pref_koi2", null));
		assertEquals(2, prefs.getInt("pref_koi2_scale", 0));
		assertEquals(R.drawable.thumb_koi3, shadowOf(thumb.getDrawable()).getCreatedFromResId());

		dialog = openKoi(slot);
		((Gallery) dialog.findViewById(R.id.dialogkoi_gallery)).setSelection(9);
		((SeekBar) dialog.findViewById(R.id.dialogkoi_sizebar)).setProgress(10);
		shadowOf(Looper.getMainLooper()).idle();
		// Negative leaves both stored values as they were, despite the new selection and size.
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("koi3", prefs.getString("pref_koi2", null));
		assertEquals(2, prefs.getInt("pref_koi2_scale", 0));

		// Other keys and a null key (clear) leave the picture alone
		prefs.edit().putString("pref_koi3", "koi9").commit();
		prefs.edit().clear().commit();
		assertEquals(R.drawable.thumb_koi3, shadowOf(thumb.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void slidersStoreValuesThatReachRenderer() throws Exception {
		// Built on the activity as its context, so it reads the same preferences; destroyed in
		// finally so it is torn down even when an assert fails.
		IsolatedRenderer renderer = new IsolatedRenderer(settings);
		try {
			AlertDialog dialog = openSlider("pref_cameraspeed");
			assertEquals(settings.getString(R.string.slow), text(dialog, R.id.SliderLabelLeft));
			assertEquals(settings.getString(R.string.fast), text(dialog, R.id.SliderLabelRight));
			// The centre label shows the value rather than the raw progress: progress 19 reads
			// "20" below, while the rain slider's progress 0 reads "0".
			assertEquals("10", text(dialog, R.id.SliderLabelCenter));
			((SeekBar) dialog.findViewById(R.id.SliderBar)).setProgress(19);
			assertEquals("20", text(dialog, R.id.SliderLabelCenter));
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			assertEquals("20", prefs.getString("pref_cameraspeed", null));
			// The renderer takes the stored "20" as 10f, so it does not keep the text value as is.
			assertEquals(10f, (Float) RecordingGL.field(renderer, "prefCameraSpeed"), 0f);

			prefs.edit().putString("pref_rainspeed", "7").commit();
			dialog = openSlider("pref_rainspeed");
			assertEquals("7", text(dialog, R.id.SliderLabelCenter));
			((SeekBar) dialog.findViewById(R.id.SliderBar)).setProgress(2);
			click(dialog, AlertDialog.BUTTON_NEGATIVE);
			assertEquals("7", prefs.getString("pref_rainspeed", null));
			dialog = openSlider("pref_rainspeed");
			((SeekBar) dialog.findViewById(R.id.SliderBar)).setProgress(0);
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			assertEquals("0", prefs.getString("pref_rainspeed", null));
			// A stored rain speed of 0 gives a rain delay of 0 in the water simulation.
			assertEquals(0f, (Float) RecordingGL.field(RecordingGL.field(renderer, "waterSim"), "rainDelay"), 0f);
		} finally {
			renderer.onDestroy();
		}
	}

	private AlertDialog openKoi(Preference slot) {
		// The listener must report the click as handled.
		assertTrue(slot.getOnPreferenceClickListener().onPreferenceClick(slot));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogKoi);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private AlertDialog openSlider(String key) {
		Preference p = settings.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Button handlers post work such as dismissal to the main looper; idling runs it so the
		// stored values are final before any assert.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
