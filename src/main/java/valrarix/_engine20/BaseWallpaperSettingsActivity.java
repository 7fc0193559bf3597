/*
 * Lets preference screens edit integer settings with a slider. A PrefButtonSliderListener attached
 * to a preference opens a dialog with a SeekBar, shows the current value, and saves the chosen one
 * back into the screen's SharedPreferences. Values are kept as strings: they are read and written
 * with getString and putString and parsed with Integer.parseInt.
 */
package valrarix._engine20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drararo.koipond.R;

/**
 * A preference screen whose integer preferences are edited in slider dialogs.
 */
public class BaseWallpaperSettingsActivity extends PreferenceActivity
{
    /**
     * Set in onCreate; the listener uses it as the dialog's context.
     */
    protected Context context;

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        context = this;
    }

    /**
     * The same store that the screen's preferences write to, so slider values and other entries
     * share one place.
     */
    protected SharedPreferences getGlobalPrefs()
    {
        return getPreferenceManager().getSharedPreferences();
    }

    /**
     * Opens a slider from min to max on the clicked preference; OK stores the value as a string.
     */
    public class PrefButtonSliderListener implements Preference.OnPreferenceClickListener
    {
        private final String title;
        private final String defaultValue;
        private final int min;
        private final int max;
        private final String leftLabel;
        private final String rightLabel;

        public PrefButtonSliderListener(String title, String defaultValue, int min, int max, String leftLabel, String rightLabel)
        {
            this.title = title;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.leftLabel = leftLabel;
            this.rightLabel = rightLabel;
        }

        /**
         * The preference's key picks the stored value; a stored or default string that is not an
         * integer makes parseInt throw NumberFormatException.
         */
        @Override
        public boolean onPreferenceClick(Preference p)
        {
            final String key = p.getKey();
            View layout = getLayoutInflater().inflate(R.layout.value_slider, null);
            ((TextView) layout.findViewById(R.id.SliderLabelLeft)).setText(leftLabel);
            ((TextView) layout.findViewById(R.id.SliderLabelRight)).setText(rightLabel);
            final TextView center = layout.findViewById(R.id.SliderLabelCenter);
            final SeekBar bar = layout.findViewById(R.id.SliderBar);

            // The max must be set first, or the progress is clamped to the default max of 100.
            int value = Integer.parseInt(getGlobalPrefs().getString(key, defaultValue));
            bar.setMax(max - min);
            // The bar runs from 0 to max - min and the label shows progress + min. For example,
            // min 5, max 20 and a stored "12" give bar max 15 and progress 7. SeekBar clamps a
            // stored value outside the range, so the label reads the clamped value.
            bar.setProgress(value - min);
            center.setText(String.valueOf(bar.getProgress() + min));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    center.setText(String.valueOf(progress + min));
                }

                public void onStartTrackingTouch(SeekBar seekBar) {}
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Saves the slider's value rather than the stored one, using commit, which
                        // writes before returning; Cancel saves nothing.
                        getGlobalPrefs().edit().putString(key, String.valueOf(bar.getProgress() + min)).commit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
            // Returning true marks the click as handled.
            return true;
        }
    }
}
