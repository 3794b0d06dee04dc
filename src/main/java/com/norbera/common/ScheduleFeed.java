/*
 * Now-feed that lists the sessions from the user's saved schedule that are running at the current
 * moment. GetMatchingSessions reads the agenda ids stored under "schedule" in the user profile and
 * looks each one up in agendaTable. It keeps the sessions dated today whose window, from 15
 * minutes before the start up to the end, contains the current minute, and then calls Notify. The
 * feed answers only date-time queries and reports timer intervals of 5000 and then 30000.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class ScheduleFeed extends SessionFeed implements NowFeedInterface, NorbeRaLaunchFactoryHandler, ImageReceivedCallback {
  
  ScheduleFeed(Activity p_activity, NowFeedHandler p_feedHandler)
  {
    super( p_activity, p_feedHandler);
  }
  
  public void SetSearchTerm(String p_searchTerm)
  {
    //no op, matches come from the user's schedule
  }
  
  /**
   * Rebuilds agendaDataList and numSessions from scratch on each call. For a session with start
   * 600 and end 660, current minutes 585 through 659 match, while 584 and 660 do not.
   */
  protected int GetMatchingSessions(Context context)
  {
    // clear results
    agendaDataList.clear();
    numSessions = 0;

    UserProfile userProfile = ApplicationData.GetUserProfile();
    String currentDate = EPUtility.GetCurrentDate2(context);
    int currentMinutes = EPUtility.GetCurrentMinutes(context);

    ArrayList<String> idList = new ArrayList<String>();
    int num = userProfile.GetFieldArrayFromType("agenda", "schedule", idList);
    for (int i = 0; i < num; i++) {
      AgendaData agendaData = new AgendaData();
      String uid = idList.get(i);
      // Ids that cannot be looked up, or any id while agendaTable is null, are skipped and logged
      // only in debug builds.
      if (agendaTable != null && agendaTable.GetTableData(uid, agendaData)) {
        int startMinutes = agendaData.GetStartInt();
        int endMinutes = agendaData.GetStopInt();

        // determine if the session is current
        if (currentDate.equals(agendaData.GetDate()) && (currentMinutes >= (startMinutes - 15)) && (currentMinutes < endMinutes)) {
          Log.d("SessionFeed", "Matching schedule item: " + agendaData.GetDate() + " " + agendaData.GetStart());
          agendaDataList.add(agendaData);
          numSessions++;
        }
      }
      else
      {
        if (ApplicationData.EP_DEBUG)
          Log.i("ScheduleFeed", "Unable to fetch AgendaData for UID: " + uid);
      }
    }

    // Listeners are notified after every rebuild, including when no session matches.
    Notify();

    return agendaDataList.size();
  }
  
  public boolean RespondsToQueryType(NowFeedQueryType p_queryType)
  {
    if(p_queryType==NowFeedQueryType.NowFeedQueryDateTime)
    {
      return true;
    }
    else
      return false;
  }
  
  public View GetBannerView(Context context)
  {
    return NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_clock", "Scheduled Sessions");
  }
    
  public int GetFirstTimerInterval()
  {
    return 5000;
  }
  
  public int GetTimerInterval()
  {
    return 30000;
  }
}
