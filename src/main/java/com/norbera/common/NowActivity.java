/*
 * Shows the items of several now feeds one after another in a single list, in registration order.
 * The feeds are fetched from ApplicationData and registered before the activity is built, which
 * makes this activity their NowFeedHandler. List positions are mapped to a feed, and to a position
 * inside it, by running item offsets, both for building rows and for clicks. Pause, resume and
 * destroy are forwarded to each feed, and a feed's update call refreshes the adapter on the UI
 * thread.
 */
package com.norbera.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NowActivity extends NorbeRaActivity implements DefinesListViewHandler, NowFeedHandler {
	List<NowFeedInterface> feedList = new ArrayList<NowFeedInterface>();

	protected DefinesListView definesListView = null;
	private BaseAdapter listViewAdapter = null;
	/**
	 * Total feed item count from the last NumDefinesListViewItems call; zero makes
	 * DefinesListViewItemView show the intro message instead of feed rows.
	 */
	int count = 0;
	protected String defaultMsg = "";

	@Override
	protected DefinesView SetHandler(DefinesView view) {
		Context context = this.getBaseContext();
		definesListView = (DefinesListView)view;
		definesListView.SetBackgroundColor(Color.WHITE);
		// Only the exact value "true" hides the separators; any other value shows them.
		if ( ApplicationData.GetDefine(context, "EP_HIDE_NOW_SEPARATORS").equals("true") ) {
			definesListView.SetSeparator(false);
		} else {
			definesListView.SetSeparator(true);
		}
		((DefinesListView)view).SetHandler(this);
		return view;
	}
	
	@Override
	protected boolean HasHandler() {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Each feed's Exit runs before the activity is torn down.
		int num = feedList.size();
		for ( int i = 0; i < num; ++i )
			feedList.get(i).Exit();
		super.onDestroy();
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		Context context = this.getBaseContext();
		this.defaultMsg = ApplicationData.GetDefine(context, "INTRO_MSG");

		// GetNumNowFeeds is handed this activity as both activity and handler, then each feed is
		// taken by index and registered.
		int num = ApplicationData.Get(context).GetNumNowFeeds(this, this);
		for ( int i = 0; i < num; ++i )
			Register(ApplicationData.GetNowFeed(i));

		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int testId) {
	}

	@Override
	public View DefinesListViewItemView(View convertView, int position ) {
		int feedStart = 0;
		int feedEnd = 0;
		int num = feedList.size();
		Context context = this.getBaseContext();
		if ( this.count == 0 ) {
			TextView t1 = new TextView(context);
           	t1.setTextSize(18);
           	t1.setPadding(10, 10, 10, 10);
			// The same message row is returned for any position while count is zero.
			String msg = this.defaultMsg;
           	t1.setText(msg);
            return t1;
		}
		// Map the list position onto the feed that owns it
		for ( int i = 0; i < num; ++i ) {
			// For feeds of 3 and 2 items, position 4 misses [0,3), falls in the second feed's
			// [3,5), and becomes that feed's position 1.
			feedEnd += this.feedList.get(i).GetNumItems();
			if ( position>=feedStart && position < feedEnd ) {
				// The incoming convertView is not reused; the feed builds the row.
				convertView = this.feedList.get(i).GetView( this, getBaseContext(), position - feedStart, "" );
				if ( convertView == null && (ApplicationData.EP_DEBUG) )
					Log.i("NowActivity", "NULL returned from view");
				return convertView;
			}
			feedStart = feedEnd;
		}

		// A position past every feed's range gets an empty View.
		return new View(context);
	}

	@Override
	public void DefinesListViewOnItemClick( View v, int position ) {
		int feedStart = 0;
		int feedEnd = 0;
		int num = feedList.size();
		// Same offset mapping as DefinesListViewItemView. A click on the intro message row matches
		// no feed and does nothing.
		for ( int i = 0; i < num; ++i ) {
			feedEnd += this.feedList.get(i).GetNumItems();
			if ( position >= feedStart && position < feedEnd ) {
				if ( ApplicationData.EP_DEBUG )
					Log.i("NowActivity", "Selected: ListPos=" + position + " FeedPos=" + (position - feedStart) );
				this.feedList.get(i).Selected(this, v.getContext(), position - feedStart, "");
				break;
			}
			feedStart = feedEnd;
		}
	}

	@Override
	public int NumDefinesListViewItems() {
		int num = feedList.size();
		int i;
		int cnt = 0;
		for ( i = 0; i < num; ++i ) {
			cnt += feedList.get(i).GetNumItems();
		}
		// The raw sum is stored before the message row is added, so count stays 0 while that row
		// shows.
		this.count = cnt;
		// Show the default message as a single row when no feed has items
		if ( cnt == 0 && !this.defaultMsg.equals("") )
			cnt = 1;
		return cnt;
	}

	@Override
	public BaseAdapter GetListViewAdapter() {
		// Created once, so every refresh reaches the same adapter.
		if ( listViewAdapter == null ) {
			listViewAdapter = new CustomViewAdapter( this );
		}
		return listViewAdapter;
	}

	/**
	 * Duplicates are not checked, so a feed registered twice has its items listed twice.
	 */
	boolean Register( NowFeedInterface nowFeed ) {
		nowFeed.setHandler(this);
		feedList.add(nowFeed);
		return true;
	}
	/**
	 * Matches by identity, clears the feed's handler and removes only the first match; returns
	 * false if the feed was not registered.
	 */
	boolean UnRegister( NowFeedInterface nowFeed ) {
		int num = feedList.size();
		for ( int i = 0; i < num; ++i ) {
			if ( feedList.get(i) == nowFeed ) {
				feedList.get(i).setHandler(null);
				feedList.remove(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		// Feeds are paused before the superclass's onPause.
		int num = feedList.size();
		for ( int i = 0; i < num; ++i )
			feedList.get(i).Pause();
		super.onPause();
		if (ApplicationData.EP_DEBUG)
			Log.i( "NorbeRaActivity", "onPause" );
	}
	@Override
	public void onResume() {
		if (ApplicationData.EP_DEBUG)
			Log.i("NowActivity", "OnResume" );
		// Feeds resume and the adapter is refreshed before super.onResume, so the list recounts
		// the feeds.
		int num = feedList.size();
		for ( int i = 0; i < num; ++i ) {
			feedList.get(i).Resume();
		}
		GetListViewAdapter().notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	public void NowFeedUpdate( NowFeedInterface feed ) {
		// runOnUiThread lets a feed call this from any thread while the refresh itself runs on the
		// UI thread.
		runOnUiThread(mDataSetChangedRunnable);
	}

	private final Runnable mDataSetChangedRunnable = new Runnable() {
		public void run() {
			GetListViewAdapter().notifyDataSetChanged();
        }
    };

}
