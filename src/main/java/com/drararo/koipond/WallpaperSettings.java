/*
 * Builds the wallpaper's preference screen from the settings XML, stored in the shared preferences
 * file named in VersionDefinition. Each of the eight koi slot buttons opens a new DialogKoi for
 * its slot on every click. The camera speed, rain speed and input pressure buttons get base-class
 * slider listeners. Each slider takes its key, default, minimum and maximum from string resources,
 * plus labels for its two ends. The static arrays list the fish choices with their thumbnails and
 * the starting texture and scale of each slot.
 */
package com.drararo.koipond;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;

import cl.kw.AC;

import valrarix._engine20.BaseWallpaperSettingsActivity;

import org.mm.a.MediaManager;
import org.wk.q.KAM;
import org.yp.pq.PAManager;

public class WallpaperSettings extends BaseWallpaperSettingsActivity
{
    static final String PREF_SCALE_SUFFIX = "_scale";
    /**
     * Texture name for an empty slot. It heads fishTextureList and fills the unused entries of
     * DEFAULT_KOI_TEXTURE.
     */
    public static final String NO_FISH = "nofish";

    /**
     * Matches the eight buttons pref_koi0 to pref_koi7 and the length of both default arrays.
     */
    public static final int NUM_KOI = 8;

    /**
     * Ten choices, where index 0 means no fish. Entries line up by index with fishThumbList, so
     * adding or reordering a fish must change both arrays together.
     */
    public static final String[] fishTextureList = 	{NO_FISH,
    												"koi1",
    												"koi2",
    												"koi3",
    												"koi4",
    												"koi5",
    												"koi6",
    												"koi7",
    												"koi8",
    												"koi9" };

    /**
     * Same order and length as fishTextureList, so index 3 pairs koi3 with thumb_koi3.
     */
    public static final int[] fishThumbList = { 	R.drawable.thumb_nofish,
    												R.drawable.thumb_koi1,
													R.drawable.thumb_koi2,
													R.drawable.thumb_koi3,
													R.drawable.thumb_koi4,
													R.drawable.thumb_koi5,
													R.drawable.thumb_koi6,
													R.drawable.thumb_koi7,
													R.drawable.thumb_koi8,
													R.drawable.thumb_koi9  };

    /**
     * One entry per slot, NUM_KOI long. The first five slots start filled, with koi2 and koi3 each
     * used twice, and the last three start empty.
     */
    public static final String[] DEFAULT_KOI_TEXTURE = {"koi1",
    													"koi2",
    													"koi2",
    													"koi3",
    													"koi3",
    													NO_FISH,
    													NO_FISH,
    													NO_FISH };

    /**
     * One starting scale per slot, all 5, and NUM_KOI entries long like DEFAULT_KOI_TEXTURE.
     */
    public static final int[] DEFAULT_KOI_SCALE = {5,5,5,5,5,5,5,5 };

    private BaseWallpaperSettingsActivity.PrefButtonSliderListener cameraSpeedListener;
    private BaseWallpaperSettingsActivity.PrefButtonSliderListener rainSpeedListener;
    private BaseWallpaperSettingsActivity.PrefButtonSliderListener windSpeedListener;
    private BaseWallpaperSettingsActivity.PrefButtonSliderListener inputPressureAdjustListener;
    /**
     * Reassigned for each koi button, so after onCreate it holds the slot 7 listener. Each
     * preference keeps its own reference to its listener.
     */
    private PrefButtonKoiListener koiListener;

