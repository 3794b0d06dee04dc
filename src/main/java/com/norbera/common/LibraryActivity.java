/*
 * Activity that only runs the standard creation step, with no setup of its own.
 */
package com.norbera.common;

import android.app.Activity;
import android.os.Bundle;

public class LibraryActivity extends Activity
{
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
