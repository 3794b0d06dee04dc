package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Feed of sessions starting within the next 15 minutes, refreshed on a timer.
 */
public class SessionTimeFeed  extends SessionFeed implements NowFeedInterface, NorbeRaLaunchFactoryHandler, ImageReceivedCallback {
	
	SessionTimeFeed(Activity a, NowFeedHandler h) {
		super(a,h);
	}
	public void SetSearchTerm(String s) {
	}
	/**
	 * Stores the match count in numSessions, which GetNumItems reads, and returns it.
	 */
	protected int GetMatchingSessions(Context context ) {	
													// Switches based on current time. Presents all sessions with start time from now to now + 15 min

        String date = EPUtility.GetCurrentDate2(context );
        int time =  EPUtility.GetCurrentMinutes(context);
        AgendaTable agendaTable = (AgendaTable) ApplicationData.GetTable(context, "agenda");

        // Start time is now
		String startTime = time + "";  
		startTime = EPUtility.TsiTo24HourTimeNoSec(startTime);	

		// Stop time is now + 15 min
		time = time + 15;
		String stopTime = time + "";
		stopTime = EPUtility.TsiTo24HourTimeNoSec(stopTime);

		return numSessions = agendaTable.SearchTime(date, startTime, stopTime, agendaDataList, true);
	}

	public boolean RespondsToQueryType(NowFeedQueryType feedType) {
		return (feedType ==  NowFeedQueryType.NowFeedQueryDateTime); 
	}
	public View GetBannerView(Context context) {
		return NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_clock", "Upcoming Sessions"); 
	}
	/**
	 * First refresh after 5000 ms, then every 50000 ms via TimerUpdate.
	 */
	public int GetFirstTimerInterval() { return 5000; } // 5 sec, then repeat
	public int GetTimerInterval(){ return 50000; }
}
