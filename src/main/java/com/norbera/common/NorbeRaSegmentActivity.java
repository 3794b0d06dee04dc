/*
 * Minimal NorbeRaActivity subclass: both setup hooks only log a debug message and return true,
 * HasHandler returns false, and SetHandler returns the view it receives unchanged.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class NorbeRaSegmentActivity extends NorbeRaActivity
{

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		Log.d("NorbeRaSegmentActivity", "BeforeActivityCreated");
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		Log.d("NorbeRaSegmentActivity", "BuildActivityAfterViewsCreated\n");
		return true;
	}
	
	@Override
	protected boolean HasHandler()
	{
		return false;
	}

	@Override
	protected DefinesView SetHandler(DefinesView v)
	{
		return v;
	}

	@Override
	public void CallDidYouKnow(Context t, int id)
	{
	
	}
}
