/*
 * Shows the user's viewed items, grouped by table. LoadLists fills three parallel lists with an
 * empty entry for each table in TABLES. GetCompleteList then fills the ids and times, and groups
 * with no items are dropped. This runs in BeforeActivityCreated, and again in onResume, which then
 * notifies the adapter and expands every group. A group row shows the table's title and its item
 * count; a child row shows the item's title read from its table. A click opens the session screen
 * for "agenda" and the detail screen for any other table.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * The items the user has viewed, one group per table, newest first. tableList, idListList and
 * tsListList are parallel: the ids of tableList.get(i) and their times are in idListList.get(i)
 * and tsListList.get(i). Subclasses choose the items through GetCompleteList.
 */
public class HistoryActivity extends NorbeRaActivity implements DefinesExpListViewHandler, DefinesActionBarViewHandler {
	protected ArrayList<String> tableList = new ArrayList<String>();
	protected ArrayList<ArrayList<String>> idListList = new ArrayList<ArrayList<String>>();
	protected ArrayList<ArrayList<String>> tsListList = new ArrayList<ArrayList<String>>();
	private ExpListAdapter expListViewAdapter = null;
	private DefinesExpListView expListView = null;

	// The tables whose items have a detail screen, and the group titles they show under
	private static final String[] TABLES = { "agenda", "speakers", "members", "exhibitors", "media" };
	/**
	 * Must keep the length and order of TABLES: GroupTitle matches them by index, for example
	 * "members" at 2 becomes "Members".
	 */
	private static final String[] TABLE_TITLES = { "Sessions", "Speakers", "Members", "Exhibitors", "Media" };

	protected String GetTitle() {
		String titleName = ApplicationData.GetLayoutTitle(this, "History");
		if (titleName.equals(""))
			titleName = "History";
		return titleName;
	}

	// Fills idListList and tsListList with the viewed items of each table, newest first
	protected void GetCompleteList() {
		UserProfile up = ApplicationData.GetUserProfile();
		// Relies on LoadLists having added, at each table's index, empty lists for ids and times.
		// A subclass that overrides this must fill the lists at the same indexes.
		for (int i = 0; i < tableList.size(); i++) {
			up.GetDistinctFieldArrayFromTypeOrderedByTs(tableList.get(i), "viewed", idListList.get(i), tsListList.get(i));
		}
	}

	public void SetFilterButton() {
	}

	public boolean ShowPopoverHint() {
		return false;
	}

	private void LoadLists() {
		tableList.clear();
		idListList.clear();
		tsListList.clear();
		for (String table : TABLES) {
			tableList.add(table);
			idListList.add(new ArrayList<String>());
			tsListList.add(new ArrayList<String>());
		}
		GetCompleteList();
		// Only the tables that have items stay
		for (int i = tableList.size() - 1; i >= 0; i--) {
			if (idListList.get(i).isEmpty()) {
				// All three lists lose the same index, so they stay parallel. Walking from the end
				// leaves the indexes not yet visited unchanged.
				tableList.remove(i);
				idListList.remove(i);
				tsListList.remove(i);
			}
		}
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		LoadLists();
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int position) {
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		Context context = getBaseContext();
		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(GetTitle());
		SetFilterButton();
		verLayout.AddDefinesView(resultsHeaderView, context);
		expListView = new DefinesExpListView(this);
		expListView.SetHandler(this);
		verLayout.AddDefinesView(expListView, context);
		return verLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
		LoadLists();
		GetExpListViewAdapter().notifyDataSetChanged();
		// expListView is only set in SetHandler; the check skips expanding when it has not been
		// built.
		if (expListView != null) expListView.ExpandAll();
	}

	private static String GroupTitle(String table) {
		for (int i = 0; i < TABLES.length; i++) {
			if (TABLES[i].equals(table)) return TABLE_TITLES[i];
		}
		// A table not in TABLES shows its own name as the group title.
		return table;
	}

	// The title of an item as its table holds it
	private String ItemTitle(String table, String id) {
		// In each branch, a failed lookup shows the raw id instead of a title.
		NorbeRaTable t = ApplicationData.GetTable(this, table);
		if (table.equals("agenda")) {
			AgendaData data = new AgendaData();
			return t.GetTableData(id, data) ? data.GetTitle() : id;
		} else if (table.equals("speakers") || table.equals("members")) {
			SpeakerData data = new SpeakerData();
			// Speakers and members share SpeakerData; "Ann" and "Smith" give "Ann Smith".
			return t.GetTableData(id, data) ? data.GetFirstName() + " " + data.GetLastName() : id;
		} else if (table.equals("exhibitors")) {
			ExhibitorData data = new ExhibitorData();
			return t.GetTableData(id, data) ? data.GetTitle() : id;
		}
		// "media", and any table not matched above, is read as MediaData.
		MediaData data = new MediaData();
		return t.GetTableData(id, data) ? data.GetName() : id;
	}

	@Override
	public int NumDefinesExpListViewGroupItems() {
		return tableList.size();
	}

	@Override
	public int NumDefinesExpListViewItems(int index) {
		return idListList.get(index).size();
	}

	@Override
	public View DefinesExpListViewGroupItemView(View convertView, int groupPosition, boolean isExpanded) {
		// A reused convertView is filled again; the count text is the group's number of ids, for
		// example "3".
		View v = convertView != null ? convertView : NorbeRaViewFactory.CreateGroupView(this, isExpanded);
		return NorbeRaViewFactory.FillGroupView(this, v, GroupTitle(tableList.get(groupPosition)),
				String.valueOf(idListList.get(groupPosition).size()), isExpanded);
	}

	@Override
	public View DefinesExpListViewItemView(View convertView, int groupPosition, int childPosition, boolean isLastChild) {
		String table = tableList.get(groupPosition);
		// A new cell is built for each child, with an empty icon path.
		return NorbeRaViewFactory.CreateIconTitleCellView(this, "", ItemTitle(table, idListList.get(groupPosition).get(childPosition)));
	}

	@Override
	public void DefinesExpListViewOnItemClick(View convertView, int groupPosition, int childPosition) {
		String table = tableList.get(groupPosition);
		String id = idListList.get(groupPosition).get(childPosition);
		if (table.equals("agenda")) {
			NorbeRaLaunchFactory.LaunchSessionViewActivity(this, this, id, this);
		} else {
			// Along with the chosen id, the detail screen gets the whole id list of its group.
			NorbeRaLaunchFactory.LaunchDetailViewActivity(this, this, id, idListList.get(groupPosition), table, this);
		}
	}

	@Override
	public BaseExpandableListAdapter GetExpListViewAdapter() {
		if (expListViewAdapter == null) {
			expListViewAdapter = new ExpListAdapter(this);
		}
		return expListViewAdapter;
	}

	@Override
	public boolean ActionBarHidden() {
		return true;
	}

	@Override
	public String ActionBarIcon() {
		return "";
	}

	@Override
	public String ActionBarText() {
		return "";
	}

	@Override
	public int ActionBarHeight() {
		return 45;
	}

	@Override
	public void ActionBarButtonPressed() {
	}
}
