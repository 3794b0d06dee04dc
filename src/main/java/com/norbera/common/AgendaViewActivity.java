/*
 * Shows agenda sessions as an expandable list grouped by date, under a title header and a filter
 * action bar, with an optional popover of filters stacked over them. BeforeActivityCreated reads
 * the launch URN and picks one of three sources: explicit session ids, its own selector set, or
 * the user's schedule. SetHandler then builds the views, and onResume installs the selector
 * override, rebuilds the list and restores the scroll position. The list callbacks read
 * agendaList, which holds one list of session ids per group, and load session records from
 * agendaTable, caching some of them in map. Every filter change from the popover or the action bar
 * goes through UpdateList, which clears agendaList and rebuilds it.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgendaViewActivity extends NorbeRaActivity implements DefinesExpListViewHandler, View.OnClickListener, NorbeRaLaunchFactoryHandler, PopoverViewHandler, DefinesActionBarViewHandler
{
	/**
	 * Scratch record that the group header callback reuses whenever it has to read a session's
	 * date.
	 */
	AgendaData agendaData = new AgendaData();
	AgendaTable agendaTable = null;
	CategoriesXml catXml = null;

	ArrayList<String> dateArray = new ArrayList<String>();

	/**
	 * Taken from popover in BuildActivityAfterViewsCreated; it stays null when no popover was
	 * built, and then the no-match dialog in onResume never shows.
	 */
	EPPopoverView popoverView = null;
	/**
	 * Session ids from the launch URN, or the user's scheduled sessions; while it is non-empty,
	 * SetFilterButton leaves the header button alone.
	 */
	ArrayList<String> whereInList = new ArrayList<String>();
	/**
	 * Cache of loaded session records keyed by session id, filled by the item view callback up to
	 * 20 entries.
	 */
	Map<String, AgendaData> map = new HashMap<String, AgendaData>();
	String title = "";
	String urn = "";
	/**
	 * Cleared for schedule URNs, so SetHandler builds no popover and popover stays null.
	 */
	boolean bIncludePopover = true;
	/**
	 * Makes the no-match check in onResume run only on the first resume.
	 */
	boolean bViewStarted = false;

	/**
	 * Set for filter URNs; selectorSet is then what GetSelectorSet returns and what onResume
	 * installs as the table override, instead of the table's global set.
	 */
	boolean bUseSelectorSet = false;
	SelectorSet selectorSet = new SelectorSet();

	protected DefinesEPPopoverView popover = null;

	DefinesActionBarView actionBar = null;
	DefinesExpListView expListView = null;

	ExpListAdapter expListViewAdapter = null;

	// session id lists for each date
	List<List<String>> agendaList = new ArrayList<List<String>>();

	// storage for ListView selection index
	private Parcelable storeListState = null;
	/**
	 * First visible list position and its top pixel offset, saved in onSaveInstanceState and
	 * reapplied in onResume through setSelectionFromTop.
	 */
	private int storeListPosition = 0;
	private int storeItemPosition = 0;
	private static final String LIST_STATE_KEY = "listState";
	private static final String LIST_POSITION_KEY = "listPosition";
	private static final String ITEM_POSITION_KEY = "itemPosition";

	SelectorSet GetSelectorSet()
	{
		return bUseSelectorSet ? selectorSet : agendaTable.GetGlobalSelectorSet();
	}

	/**
	 * Empties each inner id list before dropping the groups, which leaves zero groups.
	 */
	public void ClearSessions()
	{
		for (int i = 0; i < agendaList.size(); i++)
		{
			agendaList.get(i).clear();
		}
		agendaList.clear();
	}

	/**
	 * The date selector is cleared before the filter screen is launched, and the table data is
	 * cleared after the launch call.
	 */
	public void OnFilterClick()
	{
		Context context = getBaseContext();
		agendaTable.ClearSelector("date");
		String urn = ApplicationData.Get(context).EP_SESSION_FILTER_URN;
		NorbeRaLaunchFactory.LaunchURN(this, urn, this);
		agendaTable.ClearTableData();
	}

	/**
	 * UpdateList calls this right after ClearSessions; this version adds no groups and returns
	 * true, and it is protected so a subclass can override it to fill agendaList.
	 */
	protected boolean BuildAgendaIdList()
	{
		return (true);
	}

	@Override
	protected boolean HasHandler()
	{
		return (true);
	}

	@Override
	protected DefinesView SetHandler(DefinesView view)
	{
		// Builds a relative layout that holds a vertical stack of header, action bar and
		// expandable list, and adds the popover last so it sits on top; view must be a
		// DefinesExpListView or the cast throws.
		Context context = getBaseContext();

		DefinesRelativeView relView = new DefinesRelativeView(context);

		DefinesLinearView linView = new DefinesLinearView(context, false);

		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(title);
		linView.AddDefinesView(resultsHeaderView, context);

		actionBar = new DefinesActionBarView(context, this);
		linView.AddDefinesView(actionBar, context);

		expListView = (DefinesExpListView) view;
		((DefinesExpListView) view).SetHandler(this);
		linView.AddDefinesView(expListView, context);

		relView.AddDefinesView(linView, context);

		/*
		 * Popover filter list, identified by the screen name.
		 */
		ArrayList<String> nameList = new ArrayList<String>();
		nameList.add("like");
		nameList.add("note");
		nameList.add("schedule");

		ArrayList<String> labelList = new ArrayList<String>();
		labelList.add("Starred");
		labelList.add("Notes");
		labelList.add("Scheduled");

		ArrayList<String> iconList = new ArrayList<String>();
		iconList.add("menu_star");
		iconList.add("menu_note");
		iconList.add("menu_schedule");

		ArrayList<Boolean> stateList = new ArrayList<Boolean>();

		// scheduleAlternate stays true only when urn is empty; for example a missing url extra
		// gives urn "" and true.
		boolean scheduleAlternate = true;
		if (urn.length() > 0)
			scheduleAlternate = false;

		// FillFilters fills stateList to match the three filter names before the popover is built
		// from these lists.
		EPPopoverView.FillFilters(this, "agenda", nameList, labelList, iconList, stateList, scheduleAlternate);
		if (bIncludePopover)
		{
			// The 3 matches the three filters above, and the header height is passed in along with
			// them.
			popover = new DefinesEPPopoverView(this, nameList, labelList, iconList, stateList, 3, resultsHeaderView.GetHeight(), "agenda", this);
			relView.AddDefinesView(popover, context);
			SetFilterButton();
		}

		return (relView);
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		catXml = ApplicationData.GetCategoriesXml(getBaseContext());

		agendaTable = (AgendaTable) ApplicationData.GetTable(this, "agenda");

		// Title defaults to "Sessions" and urn to "" only when extras exist; without extras both
		// keep their field default of "".
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			title = extras.getString("title");
			if (title == null)
			{
				title = "Sessions";
			}

			urn = extras.getString("url");

			if (urn == null)
			{
				urn = "";
			}

			ArrayList<String> results = new ArrayList<String>();
			// The URN kinds are tried in the order id, filter, schedule and the first one that
			// parses wins; a URN that matches none leaves all three cases untouched.
			if (EPUtility.ParseURN(urn, "agenda", "id", results))
			{
				for (int i = 0; i < results.size(); i++)
				{
					whereInList.add(results.get(i));
				}
			}
			else if (EPUtility.ParseURN(urn, "agenda", "filter", results))
			{
				bUseSelectorSet = true;
				selectorSet.initWithURN(urn,
						agendaTable.FilterableFieldList());
			}
			else if (EPUtility.ParseURN(urn, "agenda", "schedule", results))
			{
				ArrayList<String> sessionList = new ArrayList<String>();
				ApplicationData.GetUserProfile().GetFieldArrayFromType(
						"agenda", "schedule", sessionList);
				// whereInList is replaced by the user's scheduled sessions; if there are none, the
				// activity finishes after a toast, and this method still returns true.
				whereInList = sessionList;
				if (whereInList.size() == 0)
				{
					// user has no items scheduled
					Toast.makeText(this, "You have no items scheduled", Toast.LENGTH_LONG).show();
					finish();
				}
				bIncludePopover = false;
			}

		}
		return (true);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		// popover is null when bIncludePopover was false.
		if (popover != null)
		{
			popoverView = popover.GetPopover();
		}
		return true;
	}

	@Override
	public void onClick(View view)
	{
		Context context = getBaseContext();
		// Dispatch goes by view tag, so every view routed here needs a non-null tag; any other tag
		// is ignored.
		if (view.getTag().equals("results:filter"))
		{
			popover.GetPopover().Show();

			NorbeRaActivity.DidYouKnow(context, "FilterClick", EPLocal.GetString(207));
		}
		else if (view.getTag().equals("HomeButton"))
		{
			super.onClick(view);
		}
	}

	@Override
	public void CallDidYouKnow(Context context, int id)
	{
	}

	public String GetCategoryId(String name)
	{
		// Linear scan of the categories XML that compares each element's "s" attribute with name;
		// it returns the first match's id or null if none matches, and name must not be null.
		int numCats = catXml.GetNumSubItems(0);
		for (int cat = 0; cat < numCats; cat++)
		{
			NorbeRaElement catElement = catXml.GetElement(cat);
			String catName = catElement.GetAttribute("s");
			if (name.equals(catName))
			{
				String id = catElement.GetAttribute("id");
				return id;
			}
		}
		return null;
	}

	/*
	 * Methods to implement expandable list. Used to get the existing
	 * ExpListAdapter or create it.
	 */
	@Override
	public ExpListAdapter GetExpListViewAdapter()
	{
		// One adapter is created lazily and every later call reuses it.
		if (expListViewAdapter == null)
		{
			expListViewAdapter = new ExpListAdapter(this);
		}
		return (expListViewAdapter);
	}

	/*
	 * Methods to implement expandable list. Used to return the date header
	 * view for each group.
	 */
	@Override
	public View DefinesExpListViewGroupItemView(View convertView, int groupPosition, boolean isExpanded)
	{
		Context context = getBaseContext();

		String date = "";

		// A date from dateArray takes priority; otherwise the date comes from the group's first
		// session, read into agendaData.
		if ((dateArray != null) && (groupPosition < dateArray.size()))
		{
			date = dateArray.get(groupPosition);
		}
		else
		{
			// For an empty or out-of-range group agendaData is not reloaded, so the date of the
			// last session read is used.
			if (groupPosition < agendaList.size() && agendaList.get(groupPosition).size() > 0)
			{
				String currentSessionId = agendaList.get(groupPosition).get(0);

				agendaTable.GetTableData(currentSessionId, agendaData);
			}

			date = agendaData.GetDate();
		}

		// Both of these values are replaced by "1.0" before the date is localized.
		if (date != null && (date.equals("1.0 Credit") || date.equals("Advanced")))
			date = "1.0";

		String title = EPUtility.GetLocalizedLongDate2(context, date);

		if (ApplicationData.EP_DEBUG)
			Log.i("AgendaViewActivity", "Agenda Date Title: " + title);

		// convertView is reused when given, otherwise a new group view is created; either way it
		// is then filled with the title.
		View groupView = convertView;
		if (groupView == null)
		{
			groupView = NorbeRaViewFactory.CreateGroupView(getBaseContext(),
					isExpanded);
		}
		return (NorbeRaViewFactory.FillGroupView(getBaseContext(), groupView,
				title, "", isExpanded));
	}

	/*
	 * Methods to implement expandable list. Used to return children views for
	 * each given group.
	 */
	@Override
	public View DefinesExpListViewItemView(View convertView, int groupPosition, int childPosition, boolean isLastChild)
	{
		// get the sessionID
		String sessionID = agendaList.get(groupPosition).get(childPosition);

		// check if this sessionData already exists in map
		AgendaData sessionData = map.get(sessionID);
		// Only the first 20 distinct sessions are cached; with 20 entries already stored, for
		// example, a 21st session is loaded into a fresh record on every call and never stored.
		if (sessionData == null)
		{
			sessionData = new AgendaData();
			// cache only a limited number of sessions
			if (map.size() < 20)
			{
				agendaTable.GetTableData(sessionID, sessionData);
				map.put(sessionID, sessionData);
			}
			else
			{
				agendaTable.GetTableData(sessionID, sessionData);
			}
		}

		View itemView = convertView;

		// A new cell is created from the data, or a recycled cell is refilled with it.
		if (itemView == null)
		{
			itemView = NorbeRaViewFactory.CreateSessionCellView(this, sessionData);
		}
		else
		{
			itemView = NorbeRaViewFactory.FillSessionCellView(this, itemView,
					sessionData);
		}
		return (itemView);
	}

	@Override
	public void DefinesExpListViewOnItemClick(View itemView, int groupPosition, int childPosition)
	{
		// Opens the session found at the clicked group and child position.
		NorbeRaLaunchFactory.LaunchSessionViewActivity(this, itemView.getContext(),
				agendaList.get(groupPosition).get(childPosition), this);
	}

	/*
	 * Methods to implement expandable list. Used to return number of groups in
	 * the widget list.
	 */
	@Override
	public int NumDefinesExpListViewGroupItems()
	{
		return (agendaList.size());
	}

	// count items over all groups
	public int NumDefinesExpListViewItemsAllGroups()
	{
		// Sums the group sizes, so groups of 3 and 2 give 5; PopoverButtonPress treats a total of
		// zero as a cue to undo the filter.
		int count = 0;
		for (int i = 0; i < agendaList.size(); i++)
		{
			count += agendaList.get(i).size();
		}
		return (count);
	}

	/*
	 * Methods to implement expandable list. Used to return number of children
	 * items in each group.
	 */
	@Override
	public int NumDefinesExpListViewItems(int groupPosition)
	{
		// groupPosition must lie within agendaList.
		return (agendaList.get(groupPosition).size());
	}

	private void UpdateList()
	{
		SetFilterButton();

		// While the primary filter is active the "parent" selector is removed; otherwise it is set
		// to the empty string.
		if (popover != null && popover.GetPopover() != null && popover.GetPopover().PrimaryFilterActive())
		{
			agendaTable.ClearSelector("parent");
		}
		else
		{
			agendaTable.AddSelector("parent", "");
		}

		// The ids are cleared and regenerated, the adapter is notified, and then all groups are
		// expanded; expListView must already exist from SetHandler.
		ClearSessions();
		BuildAgendaIdList();
		GetExpListViewAdapter().notifyDataSetChanged();
		expListView.ExpandAll();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears the where-in list held by agendaTable when the activity is destroyed.
		agendaTable.ClearWhereIn();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (resultsHeaderView != null)
			ApplicationData.GetCurrentManifestDownload().UnRegister(
					resultsHeaderView);
		// Undoes the override that onResume installs for filter URNs.
		if(bUseSelectorSet)
		{	
			agendaTable.ClearOverrideSelectorSet();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Either this activity's selectorSet becomes the table's only override or any override is
		// cleared, and this happens before the list is rebuilt below.
		if(bUseSelectorSet)
		{	
			SelectorSet selectors[] = new SelectorSet[1];
			selectors[0] = selectorSet;
			
			agendaTable.SetOverrideSelectorSet(selectors);
		}
		else
		{	
			agendaTable.ClearOverrideSelectorSet();
		}
	
		if (popover != null)
			popover.GetPopover().UpdateFilterState();
		UpdateList();
		SetFilterButton();

		if (actionBar != null)
			actionBar.UpdateActionBar();

		// storeListState is set only after a save or a restore, so a fresh start keeps the default
		// scroll position.
		if (storeListState != null)
		{
			expListView.GetLv().onRestoreInstanceState(storeListState);
			expListView.GetLv().setSelectionFromTop(
					storeListPosition, storeItemPosition);
		}

		// The help toasts and the popover show only until this setting is written as true below.
		boolean bHideHelp = ApplicationData.GetSettingBool("urn:norbera:all:agenda:hide:popover", this);
		if (bHideHelp == false)
		{
			// display a message to help
			for (int i = 0; i < 2; i++)
			{
				Toast.makeText(this,
						"Use the 'Filter' button on the top right to just see sessions you are interested in, by keyword (if available), starred or scheduled items, or sessions where you have added a note.",
						Toast.LENGTH_LONG).show();
			}

			if (popover != null)
				popover.GetPopover().Show();

			ApplicationData.SetSettingBool("urn:norbera:all:agenda:hide:popover", true, this);
		}

		// Runs once per activity and only when a popover exists; no groups at all, or a single
		// empty group, brings up the no-match dialog.
		if (agendaList != null && popoverView != null && bViewStarted == false)
		{
			bViewStarted = true;
			if (agendaList.size() == 0)
				popoverView.NoMatchingItemsDialog(this);
			else if (agendaList.size() == 1
					&& agendaList.get(0).size() == 0)
				popoverView.NoMatchingItemsDialog(this);
		}
	}

	void SetFilterButton()
	{
		Context context = getBaseContext();
		// Acts only when no explicit id list was given and a popover exists; the icon shows
		// whether any filter is active.
		if (whereInList.size() == 0 && popover != null)
		{
			if (popover.GetPopover().FilterActive())
				resultsHeaderView.SetButtonImg(context,"results:filter","menuab_filteron_xml",DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			else
				resultsHeaderView.SetButtonImg(context,"results:filter","menuab_filter_xml",DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		}
	}

	@Override
	public boolean PopoverButtonPress(String name, boolean bState)
	{
		// Applies the press, rebuilds the list and the action bar, then checks the total count
		// across all groups.
		boolean bShow = popover.GetPopover().ButtonPress(this, name, bState);
		UpdateList();
		actionBar.UpdateActionBar();

		// No items match: turn this filter off again and tell the user.
		int size = NumDefinesExpListViewItemsAllGroups();
		// If the filter leaves nothing, it is switched off in the popover and removed from the
		// user profile, the where-in list is cleared, a dialog is shown, and the list is rebuilt
		// again without the filter.
		if (size == 0)
		{
			agendaTable.ClearWhereIn();
			EPPopoverView popupView = popover.GetPopover();
			popupView.SetState(this, name, false);
			ApplicationData.GetUserProfile(this).Remove("agenda", "filter",
					name);
			popupView.NoMatchingItemsDialog(this);
			UpdateList();
		}
		return bShow;
	}

	@Override
	public void ActionBarButtonPressed()
	{
		// Clears every popover filter, fetches the agenda table again, then rebuilds the list and
		// the action bar.
		popover.ClearAllFilters();
		popover.UpdateFilterState();
		SetFilterButton();
		agendaTable = (AgendaTable) ApplicationData.GetTable(this, "agenda");
		UpdateList();
		actionBar.UpdateActionBar();
	}

	@Override
	public boolean ActionBarHidden()
	{
		// The action bar shows only while a popover filter is active.
		if (popover != null && popover.GetPopover().FilterActive())
			return (false);
		else
			return (true);
	}

	@Override
	public int ActionBarHeight()
	{
		return 45;
	}

	@Override
	public String ActionBarIcon()
	{
		return "button_filter_off_xml";
	}

	@Override
	public String ActionBarText()
	{
		// The popover appends its current filter names to this prefix; without a popover the
		// prefix is returned alone.
		String text = "Remove Filters: ";

		if (popover != null)
		{
			text = popover.GetCurrentFilterString(text);
		}

		return text;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Android calls this before onResume, and onResume then applies the restored values.
		super.onRestoreInstanceState(savedInstanceState);

		storeListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
		storeListPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
		storeItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);

		// Saves the list state, the first visible position and the top offset of the first child
		// (0 if there is none) for onResume.
		storeListState = expListView.GetLv().onSaveInstanceState();
		savedInstanceState.putParcelable(LIST_STATE_KEY, storeListState);

		storeListPosition = expListView.GetLv().getFirstVisiblePosition();
		savedInstanceState.putInt(LIST_POSITION_KEY, storeListPosition);

		View currentItemView = expListView.GetLv().getChildAt(0);
		storeItemPosition = (currentItemView == null) ? 0 : currentItemView
				.getTop();
		savedInstanceState.putInt(ITEM_POSITION_KEY, storeItemPosition);
	}
}
