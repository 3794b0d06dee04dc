/*
 * Lists media items, limited to a set of media types and to the popover's filters. The types come
 * from the "url" extra parsed as a media URN, or default to xpub, pdf and int/html. LoadContent
 * pushes them into the media table as a selector and recounts. The list adapter then reads each
 * row from the table by position. The list is reloaded and refreshed after onResume, a popover
 * button, or clearing filters from the action bar. The header filter icon and the action bar
 * follow whether a filter is active.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class SlidesListActivity extends NorbeRaActivity implements DefinesListViewHandler, NorbeRaLaunchFactoryHandler,
	View.OnClickListener, PopoverViewHandler, DefinesSearchBarViewHandler, DefinesImageViewHandler,
	DefinesActionBarViewHandler {

	private DefinesListView definesListView = null;
	private BaseAdapter listViewAdapter = null;
	private String url = "";
	private ArrayList<String> typeList = null;
	private MediaTable mediaTable = null;
	private String title = "";
	private DefinesSearchBarView searchBar = null;
	private DefinesEPPopoverView popover = null;
	
	protected DefinesActionBarView actionBar = null;
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {

		// Shared by LoadContent, the list callbacks and onPause; its selectors and list handle
		// hold the current query.
		mediaTable = (MediaTable) ApplicationData.GetTable(this, "media");
		
        typeList = new ArrayList<String>();

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			url = extras.getString("url");
			
			// Falls back to the three default types when the extra is missing, empty, or not
			// parsed as a media type URN.
			if (url == null || url.equals("")
					|| !EPUtility.ParseURN(url, "media", "type", typeList)) {
				typeList.add("xpub");
				typeList.add("pdf");
				typeList.add("int/html");
			}
		} else {
			typeList.add("xpub");
			typeList.add("pdf");
			typeList.add("int/html");
		}
		
		LoadContent();

		title = ApplicationData.GetLayoutTitle(this, "Media");
		if (title.equals(""))
			title = EPLocal.GetString(59);

		return true;
	}
	
	/**
	 * Joins the types with ';'. For example, [xpub, pdf, int/html] gives "xpub;pdf;int/html". An
	 * empty list adds no selector.
	 */
	private void LoadContent() {
		
		String media_sel = "";
		for (int idx = 0; idx < typeList.size(); idx++) {
			if (idx != 0)
				media_sel += ";";
			media_sel += typeList.get(idx);
		}
		if (media_sel.length() > 0) {
			mediaTable.AddSelector("mediatype", media_sel);
		}
	
		long ts = System.currentTimeMillis();
		// Called for its effect of running the query; the elapsed time is logged.
		mediaTable.GetMediaListCount();
		Log.i("SlidesListActivity", "Get List Count took: "
				+ (System.currentTimeMillis() - ts) + "ms");

	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}
	
	@Override
	public void CallDidYouKnow(Context context, int rate_index) {
		return;
	}
	
	@Override
	public void onResume() {
        super.onResume();
		// Reloads after super.onResume, since onPause released the table handle.
		LoadContent();
		GetListViewAdapter().notifyDataSetChanged();
		
        if(ApplicationData.Get(this).EP_ENABLE_MEDIA_FILTERING) {
        	// Syncs the popover and the header icon with the stored filter state.
        	popover.GetPopover().UpdateFilterState();
        	SetFilterButton();
        }
		
        actionBar.UpdateActionBar();
	}

	@Override
	public void onPause() {
        super.onPause();
		// Releases the table's list handle; onResume rebuilds it through LoadContent.
		mediaTable.ClearHandle();
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		DefinesRelativeView relLayout = new DefinesRelativeView(this);
		// The vertical column is wrapped in a relative layout, so the popover can be layered over
		// it.
		DefinesLinearView verLayout = new DefinesLinearView(this, false);
		verLayout.SetWidthWrap(false);

		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(title);
		verLayout.AddDefinesView(resultsHeaderView, this);

		searchBar = new DefinesSearchBarView(this, this, true);
		searchBar.SetFocus(false);
		verLayout.AddDefinesView(searchBar, this);
		
		// layout order: Title, Search, Action Bar, Result List
		actionBar = new DefinesActionBarView(this, this);
		verLayout.AddDefinesView(actionBar, this);
		verLayout.AddDefinesView(new DefinesSeparatorView(this), this);
		
		definesListView = (DefinesListView) definesView;
		definesListView.SetHandler(this);
		verLayout.AddDefinesView(definesListView, this);
		relLayout.AddDefinesView(verLayout, this);

		// Popover setup
		ArrayList<String> nameList = new ArrayList<String>();
		ArrayList<String> labelList = new ArrayList<String>();
		ArrayList<String> iconList = new ArrayList<String>();
		ArrayList<Boolean> stateList = new ArrayList<Boolean>();

		// Two fixed entries, starred and notes, come before any filters FillFilters adds for
		// "media".
		nameList.add("like");
		labelList.add("Starred");
		iconList.add("menu_star");
		nameList.add("note");
		labelList.add("Notes");
		iconList.add("menu_note");

		EPPopoverView.FillFilters(this, "media", nameList, labelList,
				iconList, stateList);

		// Built in every case so that other methods can use it; it is shown only when the define
		// below is "true".
		popover = new DefinesEPPopoverView(this, nameList, labelList, iconList,
				stateList, 2, resultsHeaderView.GetHeight(), "media", this);

		if (ApplicationData.GetDefine(this, "EP_ENABLE_MEDIA_FILTERING").equals("true"))
			relLayout.AddDefinesView(popover, this);

		SetFilterButton();
		
		return relLayout;
	}
	
	public boolean ShowScheduleFilterOption() {
		return false;
	}

	// handle for item views (part of DefinesListViewHandler)
	public View DefinesListViewItemView(View view, int pos) {
		MediaData mediaData = new MediaData();
		mediaTable.GetTableDataMainOnly(mediaTable.GetMediaListItem(pos), mediaData);
		boolean bNote = ApplicationData.GetUserProfile().ItemExists("media", "note", mediaData.GetId());
		boolean bLike = ApplicationData.GetUserProfile().ItemExists("media", "like", mediaData.GetId());

		RelativeLayout relLayout = new RelativeLayout(this);

		View mediaCellView = NorbeRaViewFactory.CreateMediaCell(this,
				mediaData, false, bLike, bNote, this);

		relLayout.addView(mediaCellView);
		return relLayout;
	}

	public void DefinesListViewOnItemClick(View view, int pos) {
		MediaData mediaData = new MediaData();
		// Opening an item loads the full row, unlike the main-only read used for list cells.
		mediaTable.GetTableData(mediaTable.GetMediaListItem(pos), mediaData);

		NorbeRaLaunchFactory.LaunchMediaItem(this, mediaData, this);
	}

	public BaseAdapter GetListViewAdapter() {
		if (listViewAdapter == null)
			listViewAdapter = new CustomViewAdapter(this);
		return (listViewAdapter);
	}
	
	public int NumDefinesListViewItems() {
		return (mediaTable.GetMediaListCount());
	}
	
	void SetFilterButton() {
		// Does nothing until the popover exists and filtering is enabled. Otherwise it picks the
		// "on" or "off" filter icon for the first right header button.
		if(popover != null && ApplicationData.GetDefine(SlidesListActivity.this, "EP_ENABLE_MEDIA_FILTERING").equals("true")) {
			if (popover.GetPopover().FilterActive()) {
				resultsHeaderView.SetButtonImg(this, "results:filter",
						"menuab_filteron_xml",
						DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			} else {
				resultsHeaderView.SetButtonImg(this, "results:filter",
						"menuab_filter_xml",
						DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			}
		}
	}
	
	/**
	 * Applies the popover action, then reloads the query and refreshes the list, filter icon and
	 * action bar in that order. The popover's result is passed back.
	 */
	public boolean PopoverButtonPress(String where, boolean bFilter) {
		boolean bValid = popover.GetPopover().ButtonPress(this, where, bFilter);
		LoadContent();
		GetListViewAdapter().notifyDataSetChanged();
		SetFilterButton();
		actionBar.UpdateActionBar();
		return bValid;
	}
	
	public void onClick(View v) {
		// Every clicked view must carry a tag, because getTag().equals throws on null.
		if (v.getTag().equals("results:filter")) {
			popover.GetPopover().Show();
			
			NorbeRaActivity.DidYouKnow(this, "FilterClick", "Use the filter to reduce the number of media items to just those you are interested in.");
			
		} else if (v.getTag().equals("HomeButton")) {
			super.onClick(v);
		}

	}
	
	// search overlay support part of DefinesSearchBarViewHandler
	public int OnSearchBarButtonClick(String where, String filter_text) {
		// Button clicks and typing are not handled here and return 0; selecting the bar opens the
		// search overlay.
		return (0);
	}

	public int OnSearchBarButtonKeyInput(String filter_text) {
		return (0);
	}

	public void OnSearchBarSelect(String filter_text) {
		NorbeRaLaunchFactory.LaunchSearchOverlay(this, "media");
	}

	public void SearchOverlayItemSelected(String detail_id) {
		// Looks the selected id up again in the media table, then opens it like a list click.
		MediaTable mk_table = (MediaTable) ApplicationData.GetTable(this, "media");
		MediaData mk_item = new MediaData();
		mk_table.GetTableData(detail_id, mk_item);
		
		NorbeRaLaunchFactory.LaunchMediaItem(this, mk_item, this);
	}
	
	// refresh the list when images arrive
	public void OnDefinesImageViewUpdate(String tag) {
		GetListViewAdapter().notifyDataSetChanged();
	}
    public void OnDefinesImageViewUpdateFailed(String tag) {
    	return;
    }
    
    // ActionBarHandler
	public void ActionBarButtonPressed() {
		// Clears and re-syncs the popover before reloading, so the selector built by LoadContent
		// no longer includes the removed filters.
		popover.ClearAllFilters();
		popover.UpdateFilterState();
		SetFilterButton();
		LoadContent();
		GetListViewAdapter().notifyDataSetChanged();
		actionBar.UpdateActionBar();
	}
	
	public boolean ActionBarHidden() {
		// Shown only while a popover filter is active; before the popover exists, it stays hidden.
		if(popover != null && popover.GetPopover().FilterActive()) {
			return(false);
		}
		return(true);
	}
	
	public int ActionBarHeight() {
		return(45);
	}
	
	public String ActionBarIcon() {
		return("button_filter_off_xml");
	}
	
	public String ActionBarText() {
		String msg = "Remove Filters: ";
		// The popover appends its current filter description to the "Remove Filters: " prefix.
		msg = popover.GetCurrentFilterString(msg);
		return(msg);
	}

}
