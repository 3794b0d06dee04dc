/*
 * Feeds search results from one media table into a "now" screen. A new search term immediately
 * runs a search on name and description, ordered by name, into 30 MediaData slots made up front.
 * Item 0 is a banner, and item n shows search result n-1. Choosing a result launches it together
 * with the ids of the other results of the same type. For the "mediaext" table the launch first
 * needs a matching journal issue.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class MediaSearchFeed extends NowFeedClass implements NowFeedInterface, NorbeRaLaunchFactoryHandler, ImageReceivedCallback
{
	private   String                    table                      = "";
  private   MediaTable                mediaTable                   = null;
	private   int                       numMedia                   = 0;
  protected ArrayList<TableData>      mediaDataList;
	
	
  /**
   * Set only through SetSearchTerm, which runs the search at once.
   */
  private   String                    searchTerm                  = "";
	
	
	private   int                       timeInterval               = 0;

	
	MediaSearchFeed(Activity activity, NowFeedHandler handler, String tableName)
	{
		super(activity, handler);

		// The 30 slots are made here because GetTableSearch fills existing entries; numMedia tells
		// how many hold the current results.
		mediaDataList         = new ArrayList<TableData>();

		table = tableName;
		mediaTable = (MediaTable)ApplicationData.GetTable(activity, table);

		final int limit = 30;
		for(int idx=0;idx<limit;idx++)
		  mediaDataList.add(new MediaData());	
	}

  @Override
  public void SetSearchTerm(String term)
  {
    searchTerm = term;
    GetMatchingMedia(activity);
  }
	
	
  protected int GetMatchingMedia(Context context)
  {
    if (ApplicationData.EP_DEBUG)	Log.i("MediaSearchFeed", "Searching");
    
    String searchField[] = { "name", "description" };
    String searchVal[] = { searchTerm, searchTerm };
    // The same term is applied to both fields, and matches are ordered by "name".
    numMedia = mediaTable.GetTableSearch(searchField, searchVal, "name", mediaDataList);
    if (ApplicationData.EP_DEBUG) Log.i("SessionSearchFeed", "Matching Media: "+numMedia); 
    return numMedia;
  }

	
	
	public int GetFirstTimerInterval()
	{
		return 0;
	}


	public int GetTimerInterval()
	{
		return timeInterval;
	}
	
	
	@Override
	public boolean RespondsToQueryType(NowFeedQueryType queryType)
	{
		return queryType == NowFeedQueryType.NowFeedQuerySearch;
	}


	public View GetBannerView(Context context)
	{
	  View view;
    // The "mediaext" table gets an articles banner, while other tables use the title stored for
    // "Media".
    if (table.equals("mediaext"))
    {
      view = NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_articlesearch", "Articles");
    }
    else
    {
      String mediaTitle = ApplicationData.GetActivityTitle(context, "Media");
    	view = NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_media", mediaTitle);	
    }
	  return view;
	}


	@Override
	public void setHandler(NowFeedHandler handler)
	{
		nowFeedHandler = handler;
	}

	
	@Override
	public int GetNumItems()
	{
		// One extra item is added for the banner at position 0; with no results the feed reports
		// no items, not even the banner.
		return numMedia > 0 ? numMedia + 1 : 0;
	}
	

	@Override
	public void Selected(Activity activity, Context context, int pos, String idStr)
	{
	  // Position 0 is the banner, so only later positions launch anything.
	  if (pos != 0)
	  {
	    int index = pos - 1;
          MediaData data = (MediaData)mediaDataList.get(index);
  
          ArrayList<String> mediaIdList = new ArrayList<String>();
          // Goes through the slots filled by the last search, and any slot whose type matches is included.
          for(int idx=0;idx<numMedia;idx++)
          {
            if (((MediaData)mediaDataList.get(idx)).GetType().equals(data.GetType()))
              mediaIdList.add(((MediaData)(mediaDataList.get(idx))).GetId());
          }
  
          String launchTitle = "";
          if (table.equals("mediaext"))
          {
            JournalManager jMgr = ApplicationData.Get(context).GetJournalManager(activity, null);
            int[] volume = new int[1];
            int[] issue = new int[1];
            // The article's icon value is used to find a journal volume and issue; the launch
            // happens only when the issue, its title and the item's row are all found, otherwise
            // selecting does nothing.
            if (jMgr.FindIssue(data.GetIcon(), volume, issue) == true)
            {
              String[] title = new String[1];
              String[] url = new String[1];
              String[] img = new String[1];
              if (jMgr.GetIssue(volume[0], issue[0], title, url, img) == true)
              {
                mediaTable = (MediaTable)ApplicationData.GetTable(context, "mediaext");
                MediaData mediaData = new MediaData();
                // Looks up the selected row by its own id.
                if (mediaTable.GetTableData(data.GetId(), mediaData) == true)
                {
                  // The issue's title is used as the launch title, and this feed receives the
                  // factory callbacks.
                  NorbeRaLaunchFactory.LaunchMediaItemWithAssociatedIds(activity, "mediaext", title[0], data, mediaIdList, true, this);
                }
              }
            }
          }
          else
          {
            // Other tables launch with an empty title and no handler.
            NorbeRaLaunchFactory.LaunchMediaItemWithAssociatedIds(activity, table, launchTitle, data, mediaIdList, null);
          }
	  }
	}

  @Override
  protected void TimerUpdate()
  {
  }

  @Override
  public View GetView(NowActivity nowActivity, Context context, int pos, String idStr)
  {
    View view;
    if (pos == 0)
    {
      view = GetBannerView(context);
    }
    else
    {
      // Keeps the latest NowActivity so that onImageReceived posts to the activity that is showing
      // the cells.
      activity = nowActivity;
      MediaData data = (MediaData)mediaDataList.get(pos - 1);
      view = NorbeRaViewFactory.CreateMediaCell(nowActivity, data, true);
    }
    return view;
  }

  @Override
  public void onImageReceived(ImageDisplayer displayer)
  {
    // The image display work is run on the UI thread of the stored activity.
    activity.runOnUiThread(displayer);  
  }
}
