/*
 * Shows one agenda session as a scrolling list of rows: category banners, an ad, the title, time
 * and location, a row of action buttons, speakers, exhibitors, the description, sub-sessions,
 * media and the latest comment. BeforeActivityCreated reads the session id from the launching
 * intent and fills the data lists and row counts. The Get*Pos chain turns those counts into row
 * ranges that NumDefinesListViewItems, DefinesListViewItemView and DefinesListViewOnItemClick all
 * share, so a count must change before the adapter is notified. The handout buttons and static
 * helpers read and write like, note and schedule items in the user profile. Ad, image-library and
 * schedule-manager callbacks refresh the list through one shared adapter.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SessionViewActivity extends NorbeRaActivity implements
		DefinesListViewHandler,
		NorbeRaLaunchFactoryHandler,
		DefinesHandoutViewHandler,
		AdDataHandler,
		DefinesSpeakerViewHandler,
		DefinesImageViewHandler,
		DownloadLibraryHandler,
		IcsManagerHandler,
		DefinesButtonPressHandler {
	
	/**
	 * Session record loaded by uid; each row builder reads from it.
	 */
	private AgendaData			    agendaData = new AgendaData();
	/**
	 * Shared agenda table; its "parent" and "date" selectors are changed while sub-sessions load
	 * and when the filter is opened.
	 */
	private AgendaTable AgendaTable = null;
	/**
	 * Media rows; entry 0 of this list backs the first media row after the media banner row.
	 */
	private ArrayList<TableData>	mediaDataList = new ArrayList<TableData>();
	private ArrayList<TableData>	speakerDataList = new ArrayList<TableData>();
	private ArrayList<TableData>	orgDataList = new ArrayList<TableData>();
	/**
	 * For a top-level session this holds the child sessions; for a child session, entry 0 holds
	 * its parent.
	 */
	private ArrayList<TableData>	subSessionDataList = new ArrayList<TableData>();
	/**
	 * Number of banner rows at the top: 1 for a top-level session, 2 for a child session
	 * (sub-session title banner plus category banner).
	 */
	private int						numCategoryBanners = 0;
	private int						numSpeakers = 0;
	private int						numOrg = 0;
	/**
	 * Row counts used by the Get*Pos chain; numSubSession and numMedia include one banner row each
	 * when non-zero.
	 */
	private int						numMedia = 0;
	private int						numSubSession = 0;
	private int						numComments = 0;
	private boolean					bNearMeAvailable = false;
	private String					description = "";
	private boolean					adUpdated = false;
	private AdData					adData = null;
	private MediaData				xpubMediaData = null;
	private MediaData				buyMediaData = null;
	/**
	 * Location text, filled when the location row is built and read by the handouts row, the "loc"
	 * button and the map and near-me buttons; until then it is empty.
	 */
	private String					loc = "";
	private boolean					foundMapLocation = false;
	private String					uid = "";
	/**
	 * Index of the ad shown; -1 means none chosen yet, so the first CreateAdView picks one and
	 * later rebuilds show the same ad.
	 */
	private int						adIndex = -1;
	/**
	 * When true, the list ends with two extra rows: a comment banner and the latest comment.
	 */
	private boolean					bHasComment = false;
	/**
	 * Latest comment as a key/value map with keys such as "val", "userid" and "ts".
	 */
	private Map<String, String>		commentData = new HashMap<String, String>();
	private RemoteScheduleManager	icsManager = null;

	/**
	 * Row layout, each start being the previous start plus that section's size. Example: one
	 * banner, two speakers, one exhibitor, no sub-sessions, numMedia 3, with a comment gives
	 * banner 0, ad 1, title 2, location 3, handouts 4, speakers 5-6, exhibitor 7, description 8,
	 * media 9-11, comments 12-13, 14 rows in all.
	 */
	public int GetCategoryPos(int idx) {
		return idx;
	}
	public int GetAdPos() {
		return GetCategoryPos(0) + numCategoryBanners;
	}
	public int GetTitlePos() {
		return GetAdPos() + 1;
	}
	public int GetLocationPos() {
		return GetTitlePos() + 1;
	}
	public int GetHandoutsPos() {
		return GetLocationPos() + 1;
	}
	public int GetSpeakerPos(int idx) {
		return GetHandoutsPos() + 1 + idx;
	}
	public int GetExhibitorPos(int idx) {
		return GetSpeakerPos(0) + numSpeakers + idx;
	}
	public int GetDescriptionPos() {
		return GetExhibitorPos(0) + numOrg;
	}
	public int GetSubSessionPos(int idx) {
		return GetDescriptionPos() + 1 + idx;
	}
	public int GetMediaPos(int idx) {
		return GetSubSessionPos(0) + numSubSession + idx;
	}
	public int GetCommentPos() {
		return GetMediaPos(0) + numMedia;
	}
	/**
	 * With no comment the count ends at the comment start; with a comment it adds the banner row
	 * and the comment row.
	 */
	public int GetNumSessionCells() {
		return bHasComment ? (GetCommentPos() + 2) : GetCommentPos();
	}
	/**
	 * The index helpers convert a list position to an offset within its section; for sections with
	 * a banner row, offset 0 is the banner.
	 */
	public int GetSpeakerIndex(int position) {
		return position - GetSpeakerPos(0);
	}
	public int GetSubSessionIndex(int position) {
		return position - GetSubSessionPos(0);
	}
	public int GetExhibitorIndex(int position) {
		return position - GetExhibitorPos(0);
	}
	public int GetMediaIndex(int position) {
		return position - GetMediaPos(0);
	}
	public int GetCommentIndex(int position) {
		return position - GetCommentPos();
	}
	/**
	 * The range tests use a half-open interval [start of section, start of next section), so an
	 * empty section matches no position.
	 */
	public boolean CategoryPos(int position) {
		boolean result = false;
		if (position >= GetCategoryPos(0) &&
				position < GetAdPos()) {
			result = true;
		}
		return result;
	}
	public boolean AdPos(int position) {
		boolean result = false;
		if (position == GetAdPos()) {
			result = true;
		}
		return result;
	}
	public boolean TitlePos(int position) {
		boolean result = false;
		if (position == GetTitlePos()) {
			result = true;
		}
		return result;
	}
	public boolean LocationPos(int position) {
		boolean result = false;
		if (position == GetLocationPos()) {
			result = true;
		}
		return result;
	}
	public boolean HandoutsPos(int position) {
		boolean result = false;
		if (position == GetHandoutsPos()) {
			result = true;
		}
		return result;
	}
	public boolean SpeakerPos(int position) {
		boolean result = false;
		if (position >= GetSpeakerPos(0) &&
				position < GetExhibitorPos(0)) {
			result = true;
		}
		return result;
	}
	public boolean ExhibitorPos(int position) {
		boolean result = false;
		if (position >= GetExhibitorPos(0) &&
			position < GetDescriptionPos()) {
			result = true;
		}
		return result;
	}
	public boolean DescriptionPos(int position) {
		boolean result = false;
		if (position == GetDescriptionPos()) {
			result = true;
		}
		return result;
	}
	public boolean SubSessionPos(int position) {
		boolean result = false;
		if (position >= GetSubSessionPos(0) &&
			position < GetMediaPos(0)) {
			result = true;
		}
		return result;
	}
	public boolean MediaPos(int position) {
		boolean result = false;
		if (position >= GetMediaPos(0) &&
				position < GetCommentPos()) {
			result = true;
		}
		return result;
	}
	/**
	 * Matches every position from the comment start onward, including ones past the row count.
	 */
	public boolean CommentPos(int position) {
		boolean result = false;
		if (position >= GetCommentPos()) {
			result = true;
		}
		return result;
	}
	private enum Region {
		AdRegion,
		BannerRegion,
		TitleRegion,
		LocationRegion,
		HandoutsRegion,
		SpeakerRegion,
		ExhibitorRegion,
		DescriptionRegion,
		SubSessionRegion,
		MediaRegion,
		UnknownRegion,
		NumRegions
	}
	/**
	 * Tests sections in a fixed order; comment positions fall through to UnknownRegion because no
	 * comment test is made here.
	 */
	public Region GetRegion(int position) {
		Region reg = Region.UnknownRegion;
		if (AdPos(position)) {
			reg = Region.AdRegion;
		} else if (CategoryPos(position)) {
			reg = Region.BannerRegion;
		} else if (TitlePos(position)) {
			reg = Region.TitleRegion;
		} else if (LocationPos(position)) {
			reg = Region.LocationRegion;
		} else if (SpeakerPos(position)) {
			reg = Region.SpeakerRegion;
		} else if (SubSessionPos(position)) {
			reg = Region.SubSessionRegion;
		} else if (ExhibitorPos(position)) {
			reg = Region.ExhibitorRegion;
		} else if (HandoutsPos(position)) {
			reg = Region.HandoutsRegion;
		} else if (DescriptionPos(position)) {
			reg = Region.DescriptionRegion;
		} else if (MediaPos(position)) {
			reg = Region.MediaRegion;
		}
		return reg;
	}
	/**
	 * Looks up a media item of the given type among this session's media ids and fills mediaData
	 * with the first match; returns false without a lookup when large-data mode is on.
	 */
	boolean MediaIdForSession(String type, MediaData mediaData) {
		boolean result = false;
		
		if (!ApplicationData.GetDefine(this.getBaseContext(), "EP_LARGE_DATA_MODE")
		   		.equals("true")) {
			// GetListFromIds fills a caller-supplied list, so a one-element list with the target
			// object limits the result to a single item.
			ArrayList<TableData> tmpMediaDataList = new ArrayList<TableData>();
			tmpMediaDataList.add(mediaData);
	   
			MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(this, "media");
			mediaTable.AddSelector("mediatype", type);
			result = mediaTable.GetListFromIds(agendaData.GetMedia(), tmpMediaDataList, true) > 0;
			// The mediatype selector is cleared right after the query so later uses of the shared
			// media table are not filtered by type.
			mediaTable.ClearSelector("mediatype");
		}
		return result;
	}
	
	/**
	 * Rebuilds sub-session rows and the banner count; called at creation and again on every
	 * resume, so it clears the list before refilling.
	 */
	protected void LoadSubSessionData() {
		// An empty parent id means this session is top level and may have children.
		if (agendaData.GetParentId().equals("")) {
			subSessionDataList.clear();
			numCategoryBanners = 1;
			numSubSession = agendaData.GetNumSubSession();
			if (numSubSession > 0) {
				numSubSession ++;	// Make room for banner
			}
			// Pre-sizes the list with empty AgendaData objects, one per expected row including the
			// banner slot, before the table call is given the list.
			for (int idx = 0; idx < numSubSession; idx ++) {
				subSessionDataList.add(new AgendaData());
			}
			// Parent and date selectors are cleared so the sub-session query is not narrowed by
			// them, and the parent selector is set back to "" afterwards.
			AgendaTable.ClearSelector("parent");
			AgendaTable.ClearSelector("date");
			String secondaryOrdering;
			if (ApplicationData.GetDefine(this, "EP_SUBSESSION_ORDERING")
					.equals("Title")) {
				secondaryOrdering = "title";
			} else {	//sessnum
				secondaryOrdering = "sessnum";
			}
			// The count returned by the table replaces the stored count, and one more row is added
			// again for the banner, e.g. 3 children found gives numSubSession 4.
			numSubSession = AgendaTable.GetSubSessionList(agendaData.GetId(),
					secondaryOrdering,
					subSessionDataList);
			if (numSubSession > 0) {
				numSubSession ++;	// Make room for banner
			}
			AgendaTable.AddSelector("parent", "");
		} else {
			subSessionDataList.clear();
			// A child session shows two rows in the sub-session section: the banner row and one
			// row for its parent, whose data is loaded into list entry 0.
			numCategoryBanners = 2;
			numSubSession = 2;
			subSessionDataList.add(new AgendaData());
			subSessionDataList.add(new AgendaData());
			AgendaTable.GetTableData(agendaData.GetParentId(), (AgendaData)subSessionDataList.get(0));
		}
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		AgendaTable = (AgendaTable)ApplicationData.GetTable(this, "agenda");
		SpeakerTable speakerTable = (SpeakerTable)ApplicationData.GetTable(this, "speakers");
		MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(this, "media");
		OrgTable orgTable = (OrgTable)ApplicationData.GetTable(this, "org");

		// Grab from passed in parameters
		try {
			// If the intent carries no extras the exception is logged and uid keeps its empty
			// initial value, so the table lookup below decides whether to continue.
			uid = getIntent().getExtras().getString("uid");
		} catch (Exception exc) {
			Log.e("SessionViewActivity", "BeforeActivityCreated: " + exc.getLocalizedMessage());
		}
		
		if (!AgendaTable.GetTableData(uid, agendaData, true)) {
			Log.e("SessionViewActivity", "Unable to get agenda data");
			return false;
		}
		
		description = agendaData.GetDesc();
		// When filtering is enabled, appends one line per filter field holding a value for this
		// session to the description.
		if (ApplicationData.GetDefine(this, "EP_ENABLE_SESSION_FILTERING")
				.equals("true")) {
			description += "\n";
			ArrayList<String> valList = new ArrayList<String>();
			int idx;
			if (EPUtility.ParseURN(ApplicationData.GetDefine(this, "EP_SESSION_FILTER_URN"),
					"selections", "agenda", valList)) {
				// The parsed list is read as triples: entry 0 is the label and entry 1 the field
				// queried; entry 2 is not used here. Example: ["Track", f, x] with values ["A",
				// "B"] appends "\nTrack: A, B".
				if (valList.size() % 3 == 0) {
					for (idx = 0; idx < (valList.size()/3); idx ++) {
						ArrayList<String> fieldValList = new ArrayList<String>();
						if (AgendaTable.GetValueListForId(valList.get((idx*3)+1),
								uid, fieldValList)) {
							if (fieldValList.size() > 0) {
								description += "\n";
								description += valList.get(idx*3);
								description += ": ";
								for (int idx2 = 0; idx2 < fieldValList.size(); idx2 ++) {
									if (idx2 != 0) {
										description += ", ";
									}
									description += fieldValList.get(idx2);
								}
							}
						}
					}
				}
			}
		}
		
		// The list is pre-filled with empty objects, then the table fills them in the session's id
		// order and returns how many it found, which replaces numSpeakers.
		numSpeakers = agendaData.GetNumSpeaker();
		for (int idx = 0; idx < numSpeakers; idx ++) {
			speakerDataList.add(new SpeakerData());
		}
		numSpeakers = speakerTable.GetListFromOrderedIds(agendaData.GetSpeaker(), speakerDataList, true);
		
		numOrg = agendaData.GetNumOrg();
		for (int idx = 0; idx < numOrg; idx ++) {
			orgDataList.add(new OrgData());
		}
		numOrg = orgTable.GetListFromIds(agendaData.GetOrg(),
				orgDataList, false);

		LoadSubSessionData();
		
		// One extra row is reserved for the media banner when the session has any media; numMedia
		// keeps this value after the table call.
		numMedia = agendaData.GetNumMedia();
		if (numMedia > 0) {
			numMedia ++;
		}
		for (int idx = 0; idx < numMedia; idx ++) {
			mediaDataList.add(new MediaData());
		}
		mediaTable.GetListFromOrderedIds(agendaData.GetMedia(), mediaDataList, false);			
		// Detect if there are slides
		// Detect if there is a buy link
		xpubMediaData = new MediaData();
		// foundXpub controls whether the handouts row offers the slides button, and xpubMediaData
		// is what that button opens.
		if (MediaIdForSession("xpub", xpubMediaData)) {
			foundXpub = true;
		}
		buyMediaData = new MediaData();
		// buyMediaData is what the "mic" handout button launches.
		if (MediaIdForSession("ext/html", buyMediaData)) {
		}
		String table = "agenda";
		numComments = FetchComments(table);
		// The schedule manager is created here and later driven by OnHandoutButtonClickSchedule
		// and onCreate.
		this.icsManager = ApplicationData.GetRemoteScheduleManager(this,
				this,
				true);		
		return true;
	}
	/**
	 * Loads comments for this session from the user profile when commenting is enabled, keeps the
	 * last one in commentData and returns how many there were; otherwise returns 0 and turns the
	 * comment rows off.
	 */
	public int FetchComments(String table) {
		int result = 0;
		if (ApplicationData.GetDefine(this,
				"EP_USERPROFILE_ENABLE_COMMENTING")
				.equals("true")) {
			ArrayList<Map<String, String>> mapDataList = new ArrayList<Map<String, String>>();
			UserProfile up = ApplicationData.GetUserProfile();
			up.GetComments(this,
					table,
					uid,
					mapDataList);
			if (mapDataList.size() > 0) {
				commentData = mapDataList.get(mapDataList.size()-1);
				bHasComment = true;
				result = mapDataList.size();
			} else {
				bHasComment = false;
			}
		} else {
			bHasComment = false;
		}
		return result;
	}
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}
	@Override
	public void CallDidYouKnow(Context context, int type) {
	}
	@Override
	protected boolean HasHandler() {
		return true;
	}
	protected DefinesListView definesListView = null;		
	@Override
	protected DefinesView SetHandler(DefinesView definesView) {		
		definesListView = (DefinesListView)definesView;
		((DefinesListView)definesView).SetHandler(this);
		DefinesLinearView verLayout = new DefinesLinearView(this, false);
		verLayout.SetWidthWrap(false);
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(EPLocal.GetString(105));
		verLayout.AddDefinesView(resultsHeaderView, this);
		verLayout.AddDefinesView(definesListView, this);
		return verLayout;
	}
	@Override
	public void onClick(View v) {
		Context context = this.getBaseContext();
		if (v.getTag().equals("results:filter")) {
            NorbeRaActivity.DidYouKnow(context, "FilterClick", 
            		EPLocal.GetString(207));

    		OnFilterClick();
		} else if (v.getTag().equals("HomeButton")) {
			super.onClick(v);
		}
	}

    /**
     * Clears the date selector before launching the filter screen, then drops cached table data so
     * the agenda is read again with the new selectors.
     */
    public void OnFilterClick() {
    	AgendaTable.ClearSelector("date");
        String urn = ApplicationData.Get(this).EP_SESSION_FILTER_URN;
        NorbeRaLaunchFactory.LaunchURN(this,
        		urn,
        		this);
		AgendaTable.ClearTableData();
    }
	
	/**
	 * Builds the ad row from parsed ad XML, or an empty View when there is no XML, no ads or no
	 * element at the chosen index.
	 */
	public View CreateAdView(Context context, AdXml adXml) {		
		View view = null;
		
		if (adXml != null) {
			int size = adXml.GetNumSubItems(0);
			Random random = new Random();
			
			if (size > 0) {
				// An ad is chosen only once per activity so list rebuilds keep showing the same
				// ad, and the click handler opens the one on screen.
				if (adIndex == -1) {
					if (size > 1) {
						// Pick random ad to show
						adIndex = random.nextInt(size);
					} else {
						adIndex = 0;
					}
				}
				NorbeRaElement elem = adXml.GetElement(0, adIndex);
				
				if (elem != null) {
						String url = "";
						NorbeRaElement eleURL = elem.GetSubElement("URL");
						if (eleURL != null) {
							url = elem.GetSubElement("URL").GetAttribute("s");
						}
						String id = elem.GetAttribute("id");
						String img = elem.GetSubElement("Img").GetAttribute("s");
						String color = elem.GetSubElement("Img").GetAttribute("c");
						String width = elem.GetSubElement("Img").GetAttribute("w");
						String height = elem.GetSubElement("Img").GetAttribute("h");
						
						int colorVal = Color.WHITE;
						if (ApplicationData.EP_DEBUG) {
							Log.i("SessionViewActivity", "Color: " + color + "    Ad: " + elem.GetSubElement("Img").GetAttribute("s"));
						}
						// Only values starting with "#" are parsed as colors; anything else, or
						// text that fails to parse, leaves the background white.
						if (color != null && !color.equals("")) {
							if (color.startsWith("#")) {
								try {
									colorVal = Color.parseColor(color);
								} catch (IllegalArgumentException exc) {
									Log.e("ApplicationData", "IllegalArgumentException: " + exc.getLocalizedMessage());
									colorVal = Color.WHITE;
								}
							}
						}
	
						// Default size
						int imgWidth = 320;
						int imgHeight = 80;
						
						// Use advertised size if specified
						if (width != null && !width.equals("") &&
							height != null && !height.equals("")) {
							imgWidth = Integer.parseInt(width);
							imgHeight = Integer.parseInt(height);
						}
						
						DownloadLibrary imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
						DownloadLibraryItem image = imageLibrary.GetItem(img);
						// When the image is already stored locally, adUpdated is set so
						// AdDataUpdate later skips its refresh and download pass.
						if (image != null && image.GetLocal()) {
							adUpdated = true;
						}
						UserProfile up = ApplicationData.GetUserProfile();
						// Each build of the ad row counts as a view of that ad in the user
						// profile.
						UserProfileHelper.IncrementViewed(up, "privt", "ad", id);
						return NorbeRaViewFactory.CreateAdCell(this, img, url, colorVal, imgWidth, imgHeight, true, this);
				}
			}
		}
		view = new View(context);
		return view;
	}
	@Override
	public View DefinesListViewItemView(View view, int position) {
		// With two banners, position 0 is the sub-session title banner and position 1 the category
		// banner; with one banner, position 0 is the category banner.
		if (CategoryPos(position)) {
			if (numCategoryBanners > 1 && GetCategoryPos(position) == 0) {
				String subsession_title = ApplicationData.Get(this).EP_SUBSESSION_TITLE;
				DefinesCategoryBannerView subBannerView = new DefinesCategoryBannerView(this,
						subsession_title,
						"#1D2321",
						"#FFFFFF");
				view = subBannerView.BuildView(this);
			} else {
				if (ApplicationData.EP_DEBUG) {
					Log.i("SessionViewActivity", "Category Cell: " + position);
				}
				String category = agendaData.GetCategory();
				// A session without a category gets an empty placeholder view so the row count
				// stays unchanged.
				if (category != null && !category.equals("")) {
					String color = ApplicationData.GetCategoriesXml(this).GetCategoryColor(category);
					bannerView = new DefinesCategoryBannerView(this,
							category,
							color,
							"#FFFFFF");
					if (ApplicationData.EP_DEBUG) {
						Log.i("SessionViewActivity", "    Banner     : " + category);
					}
					view = bannerView.BuildView(this);
				} else {
					view = new View(this);
				}
			}
		} else if (AdPos(position)) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "Ad Cell: " + position);
			}
			// A new AdData request is made each time the ad row is built; this local object is
			// separate from the adData field used on click.
			AdData adData = new AdData(this, this);
			String AD_URL = ApplicationData.Get(this).GetDomain(this);
	        AD_URL += ApplicationData.GetDefine(this,
	        		"AD_URL");
			adData.Request(AD_URL);
			view = CreateAdView(this, AdData.GetAdXml(this, adData));
		} else if (TitlePos(position)) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "Title Cell: " + position);
			}
			titleView = new DefinesTitleView(this);
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "    Title     : " + agendaData.GetTitle());
			}
			titleView.SetTitle(agendaData.GetTitle());
			titleView.SetGravity(Gravity.LEFT);
			view = titleView.BuildView(this);
		} else if (LocationPos(position)) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "Location Cell: " + position);
			}
			locationView = new DefinesTimeLocCellView(this);
			String time = EPUtility.GetLocalizedTime2(this, agendaData.GetStart());
			String endTimeStr = EPUtility.GetLocalizedTime2(this, agendaData.GetStop());
			String dateStr = EPUtility.ConvertDateToDayOfWeekPlusShortDate(this, agendaData.GetDate());
			// Storing loc here lets the handouts row look up the map location and the map buttons
			// launch with it.
			loc = agendaData.GetLocation();
			String ses = agendaData.GetSessionNum();
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "    Time Start: " + time);
			}
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "    Time End  : " + endTimeStr);
			}
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "    Date      : " + dateStr);
			}
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "    Location  : " + loc);
			}
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "    Session   : " + ses);
			}
			locationView.SetParameters(time, endTimeStr, dateStr, loc, ses, this);
			view = locationView.BuildView(this);
		} else if (SpeakerPos(position)) {
			Log.i("SessionViewActivity", "Speaker Cell: " + position);
			// Speaker rows have no banner, so the section offset is the list index directly.
			int idx = GetSpeakerIndex(position);
			SpeakerData speakerData = (SpeakerData)speakerDataList.get(idx);
			DefinesSpeakerView speakerView = new DefinesSpeakerView(this, this);
			String first = speakerData.GetFirstName();
			String last = speakerData.GetLastName();
			String title = speakerData.GetTitle();
			String org = speakerData.GetOrg();
			String img = speakerData.GetImage();
			boolean bNote = false;
			// The note flag is set only when a note item exists and its value is non-empty.
			UserProfileItem up = ApplicationData.GetUserProfile().GetItem("speakers", "note", speakerData.GetId());
			if (up != null) {
				if (!up.GetVal().equals("")) {
					bNote = true;
				} else {
					bNote = false;
				}
			}
			boolean bLike = ApplicationData.GetUserProfile().ItemExists("speakers", "like", speakerData.GetId());
			speakerView.SetIconImage(img);
			speakerView.SetParameters(first,
					last,
					title,
					org,
					bNote,
					bLike,
					false);
			view = speakerView.BuildViewFromTags(this,
					speakerView.BuildView(this));
		} else if (SubSessionPos(position)) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "SubSession Cell: " + position);
			}
			// Offset 0 is the banner; its text is the sub-session title with "s" for a top-level
			// session, or a localized string for a child session.
			if (GetSubSessionIndex(position) == 0) {
				String bannerMsg;
				if (agendaData.GetParentId().equals("")) {
					bannerMsg = ApplicationData.Get(this).EP_SUBSESSION_TITLE + "s";
				} else {
					bannerMsg = EPLocal.GetString(208);
				}
				view = NorbeRaViewFactory.CreateIconBannerCellView(this,
					"nav_clock",
					bannerMsg);
			} else {
				// Offset n maps to list entry n-1 because the banner takes the first row.
				AgendaData subSession = (AgendaData)subSessionDataList.get(GetSubSessionIndex(position) - 1);
				view = NorbeRaViewFactory.CreateSessionCellView(this,
					subSession);
			}
		} else if (ExhibitorPos(position)) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "Exhibitor Cell: " + position);
			}
			int idx = GetExhibitorIndex(position);
			OrgData orgData = (OrgData)orgDataList.get(idx);
			boolean bNote = false;
			UserProfileItem up = ApplicationData.GetUserProfile().GetItem("exhibitors", "note", orgData.GetId());
			if (up != null) {
				if (!up.GetVal().equals("")) {
					bNote = true;
				} else {
					bNote = false;
				}
			}
			boolean bLike = ApplicationData.GetUserProfile().ItemExists("exhibitors", "like", orgData.GetId());
			view = NorbeRaViewFactory.CreateExhibitorPreviewView(this,
					this,
					orgData.GetImage(),
					orgData.GetTitle(), 
					orgData.GetLocation(), 
					bNote,
					bLike);
		} else if (HandoutsPos(position)) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "Handout Cell: " + position);
			}
			handoutView = new DefinesHandoutView(this, this);
			// Each toggle button gets state 1 when the profile item exists and 0 otherwise, so the
			// button shows whether the user already scheduled or liked the session.
			if (!ApplicationData.Get(this).EP_HIDE_SCHEDULE_BUTTON) {
				if (ScheduleSessionExists(uid)) {
					handoutView.AddSchedule(this, true, 1);
				} else {
					handoutView.AddSchedule(this, true, 0);
				}
			}
			if (!ApplicationData.Get(this).EP_HIDE_ALL_LIKE_HANDOUTS) {
				if (LikeExists(uid)) {
					handoutView.AddLike(this, true, 1);
				} else {
					handoutView.AddLike(this, true, 0);
				}
			}
			String val = NoteGet(uid);
			if (val.equals("")) {
				handoutView.AddNotes(this, true, 0);
			} else {
				handoutView.AddNotes(this, true, 1);
			}
			if (foundXpub) {
				handoutView.AddSlides(this, true);
			}
			MapsData mapsData = new MapsData();
			MapsTable MapsTable = (MapsTable)ApplicationData.GetTable(this, "maps");
			// The map and near-me buttons need the location to exist in the maps table; the lookup
			// result is kept for OnButtonPress.
			foundMapLocation = MapsTable.GetTableData(loc, mapsData);
			if (!loc.equals("")) {
				if (foundMapLocation) {
					handoutView.AddMap(this,
						true);
					List<List<String>> nearMeList = new ArrayList<List<String>>();
					ArrayList<TableData> agendaDataList = new ArrayList<TableData>();
					// Thirty empty AgendaData objects are supplied to GetNearMeList; near-me is
					// offered only when it reports more than zero results.
					for (int idx = 0; idx < 30; idx ++) {
						agendaDataList.add((TableData)new AgendaData());
					}
					if (ApplicationData.GetNearMeList(this,
							agendaData,
							agendaDataList,
							nearMeList) > 0) {
						bNearMeAvailable = true;
					} else {
						bNearMeAvailable = false;
					}
				}
			}
			// The near-me button needs three things: the feature not hidden, a non-empty location
			// found on the map, and a non-empty near-me result.
			if (!ApplicationData.Get(this).EP_HIDE_NEAR_ME) {
				if (!loc.equals("")) {
					if (foundMapLocation && bNearMeAvailable) {
						handoutView.AddNearMe(this, bNearMeAvailable);
					}
				}
			}
			if (ApplicationData.GetDefine(this, "SHARE_HANDOUT_OPTION_ENABLED")
					.equals("true")) {
				handoutView.AddShare(this,
						true,
						0);
	        }
			if (ApplicationData.GetDefine(this, "EP_USERPROFILE_ENABLE_COMMENTING")
					.equals("true")) {
				handoutView.AddComment(this,
						true,
						bHasComment);
	        }
			view = handoutView.BuildView(this);
		} else if (DescriptionPos(position)) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "Description Cell: " + position);
			}
			descriptionView = new DefinesDescriptionView(this);
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "    Description : " + agendaData.GetDesc());
			}
			descriptionView.SetDescription(description);
			view = descriptionView.BuildView(this);
		} else if (MediaPos(position)) {
			// Offset 0 is the media banner; offset n shows mediaDataList entry n-1, e.g. the third
			// media row (offset 3) shows entry 2.
			if (GetMediaIndex(position) == 0) {
				String mediaTitle = ApplicationData.GetActivityTitle(this, "Media");
				view = NorbeRaViewFactory.CreateIconBannerCellView(this,
					"nav_media",
					mediaTitle);
			} else {
				MediaData mediaData = (MediaData)mediaDataList.get(GetMediaIndex(position) - 1);
				if (ApplicationData.EP_DEBUG) {
					Log.i("SessionViewActivity", "Media Cell: " + position + " " + mediaData.GetName());
				}
				view = NorbeRaViewFactory.CreateMediaCell(this,
						mediaData,
						true,
						null);
			}
		} else if (CommentPos(position)) {
			// Offset 0 is the banner with the comment count; any later offset shows the single
			// latest comment held in commentData.
			if (GetCommentIndex(position) == 0) {
				view = NorbeRaViewFactory.CreateIconBannerCellView(this,
						"tab_comments_sta_w",
						"Latest Comment",
						String.valueOf(numComments));
			} else {
				if (ApplicationData.EP_DEBUG) {
					Log.i("SessionViewActivity", "User Comment Cell: " + position);
				}
				messageItemView = new DefinesMessageItemView(this);
				MessageInfo messageInfo = GetMessageInfo();
				view = NorbeRaViewFactory.FillMessageItemView(this,
						messageItemView.BuildView(this),
						messageInfo,
						null);
			}
		} else {
			view = new View(this);
		}
		return view;
	}
	/**
	 * Builds the display data for the latest comment: text cut to 80 characters plus " ..." when
	 * longer, the author's name and image when the profile knows the user id, and the timestamp
	 * from "ts".
	 */
	private MessageInfo GetMessageInfo() {
		MessageInfo messageInfo = new MessageInfo();
		String msg = "";
		String name = "";
		String first = "";
		String last = "";
		String icon = "";
		int index = -1;
		int ts = 0;
		boolean bInvert = false;
		String msgText = commentData.get("val");
		if (msgText != null) {
			if (msgText.length() > 80) {
				msg = msgText.substring(0, 80);
				msg += " ...";
			} else {
				msg = msgText;
			}
		}
		UserData userData = new UserData();
		UserProfile up = ApplicationData.GetUserProfile();
		String userid = commentData.get("userid");
		if (userid != null) {
			if (up.GetUserDataFromId(userid, userData)) {
				name = userData.GetName();
				first = userData.GetFirst();
				last = userData.GetLast();
				icon = userData.GetImage();
			}
		}
		String tsText = commentData.get("ts");
		if (tsText != null) {
			ts = Integer.valueOf(tsText);
		}
		messageInfo.Init(msg, name, first, last, icon, ts, index, false, bInvert, false, false);
		return messageInfo;
	}	
	/**
	 * Views kept from the most recent build of their rows.
	 */
	private DefinesCategoryBannerView bannerView = null;
	private DefinesTitleView titleView = null;
	private DefinesTimeLocCellView locationView = null;
	private DefinesHandoutView handoutView = null;
	private DefinesDescriptionView descriptionView = null;
	private DefinesMessageItemView messageItemView = null;
	@Override
	public void DefinesListViewOnItemClick(View view, int position) {
		// Uses the adIndex chosen by CreateAdView to find the element that was shown; the click is
		// recorded, then http links open in a web view and URNs go through the launch factory,
		// while other links do nothing.
		if (AdPos(position)) {
			if (adData == null) {
				adData = new AdData(this, this);				
			}
			AdXml adXml = AdData.GetAdXml(this, adData);
			if (adXml != null) {
				NorbeRaElement elem = adXml.GetElement(0, adIndex);
				if (elem != null && elem.GetSubElement("URL") != null) {
					String url = elem.GetSubElement("URL").GetAttribute("s");
					String id = elem.GetAttribute("id");
					UserProfileHelper.IncrementClicked(ApplicationData.GetUserProfile(), "privt", "ad", id);
					if (EPUtility.IsHTTP(url)) {
						NorbeRaLaunchFactory.LaunchWebViewActivity(this, this, url, this);
					} else if (EPUtility.IsURN(url)) {
						NorbeRaLaunchFactory.LaunchURN(this, url, this);
					}
				}
			}
		} else if (SpeakerPos(position)) {
			NorbeRaLaunchFactory.LaunchSpeakerViewActivity(this,
					this,
					((SpeakerData)speakerDataList.get(GetSpeakerIndex(position))).GetId(),
					this);
		} else if (ExhibitorPos(position)) {
			NorbeRaLaunchFactory.LaunchExhibitorViewActivity(this,
					this,
					((OrgData)orgDataList.get(GetExhibitorIndex(position))).GetId(),
					this);
		} else if (MediaPos(position)) {
			// The media banner (offset 0) ignores clicks; CURRENTID is set only around the launch
			// and cleared right after.
			int mediaIndex = GetMediaIndex(position);
			if (mediaIndex != 0) {
				NorbeRaLaunchFactory.SetLaunchHashCodes("CURRENTID", uid);
				NorbeRaLaunchFactory.LaunchMediaItem(this, (MediaData)mediaDataList.get(mediaIndex - 1), this);
				NorbeRaLaunchFactory.ClearLaunchHashCodes();
			}
		} else if (SubSessionPos(position)) {
			int subSessionIndex = GetSubSessionIndex(position);
			// Offset 0 is the banner; for a child session offset 1 opens its parent.
			if (subSessionIndex != 0) {
				AgendaData subSession = (AgendaData)subSessionDataList.get(subSessionIndex - 1);
				NorbeRaLaunchFactory.LaunchSessionViewActivity(this, this,
						subSession.GetId(),
						this);
			}
		} else if (CommentPos(position)) {
			int commentIndex = GetCommentIndex(position);
			if (commentIndex != 0) {
				NorbeRaLaunchFactory.LaunchEPCommentingActivity(this,
						ApplicationData.GetUserProfile().GetMyId(),
						"agenda",
						uid);
			}
		}
	}
	
	private BaseAdapter listViewAdapter = null;
	@Override
	public BaseAdapter GetListViewAdapter() {
		if (listViewAdapter == null) {
			listViewAdapter = new CustomViewAdapter(this);
		}
		return listViewAdapter;
	}
	@Override
	public int NumDefinesListViewItems() {
		// Row count comes from the layout chain, so the counts must be loaded before the list asks
		// for it.
		return GetNumSessionCells();	
	}
	/**
	 * Toggles the like; the returned state follows the request (1 after adding, 0 after removing)
	 * even if the profile change failed, and the follow-up operation is launched only on success.
	 */
	public int OnHandoutButtonClickLike(int pressed, int orientation) {
		int newPressed = 0;
		boolean success;
		if (pressed == 0) {
			success = LikeAdd(uid);
			if (success) {
				NorbeRaLaunchFactory.LaunchLikeOperation(this,
						getBaseContext(),
						uid,
						this);
			}
			newPressed = 1;
		} else {
			success = LikeRemove(uid);
			if (success) {
				NorbeRaLaunchFactory.LaunchUnLikeOperation(this,
						getBaseContext(),
						uid,
						this);
			}
			newPressed = 0;
		}
		return newPressed;		
	}
	/**
	 * Toggles scheduling; unlike the like toggle, a failed change keeps the previous state. The
	 * schedule manager is run after either path, and the user-profile login screen follows when
	 * profiles are enabled.
	 */
	private int OnHandoutButtonClickSchedule(int pressed, int orientation) {
		int newPressed = 0;
		boolean success;
		Context context = this.getBaseContext();
		if (pressed == 0) {
			success = ScheduleSessionAdd(uid);
			if (success) {
				newPressed = 1;
			} else {
				if (ApplicationData.EP_DEBUG) {
					Log.i("SessionViewActivity", "Unable to schedule session: " + uid);
				}
				newPressed = 0;
			}
		} else {
			success = ScheduleSessionRemove(uid);
			if (success) {
				newPressed = 0;
			} else {
				if (ApplicationData.EP_DEBUG) {
					Log.i("SessionViewActivity", "Unable to un-schedule session: " + uid);
				}
				newPressed = 1;
			}
		}
		icsManager.Run();
		if (ApplicationData.GetDefine(context, "EP_USERPROFILE_ENABLED").equals("true")) {
			NorbeRaLaunchFactory.LaunchUserProfileLogin(this);
		}
		return newPressed;
	}
	/**
	 * Always returns 0, since comment is not a toggle. A user record with an empty name stops here
	 * with an alert instead of opening comments.
	 */
	private int OnHandoutButtonClickComment() {
		int newPressed = 0;
		UserProfile up = ApplicationData.GetUserProfile();
		UserData userData = new UserData();
		if (up.GetUserDataFromId(up.GetMyId(), userData)) {
			String myName = userData.GetName();
			if (myName == null || myName.equals("")) {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(EPLocal.GetString(41));
				alertDialog.setMessage("Unable to access comments, verify that your account has not been blocked.");
				alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				alertDialog.show();
				return newPressed;
			}
		}
		// IsLoggedIn is checked again after the login launch; commenting opens only if the user is
		// logged in at that point.
		if (!ApplicationData.GetUserProfile().IsLoggedIn()) {
			String launchText = "urn:norbera:all:webview:link:login_login.html";
			NorbeRaLaunchFactory.LaunchEPWebActivity(this, launchText, "");
		}
		if (ApplicationData.GetUserProfile().IsLoggedIn()) {
			NorbeRaLaunchFactory.LaunchEPCommentingActivity(this,
					ApplicationData.GetUserProfile().GetMyId(),
					"agenda",
					uid);				
		}
		return newPressed;
	}
	
	@Override
	public void OnButtonPress(String tag) {
		// The location row's button opens the map only when the location is non-empty and was
		// found in the maps table.
		if (tag.equals("loc")) {
			if (!loc.equals("")) {
				if (foundMapLocation) {
					NorbeRaLaunchFactory.LaunchMapActivity(this, this.getBaseContext(), loc, this);
				}
			}		
		}
	}
	@Override
	public int OnHandoutButtonClick(String tag, int pressed, int orientation) {
		if (tag.equals("notes")) {
	        NorbeRaActivity.DidYouKnow(this, "LaunchNote", 
	    		EPLocal.GetString(30));

	        NorbeRaLaunchFactory.LaunchNotesActivity(this,
	        		this.getBaseContext(), 
	        		"agenda",
	        		"note",
	        		uid,
	        		this);
		} else if (tag.equals("slides")) {
	        NorbeRaLaunchFactory.LaunchMediaItem(this,
					xpubMediaData,
					this);
		} else if (tag.equals("mic")) {
	        NorbeRaLaunchFactory.LaunchMediaItem(this,
					buyMediaData,
					this);  
		} else if (tag.equals("share")) {
			String urn ="urn:norbera:all:";
			urn += "share:session:";
			// uid is set from the loaded session record before it is put into the share URN.
			uid = agendaData.GetId();
			urn += uid;
			NorbeRaLaunchFactory.LaunchURN(this, urn, null);
		} else if (tag.equals("schedule")) {
			return OnHandoutButtonClickSchedule(pressed, orientation);
		} else if (tag.equals("like")) {
			return OnHandoutButtonClickLike(pressed, orientation);
		} else if (tag.equals("map")) {
	        NorbeRaLaunchFactory.LaunchMapActivity(this,
	        		this.getBaseContext(), 
	        		loc,
	        		this);
		} else if (tag.equals("nearme")) {
			NorbeRaLaunchFactory.LaunchSessionsNearMeActivity(this, this.getBaseContext(),
					agendaData.GetDate(),
					agendaData.GetStart(),
					agendaData.GetStop(),
					loc);
		} else if (tag.equals("comment")) {
			return OnHandoutButtonClickComment();
		} else {
			if (ApplicationData.EP_DEBUG) {
				Log.i("SessionViewActivity", "No handout button found");
			}
		}
		return 0;
	}
	/**
	 * The static helpers keep per-session state as user-profile items under "agenda" with kind
	 * "note", "like" or "schedule", keyed by session id.
	 */
	public static boolean NoteAdd(String id) {
		return ApplicationData.GetUserProfile().Add("agenda", "note", id, "0", "store", id);
	}
	public static boolean NoteRemove(String id) {
		return ApplicationData.GetUserProfile().Remove("agenda", "note", id);
	}
	public static String NoteGet(String id) {
		String val = "";
		UserProfileItem up = ApplicationData.GetUserProfile().GetItem("agenda", "note", id);
		if (up != null) {
			val = up.GetVal();
		}
		return val;
	}	
	public static boolean LikeAdd(String id) {
		return ApplicationData.GetUserProfile().Add("agenda", "like", id, "0", "store", "true");
	}
	public static boolean LikeRemove(String id) {
		return ApplicationData.GetUserProfile().Remove("agenda", "like", id);
	}
	public static boolean LikeExists(String id) {
		return ApplicationData.GetUserProfile().ItemExists("agenda", "like", id);
	}
	public static boolean NewComment(String id) {
		return ApplicationData.GetUserProfile().ItemExistsWithPerm("nfrom", "comment", id);
	}	
	public static boolean ScheduleSessionAdd(String id) {
		return ApplicationData.GetUserProfile().Add("agenda", "schedule", id, "0", "store", id);
	}
	public static boolean ScheduleSessionRemove(String id) {
		return ApplicationData.GetUserProfile().Remove("agenda", "schedule", id);
	}
	public static boolean ScheduleSessionExists(String id) {
		return ApplicationData.GetUserProfile().ItemExists("agenda", "schedule", id);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check covers the case where BeforeActivityCreated has not yet obtained the
		// schedule manager.
		if (this.icsManager != null) {
			this.icsManager.onCreate();
		}
	}
	@Override
	public void AdDataUpdate(Context context) {
		if (!adUpdated) {
			adUpdated = true;
			GetListViewAdapter().notifyDataSetChanged();
			AdXml adXml = AdData.GetAdXml(context, adData);
			if (adXml != null) {
				int size = adXml.GetNumSubItems(0);
				// Each ad image not yet in the image library is added and downloaded; images
				// already known are left alone.
				for (int idx = 0; idx < size; idx ++) {
					String img = adXml.GetElement(0, idx).GetSubElement("Img").GetAttribute("s");
					DownloadLibrary imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
					DownloadLibraryItem image = imageLibrary.GetItem(img);
					if (image == null) {
						if (imageLibrary.AddItem(img)) {
							image = imageLibrary.GetItem(img);
							image.Download();
						}
					}
				}
			}
		}
	}
	@Override
	public void AdDataUpdateFailed() {
	}
	@Override
	public void OnDefinesSpeakerViewUpdate(String url) {
		boolean bFound = false;
		for (int idx = 0; idx < speakerDataList.size(); idx ++) {
			if (url.equals(((SpeakerData)speakerDataList.get(idx)).GetImage())) {
				bFound = true;
			}
		}
		if (bFound) {
			GetListViewAdapter().notifyDataSetChanged();
		}
	}
	@Override
	public void OnDefinesSpeakerViewUpdateFailed(String url) {
	}
	@Override
	public void OnDefinesSpeakerImageClick() {
	}
	@Override
	public void OnDefinesImageViewUpdate(String url) {
		GetListViewAdapter().notifyDataSetChanged();
	}
	@Override
	public void OnDefinesImageViewUpdateFailed(String url) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DownloadLibrary imageLibrary = ApplicationData.Get(this).GetImageLibrary(this);
		imageLibrary.UnRegister(this);
	}
	
	private boolean foundXpub = false;
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume counts as a view of this session.
		UserProfile up = ApplicationData.GetUserProfile();
		UserProfileHelper.IncrementViewed(up, "priv", "agenda", uid);
		DownloadLibrary imageLibrary = ApplicationData.Get(this).GetImageLibrary(this);
		imageLibrary.Register(this);
		// Sub-sessions and comments are reloaded on resume so changes made in screens opened from
		// here show up, and the adapter is notified after the counts change.
		LoadSubSessionData();
		String table = "agenda";
		numComments = FetchComments(table);
		GetListViewAdapter().notifyDataSetChanged();
		if (ApplicationData.Get(this).EP_ENABLE_SESSION_FILTERING) {
			String s = AgendaTable.GetSelectorValue("metaid1");
			String s2 = AgendaTable.GetSelectorValue("metaid2");
			// The plain filter icon is shown only when both metaid selectors are empty; any set
			// value shows the active-filter icon.
			if ((s.equals("")) && s2.equals("")) {
				if (resultsHeaderView != null) {
					resultsHeaderView.SetImg(this,
							"menuab_filter_xml",
							DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
				}
			} else {
				if (resultsHeaderView != null) {
					resultsHeaderView.SetImg(this,
							"menuab_filteron_xml",
							DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
				}
			}
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (ApplicationData.Get(this).EP_ENABLE_SESSION_FILTERING) {
			String s = AgendaTable.GetSelectorValue("metaid1");
			String s2 = AgendaTable.GetSelectorValue("metaid2");
			if ((s.equals("")) && s2.equals("")) {
				if (resultsHeaderView != null) {
					resultsHeaderView.SetImg(this,
							"menuab_filter_xml",
							DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
				}
			} else {
				if (resultsHeaderView != null) {
					resultsHeaderView.SetImg(this,
							"menuab_filteron_xml",
							DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
				}
			}
		}
	}

	@Override
	public void DownloadLibraryUpdate(String name) {
		boolean bFound = false;
		for (int idx = 0; idx < speakerDataList.size(); idx ++) {
			if (name.equals(((SpeakerData)speakerDataList.get(idx)).GetImage())) {
				bFound = true;
			}
		}
		for (int idx = 0; idx < orgDataList.size(); idx ++) {
			if (name.equals(((OrgData)orgDataList.get(idx)).GetImage())) {
				bFound = true;
			}
		}
		if (bFound) {
			GetListViewAdapter().notifyDataSetChanged();
		}
	}
	@Override
	public void DownloadLibraryUpdatePercent(String name, int val) {
	}
	@Override
	public void DownloadLibraryUpdateFailed(String name, boolean bNoSpace) {
	}
	@Override
	public void DownloadLibraryAuthenticationError(String name) {
	}
	@Override
	public void IcsManagerUpdated(boolean bResult) {
		if (bResult) {
			GetListViewAdapter().notifyDataSetChanged();
		}
	}
	/**
	 * Tapping the comment item opens commenting for this session as the current user.
	 */
	public void OnDefinesMessageItemClick() {
		NorbeRaLaunchFactory.LaunchEPCommentingActivity(this,
				ApplicationData.GetUserProfile().GetMyId(),
				"agenda",
				uid);		
	}
}
