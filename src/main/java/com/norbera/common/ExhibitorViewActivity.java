/*
 * Shows one exhibitor's detail page as a single list. The list has a banner with image, title and
 * location, a row of action buttons and the description, followed by optional sections of
 * locations, media and sessions. BeforeActivityCreated reads the exhibitor id or name from the
 * launching intent, loads the record and its related rows from the exhibitors, agenda and media
 * tables, and records each section's row count. NumDefinesListViewItems and
 * DefinesListViewItemView map a flat row index onto those sections, and DefinesListViewOnItemClick
 * uses the same offsets to launch maps, media or sessions. Static helpers store likes and notes
 * for an exhibitor in the user profile, and the action buttons read and change them.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ExhibitorViewActivity extends NorbeRaActivity implements
		DefinesListViewHandler, ImageReceivedCallback, DefinesHandoutViewHandler, NorbeRaLaunchFactoryHandler
{
	/**
	 * Number of empty data slots prepared both for the exhibitor search results and for the media
	 * rows.
	 */
	final static int MAX_NUM_ORG_MEDIA = 30;
	/**
	 * Number of empty AgendaData slots handed to the session lookup, and so the most sessions that
	 * can be listed.
	 */
	final static int MAX_NUM_ORG_SESSIONS = 30;
	String			uid 				= "";
	String			name 				= "";
	int				exhibitorIndex		= -1;
	/**
	 * Row counts of the three optional sections; each includes one banner row when the section is
	 * shown and is 0 when the section is hidden.
	 */
	int 			numMediaData 		= 0;		
	int 			numLocations 		= 0;
	int 			numSessions 		= 0;

	ExhibitorData 				exhibitorData		= null;	
	ArrayList<NorbeRaElement>mediaList		 	= new ArrayList<NorbeRaElement>();
	ArrayList<TableData>		sessionDataList 	= new ArrayList<TableData>();
	ArrayList<TableData>		mediaDataList		= new ArrayList<TableData>();
	ArrayList<String>			locationList 		= new ArrayList<String>();
	/**
	 * First location of the exhibitor, set only when the button row is built; the map button opens
	 * this location.
	 */
	String						loc					= "";
	String						mapName				= "";
	String						url					= "";
	String						email 				= "";

	protected DefinesListView 	definesListView = null;
	private BaseAdapter 		listViewAdapter = null;

	DefinesAdView				adView      	= null;
	DefinesStandardMediaView	titleView   	= null;  
	DefinesTimeLocCellView		locationView	= null;
	DefinesSpeakerView			speakerView		= null;
	/**
	 * Replaced every time row 1 is built, so onResume updates the notes button on the row
	 * currently shown.
	 */
	DefinesHandoutView			handoutView		= null;
	DefinesDescriptionView		descriptionView	= null;
	
	/**
	 * Receives the results of a lookup by name; it already holds MAX_NUM_ORG_MEDIA empty
	 * ExhibitorData objects before the search runs.
	 */
	protected ArrayList<TableData> exhibitorDataList  	= new ArrayList<TableData>();

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {		
		Context context = getBaseContext();
		ExhibitorsTable exhibitorTable = (ExhibitorsTable)ApplicationData.GetTable(this, "exhibitors");

		// Create array for exhibitor info
		for (int c = 0; c < MAX_NUM_ORG_MEDIA; c++)
			exhibitorDataList.add(new ExhibitorData());
		
		// Create the array for media info
		for (int c = 0; c < MAX_NUM_ORG_MEDIA; c++)
			mediaDataList.add(new MediaData());
		
		// If the intent has no extras, getExtras returns null and the resulting exception is
		// caught and logged. uid and name then keep their empty defaults, neither lookup branch
		// below runs, and the page shows an empty ExhibitorData.
		try {
			Bundle extras = getIntent().getExtras();
			uid = extras.getString("exhibitorUID");
			name = extras.getString("exhibitorName");
			exhibitorIndex = extras.getInt("exhibitorIndex");
		}
		catch(Exception e) {
			Log.e("SessionViewActivity","BeforeActivityCreated: " + e.getLocalizedMessage());
		}

		exhibitorData = new ExhibitorData();
		
		// An id takes precedence over a name: the main record is read, then its locations and
		// media ids are fetched separately and stored on the same object.
		if ((uid != null) && (!uid.equals(""))) {
			exhibitorTable.GetTableDataMainOnly(uid, exhibitorData);
			ArrayList<String> locList = new ArrayList<String>();
			exhibitorTable.GetLocationsFromId(uid, locList);
			exhibitorData.SetLoc(locList);
			ArrayList<String> mediaList = new ArrayList<String>();
			exhibitorTable.GetMediaFromId(uid, mediaList);
			exhibitorData.SetMedia(mediaList);
		}
		else if ((name != null) && (!name.equals(""))) {
			exhibitorTable.GetTableData(uid, exhibitorData);
			if (ApplicationData.EP_DEBUG)
				Log.i("ExhibitorViewActivity", "Looking up exhibitor: " + name);
			String[] searchFields = new String[1];
			searchFields[0] = "title";
			String[] searchVals = new String[1];
			searchVals[0] = name;
			exhibitorTable.GetTableSearch(searchFields, searchVals,"name",exhibitorDataList);

			if (exhibitorDataList.size() > 0)
				exhibitorData = (ExhibitorData)exhibitorDataList.get(0);
		}
		
		url = exhibitorData.GetURL();
		email = exhibitorData.GetEmail();
		    	
    	// Create the banner section for the image, title and description
    	titleView = new DefinesStandardMediaView(this);
    	titleView.SetStoreImages(this, false);
    	titleView.SetDefaultIconImage(context, "default_expo");
    	titleView.SetIconImage(exhibitorData.GetImg());
    	// The rounded-corner background is applied only when the configured page background colour
    	// is not white.
    	if (Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR) != Color.WHITE)
    		titleView.SetBgImg("default_roundedcornerbg");
    	titleView.SetBackgroundBack();
    	titleView.SetTitle(exhibitorData.GetTitle());
    	titleView.SetSubTitle(exhibitorData.GetLoc());
    	
    	// Create our description view that will be inserted into the list view
    	descriptionView = new DefinesDescriptionView(context);
    	descriptionView.SetDescription(exhibitorData.GetDesc());

		AgendaTable agendaTable = (AgendaTable) ApplicationData.GetTable(this, "agenda");
		
		// Create the array for session info
		for (int c = 0; c < MAX_NUM_ORG_SESSIONS; c++)
			sessionDataList.add(new AgendaData());

		// The session list is prefilled with empty slots, so its size is not the number of
		// sessions. The returned count is used instead, plus one for the section banner when
		// nonzero: 4 sessions give 5 rows, while none gives 0 and hides the section.
		numSessions = agendaTable.GetItemFromId(0, MAX_NUM_ORG_SESSIONS, "orgid", uid, sessionDataList, "date", "start");
		if (numSessions > 0)
			numSessions += 1;
		
    	String mediaIds = exhibitorData.GetMedia();
    	
		MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(this, "media");
		// The media count works the same way: the returned count, plus one banner row when
		// nonzero, drives the rows, not mediaDataList.size().
		numMediaData = mediaTable.GetListFromIds(mediaIds, mediaDataList, false);
		if (numMediaData > 0)
			numMediaData += 1;

		// Set before any row is built, so the count is right from the start. A single location
		// appears only as the subtitle and map button, so it gets no section; 3 locations give 4
		// rows including the banner.
		numLocations = exhibitorData.GetNumLoc();
		if (numLocations > 1)
			numLocations += 1;
		else
			numLocations = 0;

		return true; // Proceed with loading of activity
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}

	@Override
	protected boolean HasHandler() {
		return (true);
	}

	@Override
	public void onResume() {
		// IncrementViewed runs on every resume, including each return from an activity this page
		// launched.
		super.onResume();

		Context context = getBaseContext();
	
		UserProfile up = ApplicationData.GetUserProfile();
	
		UserProfileHelper.IncrementViewed(up, "priv", "exhibitors", uid);

		// if we come back from the notes add activity, then update the handout button to
		// match the state of the notes.
		if (handoutView != null) {
	    	DefinesHandoutButton handoutButton = handoutView.GetButton(context, "notes");
	    	if (handoutButton != null) {
		    	// Notes button index 0 means no note is stored for this exhibitor and 1 means one
		    	// is, so the button reflects edits made in the notes activity.
		    	if (ExhibitorViewActivity.NoteGet(uid).equals(""))
		    		handoutButton.SetIndex(0);
		    	else
		    		handoutButton.SetIndex(1);
	    	}
		}

	}
	
	@Override
    protected DefinesView SetHandler(DefinesView androidNativeView) {  
		
		Context context = getBaseContext();
		
		// Stacks the title header above the list view in a new linear container that becomes the
		// page's view, and registers this activity as the list's handler so the row methods below
		// supply its rows.
		DefinesLinearView ll = new DefinesLinearView(context, false);
		ll.SetWidthWrap(false);
		
		definesListView = (DefinesListView)androidNativeView;
		
		((DefinesListView)androidNativeView).SetHandler(this);
		
	    resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
	    String title = ApplicationData.GetActivityTitle(context,"Expo");
	    resultsHeaderView.SetTitle(title);
	    ll.AddDefinesView(resultsHeaderView, context);
			
	    ll.AddDefinesView(definesListView, context);
		
		return ll;
    }

	@Override
	public void CallDidYouKnow(Context context, int resourceId) {
	}

	/**
	 * Three fixed rows (banner, buttons, description) plus the section counts. For example, 3
	 * locations (4 rows), 2 media items (3 rows) and no sessions give 3 + 4 + 3 + 0 = 10 rows.
	 */
	@Override
	public int NumDefinesListViewItems() {
        // numLocations is set before the list is built, so the count includes locations from the
        // start.
        return (3 + numLocations + numMediaData + numSessions);
	}

	/**
	 * Rows after the fixed three are split by cumulative offsets: locations start at 3, media at 3
	 * + numLocations, and sessions at 3 + numLocations + numMediaData. Offset 0 of each section is
	 * its banner, so with the counts above row 7 is the media banner and row 8 shows
	 * mediaDataList.get(0).
	 */
	@Override
	public View DefinesListViewItemView(View view, int itemIndex) {
		Context context = getBaseContext();
		
		View listViewItem = null;
        
        if (itemIndex == 0) {  
        	// create view for the banner section
        	titleView.SetSubTitleColor(Color.GRAY);
        	listViewItem = titleView.BuildView(this);
        }
        else if (itemIndex == 1) {
        	// A new button row is created each time row 1 is built, and the field is replaced.
        	handoutView = new DefinesHandoutView(context,this);
        	
			// The map button is enabled only if the first location belongs to a known map.
			// Otherwise it is shown disabled, unless the hide-when-not-available setting is on, in
			// which case it is left out; email and url below follow the same rule.
			if (exhibitorData.GetNumLoc() > 0) {
				loc = exhibitorData.GetLoc(0);
				String currentMapName = ApplicationData.GetMapsXml(context).FindMapNameForLocation(exhibitorData.GetLoc(0));
			    if (!currentMapName.equals("")) 
			    	handoutView.AddMap(context, true);
			    else if (!(ApplicationData.Get(context).EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE))
			    	handoutView.AddMap(context, false);
			}
			else if (!(ApplicationData.Get(context).EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE))
		    	handoutView.AddMap(context, false);

		    if (!(ApplicationData.Get(context).EP_HIDE_ALL_LIKE_HANDOUTS))
		    {
		    	// Like button index 1 marks an exhibitor the user has already liked.
		    	if (LikeExists(uid))
		    		handoutView.AddLike(context, true, 1);
		    	else
		    		handoutView.AddLike(context, true,0);
		    }
		    
		    // The notes button is added in every case; its index starts at 1 when a note exists.
		    if (NoteGet(uid).equals(""))
		    	handoutView.AddNotes(context, true, 0);
		    else
		    	handoutView.AddNotes(context, true, 1);
		    
		    if (!email.equals(""))
		    	handoutView.AddEmail(context, true);
			else if (!(ApplicationData.Get(context).EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE))
		    	handoutView.AddEmail(context, false);

			// A URL enables the button only when it is non-null, non-empty and starts with "http".
			if ((url != null) && !url.equals("") && (url.startsWith("http")))
		    	handoutView.AddUrl(context, true, 0);
			else if (!(ApplicationData.Get(context).EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE))
				handoutView.AddUrl(context, false, 0);

			listViewItem = handoutView.BuildView(this);
        }
        else if (itemIndex == 2) {
			listViewItem = descriptionView.BuildView(this);
        }
        else if (itemIndex >= 3 && itemIndex < 3 + numLocations) {

        	if (itemIndex - 3 == 0) {
                String bannerText = "";
                bannerText += "Locations";
        	    listViewItem = NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_map", bannerText);
        	}
        	else {
        		// Location entries start one row after the banner, so row 4 shows GetLoc(0).
        		listViewItem = NorbeRaViewFactory.CreateIconTitleCellView(context,"tab_maps_sta_b", exhibitorData.GetLoc(itemIndex - 3 - 1));
        	}
        }
		else if (itemIndex >= 3 + numLocations && itemIndex < 3 + numLocations + numMediaData) 
        {
			if (itemIndex - (3 + numLocations) == 0) {
                String bannerText = ApplicationData.GetActivityTitle(context,"Media");
        	        listViewItem = NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_media", bannerText);
			}
			else {
				MediaData data = (MediaData)mediaDataList.get(itemIndex - (3 + numLocations) - 1);
				listViewItem = NorbeRaViewFactory.CreateMediaCell(this, data, false);
			}
        } 
		else if (itemIndex >= 3 + numLocations + numMediaData) {
        	
			if (itemIndex - (3 + numLocations + numMediaData) == 0) {
                String bannerText = EPLocal.GetString(107);
                listViewItem = NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_clock", bannerText);
			}
			else {
				AgendaData data = (AgendaData)sessionDataList.get(itemIndex - (3 + numLocations + numMediaData) - 1);
				listViewItem = NorbeRaViewFactory.CreateSessionCellView(this, data);
			}
        }
        
       	return(listViewItem);
	} 

	@Override
	public void DefinesListViewOnItemClick(View view, int itemIndex) {
		// Clicks on the three fixed rows and on any section banner (offset 0) do nothing.
		if (itemIndex >= 3 && itemIndex < 3 + numLocations) {
        	if (itemIndex - 3 != 0)
    	       NorbeRaLaunchFactory.LaunchMapActivity(this, this, exhibitorData.GetLoc(itemIndex - 3 - 1), this);
		}
        else if ((itemIndex >= 3 + numLocations) && (itemIndex < 3 + numLocations + numMediaData))  {
			if (itemIndex - (3 + numLocations) != 0) {
				// The current exhibitor id is set as a launch hash code only around the media
				// launch and is cleared right after it.
				NorbeRaLaunchFactory.SetLaunchHashCodes("CURRENTID", this.uid);
				NorbeRaLaunchFactory.LaunchMediaItem(this, (MediaData) mediaDataList.get(itemIndex - (3 + numLocations) - 1),this);
				NorbeRaLaunchFactory.ClearLaunchHashCodes();
			}
		} else if (itemIndex >= 3 + numLocations + numMediaData){
			if ((itemIndex - (3 + numLocations + numMediaData) != 0)) {
				AgendaData data = (AgendaData)sessionDataList.get(itemIndex - (3 + numLocations + numMediaData) - 1);
				NorbeRaLaunchFactory.LaunchSessionViewActivity(this, this, data.GetId(), this);					
			}
		}

	}

	@Override
	public BaseAdapter GetListViewAdapter() {
		// Created on first request and reused afterwards.
		if (listViewAdapter == null)
		    listViewAdapter = new CustomViewAdapter(this);

		return (listViewAdapter);
	}
	
	@Override
	public void onImageReceived(ImageDisplayer imageReceived)
	{
		// The displayer is run through runOnUiThread because Android views may only be changed on
		// the UI thread.
		runOnUiThread(imageReceived);
	}

	/**
	 * Likes and notes are profile items of category "exhibitors", kind "like" or "note", keyed by
	 * the exhibitor id; these helpers return the profile's success flag.
	 */
	public static boolean NoteAdd(String exhibitorId) {
		
  	    UserProfile up = ApplicationData.GetUserProfile();
    	
  	    boolean status = up.Add("exhibitors", "note", exhibitorId, "0","store",exhibitorId);
  	    
  	    return status;
	}
	
	public static boolean NoteRemove(String exhibitorId) {
		
  	    UserProfile up = ApplicationData.GetUserProfile();
    	
  	    boolean status = up.Remove("exhibitors", "note", exhibitorId);
  	  
  	    return status;
 	}
	
	/**
	 * Returns an empty string when no note item exists, which the button code treats as having no
	 * note.
	 */
	public static String NoteGet(String exhibitorId) {
		String val = "";
  	    UserProfile up = ApplicationData.GetUserProfile();
    	
  	    UserProfileItem upItem = up.GetItem("exhibitors", "note", exhibitorId);
  	  
  	    if (upItem != null)
  	    	val = upItem.GetVal();
  	    
  	    return val;
	}

	public static boolean LikeAdd(String exhibitorId) {
		
  	    UserProfile up = ApplicationData.GetUserProfile();
    	
  	    boolean status = up.Add("exhibitors", "like", exhibitorId, "0","store",exhibitorId);
  	    
  	    return status;
	}
	
	public static boolean LikeRemove(String exhibitorId) {
		
  	    UserProfile up = ApplicationData.GetUserProfile();
    	
  	    boolean status = up.Remove("exhibitors", "like", exhibitorId);
  	  
  	    return status;
 	}
	
    public static boolean LikeExists(String exhibitorId) {
    	
	    UserProfile up = ApplicationData.GetUserProfile();
	    
	    return up.ItemExists("exhibitors", "like", exhibitorId);
	    
   }

	/**
	 * For "like", the button index gives the current state. Index 0 adds a like and returns 1; any
	 * other index removes it and falls through to return 0. The like or unlike operation is
	 * launched only when the profile change succeeds, and every other function returns 0.
	 */
	@Override
	public int OnHandoutButtonClick(String function, int index, int buttonIndex) {
	
  	    Context context = this.getBaseContext();

  	    if (function.equals("notes")) {
  	        NorbeRaLaunchFactory.LaunchNotesActivity(this,context,"exhibitors","note",uid,this);
  	    }
  	    else if (function.equals("url")) {
			NorbeRaLaunchFactory.LaunchWebViewActivity(this, context, url, this);
  	    }
  	    else if (function.equals("email")) {
			NorbeRaLaunchFactory.LaunchEmailActivity(this,context, email,"","");
  	    }
  	    else if (function.equals("like")) {
  	    	if (index == 0) {
  	    	    if (LikeAdd(uid))
  	    	        NorbeRaLaunchFactory.LaunchLikeOperation(this,context,uid,this);
  	    	    return 1;
  	    	}
  	    	else {
  	    		if (LikeRemove(uid)) 
  	    	        NorbeRaLaunchFactory.LaunchUnLikeOperation(this,context,uid,this);
  	    	}
  	    }
  	    else if (function.equals("map")) {
  	    	if (ApplicationData.EP_DEBUG)
  	    		Log.i("ExhibitorViewActivity","LaunchMapActivity: " + loc);
  	    	// Uses loc, which stays empty unless row 1 was built for an exhibitor with at least
  	    	// one location.
  	    	NorbeRaLaunchFactory.LaunchMapActivity(this, context, loc, this);
  	    }

		return 0;
	}

}
