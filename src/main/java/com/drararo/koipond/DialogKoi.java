/*
 * Shows a dialog for one fish preference, with a gallery of thumbnails to pick a texture and a
 * seek bar from 0 to 10 for its scale. The constructor reads the stored texture name and scale,
 * falling back to the defaults at prefIndex, and seeds two listeners with them; the listeners then
 * track each change. On the positive button the tracked gallery position is mapped through
 * fishTextureList and saved under prefName, and the scale is saved under prefName plus the scale
 * suffix. Gallery positions index both fishThumbList and fishTextureList, so the two arrays must
 * list the same fish in the same order.
 */
package com.drararo.koipond;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import valrarix._engine20.Utility;

public class DialogKoi extends AlertDialog implements android.content.DialogInterface.OnClickListener
{
	// Constructor
	public DialogKoi(
			Context context, 
			String prefName, 
			SharedPreferences prefs,
			String title, 
			int prefIndex)
	{
		super(context);
		
		_prefName = prefName;
		_prefs = prefs;		
		_prefIndex = prefIndex;
		
		// Resources
		Resources resources = context.getResources();
		
		// Dialog
		setTitle(title);
		
		// Buttons
		setButton(BUTTON_POSITIVE, resources.getText(android.R.string.yes), this);
		setButton(BUTTON_NEGATIVE, resources.getText(android.R.string.cancel), this);
		
		// Layout and View
		View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialogkoi_layout, null);
		setView(dialogLayout);
		
		String galleryCurrent = prefs.getString(_prefName, WallpaperSettings.DEFAULT_KOI_TEXTURE[_prefIndex]); 		
		// The stored name is turned back into a position in fishTextureList, which is also the
		// gallery position of its thumbnail.
		int galleryIndex = Utility.indexFromStringArray(WallpaperSettings.fishTextureList, galleryCurrent);
		
		// Setup the gallery		
		Gallery g = dialogLayout.findViewById(R.id.dialogkoi_gallery);
		g.setAdapter(new ImageAdapter(context));
		
		// Seeding with the stored index means that pressing the positive button without touching
		// the gallery saves the same texture again.
		gallerySelectedListener = new GalleryItemSelectedListener(galleryIndex);
		g.setOnItemSelectedListener(gallerySelectedListener);
		
		g.setSelection(galleryIndex);

		int barCurrent = prefs.getInt(_prefName + WallpaperSettings.PREF_SCALE_SUFFIX, WallpaperSettings.DEFAULT_KOI_SCALE[_prefIndex]);
		
		seekBarScale = new SeekBarChangedListener(barCurrent);
		SeekBar sizeBar = dialogLayout.findViewById(R.id.dialogkoi_sizebar);
		sizeBar.setMax(10);
		sizeBar.setProgress(barCurrent);
		// The listener is attached after setProgress, so its value comes from the constructor's
		// seed rather than from a callback.
		sizeBar.setOnSeekBarChangeListener(seekBarScale);
	}
	
	// Save the selection when OK is pressed
	public void onClick(DialogInterface dialog, int which) 
	{
		// Only the yes button saves. Cancel just dismisses.
		if(which == BUTTON_POSITIVE)
		{
			SharedPreferences.Editor editor = _prefs.edit();
	    	// The saved value is the texture name, not the position, so reading it back goes
	    	// through indexFromStringArray as in the constructor.
	    	editor.putString(_prefName, WallpaperSettings.fishTextureList[gallerySelectedListener.getCurrentValue()]);
	    	editor.putInt(_prefName + WallpaperSettings.PREF_SCALE_SUFFIX, seekBarScale.getCurrentValue());
	    	editor.commit();
		}
    	// Runs for both buttons, after any save has been committed.
    	dismiss();
	}
    
    private class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener
    {
    	private int currentValue = 0;
    	
    	public GalleryItemSelectedListener(int current)
    	{
    		currentValue = current;
    	}
    	
    	public int getCurrentValue()
    	{
    		return currentValue;
    	}
    	
    	public void onItemSelected (AdapterView parent, View view, int position, long id)
        {
            currentValue = position;
        }

        public void onNothingSelected (AdapterView<?> parent)
        {
        	// With nothing selected, the saved texture falls back to position 0, the first entry
        	// of fishTextureList.
        	currentValue = 0;
        }
    }

    private class SeekBarChangedListener implements SeekBar.OnSeekBarChangeListener 
    {
    	private int currentValue = 0;
    	
    	public SeekBarChangedListener(int current)
    	{
    		currentValue = current;
    	}
    	
    	public int getCurrentValue()
    	{
    		return currentValue;
    	}
    	
    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    	{
    		// Fires for programmatic changes as well as drags, so the tracked value follows any
    		// progress change made after the listener is attached.
    		currentValue = progress;
    	}

    	public void onStartTrackingTouch(SeekBar seekBar)
    	{
    	}

    	public void onStopTrackingTouch(SeekBar seekBar)
    	{
    	}
    }
    
	public class ImageAdapter extends BaseAdapter 
	{
	    
	    public ImageAdapter(Context c)
	    {
	       mContext = c;
	    }

	    public int getCount()
	    {
	        // The gallery shows one item per thumbnail, and the selected position is later used to
	        // index fishTextureList too.
	        return WallpaperSettings.fishThumbList.length;
	    }

	    public Object getItem(int position)
	    {
	        return position;
	    }

	    public long getItemId(int position)
	    {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	
	        // A new ImageView is built on each call, and convertView is not reused.
	        ImageView i = new ImageView(mContext); 
	        i.setImageResource(WallpaperSettings.fishThumbList[position]);
	        // Each thumbnail is laid out at 132 by 96 pixels and scaled to fit inside, keeping its
	        // aspect ratio.
	        i.setLayoutParams(new Gallery.LayoutParams(132, 96));
	        i.setScaleType(ImageView.ScaleType.FIT_CENTER);

	        return i;
	    }
	    
	    int mGalleryItemBackground;

	    private Context mContext;	    
	}

 	private GalleryItemSelectedListener gallerySelectedListener;
 	private SeekBarChangedListener seekBarScale;
 	private String _prefName;
 	private SharedPreferences _prefs;
 	private int _prefIndex;
}
