/*
 * Holds the app's shared state in static fields behind a lazily created singleton, and is the
 * place other screens call for configuration, parsed data, database tables, feeds, download
 * libraries, stored credentials and file paths. Configuration comes from a defines XML. That XML
 * is read through the primary manifest download, or from a bundled fallback, and cached into a
 * name-value map the first time a define is looked up. The constructor turns those defines into
 * public flags, colors and date formats. Parsed documents, tables, feeds and libraries are each
 * built on first request and cached. Most of them need GetManifestDownload to have set the static
 * manifest first. After an event download, DownloadManifestContent queues image URLs and a Handler
 * re-checks every two seconds until the image libraries report their items local or the retries
 * run out.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import javax.crypto.spec.SecretKeySpec;

/**
 * Mixes static state, reachable without an instance, with per-instance fields such as the journal
 * library, the read-write database and the auth list. Those instance fields are shared only
 * because callers reach the object through Get, which keeps and returns the first instance it
 * creates.
 */
public class ApplicationData {
	/**
	 * Identifiers used as key prefixes for stored credentials. GetUsername, GetPassword and their
	 * setters append ":user" or ":pass" to one of these to form the shared-preferences key.
	 */
	public static final String APP_AUTHENTICATED_IDENTIFIER = "urn:norbera:udent:app_auth";
	public static final String APP_EVENT_CODE_IDENTIFIER = "urn:norbera:udent:eventcode";
	public static final String APP_USERNAME_PASSWORD_IDENTIFIER = "urn:norbera:udent:app";
	public static final String ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER = "urn:norbera:udent:oso";
	public static final String ICS_USERNAME_PASSWORD_IDENTIFIER = "urn:norbera:udent:ics";
	public static final String PDF_USERNAME_PASSWORD_IDENTIFIER = "urn:norbera:udent:pdf";
	public static final String USERPROFILE_USERNAME_PASSWORD_IDENTIFIER = "urn:norbera:udent:userprofile";
	public static final String TWITTER_USERNAME_PASSWORD_IDENTIFIER = "urn:norbera:udent:twitter";
	public static final String XPUB_USERNAME_PASSWORD_IDENTIFIER = "urn:norbera:udent:xpub";

	public static final int EVENT_PILOT_MAJOR_VERSION = 7;
	public static final int EVENT_PILOT_MINOR_VERSION = 0;
	public static final int EVENT_PILOT_BUILD_VERSION = 0;
	/**
	 * Packs a version into one int as major times 1000 plus minor. For example, 7 and 0 give 7000,
	 * which matches EVENT_PILOT_MAJOR_MINOR_VERSION. A minor value of 1000 or more would run into
	 * the next major's range.
	 */
	public static int GetMajorMinorVersion(int major, int minor){
		return major*1000 + minor;
	}
	public static final int EVENT_PILOT_MAJOR_MINOR_VERSION = 7000;
	public static final String EVENT_PILOT_VERSION = "7.0.4";
	
	/**
	 * Gates most debug logging in this class. The constructor sets it to true when the
	 * WARNING_MESSAGES_ENABLED define is "true", and nothing in this class sets it back to false.
	 */
	public static boolean EP_DEBUG = false;

	/**
	 * The static download and handler code reads this context and casts it to Activity or
	 * NorbeRaActivity. So SetApplicationContext must have been given such an activity before those
	 * paths run.
	 */
	private static Context appContext = null;            // Global application context.
	private static Context curContext = null;
	/**
	 * The single instance that Get hands out.
	 */
	private static ApplicationData appData = null;
	/**
	 * The restart manifest is rebuilt on every RestartManifestDownload. The primary manifest is
	 * created once by GetManifestDownload and is the source for every Get*Xml lookup. The event
	 * manifest is replaced for each project picked in GetManifestForEventDownload.
	 */
	private static ManifestDownload restartManifest = null;
	private static ManifestDownload manifest = null;
	private static ManifestDownload manifestForEventDownload = null;
	/**
	 * Filled at the end of Run with the primary manifest's version.
	 */
	public static String startupManifestVersion = "";
	private static boolean warningMessagesEnabled = false;
	public static boolean exitApplication = false;
	public static boolean bExceptionDialogShown = false;
	/**
	 * Filled once by GetNumNowFeeds and GetNumSearchFeeds, then indexed by GetNowFeed and
	 * GetSearchFeed. Both lists are assigned in the constructor, so the static feed getters need
	 * Get to have run first or they dereference null.
	 */
	private static List<NowFeedInterface> nowFeedList = null;
	private static List<NowFeedInterface> searchFeedList = null;
	/**
	 * Feed singletons. Each getter below creates its feed once and keeps it for later calls.
	 */
	private static EmailFeed emailFeed = null;
	private static MoreFeed moreFeed = null;
	private static AlertFeed alertFeed = null;
	private static MessagesFeed messagesFeed = null;
	private static ScheduleFeed scheduleFeed = null;
	private static SessionFeed sessionTimeFeed = null;
	private static SessionFeed sessionSearchFeed = null;
	private static SpeakerSearchFeed speakerSearchFeed = null;
	private static ExhibitorSearchFeed exhibitorSearchFeed = null;
	private static MediaSearchFeed mediaSearchFeed = null;
	private static MediaSearchFeed mediaextSearchFeed = null;
	private static TwitterFeed twitterFeed = null;
	/**
	 * Parsed manifest documents, each cached by its Get*Xml method after the first successful
	 * lookup from the manifest.
	 */
	private static AgendaXml agendaXml = null;
	private static CategoriesXml categoriesXml = null;
	private static MediaXml mediaXml = null;
	private static SpeakersXml speakersXml = null;
	private static MembersXml membersXml = null;
	private static DefinesXml definesXml = null;
	private static LayoutXml layoutXml = null;
	private static ActivityXml activityXml = null;
	private static ExhibitorsXml exhibitorsXml = null;
	private static ExhCategoriesXml exhCategoriesXml = null;
	private static MapsXml mapsXml = null;
	private static TimeBlockXml timeBlockXml = null;
	private static ImagesXml imagesXml = null;
	/**
	 * The event database taken from the manifest's "course" item, and the tables GetTable builds
	 * on top of it.
	 */
	private static NorbeRaDatabase epDatabase = null;
	private static UserProfile userProfile = null;
	private static AgendaTable agendaTable = null;
	private static SpeakerTable speakerTable = null;
	private static MembersTable membersTable = null;
	private static ExhibitorsTable exhibitorsTable = null;
	private static MapsTable mapsTable = null;
	private static MapFilesTable mapFilesTable = null;
	private static MediaExtTable readWriteMediaTable = null;
	private static MediaTable mediaTable = null;
	private static MediaTable customTable = null;
	private static OrgTable orgTable = null;
	private static NotesXml notesXml = null;
	private static ContactsXml contactsXml = null;
	private static ApplicationDataHelper helper = null;
	private static String packageName = "";
	/**
	 * PNG entries that the manifest does not provide, created and remembered by GetPng.
	 */
	private static ArrayList<PngFile> pngList= null;
	/**
	 * Four kinds of download library, each kept twice. The plain field serves the current event,
	 * reached with an empty confid. The confid* field serves an explicitly named event.
	 * CloseEventLibraries only closes and drops the confid* set.
	 */
	private static DownloadLibrary imageLibrary = null;
	private static DownloadLibrary downloadLibrary = null;
	private static DownloadLibrary eventStaticImageLibrary = null;
	private static DownloadLibrary eventImageLibrary = null;
	private static DownloadLibrary confidImageLibrary = null;
	private static DownloadLibrary confidDownloadLibrary = null;
	private static DownloadLibrary confidEventStaticImageLibrary = null;
	private static DownloadLibrary confidEventImageLibrary = null;
	/**
	 * Static copy of the instance's BANNER_COLOR, taken at the end of the constructor and returned
	 * by GetBannerColor.
	 */
	private static int banner_color = 0;
	/**
	 * Base directory for event files. The constructor sets it, and GetLocalPath(Context,String)
	 * fills it when it is still empty and a confid is known.
	 */
	private static String localPath = "";       // Init base path for local files
	private static String manifestUrl = "";
    /**
     * Cached current event id. GetCurrentConfid refreshes it from preferences only when given a
     * context; with null it returns whatever was last cached.
     */
    private static String confid = "";
    /**
     * Filled from the defines XML by the first GetDefine that finds it empty. It is only reloaded
     * while empty, so once filled it keeps those values for the life of the process.
     */
    private static Map<String, String> defineMap = new  HashMap<String, String>();
    /**
     * Maps an image file name to its URL. GetImagesXml and GetCategoriesXml fill it, and
     * GetEventStaticImagePath and GetEventImagePath read it.
     */
    private static Map<String, String> imageMap = new  HashMap<String, String>();
	public static boolean bManifestUpdateNotified = false;
	/**
	 * State passed from DownloadManifestContent to allLocalFilesHandler: which event's libraries
	 * to check, who receives the percentage, and how many two-second retries have been used.
	 */
	private static String eventConfid = "";
	private static ManifestDownloadHandler auxManifestDownloadHandler = null;
	private static int attempts = 0;
	private DownloadLibrary library = null;
	/**
	 * Compares by object identity, not equals. It returns false without adding when the same
	 * handler object is already listed, and true after adding it.
	 */
	boolean RegisterManifestHandler(ManifestDownloadHandler handler){
		boolean bFound = false;
		for (int idx = 0; idx < manifestHandlerList.size(); idx++) {
			if (manifestHandlerList.get(idx) == handler) {
				return false;
			}
		}
		if (!bFound) {
			manifestHandlerList.add(handler);
		}
		return true;
	}
	/**
	 * Removes the first entry that is the same object and reports whether one was found. Register
	 * keeps duplicates out, so there is at most one such entry.
	 */
	boolean UnRegisterManifestHandler(ManifestDownloadHandler handler){
		for (int idx = 0; idx < manifestHandlerList.size(); idx++) {
			if (manifestHandlerList.get(idx) == handler) {
				manifestHandlerList.remove(idx);
				return true;
			}
		}
		return false;
	}
	public static final String EP_CLOSE_UPDATE_INTENT = "ativ.software.custom.intent.action.CLOSE_UPDATE";
	/**
	 * Broadcast by the positive button of the ExitApp dialog through the application context.
	 */
	public static final String EP_MANIFEST_UPDATE_INTENT = "ativ.software.custom.intent.action.MANIFEST_UPDATE";

	/**
	 * Per-instance resources, each built once by its getter. epAuthList gains entries every time
	 * GetJournalLibrary or a GetLibrary overload builds its library, so it can hold entries from
	 * several of them.
	 */
	private DownloadLibrary journalLibrary = null;
	private JournalManager journalManager = null;
	private NorbeRaDatabase readwrite_database = null;
	private ArrayList<EPAuth> epAuthList = new ArrayList<EPAuth>();
	/**
	 * GetDomain reads this only while curDomain is still empty, so SetUsePrimaryDomain only
	 * matters before the first GetDomain call.
	 */
	private boolean bUsePrimaryDomain = true;
	private String curDomain = "";
	private boolean timeServerOn = false;
	private String timeServerUrl = "";


	/**
	 * The constructor overwrites these initial values from defines. Most of the boolean flags
	 * become true only when their define is exactly "true", because GetDefine gives an empty
	 * string for a missing name.
	 */
	public boolean EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE = false;
	public boolean EP_HIDE_ALL_LIKE_HANDOUTS = false;
	public boolean EP_SHOW_SCHEDULE_EMPTY_ON_NOW = true;
	public boolean EP_HIDE_MORE_FEED_ON_NOW = false;
	public boolean EP_HIDE_TWEET_FEED_ON_NOW = false;
	public boolean EP_HIDE_ALL_TWITTER = false;
	public boolean EP_HIDE_NEAR_ME = true;
	public boolean EP_HIDE_SCHEDULE_BUTTON = false;
	public boolean EP_HIDE_NOW_BANNERS = false;
	/**
	 * Both colors start as gray and are replaced only when the matching define parses as a color.
	 */
	public int BANNER_COLOR = Color.GRAY;
	public int SECONDARY_COLOR = Color.GRAY;
	public String EP_FOREGROUND_COLOR = "#000000";
	public String EP_BACKGROUND_COLOR = "#FFFFFF";
	public boolean EP_ENABLE_SESSION_FILTERING = false;
	public boolean EP_ENABLE_SPEAKERS_FILTERING = false;
	public boolean EP_ENABLE_EXHIBITORS_FILTERING = false;
	public boolean EP_ENABLE_MEMBERS_FILTERING = false;
	public boolean EP_ENABLE_MEDIA_FILTERING = false;
	/**
	 * Filter specifications made of three parts separated by '|'. When the define is missing or
	 * empty, the constructor substitutes a default that names the matching entity, such as
	 * speakers or media.
	 */
	public String EP_SESSION_FILTER_URN = "urn:norbera:all:selections:agenda:Subject|metaid1|icon_url";
	public String EP_SPEAKERS_FILTER_URN = "urn:norbera:all:selections:agenda:Subject|metaid1|icon_url";
	public String EP_EXHIBITORS_FILTER_URN = "urn:norbera:all:selections:agenda:Subject|metaid1|icon_url";
	public String EP_MEMBERS_FILTER_URN = "urn:norbera:all:selections:agenda:Subject|metaid1|icon_url";
	public String EP_MEDIA_FILTER_URN = "urn:norbera:all:selections:agenda:Subject|metaid1|icon_url";
	public String EP_APP_PASSWORD_TOKEN_URL = "";
	public String EP_SUBSESSION_TITLE = "SubSession";
	public boolean EP_APP_TESTMODE = false;
	public boolean EP_HIDE_DID_YOU_KNOW = false;
	public boolean EP_ENABLE_DOWNLOADABLE_APP = false;
    public boolean EP_ENABLE_PERSONALIZED_SCHEDULE = false;
	/**
	 * Caches filled by GetPrimaryConfid and GetPrimaryOrg. An empty value means the bundled asset
	 * has not yet yielded one, so the asset is parsed again on the next call.
	 */
	public String primaryConfid = "";
	public String primaryOrg = "";

	/**
	 * Defaults used only when the constructor finds no define. The long format keeps its word
	 * placeholders unless the define is present.
	 */
	private String dateFormat = "MM/dd/yyyy";
	private String longDateFormat = "day, month num";
	private String timeFormat = "HH:mmtt";

