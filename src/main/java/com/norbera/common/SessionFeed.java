/*
 * Abstract base for feeds that list agenda sessions. The constructor prefills agendaDataList with
 * 30 AgendaData entries, looks up the agenda table and may start a first timer. Subclasses run
 * their query in GetMatchingSessions and set numSessions, and TimerUpdate repeats that query. Row
 * 0 is the banner and row pos shows agendaDataList.get(pos-1). When no session matches,
 * GetNumItems can switch the feed to a single empty-schedule alert row.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public abstract class SessionFeed extends NowFeedClass  implements NowFeedInterface, NorbeRaLaunchFactoryHandler, ImageReceivedCallback {
	protected AgendaTable agendaTable;
	protected ArrayList <TableData> agendaDataList;
	int numSessions;
	boolean bEmptySchedule;
	
	abstract public boolean RespondsToQueryType(NowFeedQueryType feedType);
	abstract public View GetBannerView(Context context);
	abstract protected int GetMatchingSessions(Context context );
	abstract public int GetFirstTimerInterval();
	abstract public int GetTimerInterval();
	
	SessionFeed(Activity a, NowFeedHandler h) {
		super(a,h);
		numSessions = 0;
		bEmptySchedule = false;
		// GetFirstTimerInterval is called from this constructor, before any subclass field
		// initializers run, so an override should return a constant rather than read a subclass
		// field.
		if (GetFirstTimerInterval() > 0) 
			TimerStart(GetFirstTimerInterval());

        agendaDataList = new ArrayList <TableData> ();
        // Rows read agendaDataList.get(pos-1), so the list starts with 30 entries for the query to
        // fill.
        for (int i=0; i<30; i++)
            agendaDataList.add(new AgendaData());

		agendaTable = (AgendaTable) ApplicationData.GetTable(activity, "agenda");
	}
	protected void TimerUpdate() {
		// A value of zero or less ends the refresh cycle, because no new timer is started.
		if (GetTimerInterval() > 0) {
			GetMatchingSessions(activity);
			TimerStart(GetTimerInterval());
		}
	}
	public void setHandler(NowFeedHandler h) {
		nowFeedHandler = h;
	}
	public int GetNumItems() {

        UserProfile up = ApplicationData.GetUserProfile();
        ArrayList<String> data = new ArrayList<String>();

		if (numSessions > 0 ) {
			bEmptySchedule = false;
			// One extra row holds the banner, so 3 matches give 4 rows.
			return numSessions + 1;
		} else if (up.GetFieldArrayFromType("agenda","schedule",data)==0 && 
				ApplicationData.GetDefine(activity, "EP_SHOW_SCHEDULE_EMPTY_ON_NOW").equals("true") ) {
			// While set, this flag makes every row render as the empty-schedule
			// alert.
			bEmptySchedule = true;
			return 1;
		} 
		return 0;
	}
	public void Selected(Activity a, Context context, int pos, String selection) {
		// Tapping the banner row opens the schedule only in empty-schedule mode and does nothing
		// otherwise.
		if (pos == 0) {
			// Banner launches schedule
			if (bEmptySchedule ) 
				NorbeRaLaunchFactory.LaunchScheduleActivity(a,context);
		} else 
				NorbeRaLaunchFactory.LaunchSessionViewActivity(a,context, ((AgendaData)agendaDataList.get(pos-1)).GetId(), this);
	}
	public View GetView(NowActivity a, Context context, int pos, String selection) {
		View v = null;
		if (bEmptySchedule ) {
			DefinesAlertCellView dac = new DefinesAlertCellView(a);
	        dac.SetTitle(EPLocal.GetString(99)); // empty schedule
	        dac.SetMessage(EPLocal.GetString(10));
	        v = dac.BuildView(a);
		} else if (pos == 0) {
			v = GetBannerView(context);
		} else {
			// Saves the calling activity so that onImageReceived posts its work to this activity.
			activity = a;
			v = NorbeRaViewFactory.CreateSessionCellView(a, (AgendaData)agendaDataList.get(pos-1));
		}
		return v;
	}
	
	@Override
	public void onImageReceived(ImageDisplayer displayer) {
		// runOnUiThread makes the displayer's view work run on the UI thread.
		activity.runOnUiThread(displayer);	
	}
}
