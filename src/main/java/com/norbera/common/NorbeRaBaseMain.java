/*
 * Minimal tabbed activity. Before its views are built it turns tabs on, restores the current tab
 * and segment from the saved state (falling back to 0 and 0 when that fails), and registers itself
 * as the application context; it uses no handler.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;

public class NorbeRaBaseMain extends NorbeRaActivity
{
  
	@Override
	protected boolean BeforeActivityCreated(Bundle savedState) 
	{
		// 1. TABS & SEGMENTS
		bTabs = true;
		
			// Restore saved tab and segment
			try {
				curTab = savedState.getInt("Tab");
				curSeg = savedState.getInt("Seg");
			}
			catch (Exception e) {
				curTab = 0;
				curSeg = 0;
			}
		
		// 2. APPLICATION CONTEXT 
		ApplicationData.SetApplicationContext(this);
		
		return true;
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() 
	{
		return true;
	}
	@Override
	protected boolean HasHandler() 
	{
		return false;
	}
	@Override
	protected DefinesView SetHandler(DefinesView tabs) {
		return null;
	}
	@Override
	public void CallDidYouKnow(Context context, int listIndex) {
	}
}