	/**
	 * Reads each setting through GetDefine, which on first use loads the defines XML and may
	 * create the primary ManifestDownload. LONG_DATE_FORMAT uses word placeholders that are
	 * rewritten to pattern letters; for example, "day, month num" becomes "day, MM num", then "dd,
	 * MM num", then "dd, MM yyyy". TIME_FORMAT's "tt" becomes the am/pm letters "aa", so "HH:mmtt"
	 * turns into "HH:mmaa".
	 */
	public ApplicationData(Context context) {
		// Assigns the static feed lists, so constructing a second instance would discard feeds
		// already collected.
		nowFeedList = new ArrayList<NowFeedInterface>();
		searchFeedList = new ArrayList<NowFeedInterface>();
		// Points localPath at the current event's external directory with a trailing slash, in the
		// form <storage>/Android/data/<package>/files/<confid>/. If the cached confid is still
		// empty, the path ends in "files//".
		localPath = GetLocalPath(context, "");

		String tmp = GetDefine(context, "DATE_FORMAT");
		if (tmp != null) {
			dateFormat = tmp;
		}
		tmp = GetDefine(context, "LONG_DATE_FORMAT");
		if (tmp != null) {
			longDateFormat = tmp;
			longDateFormat = longDateFormat.replace("month", "MM");
			longDateFormat = longDateFormat.replace("day", "dd");
			longDateFormat = longDateFormat.replace("num", "yyyy");
		}
		tmp = GetDefine(context, "TIME_FORMAT");
		if (tmp != null) {
			timeFormat = tmp;
			timeFormat = timeFormat.replace("tt", "aa");
		}
		// Turns on both debug logging and the warning toasts shown by the bitmap and resource
		// helpers.
		tmp = GetDefine(context, "WARNING_MESSAGES_ENABLED");
		if (tmp != null && tmp.equals("true")) {
			EP_DEBUG = true;
			warningMessagesEnabled = true;
		}

		EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE = GetDefine(context, "EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE").equals("true");
		EP_HIDE_ALL_LIKE_HANDOUTS = GetDefine(context, "EP_HIDE_ALL_LIKE_HANDOUTS").equals("true");
		EP_SHOW_SCHEDULE_EMPTY_ON_NOW = GetDefine(context, "EP_SHOW_SCHEDULE_EMPTY_ON_NOW").equals("true");
		EP_HIDE_MORE_FEED_ON_NOW = GetDefine(context, "EP_HIDE_MORE_FEED_ON_NOW").equals("true");
		EP_HIDE_TWEET_FEED_ON_NOW = GetDefine(context, "EP_HIDE_TWEET_FEED_ON_NOW").equals("true");
		EP_HIDE_ALL_TWITTER = GetDefine(context, "EP_HIDE_ALL_TWITTER").equals("true");
		EP_HIDE_NEAR_ME = GetDefine(context, "EP_HIDE_NEAR_ME").equals("true");
		EP_HIDE_SCHEDULE_BUTTON = GetDefine(context, "EP_HIDE_SCHEDULE_BUTTON").equals("true");
		EP_HIDE_NOW_BANNERS = GetDefine(context, "EP_HIDE_NOW_BANNERS").equals("true");
		EP_ENABLE_SESSION_FILTERING = GetDefine(context, "EP_ENABLE_SESSION_FILTERING").equals("true");
		EP_ENABLE_SPEAKERS_FILTERING = GetDefine(context, "EP_ENABLE_SPEAKERS_FILTERING").equals("true");
		EP_ENABLE_EXHIBITORS_FILTERING = GetDefine(context, "EP_ENABLE_EXHIBITORS_FILTERING").equals("true");
		EP_ENABLE_MEMBERS_FILTERING = GetDefine(context, "EP_ENABLE_MEMBERS_FILTERING").equals("true");
		EP_ENABLE_MEDIA_FILTERING = GetDefine(context, "EP_ENABLE_MEDIA_FILTERING").equals("true");
		EP_APP_TESTMODE = GetDefine(context, "EP_APP_TESTMODE").equals("true");
		EP_HIDE_DID_YOU_KNOW = !GetDefine(context, "EP_HIDE_DID_YOU_KNOW").equals("true");
		EP_ENABLE_DOWNLOADABLE_APP = GetDefine(context, "EP_ENABLE_DOWNLOADABLE_APP").equals("true");
		EP_ENABLE_PERSONALIZED_SCHEDULE = GetDefine(context, "EP_ENABLE_PERSONALIZED_SCHEDULE").equals("true");

		// For the token URL and subsession title, a missing or empty define falls back to a fixed
		// default. For the five filter specifications it also logs an error.
		String val = GetDefine(context, "EP_APP_PASSWORD_TOKEN_URL");
		if (val != null && !val.equals("")) {
			EP_APP_PASSWORD_TOKEN_URL = val;
		} else {
			EP_APP_PASSWORD_TOKEN_URL = "http://stage.admin-host.example/secure/token.txt";
		}
		val = GetDefine(context, "EP_SUBSESSION_TITLE");
		if (val != null && !val.equals("")) {
			EP_SUBSESSION_TITLE = val;
		} else {
			EP_SUBSESSION_TITLE = "SubSession";
		}
		val = GetDefine(context, "EP_SESSION_FILTER_URN");
		if (val != null && !val.equals("")) {
			EP_SESSION_FILTER_URN = val;
		} else {
			Log.e("ApplicationData", "Unable to retrieve: EP_SESSION_FILTER_URN");
			EP_SESSION_FILTER_URN = "urn:norbera:all:selections:agenda:Subject|metaid1|icon_url";
		}
		val = GetDefine(context, "EP_SPEAKERS_FILTER_URN");
		if (val != null && !val.equals("")) {
			EP_SPEAKERS_FILTER_URN = val;
		} else {
			Log.e("ApplicationData", "Unable to retrieve: EP_SPEAKERS_FILTER_URN");
			EP_SPEAKERS_FILTER_URN = "urn:norbera:all:selections:speakers:Subject|metaid1|icon_url";
		}
		val = GetDefine(context, "EP_EXHIBITORS_FILTER_URN");
		if (val != null && !val.equals("")) {
			EP_EXHIBITORS_FILTER_URN = val;
		} else {
			Log.e("ApplicationData", "Unable to retrieve: EP_EXHIBITORS_FILTER_URN");
			EP_EXHIBITORS_FILTER_URN = "urn:norbera:all:selections:exhibitors:Subject|metaid1|icon_url";
		}
		val = GetDefine(context, "EP_MEMBERS_FILTER_URN");
		if (val != null && !val.equals("")) {
			EP_MEMBERS_FILTER_URN = val;
		} else {
			Log.e("ApplicationData", "Unable to retrieve: EP_MEMBERS_FILTER_URN");
			EP_MEMBERS_FILTER_URN = "urn:norbera:all:selections:members:Subject|metaid1|icon_url";
		}
		val = GetDefine(context, "EP_MEDIA_FILTER_URN");
		if (val != null && !val.equals("")) {
			EP_MEDIA_FILTER_URN = val;
		} else {
			Log.e("ApplicationData", "Unable to retrieve: EP_MEDIA_FILTER_URN");
			EP_MEDIA_FILTER_URN = "urn:norbera:all:selections:media:Subject|metaid1|icon_url";
		}
		// A foreground or background color is accepted only when it starts with '#'. Otherwise the
		// field keeps its initial value and an error is logged.
		val = GetDefine(context, "EP_FOREGROUND_COLOR");
		if (val != null && !val.equals("") && val.startsWith("#")) {
			EP_FOREGROUND_COLOR = val;
		} else {
			Log.e("ApplicationData", "Unable to retrieve: EP_FOREGROUND_COLOR");
		}
		val = GetDefine(context, "EP_BACKGROUND_COLOR");
		if (val != null && !val.equals("") && val.startsWith("#")) {
			EP_BACKGROUND_COLOR = val;
		} else {
			Log.e("ApplicationData", "Unable to retrieve: EP_BACKGROUND_COLOR");
		}
		// Requires at least six characters. A six-character value without '#' gets one prepended,
		// so "336699" becomes "#336699". If Color.parseColor rejects the text, it throws
		// IllegalArgumentException and the color is reset to gray.
		val = GetDefine(context, "BANNER_COLOR");
		if (val != null && !val.equals("") && val.length() >= 6) {
			if (!val.startsWith("#") && val.length() == 6) {
				val = "#" + val;
			}
			try {
				BANNER_COLOR = Color.parseColor(val);
			} catch (IllegalArgumentException e) {
				Log.e("ApplicationData", "IllegalArgumentException: " + e.getLocalizedMessage());
				BANNER_COLOR = Color.GRAY;
			}
		} else {
			Log.e("ApplicationData", "Unable to retrieve: BANNER_COLOR");
		}
		// Copied after parsing so that static code can read the banner color through
		// GetBannerColor without an instance field.
		banner_color = BANNER_COLOR;
		val = GetDefine(context, "SECONDARY_COLOR");
		if (val != null && !val.equals("") && val.length() >= 6) {
			if (!val.startsWith("#") && val.length() == 6) {
				val = "#" + val;
			}
			try {
				SECONDARY_COLOR = Color.parseColor(val);
			} catch (IllegalArgumentException e) {
				Log.e("ApplicationData", "IllegalArgumentException: " + e.getLocalizedMessage());
				// A secondary color that fails to parse falls back to dark gray, not to the gray
				// it started with.
				SECONDARY_COLOR = Color.DKGRAY;
			}
		} else {
			Log.e("ApplicationData", "Unable to retrieve: SECONDARYff_COLOR");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
	}

	/**
	 * Chooses between the ROOT_DOMAIN and BACKUP_DOMAIN defines, but only before GetDomain has
	 * cached a domain. Nothing here clears curDomain.
	 */
	public void SetUsePrimaryDomain(boolean val){
		bUsePrimaryDomain = val;
	}

	public String TimeServerUrl(){
		return timeServerUrl;
	}

	public boolean TimeServerOn(){
		return timeServerOn;
	}

	/**
	 * Looks up the domain once and caches it. Callers append paths such as "doc/clients/" directly
	 * to the result, so the define needs its own trailing slash.
	 */
	public String GetDomain(Context context){
		if (curDomain.equals(""))
		{
			if (bUsePrimaryDomain) {
				curDomain = GetDefine(context, "ROOT_DOMAIN");
			} else {
				curDomain = GetDefine(context, "BACKUP_DOMAIN");
			}
		}
		return curDomain;
	}


	public int GetBannerColor(){
		return banner_color;
	}

	
	public boolean GetWarningMessagesEnabled(){
		return warningMessagesEnabled;
	}
	public String GetDateFormat(){
		return dateFormat;
	}
	public String GetLongDateFormat(){
		return longDateFormat;
	}
	public String GetTimeFormat(){
		return timeFormat;
	}

	/**
	 * Creates the instance on the first call and ignores the context on later calls. Because the
	 * constructor reads defines, this first call can load the defines XML and create the primary
	 * manifest download.
	 */
	public static ApplicationData Get(Context context) {
		if( appData == null ) {
			appData = new ApplicationData(context);
		}
		return appData;
	}


	/**
	 * Builds the now-feed list only when it is empty, in the order GetNowFeed indexes it. The More
	 * and Twitter feeds depend on flags, so the list holds 5 feeds with both hidden and up to 7
	 * otherwise. A feed that already exists keeps the handler it was first created with, and flag
	 * changes after the first build are not reflected.
	 */
	public int GetNumNowFeeds(Activity activity, NowFeedHandler handler) {
		if (nowFeedList.size() == 0) {
			if (!ApplicationData.Get(activity).EP_HIDE_MORE_FEED_ON_NOW) {
				nowFeedList.add(GetMoreFeed(activity, handler));
			}
			nowFeedList.add(GetMessagesFeed(activity, handler));
			nowFeedList.add(GetEmailNotesFeed(activity, handler));
			nowFeedList.add(GetScheduleFeed(activity, handler));
			nowFeedList.add(GetAlertFeed(activity, null, handler));
			nowFeedList.add(GetSessionTimeFeed(activity, handler));
			if (!ApplicationData.Get(activity).EP_HIDE_TWEET_FEED_ON_NOW &&
				!ApplicationData.Get(activity).EP_HIDE_ALL_TWITTER) {
				nowFeedList.add(GetTwitterFeed(activity, handler));
			}
		}

		return nowFeedList.size();
	}

	/**
	 * Builds the five search feeds once, in the order session, speaker, exhibitor, media,
	 * media-ext. They are created with a null handler if they did not already exist.
	 */
	public int GetNumSearchFeeds(Activity activity) {
		if (searchFeedList.size() == 0) {
			searchFeedList.add(GetSessionSearchFeed(activity, null));
			searchFeedList.add(GetSpeakerSearchFeed(activity, null));
			searchFeedList.add(GetExhibitorSearchFeed(activity, null));
			searchFeedList.add(GetMediaSearchFeed(activity, null));
			searchFeedList.add(GetMediaExtSearchFeed(activity, null));
		}

		return searchFeedList.size();
	}
	
	/**
	 * Creates the Images.lib library for the current event, with an empty confid, and initializes
	 * it on the first call.
	 */
	public DownloadLibrary GetImageLibrary(Context context){
		if (imageLibrary == null) {
			imageLibrary = new DefaultDownloadLibrary(context, "Images.lib", "");
			imageLibrary.init(context);
		}
		return imageLibrary;
	}

	/**
	 * An empty confid returns the shared library. Any other confid returns the confid library,
	 * which is created for the first confid seen and then reused for any later confid until
	 * CloseEventLibraries drops it.
	 */
	public DownloadLibrary GetImageLibrary(Context context, String confid){
		if (confid.equals("")) {
			if (imageLibrary == null) {
				imageLibrary = new DefaultDownloadLibrary(context, "Images.lib", "");
				imageLibrary.init(context);
			}
			return imageLibrary;
		} else {
			if (confidImageLibrary == null) {
				confidImageLibrary = new DefaultDownloadLibrary(context, "Images.lib", confid);
				confidImageLibrary.init(context);
			}
			return confidImageLibrary;
		}
	}
	
	/**
	 * Before the library is first created, an older DownloadLibrary.lib in the current event's
	 * directory is renamed to Downloads.lib when RenameLibrary reports success. The null argument
	 * reads the cached confid without touching preferences, while the library itself is created
	 * with an empty confid.
	 */
	public DownloadLibrary GetDownloadLibrary(Context context){
		if( downloadLibrary == null ) {
			String path1 = DownloadLibrary.GetExternalPath("DownloadLibrary.lib", ApplicationData.GetCurrentConfid(null));
			String path2 = DownloadLibrary.GetExternalPath("Downloads.lib", ApplicationData.GetCurrentConfid(null));
			if (DownloadLibrary.RenameLibrary(path1, path2)) {
				Log.i("ApplicationData", "Renamed library " + path1 + " to " + path2);
			}
			downloadLibrary = new DefaultDownloadLibrary(context, "Downloads.lib", "");
			downloadLibrary.init(context);
		}
		return downloadLibrary;
	}

	/**
	 * With an empty confid, the confid is read fresh from preferences and used both for the rename
	 * and for the library. With any other confid, the separate confid library is built the same
	 * way and then reused regardless of later confid values.
	 */
	public DownloadLibrary GetDownloadLibrary(Context context, String confid){
		if (confid.equals("")) {
			if( downloadLibrary == null ) {
				String s = GetCurrentConfid(context);
				String path1 = DownloadLibrary.GetExternalPath("DownloadLibrary.lib", s);
				String path2 = DownloadLibrary.GetExternalPath("Downloads.lib", s);
				if (DownloadLibrary.RenameLibrary(path1, path2)) {
					Log.i("ApplicationData", "Renamed library " + path1 + " to " + path2);
				}
				downloadLibrary = new DefaultDownloadLibrary(context, "Downloads.lib", s);
				downloadLibrary.init(context);
			}
			return downloadLibrary;
		} else {
			if (confidDownloadLibrary == null) {
				String path1 = DownloadLibrary.GetExternalPath("DownloadLibrary.lib", confid);
				String path2 = DownloadLibrary.GetExternalPath("Downloads.lib", confid);
				if (DownloadLibrary.RenameLibrary(path1, path2)) {
					Log.i("ApplicationData", "Renamed library " + path1 + " to " + path2);
				}
				confidDownloadLibrary = new DefaultDownloadLibrary(context, "Downloads.lib", confid);
				confidDownloadLibrary.init(context);
			}
			return confidDownloadLibrary;
		}
	}
	
	/**
	 * Creates the event_static_image library with an empty confid on the first call.
	 */
	public DownloadLibrary GetStaticImageLibrary(Context context){
		if( eventStaticImageLibrary == null ) {
			eventStaticImageLibrary = new DefaultDownloadLibrary(context, "event_static_image", "");
			eventStaticImageLibrary.init(context);
		}
		return eventStaticImageLibrary;
	}
	/**
	 * Same split as the other confid overloads. An empty confid builds the shared library under
	 * the confid currently stored in preferences, and anything else builds the confid library
	 * once.
	 */
	public DownloadLibrary GetStaticImageLibrary(Context context, String confid){
		if (confid.equals("")) {
			if( eventStaticImageLibrary == null ) {
				String s = GetCurrentConfid(context);
				eventStaticImageLibrary = new DefaultDownloadLibrary(context, "event_static_image", s);
				eventStaticImageLibrary.init(context);
			}
			return eventStaticImageLibrary;
		} else {
			if (confidEventStaticImageLibrary == null) {
				confidEventStaticImageLibrary = new DefaultDownloadLibrary(context, "event_static_image", confid);
				confidEventStaticImageLibrary.init(context);
			}
			return confidEventStaticImageLibrary;
		}
	}
	
	/**
	 * Creates the event_image library with an empty confid on the first call.
	 */
	public DownloadLibrary GetEventImageLibrary(Context context){
		if( eventImageLibrary == null ) {
			eventImageLibrary = new DefaultDownloadLibrary(context, "event_image", "");
			eventImageLibrary.init(context);
		}
		return eventImageLibrary;
	}

	/**
	 * An empty confid builds the shared event image library under the confid currently stored in
	 * preferences. Anything else builds the confid library once and keeps it until
	 * CloseEventLibraries.
	 */
	public DownloadLibrary GetEventImageLibrary(Context context, String confid){
		if (confid.equals("")) {
			if( eventImageLibrary == null ) {
				String s = GetCurrentConfid(context);
				eventImageLibrary = new DefaultDownloadLibrary(context, "event_image", s);
				eventImageLibrary.init(context);
			}
			return eventImageLibrary;
		} else {
			if (confidEventImageLibrary == null) {
				confidEventImageLibrary = new DefaultDownloadLibrary(context, "event_image", confid);
				confidEventImageLibrary.init(context);
			}
			return confidEventImageLibrary;
		}
	}


	/**
	 * Calls GetImagesXml first so imageMap is filled, then maps the image name to its URL. It
	 * returns the local file path only when the static-image library already holds that HTTP URL
	 * as downloaded and with a file name. In every other case it returns an empty string and,
	 * unlike GetEventImagePath, queues nothing.
	 */
	public String GetEventStaticImagePath(Context context, String imageName) {
		GetImagesXml(context);
		String static_image_path = "";
		String imageURL = imageMap.get(imageName);
		if (imageURL != null && !imageURL.equals("") && EPUtility.IsHTTP(imageURL)) {
			DownloadLibrary staticImageLibrary = GetStaticImageLibrary(context, "");
			DownloadLibraryItem item = staticImageLibrary.GetItem(imageURL);
			if (item != null) {
				if (item.GetLocal()) {
					if (!item.GetFileNameNoPath().equals("")) {
						static_image_path = item.GetFilePath();
					} else {
						if (EP_DEBUG) {
							Log.i("ApplicationData", "Item has no file path: " + item.GetURL());
						}
					}
				}
			}
		}
		
		if (EP_DEBUG) {
			Log.i("GetEventStaticImagePath", static_image_path);
		}
		
		return static_image_path;

	}	
	
	/**
	 * The name is reduced with EPUtility.GetLastPathItemFromString before the imageMap lookup, so
	 * keys such as the "cat_bg_" names added by GetCategoriesXml can be matched from a longer
	 * path.
	 */
	public String GetEventImagePath(Context context, String imageName){

		GetImagesXml(context);
		String static_image_path = "";
		String imageURL = imageMap.get(EPUtility.GetLastPathItemFromString(imageName));
		
		if (imageURL != null && !imageURL.equals("") && EPUtility.IsHTTP(imageURL)) {
			DownloadLibrary eventImageLibrary = GetEventImageLibrary(context, "");
			DownloadLibraryItem item = eventImageLibrary.GetItem(imageURL);
			if (item != null) {
				if (item.GetLocal()) {
					if (!item.GetFileNameNoPath().equals("")) {
						static_image_path = item.GetFilePath();
					} else {
						if (EP_DEBUG) {
							Log.i("ApplicationData", "Item has no file path: " + item.GetURL());
						}
					}
				} else {
					if (EP_DEBUG) {
						Log.e("ApplicationData", "Image not local "+imageURL);
					}
					eventImageLibrary.AddNextToDownload();
				}
			} else {
				// A URL the library has never seen is added to it. As with the branch above, this
				// call returns an empty string.
				if (EP_DEBUG) {
					Log.e("ApplicationData", "No image in library to get, adding: "+imageURL);
				}
				eventImageLibrary.AddItem(imageURL);
			}
		}
		
		if (EP_DEBUG) {
			Log.i("GetEventImagePath", static_image_path);
		}
		
		return static_image_path;
	}

	/**
	 * Reads the bundled asset data/defines_0.xml directly, not the downloaded defines, and caches
	 * the first EP_PROJECT_NAME value it finds. If the asset cannot be opened, the IOException is
	 * logged and the cached value stays as it was.
	 */
	String GetPrimaryConfid(Context context) {
		if (!primaryConfid.equals("")) {
			return primaryConfid;
		}
		AssetManager assets = context.getAssets();
		InputStream is;
		try {
			is = assets.open("data/defines_0.xml");
			if (is != null) {
				DefinesXml xml = new DefinesXml("./defines_0.xml", "defines");
				if (xml != null) {
					xml.parseXmlFile(is, true);
					
					DefinesValues values = xml.GetValues();
					if (values != null) {
						int num = values.GetNumValuesItems();
						for (int idx = 0; idx < num; idx++) {
							if (values.GetValuesName(idx).equals("EP_PROJECT_NAME")) {
								primaryConfid = values.GetValuesValue(idx);
								break;
							}
						}
					} else {
						Log.e("ApplicationData", "Unable to retrieve definesValues");
					}
				}
			}
		} catch (IOException e) {
			Log.e("ManifestDownload", "Unable to open asset");  
		}
		return primaryConfid;
	}

	/**
	 * Parses the bundled data/manifest.xml with the defines parser. The loop does not stop at a
	 * match, so when several EP_ORG_NAME entries exist the last one is kept.
	 */
	String GetPrimaryOrg(Context context) {
		if (!primaryOrg.equals("")) {
			return primaryOrg;
		}
		AssetManager assets = context.getAssets();
		InputStream is;
		try {
			is = assets.open("data/manifest.xml");
			if (is != null) {
				DefinesXml xml = new DefinesXml("./defines_0.xml", "defines");
				if (xml != null) {
					xml.parseXmlFile(is, true);
					
					DefinesValues values = xml.GetValues();
					if (values != null) {
						int num = values.GetNumValuesItems();
						for (int idx = 0; idx < num; idx++) {
							if (values.GetValuesName(idx).equals("EP_ORG_NAME")) {
								primaryOrg = values.GetValuesValue(idx);
							}
						}
					} else {
						Log.e("ApplicationData", "Unable to retrieve definesValues");
					}
				}
			}
		} catch (IOException e) {
			Log.e("ManifestDownload", "Unable to open asset");  
		}
		return primaryOrg;
	}



    /**
     * With a context, re-reads the "confid" setting from the NorbeRa preferences, where an unset
     * value reads as "", and updates the cache. With null, it returns the cached value. Many path
     * helpers pass null, so they depend on an earlier call with a context, or on SetCurrentConfid,
     * having filled the cache.
     */
    public static String GetCurrentConfid(Context context) {
        if (context != null) {
            confid = GetSettingString("confid", context);
        }
        return confid;
    }
  
    /**
     * Updates the cached confid in every case, but persists it to preferences only when a context
     * is given.
     */
    public static void SetCurrentConfid(String confid_val, Context context) {
        confid = confid_val;
        if (context != null) {
            SetSettingString("confid", confid, context);
        }
    }
  

	/**
	 * Closes and nulls only the confid-specific libraries, so the next lookup for a non-empty
	 * confid builds fresh ones. The current-event libraries stay open.
	 */
	public void CloseEventLibraries() {
		if (confidImageLibrary != null) {
			confidImageLibrary.Close();
			confidImageLibrary = null;
		}
		if (confidDownloadLibrary != null) {
			confidDownloadLibrary.Close();
			confidDownloadLibrary = null;
		}
		if (confidEventStaticImageLibrary != null) {
			confidEventStaticImageLibrary.Close();
			confidEventStaticImageLibrary = null;
		}
		if (confidEventImageLibrary != null) {
			confidEventImageLibrary.Close();
			confidEventImageLibrary = null;
		}
	}

	/**
	 * Decodes the asset and sets the drawable's target density to 240 on high-density screens
	 * above 240 dpi, and to 160 otherwise. The bitmap is then scaled as if it had been drawn for
	 * that density.
	 */
	public static void AddImageToImageView(Context context, ImageView iv, String img) {
		Resources res = context.getResources();
		
		BitmapDrawable drawable = new BitmapDrawable(res, EPUtility.CreateBitampFromAssets(context, img));
		if (NorbeRaActivity.bHighDensity && NorbeRaActivity.iDensity > 240) {
			drawable.setTargetDensity(240);
		} else {
			drawable.setTargetDensity(160);
		}
		iv.setImageDrawable(drawable);

	}

	/**
	 * Loads the image from a file path and sizes the view to the drawable's intrinsic width and
	 * height passed through EPUtility.DP. It replaces the view's layout parameters with
	 * LinearLayout ones, so the view is expected to sit inside a LinearLayout.
	 */
	public static void AddLocalImageToImageView(Context context, ImageView iv, String img) {


		Resources res = context.getResources();
		BitmapDrawable drawable = new BitmapDrawable(res, GetBitmapFromPath(img, context));

		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(EPUtility.DP(w), EPUtility.DP(h));
		iv.setLayoutParams(params);
		iv.setImageDrawable(drawable);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected. A missing
	 * ConnectivityManager counts as offline.
	 */
	public static boolean isOnline(Activity activity) {
	    ConnectivityManager cm =
	        (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm != null) {
	    	   NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    	    if (netInfo != null && netInfo.isConnected()) {
				if (EP_DEBUG) {
					Log.i("ApplicationData", "isOnline = true");
				}
	    	        return true;
	    	    }
	    }
		if (EP_DEBUG) {
			Log.i("ApplicationData", "isOnline = false");
		}
	    return false;
	}

	/**
	 * The current context is only stored and returned here. GetLibrary(String) reads it to build
	 * its library.
	 */
	public static void SetCurrentContext(Context context) {
		curContext = context;
	}
	
	public static Context GetCurrentContext() {
		return( curContext );
	}

	public static void SetApplicationContext(Context context) {
		appContext = context;
	}
	
	public static Context GetApplicationContext() {
		return( appContext );
	}

    /**
     * When EP_ONE_SIGN_ON_ENABLED is "true", every identifier except the Twitter one is redirected
     * to the one-sign-on key, so those services share one stored login. The preferences file is
     * named after the cached confid, so logins are kept per event. For example, the PDF identifier
     * with one-sign-on off reads key "urn:norbera:udent:pdf:user". A missing entry gives "".
     */
    public static String GetUsername(Context context, String identifier) {
		String u = "";
        String uid = identifier;
        String onesignon = GetDefine(context, "EP_ONE_SIGN_ON_ENABLED");
        if (onesignon.equals("true") && !identifier.equals(TWITTER_USERNAME_PASSWORD_IDENTIFIER)) {
            uid = ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER;
        }

        if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(GetCurrentConfid(null), 0);
			u = pref.getString(uid + ":user", "");
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "Unable to retieve username.");
			}
		}
        return u;
    }

    /**
     * Uses the same key redirection as GetUsername. It returns "" for a missing entry and null
     * only when reading the preferences throws.
     */
    public static String GetPassword(Activity activity, String identifier) {
        String uid = identifier;
		String p = null;
        String onesignon = GetDefine(activity, "EP_ONE_SIGN_ON_ENABLED");
        if (onesignon.equals("true") && !identifier.equals(TWITTER_USERNAME_PASSWORD_IDENTIFIER)) {
            uid = ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER;
        }
		try {
			SharedPreferences pref = activity.getSharedPreferences(GetCurrentConfid(null), 0);
			p = pref.getString(uid + ":pass", "");
		} catch (Exception e) {
			Log.e("ApplicationData", "Error: " + e.getLocalizedMessage());
		}
		return p;
	}

    /**
     * Writes with commit, which saves synchronously and returns whether the write succeeded. The
     * key is chosen as in GetUsername.
     */
    public static boolean SetUsername(Activity activity, String identifier, String username) {
        String uid = identifier;
        String onesignon = GetDefine(activity, "EP_ONE_SIGN_ON_ENABLED");
        if (onesignon.equals("true") && !identifier.equals(TWITTER_USERNAME_PASSWORD_IDENTIFIER)) {
            uid = ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER;
        }

        SharedPreferences pref = activity.getSharedPreferences(GetCurrentConfid(null), 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(uid + ":user", username);
        return editor.commit();
    }

	/**
	 * Stores the password under the ":pass" key in the per-event preferences file and returns
	 * commit's success flag.
	 */
	public static boolean SetPassword(Activity activity, String identifier, String password) {
        String uid = identifier;
        String onesignon = GetDefine(activity, "EP_ONE_SIGN_ON_ENABLED");
        if (onesignon.equals("true") && !identifier.equals(TWITTER_USERNAME_PASSWORD_IDENTIFIER)) {
            uid = ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER;
        }

        SharedPreferences pref = activity.getSharedPreferences(GetCurrentConfid(null), 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(uid + ":pass", password);
        return editor.commit();
	}

	/**
	 * Builds a new ManifestDownload on every call, because an AsyncTask can only be executed once.
	 * It carries over the previous instance's handler list so registered listeners keep getting
	 * callbacks. It uses the static helper and manifestUrl, which stay null and empty until
	 * GetManifestDownload has run. If the executor rejects the task, the exception is logged and
	 * the unstarted task is still returned.
	 */
	public static ManifestDownload RestartManifestDownload() {
		if( restartManifest == null ) {
			restartManifest = new ManifestDownload(GetApplicationContext(), helper, false, ApplicationData.GetCurrentConfid(null));
		} else {
			ArrayList<ManifestDownloadHandler> manifestDownloadHandlerList = restartManifest.GetManifestHandlerList();
			restartManifest = new ManifestDownload(GetApplicationContext(), helper, false, ApplicationData.GetCurrentConfid(null));
			restartManifest.SetManifestHandlerList(manifestDownloadHandlerList);
		}
		restartManifest.SetURL(manifestUrl);
		try {
			restartManifest.execute(new URL[]{});
		} catch (RejectedExecutionException e) {
			Log.e("ApplicationData", "RestartManifestDownload: RejectedExecutionException" + e.getLocalizedMessage());			
		}
		return( restartManifest );
	}

	/**
	 * Asks each of the four current-event libraries to start its next pending download, creating
	 * any library that does not exist yet.
	 */
	public static void StartDownloadLibraryDownloads() {
		Context context = GetApplicationContext();
		ApplicationData.Get(context).GetEventImageLibrary(context).AddNextToDownload();
		ApplicationData.Get(context).GetStaticImageLibrary(context).AddNextToDownload();
		ApplicationData.Get(context).GetDownloadLibrary(context).AddNextToDownload();
		ApplicationData.Get(context).GetImageLibrary(context).AddNextToDownload();
	}

	
	/**
	 * Executes only while the task is PENDING. An AsyncTask that has started or finished cannot be
	 * executed again, so later calls do nothing until RestartApp drops the profile.
	 */
	public static void RunUserProfile() {
		if( userProfile == null ) {
			userProfile = new UserProfile(GetApplicationContext());
		}
		if (userProfile.getStatus() == AsyncTask.Status.PENDING)
		{
			userProfile.execute(new URL[]{});		
		}
	}

	/**
	 * Casts the application context to Activity, so SetApplicationContext must have been given an
	 * activity before this is called.
	 */
	public static UserProfile GetUserProfile() {
		if( userProfile == null ) {
			userProfile = new UserProfile(GetApplicationContext());
		}
		userProfile.SetActivity((Activity)GetApplicationContext());
		return userProfile;
	}

	
	private ArrayList<ManifestDownloadHandler> manifestHandlerList = new ArrayList<ManifestDownloadHandler>();
	/**
	 * Returns the latest download built by RestartManifestDownload, or null if none has been
	 * built.
	 */
	public static ManifestDownload GetCurrentManifestDownload() {
		return( restartManifest );
	}
	/**
	 * Creates the primary manifest once. pkgName only matters on that first call. The URL is the
	 * domain followed by the MANIFEST_URL_LOCATION define; for example, domain D/ and location L
	 * give D/L. A local development domain is replaced by the emulator's alias for the host
	 * machine.
	 */
	public static ManifestDownload GetManifestDownload(Context context, String pkgName) {
		if( manifest == null ) {
			if (helper == null) {
				helper = new ApplicationDataHelper();
			}
			packageName = pkgName;
			// manifest is assigned before GetDefinesXml and GetDefine run. Both call back into
			// GetManifestDownload while manifest is null, so assigning it first stops that
			// recursion.
			manifest = new ManifestDownload(context, helper, true, GetCurrentConfid(context));
			DefinesXml xml = GetDefinesXml(context);
			if (xml != null) {
				String url = Get( context ).GetDomain( context );
				if (url.equals("http://localhost:8888/")) {
					url = "http://10.0.2.2:8888/";
				}
				url += GetDefine(context, "MANIFEST_URL_LOCATION");
				manifestUrl = url;
				if (EP_DEBUG) {
					Log.i("ApplicationData", "ManifestDownload URL = " + url);
				}
				manifest.SetURL(url);
			} else {
				if (EP_DEBUG) {
					Log.i("ApplicationData", "Unable to retrieve Manifest URL from defines");
				}
			}
		}
		return( manifest );
	}

	/**
	 * Returns true when the event directory already exists or mkdirs creates it, and false
	 * otherwise. The context argument is not used.
	 */
	public static boolean CreateEventDirectory(Context context, String confid) {
		
		String path = ApplicationData.GetExternalPath(confid);
		File subdirectory = new File(path, "");
		if (subdirectory.isDirectory()){
			if (EP_DEBUG) {
				Log.i("ApplicationData", "Directory already exists: " + path);
			}
			return true;
		}
		else{
			if (subdirectory.mkdirs()) {
				return true;
			} else {
				if (EP_DEBUG) {
					Log.e("ApplicationData", "Unable to create directory: " + path);
				}
			}
		}
		return false;
	}
	
	/**
	 * Cancels any earlier event manifest download, so only one is kept. The URL is the domain,
	 * then "doc/clients/", then the project path, then "/data/" or "/data/data_proof/" when
	 * IsProof is true, then "manifest.xml". For example, project path p1 outside proof mode gives
	 * D/doc/clients/p1/data/manifest.xml. Notifications are turned off for this download.
	 */
	public static ManifestDownload GetManifestForEventDownload(Context context, 
			ManifestDownloadHandler handler, ProjectsXml projectsXml, int projectIndex) {

		if (manifestForEventDownload != null) {
			manifestForEventDownload.cancel(true);
			manifestForEventDownload = null;
		}
		manifestForEventDownload = new ManifestDownload(context, handler, false, 
				projectsXml.GetProjectConfid(projectIndex));
		
		String projectPath = projectsXml.GetProjectPath(projectIndex);
		String confid = projectsXml.GetProjectConfid(projectIndex);
		String dir = Get( context ).GetDomain( context );
		dir += "doc/clients/";
		dir += projectPath;
		if (IsProof(context)) {
			dir += "/data/data_proof/";
		} else {
			dir += "/data/";
		}
		dir += "manifest.xml";
		if (EP_DEBUG) {
			Log.i("ApplicationData", "ManifestDownload URL = " + dir);
		}
		manifestForEventDownload.SetURL(dir);
		manifestForEventDownload.SetConfid(confid);
		manifestForEventDownload.SetNotifications(false);
		return manifestForEventDownload;
	}
	/**
	 * Convenience overload that passes the context's own package name.
	 */
	public static ManifestDownload GetManifestDownload(Context context) {
		return GetManifestDownload(context, context.getPackageName());
	}

	/**
	 * Acts only for the Express and Enterprise editions when a confid is stored. If that confid
	 * differs from EP_PROJECT_NAME, it clears the confid in the cache and in preferences, sets
	 * result code 10 and finishes the activity. The return value is false in every case, so
	 * callers cannot tell whether the reset happened.
	 */
	public static boolean CheckForInvalidConfid(Activity activity) {
		String confid = ApplicationData.GetCurrentConfid(activity);
		String edition = ApplicationData.GetDefine(activity, "EP_EDITION");
		if ((edition.equals("Express") || edition.equals("Enterprise")) && !confid.equals("")) {
			if (!confid.equals(GetDefine(activity, "EP_PROJECT_NAME"))) {
				ApplicationData.SetCurrentConfid("", activity);
				ApplicationData.SetSettingString("confid", "", activity);
				Log.e("ApplicationData", "Resetting confid (current confid=" + confid + " does not match " + GetDefine(activity, "EP_PROJECT_NAME") + ")");
				activity.setResult(10);
				activity.finish();
			}
		}
		return false;
	}

	/**
	 * The package name is set first because resource and path helpers read it. Then the restart
	 * manifest and the library downloads start, the user profile is created with the activity, and
	 * the confid check runs. The profile task executes only after that. Finally the primary
	 * manifest's version is recorded, which creates the primary manifest if it is missing. Run
	 * continues even if the confid check finished the activity.
	 */
	public static void Run(Activity activity){
		SetPackageName( activity.getPackageName() );
		RestartManifestDownload();
		StartDownloadLibraryDownloads();
		ApplicationData.GetUserProfile(activity);

		CheckForInvalidConfid(activity);
		ApplicationData.RunUserProfile();
		startupManifestVersion = GetManifestDownload(activity).GetManifestVersion();
	
	}

	/**
	 * Drops the cached profile so the next getter creates a fresh one, which RunUserProfile can
	 * then execute.
	 */
	public static void RestartApp(Activity activity) {
		userProfile = null;
	}

	/**
	 * Shows a dialog the user cannot cancel with the back key. The positive button broadcasts the
	 * manifest-update action through the application context, and the negative button only
	 * dismisses the dialog.
	 */
	public static void ExitApp(Context context, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setMessage(msg)
	    .setCancelable(false)
	    .setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	    	 	Context context = ApplicationData.GetApplicationContext();
	    	 	Intent intent = new Intent();
	            intent.setAction(ApplicationData.EP_MANIFEST_UPDATE_INTENT);
	            context.sendBroadcast(intent);
	     }
	 }).setNegativeButton(EPLocal.GetString(13), new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	          dialog.dismiss();
	     }
	   });

	    AlertDialog alert = builder.create();		    
	    alert.show();
	}

	/**
	 * Cancels the primary manifest download and clears it so the next GetManifestDownload builds a
	 * new one. Documents, tables and the database already cached are kept.
	 */
	public static void Exit() {
		if (manifest != null) {
			manifest.cancel(true);
			manifest = null;
			if (EP_DEBUG) {
				Log.i("ApplicationData", "<<<<<<<<<<<<<<<<<< Exit() >>>>>>>>>>>>>>>>>>>>");		
			}
		}
	}

	/**
	 * Creates the list lazily so GetFromPngList and GetPng can use it before any PNG has been
	 * added.
	 */
	public static List<PngFile> GetPngList() {
		if (pngList == null) {
			pngList = new ArrayList<PngFile>();
		}
		return( pngList );
	}
	
	/**
	 * Linear search by name that returns the first match, or null when no entry has that name.
	 */
	public static PngFile GetFromPngList(String name) {
		List<PngFile> list = GetPngList();
		int num = list.size();
		for (int idx = 0; idx < num; idx++) {
			if (name.equals(list.get(idx).GetName())) {
				return( list.get(idx) );
			}
		}
		return( null );

	}

	public static String GetPackageName() {
		return( packageName );
	}
	public static void SetPackageName(String name) {
		packageName = name;
	}
	
	/**
	 * Returns null for an empty list or an index past the end. A negative index makes
	 * ArrayList.get throw.
	 */
	public static NowFeedInterface GetNowFeed(int feedIndex) { 
		if (nowFeedList.size() == 0) {
			return null;
		}
		if (feedIndex >= nowFeedList.size()) {
			return null;
		}
		return nowFeedList.get(feedIndex);
	}

	/**
	 * Same bounds rules as GetNowFeed, applied to the search feed list.
	 */
	public static NowFeedInterface GetSearchFeed(int feedIndex) {
		if (searchFeedList.size() == 0) {
			return null;
		}
		if (feedIndex >= searchFeedList.size()) {
			return null;
		}
		return searchFeedList.get(feedIndex);
	}

	/**
	 * Loads every name-value pair into defineMap the first time it finds the map empty. A
	 * duplicate name keeps its last value because put overwrites. If loading fails, the map stays
	 * empty and every call tries again. A missing name returns "" and never null.
	 */
	public static String GetDefine(Context context, String name) {
		if (defineMap.size() == 0) {
			DefinesXml xml = GetDefinesXml(context);
			if (xml != null) {
				DefinesValues values = xml.GetValues();
				if (values != null) {
					int num = values.GetNumValuesItems();
					for (int idx = 0; idx < num; idx++) {
						defineMap.put(values.GetValuesName(idx), values.GetValuesValue(idx));
					}
				} else {
					Log.e("ApplicationData", "Unable to retrieve definesValues");
				}
			} else {
				Log.e("ApplicationData", "Unable to retrieve GetDefinesXml");
			}
		}
		String val = defineMap.get(name);
		if (val != null) {
			return val;
		} else {
			return "";
		}
	}

	/**
	 * Reads from the defines of the given manifest and returns the first value whose name matches,
	 * or "". It bypasses defineMap but assigns the static definesXml as a side effect, so later
	 * GetDefinesXml calls return this manifest's defines, or rebuild them if the item was missing.
	 */
	public static String GetDefine(Context context, ManifestDownload m, String name) {
		boolean result = false;
		definesXml = (DefinesXml) m.GetItem("defines");
		if( definesXml != null ) {
			if (definesXml.OpenFile(context)) {
				result = true;
			} else {
				Log.e("ApplicationData", "Unable to open defines xml file");
			}
		} else {
			Log.e("ApplicationData", "Unable to retrieve definesXml from manifest.GetItem");
		}
		if (result == true) {
			DefinesValues values = definesXml.GetValues();
			if (values != null) {
				int num = values.GetNumValuesItems();
				for (int idx = 0; idx < num; idx++) {
					if (values.GetValuesName(idx).equals(name)) {
						return values.GetValuesValue(idx);
					}
				}
			} else {
				Log.e("ApplicationData", "Unable to retrieve definesValues");
			}
		} else {
			Log.e("ApplicationData", "Unable to retrieve GetDefinesXml");
		}
		return "";
	}

	/**
	 * Each feed getter from here down creates its feed on the first call and returns the same
	 * object afterwards, ignoring later activity and handler arguments.
	 */
	public static EmailFeed GetEmailNotesFeed(Activity activity, NowFeedHandler handler) {
		if (emailFeed == null) {
			emailFeed = new EmailFeed(activity, handler);
		}
		return emailFeed;
	}

	public static MoreFeed GetMoreFeed(Activity activity, NowFeedHandler handler) {
		if (moreFeed == null) {
			moreFeed = new MoreFeed(activity, handler);
		}
		return moreFeed;
	}

	/**
	 * The url argument only matters when the alert feed is first created. GetNumNowFeeds passes
	 * null.
	 */
	public static AlertFeed GetAlertFeed(Activity activity, String url, NowFeedHandler handler) {
		if (alertFeed == null) {
			alertFeed = new AlertFeed(activity, url, handler);
		}
		return alertFeed;
	}

	public static MessagesFeed GetMessagesFeed(Activity activity, NowFeedHandler handler) {
		if (messagesFeed == null) {
			messagesFeed = new MessagesFeed(activity, handler);
		}
		return messagesFeed;
	}
	
	public static ScheduleFeed GetScheduleFeed(Activity activity, NowFeedHandler handler) {
		if (scheduleFeed == null) {
			scheduleFeed = new ScheduleFeed(activity, handler);
		}
		return scheduleFeed;
	}

	public static TwitterFeed GetTwitterFeed(Activity activity, NowFeedHandler handler) {
		if (twitterFeed == null) {
			twitterFeed = new TwitterFeed(activity, handler);
		}
		return twitterFeed;
	}

	/**
	 * Stored in the shared SessionFeed-typed field as the SessionTimeFeed subclass.
	 */
	public static SessionFeed GetSessionTimeFeed(Activity activity, NowFeedHandler handler) {
		if (sessionTimeFeed == null) {
			sessionTimeFeed = new SessionTimeFeed(activity, handler);
		}
		return sessionTimeFeed;
	}

	public static SessionFeed GetSessionSearchFeed(Activity activity, NowFeedHandler handler) {
		if (sessionSearchFeed == null) {
			sessionSearchFeed = new SessionSearchFeed(activity, handler);
		}
		return sessionSearchFeed;
	}

	public static SpeakerSearchFeed GetSpeakerSearchFeed(Activity activity, NowFeedHandler handler) {
		if (speakerSearchFeed == null) {
			speakerSearchFeed = new SpeakerSearchFeed(activity, handler);
		}
		return speakerSearchFeed;
	}

	public static ExhibitorSearchFeed GetExhibitorSearchFeed(Activity activity, NowFeedHandler handler) {
		if (exhibitorSearchFeed == null) {
			exhibitorSearchFeed = new ExhibitorSearchFeed(activity, handler);
		}
		return exhibitorSearchFeed;
	}

	/**
	 * The media and media-ext search feeds are the same class, told apart only by the table name
	 * passed in.
	 */
	public static MediaSearchFeed GetMediaSearchFeed(Activity activity, NowFeedHandler handler) {
		if (mediaSearchFeed == null) {
			mediaSearchFeed = new MediaSearchFeed(activity, handler, "media");
		}
		return mediaSearchFeed;
	}

	public static MediaSearchFeed GetMediaExtSearchFeed(Activity activity, NowFeedHandler handler) {
		if (mediaextSearchFeed == null) {
			mediaextSearchFeed = new MediaSearchFeed(activity, handler, "mediaext");
		}
		return mediaextSearchFeed;
	}

	/**
	 * Report whether the cached document exists, without trying to load it.
	 */
	public static boolean AgendaAllocated() {
		return (agendaXml != null);
	}
	public static boolean SpeakersAllocated() {
		return (ApplicationData.speakersXml != null);
	}
	public static boolean ExhibitorsAllocated() {
		return (ApplicationData.exhibitorsXml != null);
	}

	/**
	 * Logs which documents are cached. Each message is written only when EP_DEBUG is set.
	 */
	public static void CurrentlyAllocatedXml() {
		if (AgendaAllocated()) {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "AgendaXml         allocated");
			}
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "AgendaXml         NOT allocated");
			}
		}
		if (SpeakersAllocated()) {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "SpeakersXml       allocated");
			}
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "SpeakersXml       NOT allocated");
			}
		}
		if (exhCategoriesXml != null) {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "ExhCategoriesXml  allocated");
			}
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "ExhCategoriesXml  NOT allocated");
			}
		}
		if (ExhibitorsAllocated()) {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "ExhibitorsXml     allocated");
			}
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "ExhibitorsXml     NOT allocated");
			}
		}
		if (mediaXml != null) {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "MediaXml          allocated");
			}
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "MediaXml          NOT allocated");
			}
		}
		if (timeBlockXml != null) {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "TimeBlockXml      allocated");
			}
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "TimeBlockXml      NOT allocated");
			}
		}
		if (categoriesXml != null) {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "CategoriesXml     allocated");
			}
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "CategoriesXml     NOT allocated");
			}
		}
		if (notesXml != null) {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "NotesXml          allocated");
			}
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "NotesXml          NOT allocated");
			}
		}

	}


	/**
	 * Unlike the no-argument overload, this does not set an activity on the profile.
	 */
	public static UserProfile GetUserProfile(Context context) {
		if( userProfile == null ) {
			userProfile = new UserProfile(context);
		}
		return( userProfile );
	}

	/**
	 * Builds a new manager on each call. It returns a sync manager when EP_ICS_MODE is "Sync" and
	 * an ICS manager otherwise; only the ICS manager uses the upload flag.
	 */
	public static RemoteScheduleManager GetRemoteScheduleManager(Activity activity, IcsManagerHandler handler, boolean upload) {
		if (ApplicationData.GetDefine(activity, "EP_ICS_MODE").equals("Sync")) {
			return( new ScheduleSyncManager(activity, handler) );
		} else {
		    return( new IcsManager(activity, handler, upload) );
		}
	}

	/**
	 * Chooses the table by name and builds it once on the event database. Stored profile filters
	 * whose operation is "store" become selectors at creation time. On later calls a table is
	 * re-initialized only when its database reference has been dropped. A null name returns null,
	 * and an unknown name is logged and returns null.
	 */
	public static NorbeRaTable GetTable(Context context, String name) {

		if (null == name) {
			return null;
		}

		NorbeRaTable table = null;
		if( name.equals( "agenda" ) ) {
			if( agendaTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				if (database != null) {
					agendaTable = new AgendaTable(database, name);
					// Check for "store" filter for metaid1 and metaid2 fields
					UserProfileItem item = ApplicationData.GetUserProfile().GetItem("agenda", "filter", "metaid1", "0");
					String val;
					// Only a stored item with operation "store" and a non-empty value becomes a
					// selector. A saved empty filter therefore leaves that field unfiltered.
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							agendaTable.AddSelector( "metaid1", val );
						}
					}
					item = ApplicationData.GetUserProfile().GetItem("agenda", "filter", "metaid2", "0");
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							agendaTable.AddSelector( "metaid2", val );
						}
					}
					// The parent selector is always added to the agenda table, after any stored
					// filters.
					agendaTable.AddSelector("parent", "");				
					return( agendaTable );
				} else {
					Log.e("ApplicationData", "GetTable(" + name + ": Failed to get database");			
				}
			}
			// Reached when the database could not be obtained, in which case no agenda table
			// exists yet.
			if (agendaTable == null) {
				return( null );
			}
			// Re-initializes a table that lost its database, using the current event database.
			if (agendaTable.GetDatabase() == null) {
				agendaTable.Init(GetDatabase(context));
			}
			return( agendaTable );
		} else if( name.equals( "speakers" ) ) {
			if( speakerTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				if (database != null) {
					speakerTable = new SpeakerTable(database, name);
					// Check for "store" filter for metaid1 and metaid2 fields
					UserProfileItem item = ApplicationData.GetUserProfile().GetItem("speakers", "filter", "metaid1", "0");
					String val;
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							speakerTable.AddSelector( "metaid1", val );
						}
					}
					item = ApplicationData.GetUserProfile().GetItem("speakers", "filter", "metaid2", "0");
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							speakerTable.AddSelector( "metaid2", val );
						}
					}
					return( speakerTable );
				} else {
					Log.e("ApplicationData", "GetTable(" + name + ": Failed to get database");			
				}
			}
			if (speakerTable.GetDatabase() == null) {
				speakerTable.Init(GetDatabase(context));
			}
			return( speakerTable );
		} else if( name.equals( "members" ) ) {
			if( membersTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				if (database != null) {
					membersTable = new MembersTable(database, name);
					// Check for "store" filter for metaid1 and metaid2 fields
					UserProfileItem item = GetUserProfile(context).GetItem("members", "filter", "metaid1", "0");
					String val;
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							membersTable.AddSelector( "metaid1", val );
						}
					}
					item = GetUserProfile(context).GetItem("members", "filter", "metaid2", "0");
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							membersTable.AddSelector( "metaid2", val );
						}
					}
					return( membersTable );
				} else {
					Log.e("ApplicationData", "GetTable(" + name + ": Failed to get database");			
				}
			}
			if (membersTable.GetDatabase() == null) {
				membersTable.Init(GetDatabase(context));
			}
			return( membersTable );
		} else if( name.equals( "exhibitors" ) ) {
			if( exhibitorsTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				if (database != null) {
					exhibitorsTable = new ExhibitorsTable(database, name);
					// Check for "store" filter for metaid1 to metaid4 fields
					UserProfileItem item = ApplicationData.GetUserProfile().GetItem("exhibitors", "filter", "metaid1", "0");
					String val;
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							exhibitorsTable.AddSelector( "metaid1", val );
						}
					}
					item = ApplicationData.GetUserProfile().GetItem("exhibitors", "filter", "metaid2", "0");
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							exhibitorsTable.AddSelector( "metaid2", val );
						}
					}
					item = ApplicationData.GetUserProfile().GetItem("exhibitors", "filter", "metaid3", "0");
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							exhibitorsTable.AddSelector( "metaid3", val );
						}
					}
					item = ApplicationData.GetUserProfile().GetItem("exhibitors", "filter", "metaid4", "0");
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							exhibitorsTable.AddSelector( "metaid4", val );
						}
					}
					return( exhibitorsTable );
				} else {
					Log.e("ApplicationData", "GetTable(" + name + ": Failed to get database");			
				}
			}
			if (exhibitorsTable.GetDatabase() == null) {
				exhibitorsTable.Init(GetDatabase(context));
			}
			return( exhibitorsTable );
		} else if( name.equals( "maps" ) ) {
			if( mapsTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				if (database != null) {
					mapsTable = new MapsTable(database, name);
					return( mapsTable );
				} else {
					Log.e("ApplicationData", "GetTable(" + name + ": Failed to get database");			
				}
			}
			if (mapsTable.GetDatabase() == null) {
				mapsTable.Init(GetDatabase(context));
			}
			return( mapsTable );
		} else if( name.equals( "mapfiles" ) ) {
			if( mapFilesTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				if (database != null) {
					mapFilesTable = new MapFilesTable(database, name);
					return( mapFilesTable );
				} else {
					Log.e("ApplicationData", "GetTable(" + name + ": Failed to get database");			
				}
			}
			if (mapFilesTable.GetDatabase() == null) {
				mapFilesTable.Init(GetDatabase(context));
			}
			return( mapFilesTable );
		} else if( name.equals( "mediaext" ) ) {
			if( readWriteMediaTable == null ) {
				NorbeRaDatabase database = null;
				// When EP_JOURNAL_SOURCE is "External", the media-ext table is built on the local
				// read-write database instead of the event database.
				String source = GetDefine(context, "EP_JOURNAL_SOURCE");
				if (source.equals("External")) {
					database = Get(context).GetReadWriteDatabase(context);
				} else {
					database = GetDatabase(context);
				}
				readWriteMediaTable = new MediaExtTable(database, name);
				// Check for "store" filter for metaid1 to metaid3 fields
				UserProfileItem item = GetUserProfile().GetItem(name, "filter", "metaid1");
				if( (item != null ) && ( item.GetOper().equals( "store" ) ) ) {
					readWriteMediaTable.AddSelector( "metaid1", item.GetVal() );
				}
				item = GetUserProfile().GetItem(name, "filter", "metaid2");
				if( (item != null ) && ( item.GetOper().equals( "store" ) ) ) {
					readWriteMediaTable.AddSelector( "metaid2", item.GetVal() );
				}
				item = GetUserProfile().GetItem(name, "filter", "metaid3");
				if( (item != null ) && ( item.GetOper().equals( "store" ) ) ) {
					readWriteMediaTable.AddSelector( "metaid3", item.GetVal() );
				}
				// The list query is built after every selector has been added, so selectors added
				// later would not be part of it.
				readWriteMediaTable.BuildListQuery();
				return( readWriteMediaTable );
			}
			return( readWriteMediaTable );
		} else if( name.equals( "media" ) ) {
			if( mediaTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				if (database != null) {
					mediaTable = new MediaTable(database, name);
					// Check for "store" filter for metaid1 and metaid2 fields
					UserProfileItem item = ApplicationData.GetUserProfile().GetItem("media", "filter", "metaid1", "0");
					String val;
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							mediaTable.AddSelector( "metaid1", val );
						}
					}
					item = ApplicationData.GetUserProfile().GetItem("media", "filter", "metaid2", "0");
					if( item != null && ( item.GetOper().equals( "store" ) ) ) {
						val = item.GetVal();
						if( !val.equals( "" ) ) {
							mediaTable.AddSelector( "metaid2", val );
						}
					}
					return( mediaTable );
				} else {
					Log.e("ApplicationData", "GetTable(" + name + ": Failed to get database");			
				}
			}
			if (mediaTable.GetDatabase() == null) {
				mediaTable.Init(GetDatabase(context));
			}
			return( mediaTable );
		} else if( name.equals( "custom" ) ) {
			if( customTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				// The custom table is created with whatever GetDatabase returns, including null,
				// and its list query is built straight away.
				customTable = new CustomTable(database, name);
				customTable.BuildListQuery();
			}
			return( customTable );
		} else if( name.equals( "org" ) ) {
			if( orgTable == null ) {
				NorbeRaDatabase database = GetDatabase(context);
				if (database != null) {
					orgTable = new OrgTable(database, name);
					return( orgTable );
				} else {
					Log.e("ApplicationData", "GetTable(" + name + ": Failed to get database");
				}
			}
			if (orgTable.GetDatabase() == null) {
				orgTable.Init(GetDatabase(context));
			}
			return( orgTable );
		} else if( name.equals( "user" ) ) {
			// The user table belongs to the user profile and is not cached here.
			return GetUserProfile().GetTable();
		} else {
			if (EP_DEBUG) {
				Log.i("ApplicationData", "Invalid table name, unable to create: " + name);
			}
			return( table );
		}
	}
	
	/**
	 * Makes sure the primary manifest exists, creates the event directory so the database file has
	 * somewhere to live, then takes the "course" item and opens it. The local variable shadows the
	 * static field of the same name, which is why the field is written with the class prefix. The
	 * local stays null unless the open succeeded or the field was already set.
	 */
	public static NorbeRaDatabase GetDatabase(Context context) {
	
		NorbeRaDatabase epDatabase = null;
		if( ApplicationData.epDatabase == null ) {
			if( manifest == null ) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
					return( null );
				}
			}
			if( manifest != null ) {

				CreateEventDirectory(context, ApplicationData.GetCurrentConfid(context));
				ApplicationData.epDatabase = (NorbeRaDatabase) manifest.GetItem("course");
				if( ( ApplicationData.epDatabase != null ) &&
						ApplicationData.epDatabase.OpenFile(context) ) {
					
					ApplicationData.epDatabase.PrintInfo();
					
					epDatabase = ApplicationData.epDatabase;
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			epDatabase = ApplicationData.epDatabase;
		}

		return( epDatabase );
	}
	
	/**
	 * Every Get*Xml method down to GetTimeBlockXml follows this pattern. It creates the primary
	 * manifest if needed, takes the named item, and caches and returns it only after OpenFile
	 * succeeds, logging the cache state. It returns null when the item is missing or fails to
	 * open.
	 */
	public static ExhibitorsXml GetExhibitorsXml( Context context ) {
	
		ExhibitorsXml exhibitorsXml = null;
		if( ApplicationData.exhibitorsXml == null ) {
			if( manifest == null ) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.exhibitorsXml = (ExhibitorsXml) manifest.GetItem("exhibitors");
				if( ( ApplicationData.exhibitorsXml != null ) &&
						ApplicationData.exhibitorsXml.OpenFile(context) ) {
					CurrentlyAllocatedXml();
					exhibitorsXml = ApplicationData.exhibitorsXml;
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			exhibitorsXml = ApplicationData.exhibitorsXml;
		}

		return( exhibitorsXml );
	}


	
	/**
	 * Reads the "exhcategories" item from the manifest.
	 */
	public static ExhCategoriesXml GetExhCategoriesXml( Context context ) {
		
		ExhCategoriesXml exhCategoriesXml = null;
		if( ApplicationData.exhCategoriesXml == null ) {
			if( manifest == null ) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.exhCategoriesXml = (ExhCategoriesXml) manifest.GetItem("exhcategories");
				if( ( ApplicationData.exhCategoriesXml != null ) &&
						ApplicationData.exhCategoriesXml.OpenFile(context) ) {
					CurrentlyAllocatedXml();
					exhCategoriesXml = ApplicationData.exhCategoriesXml;
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			exhCategoriesXml = ApplicationData.exhCategoriesXml;
		}
		return( exhCategoriesXml );
	}
	

	
	
	/**
	 * Reads the "media" item from the manifest.
	 */
	public static MediaXml GetMediaXml( Context context ) {
		MediaXml mediaXml = null;
		if( ApplicationData.mediaXml == null ) {
			if (manifest == null) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.mediaXml = (MediaXml) manifest.GetItem("media");
				if( ( ApplicationData.mediaXml != null ) &&
						ApplicationData.mediaXml.OpenFile(context) ) {
					CurrentlyAllocatedXml();
					mediaXml = ApplicationData.mediaXml;
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			mediaXml = ApplicationData.mediaXml;
		}
		return( mediaXml );
	}

	
	/**
	 * Reads the "maps" item from the manifest. GetNearMeList and DownloadManifestContent use map
	 * data from this item.
	 */
	public static MapsXml GetMapsXml( Context context ) {
		MapsXml mapsXml = null;
		if( ApplicationData.mapsXml == null ) {
			if (manifest == null) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.mapsXml = (MapsXml) manifest.GetItem("maps");
				if( ( ApplicationData.mapsXml != null ) &&
						ApplicationData.mapsXml.OpenFile(context) ) {
					CurrentlyAllocatedXml();
					mapsXml = ApplicationData.mapsXml;
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			mapsXml = ApplicationData.mapsXml;
		}
		return( mapsXml );
	}

	
	/**
	 * Reads the "speakers" item from the manifest.
	 */
	public static SpeakersXml GetSpeakersXml(Context context) {
		SpeakersXml speakersXml = null;
		if( ApplicationData.speakersXml == null ) {
			if (manifest == null) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");		
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.speakersXml = (SpeakersXml) manifest.GetItem("speakers");
				if( ( ApplicationData.speakersXml != null ) &&
						ApplicationData.speakersXml.OpenFile(context) ) {
					CurrentlyAllocatedXml();
					speakersXml = ApplicationData.speakersXml;
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			speakersXml = ApplicationData.speakersXml;
		}
		return( speakersXml );
	}  	
	
	/**
	 * Reads the "members" item from the manifest.
	 */
	public static MembersXml GetMembersXml( Context context ) {
		MembersXml membersXml = null;
		if( ApplicationData.membersXml == null ) {
			if (manifest == null) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.membersXml = (MembersXml) manifest.GetItem("members");
				if( ( ApplicationData.membersXml != null ) &&
						ApplicationData.membersXml.OpenFile(context) ) {
					CurrentlyAllocatedXml();
					membersXml = ApplicationData.membersXml;
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			membersXml = ApplicationData.membersXml;
		}
		return( membersXml );
	}

	/**
	 * Reads the "timeblock" item from the manifest.
	 */
	public static TimeBlockXml GetTimeBlockXml( Context context ) {
		TimeBlockXml timeBlockXml = null;
		if( ApplicationData.timeBlockXml == null ) {
			if (manifest == null) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");				
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.timeBlockXml = (TimeBlockXml) manifest.GetItem("timeblock");
				if( ( ApplicationData.timeBlockXml != null ) &&
						ApplicationData.timeBlockXml.OpenFile(context) ) {
					CurrentlyAllocatedXml();
					timeBlockXml = ApplicationData.timeBlockXml;
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			timeBlockXml = ApplicationData.timeBlockXml;
		}
		return( timeBlockXml );
	}
	
	/**
	 * On first use, adds a basic-auth entry for the current domain to epAuthList. If a one-sign-on
	 * username is stored, it also adds a POST entry with an empty URL. It then builds and times
	 * Journal.lib for the current event.
	 */
	public DownloadLibrary GetJournalLibrary(Activity activity){
		if (journalLibrary == null) {
	        String param1 = EPUtility.GenAuthParam1();
	        String param2 = EPUtility.GenAuthParam2();
	        epAuthList.add(new EPAuth("EP_AUTH_TYPE_BASIC", ApplicationData.Get(activity).GetDomain(activity), param1, param2));
	        
	        
			
            String user = GetUsername(activity, ApplicationData.ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER );
            String pass = GetPassword(activity, ApplicationData.ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER );
            if (user.length() > 0) {
                String post_url = "";
                epAuthList.add(new EPAuth("EP_AUTH_TYPE_POST", post_url, user, pass));
            }
			
			Long start = EPUtility.GetTimeMs(activity);
			journalLibrary = new DefaultDownloadLibrary(activity, "Journal.lib", "");
			journalLibrary.init(activity);
			Long end = EPUtility.GetTimeMs(activity);
			if (EP_DEBUG) {
				Log.i("ApplicationData", "GetJournalLibrary " + ((end - start)*1000) + " ms");
			}
		}
		return journalLibrary;
	}


	/**
	 * Shares the library field with GetLibrary(String), so whichever overload runs first decides
	 * the library. The other overload then returns that same object whatever location it was
	 * given.
	 */
	public DownloadLibrary GetLibrary(Activity activity){
		if (library == null) {
	        String param1 = EPUtility.GenAuthParam1();
	        String param2 = EPUtility.GenAuthParam2();
	        epAuthList.add(new EPAuth("EP_AUTH_TYPE_BASIC", ApplicationData.Get(activity).GetDomain(activity), param1, param2));
	        
	        
			
            String user = GetUsername(activity, ApplicationData.ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER );
            String pass = GetPassword(activity, ApplicationData.ONE_SIGN_ON_USERNAME_PASSWORD_IDENTIFIER );
            if (user.length() > 0) {
                String post_url = "";
                epAuthList.add(new EPAuth("EP_AUTH_TYPE_POST", post_url, user, pass));
            }
			
			Long start = EPUtility.GetTimeMs(activity);
			library = new DefaultDownloadLibrary(activity, "Downloads.lib", "");
			library.init(activity);
			Long end = EPUtility.GetTimeMs(activity);
			if (EP_DEBUG) {
				Log.i("ApplicationData", "GetLibrary " + ((end - start)*1000) + " ms");
			}
		}
		return library;
	}

	/**
	 * Builds the library at the given location using the context from SetCurrentContext, which
	 * must be set first. No username entry is added here.
	 */
	public DownloadLibrary GetLibrary(String libraryLocation){
		if (library == null) {
			Context context = GetCurrentContext();
	        String param1 = EPUtility.GenAuthParam1();
	        String param2 = EPUtility.GenAuthParam2();
	        epAuthList.add(new EPAuth("EP_AUTH_TYPE_BASIC", ApplicationData.Get(context).GetDomain(context), param1, param2));
	        
	        
			
            Long start = EPUtility.GetTimeMs(context);
			library = new DefaultDownloadLibrary(context, libraryLocation, "");
			library.init(context);
			Long end = EPUtility.GetTimeMs(context);
			if (EP_DEBUG) {
				Log.i("ApplicationData", "GetLibrary " + ((end - start)*1000) + " ms");
			}
		}
		return library;
	}

	
	/**
	 * On the first successful open, copies every image name and path into imageMap for the image
	 * path lookups. A failed open is logged, and the next call tries again.
	 */
	public static ImagesXml GetImagesXml( Context context ) {
		ImagesXml imagesXml = null;
		if( ApplicationData.imagesXml == null ) {
			if (manifest == null) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");	
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.imagesXml = (ImagesXml) manifest.GetItem("images");
				if( (ApplicationData.imagesXml != null) && 
						ApplicationData.imagesXml.OpenFile(context) ) {
					for (int idx = 0; idx < ApplicationData.imagesXml.GetNumSubItems(0); idx++) {
						imageMap.put(ApplicationData.imagesXml.GetImageName(idx), ApplicationData.imagesXml.GetImagePath(idx));		
					}
					imagesXml = ApplicationData.imagesXml;
				} else {					
					Log.e("ApplicationData", "Unable to retrieve images from manifest");
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			imagesXml = ApplicationData.imagesXml;
		}
		return( imagesXml );
	}

	public static CategoriesXml GetCategoriesXml( Context context ) {
		CategoriesXml categoriesXml = null;
		if( ApplicationData.categoriesXml == null ) {
			if (manifest == null) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");					
					return( null );
				}
			}
			if( manifest != null ) {
				ApplicationData.categoriesXml = (CategoriesXml) manifest.GetItem("categories");
				if( (ApplicationData.categoriesXml != null) && 
						ApplicationData.categoriesXml.OpenFile(context) ) {
					for (int idx = 0; idx < ApplicationData.categoriesXml.GetNumSubItems(0); idx++) {
						String tmpURL = ApplicationData.categoriesXml.GetCategoryPath(idx);
						if (EPUtility.IsHTTP(tmpURL)) {
							String imgName = "cat_bg_";
							imgName += ApplicationData.categoriesXml.GetCategoryId(idx);
							imgName += ".png";
							imageMap.put(imgName, ApplicationData.categoriesXml.GetCategoryPath(idx));	
							imgName = "cat_bg_";
							imgName += ApplicationData.categoriesXml.GetCategoryId(idx);
							imgName += "@2x.png";
							String path = ApplicationData.categoriesXml.GetCategoryPath(idx).replace(".png", "@2x.png");
							imageMap.put(imgName, path);
						}
					}
					categoriesXml = ApplicationData.categoriesXml;
				} else {
					Log.e("ApplicationData", "Unable to retrieve categories from manifest");
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
		} else {
			categoriesXml = ApplicationData.categoriesXml;
		}
		return( categoriesXml );
	}

	
	/**
	 * Opens notes.xml in the current event directory. If opening fails it creates an empty
	 * document instead, so callers get a document in either case.
	 */
	public static NotesXml GetNotesXml(Context context) {
		NotesXml notesXml = null;
		if( ApplicationData.notesXml == null ) {
			String path = GetLocalPath(context, "");
			ApplicationData.notesXml = new NotesXml(path + "/" + "notes.xml");
			if (ApplicationData.notesXml.OpenFile(context, path + "/" + "notes.xml")) {
				notesXml = ApplicationData.notesXml;
			} else {
				ApplicationData.notesXml.Create();
				notesXml = ApplicationData.notesXml;
			}
		} else {
			notesXml = ApplicationData.notesXml;
		}
		return( notesXml );
	}

	/**
	 * Deletes contacts.xml from the current event directory and returns File.delete's result,
	 * which is false when the file did not exist.
	 */
	public static boolean DeleteContactsXml(Context context) {
		File file = new File(GetContactsPath(context));
		return( file.delete() );
	}

	public static String GetContactsPath(Context context) {
		return( GetLocalPath(context, "contacts.xml"));
	}
	public static boolean ContactsXmlExists(Context context) {
		File file = new File(GetContactsPath(context));
		return( file.exists() );
	}

	/**
	 * Same open-or-create pattern as GetNotesXml, for contacts.xml.
	 */
	public static ContactsXml GetContactsXml_Old(Context context) {
		ContactsXml contactsXml = null;
		if( ApplicationData.contactsXml == null ) {
			String path = GetLocalPath(context, "");
			ApplicationData.contactsXml = new ContactsXml(path + "/" + "contacts.xml");
			if (ApplicationData.contactsXml.OpenFile(context, path + "/" + "contacts.xml")) {
				contactsXml = ApplicationData.contactsXml;
			} else {
				ApplicationData.contactsXml.Create();
				contactsXml = ApplicationData.contactsXml;
			}
		} else {
			contactsXml = ApplicationData.contactsXml;
		}
		return( contactsXml );
	}
	
	/**
	 * Prefers the primary manifest's defines item and returns it once it opens. If no manifest
	 * item is available, it logs and loads the bundled defines_0.xml through Open. With a null
	 * context it does not try to create the manifest.
	 */
	public static DefinesXml GetDefinesXml(Context context) {
		if (definesXml == null) {
			if (manifest == null) {
				if (context != null) {
					ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
					if (tmp == null) {
						Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
						return( null );
					}
				}
			}
			if( manifest != null ) {
				definesXml = (DefinesXml) manifest.GetItem("defines");
				if( definesXml != null ) {
					if (definesXml.OpenFile(context)) {
						return definesXml;
					} else {
						Log.e("ApplicationData", "Unable to open defines xml file");
					}
				} else {
					Log.e("ApplicationData", "Unable to retrieve definesXml from manifest.GetItem");
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
			
			if( definesXml == null ) {
				Log.e("ApplicationData", "Retrieving definesXml from raw");
				definesXml = new DefinesXml("./defines_0.xml", "defines");
				definesXml.Open(context);
			}
		}
		return( definesXml );
	}

	/**
	 * Returns the title attribute of the first layout element whose activity attribute equals the
	 * name, or "" when there is none.
	 */
	public static String GetLayoutTitle(Context context, String name) {
		LayoutXml layoutXml = GetLayoutXml(context);
		if (layoutXml != null) {
			for (int l = 0; l < layoutXml.GetNumSubItems(0); l++) {
				layoutXml.GetElem(l).getAttribute("activity");
				if (layoutXml.GetElem(l) != null) {
					if (layoutXml.GetElem(l).getAttribute("activity").equals(name)) {
						return layoutXml.GetElem(l).getAttribute("title");
					}
				}
			}
		}
		return "";
	}
	
	/**
	 * When captions are enabled, the four known names return their caption define directly, even
	 * if that define is empty. Otherwise a layout title is used when one exists, then a localized
	 * default for the four names. Any other name without a layout title gives "".
	 */
	public static String GetActivityTitle(Context context, String name) {
		if (ApplicationData.GetDefine(context, "EP_ENABLE_CAPTIONS").equals("true")) {
			if (name.equals("Expo")) {
				return ApplicationData.GetDefine(context,"EP_CAPTION_EXHIBITOR");
			} else if (name.equals("Speakers")) {
				return ApplicationData.GetDefine(context,"EP_CAPTION_SPEAKER");
			} else if (name.equals("Members")) {
				return ApplicationData.GetDefine(context,"EP_CAPTION_MEMBER");
			} else if (name.equals("Media")) {	
				return ApplicationData.GetDefine(context,"EP_CAPTION_MEDIA");
			}
		}

		String title = ApplicationData.GetLayoutTitle(context, name);
		if (!title.equals("")) {
			return( title );
		} else {
			if (name.equals("Expo")) {
				return EPLocal.GetString(45);
			} else if (name.equals("Speakers")) {
				return EPLocal.GetString(115);
			} else if (name.equals("Members")) {
				return EPLocal.GetString(60);
			} else if (name.equals("Media")) {
				return EPLocal.GetString(59);
			}
		}
		return ""; 
	}

	/**
	 * Matches by prefix, so the first element whose url attribute starts with the given urn
	 * supplies the title.
	 */
	public String GetLayoutTitleFromUrn(Context context, String urn) {
		LayoutXml layoutXml = GetLayoutXml(context);
		String name;
		if (layoutXml != null) {
			for (int l = 0; l < layoutXml.GetNumSubItems(0); l++) {
				if (layoutXml.GetElem(l) != null) {
					name = layoutXml.GetElem(l).getAttribute("url");
					if (name.startsWith(urn)) {
						return layoutXml.GetElem(l).getAttribute("title");
					}
				}
			}
		}
		return "";
	}

	/**
	 * Same manifest-first lookup as GetDefinesXml, falling back to the bundled layout_0.xml.
	 */
	public static LayoutXml GetLayoutXml(Context context) {
		if (layoutXml == null) {
			if (manifest == null) {
				ManifestDownload tmp = GetManifestDownload(context, context.getPackageName());
				if (tmp == null) {
					Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
					return( null );
				}
			}
			if( manifest != null ) {
				layoutXml = (LayoutXml) manifest.GetItem("layout");
				if( layoutXml != null ) {
					if (layoutXml.OpenFile(context)) {
						return layoutXml;
					} else {
						Log.e("ApplicationData", "Unable to open layout xml file");
					}
				} else {
					Log.e("ApplicationData", "Unable to retrieve layoutXml from manifest.GetItem");
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
			
			if( layoutXml == null ) {
				layoutXml = new LayoutXml("./layout_0.xml", "layout");
				layoutXml.Open(context);
			}
		}
		return( layoutXml );
	}
	
	/**
	 * Does not create the primary manifest. If it has not been created yet, this goes straight to
	 * the bundled activity_0.xml.
	 */
	public static ActivityXml GetActivityXml(Context context) {
		if (activityXml == null) {
			if( manifest != null ) {
				activityXml = (ActivityXml) manifest.GetItem("activity");
				if( activityXml != null ) {
					if (activityXml.OpenFile(context)) {
						return activityXml;
					} else {
						Log.e("ApplicationData", "Unable to open activity xml file");
					}
				} else {
					Log.e("ApplicationData", "Unable to retrieve ActivityXml from manifest.GetItem");
				}
			} else {
				Log.e("ApplicationData", "manifest not set, call GetManifestDownload");
			}
			
			if( activityXml == null ) {
				activityXml = new ActivityXml("./activity_0.xml", "activity");
				activityXml.Open(context);
			}
		}
		return( activityXml );
	}
	
	/**
	 * Reads the primary manifest directly, so it must already exist. A manifest item of another
	 * type gives null. A name the manifest does not know is served from the PNG list, creating and
	 * remembering a new PngFile on the first request.
	 */
	public static PngFile GetPng(String name, Context context) {
		PngFile png = null;
		ManifestItem item = manifest.GetItem(name);
		if (item != null) {
			if (item.GetType() == ManifestItem.ManifestType.ManifestTypePng) {
				png = (PngFile)item;
			}
		} else {
			item = GetFromPngList(name);
			if( item != null ) {
				png = (PngFile) item;
			} else {
				png = new PngFile(name);
				GetPngList().add(png); 			
			}
		}
		return( png );
	}

	/**
	 * localPath already ends with "/", so the result contains a double slash. File paths tolerate
	 * this.
	 */
	public static String GetLocalPath(String path) {
		String tmp = localPath + "/" + path;
		return( tmp );
	}

	/**
	 * Starts from a fixed /sdcard path, then replaces the root with the real external storage
	 * directory when storage is mounted. When storage is read-only or unavailable, it logs and
	 * still returns the fixed path. It also records the context's package name as a side effect. A
	 * null context gives "".
	 */
	public static String GetExternalPath(Context context, String eventConfid) {
		String s = "";
		if (context != null) {
			SetPackageName(context.getPackageName());
			String confid;
	        if (!eventConfid.equals("")) {
	            confid = eventConfid;
	        } else {
	            confid = ApplicationData.GetCurrentConfid(null);
	        }
			s = "/sdcard/Android/data/" + context.getPackageName() + "/files/" + confid;
			String state = Environment.getExternalStorageState();
			if ("mounted".equals(state)) {
				File file = Environment.getExternalStorageDirectory();
				s = file.getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files/" + confid;
			} else if ("mounted_ro".equals(state)) {
				Log.e("DownloadLibrary", "External drive mounted read-only");							
			} else {
				Log.e("DownloadLibrary", "External drive inaccessible");
			}
		}
		return( s );
	}

	/**
	 * Same as the context overload but uses the cached package name, which is empty until
	 * SetPackageName has run.
	 */
	public static String GetExternalPath(String eventConfid) {
		String confid;
        if (!eventConfid.equals("")) {
            confid = eventConfid;
        } else {
            confid = ApplicationData.GetCurrentConfid(null);
        }
		String s = "/sdcard/Android/data/" + ApplicationData.GetPackageName() + "/files/" + confid;
		String state = Environment.getExternalStorageState();
		if ("mounted".equals(state)) {
			File file = Environment.getExternalStorageDirectory();
			s = file.getAbsolutePath() + "/Android/data/" + ApplicationData.GetPackageName() + "/files/" + confid;
		} else if ("mounted_ro".equals(state)) {
			Log.e("DownloadLibrary", "External drive mounted read-only");							
		} else {
			Log.e("DownloadLibrary", "External drive inaccessible");
		}
		return( s );
	}

	/**
	 * Root of the app's external files directory without a confid, ending in a slash.
	 */
	public static String GetExternalPath() {
		String s = "/sdcard/Android/data/" + ApplicationData.GetPackageName() + "/files/";
		String state = Environment.getExternalStorageState();
		if ("mounted".equals(state)) {
			File file = Environment.getExternalStorageDirectory();
			s = file.getAbsolutePath() + "/Android/data/" + ApplicationData.GetPackageName() + "/files/";
		} else if ("mounted_ro".equals(state)) {
			Log.e("DownloadLibrary", "External drive mounted read-only");							
		} else {
			Log.e("DownloadLibrary", "External drive inaccessible");
		}
		return( s );
	}
	/**
	 * An empty confid resolves against localPath; any other confid resolves under that event's
	 * external directory.
	 */
	public static String GetLocalPath(String path, String confid) {
		String tmp = "";
		if (confid.equals("")) {
			tmp =  GetLocalPath(path);
		} else {
			tmp = GetExternalPath(confid) + "/" + path;
		}
		return( tmp );
	}
	/**
	 * Ignores the context. An empty eventConfid falls back to the cached current confid inside
	 * GetExternalPath.
	 */
	public static String GetLocalPath(Context context, String path, String eventConfid) {
		String tmp = "";
			String extPath = GetExternalPath(eventConfid) + "/";
			tmp =  extPath + path;	
			return( tmp );
	}
	/**
	 * Builds the path from the cached confid without refreshing it. localPath is set here only
	 * while it is still empty and a confid is known.
	 */
	public static String GetLocalPath(Context context, String path) {
		String tmp = "";
			String extPath = GetExternalPath(context, ApplicationData.confid) + "/";
			if (!ApplicationData.confid.equals("")) {
		        if (localPath.equals("")) {
		        	localPath = extPath;
		        }
			} else {
				Log.e("ApplicationData", "GetLocalPath: Confid not set");
			}
			tmp =  extPath + path;	
			return( tmp );
	}

	/**
	 * Returns null when the file cannot be opened. On success the caller owns the stream and must
	 * close it.
	 */
	public static FileInputStream OpenFileInput(Context context, String path, String confid) {
			String absPath = GetLocalPath(context, path, confid);
			File file = new File(absPath);
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				Log.e("ApplicationData", "OpenFileInput" + "(" + confid + ")" + " failed: " + absPath);
				fs = null;
			}
			return( fs );
	}

	public static FileInputStream OpenFileInput(Context context, String path) {
			String absPath = GetLocalPath(context, path);
			File file = new File(absPath);
			FileInputStream fs = null;
			try {
				fs = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				Log.e("ApplicationData", "OpenFileInput failed: " + absPath);
				fs = null;
			}
			return( fs );
	}

	/**
	 * Only the "mounted" state counts as available. A read-only mount returns false.
	 */
	public static boolean ExternalDriveAvailable() {
		boolean result = false;
		String state = Environment.getExternalStorageState();

		if ("mounted".equals(state)) {
			result = true;
		} else if ("mounted_ro".equals(state)) {
			Log.e("ApplicationData", "External drive mounted read-only");							
			result = false;
		} else {
			Log.e("ApplicationData", "External drive inaccessible");
			result = false;
		}
		return( result );
	}

	/**
	 * Opens the file for writing in the current event directory, replacing any existing content.
	 * It returns null when the file cannot be created or access is denied.
	 */
	public static FileOutputStream OpenFileOutput(Context context, String filename) {
		try {
			return( new FileOutputStream(new File(GetLocalPath(context, filename))) );
		} catch (FileNotFoundException e) {
			Log.e("ApplicationData", "OpenFileOutput failed: " + filename + ": " + e.getLocalizedMessage());
		} catch (SecurityException e) {
			Log.e("ApplicationData", "OpenFileOutput SecurityException: " + filename + ": " + e.getLocalizedMessage());				
		}
		return( (FileOutputStream) null );
	}
	
	public static InputStream OpenFileInputStream(Context context, String fileName) {	
			return ApplicationData.OpenFileInput(context, fileName);
	}
	
	/**
	 * Takes an absolute path as it is, with no event directory added. A missing file gives null.
	 */
	public static InputStream OpenFileWithFullPathInputStream(Context context, String path) {	

    	File file = new File(path);
    	FileInputStream fs = null;
    	try {
    		fs = new FileInputStream(file);
    	} catch (FileNotFoundException e) {
    		Log.e("ApplicationData", "OpenFileWithFullPathInputStream failed: "+path);
    		fs = null;
    	}
    	return( fs );
	}

	/**
	 * Looks names up in the cached package name, so SetPackageName has to run first, as Run does.
	 * getIdentifier returns 0 when nothing matches.
	 */
	public static int GetResourceByName(String name, String folder, Context context) {
		return( context.getResources().getIdentifier(name, folder, packageName) );
	}

	public static int GetResourceAnim(String name, Context context) {
		return( context.getResources().getIdentifier(name, "anim", packageName) );
	}
	
	/**
	 * A missing id shows a short toast and returns 0.
	 */
	public static int GetResourceId(String name, Context context) {
		int resID = context.getResources().getIdentifier(name, "id", packageName);
		if (resID == 0) {
			Toast.makeText(context, "Resource Error, unable to find resource id: " + name, Toast.LENGTH_SHORT).show();
			resID = 0;
		}
		return( resID );
	}

	/**
	 * Uses the context's own package name in a fully qualified layout name, so it does not depend
	 * on the cached one.
	 */
	public static int GetLayoutResource(String name, Context context) {
		String tmp = context.getPackageName() + ":layout/";
		tmp += name;
		int resID = context.getResources().getIdentifier(tmp, null, null);
		if (resID == 0) {
			Toast.makeText(context, "Resource Error, unable to find resource layout: " + name, Toast.LENGTH_SHORT).show();
			resID = 0;
		}
		return( resID );
	}

	/**
	 * Returns null when the file cannot be decoded. A toast is shown only when warning messages
	 * are enabled.
	 */
	public static Bitmap GetBitmapFromPath(String path, Context context) {
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if (bmp == null) {
			if (ApplicationData.Get(context).GetWarningMessagesEnabled()) {
				Toast.makeText(context, "Assets Error, unable to find image: " + path, Toast.LENGTH_SHORT).show();
			}
			bmp = null;
		}
		return( bmp );
	}

	/**
	 * Loads images/<name>.png from assets. The toast is wrapped in a try so that a failure to show
	 * it is only logged.
	 */
	public static Bitmap GetBitmap(String name, Context context) {
		Bitmap bmp = EPUtility.CreateBitampFromAssets(context, "images/" + name + ".png");
		if (bmp == null) {
			if (ApplicationData.Get(context).GetWarningMessagesEnabled()) {
				try {
					Toast.makeText(context, "Assets Error, unable to find image: " + "images/" + name + ".png", Toast.LENGTH_SHORT).show();					
				} catch (Exception e) {
					Log.e("ApplicationData", "Toast Exception: " + e.getLocalizedMessage());
				}
			}
			bmp = null;
		}
		return( bmp );
	}
	
	public static Bitmap GetBitmapFromAssetImages(String name, Context context) {
		Bitmap bmp = EPUtility.CreateBitampFromAssets(context, name + ".png");
		if (bmp == null) {
			if (ApplicationData.Get(context).GetWarningMessagesEnabled()) {
				Toast.makeText(context, "Assets Error, unable to find image: " + name + ".png", Toast.LENGTH_SHORT).show();
			}
			bmp = null;
		}
		return( bmp );
	}
	
	public static Bitmap GetEventBitmap(String name, Context context) {
		Bitmap bmp = EPUtility.CreateBitampFromAssets(context, "event_images/" + name + ".png");
		if (bmp == null) {
			if (ApplicationData.Get(context).GetWarningMessagesEnabled()) {
				Toast.makeText(context, "Assets Error, unable to find image: " + "event_images/" + name + "_sta_p.png", Toast.LENGTH_SHORT).show();
			}
			bmp = null;
		}
		return( bmp );
	}
	
	public static Bitmap GetStaticEventBitmap(String name, Context context) {
		Bitmap bmp = EPUtility.CreateBitampFromAssets(context, "event_static_images/" + name + ".png");
		if (bmp == null) {
			if (ApplicationData.Get(context).GetWarningMessagesEnabled()) {
				Toast.makeText(context, "Assets Error, unable to find image: " + "event_static_images/" + name + "_sta_p.png", Toast.LENGTH_SHORT).show();
			}
			bmp = null;
		}
		return( bmp );
	}
	
	/**
	 * Non-silent lookup; a missing drawable may show a toast.
	 */
	public static int GetDrawableResource(String name, Context context) {
		return( GetDrawableResourceWithOptions(name, context, false) );
	}

	/**
	 * Looks the drawable up by its fully qualified name. The toast needs both warnings enabled and
	 * bSilent false, and a missing drawable returns 0 either way.
	 */
	public static int GetDrawableResourceWithOptions(String name, Context context, boolean bSilent) {
		String tmp = context.getPackageName() + ":drawable/";
		tmp += name;
		int resID = context.getResources().getIdentifier(tmp, null, null);
		if (resID == 0) {
			if (ApplicationData.Get(context).GetWarningMessagesEnabled() && !bSilent) {
				Toast.makeText(context, "Resource Error, unable to find resource: " + name, Toast.LENGTH_SHORT).show();
			}
			resID = 0;
		}
		return( resID );
	}

	/**
	 * Both codes start the same image polling; the alert code also shows the update alert once the
	 * images are local.
	 */
	private static final int CHECK_ALL_FILE_LOCAL_NO_ALERT_EXIT_MSG = 10;
	private static final int CHECK_ALL_FILE_LOCAL_ALERT_EXIT_MSG = 11;
	
	public static void DownloadManifestContent(boolean result, String eventConfid, ProgressDialog progressBar, boolean bAlertExit, ManifestDownloadHandler handler) {
		Context context = ApplicationData.GetApplicationContext();
		NorbeRaActivity.SetNotified(false);
		if (result) {
			DownloadLibrary eventImageLib = ApplicationData.Get(context).GetEventImageLibrary(context, eventConfid);
			DownloadLibrary staticImageLib = ApplicationData.Get(context).GetStaticImageLibrary(context, eventConfid);
			
			ManifestDownload m = new ManifestDownload(context, helper, true, eventConfid);
			
			MapsXml tmpMapsXml = (MapsXml) m.GetItem("maps");
			if (tmpMapsXml != null) {
				if (tmpMapsXml.OpenFile(context) == true) {
					int num = tmpMapsXml.GetNumItems();
					if (progressBar != null) {
						progressBar.setMax(num);
					}
					for (int idx = 0; idx < num; idx++) {
						if (progressBar != null) {
							progressBar.setProgress(idx);
						}
						String url = tmpMapsXml.GetElement(idx).GetAttribute("s");
						if (EPUtility.IsHTTP(url)) {
							if (eventImageLib.AddItem(url)) {
								if (ApplicationData.EP_DEBUG) {
									Log.i("ApplicationData", "AddItem Success: " + url);
								}
							} else {
								if (ApplicationData.EP_DEBUG) {
									Log.e("ApplicationData", "AddItem Failed: " + url);
								}
							}						
						}
					}
				}
			}
			
			CategoriesXml tmpCategoriesXml = (CategoriesXml) m.GetItem("categories");
			if (tmpCategoriesXml != null) {
				if (tmpCategoriesXml.OpenFile(context) == true) {
					int num = tmpCategoriesXml.GetNumSubItems(0);
					if (progressBar != null) {
						progressBar.setMax(num);
					}
					for (int idx = 0; idx < num; idx++) {
						if (progressBar != null) {
							progressBar.setProgress(idx);
						}
						String url = tmpCategoriesXml.GetCategoryPath(idx);
						if (EPUtility.IsHTTP(url)) {
							if (eventImageLib.AddItem(url)) {
								if (ApplicationData.EP_DEBUG) {
									Log.i("ApplicationData", "AddItem Success: " + url);
								}
							} else {
								if (ApplicationData.EP_DEBUG) {
									Log.e("ApplicationData", "AddItem Failed: " + url);
								}
							}

							if (eventImageLib.AddItem(url.replace(".png", "@2x.png"))) {
								if (ApplicationData.EP_DEBUG) {
									Log.i("ApplicationData", "AddItem Success: " + url);
								}
							} else {
								if (ApplicationData.EP_DEBUG) {
									Log.e("ApplicationData", "AddItem Failed: " + url);
								}
							}	
						}
					}
				}
			}
			
			// Each URL is ROOT_DOMAIN from this event's manifest joined to the path define. These
			// lookups also replace the static definesXml, as GetDefine with a manifest argument
			// does.
			String ALERT_URL = ApplicationData.GetDefine(context, m, "ROOT_DOMAIN");
			ALERT_URL = ALERT_URL + ApplicationData.GetDefine(context, m, "ALERT_URL");
			UrlFileStore urlFileStore = new UrlFileStore(context, ApplicationData.GetLocalPath(context, "", eventConfid), false);
			urlFileStore.SetUsernamePassword(EPUtility.GenAuthParam1(), EPUtility.GenAuthParam2());
			urlFileStore.loadData(ALERT_URL, null);
			String AD_URL = ApplicationData.GetDefine(context, m, "ROOT_DOMAIN");
			AD_URL = AD_URL + ApplicationData.GetDefine(context, m, "AD_URL");
			UrlFileStore urlFileStore2 = new UrlFileStore(context, ApplicationData.GetLocalPath(context, "", eventConfid), false);
			urlFileStore2.SetUsernamePassword(EPUtility.GenAuthParam1(), EPUtility.GenAuthParam2());
			urlFileStore2.loadData(AD_URL, null);


			ImagesXml tmpImagesXml = (ImagesXml) m.GetItem("images");
			if (tmpImagesXml != null) {
				if (tmpImagesXml.OpenFile(context)) {
					int num = tmpImagesXml.GetNumSubItems(0);
					if (progressBar != null) {
						progressBar.setMax(num);
					}
					for (int idx = 0; idx < num; idx++) {
						if (progressBar != null) {
							progressBar.setProgress(idx);
						}
						String url = tmpImagesXml.GetImagePath(idx);
						if (EPUtility.IsHTTP(url)) {
							if (staticImageLib.AddItem(url)) {
								Log.i("ApplicationData", "AddItem Success: " + url);
							} else {
								Log.e("ApplicationData", "AddItem Failed: " + url);
							}
						}
					}
				}
			}
			// Stored statically because the handler reads them later, after this method has
			// returned.
			ApplicationData.eventConfid = eventConfid;
			auxManifestDownloadHandler = handler;
			
			int msg;
			if (bAlertExit) {
				msg = CHECK_ALL_FILE_LOCAL_ALERT_EXIT_MSG;
			} else {
				msg = CHECK_ALL_FILE_LOCAL_NO_ALERT_EXIT_MSG;
			}
			// Posted to the handler owned by the singleton instance, so the polling runs on that
			// handler's thread.
			ApplicationData.Get(context).allLocalFilesHandler.sendEmptyMessageDelayed(msg, 100);
		}
	}

	public class MyRunnable implements Runnable {
		private String pkg;
		public void setPkg(String data) {
			pkg = data;
		}
		public void run() {
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".NorbeRaMain");
			if (EP_DEBUG) {
				Log.i("ApplicationData", "RestartApp: " + pkg + ".NorbeRaMain");
			}
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		}
	}

	// Polls the event image libraries until all downloads are local (or retries run out)
	public Handler allLocalFilesHandler = new Handler() {
		// Reports the share of static images stored locally; for example, 30 of 120 gives 25. With
		// no static images, 0 divided by 0 in float is NaN, which casts to 0. The check is done
		// when the static library is non-empty and fully local, or it is empty and the event
		// library is non-empty and fully local, or the event library is empty.
		public void handleMessage(Message msg) {
			Context context = ApplicationData.GetApplicationContext();
			if( msg.what == CHECK_ALL_FILE_LOCAL_NO_ALERT_EXIT_MSG || msg.what == CHECK_ALL_FILE_LOCAL_ALERT_EXIT_MSG ) {
				if (auxManifestDownloadHandler != null) {
					int total = ApplicationData.Get(context).GetStaticImageLibrary(context, eventConfid).GetNumItems();
					float num = (float)ApplicationData.Get(context).GetStaticImageLibrary(context, eventConfid).GetNumItemLocal();
					float tmp = 100.0f * (num / total);
					int perc = (int) tmp;
					auxManifestDownloadHandler.ManifestAuxillaryPerc(perc);
				}
				DownloadLibrary staticImgLib = ApplicationData.Get(context).GetStaticImageLibrary(context, eventConfid);
				DownloadLibrary eventImgLib = ApplicationData.Get(context).GetEventImageLibrary(context, eventConfid);
				// On success only the alert code shows the alert, and the retry count resets.
				// Otherwise the same code is posted again after 2000 ms. After 16 retries, about
				// 32 seconds, the alert is shown whichever code started the polling. The context
				// is cast to NorbeRaActivity, so the application context must be that activity.
				if ((staticImgLib.GetNumItems() > 0 && staticImgLib.AllLocal()) ||
					(staticImgLib.GetNumItems() == 0 && eventImgLib.GetNumItems() > 0 && eventImgLib.AllLocal()) ||
					(eventImgLib.GetNumItems() == 0)) {
					if (msg.what == CHECK_ALL_FILE_LOCAL_ALERT_EXIT_MSG) {
						if (EP_DEBUG) {
							Log.i("ApplicationData", "ManifestUpdateAlert()");
						}
						((NorbeRaActivity) context).ManifestUpdateAlert();
					}
					attempts = 0;
				} else {
					if (attempts > 15) {
						if (EP_DEBUG) {
							Log.i("ApplicationData", "ManifestUpdateAlert()");						
						}
						((NorbeRaActivity) context).ManifestUpdateAlert();
					} else {
						ApplicationData.Get(context).allLocalFilesHandler.sendEmptyMessageDelayed(msg.what, 2000);				
						attempts++;
					}
				}
			}
		}
	};
	
	/**
	 * Only logs the percentage when EP_DEBUG is set.
	 */
	public static void DownloadUpdate(int perc) {
		if (EP_DEBUG) {
			Log.i("ApplicationData", "DownloadUpdate: Manifest: " + String.valueOf(perc) + "%");
		}
	}
	
	/**
	 * All general settings live in the "NorbeRa" preferences file, which is separate from the
	 * per-event credential files. A missing key reads as false.
	 */
	public static boolean GetSettingBool(String idStr, Context context) {
		SharedPreferences settings = context.getSharedPreferences("NorbeRa", 0);
		return settings.getBoolean(idStr, false);
	}

	/**
	 * Returns true whatever commit reports.
	 */
	public static boolean SetSettingBool(String idStr, boolean val, Context context) {
        SharedPreferences settings = context.getSharedPreferences("NorbeRa", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(idStr, val);
    	editor.commit();
        return true;
	}

    /**
     * A missing key reads as an empty string.
     */
    public static String GetSettingString(String idStr, Context context) {
        SharedPreferences settings = context.getSharedPreferences("NorbeRa",Activity.MODE_PRIVATE);
        return settings.getString(idStr, "");
    }

    public static boolean RemoveSetting(String idStr, Context context) {
        SharedPreferences settings = context.getSharedPreferences("NorbeRa", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(idStr);
    	editor.commit();
        return true;
    }
    
	public static boolean SetSettingString(String idStr, String str, Context context) {
        SharedPreferences settings = context.getSharedPreferences("NorbeRa", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(idStr, str);
    	editor.commit();
        return true;
	}

	/**
	 * Proof mode is on when the manifest location define contains "data/data_proof".
	 * GetManifestForEventDownload uses it to choose the proof data folder.
	 */
	public static boolean IsProof(Context context) {
        String url_location = GetDefine(context, "MANIFEST_URL_LOCATION");
		if (url_location.equals("http://localhost:8888/")) {
			url_location = "http://10.0.2.2:8888/";
		}
		return url_location.contains("data/data_proof");
	}
	
	public static void SetLocationNotification(Activity activity, Intent notificationIntent, String idStr) {
    }
	
	public static void RemoveScheduledLocalNotification(Activity activity, String idStr) {
	}

	/**
	 * Returns an empty string when there are no scheduled sessions and no personal entries.
	 * Otherwise it wraps entries in an ICS header and footer. Each timestamp is converted to UTC,
	 * and the stamp uses the current date and time with ":00" seconds appended.
	 */
	public String CreateICS_FromSchedule(Context context, UserProfile userProfile, AgendaTable agendaTable, String user, String org, String conf, boolean verbose, boolean bIncludePersonal) {
		String ics = "";
			
		iCal ical = new iCal();
		
		ArrayList<String> sessionIdList = new ArrayList<String>();
		ArrayList<TableData> userProfileItemList = new ArrayList<TableData>();
		
		int num = userProfile.GetFieldArrayFromType("agenda", "schedule", sessionIdList);
		int numPersonalSched = 0;
		
		if (bIncludePersonal) {
			// Fills the list with 50 empty items for GetItemArrayFromTable to overwrite. The
			// returned count says how many of them hold personal entries.
			for (int idx = 0; idx < 50; idx++) {
				userProfileItemList.add( new UserProfileItem() );
			}
			numPersonalSched = userProfile.GetItemArrayFromTable("pschedule", userProfileItemList);
		}	
		
		if (num == 0 && numPersonalSched == 0) {
			return( ics );
		}
		
		ics = ical.WriteICS_Header("2", org);
		
		if (bIncludePersonal) {
			for (int idx = 0; idx < numPersonalSched; idx++ ) {
				// Personal entries reuse the item's fields: type holds the date, tid the start
				// time, idx the end time and val the summary. With type D, tid S and idx E, the
				// uid is "PSCHED:DSE" and the start text is "D S".
				UserProfileItem item = (UserProfileItem) userProfileItemList.get(idx);
				String uid = "PSCHED:";
				uid += item.GetType();
				uid += item.GetTid();
				uid += item.GetIdx();
				String date = item.GetType();
				String timeStart = date + " " + item.GetTid();
				String timeEnd = date + " " + item.GetIdx();
				String summary = item.GetVal();
				String gmtStamp = EPUtility.GetUTCFromDateTime2(context, EPUtility.GetCurrentDate2(context) + " " + EPUtility.GetCurrentTime(context) + ":00");
				String gmtStart = EPUtility.GetUTCFromDateTime2(context, timeStart);
				String gmtEnd   = EPUtility.GetUTCFromDateTime2(context, timeEnd);
				ics += ical.WriteICS_Entry(org, uid, conf, user, gmtStamp, gmtStart, gmtEnd, "", "", summary, "");
			}
		}
		
		for (int idx = 0; idx < num; idx++) {
			AgendaData agendaData = new AgendaData();

			String uid = sessionIdList.get(idx);
			// A scheduled id missing from the agenda table is skipped. The speaker list text is
			// always empty, and only the first speaker id is passed.
			if (agendaTable.GetTableData(uid, agendaData)) {
				String summary = agendaData.GetTitle();
				String date = agendaData.GetDate();
				String timeStart = date + " " + agendaData.GetStart();
				String timeEnd = date + " " + agendaData.GetStop();
				String speakerId = agendaData.GetSpeaker(0);
				String description = "";
				String speakers = "";
				String gmtStamp = EPUtility.GetUTCFromDateTime2(context, EPUtility.GetCurrentDate2(context) + " " + EPUtility.GetCurrentTime(context) + ":00");
				String gmtStart = EPUtility.GetUTCFromDateTime2(context, timeStart);
				String gmtEnd   = EPUtility.GetUTCFromDateTime2(context, timeEnd);
				
				// Verbose mode adds the title and description, with newlines escaped as the two
				// characters "\n" as ICS text requires. Otherwise both are left empty.
				if (verbose) {
					description = agendaData.GetDesc().replace("\n", "\\n");
				    ics += ical.WriteICS_Entry(org, uid, conf, user, gmtStamp, gmtStart, gmtEnd, speakerId, speakers, summary, description);
				} else {
				    ics += ical.WriteICS_Entry(org, uid, conf, user, gmtStamp, gmtStart, gmtEnd, speakerId, speakers, "", "");
				}
			}
		}
		ics += ical.WriteICS_Footer();
		
		if (EP_DEBUG) {
			Log.i("iCal", ics);
		}
		
		return( ics );
	}
	
	/**
	 * Opens norbera.db once. When the file was newly created, it adds the mediaext table and three
	 * metadata lookup tables. mediaext is keyed on confid, media id and icon, with an index on the
	 * icon. Each metadata table is keyed on confid, media id and one metadata id. Failed
	 * statements are only logged, and the database is returned either way.
	 */
	public NorbeRaDatabase GetReadWriteDatabase(Context context){
		if (readwrite_database == null) {
			readwrite_database = new NorbeRaDatabase(null, "norbera.db", false);
			if (readwrite_database.OpenFile(context)) {
				
				if (readwrite_database.Created()) {
					if (EP_DEBUG) {
						Log.i("ApplicationData", "NorbeRa db created successfully");
					}
					
					String query = "CREATE TABLE mediaext (";
					query += "confid      varchar(20)   NOT NULL,";
					query += "mediaid     varchar(20)   NOT NULL,";
					query += "name        varchar(250)  NOT NULL,";
					query += "starttime   varchar(25)   NOT NULL,";
					query += "endtime     varchar(25)   NOT NULL,";
					query += "description varchar(8000) NOT NULL,";
					query += "mediatype   varchar(100)  NOT NULL,";
					query += "mediaurl    varchar(300)  NOT NULL,";
					query += "mediaimg    varchar(200)  NOT NULL,";
					query += "mediaicon   varchar(200)  NOT NULL,";
					query += "position    integer       DEFAULT 0,";
					query += "active      varchar(200)  DEFAULT 1,";
					query += "color       varchar(10)   NOT NULL,";
					query += "height      varchar(10)   NOT NULL,";
					query += "width       varchar(10)   NOT NULL,";
					query += "edited      integer       DEFAULT 0,";
					query += "added       integer       DEFAULT 0,";

					query += "PRIMARY KEY (confid, mediaid, mediaicon)";
					query += ")";
					if (readwrite_database.ExecQuery(query)) {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): media table created successfully");
						}
					} else {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): media table create failed");
						}
					}
					query = "CREATE INDEX mediaext_mediaicon on mediaext (mediaicon);";
					if (readwrite_database.ExecQuery(query)) {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): media index created successfully");
						}		
					} else {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): media index create failed");
						}		
					}
					
					query = "CREATE TABLE mediaext_metadata1_index (";
					query += "confid      varchar(20)   NOT NULL,";
					query += "mediaid     varchar(20)   NOT NULL,";
					query += "metaid1     varchar(20)  NOT NULL,";					
					query += "PRIMARY KEY (confid, mediaid, metaid1)";
					query += ")";
					
					if (readwrite_database.ExecQuery(query)) {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): mediaext_metadata1_index table created successfully");
						}		
					} else {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): mediaext_metadata1_index table create failed");
						}		
					}
					
					query = "CREATE TABLE mediaext_metadata2_index (";
					query += "confid      varchar(20)   NOT NULL,";
					query += "mediaid     varchar(20)   NOT NULL,";
					query += "metaid2     varchar(20)  NOT NULL,";					
					query += "PRIMARY KEY (confid, mediaid, metaid2)";
					query += ")";
					
					if (readwrite_database.ExecQuery(query)) {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): mediaext_metadata2_index table created successfully");
						}		
					} else {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): mediaext_metadata2_index table create failed");
						}		
					}
					
					query = "CREATE TABLE mediaext_metadata3_index (";
					query += "confid      varchar(20)   NOT NULL,";
					query += "mediaid     varchar(20)   NOT NULL,";
					query += "metaid3     varchar(20)  NOT NULL,";					
					query += "PRIMARY KEY (confid, mediaid, metaid3)";
					query += ")";
					if (readwrite_database.ExecQuery(query)) {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): mediaext_metadata3_index table created successfully");
						}		
					} else {
						if (EP_DEBUG) {
							Log.i("ApplcationData", "NorbeRaDB (read/write): mediaext_metadata3_index table create failed");
						}		
					}
				}
			} else {
				Log.e("ApplicationData", "Read Write db failed to open successfully");
			}
		}
		return(readwrite_database);
	}	

	/**
	 * OnStartup runs only when the manager is first created. Later calls just rebind the activity
	 * and handler, so callbacks go to the most recent caller.
	 */
	public JournalManager GetJournalManager(Activity activity, JournalManagerHandler handler) {
		if( journalManager == null ) {
			journalManager = new JournalManager("mediaext");
			journalManager.SetActivity(activity);
			journalManager.SetHandler(handler);
			journalManager.OnStartup();
		} else {
			journalManager.SetActivity(activity);
			journalManager.SetHandler(handler);
		}
		return( journalManager );
	}
	
	/**
	 * Hashes two fixed strings with EPUtility.SHA1 and interleaves their characters, first of the
	 * first hash, first of the second, and so on. It takes the first 16 bytes in the platform's
	 * default charset as an AES-128 key. The result depends only on these constants, so every call
	 * returns the same key, and changing either part would leave data encrypted with the old key
	 * unreadable.
	 */
	public static SecretKeySpec EncryptionKey(){
		String key_part1 = "KEY_PART_1_PLACEHOLDER";
		String key_part2 = "KEY_PART_2_PLACEHOLDER";
		String key1 = EPUtility.SHA1(key_part1);
		String key2 = EPUtility.SHA1(key_part2);
		String stringh = "";
				
		for(int i=0; i<key1.length(); ++i)
		{
			stringh = stringh.concat(String.valueOf(key1.charAt(i)));
			stringh = stringh.concat(String.valueOf(key2.charAt(i)));
		}	
		byte [] bytes = new byte [16];
		for(int i=0; i<16; ++i) 
		{
			bytes[i] = stringh.getBytes()[i];
		}
		return( new SecretKeySpec(bytes, "AES") );
	}

	/**
	 * Counts the sessions in the given session's time window, fills that many AgendaData slots,
	 * then asks the map data for nearby locations. The ids of sessions at each nearby location,
	 * other than the session's own location, all go into a single inner list. The return value is
	 * the number of lists, not ids, so with an empty list passed in it is 0 or 1.
	 */
	public static int GetNearMeList(Context context, AgendaData agendaData, ArrayList<TableData> agendaDataList, List<List<String>> nearMeList) {
		AgendaTable agendaTable = (AgendaTable) GetTable(context, "agenda");
		int num = agendaTable.SearchTimeCount(agendaData.GetDate(), agendaData.GetStart(), agendaData.GetStop());
		
        for (int idx = 0; idx < num; idx++) {
            agendaDataList.add(new AgendaData());
        }
	
        agendaTable.SearchTime(agendaData.GetDate(), agendaData.GetStart(), agendaData.GetStop(), agendaDataList, true);
        
        // A one-element array so the map lookup can return a map index through it; it is still
        // null when logged.
        Integer mapIndex[] = new Integer[1];
        String loc = agendaData.GetLocation();
        String agendaLocation;
        ArrayList<String> locList = new ArrayList<String>();
        MapsXml mapXml = ApplicationData.GetMapsXml(context);
        if (mapXml != null) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("AgendaNearMeActivity", "loc=" + loc + " mapIndex=" + mapIndex[0] + "locList=" + locList);
			}
            if (mapXml.GetLocationsNearby(loc, mapIndex, locList) > 0) {
				for (int l = 0; l < locList.size(); l++) {
					for (int e = 0; e < agendaDataList.size(); e++) {
						AgendaData agendaData2 = (AgendaData) agendaDataList.get(e);
						agendaLocation = agendaData2.GetLocation();
						if (!loc.equals(locList.get(l))) {
							if (agendaLocation != null) {
								if (agendaLocation.equals(locList.get(l))) {
									if (nearMeList.size() == 0) {
										nearMeList.add(new ArrayList<String>());
									}
									nearMeList.get(0).add(agendaData2.GetId());
								}
							}
						}
					}
	            }
            }
        }
       return  nearMeList.size();
	}


}
