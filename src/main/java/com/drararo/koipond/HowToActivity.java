/*
 * Sets the inherited full-version package and free-version flag before the base activity's setup
 * reads them.
 */
package com.drararo.koipond;

import android.os.Bundle;

public class HowToActivity extends valrarix._engine20.HowToActivity
{
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		FULL_VERSION_PACKAGE = "valrarix.koipond";
		IS_FREE_VERSION = false;
		
        super.onCreate(savedInstanceState);    
    }
}
