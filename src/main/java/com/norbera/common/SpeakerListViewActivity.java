/*
 * Screen that lists speakers under a header, an action bar, a search bar and a filter popover,
 * with an alphabet index. BeforeActivityCreated reads the title and url extras and fetches the
 * speakers table. If the url is a filter URN for this table, it also builds a screen-local
 * selector set. onResume installs that set as the table's override, or clears any override, and
 * onPause removes it, so the table's filtered list serves this screen only while it is visible.
 * SetHandler builds the view tree, including the popover and action bar that onResume and the
 * filter handlers use. List rows are drawn on demand by mapping a list position to a speaker key
 * through the table.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SpeakerListViewActivity
	extends NorbeRaActivity
	implements
	DefinesIndexedListViewHandler,
	NorbeRaLaunchFactoryHandler,
	DefinesSpeakerViewHandler,
	DefinesSearchBarViewHandler,
	PopoverViewHandler,
	DefinesActionBarViewHandler,
	AbsListView.OnScrollListener
{
	/**
	 * Header text, taken from the "title" intent extra.
	 */
	private String title = "";
	/**
	 * Rows fetch their icon image only while this is true; the scroll callbacks toggle it.
	 */
	private boolean bLoadImages = true;
	private String hint = "Find by Name or Organization";
	private static ArrayList<Integer> indexArray = new ArrayList<Integer>();
	private AlphabetIndexer alphaIndexer;

	/**
	 * Table name used for the table lookup, URN parsing, user-profile keys and launches.
	 */
	protected String table = "speakers";

	private DefinesEPPopoverView popover = null;
	private DefinesActionBarView actionBar = null;
	private DefinesSearchBarView searchBar = null;

	/**
	 * Set only when the url extra parses as a filter URN for this table.
	 */
	boolean bUseSelectorSet = false;
	private SelectorSet selectorSet = new SelectorSet();
	/**
	 * Returns the screen's own filter in URN mode, otherwise the table's global one.
	 */
	SelectorSet GetSelectorSet()
	{
		return bUseSelectorSet ? selectorSet : speakerTable.GetGlobalSelectorSet();
	}

	protected DefinesListView definesListView = null;
	private CustomIndexedViewAdapter listViewAdapter = null;

	protected SpeakerTable GetSpeakersTable(Context context)
	{
		// Stores the table in speakerTable as well as returning it.
		speakerTable = (SpeakerTable)ApplicationData.GetTable(this, table);
		return speakerTable;
	}

	protected SpeakerTable speakerTable = null;

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		// A missing extras bundle throws here and is only logged, so title keeps its empty
		// default.
		try
		{
			Bundle extras = getIntent().getExtras();
			title = extras.getString("title");

			// A null url becomes "" so later length checks need no null test.
			urn = extras.getString("url");
			if (urn == null) {
				urn = "";
			}
		}
		catch (Exception ex)
		{
			Log.e("SpeakerListViewActivity", "BeforeActivityCreated: " + ex.getLocalizedMessage());
		}

		GetSpeakersTable(this);

		ArrayList<String> fieldList = new ArrayList<String>();
		// Only a filter URN for this table switches the screen to its own selector set, built from
		// the URN and the table's filterable fields.
		if (EPUtility.ParseURN(urn, table, "filter", fieldList))
		{
			bUseSelectorSet = true;
			speakerTable = (SpeakerTable)ApplicationData.GetTable(this, table);
			selectorSet.initWithURN(urn, speakerTable.FilterableFieldList());
		}

		GetSpeakersTable(this);
		ApplicationData.Get(this).GetImageLibrary(this);

		//Create the indexes
		indexArray.add(0);

		//Get the sectioner
		alphaIndexer = speakerTable.GetAlphabetIndexer();

		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if(bUseSelectorSet)
		{
			SelectorSet sset[] = new SelectorSet[1];
			sset[0] = selectorSet;
			speakerTable.SetOverrideSelectorSet(sset);
		}
		else
		{
			speakerTable.ClearOverrideSelectorSet();
		}

		//Show the current applied filter
		popover.GetPopover().UpdateFilterState();
		SetFilterButton();
		actionBar.UpdateActionBar();

		speakerTable.GetSpeakerListCount();
		GetListViewAdapter().notifyDataSetChanged();
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		return true;
	}
	public void CallDidYouKnow(Context context, int pos) { };

	protected boolean HasHandler() { return true; }
	/**
	 * Stacks header, action bar, search bar, separator and list in a linear view inside a relative
	 * base view. The popover is added to the base last, after the stacked content.
	 */
	protected DefinesView SetHandler(DefinesView view)
	{
		//Set the background color
		int bgndColor = Color.parseColor(ApplicationData.Get(this).EP_BACKGROUND_COLOR);

		//Build our base view
		DefinesRelativeView baseView = new DefinesRelativeView(this);
		DefinesLinearView topView = new DefinesLinearView(this, false);

		//Add this component the header view
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(title);
		topView.AddDefinesView(resultsHeaderView, this);

		actionBar = new DefinesActionBarView(this, this);
		topView.AddDefinesView(actionBar, this);

		//add the search bar
		searchBar = new DefinesSearchBarView(this, this, true);
		searchBar.SetHint(hint);
		searchBar.SetFocus(false);
		topView.AddDefinesView(searchBar, this);

		//Add a thin slice of a separator view
		DefinesSeparatorView separatorView = new DefinesSeparatorView(this);
		topView.AddDefinesView(separatorView, this);

		//Then add our list view
		definesListView = (DefinesListView) view;
		definesListView.SetBackgroundColor(bgndColor);
		// With this activity as handler, rows come from DefinesListViewItemView and clicks go to
		// DefinesListViewOnItemClick.
		definesListView.SetHandler(this);
		definesListView.SetScrollFast(true);
		topView.AddDefinesView(definesListView, this);

		//Add the topView
		baseView.AddDefinesView(topView, this);

		//list of filters
		ArrayList<String> fList = new ArrayList<String>();
		ArrayList<String> fTextList = new ArrayList<String>();
		ArrayList<String> fIconList = new ArrayList<String>();
		ArrayList<Boolean> fStateList = new ArrayList<Boolean>();
		// The three lists are parallel: index 0 is like/Starred/menu_star and index 1 is
		// note/Notes/menu_note.
		fList.add("like");
		fList.add("note");
		fTextList.add("Starred");
		fTextList.add("Notes");
		fIconList.add("menu_star");
		fIconList.add("menu_note");

		boolean bShowFilter = true;
		// When the screen was opened with any url, FillFilters receives false for showing the
		// filter.
		if(urn.length() > 0)
			bShowFilter = false;

		EPPopoverView.FillFilters(this, table, fList, fTextList, fIconList, fStateList, bShowFilter);
		// Created after resultsHeaderView because it takes the header's height.
		popover = new DefinesEPPopoverView(this, fList, fTextList, fIconList, fStateList, 2, resultsHeaderView.GetHeight(), table, this);
		baseView.AddDefinesView(popover, this);
		SetFilterButton();

		return baseView;
	}

	//DefinesListView delegate methods
	public View DefinesListViewItemView(View view, int position)
	{
		DefinesSpeakerView speakerView;
		View baseView;

		// A new row builds its view; a recycled row keeps its DefinesSpeakerView in the view's
		// tag.
		if(view == null)
		{
			speakerView = new DefinesSpeakerView(this, this);
			speakerView.SetStoreImages(this, true);
			baseView = speakerView.BuildView(this);
		}
		else
		{
			speakerView = (DefinesSpeakerView)view.getTag();
			baseView = view;
		}

		//Get the data
		if(ApplicationData.EP_DEBUG)
			Log.i("SpeakerListViewActivity", "GetTableData: " + position);

		SpeakerData speakerData = new SpeakerData();
		// The list position is mapped to a speaker key through the filtered speaker list.
		String sIdx = speakerTable.GetSpeakerListItem(position);
		speakerTable.GetTableDataMainOnly(sIdx, speakerData);

		//Set the image if we have one
		if(bLoadImages)
			speakerView.SetIconImage(speakerData.GetImage());

		//Set the text fields
		speakerView.SetName(speakerData.GetName());
		speakerView.SetTitle(speakerData.GetTitle());
		speakerView.SetSubTitle(speakerData.GetOrg());

		//Show which items are starred and have notes
		boolean bEnabled = false;
		// The note icon is on only when a note item exists and its value is non-empty; a missing
		// item or an empty value leaves it off.
		UserProfileItem pItem = ApplicationData.GetUserProfile().GetItem(this.table, "note", speakerData.GetId());
		if(pItem != null)
		{
			if(!pItem.GetVal().equals(""))
			{
				bEnabled = true;
			}
			else
			{
				bEnabled = false;
			}
		}
		DefinesSpeakerView.SetMiniIcon(baseView, bEnabled, "note");

		// The like icon is on whenever a like item exists, whatever its value.
		bEnabled = ApplicationData.GetUserProfile().ItemExists(this.table, "like", speakerData.GetId());
		DefinesSpeakerView.SetMiniIcon(baseView, bEnabled, "like");

		return speakerView.BuildViewFromTags(this, baseView);
	}

	//DefinesListView delegate methods
	public void DefinesListViewOnItemClick(View view, int position)
	{
		NorbeRaLaunchFactory.LaunchSpeakerViewActivity(
			this,
			getBaseContext(),
			speakerTable.GetSpeakerListItem(position),
			this.table,
			this
		);
	}

	/**
	 * Created once and shared by every refresh call in this class.
	 */
	public BaseAdapter GetListViewAdapter()
	{
		if(listViewAdapter == null)
		{
			listViewAdapter = new CustomIndexedViewAdapter(this);
		}

		return listViewAdapter;
	}

	public int NumDefinesListViewItems()
	{
		return speakerTable.GetSpeakerListCount();
	}

	//DefinesIndexedListViewHandler delegate methods
	public int DefinesIndexedListViewPositionForSection(int section) { return alphaIndexer.getPositionForSection(section); }
	public int DefinesIndexedListViewSectionForPosition(int position) { return alphaIndexer.getSectionForPosition(position); }
	public Object[] DefinesIndexedListViewSections() { return alphaIndexer.getSections(); }

	//DefinesSpeakerViewHandler delegate methods
	public void OnDefinesSpeakerViewUpdate(String viewName)
	{
		GetListViewAdapter().notifyDataSetChanged();
	}
	public void OnDefinesSpeakerViewUpdateFailed(String viewName) { }
	public void OnDefinesSpeakerImageClick() { }

	@Override
	public int OnSearchBarButtonClick(String buttonName, String searchStr) { return 0; }

	@Override
	public int OnSearchBarButtonKeyInput(String searchStr) { return 0; }

	/**
	 * Button and key input are ignored; selecting the bar opens the search overlay, and a chosen
	 * result returns through SearchOverlayItemSelected.
	 */
	@Override
	public void OnSearchBarSelect(String searchStr)
	{
		NorbeRaLaunchFactory.LaunchSearchOverlay(this, this.table, hint);
	}

	public void onClick(View v)
	{
		// Clicks are told apart by their tag; "results:filter" is the header button tag set in
		// SetFilterButton, and any other tag except HomeButton is ignored.
		Context context = getBaseContext();
		//Check the tag to find out what was clicked
		if(v.getTag().equals("results:filter"))
		{
			//Turn the popover on
			popover.GetPopover().Show();

			SetFilterButton();

			String msg = "Use the filter to reduce the number of speakers to just those you are interested in.";
			NorbeRaActivity.DidYouKnow(context, "FilterClick", msg);
		}
		else if(v.getTag().equals("HomeButton"))
		{
			super.onClick(v);
		}
	}

	/**
	 * Swaps the header filter icon between its on and off images to match the popover's
	 * FilterActive state.
	 */
	void SetFilterButton()
	{
		Context context = getBaseContext();
		if(popover.GetPopover().FilterActive())
			resultsHeaderView.SetButtonImg(context, "results:filter", "menuab_filteron_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		else
			resultsHeaderView.SetButtonImg(context, "results:filter", "menuab_filter_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
	}

	//Apply a popover filter button press and refresh the list and filter state
	@Override
	public boolean PopoverButtonPress(String buttonName, boolean bState)
	{
		// Every press updates the header button and action bar, but only like and note presses
		// refresh the list rows.
		boolean bReturn = false;

		bReturn = popover.GetPopover().ButtonPress(this, buttonName, bState);

		if((buttonName.equals("like")) || (buttonName.equals("note")))
			GetListViewAdapter().notifyDataSetChanged();

		SetFilterButton();

		actionBar.UpdateActionBar();

		return bReturn;
	}

	public void SearchOverlayItemSelected(String url)
	{
		Context context = getBaseContext();
		// url goes in the same argument slot that DefinesListViewOnItemClick fills with a list
		// key.
		NorbeRaLaunchFactory.LaunchSpeakerViewActivity(this, context, url, this.table, this);
	};

	@Override
	public void onPause()
	{
		super.onPause();

		//Cleanup
		speakerTable.ClearHandle();
		// The override is removed only if this screen installed one; otherwise onResume already
		// cleared it.
		if(bUseSelectorSet)
			speakerTable.ClearOverrideSelectorSet();


	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		speakerTable.ClearWhereIn();
	}

	//DefinesActionBarViewHandler
	@Override
	public boolean ActionBarHidden(){ return popover == null || !popover.GetPopover().FilterActive(); }
	@Override
	public int ActionBarHeight() { return 45; 	}
	@Override
	public String ActionBarIcon() {	return "button_filter_off_xml";	}
	@Override
	public String ActionBarText()
	{
		String s = "Remove Filters: ";
		return popover.GetCurrentFilterString(s);
	}
	@Override
	public void ActionBarButtonPressed()
	{
		// Clears every filter, then refreshes popover state, header button, list and bar in that
		// order.
		popover.ClearAllFilters();
		popover.UpdateFilterState();
		SetFilterButton();
		GetListViewAdapter().notifyDataSetChanged();
		actionBar.UpdateActionBar();
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Each scroll callback turns image loading back on and redraws rows, so icons skipped
		// during a state change get loaded.
		bLoadImages = true;
		GetListViewAdapter().notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState)
	{
		// Any scroll-state change, including to idle, stops image loading until the next onScroll.
		bLoadImages = false;
	}
}
