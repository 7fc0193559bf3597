/*
 * Fills the upsell layout's description and five bullet views from protected fields and wires two
 * buttons: upgrade opens the store page that HowToActivity.storePage builds for
 * FULL_VERSION_PACKAGE, and close finishes the activity.
 */
package valrarix._engine20;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drararo.koipond.R;

/**
 * Shows the full version's description and bullets and opens its store page.
 */
public class BaseUpsellActivity extends Activity
{
    /**
     * Read only when upgrade is clicked, so a subclass may set it any time before then.
     */
    protected String FULL_VERSION_PACKAGE;
    /**
     * The text fields are read once in onCreate, so a subclass must assign them before calling
     * super.onCreate.
     */
    protected String description;
    protected String bullet1;
    protected String bullet2;
    protected String bullet3;
    protected String bullet4;
    protected String bullet5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upsell);
        ((TextView) findViewById(R.id.upsell_desc)).setText(description);
        ((TextView) findViewById(R.id.upsell_bullet1)).setText(bullet1);
        ((TextView) findViewById(R.id.upsell_bullet2)).setText(bullet2);
        ((TextView) findViewById(R.id.upsell_bullet3)).setText(bullet3);
        ((TextView) findViewById(R.id.upsell_bullet4)).setText(bullet4);
        ((TextView) findViewById(R.id.upsell_bullet5)).setText(bullet5);

        findViewById(R.id.button_upgrade).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startActivity(HowToActivity.storePage(FULL_VERSION_PACKAGE));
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
}
