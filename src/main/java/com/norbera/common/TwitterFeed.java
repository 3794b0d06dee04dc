/*
 * Drives a news-feed cell that shows two tweets at a time. A repeating timer either pages the
 * shown window forward by two items or, once paging is done, reloads the stored feed and requests
 * a fresh one from the configured search URL. TwitterData reports back through TwitterDataUpdate,
 * which forwards to the feed handler so the list is redrawn.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TwitterFeed extends NowFeedClass implements NowFeedInterface, TwitterDataHandler, NorbeRaLaunchFactoryHandler  {
	
	/**
	 * Start of the two-tweet window shown in the cell; advanced by TimerUpdate and reset to 0
	 * after each request.
	 */
	private int index = 0;
	/**
	 * Set right after a request, so the next tick pages forward once as long as more than two
	 * items are loaded.
	 */
	private boolean requested = false;
	private TwitterData twitterData = null;
	private DefinesTwitterCellView definesView = null;
	
	TwitterFeed(Activity activity,NowFeedHandler handler) {
		super(activity,handler);
		this.twitterData = new TwitterData(activity,this);
		// The first tick comes 500 ms after construction; every later tick rearms with
		// GetTimerInterval.
		if (GetFirstTimerInterval() > 0) {
			TimerStart(GetFirstTimerInterval());
		}
		
	}
	
	public boolean RespondsToQueryType(NowFeedQueryType queryType) {
		return queryType == NowFeedQueryType.NowFeedQueryDateTime;
	}
	
	public View GetBannerView(Context context) {
		return NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_twitter", EPLocal.GetString(121));
	}
	
	public int GetFirstTimerInterval() {
		return 500;
	}
	
	public int GetTimerInterval() {
		return 10 * 1000;
	}
	
	public void Resume() {
		TimerStart(GetTimerInterval());
	}
	
	protected void TimerUpdate() {
		if (GetTimerInterval() > 0) {
			TimerStart(GetTimerInterval());
		}
		// With 5 items: after a request, index is 0 and requested is true, so the next tick moves
		// to 2; then 2 + 2 < 5 moves to 4; then 4 + 2 < 5 fails, and a new request follows.
		if ((requested && twitterData.GetNumTwitterItems() > 2) || (index + 2 < twitterData.GetNumTwitterItems())) {
			if (twitterData.GetNumTwitterItems() > 2) {
				index += 2;
				requested = false;
				
				// Update the now view
				TwitterDataUpdate(activity);
			}
			return;
		}
		// If a search url is defined then request data
		String searchUrl = ApplicationData.GetDefine(activity, "TWITTER_SEARCH_URL");
		// With no search URL defined, the tick does nothing further.
		if (!searchUrl.equals("")) {
			// Read any saved twitter data
			twitterData.ReadTwitterData();
			
			// Request new twitter data
			twitterData.Request(searchUrl);
			
			// Update the now view
			TwitterDataUpdate(activity);
			
			// Update the index and flag the request
			index = 0;
			requested = true;
		}
	}

	public void setHandler(NowFeedHandler handler) {
		nowFeedHandler = handler;
	}
	
	public void SetSearchTerm(String searchTerm) {
	}
	
	public int GetNumItems() {
		// Three rows (the banner plus two tweets), and only once at least two items are loaded.
		return (twitterData != null && twitterData.GetNumTwitterItems() >= 2) ? 3 : 0;
	}
	
	public void Selected(Activity activity,Context context,int pos,String idStr)
	{
		NorbeRaLaunchFactory.LaunchTwitterActivity(activity, context);
	}
	
	public View GetView(NowActivity activity,Context context,int pos,String idStr)
	{
		if (pos == 0) {
			return GetBannerView(context);
		}
		
		// Positions 1 and 2 map to tweets index and index + 1.
		int itemIdx = (pos - 1);
		
		this.activity = activity;
		
		// One cell view is created lazily and reused for every tweet row.
		if (this.definesView == null) {
			definesView = new DefinesTwitterCellView(context);
		}
		
		// Populate the cell with the twitter item data
		if (twitterData.GetNumTwitterItems() > 0) {
			
			definesView.SetStoreImages(activity, true);
			definesView.SetDefaultIconImage(context, "default_speaker_w");
			definesView.SetIconImage(twitterData.GetTwitterItemImg(index + itemIdx));
			definesView.SetTitle(twitterData.GetTwitterItemText(index + itemIdx));
			definesView.SetAuthor(twitterData.GetTwitterItemAuthor(index + itemIdx));
			definesView.SetTime(twitterData.GetTwitterItemTime(index + itemIdx));
			
			return definesView.BuildView(context);
		} else {
			// With no data, only the first tweet row shows a loading message.
			if (itemIdx == 0) {
				definesView.SetTitle("Loading Tweets ...");
			} else {
				definesView.SetTitle("");
			}
			return definesView.BuildView(context);
		}
	}
	
	// TwitterDataHandler handler
	public void TwitterDataUpdate(Context context) {
		// Call the handler
		if (nowFeedHandler != null) {
			nowFeedHandler.NowFeedUpdate(this);
		}
	}
	public void TwitterDataUpdateFailed() {
	}

}
