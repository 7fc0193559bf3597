/*
 * Fills the base upsell screen's text fields from string resources, then lets the base class build
 * the screen and hides its web button.
 */
package com.drararo.koipond;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import valrarix._engine20.BaseUpsellActivity;

public class UpsellActivity extends BaseUpsellActivity
{
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	FULL_VERSION_PACKAGE = VersionDefinition.FULL_VERSION_PACKAGE;
		description = getBaseContext().getString(R.string.upsell_text1);
		bullet1 = getBaseContext().getString(R.string.upsell_text2);
		bullet2 = getBaseContext().getString(R.string.upsell_text3);
		bullet3 = getBaseContext().getString(R.string.upsell_text4);
		bullet4 = getBaseContext().getString(R.string.upsell_text5);
		bullet5 = getBaseContext().getString(R.string.upsell_text6);
		
		// The fields are set before this call. The button lookup comes after it, because a view
		// can only be found once a content view has been set.
		super.onCreate(savedInstanceState);
		
		// Hide the web button
		Button button = findViewById(R.id.button_web);
		button.setVisibility(View.GONE);
	}
}
