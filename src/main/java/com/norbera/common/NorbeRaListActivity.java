package com.norbera.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list screen: subclasses supply sections, rows and table via the overridable hooks; this
 * class wires header, action bar, optional search bar, expandable list and filter popover.
 */
public class NorbeRaListActivity extends NorbeRaActivity  
implements DefinesExpListViewHandler, View.OnClickListener, NorbeRaLaunchFactoryHandler, 
PopoverViewHandler, DefinesActionBarViewHandler, DefinesSearchBarViewHandler
{ 

	private static final String LIST_STATE_KEY = "listState";
	private static final String LIST_POSITION_KEY = "listPosition";
	private static final String ITEM_POSITION_KEY = "itemPosition";
	String title = "";
	String urn = "";
	/**
	 * Not read or written anywhere in this class.
	 */
	List<List<String>> idListList = new ArrayList<List<String>>();


	
	/****************************/
	/* Overridden Methods defined by derived class. */
	/***************************/	
	
	/****************************/
	/* Should the quick search set of functionality be included */
	protected boolean ShowQuickSearch()
	{
		//Base
		return false;
	}	
	
	/**
	 * Returns boolean flag to indicate if full search option should be provided
	 */
	protected boolean ShowFullSearch()
	{
		//Base		
		return false;
	}	
	
	/**
	 * Returns a string to be used in hint for search bar
	 */
	protected String SearchHint()
	{
		//Base
		return "Find by Title";
	}	
	
	/**
	 * Called whenever the filer option is pressed - launches the session filter urn.
	 */
	public void OnFilterClick()
	{
		Context t = this.getBaseContext();
		ApplicationData epApp =  ApplicationData.Get(t);
		String urn = epApp.EP_SESSION_FILTER_URN;
		NorbeRaLaunchFactory.LaunchURN(this, urn, this);
	}		
	
	/*END Overridden Methods*/
	
	@Override
	public void CallDidYouKnow(Context t, int id){
	}
	
	/****************************/
	/* Whether or not to use a Handler Class */
	/****************************/
	@Override
	protected boolean HasHandler(){
		return true;
		
	}
	
	/****************************/
	/* Handler Class Creates Handler View */
	/****************************/
	@Override
	protected DefinesView SetHandler(DefinesView v)
	{
		Context t = this.getBaseContext();
		
		DefinesRelativeView layout = new DefinesRelativeView(t);
		// All bars and the list stack vertically in this linear view; the popover is added to the
		// outer relative view afterwards so it sits over them.
		DefinesLinearView rl = new DefinesLinearView(t, false);
		  
		//   Results Header
			resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, this.IsRoot());
			resultsHeaderView.SetTitle(title);
		rl.AddDefinesView(resultsHeaderView, t );  
		
		//   Action Bar
		actionBar = new DefinesActionBarView(t, this);
		rl.AddDefinesView(actionBar, t);
		//  Search Bar
		if ((this.ShowQuickSearch())|| (this.ShowFullSearch()) )
		{
			// Search bar is built only if a subclass enables quick or full search, so searchBar
			// stays null otherwise.
			searchBar = new DefinesSearchBarView(t, this,true);  
			searchBar.SetHint(this.SearchHint());			
			int color = ApplicationData.Get(t).BANNER_COLOR;  
			searchBar.SetBackgroundColor(color);
			rl.AddDefinesView(searchBar, t);
		}//if
		
			expListView = new DefinesExpListView(  t );
			expListView.SetHandler(this);
		rl.AddDefinesView(expListView, t );
		layout.AddDefinesView(rl, t);
		
		ArrayList<String>  names = new ArrayList<String>();
		ArrayList<String>  labels = new ArrayList<String>();		
		ArrayList<String>  icons = new ArrayList<String>();		
		
		//Std Options:  
		names.add("like"); labels.add("Starred"); icons.add("menu_star");	
		names.add("note"); labels.add("Notes"); icons.add("menu_note");
		if (this.ShowScheduleFilterOption()){names.add("schedule"); labels.add("Scheduled"); icons.add("menu_schedule"); } 
		if (this.ShowEmailFilterOption()){names.add("email"); labels.add("Email Notes"); icons.add("menu_send"); } 

		// Default popover state is the count of standard options: 2 (star, notes), or 3 when the
		// schedule option is added.
		int defaultState = 2;
		
		if (this.ShowScheduleFilterOption()==true){ defaultState =3; }
		
		ArrayList<Boolean> popoverState = new ArrayList<Boolean>();	
		
		boolean bQuickFilters=true; 
		// A non-empty url extra turns quick filters off for the popover.
		if (urn.length()>0)	{	bQuickFilters=false;  }
		
		EPPopoverView.FillFilters(this, this.GetTableName(), names, labels, icons, popoverState, bQuickFilters);		
		
		// Uses the header height, so the header must be built before the popover.
		popover = new DefinesEPPopoverView(this, names, labels, icons, popoverState, 
				defaultState, resultsHeaderView.GetHeight(), this.GetTableName(), this);
			
		// Should we store the state ?
		popover.SetStoreSettings(this.StorePopoverSetting());
		
		layout.AddDefinesView(popover, t);	
		// Must run after popover is assigned; SetFilterButton does nothing while popover is null.
		SetFilterButton();
		return layout;
		 
	}//SetHandler
	
 
	protected DefinesEPPopoverView popover=null;
	
	protected DefinesActionBarView actionBar = null;	
	protected DefinesExpListView expListView = null;
	protected ExpListAdapter expListViewAdapter = null;
	protected DefinesSearchBarView searchBar=null ;
 

	 
	protected boolean StorePopoverSetting()
	{
		return true;
	}

	 
	protected NorbeRaTable GetTable()
	{
		return null;
	}	
	
	/*
	 * For Popover:   this function returns the table name of the list
	 */
	protected String GetTableName()
	{
		return "";
	}
 
	protected boolean ShowScheduleFilterOption()
	{
		return false;
	}
	protected boolean ShowEmailFilterOption()
	{
		return false;
	}	
	// END Overridden
 
	/****************************/
	/* Setup Activity Before Create */
	/****************************/
	@Override
	protected boolean BeforeActivityCreated( Bundle savedInstanceState   ) 
	{

		
		// Runs before views exist, so title and urn are set before SetHandler reads them; without
		// extras both keep their empty defaults.
		final Intent intent = getIntent();
		
		
		  Bundle extras = intent.getExtras();
		  
		  if(extras!=null)
		    { 
		    	title =  extras.getString("title");
		    	// A missing title falls back to "Sessions".
		    	if  (title==null) {title = "Sessions"; }
		    	
		    	urn = extras.getString("url");
		    	if (urn==null)   {   urn = ""; }
		    } 		
			    
		 
		return true;
	}
	
	/****************************/
	/* Setup Activity After Create */
	/****************************/
	@Override
	protected boolean BuildActivityAfterViewsCreated( )
	{ 
		return true;
		
		 
	}//-----------------------------------------------------------------------
	 

	 
	
	/**
	 * Called before we leave the current screen..
	 */
	@Override
	public void onPause() {
		super.onPause();
	}	
	
	@Override
	public void onResume() {
		super.onResume();
 
		// Popover filter state is refreshed before UpdateList so the list and filter button
		// reflect settings changed while paused.
		if (popover!=null){
			popover.GetPopover().UpdateFilterState(); 
		}
		
		//  Update List
		UpdateList();				
		SetFilterButton();
		
		
		if (actionBar!=null)
		{ 
			actionBar.UpdateActionBar(); 
		}

		// storeListState is only set by a save or restore, so a fresh launch skips scroll
		// restoration.
		if (storeListState != null) {

			expListView.GetLv().onRestoreInstanceState(storeListState);
			// Restores the first visible row and its pixel offset saved in onSaveInstanceState.
			expListView.GetLv().setSelectionFromTop(storeListPosition,
					storeItemPosition);
		} 
		
	}	
	
	public void PopoverHint(String explanation)
	{
		//Check with User Profile - Have they previously seen this?
		//if it's new -- add it on to UserProfile 
		boolean bAlreadySaw = ApplicationData.GetSettingBool("urn:norbera:all:agenda:hide:popover",this);
		if (!bAlreadySaw)
		{
			if ( explanation.length() > 0) 
			{		
				// The long toast is queued twice so it stays on screen about twice as long.
				for (int MergeCtr=0; MergeCtr<2; MergeCtr++ )
				{			
				Toast.makeText(this, explanation, Toast.LENGTH_LONG).show();																
				}        						
			}// explanation
			// Show Popover
			popover.GetPopover().Show();
			ApplicationData.SetSettingBool("urn:norbera:all:agenda:hide:popover", true,this) ;			
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		/****************************/
		/*Check for Button Click */
		/****************************/
		Context t = this.getBaseContext();		
	 
 
		// Filter button tag set in SetFilterButton; a view with no tag would throw here.
		if (v.getTag().equals("results:filter"))	
		{
	 
			popover.GetPopover().Show();
			
			NorbeRaActivity.DidYouKnow(t,"FilterClick", EPLocal.GetString(207));		
  
		}  // Results:  Filter Item Clicked
		
		else if ((v.getTag().equals("HomeButton")) )
		{
			// base function will do...
			super.onClick(v);
		}
	}	 	
	
	
	@Override
	public ExpListAdapter GetExpListViewAdapter()
	{	
		// Created lazily and then reused, so every caller shares one adapter.
		if (expListViewAdapter == null){
			expListViewAdapter = new ExpListAdapter(this);
		}
		return  expListViewAdapter;
	}//----------------------------------------------

		//////  Methods that should be overridden in derived class
		
		int GetNumberOfSections()
		{
			return 0;}
		
		String GetSectionTitle(int section)
		{ 
			return "";
		}
		int GetSectionColor(int section)
		{ 
			return Color.parseColor("#EEEEEE");
		}	
		
		String GetSectionRightTitle(int section)
		{ 
			return "";
		}	
		
		int GetNumberOfRows(int section)
		{ 
			return 0;
		}	

		
		int GetRowHeight( )
		{ 
			return 40;
		}
		
		
		View CreateGroupView(int section, boolean isExpanded)
		{
			Context t = this.getBaseContext();
			
			return NorbeRaViewFactory.CreateGroupView(t, isExpanded);	 
		}		

		View FillGroupView(int section, View v, boolean isExpanded)
		{
			Context t = this.getBaseContext();
			
			return  NorbeRaViewFactory.FillGroupView(t, 
					v, this.GetSectionTitle(section)	, 
							String.valueOf(this.GetNumberOfRows(section)),
							isExpanded);
		}		
		
		View CreateRowView(int section, int row)
		{
			//dummy
			View v = new View(this)	;		
			return v;
		}		

		
		View FillRowView(int section, int row, View v)
		{
			//dummy
			return v;
		}	
		
		
		/**
		 * Returns true only when there is no view to recycle; subclasses can override to force new
		 * views for mismatched row types.
		 */
		protected boolean NeedsNewView(int section, int row, View v)
		{
			if (v==null){ return true; }
			 
			return false;
		}
		
		/**
		 * Override for row clicked events
		 * @param section
		 * @param row
		 */
		void OnRowSelect(int section, int row)
		{
			
		}		
	 

//////////////////////////////////////////////////////////////		
/* Implimenting Expandable List View Interfaces   */
//////////////////////////////////////////////////////////////		
/* Create Views for Group and Sub items (as needed) */
//////////////////////////////////////////////////////////////
	@Override
	public View DefinesExpListViewGroupItemView   (View v, int section, boolean expanded  )
	{
 
		//Let's see if we're dealing with an existing header or not....
		if (NeedsNewView(section, 0, v))
		{
			v =  CreateGroupView(section, expanded  );
		}		
		return FillGroupView(section, v, expanded);
	}
	  
	@Override
	public View DefinesExpListViewItemView(View v, int section, int row, boolean last){

		//Let's see if we're dealing with an existing row or not....
		if (NeedsNewView(section, row, v))
		{
			v =  CreateRowView(section, row);
		}
		return FillRowView(section, row, v);
	} 	  
	
	/**
	 * Derived item classes should override OnRowSelect....
	 */
	@Override	
	public void DefinesExpListViewOnItemClick(View v, int section, int row  ){
		this.OnRowSelect(section, row);
	}	
	
	@Override
	public int NumDefinesExpListViewGroupItems()
	{
		return GetNumberOfSections();
	}

	/**
	 * Returns the section count, not a total of rows across sections.
	 */
	public int NumDefinesExpListViewItemsAllGroups()
	{
		return GetNumberOfSections();
	}	
	
	@Override
	public int NumDefinesExpListViewItems(int g)
	{
		return GetNumberOfRows(g);
	}
 
	protected void UpdateList()
	{
		SetFilterButton();
		
		if (popover != null){if (popover.GetPopover() != null){
			if (popover.GetPopover().PrimaryFilterActive()){}}}
		
		
		this.GetExpListViewAdapter().notifyDataSetChanged(); 
		
		// Every refresh expands all groups, so collapsed sections reopen.
		expListView.ExpandAll();
	}

 
	@Override
	protected void onRestoreInstanceState(Bundle b)
	{
		super.onRestoreInstanceState(b);
		storeListState = b.getParcelable(LIST_STATE_KEY);
		storeListPosition = b.getInt(LIST_POSITION_KEY);
		storeItemPosition = b.getInt(ITEM_POSITION_KEY);
	}

	
	private Parcelable storeListState = null;
	private int storeListPosition = 0;
	private int storeItemPosition = 0;

	/**
	 * Request the state of list when we are about to quit
	 */
	@Override
	protected void onSaveInstanceState(Bundle b)
	{
		super.onSaveInstanceState(b);
		// Also kept in the fields, so onResume in this same instance can restore the list.
		storeListState = expListView.GetLv().onSaveInstanceState();
		b.putParcelable(LIST_STATE_KEY, storeListState);

		storeListPosition = expListView.GetLv().getFirstVisiblePosition();
		b.putInt(LIST_POSITION_KEY, storeListPosition);

		View itemView = expListView.GetLv().getChildAt(0);
		// Offset of the top child relative to the list; 0 when no rows are shown.
		storeItemPosition = (itemView == null) ? 0 : itemView.getTop();
		b.putInt(ITEM_POSITION_KEY, storeItemPosition);
	}
	
	/*
	 * Called from Popover View, to indicate changes..
	 */
	@Override
	public boolean PopoverButtonPress(String tag, boolean isOn)
	{
		//Button press
		// force refresh.
		boolean bLaunchedPopoverFilter =popover.GetPopover().ButtonPress(this, tag, isOn);
 		
		UpdateList();
		actionBar.UpdateActionBar();
		
		//Check for no results
		int nNumItems = NumDefinesExpListViewItemsAllGroups();
		
		// When a filter leaves no items, the where-in clause is cleared, the tag is turned off and
		// removed from the stored profile, then the list is rebuilt. GetTable must be non-null
		// here.
		if (nNumItems  == 0)
		{
			GetTable().ClearWhereIn();
			EPPopoverView p = popover.GetPopover();			
			p.SetState(this, tag,false);
			ApplicationData.GetUserProfile(this).Remove(this.GetTableName(),   "filter", tag);
			p.NoMatchingItemsDialog(this );
 			UpdateList();			
		}
		
 
		return bLaunchedPopoverFilter;
	}
 
	@Override
	public void ActionBarButtonPressed()
	{
		// This function gets called when "remove filters" is clicked in action bar..
		popover.ClearAllFilters();		
		popover.UpdateFilterState();
		
		SetFilterButton();
		UpdateList();
		
		actionBar.UpdateActionBar();
		
	}
	
	@Override
	public boolean ActionBarHidden()
	{
		// Hidden when there is no popover or no filter is active.
		if (popover==null){ return true; }
		if (!popover.GetPopover().FilterActive())
		{  
			return true;
		}
		return false;
	}	
	
	//Action Bar Height
	@Override
	public int ActionBarHeight(){
		return 45;	
	}
	//Action Bar Icon
	@Override
	public String ActionBarIcon(){
		return "button_filter_off_xml";
	}		
	//Action Bar Text
	@Override
	public String ActionBarText()
	{
		String msg="Remove Filters: ";
		return popover.GetCurrentFilterString(msg);
	}

	//Search Bar Select
	@Override	
	public void OnSearchBarSelect(String searchTerm){
		
		if (		this.ShowQuickSearch() == true)
		{
			// GetTable returns null in the base class, hence the check.
			if (this.GetTable()!=null)		
			{this.GetTable().ClearWhereIn();}
			NorbeRaLaunchFactory.LaunchSearchOverlay(this, this.GetTableName());		
		}
	}
	
	//Search Bar KeyInput
	@Override	
	public int OnSearchBarButtonKeyInput(String text)
	{
		int x = 0;
		
		return x;
	}
	
	//Search Bar Button Click
	@Override	
	public int OnSearchBarButtonClick(String button , String text){
		
		int x = 0;
	
		return x;
		
	}
	
	void SetFilterButton()
	{
		Context t = this.getBaseContext();		
 
		   if (popover != null)
		   { 		 

			   // Swaps the header's right button image to show whether any filter is active.
			   if (popover.GetPopover().FilterActive() == true)
			   {
				   resultsHeaderView.SetButtonImg(  t, 
						   "results:filter",
						   "menuab_filteron_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			   }
			   else
			   {
				   
				   resultsHeaderView.SetButtonImg(  t, 
						   "results:filter",
						   "menuab_filter_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			   }
		   }
	}
	

	
}
