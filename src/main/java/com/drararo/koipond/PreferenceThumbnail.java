/*
 * Shows a preference row with a title, a summary and a thumbnail picked by the preference's stored
 * string. The row is inflated in onCreateView, which also sets the thumbnail from the persisted
 * value and registers for shared-preference changes. Later changes to this preference's key update
 * the thumbnail. Each value maps to a drawable named "thumb_" plus the value, found by name in the
 * app's package.
 */
package com.drararo.koipond;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PreferenceThumbnail extends Preference implements SharedPreferences.OnSharedPreferenceChangeListener {
	static final String	DEFAULT_IMAGE		= "default";
	private Context		_context;
	private ImageView	thumbView;
	
	public PreferenceThumbnail(Context context) {
		super(context);
		_context = context;
	}
	
	public PreferenceThumbnail(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}
	
	public PreferenceThumbnail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout layout = (LinearLayout)li.inflate(R.layout.preferencethumbnail_layout, null);
		
		// text - title
		TextView main = layout.findViewById(R.id.label_main);
		main.setText(getTitle());
		
		// text - summary
		TextView summary = layout.findViewById(R.id.label_summary);
		summary.setText(getSummary());
		
		thumbView = layout.findViewById(R.id.thumbnail);
		// Uses the persisted value, or "default" if nothing is stored yet.
		setThumbnail(getPersistedString(DEFAULT_IMAGE));
		
		// register listener
		SharedPreferences prefs = getSharedPreferences();
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		return layout;
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		String svalue = ta.getString(index);
		
		// With no default given in the XML, fall back to DEFAULT_IMAGE so the thumbnail lookup
		// always has a name.
		if(svalue == null) svalue = DEFAULT_IMAGE;
		
		return svalue;
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		String svalue;
		
		// When restoring, read the stored value. Otherwise write the default, so later reads of
		// this key return it.
		if(restoreValue) {
			svalue = getPersistedString(DEFAULT_IMAGE);
		} else {
			svalue = (String)defaultValue;
			persistString(svalue);
		}
		
		setThumbnail(svalue);
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		String ourKey = getKey();
		// verify this preference changed and is the same key as this pref object
		if(key != null && key.contentEquals(ourKey)) {
			// a pref item with our key has changed (newly stored value)
			// get the new value
			String svalue = sharedPreferences.getString(key, DEFAULT_IMAGE);
			
			setThumbnail(svalue); // update thumbnail
		}
	}
	
	private void setThumbnail(String imageName) {
		Resources r = _context.getResources();
		
		// Use the image name to get a value to look up
		int resID = r.getIdentifier("thumb_" + imageName, "drawable", _context.getPackageName());
		
		// Before onCreateView runs, thumbView is null and the call does nothing. onCreateView
		// applies the persisted value itself.
		if(thumbView != null) {
			thumbView.setImageResource(resID);
		}
	}
}
