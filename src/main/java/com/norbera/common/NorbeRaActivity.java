/*
 * Base screen for the app, built as an ActivityGroup so a tab host can run child activities from
 * intents. onCreate reads flags from the launching intent's extras, may start a background
 * operation, and then SetupActivity builds one of three screens: a bottom tab bar under a banner,
 * a list of the layout entries that did not fit in the tab bar, or a view built from an activity
 * definition. Static helpers turn a layout index or a definition name into an Intent, using the
 * activity list and a table that maps names to classes. Child screens report back through result
 * codes, which the parent turns into exit, restart or a tab switch. The screen, density and tab
 * fields are static, so every instance shares them, and a Handler state machine runs the splash
 * image, the sponsor logo and the optional app password prompt.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.norbera.unittest.UnitTestActivity;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Subclasses supply the abstract hooks. If BeforeActivityCreated returns false, the activity
 * finishes before any view is built. Once setup runs, BuildActivityAfterViewsCreated is called at
 * the end of it whichever branch was taken. HasHandler and SetHandler let a subclass replace the
 * definition view. CallDidYouKnow is called on every resume and on every untagged click.
 */
public abstract class NorbeRaActivity extends ActivityGroup implements TabHost.TabContentFactory,	View.OnClickListener, DefinesSlideViewHandler, NorbeRaLaunchFactoryHandler, UserProfileHandler
{	
	/**
	 * The four resolution values are combined from the orientation and density flags by
	 * UpdateResolutionSetting. AdjustAndSetBannerImage switches on them to choose which banner
	 * file to load.
	 */
	public static final int NORMAL_PORTRAIT = 0;
	public static final int NORMAL_LANDSCAPE = 1;
	public static final int HIGH_PORTRAIT = 2;
	public static final int HIGH_LANDSCAPE = 3;
	/**
	 * Used as the id of the list view built by CreateList. It is also the base offset for result
	 * codes that ask a root screen to switch tabs: code 100+n selects layout item n, so 103
	 * selects item 3.
	 */
	public static final int EP_MENU_BUTTON = 100;
	
	/**
	 * Result codes that child screens return through setResult, acted on in onActivityResult.
	 * EP_CRASH_EMAIL is compared against the request code, not the result code.
	 */
	public static final int EP_RESULT_EXIT = 10;
	public static final int EP_RESULT_BACK_TO_MENU = 11;
	public static final int EP_RESULT_NORMAL = 12;
	public static final int EP_RESULT_RESTART = 13;
	public static final int EP_CRASH_EMAIL = 14;
	
	/**
	 * Set by CreateTabs to 5, or 7 on screens wider than 1000 dp, and capped at the number of
	 * layout items. When there are more items than slots, the last slot becomes a "more" tab. That
	 * is why the list, the options menu and SwitchToTab all offset their indexes by maxTabs-1.
	 */
	public static int maxTabs = 0;
	/**
	 * Static display state, refreshed by EPUtility.GetDensity and GetOrientation on create, on
	 * resume and on configuration change. All instances read the same values. bHighDensity is only
	 * ever set to true in this class, never back to false.
	 */
	public static int iDensity = 0;
	public static boolean bHighDensity = false;
	public static boolean bLandscape = false;
	public static int screenWidth = 320;
	public static int screenHeight = 480;
	public static int nominalWidth = 320;
	public static int nominalHeight = 480;

	/**
	 * One of the four resolution constants. It is written by UpdateResolutionSetting and read when
	 * the banner is sized.
	 */
	public static int resolutionSetting = 0;
	
	protected String urn = "";
	public ImageView bannerImgView = null;
	public LinearLayout bannerLayout = null;
	protected ProgressDialog progressBar = null; 
	
	private ImageView splashImageView = null;
	
	/**
	 * Besides the initial assignment, this class never writes manifest, and it never writes
	 * unpackingManifest at all. While unpackingManifest is true, the STOPSPLASH step keeps
	 * postponing itself and onResume skips opening the database.
	 */
	protected ManifestDownload manifest = null;
	protected boolean unpackingManifest = false;
	
	/**
	 * Screen-type flags copied from the intent extras in onCreate. SetupActivity tests tabs, then
	 * list, then define, so if more than one flag is set, the first one in that order wins. bRoot
	 * marks a screen started directly as a tab or as the single root item.
	 */
	protected boolean bTabs = false;
	protected boolean bList = false;
	protected boolean bDefine = false;
	protected boolean bRoot = false;
	protected boolean bBase = false;
	
	protected TabHost tabHost = null;
	protected String name = "";
	protected String activityName = "";
	protected String baseActivityName = "";
	protected boolean bSegment = false;
	protected int layoutIndex = 0;
	
	protected DefinesActivity activity = null;
	protected DefinesActivity baseActivity = null;	
	protected NorbeRaActivityReceiver receiver = null;	
	protected BroadcastReceiver broadcastReceiver = null;
	protected BroadcastReceiver br_close = null;
	/**
	 * Static guard so that the login page or password prompt starts at most once across all
	 * instances. Nothing in this class resets it.
	 */
	protected static boolean appPasswordAuthRunning = false;
	
	
	protected DefinesTitleButtonHeaderView resultsHeaderView = null;
	
	protected DefinesView definesView = null;		
	/**
	 * curTab is restored with setCurrentTab each time CreateTabs rebuilds the tab host. The other
	 * three are declared but not read in this class.
	 */
	protected static int lastTab = 0;
	protected static int curTab = 0;
	protected static int lastSeg = 0;
	protected static int curSeg = 0;
	
	public AlertDialog alertDialogNoWifi = null;	
	/**
	 * Outer container. The tab host is added first and the splash image on top of it, so the
	 * splash covers the tabs until STOPLOGO hides it. CreateSplash and CreateTabs create it.
	 */
	private RelativeLayout relLayout;
			
	@Override
	public View createTabContent(String tag)
	{
	// Tabs here get an Intent as their content, not a view from this factory, so the callback
	// returns no view.
	return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
			
		// On tap of the back button for a root screen, give user a warnings they are leaving the app. 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On a root screen, Back opens a confirmation dialog. Confirming returns
			// EP_RESULT_EXIT so that each parent also exits. A non-tab, non-root screen finishes
			// with EP_RESULT_NORMAL. Whatever happens, a Back press falls through to return false.
			if(bRoot){
				AlertDialog.Builder builder = new AlertDialog.Builder(NorbeRaActivity.this);
				builder.setMessage(EPLocal.GetString(224))
				       .setCancelable(false)
				       .setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener()
				       {
				    	   @Override
				    	   public void onClick(final DialogInterface dialog, final int id)
				    	   {
				    		   setResult(EP_RESULT_EXIT);
				    		   finish();
				    	   }
				       })
				       .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
				       {
				    	   @Override
				    	   public void onClick(final DialogInterface dialog, final int id)
				    	   {
				    		   dialog.dismiss();
				    	   }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			
			}
			else if(!bTabs){
				setResult(EP_RESULT_NORMAL);
				finish();
			}
		}
		
		else if (keyCode == KeyEvent.KEYCODE_HOME)	{
			// Hands control back to the parent with EP_RESULT_BACK_TO_MENU. onActivityResult in
			// the parent either forwards it further up or, on a root screen, stays put.
			setResult(EP_RESULT_BACK_TO_MENU);
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)	{
			Context context = getBaseContext();
			// If the app password has not been verified (the app_auth setting is false) and the
			// password feature is not "Disabled", the Menu key closes the screen with
			// EP_RESULT_EXIT. Otherwise the method returns false and the options menu opens as
			// usual.
			if(!ApplicationData.GetSettingBool("urn:norbera:udent:app_auth", context) && !ApplicationData.GetDefine(this, "EP_APP_PW_SETTING").equals("Disabled")){
				setResult(EP_RESULT_EXIT);
				finish();
				return true;
			}			
		}
		else if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			// Uses the same password check as Menu. Search exits when the app is not yet
			// authenticated; otherwise it opens the global search screen and consumes the key.
			final Context context = getBaseContext();
			if(!ApplicationData.GetSettingBool("urn:norbera:udent:app_auth", context) &&	!ApplicationData.GetDefine(this, "EP_APP_PW_SETTING").equals("Disabled")){
				setResult(EP_RESULT_EXIT);
				finish();
				return true;
			}
			
