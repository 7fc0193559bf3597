/*
 * Shows the how-to layout with text chosen by IS_FREE_VERSION, plus three buttons. One opens the
 * system live wallpaper chooser, one opens the store page for FULL_VERSION_PACKAGE and is shown
 * only in the free version, and one finishes the activity.
 */
package valrarix._engine20;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drararo.koipond.R;

/**
 * Explains how to pick the live wallpaper and, in the free version, offers the upgrade.
 */
public class HowToActivity extends Activity
{
    /**
     * Both fields are read in onCreate, so a subclass sets them before calling super.onCreate;
     * left at their defaults, the paid text shows and the upgrade button is gone.
     */
    protected String FULL_VERSION_PACKAGE;
    protected boolean IS_FREE_VERSION;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.howto);
        ((TextView) findViewById(R.id.howto_description)).setText(IS_FREE_VERSION ? R.string.howto_text1 : R.string.howto_text1_paid);

        findViewById(R.id.button_takeme).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
            }
        });

        View upgrade = findViewById(R.id.button_upgrade);
        upgrade.setVisibility(IS_FREE_VERSION ? View.VISIBLE : View.GONE);
        upgrade.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(storePage(FULL_VERSION_PACKAGE));
            }
        });

        findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    // The store page of the given package; BaseUpsellActivity uses it too.
    static Intent storePage(String packageName)
    {
        // The market: URI opens the store app on the package's page; startActivity throws
        // ActivityNotFoundException when no app handles it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
