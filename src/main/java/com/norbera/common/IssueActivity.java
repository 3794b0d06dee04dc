/*
 * Lists the articles of one journal issue, chosen by the vol and issue extras, as an expandable
 * list with one group per category. Creation, search, the filter popover, resume and journal
 * updates each ask the journal manager for the issue and, when it is found, clear the media
 * table's cached results and set its mediaicon selector to the issue URL. GetNumberOfSections and
 * GetNumberOfRows fill mediaIdListList with article ids per category. The item view and click
 * handlers read ids back by group and child position, so those two must run before rows are drawn
 * or clicked. JournalManagerUpdate redraws the list as data arrives, and the popover toggles
 * starred and notes filters.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class IssueActivity extends NorbeRaListActivity implements JournalManagerHandler, DefinesExpListViewHandler, View.OnClickListener, NorbeRaLaunchFactoryHandler, DefinesActionBarViewHandler, PopoverViewHandler, DefinesSearchBarViewHandler
{
	///////////////////////////////////////
	// Private member data
	///////////////////////////////////////
    private int		  vol=-1;
    private int		  issue=-1;
	/**
	 * Item count at the last growing refresh in JournalManagerUpdate; a redraw in that branch
	 * happens only when the count exceeds it.
	 */
	private int		  lastNumExpListViewItems=0;
	/**
	 * Article ids indexed by section, then row; rebuilt in GetNumberOfSections and refilled one
	 * section at a time in GetNumberOfRows.
	 */
	private ArrayList<ArrayList<String> >	mediaIdListList=new ArrayList<ArrayList<String> >();
	/**
	 * Set in BeforeActivityCreated and fetched again in several handlers; JournalManagerUpdate and
	 * PopoverButtonPress use whatever was set last.
	 */
	MediaTable		mediaTable=null;
	
	// Title of the selected issue
	private String title="Issues";	
	
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
			
		try
		{
		    // If the intent has no extras, the exception is logged, vol and issue keep -1 and the
		    // title stays Issues; creation continues because true is returned.
		    Bundle extras = getIntent().getExtras();
			vol=extras.getInt("vol");
			issue=extras.getInt("issue");
	
	        mediaTable = (MediaTable) ApplicationData.GetTable(this, "mediaext");
			
			JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
			String titleArray[]=new String[1];
			String urlArray[]=new String[1];
			String imgArray[]=new String[1];
			// The journal manager fills element 0 of each one-element array; the title and
			// selector change only when it reports success.
			if (jMgr.GetIssue(vol, issue, titleArray, urlArray, imgArray)==true)
			{
				title=titleArray[0];
				
				// Cached results are cleared before the mediaicon selector is set to the issue
				// URL, the same pair of steps repeated in the handlers below.
				mediaTable.ClearCachedResults();
				mediaTable.AddSelector("mediaicon", urlArray[0]);
			}	
		}
		catch (Exception e)
		{
			Log.e("IssueActivity", "BeforeActivityCreated: "+e.getLocalizedMessage());
		}
		
		return true;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected NorbeRaTable GetTable()
	{
		return ApplicationData.GetTable(this, "mediaext");
	}
	
	@Override
	protected String GetTableName()
	{
		return "mediaext";
	}
	
	@Override
	protected boolean HasHandler()
	{
		return true;
	}

	@Override
	protected boolean ShowQuickSearch()
	{
		return true;
	}
	
	@Override
	public void OnSearchBarSelect(String filterString)
	{
		// Refresh the issue selector before launching the search overlay.
		String titleArray[]=new String[1];
		String urlArray[]=new String[1];
		String imgArray[]=new String[1];
		mediaTable = (MediaTable) ApplicationData.GetTable(this, "mediaext");		
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		if (jMgr.GetIssue(vol, issue, titleArray, urlArray, imgArray)==true)
		{
			mediaTable.ClearCachedResults();
			mediaTable.AddSelector("mediaicon", urlArray[0]);	
		}
		
		if (ShowQuickSearch())
		{
			NorbeRaTable selectedNorbeRaTable = (NorbeRaTable)GetTable();
			if (selectedNorbeRaTable!=null)
				selectedNorbeRaTable.ClearWhereIn();
			
			NorbeRaLaunchFactory.LaunchSearchOverlay(this, GetTableName(), true); 
		}
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		return true;
	}

	protected DefinesView SetHandler(DefinesView definesView)
	{
		// Stacks title header, action bar, search bar and expandable list vertically, then lays
		// the popover over them in a relative layout; the header must exist first because the
		// popover takes its height.
		DefinesRelativeView relLayout = new DefinesRelativeView(this);
		
		// Layout for this activity:
		DefinesLinearView verLayout = new DefinesLinearView(this, false);
		verLayout.SetWidthWrap(false);
		verLayout.SetHeightWrap(false);
		
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(title);
		verLayout.AddDefinesView(resultsHeaderView, this);

		actionBar=new DefinesActionBarView(this, this); 
		verLayout.AddDefinesView(actionBar, this);

		searchBar=new DefinesSearchBarView(this, this, true); 
		searchBar.SetFocus(false);
		verLayout.AddDefinesView(searchBar, this);
		
		expListView=new DefinesExpListView(this);
		expListView.SetHandler(this);
		expListView.SetIncludeProgressBar(true);
		verLayout.AddDefinesView(expListView, this);
		
		relLayout.AddDefinesView(verLayout, this);
		
    	// Create and add popover view
		ArrayList<String> 	filters=new ArrayList<String>();
		filters.add("like");
		filters.add("note");

		ArrayList<String>	labels=new ArrayList<String>();
		labels.add("Starred");
		labels.add("Notes");
		
		ArrayList<String> 	icons=new ArrayList<String>();
		icons.add("menu_star");
		icons.add("menu_note");

		ArrayList<Boolean>	states=new ArrayList<Boolean>();
		
	    EPPopoverView.FillFilters(this, "mediaext",filters,  labels, icons, states, true);		
	
		// The count 2 matches the two filter entries above.
		popover=new DefinesEPPopoverView(this, filters, labels, icons, states, 2, resultsHeaderView.GetHeight(), "mediaext", this);
		relLayout.AddDefinesView(popover, this);
		
		// Runs after the popover exists so the header's right button can reflect whether a filter
		// is active.
		SetFilterButton();
		
		return relLayout;
	}
	
	//////////////////////////////////////////////////////////////
	// Implement DefinesExpListViewHandler for GroupItemView
	//////////////////////////////////////////////////////////////

	@Override
    int GetNumberOfSections()
    {
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		// Get number of categories in this issue.
		int numSections=jMgr.GetNumCategories(vol, issue);
		
		// Make sure mediaIdList is large enough, ok to grow if needed.
		if (mediaIdListList.size() < numSections)
		{
			// The list is replaced rather than extended, dropping stored ids, and it never
			// shrinks: 2 lists and 4 categories give 4 new empty lists, while 1 category keeps the
			// existing 2.
			mediaIdListList=new ArrayList<ArrayList<String> >();
			for (int i=0; i<numSections; i++)
				mediaIdListList.add(new ArrayList<String>());
		}
	
		return numSections;
    }
	
	@Override
	public int GetNumberOfRows(int section)
	{
		int numRowsInSection=0;
		
		String categoryArray[]=new String[1];
		// The section's ids are cleared and refilled from its category, so the item and click
		// handlers see ids matching the row count returned; a failed category lookup leaves it
		// empty and returns 0.
		mediaIdListList.get(section).clear();
		
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		if (jMgr.GetCategory(vol, issue, section, categoryArray)==true)
		{
			numRowsInSection = jMgr.GetArticlesIdList(categoryArray[0], vol, issue, mediaIdListList.get(section));
			// The progress bar is dismissed as soon as any section reports rows.
			if (numRowsInSection > 0)
				expListView.DismissProgressBar();
		}
		
		return numRowsInSection;
	}
	
	@Override
	public View DefinesExpListViewGroupItemView(View convertView, int groupPosition, boolean isExpanded)
	{	
		View view;
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		String categoryArray[]=new String[1];
		if (jMgr.GetCategory(vol, issue, groupPosition, categoryArray)==true)
		{
			ArrayList<String>	mediaIdList=new ArrayList<String>();
			jMgr.GetArticlesIdList(categoryArray[0], vol, issue, mediaIdList);
		
			// convertView is reused when given; otherwise a new group view is created, then filled
			// with the category name.
			if( convertView==null )
				convertView=NorbeRaViewFactory.CreateGroupView(this, isExpanded);
			
			view=NorbeRaViewFactory.FillGroupView(this, convertView, categoryArray[0], isExpanded);
		}
		else
		{
			Log.e("IssueActivity", "Unable to get category.");
			// On a failed category lookup an unfilled new group view is returned.
			view=NorbeRaViewFactory.CreateGroupView(this, isExpanded);
		}
		
    	return view;
	}

	//////////////////////////////////////////////////////////////
	// Implement DefinesExpListViewHandler for ItemView
	//////////////////////////////////////////////////////////////
	
	@Override
	public View DefinesExpListViewItemView(View convertView, int groupPosition, int childPosition, boolean isLastChild)
	{
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		String titleArray[]=new String[1];
		String urlArray[]=new String[1];
		String imgArray[]=new String[1];
		if (jMgr.GetIssue(vol, issue, titleArray, urlArray, imgArray)==true)
		{
			mediaTable = (MediaTable) ApplicationData.GetTable(this, "mediaext");
			
			// Fill rowData and return view.
			MediaData mediaData=new MediaData();
			// The article is looked up by the id stored for this group and child; if the issue or
			// the article cannot be found, an empty new item view is returned instead.
			if (mediaTable.GetTableDataOnlyNameAndMeta3(mediaIdListList.get(groupPosition).get(childPosition), mediaData)==true)
			{	
				boolean bLike=ApplicationData.GetUserProfile().ItemExists("mediaext", "like", mediaData.GetId());
				boolean bNote=ApplicationData.GetUserProfile().ItemExists("mediaext", "note", mediaData.GetId());

				// Determine if downloaded
				boolean bDownloaded=false;
				// Downloaded means the library holds an item for the article URL that is marked
				// local.
				DownloadLibraryItem item = ApplicationData.Get(this).GetDownloadLibrary(this).GetItem(mediaData.GetURL());
				if (item != null)
					if (item.GetLocal() == true)
			          	bDownloaded = true;
				
				// Determine if can preview document
				boolean bAuth=false; // default can't preview
				String stop = mediaData.GetStop();
				String currDate = EPUtility.GetCurrentDate2(this);
				// Preview is allowed only when a stop date exists and CompareDate2 returns 0 or
				// less; a stop equal to today gives 0 and allows it, an empty stop never does.
				if (stop.length()> 0 )
					if (EPUtility.CompareDate2(currDate, stop) <= 0)
			      		bAuth = true;
		         
				if( convertView==null )
					convertView=NorbeRaViewFactory.CreateMediaIntHtmlItemView(this);
			
				convertView=NorbeRaViewFactory.FillMediaIntHtmlItemView(this, convertView, mediaData, bLike, bNote, bAuth, bDownloaded);
				return convertView;
			}
		}
		else
			Log.e("IssueActivity", "Unable to get issue");
		
		return NorbeRaViewFactory.CreateMediaIntHtmlItemView(this);
	}

	//////////////////////////////////////////////////////////////
	// Implement DefinesExpListViewHandler for OnClickListener
	//////////////////////////////////////////////////////////////
	
	@Override
	public void DefinesExpListViewOnItemClick(View v, int groupPosition, int childPosition)
	{
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		String titleArray[]=new String[1];
		String urlArray[]=new String[1];
		String imgArray[]=new String[1];
		if (jMgr.GetIssue(vol, issue, titleArray, urlArray, imgArray)==true)
		{
			mediaTable = (MediaTable) ApplicationData.GetTable(this, "mediaext");
			MediaData mediaData=new MediaData();
			if (mediaTable.GetTableData(mediaIdListList.get(groupPosition).get(childPosition), mediaData)==true)
			{
				ArrayList<String> itemIdList=new ArrayList<String>();
				// Ids of every category are flattened in section order, e.g. sections with 3 and 2
				// ids give a 5-id list, and passed with the issue title to the launched item
				// screen.
				for (int i=0; i<mediaIdListList.size(); i++)
					itemIdList.addAll(mediaIdListList.get(i));
				
				boolean goToByType = true;
				NorbeRaLaunchFactory.LaunchMediaItemWithAssociatedIds(this, "mediaext", titleArray[0], mediaData, itemIdList, goToByType, this);
			}
		}
	}
	
	@Override
	public void CallDidYouKnow(Context context, int dynID)
	{
		// no info at this time
	}

	///////////////////////////////////////
	// Implement JournalManagerHandler
	///////////////////////////////////////
	@Override
	public void JournalManagerUpdate()
	{
		// An empty list reapplies the issue lookup, sets the header title and redraws; a count
		// above the last one dismisses the progress bar and redraws; an equal or lower count does
		// nothing.
		int numExpListViewItems=NumDefinesExpListViewItemsAllGroups();	
		if (numExpListViewItems==0)
		{
			// No items in view, may not have issue critical data.
			JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
			String titleArray[]=new String[1];
			String urlArray[]=new String[1];
			String imgArray[]=new String[1];
			if (jMgr.GetIssue(vol, issue, titleArray, urlArray, imgArray)==true)
			{
				title=titleArray[0];
				resultsHeaderView.SetTitle(title);
				
				mediaTable.ClearCachedResults();
				mediaTable.AddSelector("mediaicon", urlArray[0]);
			}
			
			GetExpListViewAdapter().notifyDataSetChanged();
			expListView.ExpandAll();
		}
		else if (numExpListViewItems>lastNumExpListViewItems)
		{
			// The number of items has increased, dismiss progress bar if needed.
			expListView.DismissProgressBar();
			
			// Now update view.
			lastNumExpListViewItems=numExpListViewItems;
			GetExpListViewAdapter().notifyDataSetChanged();
			expListView.ExpandAll();
		}
	}
	
	public void JournalManagerFailed()
	{
		
	}
	
	@Override	
	public void JournalManagerAuthRequired()
	{
		
	}

	///////////////////////////////////////
	// Implement PopoverViewHandler
	///////////////////////////////////////
	
	@Override
	public boolean PopoverButtonPress(String category, boolean deepPress)
	{
		// Reapplies the issue selector before the popover toggles the filter and the list
		// refreshes.
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		String titleArray[]=new String[1];
		String urlArray[]=new String[1];
		String imgArray[]=new String[1];
		if (jMgr.GetIssue(vol, issue, titleArray, urlArray, imgArray)==true)
		{
			title=titleArray[0];
			
			mediaTable.ClearCachedResults();
			mediaTable.AddSelector("mediaicon", urlArray[0]);
		}
		
		boolean bLaunchedPopoverFilter;
		EPPopoverView popoverView=popover.GetPopover();
		// Returns whether the popover launched a filter, and this value is what the method
		// returns.
		bLaunchedPopoverFilter=popoverView.ButtonPress(this, category, deepPress);
		UpdateList();
		actionBar.UpdateActionBar();
				
		int numListItems=NumDefinesExpListViewItemsAllGroups();
		
		// A filter that leaves no items is undone by clearing the where-in restriction, turning
		// its state off and removing it from the saved filters, before a no-matches dialog and a
		// second refresh.
		if (numListItems==0)
		{
			// disable filter
			mediaTable.ClearWhereIn();
			popoverView.SetState(this, category, false);
			ApplicationData.GetUserProfile(this).Remove("mediaext", "filter", category);
			
			popoverView.NoMatchingItemsDialog(this);
			UpdateList();
		}
		
		// Runs after any undo so the action bar shows the final filter state.
		actionBar.UpdateActionBar();

		return bLaunchedPopoverFilter;
	}
	
	void SetFilterButton()
	{
		// Picks the filter-on or filter-off image for the header's first right button from the
		// popover state; does nothing before the popover is created.
		if( popover!=null )
		{
			if( popover.GetPopover().FilterActive() )
				resultsHeaderView.SetButtonImg(this, "results:filter", "menuab_filteron_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1); 				 				
			else
				resultsHeaderView.SetButtonImg(this, "results:filter", "menuab_filter_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1); 				 				
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Only an empty list triggers this: online it reapplies the issue selector and shows a
		// loading toast, offline it shows a toast explaining the missing network.
		if( NumDefinesExpListViewItemsAllGroups()==0 )
		{
			if (ApplicationData.isOnline(this))
			{
				// No cached items yet, refresh the issue selector
				JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
				String titleArray[]=new String[1];
				String urlArray[]=new String[1];
				String imgArray[]=new String[1];
			    mediaTable = (MediaTable) ApplicationData.GetTable(this, "mediaext");
			    
				if (jMgr.GetIssue(vol, issue, titleArray, urlArray, imgArray)==true)
				{
					title=titleArray[0];
					mediaTable.ClearCachedResults();
					mediaTable.AddSelector("mediaicon", urlArray[0]);
				}
				
				Toast.makeText(this, "Issue loading....", Toast.LENGTH_LONG).show();
			}
			else
			{
				// Let the user know why issue can't be loaded.
				Toast.makeText(this, "Unable to load, no network connection!", Toast.LENGTH_LONG).show();
			}
		}
		PopoverHint("");

	}
}