			NorbeRaLaunchFactory.LaunchSearchActivity(this, getBaseContext());
			return true;
		}
	
		return false;
	}
	
	/**
	 * Maps a definition name to a target activity class on the intent that was passed in, and
	 * returns it. About, AtivInfo and Settings instead return a new full-screen web intent from
	 * the launch factory; the passed intent and its extras are not handed to that factory. Any
	 * name not in the table falls back to WebActivity. The definition argument is only read for
	 * Web and Web2, which take their url attribute from it, so it must be non-null for those two
	 * names.
	 */
	private static Intent SetIntentClassName(Intent intent, final String name, final DefinesActivity activity, final Context context)
	{
		if (name.equals("Activity") == true) {
			intent.setClass(context, URNActivity.class);
		}
		else if (name.equals("Web") == true) {
			// Web screens read "url", "zoom" and "progOn" from the extras. Zoom and progress are
			// passed as strings, not as numbers or booleans.
			String url = activity.GetAttr("url");
			intent.putExtra("url", url);
			intent.putExtra("zoom", "50");
			intent.putExtra("progOn", "true");
			intent.setClass(context, WebActivity.class);
		}
		else if (name.equals("Web2") == true) {
			String url = activity.GetAttr("url");
			intent.putExtra("url", url);
			intent.setClass(context, BaseWebViewActivity.class);
		}
		else if (name.equals("Media") == true) {
			intent.setClass(context, SlidesListActivity.class);
		}
		else if (name.equals("Slides") == true) {
			intent.setClass(context, SlidesActivity.class);
		}
		else if (name.equals("Seg") == true) {
			intent.setClass(context, NorbeRaSegmentActivity.class);
		}
		else if (name.equals("About") == true) {
			intent = NorbeRaLaunchFactory.CreateEPWebIntentFullScreen(context, "urn:norbera:all:webview:link:about.html", "");
		}
		else if (name.equals("Network") == true) {
			intent.setClass(context, NetworkActivity.class);
		}
		else if (name.equals("Messaging") == true || name.equals("EPMessaging") == true) {
			intent.setClass(context, EPMessagingActivity.class);
		}
		else if (name.equals("Commenting") == true || name.equals("EPCommenting") == true) {
			intent.setClass(context, EPCommentingActivity.class);
		}
		else if (name.equals("AtivInfo") == true) {			
			intent = NorbeRaLaunchFactory.CreateEPWebIntentFullScreen(context, "urn:norbera:all:webview:link:about.html", "");
		}
		else if (name.equals("QR") == true) {
			intent.setClass(context, QRHistoryActivity.class);
		}
		else if (name.equals("QRSend") == true) {
			intent.setClass(context, QRSendActivity.class);
		}
		else if (name.equals("Share") == true) {
			intent.setClass(context, ShareContactActivity.class);
		}
		else if (name.equals("ShareMedia") == true) {
			intent.setClass(context, ShareActivity.class);
		}
		else if (name.equals("Contacts") == true) {
			intent.setClass(context, ContactListActivity.class);
		}
		else if (name.equals("Search") == true) {
			intent.setClass(context, GlobalSearchActivity.class);
		}
		else if (name.equals("Expo") == true) {
			intent.setClass(context, ExhibitorListViewActivity.class);
		}
		else if (name.equals("Exhibitor") == true) {
			intent.setClass(context, ExhibitorViewActivity.class);
		}
		else if (name.equals("EmailNotes") == true) {
			intent.setClass(context, EmailNotesActivity.class);
		}
		else if (name.equals("Speakers") == true) {
			intent.setClass(context, SpeakerListViewActivity.class);
		}
		else if (name.equals("Members") == true) {
			intent.setClass(context, MemberListViewActivity.class);
		}
		else if (name.equals("LibraryTestList") == true) {
			intent.setClass(context, LibraryTestListViewActivity.class);
		}
		else if (name.equals("XmlTestList") == true) {
			intent.setClass(context, XmlTestListViewActivity.class);
		}
		else if (name.equals("Speaker") == true) {
			intent.setClass(context, SpeakerViewActivity.class);
		}
		else if (name.equals("AgendaCategories") == true) {
			intent.setClass(context, AgendaCategoriesActivity.class);
		}
		else if (name.equals("Agenda") == true) {
			intent.setClass(context, AgendaCategoriesActivity.class);
		}
		else if (name.equals("Schedule") == true) {
			intent.setClass(context, DayScheduleActivity.class);
		}
		else if (name.equals("Now") == true) {
			intent.setClass(context, NowActivity.class);
		}
		else if (name.equals("Maps") == true) {
			intent.setClass(context, MapsActivity.class);
		}
			
		else if (name.equals("AgendaCategory") == true) {
			intent.setClass(context, AgendaCategoryViewActivity.class);
		}
		else if (name.equals("AgendaNearMe") == true) {
			intent.setClass(context, AgendaNearMeActivity.class);
		}
		else if (name.equals("Session") == true) {
			intent.setClass(context, SessionViewActivity.class);
		}
		else if (name.equals("Twitter2") == true) {
			intent.setClass(context, TwitterWebActivity.class);
		}
		else if (name.equals("TweetActivity") == true) {
			intent.setClass(context, TweetActivity.class);
		}
		else if (name.equals("Settings") == true) {
			// The settings page depends on the single sign-on define. Only the exact string "true"
			// selects the single sign-on page.
			if( ApplicationData.GetDefine(context, "EP_ONE_SIGN_ON_ENABLED").equals("true") ) {
				intent = NorbeRaLaunchFactory.CreateEPWebIntentFullScreen(context, "urn:norbera:all:webview:link:oso_settings.html", "");
			}
			else{
				intent = NorbeRaLaunchFactory.CreateEPWebIntentFullScreen(context, "urn:norbera:all:webview:link:page_settings.html", "");
			}
		}
		else if (name.equals("EventSelection") == true) {
			intent.setClass(context, EventSelectionActivity.class);
		}
		else if (name.equals("EventDetail") == true) {
			intent.setClass(context, EventDetailActivity.class);
		}
		else if (name.equals("EventFind") == true) {
			intent.setClass(context, EventFindActivity.class);
		}
		else if (name.equals("UnitTest") == true) {
			intent.setClass(context, UnitTestActivity.class);
		}
		else if (name.equals("Journal") == true) {
			intent.setClass(context, JournalActivity.class);
		}
		else if (name.equals("Issue") == true) {
			intent.setClass(context, IssueActivity.class);
		}
		else {
			// Unknown names are logged and opened as a plain web screen, not dropped.
			Log.i("NorbeRaActivity", "SetIntentClassName: Default-Web");
			intent.setClass(context, WebActivity.class);
		}
		
		return intent;
	}
	
	/**
	 * A layout entry with no activity of its own opens the tab activity, which receives
	 * layoutIndex so that it can read that entry's segments.
	 */
	public static Intent CreateSegmentIntent(final Context context, int layoutIndex)
	{		
		Intent intent = new Intent();
		intent.putExtra("layoutIndex", layoutIndex);
		intent.setClass(context, NorbeRaTabActivity.class);
		
		return intent;
	}
	
	/**
	 * Looks the name up in the activity list. If the definition's "activity" attribute names
	 * another definition, the class comes from that base definition, while the url still comes
	 * from the derived one. Example: a definition "MySpeakers" with activity="Speakers" gives
	 * extras activityName=MySpeakers and baseActivityName=Speakers, and the class
	 * SpeakerListViewActivity. Returns null when either lookup fails.
	 */
	private static Intent BuildIntent(final String activityToCreate, final DefinesActivityList activityList, Intent intent, final Activity activity1)
	{
		Intent tmpIntent = null;
		Log.i("NorbeRaActivity", "Create activity: "+activityToCreate);
		intent.putExtra("activityName", activityToCreate);
		intent.putExtra("define", true); 
		DefinesActivity activity = activityList.GetActivity(activityToCreate, activity1); 		
		if (activity != null) {
			String activityStr = activity.GetAttr("activity");
			if (activityStr != null && activityStr.equals("") == false) {
				Log.i("NorbeRaActivity", "Base Activity Exists: "+activityStr);
				DefinesActivity baseActivity = activityList.GetActivity(activityStr, activity1);
				if (baseActivity != null) {
					intent.putExtra("baseActivityName", baseActivity.GetName());
					Log.i("NorbeRaActivity", "Creating Intent: "+baseActivity.GetName());
					tmpIntent = SetIntentClassName(intent, baseActivity.GetName(), activity, activity1);
				}
				else {
					Log.e("NorbeRaActivity", "Unable to create base activity: " + activityStr);
				}
			}
			else {
				tmpIntent = SetIntentClassName(intent, activityToCreate, activity, activity1);
			}
		}
		else {
			Log.e("NorbeRaActivity", "Unable to create activity: "+activityToCreate);
		}
		return tmpIntent;
	}
	
	/**
	 * Variant used for layout items. It also stores the display name and, first, offers the url to
	 * the launch factory. If the factory returns an intent, that intent is returned as is, and the
	 * extras put on the passed intent (name, activityName, define) are not carried over. Only if
	 * the factory returns null does it fall back to the activity list and then to the name table.
	 */
	private static Intent BuildIntent(String activityNameToCreate, final String activityToCreate, Intent intent, final Activity activity1,String url)
	{
		Intent tmpIntent = null;
		Log.i("NorbeRaActivity", "Create activity: "+activityToCreate);
		
		ActivityXml activityXml = ApplicationData.GetActivityXml(activity1);
		DefinesActivityList activityList = activityXml.GetActivityList();		
		intent.putExtra("name", activityNameToCreate);				
		intent.putExtra("activityName", activityToCreate);
		intent.putExtra("define", true); 
		Intent epIntent = NorbeRaLaunchFactory.CreateIntent(activity1, url);	
		if( epIntent != null){		
			tmpIntent = epIntent;
		}
		else{
				DefinesActivity activity = activityList.GetActivity(activityToCreate, activity1); 		
				if (activity != null) {
					String activityStr = activity.GetAttr("activity");
					if (activityStr != null && activityStr.equals("") == false) {
						Log.i("NorbeRaActivity", "Base Activity Exists: "+activityStr);
						DefinesActivity baseActivity = activityList.GetActivity(activityStr, activity1);
						if (baseActivity != null) {
							intent.putExtra("baseActivityName", baseActivity.GetName());
							Log.i("NorbeRaActivity", "Creating Intent: "+baseActivity.GetName());
							tmpIntent = SetIntentClassName(intent, baseActivity.GetName(), activity, activity1);
						}
						else {
							Log.e("NorbeRaActivity", "Unable to create base activity: " + activityStr);
							tmpIntent = null;
						}
					}
					else {
						tmpIntent = SetIntentClassName(intent, activityToCreate, activity, activity1);
					}
				}
				else {
					// A name that is not in the activity list but is "ExternalAppURL" becomes an
					// ACTION_VIEW intent on the url, so the system picks the app that handles it.
					if( activityToCreate.equals("ExternalAppURL") ){	
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));	
						tmpIntent = intent;
					}
					else{
						// Names that are neither in the list nor "ExternalAppURL" go straight to
						// the name table with no definition. The table then still picks a class,
						// falling back to WebActivity.
						tmpIntent = SetIntentClassName(intent, activityToCreate, activity, activity1);
						if( tmpIntent != null){
							Log.e("NorbeRaActivity", "Unable to create activity from activityList, defaulting to SetIntentClassName : "+activityToCreate);
						}
						else{
							Log.e("NorbeRaActivity", "Unable to create activity from activityList, defaulting to SetIntentClassName : "+activityToCreate);
							tmpIntent = null;
						}
					}
				}
		}
		return tmpIntent;
	}
	
	/**
	 * Lookup by definition name only. No url is involved, so the launch factory is not consulted.
	 */
	public static Intent CreateIntent(final Activity activity, final String name){
		Intent tmpIntent = null;
		Intent intent = new Intent();	
			
			ActivityXml activityXml = ApplicationData.GetActivityXml(activity);

			DefinesActivityList activityList = activityXml.GetActivityList();
			tmpIntent = BuildIntent(name, activityList, intent, activity);				
		
		return tmpIntent;
	}
	
	/**
	 * Turns layout entry layoutIndex into an intent. If the entry has exactly one sub-layout, the
	 * sub-layout's activity, name and title are used. Otherwise the entry's own activity is used,
	 * and an empty activity means a segmented layout. Returns null, sometimes after showing a
	 * toast, when the entry cannot be launched. The caller adds "root" or "url" as needed.
	 */
	public static Intent CreateIntent(final Activity activity, int layoutIndex)
	{		
		Intent tmpIntent = null;
		Intent intent = new Intent();	
			
			DefinesLayout layout = ApplicationData.GetLayoutXml(activity).GetLayout();
			String activityToCreate = layout.GetLayoutActivity(layoutIndex); //get the activity to launch
			String activityNameToCreate = layout.GetLayoutName(layoutIndex);
			// In the one-sub-layout case the url comes from the layout's own "url" attribute, not
			// from the entry at layoutIndex. Both branches build the intent the same way; they
			// differ only in whether a url extra is added.
			if(layout.GetNumSubLayout(layoutIndex) == 1){
					activityToCreate =	layout.GetSubLayoutActivity(layoutIndex, 0);
					activityNameToCreate = layout.GetSubLayoutName(layoutIndex,0); 
					String title = layout.GetSubLayoutTitle(layoutIndex, 0);					
					String url = layout.GetAttr("url");				
					if(url!=null && !url.equals("")){
						tmpIntent = BuildIntent(activityNameToCreate, activityToCreate, intent, activity, url);							
						if (tmpIntent != null) {
							tmpIntent.putExtra("url", url);
							tmpIntent.putExtra("title", title);
						}
					}
					else{
						tmpIntent = BuildIntent(activityNameToCreate, activityToCreate, intent, activity, url);						
						if (tmpIntent != null) tmpIntent.putExtra("title", title);
					}
			}
			else{
				if(!activityToCreate.equals("")){
					String url = layout.GetLayoutURL(layoutIndex);
					// LaunchURN needs a non-empty URN. The literal duration 1 is
					// Toast.LENGTH_LONG.
					if(url.equals("") && activityToCreate.equals("LaunchURN")){
						Toast.makeText(activity, "Invalid urn, cannot be blank.", 1).show();
						tmpIntent = null;
					}
					else{
						String activityStr[] = new String[1];
						String typeStr[] = new String[1];
						ArrayList<String> valueList = new ArrayList<String>();
						// For LaunchURN, the URN must pass both the id check and parsing into
						// activity, type and values. If either fails, no intent is made. Other
						// activities skip this check.
						if(activityToCreate.equals("LaunchURN") && (!EPUtility.IsUrnIdValid(activity, url) || 	!EPUtility.ParseURNForTypeAndActivity(url, activityStr, typeStr, valueList))){
							Toast.makeText(activity, "Invalid urn id number.", 1).show();
							tmpIntent = null;
						}
						else if(url!=null && !url.equals("")){
							tmpIntent = BuildIntent(activityNameToCreate, activityToCreate, intent, activity, url);
							String title = layout.GetLayoutTitle(layoutIndex);
							if (tmpIntent != null) tmpIntent.putExtra("title", title);						
							// Media URNs are resolved here. The intent was already built from the
							// URN, but its url extra is then replaced by the media record's URL,
							// with placeholders filled in. Example: a record URL ending
							// "?c=##CONFID##" with current conference id 123 ends "?c=123". If
							// lookup fails, the URN itself stays as the url.
							if(url.startsWith("urn:norbera:all:media:")){							
								String urnActivity[] = new String[1];
								String type[] = new String[1];
								ArrayList<String> valueArray = new ArrayList<String>();
								boolean bParsed = EPUtility.ParseURNForTypeAndActivity(url, urnActivity, type, valueArray);		
								// Only the form media/id with exactly one value is looked up in
								// the media table.
								if( bParsed && urnActivity[0].equals("media") && type[0].equals("id") && valueArray.size() == 1 ) {
									final MediaData mediaData = new MediaData();
									final MediaTable mediaTable = (MediaTable) ApplicationData.GetTable(activity, "media");
									if( mediaTable.GetTableData(valueArray.get(0), mediaData) ) {
										url = mediaData.GetURL();
										String confid = ApplicationData.GetCurrentConfid(activity);								
										// Each placeholder is replaced in three spellings: ##X##,
										// ++X++ and space-padded. A URL can use any of them.
										url = url.replace("##CONFID##", confid);
										url = url.replace("++CONFID++", confid);
										url = url.replace("  CONFID  ", confid);
										String user = ApplicationData.GetUsername(activity, "urn:norbera:udent:oso");
										url = url.replace("##USERNAME##", user);
										url = url.replace("++USERNAME++", user);
										url = url.replace("  USERNAME  ", user);
									}
								}
							}
							if (tmpIntent != null) tmpIntent.putExtra("url", url);							
						}						
						else{
							tmpIntent = BuildIntent(activityNameToCreate, activityToCreate, intent, activity, url);
							String title = layout.GetLayoutTitle(layoutIndex);
							if (tmpIntent != null) tmpIntent.putExtra("title", title);
						}
					}					
				}
				else{ //This is for a tab that launches a segmented layout	
					tmpIntent = CreateSegmentIntent(activity, layoutIndex);				
				}
			}		
		
		return tmpIntent;
	}
	
	public static Intent CreateIntent(final Activity activity, final String activityNameToCreate, final String activityToCreate, final int subLayoutIndex)
	{		
		Intent tmpIntent = null;
		Intent intent = new Intent();					
				tmpIntent = BuildIntent(activityNameToCreate, activityToCreate, intent, activity,"");		
		return tmpIntent;
	}
	
	/**
	 * Builds the "more" list from layout items maxTabs-1 through the last one, the same items the
	 * tab bar could not show. Example: maxTabs 5 and 9 items lists items 4 to 8, so list position
	 * 0 is layout index 4. The method always returns true, even when the layout is missing and no
	 * view is set.
	 */
	private boolean CreateList(final Context context)
	{
		LayoutXml layoutXml = ApplicationData.GetLayoutXml(context);
		if( layoutXml != null) {
			DefinesLayout layout = layoutXml.GetLayout();
			
			int totalTabs = layout.GetNumLayoutItems();
			
			ArrayList<String> itemNames = new ArrayList<String>();
			ArrayList<String> itemUrls = new ArrayList<String>();
			
			// Starting at maxTabs-1, not maxTabs, matches CreateTabs, where slot maxTabs-1 is
			// taken by the "more" tab instead of a real item.
			for (int idx = maxTabs-1; idx < totalTabs; idx++)
			{
				String title = layout.GetLayoutTitle(idx);
				itemNames.add(title);
		
				String baseUrl = layout.GetLayoutImg(idx);
		
				// Icon source: an http URL is used as is. A bare asset name gets a white-icon
				// suffix on a black background, and a dark @2x or normal suffix otherwise. An
				// empty name gives an empty entry so that the icon and title lists stay aligned.
				if( baseUrl.startsWith("http") ) {
					itemUrls.add(baseUrl);
				}
				else if(baseUrl.length() > 0) {
					if(Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR) == Color.BLACK) {
						itemUrls.add("images/"+baseUrl+"_sta_w.png");
					}
					else {
						if( bHighDensity ) {
							itemUrls.add("images/"+baseUrl+"_sta_b@2x.png");
						}
						else {
							itemUrls.add("images/"+baseUrl+"_sta_b.png");					
						}
					}
				}
				else {
					itemUrls.add("");
				}
			}
			
			// The ListView set further down replaces this content view.
			setContentView(ApplicationData.GetResourceByName("list_item_icon_text", "layout", context));
			ListView itemView = new ListView(getBaseContext());
			itemView.setCacheColorHint(0xFFFFFFFF);
			itemView.setBackgroundColor(0x00000000);
			itemView.setId(EP_MENU_BUTTON);
			itemView.setAdapter(new CustomDownloadIconTextAdapter(itemNames, itemUrls));
			
			itemView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(final AdapterView<?> arg0, final View v,	final int pos, final long arg3)
				{
					LayoutXml layoutXml = ApplicationData.GetLayoutXml(v.getContext());
					DefinesLayout layout = layoutXml.GetLayout();
					
					Log.i("NorbeRaActivity", "onItemClick()");
					
					// A tapped position maps back to layout index maxTabs-1+pos. Web URLs open in
					// an outside viewer; anything else goes through CreateInternalIntent.
					String url = layout.GetLayoutURL(maxTabs-1+pos);
					
					if( EPUtility.IsHTTP(url) ) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
					else {
						CreateInternalIntent(url, pos);
					}
				}
			});
			
			setContentView(itemView);
			
		}
		
		return true;
	}
	
	/**
	 * Builds the intent for the same layout index that was tapped (maxTabs+pos-1) and starts it
	 * with request code 0, so its result codes come back to onActivityResult.
	 */
	private void CreateInternalIntent(String url, int pos)
	{
		Intent intent = CreateIntent(this, maxTabs+pos-1);
		if (intent != null) {		
			// Keeps any url that CreateIntent already stored, such as a resolved media URL, and
			// falls back to the raw layout URL only when none was set. getExtras() is non-null
			// here because every intent CreateIntent returns carries extras.
			if(intent.getExtras().getString("url") == null){//If the activity already has a url nothing was changed there.
				intent.putExtra("url", url);
			}
			startActivityForResult(intent, 0);
		}
	}
		
	/**
	 * Adds tab idx to the host. The tab icon is loaded from assets and scaled to 40 dp. The
	 * content is either the "more" list screen or the intent for layout item idx, and both are
	 * marked root. If the icon cannot be loaded, no tab is added, but the widget lookup below
	 * still runs.
	 */
	private void BuildTab(Context context, TabHost tabHost, String img, String title, String name, int idx, boolean bListIntent)	{
			Resources res = getResources();
			final Bitmap bmp = EPUtility.CreateBitampFromAssets(context, img);
			if (bmp != null) {
				Bitmap createBmp = Bitmap.createScaledBitmap(bmp, EPUtility.DP(40), EPUtility.DP(40), true);			
				BitmapDrawable drawable = new BitmapDrawable(res, createBmp);		
				drawable.setTargetDensity(iDensity);
				
				Intent intent = null;
				// The "more" tab always shows MoreActivity. Its own extras carry only root, not a
				// layout index.
				if( bListIntent ) {
					intent = new Intent(context, MoreActivity.class);
					intent.putExtra("root", true);
				}
				else {
					intent = CreateIntent(this, idx);
					if( intent != null) {
						intent.putExtra("root", true);
					}
					else {
						Log.e("NorbeRaActivity", "Unable to create intent: "+idx);
						title = "Invalid";
						drawable = null;
					}

				}
				
				TabHost.TabSpec spec = tabHost.newTabSpec(name).setIndicator(title, drawable).setContent(intent);
				// addTab failures are logged and the tab is skipped, so one bad entry does not
				// stop the rest of the bar from being built.
				try	{
					tabHost.addTab(spec);
				}
				catch (Exception e) {
					Log.d("NorbeRaActivity: ", "Exception: " + e.getLocalizedMessage());
				}
			}
			else {
				Log.e("NorbeRaBaseMain", "Unable to get drawable resource for: "+img);
			}
		
				// The tab view at idx gets id idx+1 and this activity as its click listener.
				// onClick subtracts 1 again to select tab idx. Without this, taps would go to the
				// TabHost's own handler and skip CallDidYouKnow.
				TabWidget widget = tabHost.getTabWidget();
				if (widget != null) {
					View view = widget.getChildAt(idx);
					if (view != null) {
						view.setId(idx+1);
						view.setOnClickListener(this);
						if(title.equals("Invalid")){
							view.setTag("Invalid");
						}
					
					} else {
						Log.e("NorbeRaBaseMain", "getChildAt("+idx+") invalid");
					}
				}
				else {
					Log.e("NorbeRaBaseMain", "getTabWidget() invalid");
				}		
		}
		
	/**
	 * Loads the banner for the current resolution setting, then sizes it to the full screen width,
	 * keeping its aspect ratio. The view and the layout passed in are modified and the view is
	 * returned. Callers must refresh resolutionSetting first, which CreateTabs and
	 * onConfigurationChanged both do.
	 */
	protected ImageView AdjustAndSetBannerImage(final Context context, final DisplayMetrics metrics, ImageView bannerImgView, LinearLayout bannerLayout)
	{
			String img_name = "";
			if (resolutionSetting == NORMAL_PORTRAIT) {
				Log.i("NorbeRaActivity", "Normal Portrait: "+metrics.widthPixels+"x"+metrics.heightPixels);
				img_name = "event_banner_sta_p@2x";
			} else if (resolutionSetting == NORMAL_LANDSCAPE) {
				Log.i("NorbeRaActivity", "Normal Landscape: "+metrics.widthPixels+"x"+metrics.heightPixels);
				img_name = "event_banner_sta_l@2x";
			}
			else if (resolutionSetting == HIGH_PORTRAIT) {			
				Log.i("NorbeRaActivity", "High-Res Portrait: "+metrics.widthPixels+"x"+metrics.heightPixels);
				img_name = "event_banner_pad_p";
			} else if (resolutionSetting == HIGH_LANDSCAPE) {
				Log.i("NorbeRaActivity", "High-Res Landscape: "+metrics.widthPixels+"x"+metrics.heightPixels);
				img_name = "event_banner_pad_l";
			}
			
			// A downloaded event image takes precedence. The bitmap bundled with the app is used
			// only when no path is found.
			String imgPath = ApplicationData.Get(context).GetEventStaticImagePath(context, img_name + ".png");
			if( imgPath != null && !imgPath.equals("") ) {
				BitmapDrawable drawable = new BitmapDrawable(imgPath);
				// Density 160 makes the file's pixels count as baseline-density pixels when the
				// drawable reports its intrinsic size.
				drawable.setTargetDensity(160);
				bannerImgView.setImageDrawable(drawable);
			}
			else {
				Bitmap bmp = ApplicationData.GetStaticEventBitmap(img_name, context);
				bannerImgView.setImageBitmap(bmp);
			}
			
			// The height keeps the aspect ratio, and integer division truncates it. Example: a
			// 640x100 image on a 480-pixel-wide screen gives 100*480/640 = 75. A zero-width
			// drawable gives height 0.
			int newWidth = metrics.widthPixels;
			int oldHeight = bannerImgView.getDrawable().getIntrinsicHeight();
			int oldWidth = bannerImgView.getDrawable().getIntrinsicWidth();
			int newHeight = 0;
			if( oldWidth > 0 ) {
				newHeight = (int)Math.floor(oldHeight*newWidth/oldWidth);
			}
			
			bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(newWidth, newHeight));
			bannerImgView.setMinimumWidth(newWidth);
			bannerImgView.setMinimumHeight(newHeight);
			bannerImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			return bannerImgView;
	}	
	
	/**
	 * Plain dismiss-only notice. STOPLOGO shows it at the end of the splash sequence when no
	 * network is available.
	 */
	private void AlertNoWifiOnStart() {
		
		alertDialogNoWifi = new AlertDialog.Builder(this).create();
		alertDialogNoWifi.setTitle("Network not available");
		alertDialogNoWifi.setMessage("Some features of this application may not be present.");
		alertDialogNoWifi.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	dialog.dismiss();                 
		   } });
		alertDialogNoWifi.show();
	
	}
	
	/**
	 * Builds the root tab screen. It refreshes density and orientation, picks the slot count,
	 * builds a banner, a separator, a tab content frame and a bottom tab bar inside a hand-made
	 * TabHost, then overlays the splash image. With a single layout item no tab bar is made; that
	 * item is launched after a delay instead. It always returns true.
	 */
	private boolean CreateTabs(final Context context){
				
		if(relLayout == null){
			relLayout = new RelativeLayout(context);
		}
		DefinesLayout layout = ApplicationData.GetLayoutXml(context).GetLayout();
		// The value set here is immediately replaced by the width test below.
		maxTabs = 5;
		int totalTabs = layout.GetNumLayoutItems();
		EPUtility.GetDensity(this);
		GetOrientation();
		// Anything above the baseline density of 160 counts as high density and selects @2x
		// assets.
		if (iDensity > 160) {
			bHighDensity = true;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// 7 slots on screens wider than 1000 dp, otherwise 5, never more than the number of items.
		// Example: 3 items on a phone gives maxTabs 3 and no "more" tab.
		if( EPUtility.GetDPSize(metrics.widthPixels) > 1000 ) {
			maxTabs = 7;
		}
		else {
			maxTabs = 5;
		}
		
		if( maxTabs > totalTabs ) {
			maxTabs = totalTabs;
		}
	
		UpdateResolutionSetting();
		
		boolean splashImageViewNew = false;
		// The splash view is created only once per instance. After STOPLOGO sets it to null, the
		// next call creates and runs a new splash.
		if (splashImageView == null) {
			splashImageViewNew = true;
			splashImageView = new ImageView(context);
			splashImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v)
				{
					Log.i("NorbeRaActivity", "Click Skipped");
				}
			});
			splashImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			splashImageView.setBackgroundColor(Color.BLACK);
			splashImageView.setImageBitmap(ApplicationData.GetStaticEventBitmap("Default@2x", context));
		}
		
		// A new TabHost on every call. This is what lets onCreate and later rebuilds start from an
		// empty tab list.
		tabHost = new TabHost(this, null);
		tabHost.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	
		LinearLayout linLayout = new LinearLayout(this);
		linLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setGravity(android.view.Gravity.LEFT);	
			
		// Banner Image
		bannerLayout = new LinearLayout(context);
		bannerLayout.setBackgroundColor(ApplicationData.Get(getBaseContext()).BANNER_COLOR);
		bannerLayout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);	
		bannerImgView = new ImageView(context);
		
		AdjustAndSetBannerImage(context, metrics, bannerImgView, bannerLayout);		
		bannerLayout.addView(bannerImgView);
		linLayout.addView(bannerLayout);
	
		// Separator line
		LinearLayout sepLayout = new LinearLayout(context);
		sepLayout.setBackgroundColor(Color.DKGRAY); 
		sepLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1)); 				
		linLayout.addView(sepLayout);
	
		// One tab, run as root
		if( totalTabs == 1 ) {
	
			// A single item runs as its own root screen after 4 seconds, once the splash has had
			// time to show. In this case the TabHost is never added to relLayout.
			singleTabHandler.sendMessageDelayed(new Message(), 4000);
	
		}
		// multiple tabs
		else {
			// Tab Body
			FrameLayout frame = new FrameLayout(this);
			frame.setBackgroundColor(Color.WHITE);
			frame.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
			// TabHost.setup looks up its children by these two framework ids, tabcontent and tabs,
			// so both must be set before setup is called.
			frame.setId(android.R.id.tabcontent);
			linLayout.addView(frame);
			
			// Tab Widget
			TabWidget tabW = new TabWidget(this);
			tabW.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f));
			tabW.setGravity(android.view.Gravity.BOTTOM);
			tabW.setId(android.R.id.tabs);
			linLayout.addView(tabW);
			
			tabHost.addView(linLayout);
			
			// Passing the group's LocalActivityManager is what allows tab content to be given as
			// intents that start child activities.
			tabHost.setup(getLocalActivityManager());
			
			// In test mode a unit test entry is added to the layout before the tabs are built.
			if( ApplicationData.Get(this).EP_APP_TESTMODE) {
				Log.i("NorbeRaActivity", "Inserting test activity into tabs");
				layout.InsertLayoutItem(name, "Test", "tab_folderopen", "UnitTest", "");
			}
			
			Log.i("NorbeRaActivity", "----------- Create Tabs ------------");
			for (int idx = 0; idx < maxTabs; idx++) {
				Log.i("NorbeRaActivity", "  tab("+idx+") "+layout.GetLayoutTitle(idx));
			}
			
			Log.i("NorbeRaActivity", "----------- More Tabs ------------");
			for (int idx = maxTabs-1; idx < totalTabs; idx++) {
				Log.i("NorbeRaActivity", "  tab("+idx+") "+layout.GetLayoutTitle(idx));
			}
			
			// Fills slots 0 to maxTabs-1. When there are more items than slots, the last slot
			// becomes "more". Example: 8 items with maxTabs 5 gives real tabs 0 to 3, and "more"
			// in slot 4 lists items 4 to 7.
			for (int idx = 0; idx < maxTabs && idx < totalTabs; idx++) {
				
				// When maxTabs equals totalTabs, every item fits and the last slot is a normal
				// tab.
				if (idx == maxTabs-1 && maxTabs != totalTabs) {
					String imgName = "images/tab_more_sta_w.png";
					if( bHighDensity ) {
						imgName = "images/tab_more_sta_w@2x.png";
					}
					BuildTab(context, tabHost, imgName, EPLocal.GetString(73), "more", idx, true);
				} 
				else {
					String imgName = "images/"+layout.GetLayoutImg(idx)+"_sta_w.png";					
					if (bHighDensity) {
						imgName = "images/"+layout.GetLayoutImg(idx)+"_sta_w@2x.png";
					}
					BuildTab(context, tabHost, imgName, layout.GetLayoutTitle(idx), layout.GetLayoutName(idx), idx, false);
				}
			}
			// curTab is static, so a rebuilt tab host reopens on the tab stored there.
			tabHost.setCurrentTab(curTab);
			
			relLayout.addView(tabHost);
		}
		
		// On the first build, the splash is stacked over the tab host and the start, stop and logo
		// sequence begins. On later builds the existing splash is only brought back to the front.
		if(splashImageViewNew){
			relLayout.addView(splashImageView);
			setContentView(relLayout);
		
			StartSplash();
		}
		else{
			relLayout.bringChildToFront(splashImageView);
		}
		// Called after the screen is built, including for the single-item case.
		ApplicationData.Run(this);
		return true;
	}
	
	/**
	 * Children call this on their parent through getParent() in SwitchToTab. It does nothing
	 * before CreateTabs has built the host.
	 */
	public void SetTab(int tab) {
		if (tabHost != null) {
			tabHost.setCurrentTab(tab);
		}
	}

	/**
	 * Delegates to the definesView that SetupActivity stored. Calling it before that field is set
	 * fails.
	 */
	protected DefinesView GetDefinesView(String viewName){
		
		return definesView.GetDefinesView(viewName);
		
	}
	
	/**
	 * Returns the root view of the current definition. viewName only appears in the log messages;
	 * it does not select a view.
	 */
	public View GetView(String viewName)
	{
		View view = null;
		if (activity != null) {
			DefinesView definesView = activity.GetDefinesView();
			if (definesView != null) {
				view = definesView.GetView();
			}
			else {
				Log.e("NorbeRaActivity", "GetParameter failed, unable to find view: "+viewName);
			}
		}
		else {
			Log.e("NorbeRaActivity", "GetParameter failed, activity not set");
		}
		return view;
	}
	
	/**
	 * Looks up the definition named by the activityName extra. This is null when that extra was
	 * absent.
	 */
	protected DefinesActivity GetActivity(final Activity activity)
	{
		ActivityXml activityXml = ApplicationData.GetActivityXml(activity);

		DefinesActivityList activityList = activityXml.GetActivityList();
		
		DefinesActivity activity1 = null;
		if (activityList != null) {
			activity1 = activityList.GetActivity(activityName, activity); 
		}
		else {
			Log.e("NorbeRaActivity", "GetActivity Failed");
		}
		
		return activity1;
	}
	
	/**
	 * Same lookup for baseActivityName, which BuildIntent sets only when a definition refers to
	 * another definition.
	 */
	protected DefinesActivity GetBaseActivity(final Activity activity)
	{
		ActivityXml activityXml = ApplicationData.GetActivityXml(activity);

		DefinesActivityList activityList = activityXml.GetActivityList();
		
		DefinesActivity activity1 = null;
		if (activityList != null) {
			activity1 = activityList.GetActivity(baseActivityName, activity); 
		}
		else {
			Log.e("NorbeRaActivity", "GetActivity Failed");
		}
		
		return activity1;
	}
	
	/**
	 * Hooks every subclass implements. SetupActivity calls them in the order
	 * BeforeActivityCreated, then HasHandler and SetHandler while building a definition view, then
	 * BuildActivityAfterViewsCreated.
	 */
	protected abstract boolean BeforeActivityCreated(Bundle savedInstanceState);
	protected abstract boolean BuildActivityAfterViewsCreated();	
	public abstract void CallDidYouKnow(Context context , int position);
	
	protected abstract boolean HasHandler();
	protected abstract DefinesView SetHandler(DefinesView definesView);
	
	/**
	 * Replaces the whole content view with a fresh container that holds only the splash image,
	 * then starts the splash cycle. STARTLOGO uses it when the splash view has already been
	 * released.
	 */
	protected boolean CreateSplash(Context context){
		
		relLayout = new RelativeLayout(context);
		splashImageView = new ImageView(context);
		splashImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		splashImageView.setBackgroundColor(Color.BLACK);
		splashImageView.setImageBitmap(ApplicationData.GetStaticEventBitmap("Default@2x", context));
		relLayout.addView(splashImageView);
		setContentView(relLayout);
		StartSplash();

		return true;
	}
	
	/**
	 * A delay of 0 posts STOPSPLASH immediately. Any other value is a delay in milliseconds.
	 */
	public void StopSplash(long time)
	{
		Message msg1 = new Message();
		msg1.what = STOPSPLASH;			
	
		if (time == 0) {
			splashHandler.sendMessage(msg1);
		}
		else {
			splashHandler.sendMessageDelayed(msg1, time);
		}
	}
	
	public void StartSplash()
	{
		Message msg = new Message();
		msg.what = STARTSPLASH;
		splashHandler.sendMessage(msg);
	}
	
	/**
	 * Message codes for splashHandler. They overlap numerically with the result codes but are only
	 * compared inside that handler.
	 */
	private static final int STARTSPLASH = 10;
	private static final int STOPSPLASH = 11;
	
	/**
	 * Interval between STOPSPLASH checks. The splash stays up in 5.5-second steps while an
	 * operation or the password prompt is pending.
	 */
	private static final long SPLASHTIME = 5500;	
	
	// For subclasses to override, for expensive operations
	protected boolean RunExpensiveOperation(Bundle savedInstancedState) { return true; }
	/**
	 * Called on the main thread once the background operation returns, with its success flag and
	 * the same saved state.
	 */
	protected void ExpensiveOperationFinsihed(boolean bSuccess, Bundle savedInstancedState) {}
	/**
	 * If this returns true, onCreate starts the operation in the background before setting up the
	 * screen.
	 */
	protected boolean ExpensiveOperationExists(Bundle savedInstancedState) { return false; }
	/**
	 * If this returns false, onCreate does not call SetupActivity after starting the operation,
	 * and the view is left to be built later.
	 */
	protected boolean ExpensiveOperationLoadViewNormally() { return true; }
	
	/**
	 * Shows the shared progress dialog, then runs the operation on an AsyncTask. Nothing here
	 * dismisses the dialog, so DismissProgressBar has to be called once the work is done, for
	 * example from ExpensiveOperationFinsihed.
	 */
	protected void RunExpensiveOperationInThread(Bundle savedInstancedState) {
		CreateProgressBar();
		ExpensiveAsyncTask expensiveAsyncTask = new ExpensiveAsyncTask(savedInstancedState);
		expensiveAsyncTask.execute();
	}
	
	/**
	 * RunExpensiveOperation runs on a worker thread and must not touch views. Its result is handed
	 * back on the main thread in onPostExecute.
	 */
	private class ExpensiveAsyncTask extends AsyncTask<Void, Void, Void>
	{ 
		protected boolean success = false;
		protected Bundle savedInstanceState = null;
		
		public ExpensiveAsyncTask(Bundle savedInstancedState) {
			savedInstanceState = savedInstancedState; 
		}
		@Override
		protected Void doInBackground(Void... params)
		{
			success = RunExpensiveOperation(savedInstanceState);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {					
			ExpensiveOperationFinsihed(success, savedInstanceState);
		}		
	}
	
	/**
	 * Holds the credential dialog and its two edit fields so that onClick and the verification
	 * task can read what the user typed. The identifier is fixed to the app password key. The
	 * getters return "" until run has created the fields.
	 */
	public abstract class UsernameRunnable implements Runnable {
		protected AlertDialog.Builder builder;
		protected AlertDialog alertDialog;
		protected EditText userEdit = null;
		protected EditText passEdit = null;
		protected final String identifier;
		
		public UsernameRunnable(){
			this.identifier = "urn:norbera:udent:app";
		}
		
		public AlertDialog GetAlertDialog(){
			return this.alertDialog;
		}
		
		public String GetIdentifier() {			 
		    return this.identifier != null ? this.identifier : "";
		}
		
		public String GetUserEdit() {			
		    return this.userEdit != null ? this.userEdit.getText().toString() : "";
		}
		
		public String GetPassEdit() {
		    return this.passEdit != null ? this.passEdit.getText().toString() : "";
		}
	}
	/**
	 * Message codes for appPasswordHandler.
	 */
	private static final int GETPASSWORD = 101;
	private static final int TESTPASSWORD = 102;
	private static final int SHUTDOWN = 103;
	private static final int RESET_AND_SHUTDOWN = 104;
	
	/**
	 * Drives the password flow. GETPASSWORD shows the dialog on the main thread. TESTPASSWORD
	 * starts verification in the background. SHUTDOWN finishes this screen. RESET_AND_SHUTDOWN
	 * first makes the primary conference id the current one again, both in memory and in the saved
	 * "confid" setting, and then finishes.
	 */
	private Handler appPasswordHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Context context = getBaseContext();
			switch (msg.what) {	
				case GETPASSWORD: {		
		        	runOnUiThread(mRunUsernameDialog);
					break;
				}
				case TESTPASSWORD: {
					AppAuthCheckAsync appAuth = new AppAuthCheckAsync();
					appAuth.execute();
					break;
				}
				case SHUTDOWN:{
					finish();					
					break;
				}
				case RESET_AND_SHUTDOWN:{
					String confid = ApplicationData.Get(context).GetPrimaryConfid(context);
					ApplicationData.SetCurrentConfid(confid, NorbeRaActivity.this);
					ApplicationData.SetSettingString("confid", confid, context);
					finish();					
					break;
				}
				default: {
					break;
				}
			}
			
			super.handleMessage(msg);	
		}
	};
	
	/**
	 * Builds and shows the credential dialog, filled in with any stored username and password. It
	 * cannot be cancelled by tapping outside or pressing Back. This activity is passed to the view
	 * factory, and onClick handles the "user:ok" and "user:cancel" tags from the dialog.
	 */
	final UsernameRunnable mRunUsernameDialog = new UsernameRunnable() {		
		@Override
		public void run(){
			String user = ApplicationData.GetUsername(NorbeRaActivity.this, "urn:norbera:udent:app");
			String pass = ApplicationData.GetPassword(NorbeRaActivity.this, "urn:norbera:udent:app");
			
			builder = new AlertDialog.Builder(NorbeRaActivity.this);
			userEdit = new EditText(NorbeRaActivity.this);
			userEdit.setText(user);
			passEdit = new EditText(NorbeRaActivity.this);
			passEdit.setText(pass);
			
			// The three nulls and the empty string are optional parts of the dialog view that are
			// left unset here.
			View view = NorbeRaViewFactory.CreateUsernameDialogView(NorbeRaActivity.this, NorbeRaActivity.this, "tab_ideafactory_sta_sel", "App Authentication","", null,null, this.userEdit, this.passEdit);
			builder.setView(view);
			alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
	};

	/**
	 * Verifies the typed credentials by downloading the token URL to token.txt with those
	 * credentials. A download result of 0, with a body starting "received", counts as verified. A
	 * body that starts with an XML declaration is marked invalidReturnVal. The outcome is reported
	 * on the main thread in onPostExecute.
	 */
	protected class AppAuthCheckAsync extends AsyncTask<Void, Void, Void>
	{	
		boolean verified = false;
		boolean invalidReturnVal = false;
		
		@Override
		protected Void doInBackground(Void... params)
		{	
			// The token URL comes from the app configuration. The username and password are read
			// from the dialog fields, not from storage.
			String tempUrl2 = ApplicationData.Get(NorbeRaActivity.this).EP_APP_PASSWORD_TOKEN_URL;			
			String user = mRunUsernameDialog.GetUserEdit();
			String pass = mRunUsernameDialog.GetPassEdit();
			
			NetworkFile networkFile = new NetworkFile();
			networkFile.SetAuthentication(user, pass, false);

			String tempDstPath = ApplicationData.GetLocalPath("");			
			tempDstPath += "token.txt";	

			int result = networkFile.ReadFileFromNetwork(tempUrl2, tempDstPath, NorbeRaActivity.this, user, pass, false);			
			
			// A non-zero download result skips parsing, and in that case onPostExecute handles the
			// failure alone.
			if (result == 0) {								
				try {
			        File file = new File(tempDstPath);
			        FileInputStream fis = new FileInputStream(file);
			        BufferedReader in = new BufferedReader(new InputStreamReader(fis) );
			        
			        StringBuffer sb = new StringBuffer("");
			        String line;
			        String NL = System.getProperty("line.separator");
			        // Reads the whole file, re-adding line separators, because only the start of
			        // the text is tested.
			        while(( line = in.readLine()) != null ) {
			            sb.append(line + NL);
			        }
			        in.close();    
			        String returnTxt = sb.toString();	
			        
			        Log.i("NorbeRaActivity", returnTxt);
			        if( returnTxt.startsWith("received")){
			        	verified = true;				        	
					}
			        else if(returnTxt.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")){
			        	invalidReturnVal = true;			        			
			        }
				} catch (IOException e) {
					Log.e("ManifestDownload", "Unable to get build.txt from assets");
				}				

				// If the download succeeded but was not verified, the prompt is queued again from
				// the worker thread through the handler.
				if( !verified ) {
					Message msg1 = new Message();
					msg1.what = GETPASSWORD;
					appPasswordHandler.sendMessage(msg1);
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) {					
			// Success saves app_auth as true. From then on the splash, Menu and Search checks stop
			// asking for the password.
			if(verified) {
				Toast.makeText(NorbeRaActivity.this, EPLocal.GetString(200), Toast.LENGTH_SHORT).show();
				ApplicationData.SetSettingBool("urn:norbera:udent:app_auth", true, NorbeRaActivity.this);					
			}
			else if(invalidReturnVal){
				Toast.makeText(NorbeRaActivity.this, EPLocal.GetString(202), 1).show();
			}
			else if( !verified ) {
				Toast.makeText(NorbeRaActivity.this, EPLocal.GetString(201), Toast.LENGTH_SHORT).show();
				Message msg1 = new Message();
				msg1.what = SHUTDOWN;
				runOnUiThread(mRunUsernameDialog);						
			}
		}
	}


	/**
	 * Runs the startup screens in order: STARTSPLASH, then STOPSPLASH (repeated while blocked),
	 * then STARTLOGO, then STOPLOGO. Each step posts the next one, so the sequence keeps running
	 * only while messages keep being queued. All steps run on the main thread.
	 */
	private Handler splashHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Context context = getBaseContext();
			switch (msg.what) {
				// Shows the splash and schedules the first STOPSPLASH check 5.5 seconds later.
				case STARTSPLASH: {			
					splashImageView.setVisibility(View.VISIBLE);
					StopSplash(SPLASHTIME);				
					break;
				}
				// Checks whether startup may continue. It waits while unpacking is in progress,
				// triggers login or the password prompt when needed, warns about low memory or an
				// old platform, and then moves on to the sponsor logo.
				case STOPSPLASH: {
					final String userProfileEnabled = ApplicationData.GetDefine(context,"EP_USERPROFILE_ENABLED");
					final String oneSignOnEnabled = ApplicationData.GetDefine(context,"EP_ONE_SIGN_ON_ENABLED");
					
					// Waiting reschedules this same message and leaves, so the logo never shows
					// before unpacking ends.
					if (unpackingManifest == true) {
						Log.i("NorbeRaActivity", "Splash stop delayed, still running expensive op");
						StopSplash(SPLASHTIME);
						break;
					}
					
					// With both user profile and single sign-on enabled, a user who is not logged
					// in gets the login web page once, unless the password setting is "Disabled".
					// Offline, a toast is shown and the screen shuts down 5 seconds later. The
					// flow then falls through to the logo without waiting for the login.
					if(userProfileEnabled.equals("true") && oneSignOnEnabled.equals("true") ){
						if( !ApplicationData.GetUserProfile().IsLoggedIn() && !ApplicationData.GetDefine(NorbeRaActivity.this, "EP_APP_PW_SETTING").equals("Disabled") ) {
							if( ApplicationData.isOnline(NorbeRaActivity.this) ){
								if(!appPasswordAuthRunning) {
									appPasswordAuthRunning = true;
									// Event projects show the login page with cancel and reset
									// options. Other projects hide cancel and exit the app on
									// Back.
									if( ApplicationData.GetDefine(NorbeRaActivity.this, "EP_PROJECT_TYPE").equals("Event") ) {
										NorbeRaLaunchFactory.LaunchEPWebActivity(NorbeRaActivity.this, "urn:norbera:all:webview:link:login_login.html", "", "display_cancel_reset");
									}
									else{
										NorbeRaLaunchFactory.LaunchEPWebActivity(NorbeRaActivity.this, "urn:norbera:all:webview:link:login_login.html", "hide_cancel", "exit_on_back");
									}
								}
							}
							else {
								// Without a connection, the login page cannot load, so the screen
								// finishes after the 5-second toast.
								Toast.makeText(NorbeRaActivity.this, "Internet access required to authenticate ...", 1).show();
								Message msg1 = new Message();
								msg1.what = SHUTDOWN;
								appPasswordHandler.sendMessageDelayed(msg1, 5000);
							}							
						}
					}
					else if( (!userProfileEnabled.equals("true") || !oneSignOnEnabled.equals("true")) && !ApplicationData.GetSettingBool("urn:norbera:udent:app_auth", context) &&	!ApplicationData.GetDefine(NorbeRaActivity.this, "EP_APP_PW_SETTING").equals("Disabled")) {
						// App password mode: while app_auth is false, this branch starts the
						// prompt once (or a shutdown when offline) and then keeps rescheduling
						// itself. The logo step is reached only after AppAuthCheckAsync has saved
						// app_auth as true.
						if(!appPasswordAuthRunning){
							if( ApplicationData.isOnline(NorbeRaActivity.this) ) {
									appPasswordAuthRunning = true;	
									Message msg1 = new Message();
									msg1.what = GETPASSWORD;
									appPasswordHandler.sendMessage(msg1);
							}
							else {
								Toast.makeText(NorbeRaActivity.this, "Internet access required to authenticate ...", 1).show();
								Message msg1 = new Message();
								msg1.what = SHUTDOWN;
								appPasswordHandler.sendMessageDelayed(msg1, 5000);
							}
							// Both outcomes recheck after SPLASHTIME. This break skips the logo
							// for this round.
							StopSplash(SPLASHTIME);
							break;
						}
						else{
							StopSplash(SPLASHTIME);
							break;
						}
					}	
					
					// maxMemory is in bytes. Divided by 1024 it gives kilobytes, and a warning is
					// shown below 20000 KB.
					long tmpSize = Runtime.getRuntime().maxMemory();
					Log.i("NorbeRaActivity", "StopSplash Memory: "+(tmpSize/1024)+"Kb");
					if ((tmpSize/1024) < 20000) {
						Toast.makeText(NorbeRaActivity.this, "Your Android device has less than the minimum recommended memory, 24MB and greater is recommended.", Toast.LENGTH_LONG).show();
					}
					
					// SDK level 7 is the threshold for this warning. Older platforms still
					// continue to the logo.
					int ver = Build.VERSION.SDK_INT;
					Log.i("EventPilotBaseMain2", "Version: "+ver);
					if(ver < 7){
						Toast.makeText(NorbeRaActivity.this, "Your Android version does not meet the minimum requirements for this app.  Please upgrade to 2.1 or higher.", Toast.LENGTH_LONG).show();
					}
					
					// STARTLOGO is posted to this same handler right away, without a delay.
					Message msg1 = new Message();
					msg1.what = STARTLOGO;
					sendMessage(msg1);
				
					break;
				}
				// Reuses the splash view to show the sponsor image over its configured background
				// color, then schedules STOPLOGO.
				case STARTLOGO: {
					
					// If the view has already been released, CreateSplash rebuilds it. Note that
					// this also replaces the content view.
					if(splashImageView == null) {
						CreateSplash(NorbeRaActivity.this);
					}
					
					splashImageView.setVisibility(View.INVISIBLE);
					
					Display display = getWindowManager().getDefaultDisplay();
					
					// Displays of at least 640x640 pixels show the image unscaled
					if( display.getHeight() >= 640 && display.getWidth() >= 640) {
						// Large displays show the image unscaled. Smaller ones shrink it to fit
						// inside the view.
						splashImageView.setScaleType(ImageView.ScaleType.CENTER);
					}
					else{
						splashImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}

					// Sponsor splash image
					String imgPath = ApplicationData.Get(context).GetEventStaticImagePath(context, "sponsor.png");
					// A downloaded sponsor image takes precedence over the bundled one. Density
					// 160 is used the same way as for the banner.
					if( imgPath != null && !imgPath.equals("") ) {
						BitmapDrawable drawable = new BitmapDrawable(imgPath);
						drawable.setTargetDensity(160);
						splashImageView.setImageBitmap( drawable.getBitmap());
					}
					else {
						splashImageView.setImageBitmap(ApplicationData.GetStaticEventBitmap("sponsor", getBaseContext()));
					}
					
					// The "#" prefix is added when it is missing. Example: "FFFFFF" becomes
					// "#FFFFFF".
					String bgColor = ApplicationData.GetDefine(context, "SPONSOR_SPLASH_BG_COLOR").trim();
					
					// prepending # is optional
					if( !bgColor.startsWith("#") ) {
						bgColor = "#"+bgColor;
					}
					
					// Magenta stays as the color if parseColor rejects the value with
					// IllegalArgumentException.
					int colorVal = Color.MAGENTA;
					try {
						colorVal = Color.parseColor(bgColor);
					} catch(IllegalArgumentException exc) {
						Log.e("NorbeRaActivity", "IllegalArgumentException: "+exc.getLocalizedMessage());
					}
					splashImageView.setBackgroundColor(colorVal);
					
					splashImageView.setVisibility(View.VISIBLE);
					
					Message stopMsg = new Message();
					stopMsg.what = STOPLOGO;
					
					// Hides the logo after LOGOTIME, 3 seconds.
					sendMessageDelayed(stopMsg, LOGOTIME);
					
					
					break;
				}
				
				// Releases the splash view and its bitmap. Setting the field to null means
				// CreateTabs would create a fresh splash on its next run.
				case STOPLOGO: {					
					if (splashImageView != null) {
						splashImageView.setVisibility(View.GONE);
						splashImageView.setImageDrawable(null);
						splashImageView = null;
					}
					// Warns only once the startup screens are gone, so the alert is not hidden
					// behind the splash.
					if(!ApplicationData.isOnline(NorbeRaActivity.this)){
						AlertNoWifiOnStart();	
					}
					break;
				}
			}
			
			super.handleMessage(msg);	
		}
	};
	
	/**
	 * LOGOTIME is in milliseconds. STARTLOGO and STOPLOGO continue the message codes after
	 * STOPSPLASH.
	 */
	private static final long LOGOTIME = 3000;
	private static final int STARTLOGO = 12;
	private static final int STOPLOGO = 13;
	
	/**
	 * Every message launches layout item 0 as the root screen. CreateTabs posts one such message
	 * when the layout has only one item.
	 */
	private Handler singleTabHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Intent intent = CreateIntent(NorbeRaActivity.this, 0);
			if (intent != null) {
				intent.putExtra("define", true);
				intent.putExtra("root", true);
				// Request code 10 has no special meaning in onActivityResult, which only compares
				// request codes against EP_CRASH_EMAIL.
				startActivityForResult(intent, EP_RESULT_EXIT);
			}
		}
	};
	
	/**
	 * Recreates this screen from its activityName, carrying over all extras of the current intent.
	 * This screen finishes even when no intent could be built.
	 */
	protected void RestartActivity() {
		
		Log.i("NorbeRaActivity", "Creating intent: "+activityName);
		Intent intent = CreateIntent(this, activityName);
		if (intent != null) {
			// Copies flags such as root and url from the current launch so that the new instance
			// is set up the same way.
			intent.putExtras(getIntent());
			startActivityForResult(intent, 0);
		}
		finish();
	}
	
	protected void RestartApp(){
		RestartApp(1000);
	}
	
	/**
	 * Schedules the app's launcher intent after timeout milliseconds through AlarmManager. It does
	 * not finish anything itself, so callers finish or exit separately.
	 */
	protected void RestartApp(int timeout){
		
		Intent i = getApplicationContext().getPackageManager().getLaunchIntentForPackage( getApplicationContext().getPackageName() );
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		// RTC uses wall-clock time, which is why the current time is added to the timeout.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + timeout, PendingIntent.getActivity(getBaseContext(), 0, i, i.getFlags()) );		
	}
	
	/*
	* set the contenview(your view) then return it 
	* 
	*/	
	protected View BuildView(){
		return null;
	}

	/*
	 * Used to get the extras passed to this activity.
	 * 
	 * @param bundle The extras that were passed to this activities intent
	 */
	public void GetExtras(Bundle extras){
		Log.i("NorbeRaActivity", "Override this function to get GetExtras()");
	}
	
	/**
	 * One dialog per activity is created on first use and shown again on each later call.
	 */
	public void CreateProgressBar() {
		if (progressBar == null) {
			progressBar = ProgressDialog.show(this, "Working ...", "Loading content", true, false);
		}
		progressBar.show();
	}
	
	/**
	 * Hides the dialog but keeps it, so CreateProgressBar can show it again.
	 */
	public void DismissProgressBar() {
		if (progressBar != null) {
			progressBar.dismiss();
		}
	}
	
	/**
	 * Resets the shared flag so that the next manifest version check or broadcast may prompt
	 * again.
	 */
	public static void SetNotified(boolean val) {
		ApplicationData.bManifestUpdateNotified = val;
	}
	
	/**
	 * Offers to reload when new content has arrived, but only while the manifest download timer is
	 * still running.
	 */
	public void ManifestUpdateAlert() {
		ManifestDownload mD = ApplicationData.GetManifestDownload(this);
		if(!mD.TimerStopped()){
			final Context context = getBaseContext();
			
			// The dialog is built on the context held by ApplicationData, which is set to the
			// current activity in onCreate and onResume.
			AlertDialog.Builder builder = new AlertDialog.Builder(ApplicationData.GetApplicationContext());
			builder.setMessage("New Content Received\nReload the content now to see the latest up-to-date information.")
			       .setCancelable(false)
			       .setPositiveButton("Update Now", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(final DialogInterface dialog, final int id)
					{
						Log.i("NorbeRaActivity", "Received broadcast message to exit, exiting");

						// The global exit flag makes each parent's onActivityResult take the exit
						// path as the result travels up the stack.
						ApplicationData.exitApplication = true;
						
						setResult(EP_RESULT_RESTART);
						finish();
						
						// Only the root schedules a relaunch, one second later. Other screens just
						// return EP_RESULT_RESTART.
						if(bRoot ){
							RestartApp();
						}
					}		
				})
		       .setNegativeButton("Later", new DialogInterface.OnClickListener()
		       {
		    	   @Override
				public void onClick(final DialogInterface dialog, final int id)
				{
					dialog.dismiss();
		    }});
			AlertDialog alert = builder.create();
			// If the dialog cannot be shown, the update is broadcast instead. The receiver
			// registered in onResume then shows its own dialog on the context it receives.
			try
			{
				alert.show(); 
			} catch (Exception e){
				Log.e("NorbeRaActivity", "alert.show Exception:"+e.getLocalizedMessage());
				Log.i("ApplicationData", "Sending manfiest updated notification");
				Intent intent = new Intent();
				intent.setAction("ativ.software.custom.intent.action.MANIFEST_UPDATE");
				context.sendBroadcast(intent);
			}
		}
	}
	/*
	 * Used to determine which screen size the application is running on
	 * 
	 * @param context To be able to get the screen size context is required
	 * 
	 * @return true if the screen size is large, x-large 
	 */
	public boolean isTablet(Context context) {
	    // Masks the size bits of screenLayout. The value 4 is the extra-large size class, so large
	    // and extra-large screens count as tablets.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}
	
	/**
	 * Picks the screen type. Tabs first record device details in the user profile and then build
	 * the tab bar, unless content must be updated first. List builds the "more" list. Define
	 * builds a view from the definitions. BuildActivityAfterViewsCreated runs after any of these,
	 * and also when no flag is set.
	 */
	public void SetupActivity(Bundle savedInstanceState) {
		
		// A false result from the subclass ends the screen before any view or profile work.
		if (!BeforeActivityCreated(savedInstanceState)){
			finish();
		}
		else {

			if (bTabs == true) {
				EPUtility.GetDensity(this);
				
				UserProfile up = ApplicationData.GetUserProfile();
				// Records the store, the device type and a restart count. The count is incremented
				// when it exists and created as "1" otherwise, so it grows by one on each tab
				// screen setup.
				up.AddWithPerm("privt", "app", "os", "", up.GetUID(), "store", "Android");
				if( isTablet(this) ) {
					up.AddWithPrivate("app", "type", "", up.GetUID(), "Tablet");
				}
				else {
					up.AddWithPrivate("app", "type", "", up.GetUID(), "Phone");
				}
				
				if( up.ItemExists("app", "restart", "", up.GetUID()) ) {
					up.Increment("app", "restart", "", up.GetUID(), "1");
				}
				else {
					up.AddWithPrivate("app", "restart", "", up.GetUID(), "1");
				}
				
				// When data needs updating, the update screen opens instead, and the tabs are not
				// built in this call.
				if(AppUpdateActivity.DataRequiresUpdating(NorbeRaActivity.this)){
					NorbeRaLaunchFactory.LaunchAppUpdateActivity(NorbeRaActivity.this);
				} else if (!CreateTabs(getBaseContext())) {
					Log.e("NorbeRaBaseMain", "CreateTabs failed");
				}
			}
	
			else if (bList == true) {
				if (!CreateList(getBaseContext())) {
					Log.e("NorbeRaBaseMain", "CreateList failed");
				}
			}
			else if (bDefine == true) {
				// Both definitions are looked up. A base definition wins and supplies the view,
				// and the subclass handler is not applied in that case.
				activity = GetActivity(this); 
				baseActivity = GetBaseActivity(this);
				// The base view is built with the base context, while the other branches use this
				// activity as the context.
				if(baseActivity != null){
					Context context = getBaseContext();
					definesView = baseActivity.GetDefinesView();
					if (definesView != null) {
						View view = definesView.BuildView(context);
						if (view != null) {
							Log.i("NorbeRaActivity", "view created, setContentView"); 
							setContentView(view);
						}
						else {
							Log.e("NorbeRaActivity", "Unable to create views");
						}
					}
					else {
						Log.e("NorbeRaActivity", "Unable to create definesView");
					}
				}
				else if (activity != null) {
					// With only a direct definition, a subclass that has a handler may wrap or
					// replace the definition view before it is built.
					Log.i("NorbeRaActivity", "GetActivity success");
					
					definesView = activity.GetDefinesView();
					if(HasHandler()){
			
						if(definesView != null){		
							
							definesView = SetHandler(definesView);
						}
						else{
							Log.e("NorbeRaActivity", "definesView invalid");
						}
					}
					Log.i("NorbeRaActivity", "Call definesView.GeView()");
					View view = definesView != null ? definesView.BuildView(this) : null;
					if (view != null) {
						setContentView(view);
					}
					else {
						Log.e("NorbeRaActivity", "Unable to create views");
					}
				}
				else {
					// With no definition at all, the subclass's BuildView is tried first. If that
					// returns null, a handler-supplied view (SetHandler(null)) is tried next.
					Log.e("NorbeRaActivity", "GetActivity failed");
						
					//Custom views by using the abstract class
					View v = BuildView();
					
					// A non-null view from BuildView becomes the content, and SetHandler is not
					// called.
					if(v != null){
						setContentView(v);
					}
					else{
						
						if(HasHandler()){
							definesView = SetHandler(null);
							
							if(definesView != null){
								View view = definesView.BuildView(this);
								if (view != null) {
									setContentView(view);
								}
								else{
									Log.e("NorbeRaActivity", "Unable to create views");
								}
								
							}
							else{
								Log.e("NorbeRaActivity", "Unable to get definesView");
							}
							
						}
					}
				}
			}	
			
			
			// Runs after every branch, even when no content view could be set.
			if (!BuildActivityAfterViewsCreated()) {
				Log.e("NorbeRaActivity", "BuildActivityAfterViewsCreated failed");
			}
		}
	}
	
	/**
	 * Sets global state (the crash handler, analytics, the language and the current context)
	 * before reading extras and building the screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		
		// The process-wide handler is replaced on every onCreate, so the most recently created
		// screen owns it.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		EasyTracker.getInstance().activityStart(this); 
		
		// Window features must be requested before any content view is set. The framework throws
		// if setContentView has already been called.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ApplicationData.SetCurrentContext(this);	
		ApplicationData.SetApplicationContext(this);
		
		// The language is set before any localized strings are loaded during setup.
		int localInt = EPUtility.GetLocalForAtivLocal(this);
		EPLocal.SetLanguage(localInt);
		
		Bundle extras = getIntent().getExtras();
		
		// Missing boolean and int extras read as false and 0, and missing strings as null. A
		// launch without extras keeps the field defaults, which are empty strings.
		if (extras != null ) {
			bList = extras.getBoolean("list");
			bTabs = extras.getBoolean("tabs");
			bDefine = extras.getBoolean("define");
			bRoot = extras.getBoolean("root");
			urn = extras.getString("URN");
			layoutIndex = extras.getInt("layoutIndex");
			name = extras.getString("name");
			activityName = extras.getString("activityName");
			baseActivityName = extras.getString("baseActivityName"); 
			
			Log.i("NorbeRaActivity", "----------- Build Activity ------------");
			Log.i("NorbeRaActivity", "extras: ");
			Log.i("NorbeRaActivity", "  urn               = "+urn);
			Log.i("NorbeRaActivity", "  tabs              = "+bTabs);
			Log.i("NorbeRaActivity", "  list              = "+bList);
			Log.i("NorbeRaActivity", "  layoutIndex       = "+layoutIndex);
			Log.i("NorbeRaActivity", "  name              = "+name);
			Log.i("NorbeRaActivity", "  activityName      = "+activityName);
			Log.i("NorbeRaActivity", "  baseActivityName  = "+baseActivityName);
		}
		// When a background operation exists, it starts first. The screen is then set up now only
		// if ExpensiveOperationLoadViewNormally allows it.
		if( ExpensiveOperationExists(savedInstanceState) ) {
			RunExpensiveOperationInThread(savedInstanceState);
			if( ExpensiveOperationLoadViewNormally() ) {
				SetupActivity(savedInstanceState);
			}
		}
		else {
			SetupActivity(savedInstanceState);
		}
	}
	
	/**
	 * The order of the checks matters. Restart is handled first, then exit, then the back-to-menu
	 * and tab-switch codes, then normal. The root screen acts on a code, while other screens pass
	 * the same code to their own parent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The root schedules a relaunch and finishes. Other screens pass EP_RESULT_RESTART up
		// until the root receives it.
		if (resultCode == EP_RESULT_RESTART)	{
			if(bRoot){
				ApplicationData.RestartApp(this);
				RestartApp();
				finish();
			}
			else{
				setResult(EP_RESULT_RESTART);
				finish();
			}
		}
		else if (resultCode == EP_RESULT_EXIT || 
				ApplicationData.exitApplication == true || 
				requestCode == EP_CRASH_EMAIL)	{
			// This branch is taken on an exit result code, on the global exit flag, or on a
			// returning crash-email request. Each level calls ApplicationData.Exit and returns
			// EP_RESULT_EXIT, so the stack closes one screen at a time.
			Log.i("NorbeRaActivity", "Exiting application");
			ApplicationData.Exit();
			setResult(EP_RESULT_EXIT);
			finish();
		}
		else if (resultCode == EP_RESULT_BACK_TO_MENU || resultCode >= EP_MENU_BUTTON)	{
			// Non-root screens pass the code upward. The root switches to layout item
			// resultCode-100, so code 102 opens item 2. A plain EP_RESULT_BACK_TO_MENU at the root
			// changes nothing.
			Log.i("NorbeRaActivity", "Exiting back to main menu");
			if (!bRoot) {
				super.setResult(resultCode);	
				finish();
			}
			else {
				// EP_RESULT_BACK_TO_MENU itself is 11, below the offset, so only real tab codes
				// switch.
				if(resultCode>=EP_MENU_BUTTON){
					SwitchToTab(resultCode-EP_MENU_BUTTON);
				}
				
			}
		}
		else if (resultCode == EP_RESULT_NORMAL)	{
			// A normal return needs no action at either level.
			Log.i("NorbeRaActivity", "Exiting activity");
			if (bRoot) {
			}
		}
		
		Log.d("NorbeRaActivity", "ResultCode=" + resultCode );
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Adds one item per layout entry, with the entry index as the item id so that selection can
	 * map straight back to a tab or a list item.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		DefinesLayout layout = ApplicationData.GetLayoutXml(getBaseContext()).GetLayout();
		int num = layout.GetNumLayoutItems();
		for (int idx = 0; idx < num; idx++)
		{	
			Bitmap bmp;
			
			// @2x menu icons need a density above 240, which is stricter than the tab bar's
			// threshold of 160.
			if( bHighDensity && iDensity>240 ) {
				bmp = ApplicationData.GetBitmap(layout.GetLayoutImg(idx)+"_sta_w@2x", getBaseContext());
			}
			else {
				bmp = ApplicationData.GetBitmap(layout.GetLayoutImg(idx)+"_sta_w", getBaseContext());
			}
			
			// Entries with no bitmap still get a text-only item, so ids stay in step with layout
			// indexes.
			if( bmp != null ) {
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
				
				menu.add(0, idx, 0, layout.GetLayoutTitle(idx)).setIcon(drawable);
			}
			else {
				menu.add(0, idx, 0, layout.GetLayoutTitle(idx));
			}
		}
		
		return true;
	}
	
	/**
	 * On a root screen the tab switch happens directly. Any other screen turns item n into result
	 * code n+100 and closes, so that the root receives it in onActivityResult. Example: item 6
	 * becomes code 106, and the root calls SwitchToTab(6).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Calling onActivityResult here makes this non-root screen set the code as its own result
		// and finish.
		if (!bRoot) {
			super.getIntent().putExtra("requestCode", item.getItemId()+100);
			onActivityResult(0, item.getItemId()+100, super.getIntent());
			finish();
 		}
		else
		{
			SwitchToTab(item.getItemId());
		}
		
		return true;
	}
	
	/**
	 * Indexes below maxTabs-1 are visible tabs and are selected on the parent tab screen. Higher
	 * indexes live under "more" and are launched as separate screens. Example: with maxTabs 5,
	 * index 3 selects a tab and index 4 starts a new activity.
	 */
	protected void SwitchToTab( int tabNum ) {
		// getParent() must be the tab screen here, which holds for root screens hosted as tab
		// content.
		if( tabNum < maxTabs-1) {
			((NorbeRaActivity) getParent()).SetTab(tabNum);
		}
		else {
			// Web URLs open in an outside viewer and leave intent null, so nothing is started for
			// them below.
			DefinesLayout layout = ApplicationData.GetLayoutXml(getBaseContext()).GetLayout();
			String url = layout.GetLayoutURL(tabNum);

			Intent intent = null;
			if( EPUtility.IsHTTP(url) ) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			else {
				intent = CreateIntent(this, tabNum);
			}
			
			if (intent != null) {
				Log.i("NorbeRaActivity", "onOptionsItemSelected");
				url = layout.GetLayoutURL(tabNum);
				// The layout URL is added only when it is non-empty. It overwrites any url that
				// CreateIntent stored.
				if (url.length() > 0) {
					intent.putExtra("url", url);
				}
				startActivityForResult(intent, 0);
			}
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		Log.i("NorbeRaActivity", "onRestart:"+activityName);
	}
	
	/**
	 * Stops the analytics session started in onCreate.
	 */
	@Override
	protected void onDestroy()	{
		Log.i("NorbeRaActivity", "onDestroy:"+activityName);
		super.onDestroy();
		EasyTracker.getInstance().activityStop(this);
		if(bRoot){
		}
		Log.i("NorbeRaActivity", "onDestroy");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if( ApplicationData.EP_DEBUG ) {
			Log.i("NorbeRaActivity", "onStop:"+activityName);
		}
	}
	
	/**
	 * Undoes what onResume registered: the header progress listener, the user profile listener and
	 * the manifest receiver. The receiver field is set back to null so that onResume creates and
	 * registers a new one.
	 */
	@Override
	public void onPause()
	{
		Log.i("NorbeRaActivity", "onPause:"+activityName);
		
		super.onPause();
		
		// The download progress indicator is cleared so it does not stay frozen while the screen
		// is in the background.
		if (resultsHeaderView != null){
			ManifestDownload tmpManifestDownload = ApplicationData.GetCurrentManifestDownload();
			if(tmpManifestDownload != null){
				tmpManifestDownload.UnRegister(resultsHeaderView);
			}
			resultsHeaderView.ClearProgressIndicator();
		}
		
		if (bTabs == true) {
		}
		
		// UNREGISTER THE OVERRIDABLE INTERFACES		
		ApplicationData.GetUserProfile().UnRegister(this);
		
		// The receiver is unregistered only when it exists, because registerReceiver is called in
		// onResume.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver); 
			broadcastReceiver = null;
		}
	}

	/**
	 * Re-registers listeners, refreshes the shared display state, reopens the database, resizes
	 * the banner and registers the manifest-update receiver. It then compares the local manifest
	 * version with the startup version to decide whether to offer a reload.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	
		Log.i("NorbeRaActivity", "onResume:"+activityName);
		
		// The header re-registers with the current download so that progress shows again after a
		// pause.
		if( resultsHeaderView != null) {
			ManifestDownload tmpManifestDownload = ApplicationData.GetCurrentManifestDownload();
			if(tmpManifestDownload != null){
				tmpManifestDownload.Register(resultsHeaderView);
			}
			resultsHeaderView.ClearProgressIndicator();
		}
		
		// Density and orientation are read again here because the shared static values may have
		// changed while another screen was on top.
		EPUtility.GetDensity(this);
		GetOrientation();
	
		if( iDensity > 160 ) 
		{
			bHighDensity = true;
		}
		
		if (bTabs == true) {
		}
		
		// Makes this screen the context that ApplicationData uses for dialogs, such as the one in
		// ManifestUpdateAlert.
		ApplicationData.SetApplicationContext(this);
		
		// The database is not opened while content is still being unpacked.
		if( unpackingManifest == false ) {
			ApplicationData.GetDatabase(this);
		}
		// A zero resource id for a drawable the app ships with is treated as a broken state.
		// Current state is reset 0.5 seconds later and a relaunch is scheduled 1.5 seconds later.
		final int resId2 = ApplicationData.GetDrawableResource("gradient_banner", this);	
		if( resId2 == 0 ) {
			Log.e("NorbeRaActivity", "MEMORY ERROR RESTARTING APP");
            Message msg1 = new Message();
            msg1.what = RESET_AND_SHUTDOWN;
            appPasswordHandler.sendMessageDelayed(msg1, 500);
			RestartApp(1500);
		}
		
		// The banner exists only on tab screens. It is resized again in case the orientation
		// changed.
		if( bannerImgView != null) {
			
			Context context = getBaseContext();
			final DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			AdjustAndSetBannerImage(context, metrics, bannerImgView, bannerLayout);
		}
		
		// Position 0 is passed on resume. Tab clicks pass the clicked index instead.
		CallDidYouKnow(getBaseContext(), 0);
		
		// The receiver reacts only to the first update notice in the run, using the shared
		// bManifestUpdateNotified flag. It shows the message from the "msg" extra when "msgExists"
		// is true, and a localized default otherwise. "Update Now" closes the screen with
		// EP_RESULT_RESTART.
		if (broadcastReceiver == null) {
			broadcastReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(final Context context, final Intent intent)
				{
					// The flag is set before the dialog is built, so a second broadcast does not
					// stack a second dialog.
					if(!ApplicationData.bManifestUpdateNotified){
						ApplicationData.bManifestUpdateNotified = true;
						String msg = EPLocal.GetString(3);
						Bundle extras = intent.getExtras();
						if (extras != null) {
							boolean msgExists = extras.getBoolean("msgExists");
							if (msgExists==true) {
								msg = extras.getString("msg");
							}
						}
						
						// An empty message restarts without asking the user.
						if (!msg.equals("")){
	
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(msg)
							       .setCancelable(false)
							       .setPositiveButton("Update Now", new DialogInterface.OnClickListener()
							       {
									@Override
									public void onClick(final DialogInterface dialog, final int id)
									{
										Log.i("NorbeRaActivity", "Received broadcast message to exit, exiting");

										NorbeRaActivity.this.setResult(EP_RESULT_RESTART);
										finish();
									}
								})
							       .setNegativeButton("Later", new DialogInterface.OnClickListener()
							       {
									@Override
									public void onClick(final DialogInterface dialog, final int id)
									{
										dialog.dismiss();
									}
								});
							AlertDialog alert = builder.create();
							try
							{
								alert.show(); 
							} catch (Exception e){
								Log.e("NorbeRaActivity", "Exception: "+e.getLocalizedMessage());
							}
						}
						else{
							// Returning EP_RESULT_RESTART lets the parent chain reach the root,
							// which relaunches the app.
							Log.i("NorbeRaActivity", "Received broadcast message to exit, exiting (no user warning)");
							NorbeRaActivity.this.setResult(EP_RESULT_RESTART);
							finish();
						}
					}
					else{
						Log.i("NorbeRaActivity", "Already notified");
					}
				}
			};
		} else {
			Log.i("NorbeRaActivity", "Activity already registered for: ativ.software.custom.intent.action.MANIFEST_UPDATE");
		}
			
		// REGISTER THE OVERRIDABLE INTERFACES
		ApplicationData.GetUserProfile().Register(this);
		
		// Registered on every resume, matching the unregister in onPause.
		registerReceiver(broadcastReceiver, new IntentFilter("ativ.software.custom.intent.action.MANIFEST_UPDATE"));
		ManifestDownload mD = ApplicationData.GetManifestDownload(this);
		// ParseManifestLocal reads the local manifest version, which is compared with the version
		// recorded at startup. Example: startup "41" and local 42 shows the alert once and sets
		// the flag.
		int currentManifestVersion = mD.ParseManifestLocal();
		try {
			// The ternary simply tests that no update notice has been shown yet.
			if ( ((ApplicationData.bManifestUpdateNotified==false)?1:0) == 1) {
				int startupVer = Integer.valueOf(ApplicationData.startupManifestVersion).intValue();
				if(currentManifestVersion>startupVer ){
					ApplicationData.bManifestUpdateNotified = true;
					ManifestUpdateAlert();
				}
			}
		} catch (NumberFormatException e) {
			Log.e("NorbeRaActivity", "NumberFormatException: startupManifestVersion "+e.getLocalizedMessage());
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i("NorbeRaActivity", "onSaveInstanceState:"+activityName);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * super is not called, so this override only logs.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("NorbeRaActivity", "onRestoreInstanceState:"+activityName);
	}
		
	/**
	 * Preference file where each tip id is marked once it has been shown.
	 */
	public static final String PREFS_NAME = "DidYouKnowPrefs";
	
	/**
	 * When EP_HIDE_DID_YOU_KNOW is set, each idStr is shown as a toast once and then marked in
	 * preferences; later calls return false. When the option is off, nothing is shown and true is
	 * returned. Mode 0 is MODE_PRIVATE.
	 */
	public static boolean DidYouKnow(Context context, String idStr, String msg) {
		boolean bShown = true;
		if( ApplicationData.Get(context).EP_HIDE_DID_YOU_KNOW ) {
			SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
			boolean bFirst = settings.getBoolean(idStr, false);
			if(!bFirst){
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(idStr, true);
				editor.commit();
			} else {
				bShown = false;
			}
		}
		return bShown;
	}
	
	/**
	 * Tab position callbacks are accepted but ignored.
	 */
	@Override
	public void PositionUpdate(int xPos) {
		// Nothing for now
		
	}
	
	/**
	 * Caps new-message toasts at two per activity instance.
	 */
	private int numMessageToastsReceived = 0;
	
	@Override
	public void UserProfileUpdate(UserProfileItem item)	{
		
		// Only rows in the message table with type "from" and a non-empty user count. The sender's
		// name is looked up by the item's tid.
		if( numMessageToastsReceived < 2 && item.GetTable().equals("message") && item.GetType().equals("from") && !item.GetUser().equals("")) {
			UserData userData = new UserData();
			ApplicationData.GetUserProfile().GetUserDataFromId(item.GetTid(), userData);
			String theirName = userData.GetName();
			if( theirName.trim().length() > 0 ) {
				Toast.makeText(this, "New message from "+theirName+".", Toast.LENGTH_LONG).show();
			}
			// The counter grows even when the name is blank and no toast was shown.
			numMessageToastsReceived++;
		}
	}

	@Override
	public void UserProfileSyncSuccess() {
	}

	@Override
	public void UserProfileSyncFailure(int errCode, String errMsg) {
	}
	public boolean IsRoot(){
		return bRoot;
	}

	/**
	 * The argument is a package name. An unknown package throws NameNotFoundException, which is
	 * reported as false.
	 */
	public boolean IsAppInstalled(String uri) {
	    PackageManager pm = getPackageManager();
	    boolean app_installed = false;
	    try {
	           pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	           app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	           app_installed = false;
	    }
	    return app_installed ;
	}
	/**
	 * Handles clicks from tagged views first: the credential dialog buttons, the home button and
	 * invalid tabs. An untagged view is treated as a tab, identified by the id that BuildTab gave
	 * it.
	 */
	@Override
	public void onClick(View v){
		
		if (v.getTag() != null) {
			// Saves the typed credentials before closing the dialog, then starts verification
			// through the handler so that the network work runs in AppAuthCheckAsync.
			if (v.getTag().equals("user:ok")) {
				 AlertDialog alertDialog = mRunUsernameDialog.GetAlertDialog();
				 ApplicationData.SetUsername(NorbeRaActivity.this, mRunUsernameDialog.GetIdentifier(), mRunUsernameDialog.GetUserEdit());
				 ApplicationData.SetPassword(NorbeRaActivity.this, mRunUsernameDialog.GetIdentifier(), mRunUsernameDialog.GetPassEdit());
		         alertDialog.dismiss();
		         
		         CharSequence closeTxt = "Verifying ...";
		         Toast.makeText(NorbeRaActivity.this, closeTxt, Toast.LENGTH_SHORT).show();
		        	 
		         Message msg1 = new Message();
		         msg1.what = TESTPASSWORD;
		         appPasswordHandler.sendMessage( msg1 );
			}
			else if (v.getTag().equals("user:cancel")){
				 AlertDialog alertDialog = mRunUsernameDialog.GetAlertDialog();
				 alertDialog.dismiss();
				 if(ApplicationData.GetDefine(this, "EP_PROJECT_TYPE").equals("Event")){
					 CharSequence closeTxt = "Resetting";
					 Toast.makeText(NorbeRaActivity.this, closeTxt, Toast.LENGTH_SHORT).show();	
					 ApplicationData.SetSettingString("confid", "", this);		        
					 RestartApp(3000);
				 }
				 else{
					 CharSequence closeTxt = EPLocal.GetString(219);
					 Toast.makeText(NorbeRaActivity.this, closeTxt, Toast.LENGTH_SHORT).show();	
				 }
				 Message msg1 = new Message();
				 msg1.what = RESET_AND_SHUTDOWN;
				 appPasswordHandler.sendMessageDelayed(msg1, 2000);				 
			 }
			else if (v.getTag().equals("HomeButton")) {
				super.getIntent().putExtra("requestCode", NorbeRaActivity.EP_RESULT_BACK_TO_MENU);
				onActivityResult(0, NorbeRaActivity.EP_RESULT_BACK_TO_MENU, super.getIntent());
				finish();
			}
			else if (v.getTag().equals("Invalid")) {
				CharSequence closeTxt = "Invalid Tab";
				Toast.makeText(this, closeTxt, Toast.LENGTH_SHORT).show();
			}
		}
		else {
			// Tab view ids are index+1, so subtracting 1 gives the tab to select. Out-of-range ids
			// are caught and logged.
			if(bTabs){
				try {
				tabHost.setCurrentTab(v.getId()-1);
				} catch (Exception e) {
					Log.d("NorbeRa", e.getLocalizedMessage());
				}
			}
			CallDidYouKnow(v.getContext(), v.getId()-1);
		}
	}
	/**
	 * Only tab screens have a banner. Orientation and resolution are refreshed before it is
	 * resized, because AdjustAndSetBannerImage depends on both.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if( bannerImgView != null) {
			final DisplayMetrics metrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			GetOrientation();
			UpdateResolutionSetting();
			AdjustAndSetBannerImage(this, metrics, bannerImgView, bannerLayout);
		}
	}
	
	/**
	 * Derives resolutionSetting from bLandscape and bHighDensity alone. Those flags must be
	 * refreshed first, by GetOrientation and EPUtility.GetDensity.
	 */
	public void UpdateResolutionSetting() {
		if(bLandscape) {
			if (bHighDensity) {
				resolutionSetting = NORMAL_LANDSCAPE;
			} else {
				resolutionSetting = HIGH_LANDSCAPE;
			}
		} else {
			if (bHighDensity) {
				resolutionSetting = NORMAL_PORTRAIT;
			} else {
				resolutionSetting = HIGH_PORTRAIT;
			}
		}
	}
	/**
	 * Sets the shared orientation flag and the screen sizes from the display metrics. The sizes
	 * are stored in portrait form, with width as the shorter side.
	 */
	public void GetOrientation(){
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Landscape swaps the pair. Example: 800x480 gives screenWidth 480 and screenHeight 800. A
		// square display counts as portrait.
		if(metrics.widthPixels > metrics.heightPixels){
			bLandscape = true;
			nominalHeight = metrics.widthPixels;
			nominalWidth = metrics.heightPixels;
			screenWidth = metrics.heightPixels;
			screenHeight = metrics.widthPixels;
		}
		else{
			bLandscape = false;
			nominalHeight = metrics.heightPixels;
			nominalWidth = metrics.widthPixels;
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		}
	}
}
