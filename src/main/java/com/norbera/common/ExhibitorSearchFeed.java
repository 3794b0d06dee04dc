/*
 * Supplies exhibitor search results to a feed screen that asks for items by position.
 * SetSearchTerm runs the search at once, matching the term against title, description and
 * location, ordered by title, and fills a list of exhibitor records. Position 0 is a banner, and
 * each later position maps to the record at position minus 1. The item count is therefore the
 * match count plus one, or zero when nothing matches. Notes and likes are read from the user
 * profile when rows are drawn.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class ExhibitorSearchFeed extends NowFeedClass 
  implements NowFeedInterface, 
  NorbeRaLaunchFactoryHandler,
  ImageReceivedCallback,
  DownloadLibraryHandler
{

  private String    searchTerm = "";
  /**
   * Returned by GetTimerInterval and never changed in this class, so it stays 0.
   */
  private int       timeInterval = 0;
  
  /**
   * Match count from the last search; records beyond it in exhibitorDataList are not shown.
   */
  int numExhibitors = 0;
  
  protected ArrayList<TableData>  exhibitorDataList = new ArrayList<TableData>();
  
  ExhibitorSearchFeed(Activity activity, NowFeedHandler nowFeedHandler)
  {
    super(activity, nowFeedHandler);
  }
  
  public void SetSearchTerm(String searchTerm)
  {
    this.searchTerm = searchTerm;
    GetMatchingExhibitors(this.activity);
  }

  //------------------------------------------------------------
  // Search exhibitors by title, description or location
  //------------------------------------------------------------ 
  protected int GetMatchingExhibitors(Context context)
  {
    if(ApplicationData.EP_DEBUG)      
      Log.i("ExhibitorSearchFeed", "Searching");

    exhibitorDataList.clear();
    // Thirty empty records are supplied for GetTableSearch to fill in place; the rest of this
    // class reads only as many as the returned count.
    for(int idx=0; idx<30;idx++)
      exhibitorDataList.add(new ExhibitorData());

    ExhibitorsTable exhibitorsTable = (ExhibitorsTable) ApplicationData.GetTable(context, "exhibitors");
    String[] searchField = { "title", "description", "location"};
    // The same term is checked against each of the three fields.
    String[] searchVal  = { this.searchTerm, this.searchTerm, this.searchTerm };
    // Results are sorted by "a.title".
    numExhibitors = exhibitorsTable.GetTableSearch(searchField, searchVal, "a.title", exhibitorDataList);
    
    if(ApplicationData.EP_DEBUG)      
      Log.i("SessionSearchFeed", "Matching Exhibitors: " + this.numExhibitors);
    
    return this.numExhibitors;
    
  }
  
  
  public int GetFirstTimerInterval()
  {
    return 0;
  }  
  public int GetTimerInterval()
  {
    return timeInterval;
  }
  public boolean RespondsToQueryType(NowFeedQueryType queryType)
  {
    // Only search queries get true.
    return queryType == NowFeedQueryType.NowFeedQuerySearch;
  }  
  
  //
  // Primary interface function for view
  //
  public View GetBannerView(Context context)
  {
    String title = ApplicationData.GetActivityTitle(context, "Expo");
    return NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_expo", title);
  }

  protected void TimerUpdate()
  {
    
  }
  
  //------------------------------------------------------------
  // NowFeedInterface callbacks
  //------------------------------------------------------------  
  // Need to initialize interface
  @Override
  public void setHandler(NowFeedHandler nowFeedHandler) 
  {
    this.nowFeedHandler = nowFeedHandler;
  }
  
  // Return number of items
  @Override
  public int GetNumItems() 
  {
    // if numItems is zero, we will not attempt to draw the view
    if(numExhibitors > 0)
      return numExhibitors+1;
      
    return 0;
  }

  // Callback from events in View
  @Override
  public void Selected(Activity activity, Context context, int pos, String viewTag)
  {
    if(pos == 0) // ignore clicks on the header
      return;
    // A click at position p reads record p - 1, so with 3 matches, positions 1 to 3 map to indexes
    // 0 to 2.
    String uid = ((ExhibitorData) exhibitorDataList.get(pos - 1)).GetId();
    {
      NorbeRaLaunchFactory.LaunchExhibitorViewActivity(activity, context, uid, this);
    }
  }

  //
  // Primary interface function for view
  //
  @Override
  public View GetView(NowActivity nowActivity, Context context, int pos, String viewTag) 
  {
    View view = null;
    
    if(pos == 0)  // build the banner
      view = GetBannerView(context);
    else  // build an exhibitor
    {
      // Keeps the latest screen as the activity, which onImageReceived later uses to post image
      // updates.
      this.activity = nowActivity;
      int index = pos-1;
      ExhibitorData exhibitorData= (ExhibitorData) exhibitorDataList.get(index);
      // The note flag is true only for a non-empty stored note; the like flag comes straight from
      // the profile.
      view = NorbeRaViewFactory.CreateExhibitorPreviewView(this.activity, exhibitorData.GetImg(), exhibitorData.GetTitle(), exhibitorData.GetLoc(), (NoteGet(exhibitorData.GetId()).equals("")) ? false : true, LikeExists(exhibitorData.GetId()));
    }
    return view;
  }  
  
  public static boolean NoteAdd(String uid)
  {
    // Uses the same profile section, names and keys as the list screen's note and like helpers.
    return ApplicationData.GetUserProfile().Add("exhibitors", "note", uid, "", "store", uid);
  }
  
  public static boolean NoteRemove(String uid)
  {
    return ApplicationData.GetUserProfile().Remove("exhibitors", "note", uid);
  }

  public static String NoteGet(String uid)
  {
    UserProfileItem item = ApplicationData.GetUserProfile().GetItem("exhibitors", "note", uid);
    // Returns an empty string when no note exists.
    return (item != null) ? item.GetVal() : "";
  }
  
  public static boolean LikeAdd(String uid)
  {
    return ApplicationData.GetUserProfile().Add("exhibitors", "like", uid, "0", "store", uid);
  }
  
  public static boolean LikeRemove(String uid)
  {
    return ApplicationData.GetUserProfile().Remove("exhibitors", "like", uid);
  }

  public static boolean LikeExists(String uid)
  {
    return ApplicationData.GetUserProfile().ItemExists("exhibitors", "like", uid);
  }  
  
  
  //------------------------------------------------------------
  // ImageReceivedCallback
  //------------------------------------------------------------
  public void onImageReceived(ImageDisplayer imageDisplayer)
  {
    // Posts the display to the current activity's UI thread, since the image callback may arrive
    // on another thread.
    this.activity.runOnUiThread(imageDisplayer);  
  }

  //------------------------------------------------------------
  // DownloadLibraryHandler
  //------------------------------------------------------------
  // Callback to indicate progress from a library item and/or library done
  public void DownloadLibraryUpdate(String url)
  {
    // Asks the feed handler to redraw this feed on each download update.
    nowFeedHandler.NowFeedUpdate(this);
  }
  public void DownloadLibraryUpdatePercent(String url, int val)
  {
    
  }
  public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace)
  {
    
  }
  public void DownloadLibraryAuthenticationError(String url)
  {
    
  }  

}
