/*
 * Base screen for a list of results. BeforeActivityCreated reads a URN from the intent's "url"
 * extra and splits it into an activity name, a table type and a list of values. The table is
 * loaded lazily from that type. SetHandler then stacks either a count header or a search title and
 * search bar above the list view passed in. The bSearch flag, set when the first parsed value is
 * "search", decides which of these is shown and where the list count comes from. Item views, item
 * clicks and OnFilterClick are empty hooks here. Filter and search actions reach the UI thread
 * through Handler messages.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

public class ResultsActivity extends NorbeRaActivity implements DefinesListViewHandler, View.OnClickListener, DefinesSearchBarViewHandler
{
  /**
   * Chooses between the search result count and the table count in NumDefinesListViewItems, and
   * between the search bar and the count header in SetHandler.
   */
  boolean bSearch = false;
  String search_term;
  ArrayList<TableData> searchDataList = new ArrayList<TableData>();
  //SearchTerm needs some additional work to handle more than one potential search field
  String search_field; //populated by each results activity
  int numSearchResults; //populated by the number found in search
  protected DefinesResultsHeaderView resultsHeaderView1 = null;
  DefinesSearchBarView searchBarView = null;
  String urn = "";
  String tableName = "";
  NorbeRaTable table = null;
  DefinesListView definesListView = null;   
  private BaseAdapter listViewAdapter = null;
  /**
   * Single-element arrays act as out-parameters for EPUtility.ParseURNForTypeAndActivity;
   * typeStr[0] is the table type that GetTable loads.
   */
  String[] activityStr = new String[1];
  String[] typeStr = new String[1];
  ArrayList<String> valueList = new ArrayList<String>();
  

  /**
   * Loads the table once and caches it, so typeStr[0] must already be filled by
   * BeforeActivityCreated before the first call.
   */
  protected NorbeRaTable GetTable()
  {
    if (table == null)
    {
      table = ApplicationData.GetTable(this, typeStr[0]);
      return table;
    } else {
      return table;
    }
  }
  
  void SetSearch(boolean val) {
    bSearch = val;
  }
  
  String GetSearchTerm(){
    return search_term;
  }

  /**
   * In search mode this returns the count stored by the last OnSearchBarButtonClick, which is 0
   * until a search runs; otherwise it returns 0 whenever the table's selectors are empty.
   */
  public int NumDefinesListViewItems()
  {
    if(bSearch)
      return numSearchResults;
    else
    {
      if(GetTable().SelectorsEmpty())
        return 0;
      else
        return GetTable().GetNumItems();
    }
  }
  
  /**
   * Returns false if the URN does not parse. With no extras, urn stays "" and is still handed to
   * the parser.
   */
  protected boolean BeforeActivityCreated(Bundle savedInstanceState)
  {
    //check the incoming intent bundle for the URN
    //example: urn:norbera:all:results:speakers
    Bundle extras = getIntent().getExtras();
    if (extras != null) 
    {
      urn = extras.getString("url");
    }

    if (EPUtility.ParseURNForTypeAndActivity(urn, activityStr, typeStr, valueList))
    {
      // Only the first parsed value is checked, so a URN ending in ":search" such as
      // urn:norbera:all:results:speakers:search switches to search mode.
      if (valueList.get(0).equals("search"))
      {
        bSearch = true;
      }  
      return true;
    } else
      return false;
  }
  
  /**
   * Turns a delayed message into an OnFilterClick call on the UI thread by way of mFinalResults.
   */
  private Handler filterHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      ResultsActivity.this.runOnUiThread(mFinalResults);
    }
  };
  
  final Runnable mFinalResults = new Runnable() 
  {

    public void run() 
    {
      OnFilterClick();
    }
  };

  /**
   * When the table has no selectors and none were ever set, OnFilterClick runs on its own 200 ms
   * after the views are built.
   */
  protected boolean BuildActivityAfterViewsCreated()
  {
    if (GetTable().SelectorsEmpty() && GetTable().SelectorsNotSet())
    {
      //need to run this on a short delay  
      Message msg = new Message();
      msg.what = 0;
      filterHandler.sendMessageDelayed(msg, 200);      
    }
    return true;
  }
  
  public void CallDidYouKnow(Context context, int val)
  {
    
  }
  
 
  protected boolean HasHandler() {
    return true;
  }
  
  public void OnFilterClick()
  {
    //override to use
    if (ApplicationData.EP_DEBUG)
      Log.i("ResultsActivity", "OnFilterClick, override to use");
  }

  /**
   * Dispatches on the clicked view's tag string; views with any other tag are ignored.
   */
  public void onClick(View v)
  {
    if (v.getTag().equals("results:filter"))
    { 
      OnFilterClick();
    }
    else if (v.getTag().equals("results:search"))
    {
      OnSearchClick();
    }
    else if (v.getTag().equals("HomeButton"))
    {
      //call the NorbeRaActivity usual navigation to assign intent to
      //revert to the NavigationActivity
      super.onClick(v);
    }
  }
  
  /**
   * The view passed in must be a DefinesListView because of the cast below. It ends up last in the
   * vertical layout, under either the search title and search bar or the results header.
   */
  protected DefinesView SetHandler(DefinesView definesView)
  {
    Context context = getBaseContext();
    final DefinesLinearView verLayout = new DefinesLinearView(context, false);
    verLayout.SetWidthWrap(false);
    if(bSearch)
    {
      final DefinesIconWithTitle definesIconTitleView = new DefinesIconWithTitle(context);
      // Capitalises only the first letter, so a tableName of "speakers" gives the title "Speakers
      // Search".
      String nameStr = tableName.substring(0, 1).toUpperCase() + tableName.substring(1);
      definesIconTitleView.SetTitle( nameStr + " Search");
      definesIconTitleView.SetIcon("button_search");
      definesIconTitleView.SetWidth(44);
      definesIconTitleView.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);
      verLayout.AddDefinesView(definesIconTitleView, context);
      DefinesSearchBarView searchBarView = new DefinesSearchBarView(context, this, true);
      searchBarView.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);
      verLayout.AddDefinesView(searchBarView, context);
    }
    else
    {
      resultsHeaderView1 = new DefinesResultsHeaderView(context, this);
      // The header shows the table's full item count, not a search count.
      resultsHeaderView1.SetNumber(GetTable().GetNumItems());
      verLayout.AddDefinesView(resultsHeaderView1, context);
    }
    definesListView = (DefinesListView)definesView;
    definesListView.SetHandler(this);
    verLayout.AddDefinesView(definesListView, context);
    return verLayout;
  }

  public View DefinesListViewItemView(View convertView, int i)
  {
    return null;
  }

  public void DefinesListViewOnItemClick(View v, int position)
  {
      
  }

  /**
   * Refreshes the list and the header count on every return to the screen, so changes made in
   * other screens show up.
   */
  public void onResume()
  {
    super.onResume();
    GetListViewAdapter().notifyDataSetChanged();
    if(resultsHeaderView1!=null)
    {
      resultsHeaderView1.SetNumber(GetTable().GetNumItems());
    }
  }

  /**
   * Creates the adapter on first use; later calls return the same instance.
   */
  public BaseAdapter GetListViewAdapter()
  {
    if (listViewAdapter == null)
    {
      listViewAdapter = new CustomViewAdapter(this);
    }
    return listViewAdapter;
  }
  
  /**
   * Clears the previous search data, then searches the single field search_field for the entered
   * term into searchDataList and stores the hit count. A non-zero count refreshes the list on the
   * UI thread through searchHandler; zero only shows a toast. buttonName is unused and the result
   * is always 0.
   */
  public int OnSearchBarButtonClick(String buttonName, String searchTerm) 
  {
    search_term = searchTerm;
    table.ClearTableSearchData();
    
    
    //build a custom array
    String[] searchField = new String[1];
    String[] searchVal = new String[1];
    searchField[0] = search_field;
    searchVal[0] = search_term;
    numSearchResults = table.GetTableSearch(searchField, searchVal, search_field, searchDataList);
    if(numSearchResults>0)
    {
      Message msg = new Message();
      msg.what = 0;
      searchHandler.sendMessage(msg);  
    }
    else
    {
      Toast.makeText(this, "No search results!", Toast.LENGTH_SHORT).show();
    }
    return 0;
  }
  
  private Handler searchHandler = new Handler()
  {
    @Override
    public void handleMessage(Message msg)
    {
      ResultsActivity.this.runOnUiThread(mSearchResults);
    }
  };
  
  final Runnable mSearchResults = new Runnable() 
  {

    public void run() 
    {
      GetListViewAdapter().notifyDataSetChanged();
    }
  };
  
  public int OnSearchBarButtonKeyInput(String p_searchTerm){
    return 0;
  }
  
  public void OnSearchBarSelect(String searchTerm){
  }

  /**
   * Opens a new results screen in search mode. For a tableName of "speakers" the URN is
   * urn:norbera:all:results:speakers:search, whose trailing "search" value sets bSearch in that
   * screen.
   */
  public void OnSearchClick()
  {  
    GetTable().ClearTableSearchData();
    String urn = "urn:norbera:all:results:";
    urn += tableName;
    urn += ":search";
    NorbeRaLaunchFactory.LaunchURN(this, urn, this);
  }
}