    @Override
	protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);

        AC.addCC(this);
        PAManager.receiveMessage(this);
        KAM.showKuzai(this);
        MediaManager.start(this);
        // This must run before addPreferencesFromResource, so that the inflated preferences use
        // this file and not the default one.
        getPreferenceManager().setSharedPreferencesName(VersionDefinition.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.settings);

        Resources res = getResources();

        // Koi button
        koiListener = new PrefButtonKoiListener(0);
        // findPreference returns null if settings.xml lacks the key, and the next line would then
        // throw. The same holds for every lookup below.
        Preference p = getPreferenceScreen().findPreference("pref_koi0");
        // Key pref_koiN is paired with index N; the same pattern repeats for slots 1 to 7.
        p.setOnPreferenceClickListener(koiListener);

        // Koi button
        koiListener = new PrefButtonKoiListener(1);
        p = getPreferenceScreen().findPreference("pref_koi1");
        p.setOnPreferenceClickListener(koiListener);
        
        // Koi button
        koiListener = new PrefButtonKoiListener(2);
        p = getPreferenceScreen().findPreference("pref_koi2");
        p.setOnPreferenceClickListener(koiListener);
        
        // Koi button
        koiListener = new PrefButtonKoiListener(3);
        p = getPreferenceScreen().findPreference("pref_koi3");
        p.setOnPreferenceClickListener(koiListener);
        
        // Koi button
        koiListener = new PrefButtonKoiListener(4);
        p = getPreferenceScreen().findPreference("pref_koi4");
        p.setOnPreferenceClickListener(koiListener);
        
        // Koi button
        koiListener = new PrefButtonKoiListener(5);
        p = getPreferenceScreen().findPreference("pref_koi5");
        p.setOnPreferenceClickListener(koiListener);
        
        // Koi button
        koiListener = new PrefButtonKoiListener(6);
        p = getPreferenceScreen().findPreference("pref_koi6");
        p.setOnPreferenceClickListener(koiListener);
        
        // Koi button
        koiListener = new PrefButtonKoiListener(7);
        p = getPreferenceScreen().findPreference("pref_koi7");
        p.setOnPreferenceClickListener(koiListener);

        // Camera speed
        p = getPreferenceScreen().findPreference("pref_cameraspeed");
        // Arguments in order are the key, the default, the min and max parsed with
        // Integer.parseInt, and the labels for the low and high ends. A non-numeric min or max
        // resource throws NumberFormatException while the screen is created.
        cameraSpeedListener = new BaseWallpaperSettingsActivity.PrefButtonSliderListener(res.getString(R.string.pref_cameraspeed),
                                                                          res.getString(R.string.pref_cameraspeed_def),
                                                                          Integer.parseInt(res.getString(R.string.pref_cameraspeed_min)),
                                                                          Integer.parseInt(res.getString(R.string.pref_cameraspeed_max)),
                                                                          res.getString(R.string.slow),
                                                                          res.getString(R.string.fast));
        p.setOnPreferenceClickListener(cameraSpeedListener);

        // Rain Speed
        p = getPreferenceScreen().findPreference("pref_rainspeed");
        rainSpeedListener = new BaseWallpaperSettingsActivity.PrefButtonSliderListener(res.getString(R.string.pref_rainspeed),
                                                                         res.getString(R.string.pref_rainspeed_def),
                                                                         Integer.parseInt(res.getString(R.string.pref_rainspeed_min)),
                                                                         Integer.parseInt(res.getString(R.string.pref_rainspeed_max)),
                                                                         res.getString(R.string.slow),
                                                                         res.getString(R.string.fast));
        p.setOnPreferenceClickListener(rainSpeedListener);

        // Input pressure adjust
        p = getPreferenceScreen().findPreference("pref_input_pressure_adjust");
        // Unlike the two speed sliders, this one passes its min and max strings again as the end
        // labels, so the numeric bounds double as the labels.
        inputPressureAdjustListener = new BaseWallpaperSettingsActivity.PrefButtonSliderListener(res.getString(R.string.pref_input_pressure_adjust),
                                                                                  res.getString(R.string.pref_input_pressure_adjust_def),
                                                                                  Integer.parseInt(res.getString(R.string.pref_input_pressure_adjust_min)),
                                                                                  Integer.parseInt(res.getString(R.string.pref_input_pressure_adjust_max)),
                                                                                  res.getString(R.string.pref_input_pressure_adjust_min),
                                                                                  res.getString(R.string.pref_input_pressure_adjust_max));
        p.setOnPreferenceClickListener(inputPressureAdjustListener);

    }

    @Override
    protected SharedPreferences getGlobalPrefs()
    {
        // The file name matches the one set on the preference manager in onCreate, so reads here
        // see what the screen writes.
        return getSharedPreferences(VersionDefinition.SHARED_PREFS_NAME, MODE_PRIVATE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * Carries one slot index. Each click passes that index, with the clicked preference's key and
     * SharedPreferences, into a new DialogKoi.
     */
    public class PrefButtonKoiListener implements Preference.OnPreferenceClickListener
	{
    	private int _index = 0;
    	
		public PrefButtonKoiListener(int index)
		{
			_index = index;
		}

		// Create an instance of the Koi picker dialog
		@Override
		public boolean onPreferenceClick(Preference p)
		{
			String key = p.getKey();
			SharedPreferences prefs = p.getSharedPreferences();
			
			// context comes from the base activity. The title is a literal string, not a string
			// resource.
			DialogKoi dialog = new DialogKoi(context, key, prefs, "Fish Editor", _index);
			dialog.show();

			// Returning true tells the preference framework the click was handled.
			return true;
		}
	}
}
