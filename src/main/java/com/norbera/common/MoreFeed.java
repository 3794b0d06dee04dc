/*
 * Feed entry that renders one horizontally scrolling strip, with one button and one label for each
 * layout XML child after the first. Each button's id is its layout element index. A tap maps that
 * id back to an element: an http url opens in a viewer, and anything else starts the activity
 * built for that index. The static svOffset carries the strip's scroll position across rebuilds,
 * because GetView builds a new MenuScrollView each time it is called.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoreFeed 
extends NowFeedClass implements NowFeedInterface, NorbeRaLaunchFactoryHandler, View.OnClickListener
{
	/**
	 * Static, so the scroll position survives new MoreFeed instances as well as rebuilds.
	 */
	private static int svOffset = 0;
	private MenuScrollView sv = null;
		
	MoreFeed(Activity a, NowFeedHandler handler)
	{
		super(a, handler);
	}
	
	@Override
	protected void TimerUpdate() 
	{
	}

	///////////////////////////////////////////////////////
	// Inherited and Abstract Method implementation ///////
	//////////////////////////////////////////////////////

	@Override
	public void setHandler(NowFeedHandler handler) 
	{
			this.nowFeedHandler = handler;
		
	}
	
	@Override
	public boolean RespondsToQueryType(NowFeedInterface.NowFeedQueryType queryType) 
	{
		// Answers only date-time queries.
		if(queryType == NowFeedQueryType.NowFeedQueryDateTime)
			return true;
		else
			return false;
	}

	@Override
	public void SetSearchTerm(String searchTerm) 
	{		
	}
	
	@Override
	public int GetNumItems() 
	{
		// The whole strip counts as a single feed item.
		return 1;
	}
	
	@Override
	public void Selected(Activity activity, Context context, int pos, String data)
	{
	}

	@Override
	public View GetView(NowActivity activity, Context context, int pos, String data) 
	{
		final int BUTTON_SIZE = EPUtility.DP(70);
		final int IB_HEIGHT = EPUtility.DP(32);
		final int BIG_PAD = EPUtility.DP(10);
		final int SMALL_PAD = EPUtility.DP(5);
		
		// Stored so onClick can launch activities from it.
		this.activity = activity;
		final LayoutXml layoutXml = ApplicationData.GetLayoutXml(context);
		DefinesLayout definesLayout = layoutXml.GetLayout();

		// Saves the old strip's scroll position before it is replaced, so the rebuilt strip
		// reopens at the same place.
		if(sv != null)
		{
			svOffset = sv.GetXOffset();
		}
		sv = new MenuScrollView(context);
		sv.setHorizontalScrollBarEnabled(false);
		sv.setVerticalScrollBarEnabled(false);
		int backColor = ApplicationData.Get(context).BANNER_COLOR;
		sv.setBackgroundColor(backColor);
		
		LinearLayout hllh = new LinearLayout(context);
		hllh.setOrientation(LinearLayout.HORIZONTAL);
	   	
		int many = layoutXml.GetNumSubItems(0);
		// Starts at 1, skipping element 0; with 5 children this makes 4 buttons with ids 1 to 4.
		for(int n = 1; n < many; n++)
	   	{
			final LinearLayout llv = new LinearLayout(context);
	    	llv.setOrientation(LinearLayout.VERTICAL);
	    	llv.setGravity(Gravity.BOTTOM);
	    	llv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT));
	    	
	        ImageButton ib = null;
	    	
	    	// If the constructor fails, ib stays null and only the label is added. If only the
	    	// image fails, the button is still added without an image.
	    	try{
	    		ib = new ImageButton(context);
	    		ib.setImageResource(ApplicationData.GetDrawableResource(layoutXml.GetElement(n).GetAttribute("img") + "_sta_w_xml", context));
	    	}catch(OutOfMemoryError oome)
	    	{
	    		Log.e("MoreFeed", "OutOfMemoryError: " +  oome.getLocalizedMessage());	
	    	}catch(Exception e)
	    	{
	    		Log.e("MoreFeed", "Exception: " +  e.getLocalizedMessage());	
	    	}
	        if(ib != null)
	        {
	        	// The id is the layout element index, which onClick uses to find the element and
	        	// build the intent.
	        	ib.setId(n);
	    		ib.setPadding(BIG_PAD, BIG_PAD, BIG_PAD, SMALL_PAD);
	    		// Fixes each button at a 32dp square.
	    		ib.setMinimumWidth(IB_HEIGHT);
	    		ib.setMinimumHeight(IB_HEIGHT);
	    		ib.setMaxWidth(IB_HEIGHT);
	    		ib.setMaxHeight(IB_HEIGHT);
	    		ib.setBackgroundColor(Color.TRANSPARENT);
	    		ib.setOnClickListener(this);
	    		llv.addView(ib);
	        }

	    	TextView lab = new TextView(context);
	    	lab.setText(definesLayout.GetLayoutTitle(n));
	    	lab.setPadding(SMALL_PAD,0,SMALL_PAD,SMALL_PAD);
	    	lab.setLines(1);
	    	lab.setSingleLine(true);
	    	lab.setMinimumHeight(14);
	    	// Labels are fixed at 70dp wide; longer titles are cut with an ellipsis.
	    	lab.setMinimumWidth(BUTTON_SIZE);
	    	lab.setMaxWidth(BUTTON_SIZE);
	    	lab.setEllipsize(TextUtils.TruncateAt.END);
	    	lab.setTextColor(Color.WHITE);
	    	lab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
	    	lab.setGravity(Gravity.CENTER);

	    	llv.addView(lab);
	    	hllh.addView(llv);
	   	}

	   	sv.addView(hllh);	   	
	   	// Restores the offset saved from the previous strip, or 0 on the first build.
	   	sv.SetScrollX(svOffset);
	   	return sv;
	}
	   	
	@Override
	public void onClick(View v) 
	{
		int which = v.getId();
		// Buttons whose index yields no intent do nothing.
		Intent intent = NorbeRaActivity.CreateIntent(activity, which);
		if(null != intent)
		{
			LayoutXml layoutXml = ApplicationData.GetLayoutXml(activity);
			NorbeRaElement definesElement =  layoutXml.GetElement(which);
			
	            String url = definesElement.GetAttribute("url");
			if (url != null && !url.equals(""))
			{
				intent.putExtra("url",url);
			}
	                
			try 
			{
				// An http url opens through ACTION_VIEW instead of the built intent; otherwise the
				// intent, carrying any url extra, is started for a result.
				if(EPUtility.IsHTTP(url))
				{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					activity.startActivity(i);
				}
				else
				{
					activity.startActivityForResult(intent,0);
				}
			}
			catch(ActivityNotFoundException e)
			{
				Log.e("MoreFeed", "ActivityNotFoundException: " + e);
			}	
		}
	}
		
}
