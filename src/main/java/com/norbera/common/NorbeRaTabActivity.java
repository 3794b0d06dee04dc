/*
 * Shows one tab per sub layout of the layout index given in the launching intent, and each tab
 * runs an activity whose intent comes from NorbeRaActivity.CreateIntent. The tab widget and
 * content frame are built in code inside a vertical, bottom-gravity LinearLayout, with the frame
 * added before the widget so the tabs sit below the content. TabHost.setup must run after these
 * views exist, because it finds them by the android.R.id tabs and tabcontent ids.
 */
package com.norbera.common;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

public class NorbeRaTabActivity extends ActivityGroup
{
	private int tabIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this stays ahead of the
		// layout inflation.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		{
			final Intent intent = getIntent();

			  Bundle extras = intent.getExtras();
			  
			  if(extras!=null)
			   {				   
				   // A missing key yields 0, and with no extras at all tabIndex keeps its initial
				   // 0.
				   tabIndex = extras.getInt("layoutIndex");
			   }
		}		
		
		
		setContentView(ApplicationData.GetResourceByName("main_tab_view",
				"layout", this));
 
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		{
			final TabWidget tabW = new TabWidget(this);

			tabW.setId(android.R.id.tabs);
			
			final LinearLayout linLayout = new LinearLayout(this);
			linLayout.setOrientation(LinearLayout.VERTICAL);
			linLayout.setGravity(Gravity.BOTTOM);
			FrameLayout frame = new FrameLayout(this);
			frame.setId(android.R.id.tabcontent);
 
			linLayout.addView(frame);
			linLayout.addView(tabW);
			tabHost.addView(linLayout);
		}
		
		// The local activity manager lets intent-based tab content run as child activities of this
		// ActivityGroup.
		tabHost.setup(this.getLocalActivityManager());		
		
		// One tab per sub layout of this layout index
		DefinesLayout layout = ApplicationData.GetLayoutXml(this).GetLayout();
		
		int num = layout.GetNumSubLayout(tabIndex);		
		for (int i=0; i<num;  i++)
		{
			Resources res = getResources();

			Intent intent = NorbeRaActivity.CreateIntent(   this, tabIndex);
			
			int resID = ApplicationData.GetResourceByName("ep_seg_categories", "drawable", this);
			
			
			String name = layout.GetSubLayoutName(tabIndex,i);
			String title = layout.GetSubLayoutTitle(tabIndex,i);			
			
			TabHost.TabSpec spec = tabHost.newTabSpec(name).setIndicator(title, res.getDrawable(resID)).setContent(
					intent);

			// A failing addTab is logged and skipped, so the remaining tabs are still added.
			try
			{
				tabHost.addTab(spec);
			} catch (Exception e)
			{
				Log.e("NorbeRaTabActivity", e.getMessage());
			}					
		}
		
		// Selects the first tab.
		tabHost.setCurrentTab(0);
 
	}// OnCreate

}
