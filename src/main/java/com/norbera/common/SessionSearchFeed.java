/*
 * Keyword search over agenda sessions. SetSearchTerm stores the term and runs the query at once,
 * filling agendaDataList and numSessions. The first interval is 0, so no timer starts.
 * timeInterval stays 0, so TimerUpdate starts no new timer and the results change only when a new
 * term is set.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

public class SessionSearchFeed extends SessionFeed implements NorbeRaLaunchFactoryHandler {
	String searchTerm;
	int curDay;
	int timeInterval;
	
	SessionSearchFeed(Activity a, NowFeedHandler h) {
		super(a,h);
		searchTerm = "";
		curDay = 0;
		timeInterval = 0;
	}
	public void SetSearchTerm(String s) {
		searchTerm = s;
		GetMatchingSessions(activity);
	}
	// Returns the number of matching sessions
	protected int GetMatchingSessions(Context context ) {
		if (ApplicationData.EP_DEBUG) Log.i("SessionSearchFeed","Searching");

		String [] fields = {"sessnum", "title", "description"};  // should only search these
		String [] terms = {searchTerm,searchTerm,searchTerm}; 
		// The same term is checked against all three fields, and the returned count becomes
		// numSessions.
		numSessions = agendaTable.GetTableSearch(fields, terms, "title", agendaDataList);

		return numSessions;
	}
	public int GetNumItems() {
		// This override skips the base empty-schedule check, so zero matches give zero rows and
		// bEmptySchedule stays false.
		if (numSessions > 0) 
			return numSessions + 1;
		return 0;
	}
	public int GetFirstTimerInterval() { return 0; }
	public int GetTimerInterval(){ return timeInterval; }
	public boolean RespondsToQueryType(NowFeedQueryType feedType) {
		return (feedType ==  NowFeedQueryType.NowFeedQuerySearch); 
	}
	public View GetBannerView(Context context) {
		return NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_clock", EPLocal.GetString(107));
	} 
}
