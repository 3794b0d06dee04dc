/*
 * Now-feed entry that polls the user profile every 15 seconds and offers one row while messages
 * are waiting. Each timer tick refills idList from the profile's distinct-field lookup with the
 * arguments message, from and nfrom. That list drives the row count, the row text and what a tap
 * opens. The feed answers only date-time queries and builds its row in code.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

//------------------------------------------------------------------------------
public class MessagesFeed extends NowFeedClass implements NowFeedInterface, NorbeRaLaunchFactoryHandler
{
	/**
	 * Assigned in the constructor; RunUpdate uses it to fetch the profile.
	 */
	private Activity activity;
	/**
	 * Rebuilt on each poll; GetNumItems, Selected and GetView all read its size, so they reflect
	 * the latest poll.
	 */
	private ArrayList<String> idList = new ArrayList<String>();
	
    //--------------------------------------------------------------------------
	MessagesFeed(Activity activity, NowFeedHandler nowFeedHandler)
	{
		super(activity, nowFeedHandler);
		this.activity = activity;
	}

	@Override
    public void Resume()
    {
		super.Resume();
    }
    
    //--------------------------------------------------------------------------
    @Override
    public void Pause()
    {
    	super.Pause();
    }
	
    //--------------------------------------------------------------------------
	private void RunUpdate()
	{
		// Emptied before each lookup, which then fills it.
		idList.clear();

		UserProfile up = ApplicationData.GetUserProfile(activity);
		up.GetDistinctFieldArrayFromTypeAndPerm("message", "from", "nfrom", idList);
	}
	
    //----------------------------------------------------------------------------
	@Override
    protected void TimerUpdate()
    {
		// The refresh runs before the timer restarts, so the 15000 ms delay counts from the end of
		// each lookup.
		RunUpdate();
		
		// Then restart timer
		//
		TimerStart(15000); // 15s
    }

	
	//--------------------------------------------------------------------------
	@Override
	public boolean RespondsToQueryType(NowFeedInterface.NowFeedQueryType queryType)
	{
		return (queryType == NowFeedInterface.NowFeedQueryType.NowFeedQueryDateTime);
	}

	//--------------------------------------------------------------------------
	public View GetView(Context context)
	{
		return null;	
	}
	
    //--------------------------------------------------------------------------
	@Override
	public void SetSearchTerm(String searchTerm)
	{
	}
	
    //--------------------------------------------------------------------------
	@Override
	public void setHandler(NowFeedHandler nowFeedHandler)
	{
		this.nowFeedHandler = nowFeedHandler;
	}

    //--------------------------------------------------------------------------
	@Override
	public int GetNumItems()
	{
		// Any number of waiting ids collapses to a single row, and zero ids gives no row.
		return (idList.size() > 0) ? 1 : 0;
	}

    //--------------------------------------------------------------------------
	@Override
	public void Selected(Activity activity, Context context, int pos, String id)
	{
		// One id launches the messaging URN for that id; for example, id 42 gives
		// urn:norbera:all:messaging:id:42. Several ids open the new-message filter, and none does
		// nothing.
		if (idList.size() == 1)
		{
			NorbeRaLaunchFactory.LaunchURN(activity, "urn:norbera:all:messaging:id:" + idList.get(0), this);
		}
		else if (idList.size() > 1)
		{
			NorbeRaLaunchFactory.LaunchURN(activity, "urn:norbera:all:network:filter:newmsg", this);
		}
	}

		
	//----------------------------------------------------------------------------
	// Builds the row view: icon and received message text
	//
	@Override
	public View GetView(NowActivity nowActivity, Context context, int pos, String id)
	{
		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setId(1000);
		horLayout.setGravity(Gravity.CENTER);

		// Padding is 5 dp on every side of both views and the icon is 40 dp square, all converted
		// through EPUtility.DP.
		int pad = EPUtility.DP(5);

		// left image
		ImageView iv = new ImageView(context);
		iv.setPadding(pad, pad, pad, pad);
		iv.setLayoutParams(new ViewGroup.LayoutParams(EPUtility.DP(40), EPUtility.DP(40)));

		// get the bitmap
		Bitmap bmp = ApplicationData.GetBitmapFromAssetImages("images/mini_messagenew", context);
		iv.setImageBitmap(bmp);
		
		horLayout.addView(iv);
		
		// right text
		TextView tv = new TextView(context);
		tv.setPadding(pad, pad, pad, pad);
		tv.setBackgroundColor(0x00000000);
		// Text size is 28 raw pixels and is not converted through DP like the padding.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 28);
		tv.setTextColor(0xFF000000);
		
		// With one id the text is fixed; with several it shows the count, for example 3 received
		// messages; with none the text stays empty.
		if (idList.size() == 1)
		{
			tv.setText("Message received");
		}
		else if (idList.size() > 1)
		{
			tv.setText(idList.size() + " received messages");
		}
		
		horLayout.addView(tv);
			
		return horLayout;
	}

}
