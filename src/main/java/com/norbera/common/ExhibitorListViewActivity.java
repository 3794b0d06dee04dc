/*
 * Shows exhibitors grouped by category in an expandable list, with a header, a filter action bar,
 * a search bar and a filter popover. Categories come from the exhibitor categories XML. For each
 * category, a background rebuild narrows the exhibitors table by type and stores that category's
 * id list in the shared static expoList, whose group index matches the category index. Filters
 * come either from a filter in the launching URN, kept in a private selector set, or from the
 * table's global selector set changed through the popover. onResume, popover presses and the
 * clear-filters button each empty expoList, refresh the adapter and start the rebuild again.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class ExhibitorListViewActivity extends NorbeRaActivity implements
  DefinesExpListViewHandler,
  NorbeRaLaunchFactoryHandler,
  DownloadLibraryHandler,
  View.OnClickListener,
  PopoverViewHandler,
  DefinesSearchBarViewHandler,
  DefinesActionBarViewHandler
{

  /**
   * Static, so every instance of this screen shares it; the rebuild locks it while refilling, and
   * entry i holds the exhibitor ids for category i.
   */
  private static ArrayList<ArrayList<String>> expoList = new ArrayList<ArrayList<String>>();
  String uid = "";
  String hint = "Find by Title or Location";
  private String title = "Exhibitors";
  protected DefinesExpListView definesExpListView = null;
  private ExpListAdapter expListViewAdapter = null;
  DefinesSearchBarView searchBar = null;
  /**
   * True when the launching URN carried an exhibitors filter; it selects selectorSet over the
   * table's global set and makes the screen install it as the table's override while in front.
   */
  boolean bUseSelectorSet = false;
  SelectorSet selectorSet = new SelectorSet();
  private DefinesEPPopoverView popover = null;
  private DefinesActionBarView actionBar = null;
  /**
   * Set while the rebuild runs so NumDefinesExpListViewItems reports empty groups instead of
   * reading a partly rebuilt expoList.
   */
  boolean runningExpensiveOperation = false;
  DefinesAdView adView = null;
  DefinesStandardMediaView titleView = null;
  DefinesTimeLocCellView locationView = null;
  DefinesSpeakerView speakerView = null;
  DefinesHandoutView handoutView = null;
  DefinesDescriptionView descriptionView = null;
  ExhibitorsTable exhibitorsTable = null;
  ExhCategoriesXml exhCategoriesXml = null;

  SelectorSet GetSelectorSet()
  {
    // Needs exhibitorsTable to be loaded when no URN filter is in use, since the global set comes
    // from it.
    return (bUseSelectorSet) ? selectorSet : exhibitorsTable.GetGlobalSelectorSet();
  }
  
  public void ExpensiveOperationFinsihed(boolean success, final Bundle savedInstancedState)
  {
    // Clears the running flag before notifying the adapter, so the refresh sees the finished lists
    // and reports real child counts.
    DismissProgressBar();
    runningExpensiveOperation = false;
    Log.i("ExhibitorListViewActivity", "ExpensiveOperationFinished");
    GetExpListViewAdapter().notifyDataSetChanged();
    if(definesExpListView != null)
      definesExpListView.ExpandAll();
  }

  protected boolean ExpensiveOperationExists(Bundle savedInstanceState)
  {
    return false;
  }
  
  protected boolean RunExpensiveOperation(Bundle savedInstanceState)
  {
    runningExpensiveOperation = true;
    Log.i("ExhibitorListViewActivity", "RunExpensiveOperation");
    // Depends on exhCategoriesXml, loaded in BuildActivityAfterViewsCreated, being set before the
    // first rebuild.
    exhibitorsTable = (ExhibitorsTable) ApplicationData.GetTable(this, "exhibitors");
    synchronized(expoList)
    {
      Log.i("ExhibitorListViewActivity", "Clear");
      expoList.clear();
      int num = exhCategoriesXml.GetNumCategories();
      for(int idx=0;idx<num;idx++)
      {
        String category = exhCategoriesXml.GetTypeName(idx);
        // Adds this category's type name to the active selector set so the id query below returns
        // only that category's exhibitors.
        GetSelectorSet().Add("type", category);
        ArrayList<String> list = exhibitorsTable.GetUpperIdList("title");
        ArrayList<String> idList = new ArrayList<String>(list);
        Collections.copy(idList,list);        
        // Removes the type constraint again, so the next category is not also required to match
        // this one and the selector set is left with the user's filters alone.
        GetSelectorSet().Clear("type");
        expoList.add(idList);
      }
    }
    Log.i("ExhibitorListViewActivity", "RunExpensiveOperation Complete");
    return false;
  }

  protected boolean BeforeActivityCreated(Bundle savedInstanceState)
  {
    Bundle extras = getIntent().getExtras();
    // Missing title or URL extras fall back to "Exhibitors" and an empty URN; the empty URN later
    // keeps the popover's secondary filters visible.
    title = extras.getString("title");
    if(title == null)
    {
      title="Exhibitors";
    }
    urn = extras.getString("url");
    if(urn == null)
    {
      urn ="";
    }
    ArrayList<String> valueList = new ArrayList<String>();
    // When the URN carries an exhibitors filter, its values build a private selector set limited
    // to the table's filterable fields.
    if(EPUtility.ParseURN(urn, "exhibitors", "filter", valueList))
    {
      bUseSelectorSet = true;
      exhibitorsTable = (ExhibitorsTable) ApplicationData.GetTable(this, "exhibitors");
      selectorSet.initWithURN(urn, exhibitorsTable.FilterableFieldList());
    }
    return true;
  }
  
  protected boolean BuildActivityAfterViewsCreated()
  {
    exhibitorsTable = (ExhibitorsTable) ApplicationData.GetTable(this, "exhibitors");
    exhCategoriesXml = ApplicationData.GetExhCategoriesXml(this.getBaseContext());
    return true;
  }
  
  public void CallDidYouKnow(Context context, int index)
  {
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    if(bUseSelectorSet)
    {
      // Removes this screen's override so the table is not left filtered by it while the screen is
      // in the background.
      exhibitorsTable.ClearOverrideSelectorSet();
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if(bUseSelectorSet)
    {
      // The table takes an array of selector sets; this screen passes only its own.
      SelectorSet[] s = { selectorSet };
      exhibitorsTable.SetOverrideSelectorSet(s);
    }
    else
    {
      exhibitorsTable.ClearOverrideSelectorSet();
    }
    
    if(definesExpListView != null)
      definesExpListView.ExpandAll();
    // Empties the shared lists and redraws before the rebuild starts, so stale rows from an
    // earlier filter are not shown in the meantime.
    expoList.clear();
    GetExpListViewAdapter().notifyDataSetChanged();
    SetFilterButton();
    if(popover != null)
      popover.GetPopover().UpdateFilterState();
    RunExpensiveOperationInThread(null);
    
    // actionBar is created in SetHandler, so this relies on the views already existing when the
    // screen resumes.
    actionBar.UpdateActionBar();
  }

  //------------------------------------------------------------
  // DefinesView callback to set the realized view in the constuctor
  //------------------------------------------------------------
  protected boolean HasHandler()
  {
    return true;
  }
  
  protected DefinesView SetHandler(DefinesView definesView)
  {
    Context context = this.getBaseContext();
    DefinesRelativeView relLayout = new DefinesRelativeView(context);
    DefinesLinearView verLayout = new DefinesLinearView(context, false);
    verLayout.SetWidthWrap(false);
    //
    // Header
    //    
    resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
    resultsHeaderView.SetTitle(title);
    verLayout.AddDefinesView(resultsHeaderView, context);
    actionBar = new DefinesActionBarView(context, this);
    verLayout.AddDefinesView(actionBar, context);
    //
    // Search
    //        
    searchBar = new DefinesSearchBarView(context, this, true); 
    searchBar.SetFocus(false);
    searchBar.SetHint(hint);
    verLayout.AddDefinesView(searchBar, context);
    verLayout.AddDefinesView(new DefinesSeparatorView(context), context);
    
    // The passed view must be a DefinesExpListView; this activity becomes its handler for group
    // and child callbacks.
    definesExpListView = (DefinesExpListView) definesView;
    definesExpListView.SetHandler(this);
    verLayout.AddDefinesView(definesExpListView, context);
    relLayout.AddDefinesView(verLayout, context);
    //
    // Popover
    //    
    ArrayList<String> nameList = new ArrayList<String>();
    nameList.add("like");
    nameList.add("note");
    ArrayList<String> labelList = new ArrayList<String>();
    labelList.add("Starred");
    labelList.add("Notes");
    ArrayList<String> iconList = new ArrayList<String>();
    iconList.add("menu_star");
    iconList.add("menu_note");
    ArrayList<Boolean> stateList = new ArrayList<Boolean>();
    boolean bShowSecondaryFilters = true;
    if(urn.length() > 0)
      bShowSecondaryFilters = false;//no secondary filters if custom source
    // The four parallel lists, with Starred and Notes first, go to FillFilters along with the
    // secondary-filter flag before the popover is built from them.
    EPPopoverView.FillFilters(this, "exhibitors", nameList, labelList, iconList, stateList, bShowSecondaryFilters);
    popover = new DefinesEPPopoverView(this, nameList, labelList, iconList, stateList, 2, resultsHeaderView.GetHeight(), "exhibitors", this);
    relLayout.AddDefinesView(popover, context);
    // Runs after the popover exists, because SetFilterButton reads the popover's filter state to
    // pick the header icon.
    SetFilterButton();

    return relLayout;
  }  

  //------------------------------------------------------------  
  //
  // ExpandableListView
  // 
  //------------------------------------------------------------
  
  public BaseExpandableListAdapter GetExpListViewAdapter()
  {
    // Created lazily and kept for the life of the activity, so every refresh notifies the same
    // adapter.
    if(expListViewAdapter == null)
    {
      expListViewAdapter = new ExpListAdapter(this);
    }
    return expListViewAdapter;
  }
  
  public View DefinesExpListViewItemView(View v, int groupPosition, int childPosition, boolean isLastChild)
  {
    View view;
    boolean noteFlag = true;
    // groupPosition indexes the categories, and childPosition indexes the id list built for that
    // category.
    String uid = expoList.get(groupPosition).get(childPosition);
    // Categories of type "preview" get an image preview row, which loads the main record only and
    // fetches its locations separately. Other categories load the full record for a text row.
    if(exhCategoriesXml.GetType(groupPosition).equals("preview"))
    {
      ExhibitorData exhibitorData = new ExhibitorData();
      exhibitorsTable.GetTableDataMainOnly(uid, exhibitorData);
      ArrayList<String> locList = new ArrayList<String>();
      exhibitorsTable.GetLocationsFromId(uid, locList);
      exhibitorData.SetLoc(locList); 
      // The note flag is true only when a non-empty note is stored for this id.
      view = NorbeRaViewFactory.CreateExhibitorPreviewView(this, this, exhibitorData.GetImg(), exhibitorData.GetTitle(), exhibitorData.GetLoc(), (NoteGet(uid).equals("")) ? false : noteFlag, LikeExists(uid));
    }
    else
    {
      ExhibitorData exhibitorData = new ExhibitorData();
      exhibitorsTable.GetTableData(uid, exhibitorData);
      view = NorbeRaViewFactory.CreateExhibitorTextView(this, exhibitorData.GetTitle(), exhibitorData.GetLoc(), (NoteGet(uid).equals("")) ? false : noteFlag, LikeExists(uid));
    }
    return view;
  }

  public void DefinesExpListViewOnItemClick(View v, int groupPosition, int childPosition)
  {
    String uid = expoList.get(groupPosition).get(childPosition);
    NorbeRaLaunchFactory.LaunchExhibitorViewActivity(this, this.getBaseContext(), uid, this);
  }

  public int NumDefinesExpListViewGroupItems()
  {
    int r = 0;
    // Reloads the categories on each call, so the group count follows the current XML data.
    exhCategoriesXml = ApplicationData.GetExhCategoriesXml(this.getBaseContext());
    r = exhCategoriesXml.GetNumCategories();
    return r;
  }
  
  public int NumDefinesExpListViewItems(int groupIndex) 
  {
    int r = 0;
    // Returns zero while a rebuild runs or before any lists exist; otherwise returns the size of
    // this category's id list.
    if(!runningExpensiveOperation && expoList.size() > 0)
      r = expoList.get(groupIndex).size();
    return r;
  }

  public View DefinesExpListViewGroupItemView(View v, int groupIndex, boolean isExpanded)
  {
    View view = v;
    // Reuses the supplied group view when there is one and only refills its title and expanded
    // state.
    if(view == null)
    {
      view = NorbeRaViewFactory.CreateGroupView(this.getBaseContext(), isExpanded);
    }
    return NorbeRaViewFactory.FillGroupView(this.getBaseContext(), view, exhCategoriesXml.GetTypeName(groupIndex), "", isExpanded);
  }  
 
  public void onClick(View v) 
  {
    Context context = this.getBaseContext();
    
    // The filter tag opens the popover and shows a tip keyed FilterClick. The home tag goes to the
    // base class, and other tags are ignored.
    if(v.getTag().equals("results:filter"))
    {
      popover.GetPopover().Show();
      SetFilterButton();
      NorbeRaActivity.DidYouKnow(context, "FilterClick", "Use the filter to reduce the number of items to just those you are interested in.");
      return;
    }
    else if(v.getTag().equals("HomeButton"))
    {
      super.onClick(v);
      return;
    }
  }
  
  public static boolean NoteAdd(String uid)
  {
    // Notes and likes are user-profile items in the exhibitors section, keyed by the exhibitor id;
    // a new note starts with an empty value.
    return ApplicationData.GetUserProfile().Add("exhibitors", "note", uid, "", "store", uid);
  }
  
  public static boolean NoteRemove(String uid)
  {
    return ApplicationData.GetUserProfile().Remove("exhibitors", "note", uid);
  }

  public static String NoteGet(String uid)
  {
    UserProfileItem item = ApplicationData.GetUserProfile().GetItem("exhibitors", "note", uid);
    // An absent note and an empty note both return an empty string, so callers treat both as no
    // note.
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
  // DownloadLibraryHandler
  //------------------------------------------------------------
  // Callback to indicate progress from a library item and/or library done
  public void DownloadLibraryUpdate(String url)
  {
    // Notifies the adapter on each download update so the rows are rebuilt from current data.
    GetExpListViewAdapter().notifyDataSetChanged();
    if(ApplicationData.EP_DEBUG)
    {
      Log.i("ExhibitorListViewActivity", "Library Update");
    }    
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

  //------------------------------------------------------------
  // Filter Button
  //------------------------------------------------------------
  void SetFilterButton()
  {
    Context context = this.getBaseContext();

    //
    // Update Filter Button
    //
    if(popover.GetPopover().FilterActive())
      resultsHeaderView.SetButtonImg(context, "results:filter", "menuab_filteron_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
    else
      resultsHeaderView.SetButtonImg(context, "results:filter", "menuab_filter_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
  }
  
  public boolean PopoverButtonPress(String name, boolean state)
  {
    // The popover's return value is passed back to the caller; the list here is emptied and
    // rebuilt regardless of it.
    boolean bRefresh = popover.GetPopover().ButtonPress(this, name, state);
    SetFilterButton();
    expoList.clear();   
    GetExpListViewAdapter().notifyDataSetChanged();
    // Every filter button press triggers a rebuild here.
    RunExpensiveOperationInThread(null);
    actionBar.UpdateActionBar(); 
    return bRefresh;
  }  
  
  //------------------------------------------------------------
  // SearchBarViewHandler callbacks
  //------------------------------------------------------------
  public int OnSearchBarButtonClick(String buttonName, String searchTerm)
  {
    return 0;
  }
  public int OnSearchBarButtonKeyInput(String searchTerm)
  {
    return 0;
  }
  public void OnSearchBarSelect(String searchTerm)
  {
    NorbeRaLaunchFactory.LaunchSearchOverlay(this, "exhibitors", hint);
  }
  
  public void SearchOverlayItemSelected(String uid)
  {
    Context context = this.getBaseContext();
    NorbeRaLaunchFactory.LaunchExhibitorViewActivity(this, context, uid, this);
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    exhibitorsTable.ClearWhereIn();
  }
  
  
  //--------------------------------------------------
  //
  // Unfilter functions
  //
  //--------------------------------------------------
  
  public void ActionBarButtonPressed()
  {
    // Clears every popover filter, then refreshes the filter button and action bar so they show no
    // filters before the rebuild starts.
    popover.ClearAllFilters();     
    popover.UpdateFilterState();
    SetFilterButton();
    exhibitorsTable = (ExhibitorsTable) ApplicationData.GetTable(this, "exhibitors");
    expoList.clear();
    GetExpListViewAdapter().notifyDataSetChanged();
    definesExpListView.ExpandAll();
    actionBar.UpdateActionBar();     
    RunExpensiveOperationInThread(null);
  }
  
  public boolean ActionBarHidden()
  {
    // Hidden whenever no filter is active, including before the popover is created.
    return (popover == null || !popover.GetPopover().FilterActive());
  }   
  
  public int ActionBarHeight()
  {
    int height = 45;
    return height;
  } 

  public String ActionBarIcon()
  {
    return "button_filter_off_xml";
  }
  
  public String ActionBarText()
  {
    String msg = "Remove Filters: ";
    return popover.GetCurrentFilterString(msg);
  }  
  
}
