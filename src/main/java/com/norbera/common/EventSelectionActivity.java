/*
 * Shows either a given set of events or the organisation's events in an expandable list with
 * ongoing, upcoming and past sections. BeforeActivityCreated collects the event ids to show, from
 * the launch URN or from app folders on external storage, then creates ProjectsData and requests
 * the projects list when online. ParseProjectData runs at creation and again in
 * ProjectsDataUpdate; it filters each project and sorts it by date into one of three index lists,
 * each ordered by name. The list callbacks map a group and row back to a project index through
 * those lists, and a pending progress dialog is carried across pause and resume.
 */
package com.norbera.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class EventSelectionActivity extends NorbeRaActivity 
                                    implements DefinesExpListViewHandler,
                                               NorbeRaLaunchFactoryHandler,
                                               ProjectsDataHandler,
                                               DefinesEventViewHandler,
                                               ManifestDownloadHandler{
	/**
	 * Decides whether the header shows a search button when downloadable apps are enabled; only a
	 * "nosearch" URN sets it false.
	 */
	private boolean showSearch = true;
	private String title = "";
	private BaseAdapter listViewAdapter = null;
	private String url = "";
	/**
	 * Owns the downloaded projects list; every index in the three section lists below refers to an
	 * item of its ProjectsXml.
	 */
	private ProjectsData projectsData = null; 
	private ProjectsXml projectsXml = null;
	private String primaryConfid = "";
	/**
	 * Shared by the runnable, the request start and the callbacks; onPause sets it to null so the
	 * next show builds a new dialog.
	 */
	private ProgressDialog progressBar = null;
	/**
	 * True when onPause had to dismiss a showing dialog, so that onResume shows it again; cleared
	 * once the data arrives or the request fails.
	 */
	private boolean progressPending = false;
	/**
	 * Holds indices into the ProjectsXml items, not confids; ParseProjectData rebuilds it and the
	 * list callbacks read it to map a row to a project.
	 */
	private ArrayList<Integer> ongoingConfidIndexList = new ArrayList<Integer>();
	private ArrayList<Integer> upcomingConfidIndexList = new ArrayList<Integer>();
	private ArrayList<Integer> pastConfidIndexList = new ArrayList<Integer>();
	private int bgColor = Color.LTGRAY;
	
	// expandable list view to show events
	DefinesExpListView expListView = null;
	ExpListAdapter expListViewAdapter = null;
    
    // Section info
	private int ONGOING_EVENT_SECTION;
	private int UPCOMING_EVENT_SECTION;
	private int PAST_EVENT_SECTION;
	private int NUM_EVENT_SECTIONS;
	
	/**
	 * Event ids the list is restricted to; when empty, the list is filtered by organisation
	 * instead.
	 */
	ArrayList<String> confidList = new ArrayList<String>();
	
	// creates (if needed) and shows the progress dialog on the UI thread
	final Runnable mRunProgInUI = new Runnable() {
		@Override
		public void run() {
			if(progressBar == null) {
				progressBar = new ProgressDialog(EventSelectionActivity.this);
				progressBar.setTitle(EPLocal.GetString(184));
				progressBar.setCancelable(true);
				progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			}
			progressBar.show();
		}
	};
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		// get intent data to determine what events to show
	    Bundle extras = this.getIntent().getExtras();
	    if (extras != null) {
	    	// Without extras nothing here runs, so the title stays empty and confidList stays
	    	// empty, which leaves the organisation filter.
	    	title = extras.getString("title");
	    	
	    	if(title == null)
				title = "Events";
	    	
	    	url = extras.getString ("url");
	    	
	    	if(url != null && !url.equals("") && url.startsWith("urn:norbera:") == true) {
	    		// The plain "event" form is tried first, then the "nosearch" form; if neither
	    		// parses, showSearch keeps its default of true.
	    		if(EPUtility.ParseURN(url, "event", "", confidList) == true) {
		    		showSearch = true;
		    	}
		    	else if(EPUtility.ParseURN(url, "event", "nosearch", confidList) == true) {
		    		showSearch = false;
		    	}
	    		
	    		// did we get any events?
				if(confidList.size() == 1 && confidList.get(0).equals("") == true) {
					confidList.clear();
				}
	    	}
	    	else {  // no confids passed - for downloadable apps, find via a scan of folders on the device
	    		if(ApplicationData.Get(this).EP_ENABLE_DOWNLOADABLE_APP == true) {
			    	// Every subfolder of the external app path that contains a manifest.xml counts
			    	// as a downloaded event, and its folder name is used as the confid.
			    	String appFolder = ApplicationData.GetExternalPath("") + "/";
			    	File file = new File(appFolder);
			    	File []files = file.listFiles();
			    	
			    	// get list of app id folders
			    	if(files != null) {
				    	for(File inFile : files) {
				    		String folderUri = "";
				    		String fileUri = "";
				    		
				    		folderUri = inFile.getAbsolutePath();
				    		fileUri = folderUri + "/" + "manifest.xml";
				    		
				    		file = new File(fileUri);
				    		
				    		// make sure the manifest.xml file exists and the folder is a directory
				    		if(inFile.isDirectory() == true && file.exists() == true)
				    			confidList.add(inFile.getName());
				    	}
			    	}
	    		}
			}
	    }
	    
	    // Read before parsing so that IsPrimary can keep this event out of every section.
	    primaryConfid = ApplicationData.Get(this).GetPrimaryConfid(this);
	    
	    // projects list URL on the current domain
	    String url = ApplicationData.Get(this).GetDomain(this);
	    url += "doc/clients/projects.xml";
	    
	    projectsData = new ProjectsData(this, this);
	    // Parses whatever ProjectsData already holds, so a list can show before the request
	    // answers; with no XML the three lists stay empty and the sorts do nothing.
	    ParseProjectData();
	    
        if (ApplicationData.isOnline(this)){
	    	runOnUiThread(mRunProgInUI);
        	// make data request, if online
        	projectsData.Request(url);
        	
        	// dismiss old dialog, if currently showing
        	if(progressBar != null) {
        		// Any dialog already held, including one the runnable may have just created, is
        		// dismissed before the field is replaced, so only the new loading dialog stays
        		// referenced.
        		progressBar.dismiss();
        	}
        	
        	progressBar = ProgressDialog.show(this, EPLocal.GetString(181), EPLocal.GetString(182));
            progressBar.setCancelable(true);
        }
        else {
        	// display that not online warning
        	Toast.makeText(this, EPLocal.GetString(183), Toast.LENGTH_LONG).show();
        }
	    
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {

		return true;
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView view) {
		// Builds the screen as a vertical layout with a title header above the event list.
		Context context = this.getBaseContext();
		
		expListView = new DefinesExpListView(this);
		expListView.SetBackgroundColor(bgColor);
        expListView.SetHandler(this);
        
        // Main vertical layout
        DefinesLinearView VerLayout = new DefinesLinearView(context, false);
        VerLayout.SetWidthWrap(false);
        
        // Results header
        resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
        
        // The right header button is a search button only for downloadable apps launched without
        // "nosearch"; otherwise it gets empty images, which hides it.
        if((ApplicationData.Get(context)).EP_ENABLE_DOWNLOADABLE_APP == true) {
	        if(showSearch == true)
				resultsHeaderView.SetButtonImg(context, "search", "menuab_search_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
			else
				resultsHeaderView.SetButtonImg(context, "", "", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
        }
        else {  // hide right button
        	resultsHeaderView.SetButtonImg(context, "", "", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
        }
        
        resultsHeaderView.SetTitle(title);
        VerLayout.AddDefinesView(resultsHeaderView, context);
        VerLayout.AddDefinesView(expListView, context);
		
        return VerLayout;
	}

	@Override
	public ExpListAdapter GetExpListViewAdapter() {
        // Created on first use and kept, so every refresh call below acts on the same adapter.
        if(expListViewAdapter == null) {
        	expListViewAdapter = new ExpListAdapter(this);        	
        }
        
        return expListViewAdapter;
	}
	
	@Override
	public View DefinesExpListViewGroupItemView(View view, int groupIndex,
			boolean isExpanded) {
		String title;
		
		if(view == null) {
			view = NorbeRaViewFactory.CreateGroupView(this, isExpanded);
		}

		title = "";
		// The group index is matched against the section fields, so when there are no ongoing
		// events group 0 gets the upcoming title; an index that matches no section gets an empty
		// title.
		if(groupIndex == ONGOING_EVENT_SECTION)
			title = EPLocal.GetString(185);
		else if(groupIndex == UPCOMING_EVENT_SECTION)
			title = EPLocal.GetString(179);
		else if(groupIndex == PAST_EVENT_SECTION)
			title = EPLocal.GetString(180);
		
		view = NorbeRaViewFactory.FillGroupView(this, view, title, isExpanded);
		
		return view;
	}

	@Override
	public View DefinesExpListViewItemView(View view, int groupIndex,
			int index, boolean isLastChild) {
		Context context = this.getBaseContext();
		int idx = 0;
		boolean bCurrentConfidActive;
		
		// Turns the row position within its section into a project index; a group that matches no
		// section leaves idx at 0, the first project.
		if(groupIndex == ONGOING_EVENT_SECTION)
        	idx = ongoingConfidIndexList.get(index);
        else if(groupIndex == UPCOMING_EVENT_SECTION)
        	idx = upcomingConfidIndexList.get(index);
        else if(groupIndex == PAST_EVENT_SECTION)
        	idx = pastConfidIndexList.get(index);
		
		// A new event view is built on every call; the passed-in view is not reused.
		DefinesEventView eventView = new DefinesEventView(this, this, NorbeRaActivity.bHighDensity);
		eventView.SetStoreImages(this, true);
		View resultView = eventView.BuildView(this);
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		
		String title = projectsXml.GetProjectAppName(idx);
		String start = projectsXml.GetProjectStart(idx);
		String stop = projectsXml.GetProjectStop(idx);
		String dates = start + " - " + stop;
		String sideBannerStr;
		String sideBannerColor;
		String sideBannerTxtColor;
		
		bCurrentConfidActive = false;
		// The event counts as active when its confid equals the one stored in settings under
		// "confid".
		String settingsConfid = ApplicationData.GetSettingString("confid", context);
		if(settingsConfid.equals(projectsXml.GetProjectConfid(idx)) == true)
			bCurrentConfidActive = true;
		
		ManifestDownload manifest = ApplicationData.GetManifestForEventDownload(this, this, projectsXml, idx);
		
		// Three banner states: downloaded and active, downloaded but not active, and not
		// downloaded (no manifest object or no manifest file). All three use a white background
		// and differ only in banner text and colours.
		if(manifest != null && manifest.ManifestExists(context) == true) {
			if(bCurrentConfidActive == true) {
				eventView.SetBackgroundColor(0xFFFFFFFF);
				sideBannerColor = "#11CC11";
				sideBannerTxtColor = "#FFFFFF";
				sideBannerStr = EPLocal.GetString(190);
			}
			else {
				eventView.SetBackgroundColor(0xFFFFFFFF);
				sideBannerColor = "#1D2321";
				sideBannerTxtColor = "#FFFFFF";
				sideBannerStr = EPLocal.GetString(177);
			}
		}
		else {
			eventView.SetBackgroundColor(0xFFFFFFFF);
			sideBannerColor = "#FFFFFF";
			sideBannerTxtColor = "#000000";
			sideBannerStr = EPLocal.GetString(191);
		}
		
		String icon = ApplicationData.Get(this).GetDomain(this);
	    icon += "doc/clients/";
	    icon += projectsXml.GetProjectPath(idx);
	    
		if(NorbeRaActivity.bHighDensity == true)
			icon += "/event_static_images/icon@2x.png";
		else
			icon += "/event_static_images/icon.png";
		
		eventView.SetStoreImages(this, true);
		eventView.SetIconImage(icon);
		
		// set data
		eventView.SetParameters(title, dates, sideBannerStr, sideBannerColor, sideBannerTxtColor, true);
		
		view = eventView.BuildViewFromTags(this, resultView);
		
		return view;
	}

	@Override
	public void DefinesExpListViewOnItemClick(View v, int groupIndex,
			int itemIndex) {
		String confid = "";
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
        
        // Uses the same group-to-list mapping as the row builder; a group that matches no section
        // leaves confid empty, so the URN ends in "id:" with no id.
        if(groupIndex == ONGOING_EVENT_SECTION)
        	confid = projectsXml.GetProjectConfid(ongoingConfidIndexList.get(itemIndex));
        else if(groupIndex == UPCOMING_EVENT_SECTION)
        	confid = projectsXml.GetProjectConfid(upcomingConfidIndexList.get(itemIndex));
        else if(groupIndex == PAST_EVENT_SECTION)
        	confid = projectsXml.GetProjectConfid(pastConfidIndexList.get(itemIndex));
        
        
        // switch to the event
        urn = "urn:norbera:all:event:id:" + confid;
        NorbeRaLaunchFactory.LaunchURN(this, urn, this);
	}
	
	/**
	 * Searches confidList linearly for the project's confid by exact string match.
	 */
	boolean IsFromList(int idx) {
		boolean val;
		String name;
		
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		name = projectsXml.GetProjectConfid(idx);
		
		val = false;
		for(int x=0; x<confidList.size(); x++) {
			if(confidList.get(x).equals(name) == true) {
				val = true;
				break;
			}
		}
		
		return val;
	}
	
	boolean HasList() {
		return confidList.size() > 0 ? true : false;
	}
	
	/**
	 * Matches when the project's org equals the EP_ORG_NAME define exactly.
	 */
	boolean IsFromOrg(int idx) {
		boolean val;
		String OrgId = ApplicationData.GetDefine(this, "EP_ORG_NAME");
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		
		String org = projectsXml.GetProjectOrg(idx);
		
		val = false;

		if(OrgId.equals(org) == true) {
			val = true;
		}
		
		return val;
	}
	
	/**
	 * Decides whether a project may be listed at all. In published mode only a "published" master
	 * state passes; in proof mode both "proof" and "published" pass. Then version must not be "0",
	 * active must be "1", hidden "0" and event "1", and in the Express edition express must be
	 * "1". For example, a proof-state project passes in proof mode but not in a published build.
	 */
	boolean IsValidState(int idx) {
		boolean val, validEdition;
		String state = "";
		String currentState = "";
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		state = projectsXml.GetProjectMasterState(idx);
		
		String version = projectsXml.GetProjectVersion(idx);
		String active = projectsXml.GetProjectActive(idx);
		String hidden = projectsXml.GetProjectHidden(idx);
		String express = projectsXml.GetProjectExpress(idx);
		String event = projectsXml.GetProjectEvent(idx);
		
		currentState = "published";
		if(ApplicationData.IsProof(this) == true)
			currentState = "proof";
		
		val = false;
		if(currentState.equals("published") == true) {  // show all published
			if(state.equals(currentState) == true)  // only show published events
				val = true;
		}
		else if(currentState.equals("proof") == true) {  // show all proofs
			if(state.equals("proof") == true || state.equals("published") == true)  // show both proof and published events
				val = true;
		}
		
		// disable if not target express state
		validEdition = true;
		// Editions other than Express accept any express value.
		if(ApplicationData.GetDefine(this, "EP_EDITION").equals("Express") == true) { // only show express
			if(express.equals("1") == true)
				validEdition = true;
			else
				validEdition = false;
		}
		
		// check for valid version number
		// check for active flag
		// check for hidden flag
		// check for valid edition
		// check for event flag
		if(val == true && version.equals("0") == false && active.equals("1") == true && hidden.equals("0") == true && validEdition == true && event.equals("1") == true)
			val = true;
		else
			val = false;
		
		return val;
	}
	
	/**
	 * Returns 0 for the ongoing section, 1 for upcoming and -1 for past, by comparing the start
	 * and stop dates with today's date.
	 */
	int IsCurrent(int idx) {
		String start = "";
		String stop = "";
		String confid = "";
		int startVal;
		int stopVal;
		int val;

		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		start = projectsXml.GetProjectStart(idx);
		stop = projectsXml.GetProjectStop(idx);
		confid = projectsXml.GetProjectConfid(idx);
		
		startVal = EPUtility.CompareDate(start, EPUtility.GetCurrentDate(this));
		stopVal = EPUtility.CompareDate(stop, EPUtility.GetCurrentDate(this));
		
		if(ApplicationData.EP_DEBUG == true)
			Log.i("EventSelectionActivity", "confid: " + confid + " start: " + startVal + " stop: " + stopVal);
		
		// Examples of CompareDate results: start -1 with stop 1 gives 0; start -1 with stop -1
		// gives -1; start 1 with any stop, or start 0 with stop -1, gives 1.
		if(startVal < 0 && stopVal < 0)
			val = -1;
		else if(startVal <= 0 && stopVal >= 0)
			val = 0;
		else
			val = 1;
		
		return val;
	}
	
	/**
	 * Matches the project against the primary confid read at creation.
	 */
	boolean IsPrimary(int idx) {
		boolean val;
		String conf = "";
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		conf = projectsXml.GetProjectConfid(idx);
		
		val = false;
		if(primaryConfid.equals(conf) == true)
			val = true;
		
		return val;
	}
	
	@Override
	public int NumDefinesExpListViewGroupItems() {
		// With no ongoing events the ongoing section gets 100, which no group index reaches with
		// two groups, and upcoming and past move to groups 0 and 1; otherwise the three sections
		// take groups 0, 1 and 2. The row and click callbacks rely on these assignments.
		if(ongoingConfidIndexList.size() == 0) {
			ONGOING_EVENT_SECTION = 100;
			UPCOMING_EVENT_SECTION = 0;
			PAST_EVENT_SECTION = 1;
			NUM_EVENT_SECTIONS = 2;
		}
		else {
			ONGOING_EVENT_SECTION = 0;
			UPCOMING_EVENT_SECTION = 1;
			PAST_EVENT_SECTION = 2;
			NUM_EVENT_SECTIONS = 3;
		}
		
		return NUM_EVENT_SECTIONS;
	}
	
	@Override
	public int NumDefinesExpListViewItems(int groupIndex) {
        int size = 0;
        
        // A group that matches no section reports zero rows.
        if(groupIndex == ONGOING_EVENT_SECTION)
        	size = ongoingConfidIndexList.size();
        else if(groupIndex == UPCOMING_EVENT_SECTION)
        	size = upcomingConfidIndexList.size();
        else if(groupIndex == PAST_EVENT_SECTION)
        	size = pastConfidIndexList.size();
		
		return size;
	}
	
	@Override
    public void onPause() {
		super.onPause();

		// The dialog is dropped while paused; progressPending remembers that it was showing, and
		// nulling the field makes the runnable create a fresh dialog on resume.
		if(progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
			progressPending = true;
		}
		progressBar = null;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
        // Shows the dialog again only if onPause hid one and no data or failure callback has
        // cleared the flag since.
        if(progressPending) {
        	progressPending = false;
        	runOnUiThread(mRunProgInUI);
        }
        
        if(expListView != null) {
        	expListView.ExpandAll();
        }
        
        GetExpListViewAdapter().notifyDataSetChanged();
	}

	/**
	 * Reorders the index list in place by project name, using the locale Collator. The TreeSet
	 * yields each distinct name once in sorted order; then every saved index whose name equals
	 * that name is appended, so projects that share a name all stay and keep their relative order.
	 * Example: names B, A, B at indices 4, 7, 9 become 7, 4, 9.
	 */
	private void SortAlphabetical(ArrayList<Integer> indexArray) {
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		int idx;
		
		Collection<String> ongoingNames = new TreeSet<String>(Collator.getInstance());
			
		for(idx=0; idx<indexArray.size(); idx++) {
			ongoingNames.add(projectsXml.GetProjectAppName(indexArray.get(idx)));
		}
		
		// The list is copied before clearing because it is refilled from this copy.
		Integer [] array = (Integer[])indexArray.toArray(new Integer[indexArray.size()]);
		indexArray.clear();
		
		Iterator<String> itr = ongoingNames.iterator();
		while(itr.hasNext()) {
			String c = itr.next();

			for(idx=0; idx<array.length; idx++) {
				if(projectsXml.GetProjectAppName(array[idx]).equals(c) == true) {
					indexArray.add(array[idx]);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the three section lists from the current ProjectsXml and returns true only when the
	 * XML exists and holds at least one item. Each project that passes IsValidState and either the
	 * confid filter (when ids were given) or the organisation filter, and is not primary, goes
	 * into exactly one section.
	 */
	public boolean ParseProjectData() {
		boolean val;
		int idx;
		int result;
		
		val = false;
		// Cleared first so that repeated updates do not add duplicate indices.
		ongoingConfidIndexList.clear();
		upcomingConfidIndexList.clear();
		pastConfidIndexList.clear();
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		if(projectsXml != null) {
			// Group 0 of the XML holds the project items.
			int num = projectsXml.GetNumSubItems(0);
			
			if(projectsXml != null && num > 0) {
				for(idx=0; idx<num; idx++) {
					if(IsValidState(idx) == true) {
						// filter on list passed in
						if(HasList() == true) {
							if(IsFromList(idx) == true) {
								result = IsCurrent(idx);
								
								// leave the primary event out of the list
								if(IsPrimary(idx) == false) {
									if(result == 0)
										ongoingConfidIndexList.add(idx);
									else if(result > 0)
										upcomingConfidIndexList.add(idx);
									else
										pastConfidIndexList.add(idx);
								}
							}
						}
						else {  // otherwise use the org list
							if(IsFromOrg(idx) == true) {
								result = IsCurrent(idx);
								
								// leave the primary event out of the list
								if(IsPrimary(idx) == false) {
									if(result == 0)
										ongoingConfidIndexList.add(idx);
									else if(result > 0)
										upcomingConfidIndexList.add(idx);
									else
										pastConfidIndexList.add(idx);
								}
							}
						}
					}
				}
				
				val = true;
			}
		}

		// sort each event list by event title
		SortAlphabetical(ongoingConfidIndexList);
		SortAlphabetical(upcomingConfidIndexList);
		SortAlphabetical(pastConfidIndexList);
		
		return val;
	}

	@Override
	public void ProjectsDataUpdate(Context context) {
		// parse the xml data to decide which events to display
        if(ParseProjectData() == true) {
        	// We have data...
        	GetExpListViewAdapter().notifyDataSetChanged();
        } else {
            Toast.makeText(this, EPLocal.GetString(183), Toast.LENGTH_LONG).show();
        }
        
        // Clearing the flag stops onResume from showing a dialog again for a request that has
        // finished.
        progressPending = false;
    	if(progressBar != null)
    		progressBar.dismiss();

        // Rows are expanded after each update so that every section shows its events.
        if(expListView != null) {
        	expListView.ExpandAll();
        }
	}
	
	@Override
	public void ProjectsDataUpdateFailed() {
		// display failure message
    	Toast.makeText(this, EPLocal.GetString(183), Toast.LENGTH_LONG).show();
    	
    	// Same cleanup as after a successful update, without touching the lists.
    	progressPending = false;
    	if(progressBar != null)
    		progressBar.dismiss();
	}
	
	@Override
	public void onClick(View view) {
		// Launch up search
		if(view.getTag().equals("search") == true)
			NorbeRaLaunchFactory.LaunchURN(this, "urn:norbera:all:event:find:cancel", this);
		else if(view.getTag().equals("HomeButton") == true)
			super.onClick(view);
	}

	@Override
	public void OnDefinesEventViewUpdate(String url) {
		// Redraws the rows whenever an event view reports an update for a URL.
		GetExpListViewAdapter().notifyDataSetChanged();
	}

	@Override
	public void OnDefinesEventViewUpdateFailed(String url) {
		
	}
	
	@Override
	public ManifestAlertActionCode ManifestDownloadFinished(boolean result) {
		// Returns the restart alert code whatever the download result was.
		return ManifestDownloadHandler.ManifestAlertActionCode.MANIFEST_RESTART_ALERT_MSG;
	}

	@Override
	public void ManifestDownloadUpdate(int perc) {

	}

	@Override
	public void CallDidYouKnow(Context context, int index) {
	}

	@Override
	public void ManifestAuxillaryPerc(int perc) {
	}
	
	@Override
	public void ManifestAuxillaryFilesDownloaded() {
	}

	@Override
	public void ManifestAuxillaryFilesDownloadFailed() {
	}
}
