/*
 * Turns application URNs, http links and media records into Android intents and starts them for a
 * calling Activity. CreateIntent and LaunchURN both split a URN with
 * EPUtility.ParseURNForTypeAndActivity into an activity word, a type word and a list of values,
 * and pick a target from them. CreateIntent only returns the intent, while LaunchURN starts it,
 * mostly with request code 0. Media items pass through LaunchMediaItem, which fills URL
 * placeholders, and then CreateMediaIntent, which chooses a target by media type. The static
 * CURRENTID, set by SetLaunchHashCodes and reset by ClearLaunchHashCodes, is shared by every
 * caller and read only in that placeholder step.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.bumptech.bumpapi.BumpAPI;
import com.norbera.unittest.UnitTestActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so the class keeps no per-instance state, and CURRENTID is its only
 * mutable field.
 */
public class NorbeRaLaunchFactory {
	/**
	 * LaunchMediaItem substitutes this value for ##CURRENTID## and ++CURRENTID++ in media URLs.
	 * Because it is static, a value stored from one screen stays in effect for every later launch
	 * in the process until it is replaced or cleared.
	 */
	private static String CURRENTID=""; 
	/**
	 * Only the key CURRENTID is recognised. Any other key is ignored without an error, so a
	 * misspelt key leaves the previous value in place. key must not be null because equals is
	 * called on it. code should not be null because it is later passed to String.replace.
	 */
	public static void SetLaunchHashCodes(String key, String code)
	{
		if(key.equals("CURRENTID"))
		{
			CURRENTID=code;
		}
	}
	/**
	 * After a reset, media URLs still get their CURRENTID placeholders replaced, but with an empty
	 * string, so a URL ending in ?id=##CURRENTID## ends in ?id= instead.
	 */
	public static void ClearLaunchHashCodes()
	{
		CURRENTID="";
	}
	
	/**
	 * Picks the web action handler for a URN by exact string comparison, and the first matching
	 * branch wins. An unknown URN yields null, so callers must check for it. Several URNs share
	 * one handler class; for example, the three logout URNs all give UPLogoutWebAction. error goes
	 * to every handler, while opt reaches only UPLoginWebAction and the login_login test.
	 */
	public static EPWebActionHandler CreateEPWebActionHandler(String urn, String error, String opt)
	{
		EPWebActionHandler obj=null;
		if(urn.equals("urn:norbera:all:webview:link:login_nothanks.html"))
		{
        	obj= new UPKickoffWebAction(error);
		}
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_login_no_cancel"))
        {
        	obj= new UPLoginNoCancelWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:link:about.html"))
        {
        	obj = new AboutWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:link:login_login.html") && (error.contains("hide_cancel") || opt.contains("exit_on_back")))
		{
			// This no-cancel case for login_login must stay ahead of the plain login_login branch
			// further down. It is taken when error contains hide_cancel or opt contains
			// exit_on_back, and opt is examined only when error lacks hide_cancel. Example: error
			// hide_cancel gives UPLoginNoCancelWebAction, while error "" with opt "" falls through
			// to UPLoginWebAction.
			obj= new UPLoginNoCancelWebAction(error);
		}
        else if(urn.equals("urn:norbera:all:webview:link:page_nointernet_nocancel.html"))
        {
        	obj= new UPLoginNoCancelWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_login"))
        {
        	obj = new UPLoginWebAction(error, opt);
        }
        else if(urn.equals("urn:norbera:all:webview:link:login_login.html"))
        {
        	// login_login reaches this branch only when neither the hide_cancel flag nor the
        	// exit_on_back flag was present in the earlier test.
        	obj = new UPLoginWebAction(error, opt);
        }
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_later"))
        {
        	obj=new UPKickoffWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_nothanks"))
        {
        	obj=new UPKickoffWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_registration"))
        {
        	obj= new UPRegistrationWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:link:login_registration.html"))
        {
        	obj= new UPRegistrationWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:link:login_regconfirm.html"))
        {
        	obj= new UPRegConfirmWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_logout_sync"))
        {
        	obj= new UPLogoutWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_logout"))
        {
        	obj= new UPLogoutWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:link:login_logout.html"))
        {
        	obj= new UPLogoutWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_switch"))
        {
        	obj= new UPSwitchUserWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:link:login_switchuser.html"))
        {
        	obj= new UPSwitchUserWebAction(error);
        }
        else if(urn.equals("urn:norbera:all:webview:action:ep_up_switchuser"))
        {
        	obj= new UPSwitchUserWebAction(error);
        }
		else if(urn.equals("urn:norbera:all:webview:action:ep_twitter_settings"))
		{
			obj= new SettingsWebAction(error);
		}
		else if(urn.equals("urn:norbera:all:webview:action:ep_ics_settings"))
		{
			obj= new SettingsWebAction(error);
		}
		else if(urn.equals("urn:norbera:all:webview:action:ep_slide_settings"))
		{
			obj= new SettingsWebAction(error);
		}
		else if(urn.equals("urn:norbera:all:webview:action:ep_pdf_settings"))
		{
			obj= new SettingsWebAction(error);
		}
		else if(urn.equals("urn:norbera:all:webview:action:ep_up_settings"))
		{
			obj= new SettingsWebAction(error);
		}
		else if(urn.equals("urn:norbera:all:webview:link:oso_settings.html"))
		{
			obj= new EPOSOSettingsWebAction(error);
		}
		else if(urn.equals("urn:norbera:all:webview:action:ep_oso_settings"))
		{
			obj= new EPOSOSettingsWebAction(error);
		}
		else if(urn.equals("urn:norbera:all:webview:link:page_settings.html"))
		{
			obj= new SettingsWebAction(error);
		}
		// Null when no branch matched, for example for an http link or a settings URN not listed
		// above.
		return obj;
	}

    // Launch Activity
    public static void LaunchAppUpdateActivity(Activity a)
    {
        // Request code 0 is used, as in most launchers here. The result therefore arrives in
        // a.onActivityResult with requestCode 0 and cannot be told apart from other launches by
        // its code alone.
        String activityName = "AppUpdate";
        Intent intent = new Intent(a, AppUpdateActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("activityName", activityName);
        
        String title= "App Update";
        
        intent.putExtra("title", title);
        a.startActivityForResult(intent, 0);

    }

    // Launch Activity
    public static void LaunchGlobalSearchActivity(Activity a, String table, String search)
    {
        // table and search are stored unchanged under the keys table and search. Compare
        // CreateSearchIntentWithTable, which sets a table but no search term.
        String activityName = "Search";
        Intent intent = new Intent(a, GlobalSearchActivity .class);
        intent.putExtra("define", true);
        intent.putExtra("activityName", activityName);

        String title = "Search";

        intent.putExtra("title", title);
        intent.putExtra("table", table);
        intent.putExtra("search", search);
        a.startActivityForResult(intent, 0);

    }
    /**
     * Decides whether to show a login page or a kickoff page, using the user profile's
     * system/uplogin entries; offline it does nothing. With external auth enabled, the login page
     * opens unless kickoff was answered nothanks. Otherwise the answer decides: a missing or empty
     * kickoff answer opens the kickoff page, nothanks opens nothing, and later counts visits and
     * reopens kickoff once the count passes five. Any other answer opens nothing.
     */
    public static void LaunchUserProfileLogin(Activity a)
    {
        if(ApplicationData.isOnline(a)==true)
        {
            UserProfile up =ApplicationData.GetUserProfile();
            // GetDefine must return a non-null string here, and only the exact text true enables
            // the external-auth path.
            if(ApplicationData.GetDefine(a, "EP_CONNECT_EXTERNAL_AUTH_ENABLED").equals("true")) {
                boolean bNoThanks = false;
                UserProfileItem upData = up.GetItem("system", "uplogin", "kickoff");
                // A missing item counts the same as any answer other than nothanks, so a
                // first-time user sees the login page.
                if (upData != null && upData.GetVal().equals("nothanks")) {
                    bNoThanks = true;
                }
                if(bNoThanks==false) {
                    LaunchEPWebActivity(a, "urn:norbera:all:webview:link:login_login.html", "");
                }
            }
            else {
                // Holds the URN to open; the empty string means open nothing.
                String bLaunchKickoff = "";
                UserProfileItem upData = up.GetItem("system", "uplogin", "kickoff");
                // A missing kickoff item or an empty answer sends control to the final else, which
                // treats the user as never asked.
                if (upData != null && upData.GetVal().equals("") == false) {
                    if (upData.GetVal().equals("nothanks")) {
                        // nothing
                    } else if (upData.GetVal().equals("later")) {
                        // after more than five "later" answers, ask the kickoff question again
                        upData = up.GetItem("system", "uplogin", "later_cnt");
                        if (upData != null) {
                            if (upData.GetVal().equals("") == false) {
                                // The stored count must be a decimal integer, since
                                // Integer.parseInt throws NumberFormatException otherwise. Trace:
                                // a stored 2 becomes 3 and is written back without launching. A
                                // stored 5 becomes 6, which exceeds 5, so the count resets to 0
                                // and kickoff is opened.
                                int i = Integer.parseInt(upData.GetVal());
                                i++;
                                if (i > 5) {
                                    i = 0;
                                    bLaunchKickoff = "urn:norbera:all:webview:link:login_kickoff.html";
                                }
                                // The new count is written back on every later visit, both when it
                                // increased and when it was reset to 0.
                                up.AddWithPerm("priv", "system", "uplogin", "later_cnt", "0", "store", "" + i);
                            } else {
                                // An item with an empty value is reset to 0, and nothing is
                                // launched on this call.
                                up.AddWithPerm("priv", "system", "uplogin", "later_cnt", "0", "store", "0");
                            }
                        } else {
                            Log.e("NorbeRaLaunchFactory", "LaunchUserProfileLogin: Unable to get UserProfileData");
                            // A missing counter item is created at 0, so the next later visit
                            // starts counting from there.
                            up.AddWithPerm("priv", "system", "uplogin", "later_cnt", "0", "store", "0");
                        }
                    }
                } else {
                    // kickoff
                    bLaunchKickoff = "urn:norbera:all:webview:link:login_kickoff.html";
                }
                if (bLaunchKickoff.equals("") == false) {
                    // bLaunchKickoff is only ever set to this same kickoff URN, so its content
                    // serves just as a flag. LaunchWebActivity routes a URN to EPWebActivity and
                    // an http link to WebActivity.
                    NorbeRaLaunchFactory.LaunchWebActivity(a, a, "urn:norbera:all:webview:link:login_kickoff.html");
                }
            }
         }
    }
    /**
     * Forwards the date and time strings unchanged, together with the delete flag. It returns true
     * once the activity has been requested, and the chosen values come back through
     * a.onActivityResult with request code 0.
     */
    public static boolean LaunchDateTimeActivity(Activity a, String date, String startDate, String stopDate, String start, String stop, String title, boolean bDelete){
        Intent intent = new Intent(a, DateTimeActivity.class );
        intent.putExtra("define", true);
        intent.putExtra("date", date);
        intent.putExtra("startDate", startDate);
        intent.putExtra("stopDate", stopDate);
        intent.putExtra("start", start);
        intent.putExtra("stop", stop);
        intent.putExtra("title", title);
        intent.putExtra("delete", bDelete);
        a.startActivityForResult(intent, 0);
        return true;
    }
    /**
     * The shorter overloads fill in defaults: an empty hint, which means no hint extra, and bPost
     * false.
     */
    public static boolean LaunchSearchOverlay(Activity a, String table, boolean bPost){
        return LaunchSearchOverlay(a, table, "", bPost);
    }
    public static boolean LaunchSearchOverlay(Activity a, String table){
        return LaunchSearchOverlay(a, table, "", false);
    }
    public static boolean LaunchSearchOverlay(Activity a, String table, String hint){
        return LaunchSearchOverlay(a, table, hint, false);
    }
    public static boolean LaunchSearchOverlay(Activity a, String table, String hint, boolean bPost){
        Intent intent = new Intent(a, SearchOverlayActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("activityName", "SearchOverlay");
        intent.putExtra("table", table);
        intent.putExtra("bPost", bPost);
        // The hint extra is added only for a non-null, non-empty hint, so the key is present only
        // when a real hint was given.
        if(hint != null && hint.equals("")==false){
            intent.putExtra("hint", hint);
        }
        a.startActivityForResult(intent, 0);
        return true;
    }

    /**
     * Builds the same intent as LaunchEventDetailActivity below, with the URN under the url key.
     */
    public static boolean LaunchEventDetail(Activity a, String  urn){
        Intent intent = new Intent(a, EventDetailActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "EventDetail");
        a.startActivityForResult(intent, 0);
        return true;
    }

    /**
     * userid is stored under the key userid. In this file, LaunchDetailViewActivity uses this
     * launcher for the user table, and LaunchURN uses it for messaging URNs with one id value.
     */
    public static boolean LaunchEPMessagingActivity(Activity a, String userid){
        Intent intent = new Intent(a, EPMessagingActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("userid", userid);
        intent.putExtra("activityName", "Messaging");
        a.startActivityForResult(intent, 0);
        return true;
    }

    /**
     * Passes the user, table and tid values on unchanged. The activityName here is the class name
     * EPCommentingActivity rather than a short screen name.
     */
    public static boolean LaunchEPCommentingActivity(Activity a, String userid, String table, String tid){
        Intent intent = new Intent(a, EPCommentingActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("userid", userid);
        intent.putExtra("table", table);
        intent.putExtra("tid", tid);
        intent.putExtra("activityName", "EPCommentingActivity");
        a.startActivityForResult(intent, 0);
        return true;
    }

    /**
     * The Selector, Selections, EventSelection, EventDetail and EventFind launchers all pass the
     * whole URN under url rather than values parsed from it.
     */
    public static boolean LaunchSelector(Activity a, String  urn){
        Intent intent = new Intent(a, SelectorActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "Selector");
        a.startActivityForResult(intent, 0);
        return true;
    }
    public static boolean LaunchSelections(Activity a, String  urn){
        Intent intent = new Intent(a, SelectionsActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "Selections");
        a.startActivityForResult(intent, 0);
        return true;
    }
    public static boolean LaunchEventSelectionActivity(Activity a, String  urn){
        Intent intent = new Intent(a, EventSelectionActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "EventSelection");
        a.startActivityForResult(intent, 0);
        return true;
    }
    public static boolean LaunchEventDetailActivity(Activity a, String  urn){
        Intent intent = new Intent(a, EventDetailActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "EventDetail");
        a.startActivityForResult(intent, 0);
        return true;
    }
    public static boolean LaunchEventFindActivity(Activity a, String  urn){
        Intent intent = new Intent(a, EventFindActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "EventFind");
        a.startActivityForResult(intent, 0);
        return true;
    }

	// Create Intent
	public static Intent CreateSelectorIntent(Context context, String urn) 
	{
		// These Create helpers build intents without starting them, so CreateIntent can return
		// them and the caller chooses how and when to start them.
		Intent intent = new Intent(context, SelectorActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("url", urn);
		return intent;
	}
	public static Intent CreateSelectionsIntent(Context context, String urn) 
	{
		Intent intent = new Intent(context, SelectionsActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("url", urn);
		return intent;
	}

    public static Intent CreateResultsIntent(Context context, String urn)
    {
        // In this file CreateIntent is the only caller for results and detail URNs, because
        // LaunchURN has no branch for either.
        Intent intent = new Intent(context, ResultsActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        return intent;
    }
    public static Intent CreateDetailIntent(Context context, String urn)
    {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        return intent;
    }

    /**
     * CreateIntent passes the first value of an agenda id URN here as uid.
     */
    public static Intent CreateSessionViewIntent(Context context, String uid)
	{
		Intent intent = new Intent(context, SessionViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Session");
		intent.putExtra("uid", uid);
		return intent;
	}
	public static Intent CreateAgendaCategoriesIntent(Context context)
	{
		Intent intent = new Intent(context, AgendaCategoriesActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AgendaCategories");
		return intent;
	}
	/**
	 * The urn overload adds a url extra and is used for schedule and filter URNs. The overload
	 * without a URN serves the day type. Both send an empty type.
	 */
	public static Intent CreateAgendaDayIntent(Context context, String urn)
	{
		Intent intent = new Intent(context, AgendaCategoryViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AgendaCategory");
		intent.putExtra("type", "");
		intent.putExtra("url", urn);
		return intent;
	}
	public static Intent CreateAgendaDayIntent(Context context)
	{
		Intent intent = new Intent(context, AgendaCategoryViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AgendaCategory");
		intent.putExtra("type", "");
		return intent;
	}
	public static Intent CreateScheduleIntent(Context context)
	{
		Intent intent = new Intent(context, DayScheduleActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Schedule");
		return intent;
	}
	public static Intent CreateMapsIntent(Context context)
	{
		Intent intent = new Intent(context, MapsActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Maps");
		return intent;
	}
	/**
	 * When reached from CreateIntent, exhibitorUID holds the id returned by the exhibitors table
	 * lookup, not the raw URN value.
	 */
	public static Intent CreateExhibitorViewIntent(Context context, String uid)
	{
		Intent intent = new Intent(context, ExhibitorViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Exhibitor");
		intent.putExtra("exhibitorUID", uid);
		return intent;
	}
	public static Intent CreateExhibitorListIntent(Context context)
	{
		Intent intent = new Intent(context, ExhibitorListViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Expo");
		return intent;
	}
    public static Intent CreateExhibitorListIntent(Context context, String urn)
    {
        Intent intent = new Intent(context, ExhibitorListViewActivity.class );
        intent.putExtra("define", true);
        intent.putExtra("activityName", "Expo");
        intent.putExtra("url", urn);
        return intent;
    }
    public static Intent CreateMembersIntent(Context context)
	{
		Intent intent = new Intent(context, MemberListViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Members");
		return intent;
	}
	/**
	 * table names the source table, which is speakers or members in this file, and id goes under
	 * speakerId. Member records reuse the speaker screen this way.
	 */
	public static Intent CreateSpeakerIntent(Context context, String table, String id)
	{
		Intent intent = new Intent(context, SpeakerViewActivity.class);
		intent.putExtra("speakerId", id);
        intent.putExtra("table", table);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Speaker");
		return intent;
	}
	public static Intent CreateSpeakerListIntent(Context context)
	{
		Intent intent = new Intent(context, SpeakerListViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Speakers");
		return intent;
	}
	/**
	 * AtivInfo is the activityName as written. LaunchAboutActivity sends the same text, so both
	 * entry points carry the same name.
	 */
	public static Intent CreateAboutIntent(Context context)
	{
		Intent intent = new Intent(context, AboutActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AtivInfo");
		return intent;
	}
	public static Intent CreateSettingsIntent(Context context)
	{
		Intent intent = new Intent(context, SettingsActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Settings");
		return intent;
	}
	public static Intent CreateProgramUpdatedIntent(Context context, boolean programUpdateResult)
	{
		Intent intent = new Intent(context, ProgramUpdatedActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "ProgramUpdated");
		intent.putExtra("programUpdateResult", programUpdateResult);
		return intent;
	}
	/**
	 * The URN travels under the key urn, not url as in most builders here.
	 */
	public static Intent CreateTwitterIntent(Context context, String urn)
	{
		Intent intent = new Intent(context, TwitterWebActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Twitter2");
		intent.putExtra("urn", urn);
		return intent;
	}

	public static Intent CreateShareContactIntent(Context context)
	{
		Intent intent = new Intent(context, ShareContactActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Share");
		return intent;
	}
	public static Intent CreateEmailNotesIntent(Context context)
     {
          Intent intent = new Intent(context, EmailNotesActivity.class );
          intent.putExtra("define", true);
          intent.putExtra("activityName", "EmailNotes");
          return intent;
     }
	/**
	 * This builder sends the activityName CustomIntHtml, while LaunchCustomIntHtmlView sends
	 * IntHtml for the same activity class.
	 */
	public static Intent CreateCustomIntHtmlIntent(Context context, String uid)
	{
		Intent intent = new Intent(context, CustomIntHtmlViewActivity.class);
		intent.putExtra("define", true);
        intent.putExtra("table", "custom");
		intent.putExtra("uid", uid);
		intent.putExtra("activityName", "CustomIntHtml");
		return intent;
	}
    public static Intent CreateHomeCustomIntHtmlIntent(Context context, String uid)
    {
        Intent intent = new Intent(context, HomeCustomIntHtmlViewActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("table", "custom");
        intent.putExtra("uid", uid);
        intent.putExtra("activityName", "HomeCustomIntHtml");
        return intent;
    }
    /**
     * Opens SlidesListActivity with the media URN. Unlike LaunchMediaListActivity, it sets no
     * title extra.
     */
    public static Intent CreateMediaListIntent(Context context, String urn)
    {
        Intent intent = new Intent(context, SlidesListActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("activityName", "Media");
        intent.putExtra("url", urn);
        return intent;
    }
	public static Intent CreateNowIntent(Context context)
	{
		Intent intent = new Intent(context, NowActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Now");
		return intent;
	}
	/**
	 * Sets no table extra; CreateSearchIntentWithTable is the variant that adds one.
	 */
	public static Intent CreateSearchIntent(Context context)
	{
		Intent intent = new Intent(context, GlobalSearchActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Search");
		return intent;
	}
    public static Intent CreateSearchIntentWithTable(Context context, String table)
    {
        Intent intent = new Intent(context, GlobalSearchActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("activityName", "Search");
        intent.putExtra("table", table);
        return intent;
    }
    /**
     * The URN goes under the key urn, the same as in LaunchShareActivity.
     */
    public static Intent CreateShareIntent(Context context, String urn)
	{
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "ShareMedia");
		intent.putExtra("urn", urn);
		return intent;
	}
	/**
	 * CreateIntent uses this builder for every qr URN whose type is not history.
	 */
	public static Intent CreateQRIntent(Context context)
	{
		Intent intent = new Intent(context, QRActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "QR");
		return intent;
	}
	public static Intent CreateQRHistoryIntent(Context context)
	{
		Intent intent = new Intent(context, QRHistoryActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "QRHistory");
		return intent;
	}
	public static Intent CreateContactsIntent(Context context)
	{
		Intent intent = new Intent(context, ContactListActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Contacts");
		return intent;
	}

    /**
     * Builds the same extras as LaunchEventDetailActivity, without starting the activity.
     */
    public static Intent CreateEventDetailIntent(Context context, String urn)
    {
        Intent intent = new Intent(context, EventDetailActivity.class );
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "EventDetail");
        return intent;
    }
    public static Intent CreateEventFindIntent(Context context, String urn)
    {
        Intent intent = new Intent(context, EventFindActivity.class );
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "EventFind");
        return intent;
    }
    public static Intent CreateEventSelectionIntent(Context context, String urn)
    {
        Intent intent = new Intent(context, EventSelectionActivity.class );
        intent.putExtra("define", true);
        intent.putExtra("url", urn);
        intent.putExtra("activityName", "EventSelection");
        return intent;
    }

	/**
	 * Builds, but does not start, the intent for an http link or an norbera URN. It returns
	 * null for an empty string, for an unparsable URN, for an unknown activity, and for lookups
	 * that fail. urn must not be null.
	 */
	public static Intent CreateIntent(Context context, String urn) 
	{
		// Stays null except in the selector branch. Every other matched branch either returns
		// directly or falls through to the final return with null, for example when a table lookup
		// fails.
		Intent intent = null;
		if(urn.equals("")) 
		{
			return null;
		}

		// http links skip URN parsing. The .pdf test is a case-sensitive suffix check, so a link
		// ending in .PDF or in .pdf?x=1 becomes an in-app WebActivity intent rather than a PDF
		// viewer intent.
		if(EPUtility.IsHTTP(urn)) 
		{
			if(urn.endsWith(".pdf")) 
			{
				return CreatePdfIntent(context, urn, false);
			}

			return CreateWebIntent(context, urn);
		}
		
		// These one-element arrays serve as out parameters. ParseURNForTypeAndActivity fills them
		// with the activity word and the type word, and puts the values into valueList.
		String[] activityStr = new String[1];
		String[] typeStr = new String[1];
		ArrayList<String> valueList= new ArrayList<String>();

		if(EPUtility.ParseURNForTypeAndActivity(urn, activityStr, typeStr, valueList)==false) {
			if(ApplicationData.EP_DEBUG) Log.i("NorbeRaLaunchFactory", "Invalid URN: "+urn);
			return null;
		}

		// Branches compare the activity word and, for several activities, the type word as well.
		// Any activity and type pair that no branch covers ends in null.
		if(activityStr[0].equals("selector")) {
			intent = CreateSelectorIntent(context, urn);
        }
        else if(activityStr[0].equals("issue") && typeStr[0].equals("volissue") ) {
            if (valueList.size() != 2) {
                return null;
            }
            // Both values must be decimal integers, or Integer.parseInt throws. For example,
            // values 3 and 12 become vol 3 and issue 12 in the Issue intent.
            int vol = Integer.parseInt(valueList.get(0));
            int issue=Integer.parseInt(valueList.get(1));
            return CreateIssueIntent(context, vol, issue);
        }
        else if(activityStr[0].equals("selections")){
            return  CreateSelectionsIntent(context, urn);
        }
        else if(activityStr[0].equals("results")){
            return  CreateResultsIntent(context, urn);
        }
        else if(activityStr[0].equals("detail")){
            return  CreateDetailIntent(context, urn);
        }
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("schedule") ) {
			return CreateAgendaDayIntent(context, urn);
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("id") ) {
			// Only the first value is used, as the session uid. An agenda id URN with no values
			// makes get(0) throw IndexOutOfBoundsException.
			return CreateSessionViewIntent(context, valueList.get(0));
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("track") ) {
			return CreateAgendaCategoriesIntent(context);
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("filter") ) {
			return CreateAgendaDayIntent(context, urn);
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("day") ) {
			return CreateAgendaDayIntent(context);
		}
		else if(activityStr[0].equals("schedule")) {
			return CreateScheduleIntent(context);
		}
		else if(activityStr[0].equals("maps")) {
			return CreateMapsIntent(context);
		}
		else if(activityStr[0].equals("twitter")) {
			return CreateTwitterIntent(context, urn);
		}
		else if(activityStr[0].equals("exhibitors") && typeStr[0].equals("filter")) {
            return CreateExhibitorListIntent(context, urn);
		}
		else if(activityStr[0].equals("expo"))
		{
			if(typeStr[0].equals("id")) {
				if(valueList.size() != 1) {
					return null;
				}
				// The raw value is checked against the exhibitors table, and the id stored in the
				// found record goes into the intent. A miss is logged and falls through to the
				// final null return.
				ExhibitorData data = new ExhibitorData();
				ExhibitorsTable table = (ExhibitorsTable)ApplicationData.GetTable(context, "exhibitors");
				if(table.GetTableData(valueList.get(0), data)==true) {
					return CreateExhibitorViewIntent(context, data.GetId());
				}
				else {
					Log.e("NorbeRaLaunchFactory", "Unable to find media item to launch: "+valueList.get(0));
				}
			}
			else {
				// Any expo type other than id, with any number of values, opens the whole
				// exhibitor list.
				return CreateExhibitorListIntent(context);
			}
		}
		else if(activityStr[0].equals("members"))
		{
			if(typeStr[0].equals("id")) {
				if(valueList.size() != 1) {
					return null;
				}
				// Members are looked up in the members table but shown in the speaker screen, with
				// the table extra set to members.
				MembersData data = new MembersData();
				MembersTable table = (MembersTable)ApplicationData.GetTable(context, "members");
				if(table.GetTableData(valueList.get(0), data)==true) {
					return CreateSpeakerIntent(context, "members", data.GetId());
				}
				else {
					Log.e("NorbeRaLaunchFactory", "Unable to find member item to launch: "+valueList.get(0));
				}
			}
			else {
				return CreateMembersIntent(context);
			}
		}
        else if(activityStr[0].equals("speakers")) {
			if(typeStr[0].equals("id")) {
				// A wrong value count is logged and falls through to null, as in the expo path
				// above, while a failed lookup returns null at once.
				if(valueList.size()==1){
					SpeakerData spkData=new SpeakerData();
                    SpeakerTable table = (SpeakerTable)ApplicationData.GetTable(context, "speakers");
					if(table.GetTableData(valueList.get(0), spkData)==false) {
						Log.e("NorbeRaLaunchFactory", "Unable to find speaker to launch: "+valueList.get(0));
						return  null;
					}
					else {
                        return CreateSpeakerIntent(context, "speakers", spkData.GetId());
					}
				}
				else {
					Log.e("NorbeRaLaunchFactory", "Launching speaker failed, incorrect number of parameters");
				}
			}
			else {
				return CreateSpeakerListIntent(context);
			}
		}
		else if(activityStr[0].equals("about")) {
			return CreateAboutIntent(context);
		}
		else if(activityStr[0].equals("settings")) {
            // Both settings pages open full screen in EPWebActivity, and only the exact define
            // text true selects the one-sign-on page.
            String bSSO = ApplicationData.GetDefine(context, "EP_ONE_SIGN_ON_ENABLED");
            if(bSSO.equals("true"))
            {
                return CreateEPWebIntentFullScreen(context, "urn:norbera:all:webview:link:oso_settings.html", "");
            }
            else
            {
                return CreateEPWebIntentFullScreen(context, "urn:norbera:all:webview:link:page_settings.html", "");
            }
		}
		else if(activityStr[0].equals("sharecontact")) {
			return CreateShareContactIntent(context);
		}
		else if(activityStr[0].equals("emailnotes")) {
               return CreateEmailNotesIntent(context);
          }
		else if(activityStr[0].equals("custom")) {
			// The single value must name an existing row in the custom table, which is read
			// through a MediaTable cast. ParseURN is then tried with the id form and, failing
			// that, the home-id form, refilling valueList. Any other form, a missing row or a
			// wrong count returns null.
			if(valueList.size() == 1) {
				CustomData data = new CustomData();
				MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(context, "custom");
				if(mediaTable.GetTableData(valueList.get(0), data)==true)
				{
					if(EPUtility.ParseURN(urn, "custom", "id", valueList)) {
						return CreateCustomIntHtmlIntent(context, valueList.get(0));
					}
					else if(EPUtility.ParseURN(urn, "custom", "home-id", valueList)) {
						return CreateHomeCustomIntHtmlIntent(context, valueList.get(0));
					}
				}
			}
		}
		else if(activityStr[0].equals("media")) {
			if(typeStr[0].equals("id")) {
				if(valueList.size()==1){
					// For one value, the media table row decides everything. Its type, name,
					// description and URL go to CreateMediaIntent with bPost false, and a missing
					// row returns null.
					MediaData data = new MediaData();
					MediaTable table = (MediaTable)ApplicationData.GetTable(context, "media");
					if(table.GetTableData(valueList.get(0), data)==false) {
						Log.e("NorbeRaLaunchFactory", "Unable to find media item to launch: "+valueList.get(0));
						return  null;
					}
					else {
						return CreateMediaIntent(context, data.GetType(), data.GetName(), data.GetDesc(), data.GetURL(), data.GetId());
					}
				}
				else {
					Log.e("NorbeRaLaunchFactory", "Launching media item failed, incorrect number of parameters");
				}
			}
			else {
				// Media types other than id open the list screen with the full URN.
				return CreateMediaListIntent(context, urn);
			}

		}
		else if(activityStr[0].equals("now")) {
			return CreateNowIntent(context);
		}
		else if(activityStr[0].equals("search")) {
			return CreateSearchIntent(context);
		}
		else if(activityStr[0].equals("share")) {
			return CreateShareIntent(context, urn);
		}
		else if(activityStr[0].equals("qr")) {
			// Only the exact type history opens the history screen, and any other qr type opens
			// the scanner. LaunchURN instead sends every qr URN to QRHistoryActivity.
			if(typeStr[0].equals("history")) {
				return CreateQRHistoryIntent(context);
			}
			else {
				return CreateQRIntent(context);
			}
				
		}
		else if(activityStr[0].equals("contacts")) {
			return CreateContactsIntent(context);
		}
		else if(activityStr[0].equals("pdf")) {
			return CreatePdfIntent(context, urn, false);
		}
		else if(activityStr[0].equals("history")) {
			return CreateHistoryIntent(context, urn);
		}
		else if(activityStr[0].equals("favorites")) {
			return CreateFavoritesIntent(context, urn);
		}
		else if(activityStr[0].equals("journal")) {
			return CreateJournalIntent(context, urn);
		}
        else if(activityStr[0].equals("external")){
            if(typeStr[0].equals("launch")){
                // ACTION_MAIN is set first and then replaced by setAction with the first value.
                // The intent therefore carries that value as its action plus the launcher category
                // and names no component, so the system resolves it. It has no define extra, and
                // an external URN of any other type falls through to null.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.setAction(valueList.get(0));
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                return intent;
            }
        }
        else if(activityStr[0].equals("event"))
        {
            // valueList is emptied, and ParseURN is tried with the types id, start, empty,
            // nosearch and find, in that order. The first form that parses decides the branch. An
            // id or start URN with a value count other than one therefore returns null instead of
            // trying the later forms.
            valueList.clear();
            if(EPUtility.ParseURN(urn, "event", "id", valueList)) {
                if(valueList.size()==1) {
                    return CreateEventDetailIntent(context, urn);
                }
            }
            else if(EPUtility.ParseURN(urn, "event", "start", valueList)) {
                if(valueList.size()==1) {
                    return CreateEventDetailIntent(context, urn);
                }
            }
            else if(EPUtility.ParseURN(urn, "event", "", valueList)) {
                return CreateEventSelectionIntent(context, urn);
            }
            else if(EPUtility.ParseURN(urn, "event", "nosearch", valueList)) {
                return CreateEventSelectionIntent(context, urn);
            }
            else if(EPUtility.ParseURN(urn, "event", "find", valueList)) {
                return CreateEventFindIntent(context, urn);
            }
        }
		else {
			// An unknown activity is logged only when EP_DEBUG is set and returns null.
			if(ApplicationData.EP_DEBUG) Log.i("NorbeRaLaunchFactory", "Invalid URN context: "+urn);
			return null;
		}
		
		// Returns the selector intent, or null for matched branches that built nothing.
		return intent;
	}


	// Launch Activity
	public static boolean LaunchURN(Activity a, String urn, NorbeRaLaunchFactoryHandler handler) 
	{
		// Starts the target for a URN or http link and reports whether the URN was recognised. An
		// empty string returns false, and a null urn throws because equals is called on it. This
		// mirrors CreateIntent, but the lists of activities differ: results and detail exist only
		// in CreateIntent, while userprofile, unittest, network and messaging exist only here.
		if(urn.equals("")) {
			return false;
		}

		// Unlike in CreateIntent, http links that are not PDFs leave the app:
		// LaunchExternalWebActivity starts an ACTION_VIEW intent rather than WebActivity. The .pdf
		// suffix test is case-sensitive.
		if(EPUtility.IsHTTP(urn)) 
		{

			if(urn.endsWith(".pdf")) 
			{
				return LaunchPdfActivity(a, urn);
			}

			return LaunchExternalWebActivity(a, a, urn);
		}

        String[] activityStr = new String[1];
        String[] typeStr = new String[1];

		ArrayList<String> valueList= new ArrayList<String>();

		// A URN that does not parse returns false, and it is logged only when EP_DEBUG is set.
		if(EPUtility.ParseURNForTypeAndActivity(urn, activityStr, typeStr, valueList)==false) 
		{
			if(ApplicationData.EP_DEBUG) Log.i("NorbeRaLaunchFactory", "Invalid URN: "+urn);
			return false;
		}

        if(activityStr[0].equals("issue") && typeStr[0].equals("volissue") ) {
            // With a value count other than two, nothing is started, yet the method still returns
            // true at the end. Both values must be decimal integers for parseInt.
            if (valueList.size() == 2) {
                int vol = Integer.parseInt(valueList.get(0));
                int issue=Integer.parseInt(valueList.get(1));
                LaunchIssueActivity(a, a, vol, issue, handler);
            }
        }
        else if(activityStr[0].equals("selector")) {
            LaunchSelector(a, urn);
        }
        else if(activityStr[0].equals("selections")) {
            LaunchSelections(a, urn);
        }
        else if(activityStr[0].equals("agenda") && typeStr[0].equals("id") ) {
			// More than one value opens the agenda day view with the whole URN, and exactly one
			// opens that session. With no values, get(0) throws IndexOutOfBoundsException.
			if(valueList.size() > 1) {
				LaunchAgendaDayActivity(a, a, urn);
			}
			else
			{
				LaunchSessionViewActivity(a, a, valueList.get(0), handler);
			}
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("schedule") ) {
			LaunchAgendaDayActivity(a, a, urn);
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("track") ) {
			LaunchAgendaCategoriesActivity(a, a);
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("day") ) {
			// The day type passes an empty URN, so the agenda screen receives an empty url extra.
			LaunchAgendaDayActivity(a, a,  "");
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("filter") ) {
			LaunchAgendaDayActivity(a, a, urn);
		}
		else if(activityStr[0].equals("agenda") && typeStr[0].equals("id") ) {			
			LaunchSessionViewActivity(a, a, valueList.get(0), handler);
		}
		else if(activityStr[0].equals("exhibitors") && typeStr[0].equals("filter")) {
			LaunchExhibitorListActivity(a, urn, handler);
		}
		else if(activityStr[0].equals("schedule")) {
			LaunchScheduleActivity(a, a);
		}
		else if(activityStr[0].equals("maps")) {
			LaunchMapsActivity(a, a, handler);
		}

		else if(activityStr[0].equals("userprofile")) 
		{
			// Opens the signed-in user's own profile, taking the id from the stored user profile
			// and naming the table user.
			UserProfile up= ApplicationData.GetUserProfile();
			LaunchUserProfileActivity(a, a,  up.GetMyId(), "user", handler);
		}
		
		
		else if(activityStr[0].equals("twitter")) {
			LaunchTwitterActivity(a, urn);
		}
		else if(activityStr[0].equals("expo"))
		{
			if(typeStr[0].equals("id")) {
				if(valueList.size() == 1) {
					ExhibitorData data = new ExhibitorData();
					ExhibitorsTable table = (ExhibitorsTable)ApplicationData.GetTable(a, "exhibitors");
					if(table.GetTableData(valueList.get(0), data)==true) {
						// A found exhibitor returns the launcher's result. A lookup miss is logged
						// and a wrong value count is ignored, and both of these end in true.
						return LaunchExhibitorViewActivity(a, a, data.GetId(), handler);
					}
					else {
						Log.e("NorbeRaLaunchFactory", "Unable to find media item to launch: "+valueList.get(0));
					}
				}
			}
			else 
			{
				LaunchExhibitorListActivity(a, handler);
			}
		}
		else if(activityStr[0].equals("members"))
		{
			if(typeStr[0].equals("id")) {
				if(valueList.size()==1){					
					// Unlike in CreateIntent, the raw value is passed on without a table lookup,
					// so an id missing from the table still starts the speaker screen with that
					// id.
					LaunchSpeakerViewActivity(a, a, valueList.get(0), "members", handler);
				}
			}
			else 
			{
				// Non-id types open the member list, with the URN as url when it is not empty.
				LaunchMembersActivity(a, urn, handler);
			}
		}
		else if(activityStr[0].equals("speakers")) 
		{
			if(typeStr[0].equals("id")) {
				if(valueList.size()==1){					
					LaunchSpeakerViewActivity(a, a, valueList.get(0), "speakers", handler);
				}
			}
			else {
				LaunchSpeakerListActivity(a, urn, handler);
			}
		}
		else if(activityStr[0].equals("about")) {
			LaunchAboutActivity(a, handler);
		}
		else if(activityStr[0].equals("settings")) {
            // Makes the same choice as CreateIntent, but LaunchEPWebActivity builds its intent
            // without the nodialog flag that CreateEPWebIntentFullScreen adds.
            String bSSO = ApplicationData.GetDefine(a, "EP_ONE_SIGN_ON_ENABLED");
            if(bSSO.equals("true"))
            {
                LaunchEPWebActivity(a, "urn:norbera:all:webview:link:oso_settings.html", "");
            }
            else
            {
                LaunchEPWebActivity(a, "urn:norbera:all:webview:link:page_settings.html", "");
            }
		}
		else if(activityStr[0].equals("sharecontact")) {
			LaunchShareContactActivity(a, a);
		}
		else if(activityStr[0].equals("emailnotes")) {
               LaunchEmailNotesActivity(a, a);
          }
		else if(activityStr[0].equals("custom")) {
			// The id form is tried before home-id. A custom URN of any other form starts nothing
			// but still returns true.
			if(EPUtility.ParseURN(urn, "custom", "id", valueList)) {
				LaunchCustomIntHtmlView(a, a, valueList.get(0));
			}
			else if(EPUtility.ParseURN(urn, "custom", "home-id", valueList)) {
				LaunchHomeCustomIntHtmlView(a, a, valueList.get(0));
			}
		}
		else if(activityStr[0].equals("media")) {
			if(typeStr[0].equals("id")) {
				if(valueList.size()==1){					
					// The media row is looked up and started through LaunchMediaItem, so its URL
					// gets placeholder substitution. A missing row or a wrong value count is
					// logged and nothing starts.
					MediaData mediaData = new MediaData();
					MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(a, "media");
					if(mediaTable.GetTableData(valueList.get(0), mediaData)) {
						LaunchMediaItem(a, mediaData, handler);
					}
					else {
						Log.e("NorbeRaLaunchFactory", "Unable to find media item to launch: "+valueList.get(0));
					}
				}
				else {
					Log.e("NorbeRaLaunchFactory", "Launching media item failed, incorrect number of parameters");
				}
			}
			else {
				LaunchMediaListActivity(a, a, urn);
			}
		}
		else if(activityStr[0].equals("now")) {
			LaunchNowActivity(a);
		}
		else if(activityStr[0].equals("search")) {
			LaunchSearchActivity(a, a);
		}
		else if(activityStr[0].equals("share")) {
			LaunchShareActivity(a, urn);
		}
		else if(activityStr[0].equals("qr")) {
			// Every qr URN, including a plain scanner one, goes to QRHistoryActivity with the URN
			// as url.
			LaunchQRHistoryActivity(a, urn);
		}
		else if(activityStr[0].equals("contacts")) {
			LaunchContactsActivity(a);
		}
		else if(activityStr[0].equals("unittest")) {
			LaunchUnitTestActivity(a);
		}
		else if(activityStr[0].equals("pdf")) {
			LaunchPdfActivity(a, urn);
		}
		else if(activityStr[0].equals("history")) {
			LaunchHistoryActivity(a, urn);
		}
		else if(activityStr[0].equals("favorites")) {
			LaunchFavoritesActivity(a, urn);
		}
		else if(activityStr[0].equals("journal")) {
			LaunchJournalActivity(a, urn);
		}
		else if(activityStr[0].equals("network")) {
			LaunchNetworkActivity(a, urn);
		}
        else if(activityStr[0].equals("messaging")){
            // valueList is emptied and the URN reparsed in the messaging id form, and only exactly
            // one value starts the messaging screen.
            valueList.clear();
            if(EPUtility.ParseURN(urn, "messaging", "id", valueList)) {
                if(valueList.size()==1) {
                    LaunchEPMessagingActivity(a, valueList.get(0));
                }
            }
        }else if(activityStr[0].equals("external")){
            if(typeStr[0].equals("launch")){
                // The external launch intent is built and started here.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                // ACTION_MAIN is replaced by the first value as the action. The intent is started
                // with startActivity, so no result returns, and if no app handles it Android
                // throws ActivityNotFoundException to the caller.
                intent.setAction(valueList.get(0));
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                a.startActivity(intent);
            }
        }
        
        else if(activityStr[0].equals("event"))
        {
            // Uses the same ordered reparse as CreateIntent, but starts the screens directly.
            valueList.clear();
            if(EPUtility.ParseURN(urn, "event", "id", valueList)) {
                if(valueList.size()==1) {
                    LaunchEventDetailActivity(a, urn);
                }
            }
            else if(EPUtility.ParseURN(urn, "event", "start", valueList)) {
                if(valueList.size()==1) {
                    LaunchEventDetailActivity(a, urn);
                }
            }
            else if(EPUtility.ParseURN(urn, "event", "", valueList)) {
                LaunchEventSelectionActivity(a, urn);
            }
            else if(EPUtility.ParseURN(urn, "event", "nosearch", valueList)) {
                LaunchEventSelectionActivity(a, urn);
            }
            else if(EPUtility.ParseURN(urn, "event", "find", valueList)) {
                LaunchEventFindActivity(a, urn);
            }
        }
		
        else
        {
            // An unknown activity returns false and is logged only when EP_DEBUG is set.
            if(ApplicationData.EP_DEBUG) Log.i("NorbeRaLaunchFactory", "Invalid URN Activity: "+urn);
            return false;
        }
		
		// True means a branch matched, not that a screen started. Wrong value counts, failed
		// lookups and unhandled custom or event forms also arrive here.
		return true;
	}
	/**
	 * location goes under the key loc and date under day, so these extra keys do not match the
	 * parameter names.
	 */
	public static boolean LaunchSessionsNearMeActivity(Activity a, Context context, String date, String start, String stop, String location){
		Intent intent = new Intent(context, AgendaNearMeActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AgendaNearMe");
		intent.putExtra("loc", location);
		intent.putExtra("day", date);
		intent.putExtra("start", start);
		intent.putExtra("stop", stop);
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchAgendaCategoriesActivity(Activity a, Context context)
	{
		Intent intent = new Intent(context, AgendaCategoriesActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AgendaCategories");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchAgendaDayActivity(Activity a, Context context, String urn)
	{
		// type is always empty, and url carries the URN, which is empty when LaunchURN opens the
		// day view.
		Intent intent = new Intent(context, AgendaCategoryViewActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AgendaCategory");
		intent.putExtra("url", urn);
		intent.putExtra("type", "");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchScheduleActivity(Activity a, Context context)
	{
		Intent intent = new Intent(context, DayScheduleActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Schedule");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchContactListActivity(Activity a, Context context)
	{
		// Adds a fixed English title, which LaunchContactsActivity does not.
		Intent intent = new Intent(context, ContactListActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("title", "Contacts");
		intent.putExtra("activityName", "Contacts");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchContactActivity(Activity a, Context context, String contactId)
	{
		Intent intent = new Intent(context, ContactActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Contact");
		intent.putExtra("id", contactId);
		a.startActivityForResult(intent, 0);
		return true;
	}
	
	public static boolean LaunchShareContactActivity(Activity a, Context context)
	{
		Intent intent = new Intent(context, ShareContactActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Share");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchEmailNotesActivity(Activity a, Context context)
     {
          Intent intent = new Intent(context, EmailNotesActivity.class);
          intent.putExtra("define", true);
          intent.putExtra("activityName", "EmailNotes");
          a.startActivityForResult(intent, 0);
          return true;
     }
	/**
	 * The title comes from the layout definition for the activity name Media, and a localized
	 * string replaces it when that is empty. GetLayoutTitleFromActivityName must not return null,
	 * since equals is called on its result.
	 */
	public static boolean LaunchMediaListActivity(Activity a, Context context, String urn)
	{
		Intent intent = new Intent(context, SlidesListActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Media");
		intent.putExtra("url", urn);
		LayoutXml layoutXml= ApplicationData.GetLayoutXml(a);

		// Title
		String title=layoutXml.GetLayout().GetLayoutTitleFromActivityName("Media");
		if(title.equals("")) 
		{
			title = EPLocal.GetString(59);
		}
		intent.putExtra("title", title);
		a.startActivityForResult(intent, 0);
		return true;

	}
	/**
	 * Starts the BumpAPI activity with the caller's own request code, so its result can be
	 * recognised in onActivityResult. user and msg go in as the user name and action message
	 * extras.
	 */
	public static boolean LaunchBumpActivity(Activity a, Context context, int bumpRequestCode, String msg, String user)
	{
		Intent bump = new Intent(a, BumpAPI.class);
		bump.putExtra("EXTRA_API_KEY", "YOUR_BUMP_API_KEY");
		bump.putExtra("EXTRA_USER_NAME", user);
		bump.putExtra("EXTRA_ACTION_MSG", msg);
		a.startActivityForResult(bump, bumpRequestCode);
		return true;
	}
	/**
	 * The activityName is QR here, while CreateQRHistoryIntent uses QRHistory for the same class.
	 */
	public static boolean LaunchQRHistoryActivity(Activity a, String urn)
	{
		Intent intent = new Intent(a, QRHistoryActivity.class);
		intent.putExtra("url", urn);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "QR");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchQRActivity(Activity a, Context context)
	{
		Intent intent = new Intent(context, QRActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "QR");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchQRReceiveActivity(Activity a, Context context)
	{
		Intent intent = new Intent(context, QRActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "QR");
		// The fixed receive URN under url is what sets this launch apart from LaunchQRActivity,
		// which sends no url.
		intent.putExtra("url", "urn:norbera:all:qr:type:receive");
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchQRSendActivity(Activity a, Context context)
	{
		Intent intent = new Intent(context, QRSendActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "QRSend");
		a.startActivityForResult(intent, 0);
		return true;
	}
	
	/**
	 * This context overload sends no urn; the String overload below adds one.
	 */
	public static boolean LaunchTweetActivity(Activity a, Context context)
	{
		Intent intent = new Intent(context, TweetActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "TweetActivity");
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchTweetActivity(Activity a, String urn)
	{
		Intent intent = new Intent(a, TweetActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("urn", urn);
		intent.putExtra("activityName", "TweetActivity");
		
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchTweetActivity2(Activity a, String urn)
	{
		Intent intent = new Intent(a, TweetActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("urn", urn);
		// Same as LaunchTweetActivity with a URN, plus noHttp set to true.
		intent.putExtra("noHttp", true);
		intent.putExtra("activityName", "TweetActivity");

		a.startActivityForResult(intent, 0);
		return true;
	}
    public static boolean LaunchPhone(Activity a, String phone){
        boolean ok=true;
        // Only the first occurrence of tel: is removed, and the rest is trimmed before tel: is put
        // back, so both tel: 555 and 555 dial tel:555. replaceFirst takes a regex, which works
        // here because tel: has no special characters. ACTION_DIAL opens the dialer with the
        // number filled in but does not place the call. Any exception, such as a missing dialer
        // app, is logged and yields false.
        String crappyPhone = "tel:";
        String s = phone.replaceFirst(crappyPhone, "").trim();
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:"+s));
            a.startActivity(callIntent);
        }
        catch (Exception e){
        	Log.e("NorbeRaLaunchFactory", "Exception: " + e.getLocalizedMessage());
        	ok=false;
        }
        return ok;
    }

    public static boolean LaunchEmail(Activity a, String email){
        boolean ok=true;
        String crappyMail = "mailto:";
        // The first mailto: is stripped and the rest trimmed, then sent as a one-element
        // EXTRA_EMAIL array with an empty subject and text. No chooser is used, so if no app
        // handles ACTION_SEND with this type, startActivity throws; that exception is logged and
        // false is returned.
        String s = email.replaceFirst(crappyMail, "").trim();
     // Launch the mail client
        try {
            Intent mailIntent = new Intent(Intent.ACTION_SEND);
            mailIntent.setType("plain/text");
            String[] emails = {s};
            mailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            mailIntent.putExtra(Intent.EXTRA_TEXT, "");
            a.startActivity(mailIntent);
        }
        catch (Exception e){
        	Log.e("NorbeRaLaunchFactory", "Exception: " + e.getLocalizedMessage());
        	ok=false;
        }
        return ok;
    }

    public static boolean LaunchEmailActivity(Activity a, Context context, String addr, String subject, String body) 
    {
    	// -1 makes the six-argument form call startActivity, so no result is delivered.
    	return LaunchEmailActivity(a, context, addr, subject, body, -1);
    }
    
    public static boolean LaunchEmailActivity(Activity a, Context context, String addr, String subject, String body, int result) 
    {
         Intent it = new Intent(Intent.ACTION_SEND);
         
         it.setType("text/html");
 		 // body is treated as HTML and converted with Html.fromHtml, so its tags become styled
 		 // text in EXTRA_TEXT.
 		 it.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

         String[] email = {addr};
         it.putExtra(Intent.EXTRA_EMAIL, email);
         it.putExtra(Intent.EXTRA_SUBJECT, subject);
     
         // A result of zero or more becomes the request code for the chooser, and any negative
         // value starts it without a result. Either way the method returns true.
         if(result >= 0) {
        	 a.startActivityForResult(Intent.createChooser(it, "Email:"), result);
         }
         else {
        	 a.startActivity(Intent.createChooser(it, "Email:"));
         }
         return true;
    }

    /**
     * This short form sets no error or opt extras, and LaunchWebActivity uses it for URNs.
     */
    public static Intent CreateEPWebIntent(Context context, String url)
    {
      	Intent intent = new Intent(context, EPWebActivity.class);
    	intent.putExtra("define", true);
    	intent.putExtra("activityName", "Web");
    	intent.putExtra("url", url);
    	return intent;
    }
	public static Intent CreateEPWebIntent(Context context, String url, String error, String opt) 
	{
		Intent intent = new Intent(context, EPWebActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Web");
		intent.putExtra("url", url);
		intent.putExtra("error", error);
		intent.putExtra("opt", opt);
		return intent;
	}
	/**
	 * Sets nodialog to true and adds no opt extra; CreateIntent's settings branch uses this form.
	 */
	public static Intent CreateEPWebIntentFullScreen(Context context, String url, String error)
	{
		Intent intent = new Intent(context, EPWebActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Web");
		intent.putExtra("url", url);
		intent.putExtra("error", error);
		intent.putExtra("nodialog", true);
		return intent;
	}

	public static Intent CreateWebIntent(Context context, String url) 
	{
		// In this file, WebActivity receives http links under url, and generated alert and message
		// HTML under str from CreateMediaIntent.
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Web");
		intent.putExtra("url", url);
		return intent;
	}

	public static boolean LaunchEPWebActivity(Activity a, String urn, String error) 
	{
		return LaunchEPWebActivity(a, urn, error, null);
	}
	
	/**
	 * Starts EPWebActivity only when urn is an norbera URN, so an http link returns false here.
	 * opt may be null.
	 */
	public static boolean LaunchEPWebActivity(Activity a, String urn, String error, String opt)
	{
		boolean bLaunched=false;
		if(EPUtility.IsURN(urn)) 
		{
			Intent intent = CreateEPWebIntent(a, urn, error, opt);
			a.startActivityForResult(intent, 0);
			bLaunched=true;
		}
		return bLaunched;

	}
	public static boolean LaunchWebActivity(Activity a, Context context, String url) 
	{
		boolean bLaunched=false;
		// http links go to WebActivity, and URNs go to EPWebActivity without error or opt. A
		// string that is neither starts nothing and returns false.
		if(EPUtility.IsHTTP(url)) 
		{
			Intent intent = CreateWebIntent(a, url);
			a.startActivityForResult(intent, 0);
			bLaunched=true;
		}
		else if(EPUtility.IsURN(url))
		{
			Intent intent = CreateEPWebIntent(a, url);
			a.startActivityForResult(intent, 0);
			bLaunched=true;
		}
		return bLaunched;
	}

	public static Intent CreateExternalWebIntent(Context context, String url) 
	{
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		return intent;
	}

	public static boolean LaunchExternalWebActivity(Activity a, Context context, String url) 
	{
		Intent intent = CreateExternalWebIntent(a, url);
		// The external intent is still started for a result, with request code 0. If no app can
		// view the link, ActivityNotFoundException reaches the caller.
		a.startActivityForResult(intent, 0);
		return true;
	}
	
	public static boolean LaunchTwitterActivity(Activity a, Context context)
	{
		Intent intent = new Intent(context, TwitterWebActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Twitter2");
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchTwitterActivity(Activity a, String urn)
	{
		Intent intent = new Intent(a, TwitterWebActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("urn", urn);
		intent.putExtra("activityName", "Twitter2");

		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchSearchActivity(Activity a, Context context)
	{
		// This context overload sends no urn, while LaunchSearchActivity(Activity, String) further
		// down adds one.
		Intent intent = new Intent(context, GlobalSearchActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Search");
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchAgendaTimeBlockActivity(Activity a, Context context, String day, String type, String tsi, String tei)
	{
		// day, type, tsi and tei are passed through unchanged under their own names.
		Intent intent = new Intent(context, AgendaDayTimeViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AgendaDayTime");
		intent.putExtra("day", day);
		intent.putExtra("type", type);
		intent.putExtra("tsi", tsi);
		intent.putExtra("tei", tei);
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchSessionViewActivity(Activity a, 
													Context context, 
													String uid,
													NorbeRaLaunchFactoryHandler handler) 
	{
		// Builds the same intent as CreateSessionViewIntent and starts it with request code 0.
		Intent intent = new Intent(context, SessionViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Session");
		intent.putExtra("uid", uid);
		a.startActivityForResult(intent, 0);
		return true;
	}
    public static boolean LaunchIssueActivity(Activity a, Context context, int vol, int issue, NorbeRaLaunchFactoryHandler handler )
    {
        Intent intent = new Intent(context, IssueActivity.class );
        intent.putExtra("define", true);
        intent.putExtra("activityName", "Issue");
        intent.putExtra("vol", vol);
        intent.putExtra("issue", issue);
        a.startActivityForResult(intent, 0);
        return true;
    }
	public static boolean LaunchSpeakerViewActivity(Activity a, 
			Context context, 
			String id, String table,
			NorbeRaLaunchFactoryHandler handler) 
	{
    // id goes under speakerId, and table is passed alongside, so the same screen serves both
    // speakers and members.
    Intent intent = new Intent(context, SpeakerViewActivity.class );
    intent.putExtra("define", true);
    intent.putExtra("activityName", "Speaker");
    intent.putExtra("speakerId", id);
    intent.putExtra("table", table);
		a.startActivityForResult(intent, 0);
		return true;
	}
    public static boolean LaunchSpeakerViewActivity(Activity a, 
                                                        Context context, 
                                                        String id,
                                                        NorbeRaLaunchFactoryHandler handler) 
        {
    	// Defaults the table to speakers.
    	return LaunchSpeakerViewActivity(a, context, id, "speakers", handler);
        }
    public static boolean LaunchUserProfileActivity(Activity a, 
            Context context, 
            String id, String table,
            NorbeRaLaunchFactoryHandler handler) 
	    {
    	// Here id goes under userid, not under speakerId as in the speaker launchers.
    	Intent intent = new Intent(context, UserProfileActivity.class );
    	intent.putExtra("define", true);
    	intent.putExtra("activityName", "UserProfile");
    	intent.putExtra("userid", id);
    	intent.putExtra("table", table);
        a.startActivityForResult(intent, 0);
        return true;
    }
    public static boolean LaunchUserProfileActivity(Activity a, 
                                                        Context context, 
                                                        String id,
                                        NorbeRaLaunchFactoryHandler handler) 
        {
    	// The four-argument form defaults the table to speakers, whereas LaunchURN passes user for
    	// the signed-in profile.
    	return LaunchUserProfileActivity(a, context, id, "speakers", handler);
        }

	public static boolean LaunchDetailViewActivity(Activity a, Context context, String uid, ArrayList<String> idList, String table, NorbeRaLaunchFactoryHandler handler)
	{
		// bPost defaults to false.
		return LaunchDetailViewActivity(a, context, uid, idList, table, false, handler);
	}

	/**
	 * Chooses a launcher by table name and returns that launcher's result. Any table not listed
	 * returns false without starting anything. speakers and members share the speaker screen, and
	 * user opens messaging with uid as the user id.
	 */
	public static boolean LaunchDetailViewActivity(Activity a, Context context, String uid, ArrayList<String> idList, String table, boolean bPost, NorbeRaLaunchFactoryHandler handler)
	{
		boolean bLaunched=false;        
		if(table.equals("exhibitors"))
		{
			bLaunched= LaunchExhibitorViewActivity(a, context, uid, handler);
		}
		else if(table.equals("speakers"))
		{        	
			bLaunched=  LaunchSpeakerViewActivity(a, context, uid, table, handler);
		}
		else if(table.equals("members"))
		{        	
			bLaunched=  LaunchSpeakerViewActivity(a, context, uid, table, handler);
		}
		else if(table.equals("user"))
		{
			bLaunched=  LaunchEPMessagingActivity(a, uid);
		}
		else if(table.equals("media"))
		{        	
			// media rows go through LaunchMediaItem, so the row's type decides the target and the
			// placeholders in its URL are filled.
			MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(context, table);
			MediaData mediaData = new MediaData();
			mediaTable.GetTableData(uid, mediaData);
			bLaunched= LaunchMediaItem(a, mediaData, handler);                
		}
		else if(table.equals("mediaext"))
		{        	
			MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(context, table);
			MediaData mediaData = new MediaData();
			mediaTable.GetTableData(uid, mediaData);                
			// For mediaext rows, the row's icon value is used to find a journal issue. When both
			// FindIssue and GetIssue succeed, that issue's title is used; otherwise the title
			// stays empty.
			JournalManager jMgr = ApplicationData.Get(context).GetJournalManager(a, null);
			String title = "";
			int volume[]= new int[1];
			int issue[]= new int[1];
			if(jMgr.FindIssue(mediaData.GetIcon(), volume, issue))
			{
				String title1[] = new String[1];
				String url1[] = new String[1];
				String img1[] = new String[1];
				if(jMgr.GetIssue(volume[0], issue[0], title1, url1, img1))
				{
					title = title1[0];
				}
			}
			// The row, the associated idList and bPost are passed on with a null handler.
			bLaunched= LaunchMediaItemWithAssociatedIds(a, 
			table, 
			title,
			mediaData, 
			idList, bPost,
			null );
		}
		return bLaunched ;
	}
    public static boolean LaunchSpeakerViewActivity(Activity a, Context context, int index, NorbeRaLaunchFactoryHandler handler)
    {
        Intent intent = new Intent(context, SpeakerViewActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("activityName", "Speaker");
        // An int index under speakerIndex takes the place of the speakerId string that the other
        // overloads send.
        intent.putExtra("speakerIndex", index);
        a.startActivityForResult(intent, 0);
        return true;
    }

	public static boolean LaunchExhibitorViewActivity(Activity a, Context context, String uid, NorbeRaLaunchFactoryHandler handler) 
	{
		Intent intent = new Intent(context, ExhibitorViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Exhibitor");
		intent.putExtra("exhibitorUID", uid);
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchWebViewActivity(Activity a, Context context, String url, NorbeRaLaunchFactoryHandler handler) 
	{
		Intent intent = new Intent(context, WebActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Web");
		intent.putExtra("url", url);
		// The zoom value is passed as a string, not as an int.
		intent.putExtra("zoom", "50");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchNotesActivity(Activity a, Context context, String table, String type, String tid, 
														NorbeRaLaunchFactoryHandler handler) 
	{
		// idx defaults to the string 0.
		return LaunchNotesActivity(a, context, table, type, tid, "0", handler);
	}

	public static boolean LaunchNotesActivity(Activity a, Context context, String table, String type, String tid, String idx,
														NorbeRaLaunchFactoryHandler handler) 
	{
		Intent intent = new Intent(context, NotesViewActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Notes");
		intent.putExtra("table", table);
		intent.putExtra("type", type);
		// tid is stored under uid, and idx is passed as a string.
		intent.putExtra("uid", tid);
		intent.putExtra("idx", idx);
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchLikeOperation(Activity a, Context context, String uid, NorbeRaLaunchFactoryHandler handler)
	{
		boolean bLiked= false;
		if(ApplicationData.isOnline(a)) 
		{
			bLiked=  false;
		}
		else 
		{
			bLiked=  false;
		}  

		return bLiked;
	}

	public static boolean LaunchUnLikeOperation(Activity a, Context context, String uid, NorbeRaLaunchFactoryHandler handler)
	{
		boolean bUnliked;
		if(ApplicationData.isOnline(a)) 
		{
			bUnliked=  false;
		}
		else 
		{
			bUnliked=  false;
		}  

		return bUnliked;
	}

	/**
	 * When online, posts a count increment for a session to the server and returns RequestAsync's
	 * result; offline, it returns false without a request. The name and value lists are read in
	 * parallel, so each name must sit at the same index as its value: projectName with the project
	 * define, sessionID with uid, and countAdd with 1.
	 */
	public static boolean LaunchSendScheduleOperation(Activity activity, Context context, String uid, NorbeRaLaunchFactoryHandler handler)
	{
		boolean bLiked= false;
		if(ApplicationData.isOnline(activity))
		{
			PhpHelper php = new PhpHelper();

			ArrayList<String> idList= new ArrayList<String>();
			ArrayList<String> valList = new ArrayList<String>();
			idList.add("projectName");
			valList.add(ApplicationData.GetDefine(context, "EP_PROJECT_NAME"));
			idList.add("sessionID");
			valList.add(uid);
			idList.add("countAdd");
			valList.add("1");	        	

			String phpURL;
			ApplicationData ad = ApplicationData.Get(context);
			// The URL is the domain, then the EP_RATING_URL define, then count_add.php, joined
			// with no separator, so any slash must already be part of those pieces.
			phpURL= ad.GetDomain(context);
			phpURL+=ApplicationData.GetDefine(context, "EP_RATING_URL");
			phpURL+="count_add.php";

			bLiked= php.RequestAsync(phpURL, idList, valList);
		}
		else 
		{
			bLiked=  false;
		}  

		return bLiked;
	}

	/**
	 * Mirrors the schedule operation, using countSubtract and count_subtract.php, and likewise
	 * returns false offline.
	 */
	public static boolean LaunchSendUnScheduleOperation(Activity activity, Context context, String uid, NorbeRaLaunchFactoryHandler handler)
	{
		boolean bUnliked;
		if(ApplicationData.isOnline(activity)) 
		{
			PhpHelper php = new PhpHelper();

			ArrayList<String> idList= new ArrayList<String>();
			ArrayList<String> valList = new ArrayList<String>();
			idList.add("projectName");
			valList.add(ApplicationData.GetDefine(context, "EP_PROJECT_NAME"));
			idList.add("sessionID");
			valList.add(uid);
			idList.add("countSubtract");
			valList.add("1");	        	

			String phpURL;
			ApplicationData ad = ApplicationData.Get(context);
			phpURL= ad.GetDomain(context);
			phpURL+=ApplicationData.GetDefine(context, "EP_RATING_URL");
			phpURL+="count_subtract.php";
			bUnliked= php.RequestAsync(phpURL, idList, valList);
		}
		else
		{
			bUnliked=  false;
		}  

		return bUnliked;
	}


	public static boolean LaunchMapActivity(Activity a, Context context, String loc, NorbeRaLaunchFactoryHandler handler) 
	{
		// The location string goes under the key location.
		Intent intent = new Intent(context, MapActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Map");
		intent.putExtra("location", loc);
		a.startActivityForResult(intent, 0);
		return true;
	}

	public static boolean LaunchMapsActivity(Activity a, Context context, NorbeRaLaunchFactoryHandler handler)
	{
		Intent intent = new Intent(context, MapsActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Maps");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchExhibitorListActivity(Activity a, String urn, NorbeRaLaunchFactoryHandler handler)
	{		
    	Intent intent = new Intent(a, ExhibitorListViewActivity.class );
    	intent.putExtra("define", true);        
    	intent.putExtra("activityName", "Expo");
      // urn must not be null here, since length is called on it, whereas the members and speakers
      // list launchers check for null first. An empty urn adds no url extra.
      if(urn.length()>0) {
      	intent.putExtra("url", urn);
      }
		LayoutXml layoutXml= ApplicationData.GetLayoutXml(a);
		String title=layoutXml.GetLayout().GetLayoutTitleFromActivityName("Expo");            
		// An empty layout title is replaced by a localized default, and the same pattern applies
		// in the members and speakers list launchers.
		if(title.equals(""))
		{
			title = EPLocal.GetString(45);
		}        
		intent.putExtra("title", title);
        a.startActivityForResult(intent, 0);
        return true;
	}

	public static boolean LaunchExhibitorListActivity(Activity a, NorbeRaLaunchFactoryHandler handler)
	{
		// An empty urn gives the full list without a url extra.
		return LaunchExhibitorListActivity(a, "", handler );
	}

	public static boolean LaunchMembersActivity(Activity a, String urn, NorbeRaLaunchFactoryHandler handler)
    {
    	Intent intent = new Intent(a, MemberListViewActivity.class );
    	intent.putExtra("define", true);    	
    	intent.putExtra("activityName", "Members");
    	// A null urn and an empty urn both mean no url extra.
    	if(urn!=null && urn.length()>0)
    	{
    		intent.putExtra("url", urn);
    	}
		LayoutXml layoutXml= ApplicationData.GetLayoutXml(a);
		String title=layoutXml.GetLayout().GetLayoutTitleFromActivityName("Members");            
		if(title.equals(""))
		{
			title = EPLocal.GetString(60);
		}        
		intent.putExtra("title", title);
        a.startActivityForResult(intent, 0);
        return true;
    }    
	public static boolean LaunchSpeakerListActivity(Activity a, String urn, NorbeRaLaunchFactoryHandler handler) 
	{
    	Intent intent = new Intent(a, SpeakerListViewActivity.class );
    	intent.putExtra("define", true);    	
    	intent.putExtra("activityName", "Speakers");
    	if(urn!=null && urn.length()>0) {
    		intent.putExtra("url", urn);
    	}
		LayoutXml layoutXml= ApplicationData.GetLayoutXml(a);
		String title=layoutXml.GetLayout().GetLayoutTitleFromActivityName("Speakers");            
		if(title.equals(""))
		{
			title = EPLocal.GetString(115);
		}        
		intent.putExtra("title", title);
        a.startActivityForResult(intent, 0);
        return true;
	}
	public static boolean LaunchAboutActivity(Activity a, NorbeRaLaunchFactoryHandler handler) 
	{
		Intent intent = new Intent(a, AboutActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "AtivInfo");
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchSettingsActivity(Activity a, NorbeRaLaunchFactoryHandler handler) 
	{
		Intent intent = new Intent(a, SettingsActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Settings");
		a.startActivityForResult(intent, 0);
		return true;
	}

	/**
	 * Uses context.startActivity, so it needs no Activity and returns no result.
	 */
	public static boolean LaunchProgramUpdatedActivity(Context context, boolean programUpdateResult)
	{
		Intent intent = new Intent(context, ProgramUpdatedActivity.class );
		intent.putExtra("define", true);
		intent.putExtra("activityName", "ProgramUpdated");
		intent.putExtra("programUpdateResult", programUpdateResult);
		context.startActivity(intent);
		return true;
	}
    
	/**
	 * title, desc and img are inserted without escaping. In desc, "&lt;" and "&gt;" are turned
	 * back into "<" and ">", so an escaped description renders as markup.
	 */
	public static String BuildBasicHtml(String title, String desc, String img)
	{
		// The markup is built by plain concatenation: an image fixed at 60 by 45, then the title
		// in h1, then the description paragraph.
		String str = "<html><head><meta name=\"viewport\" content=\"width=device-width\" /><body text=\"000000\">";
		str += "<style type=\"text/css\">body {margin: 0; padding:0} p {margin:10} h1 {margin:10} </style>";
		str += "<img width=\"60\" height=\"45\" src=\""+img+"\"/>";
		str += "<h1>"+title+"</h1>";
		str += "<p>"+(desc.replace("&lt;", "<").replace("&gt;", ">"))+"</p>";
		str += "</body></html>";
		return str;
	}
	
	public static String BuildAlertHtml(String title, String desc)
	{
		// Alert and message HTML differ only in the bundled asset image shown at the top.
		return BuildBasicHtml(title, desc, "file:///android_asset/images/bg_cell_alert.png");
	}

	public static String BuildMessageHtml(String title, String desc)
	{
		return BuildBasicHtml(title, desc, "file:///android_asset/images/bg_cell_info.png");
	}

	public static Intent CreateMediaIntent(Context context, 
										   String type, 
										   String name, 
										   String desc, 
										   String url, 
										   String id)
	{
		return CreateMediaIntent(context, type, name, desc, url, id, false);
	}
	
	/**
	 * Builds the intent for one media item from its type and URL, or returns null for an unknown
	 * type. bPost affects only the pdf type.
	 */
	public static Intent CreateMediaIntent(Context context, 
										   String type, 
										   String name, 
										   String desc, 
										   String url, 
										   String id,
										   boolean bPost)
	{
		Intent intent=null;
		
		String confid = ApplicationData.GetCurrentConfid(context);		
		String username = ApplicationData.GetUsername(context, "urn:norbera:udent:oso");
		// Each placeholder is replaced in three spellings: ##NAME##, ++NAME++, and the name padded
		// with two spaces on each side. For a confid of 42, c=++CONFID++ becomes c=42. GetUsername
		// must return a non-null string for replace. CURRENTID is not replaced here, only in
		// LaunchMediaItem.
		url = url.replace("##CONFID##", confid).replace("++CONFID++", confid).replace("  CONFID  ", confid);
		url = url.replace("##USERNAME##", username).replace("++USERNAME++", username).replace("  USERNAME  ", username);
		
		if(type.equals("ad")) 
		{
			// ad, youtube and ext/html all leave the app through a plain ACTION_VIEW intent on the
			// URL, with no define or activityName extras.
			intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		}
		else if(type.equals("youtube"))
		{
			intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		}
		else if(type.equals("pdf"))
		{
			// pdf returns early through CreatePdfIntent and is the only type that uses bPost.
			return CreatePdfIntent(context, url, bPost);
		}
		else if(type.equals("alert"))
		{
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("define", true);
			intent.putExtra("activityName", "Web");
			// No URL is set; the page is the HTML built from name and desc, passed under str.
			intent.putExtra("str", BuildAlertHtml(name, desc));
		}
		else if(type.equals("message"))
		{
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("define", true);
			intent.putExtra("activityName", "Web");
			intent.putExtra("str", BuildMessageHtml(name, desc));
		}
		else if(type.equals("amazon") || type.equals("book"))
		{
				// link to amazon bookstore
			String domain = ApplicationData.Get(context).GetDomain(context);
			// The book URL is the domain, the book-link define and the item's url, joined as they
			// are, and it opens in the in-app WebActivity.
			domain+=ApplicationData.GetDefine(context, "EP_AMAZON_BOOK_LINK_GEN_URL");			
			domain += url;
			intent = new Intent(context, WebActivity.class);
			intent.putExtra("define", true);
			intent.putExtra("activityName", "Web");
			intent.putExtra("url", domain);
		}
		else if(type.equals("xpub"))
		{
			// xpub opens SlidesActivity with both the URL and the item id.
			intent = new Intent(context, SlidesActivity.class );
			intent.putExtra("define", true);
			intent.putExtra("activityName", "Slides");
			intent.putExtra("url", url);
			intent.putExtra("uid", id);
		}
		else if(type.equals("video"))
		{
		// Every .m4v in the URL becomes .mp4, and the type is fixed to video/mp4, so clip.m4v
		// becomes clip.mp4.
		String videoURI = url.replace(".m4v", ".mp4");
			intent = new Intent(android.content.Intent.ACTION_VIEW); 
			intent.setDataAndType(Uri.parse(videoURI),"video/mp4");
		}
		else if(type.equals("html"))
		{
			intent = new Intent(context, WebActivity.class );
			intent.putExtra("define", true);
			intent.putExtra("activityName", "Web");
			intent.putExtra("url", url);
		}
		else if(type.equals("ext/html"))
		{
			intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		}
		else if(type.equals("int/html") || type.equals("cache/html") || type.equals("int/xpub"))
		{
			// The title comes from the activity title for Media, and the row is identified by uid
			// together with the table media.
			String title= ApplicationData.GetActivityTitle(context, "Media");
			intent = new Intent(context, IntHtmlViewActivity.class );
			intent.putExtra("title", title);
			intent.putExtra("table", "media");
			intent.putExtra("define", true);
			intent.putExtra("activityName", "IntHtml");
        	intent.putExtra("uid", id);
        	// desc is passed only when it contains the exact lower-case text <html>. Full HTML
        	// documents therefore travel with the intent, and other descriptions do not.
        	if(desc.contains("<html>")) {
        		intent.putExtra("desc", desc);
        	}
		}
		else if(type.equals("int/pdf"))
		{
			intent = new Intent(context, IntHtmlViewActivity.class );
			// int/pdf rows are identified against the mediaext table and get no title.
			intent.putExtra("table", "mediaext");
			intent.putExtra("define", true);
			intent.putExtra("activityName", "IntHtml");
        	intent.putExtra("uid", id);        	
		}
		else 
		{
			// An unknown type is logged only when EP_DEBUG is set.
			if(ApplicationData.EP_DEBUG) Log.i("NorbeRaLaunchFactory", "No media type found to create intent: "+type);
			return null;
		}
		
		return intent;
	}	
	
	public static boolean LaunchMediaItemWithAssociatedIds(Activity a, String table, String title, MediaData mediaData, ArrayList<String> idList, NorbeRaLaunchFactoryHandler handler)
	{
		return LaunchMediaItemWithAssociatedIds(a, table, title, mediaData, idList, false, handler);
	}
	/**
	 * Routes by media type. xpub goes to LaunchXpubView. cache/html, int/html and int/pdf go to
	 * the IntHtml viewer with the associated ids and bPost. int/xpub goes to the IntHtml viewer
	 * without them. All others go to LaunchMediaItem, which receives bPost false.
	 */
	public static boolean LaunchMediaItemWithAssociatedIds(Activity a, String table, String title, MediaData mediaData, ArrayList<String> idList, boolean bPost, NorbeRaLaunchFactoryHandler handler)
	{
		boolean bLaunched=false;
		if(mediaData.GetType().equals("xpub"))
		{
			bLaunched=  LaunchXpubView(a, mediaData.GetId());
		}
		else if(mediaData.GetType().equals("cache/html") || mediaData.GetType().equals("int/html") || mediaData.GetType().equals("int/pdf"))
		{
			bLaunched= LaunchIntHtmlViewWithAssociatedIds(a, a, table, title, mediaData.GetId(), idList, bPost);                
		}
		else if(mediaData.GetType().equals("int/xpub"))
		{
			bLaunched=  LaunchIntHtmlView(a, a, table, mediaData.GetId());
		}
		else 
		{
			bLaunched=  LaunchMediaItem(a, mediaData.GetType(), mediaData.GetName(), mediaData.GetDesc(), mediaData.GetURL(), mediaData.GetId(), handler);
		}
		return bLaunched;
	}
	public static boolean LaunchMediaItem(Activity a, String type, 
			String name, 
			String desc, 
			String url, 
			String id,
			NorbeRaLaunchFactoryHandler handler )
	{
		return LaunchMediaItem(a, type, name, desc, url, id, false, handler);
	}	
	public static boolean LaunchMediaItem(Activity a, String type, 
											String name, 
											String desc, 
											String url, 
											String id,
											boolean bPost,
											NorbeRaLaunchFactoryHandler handler)
	{
		String username = ApplicationData.GetUsername(a, "urn:norbera:udent:oso");
		// Only the ## and ++ spellings of USERNAME and CONFID are filled here, and
		// CreateMediaIntent later handles the space-padded ones. CURRENTID is then filled from the
		// static field, with an empty string if nothing was set.
		url = url.replace("##USERNAME##", username).replace("++USERNAME++", username).replace("##CONFID##", ApplicationData.GetCurrentConfid(a)).replace("++CONFID++", ApplicationData.GetCurrentConfid(a));
		url = url.replace("##CURRENTID##", CURRENTID).replace("++CURRENTID++", CURRENTID);
		// "ad" items are routed back through LaunchURN, so an ad URL can be an http link, a PDF or
		// an norbera URN. The result of LaunchURN is not used, and this path always returns
		// false.
		if(type.equals("ad"))
		{
			LaunchURN(a, url, handler);
		}
		else 
		{
			Intent intent = CreateMediaIntent(a, type, name, desc, url, id, bPost);
			// Returns true only when CreateMediaIntent knew the type and the intent was started.
			// An unknown type gives null and false.
			if(intent != null)
			{
				// Fire off Intent
				a.startActivityForResult(intent, 0);
				return true;
			}
		}
		
		return false;
	}

	public static boolean LaunchMediaItem(Activity a, MediaData mediaData, NorbeRaLaunchFactoryHandler handler )
	{
		// Unpacks the row's type, name, description, URL and id, with bPost false.
		return LaunchMediaItem(a, mediaData.GetType(), mediaData.GetName(), mediaData.GetDesc(), mediaData.GetURL(), mediaData.GetId(), handler);
	}	
	
	public static boolean LaunchMediaItem(Activity a, MediaXml mediaXml, int index, NorbeRaLaunchFactoryHandler handler )
	{
		// A missing element at index returns false without starting anything.
		NorbeRaElement pageElement = mediaXml.GetElement(index);		
		if(pageElement==null)
		{
			return false;
		}
		
		String url= "";
		String name= "";
		String desc = "";
		String id = "";
		
		// The Type element is read without a null check, so every element must have one. URL, Name
		// and Desc are optional and default to empty strings.
		String type = pageElement.GetSubElement("Type").GetAttribute("s");
    	NorbeRaElement e = pageElement.GetSubElement("URL");
    	if(e!=null)
    	{
    		url  = e.GetAttribute("s");
    	}
    	e = pageElement.GetSubElement("Name");
    	if(e!=null)
    	{
    		name = e.GetAttribute("s");
    	}
    	else 
    	{
        	// Without a Name, alert and message items start WebActivity here with an empty title,
        	// and their Desc element must then exist.
        	if (type.equals("alert"))
        	{
        		Intent intent = new Intent(a, WebActivity.class);
        		intent.putExtra("define", true);
        		intent.putExtra("activityName", "Web");
        		intent.putExtra("str", NorbeRaLaunchFactory.BuildAlertHtml(name, pageElement.GetSubElement("Desc").GetText()));
        		a.startActivityForResult(intent, 0);
        	}
        	else if(type.equals("message")) 
        	{
        		Intent intent = new Intent(a, WebActivity.class);
        		intent.putExtra("define", true);
        		intent.putExtra("activityName", "Web");
        		intent.putExtra("str", NorbeRaLaunchFactory.BuildMessageHtml(name, pageElement.GetSubElement("Desc").GetText()));
        		a.startActivityForResult(intent, 0);            		
        	}        		
    	}
    	e = pageElement.GetSubElement("Desc");
    	if(e!=null)
    	{
    		desc = e.GetText();
    	}	
    	// The id comes from the element's own id attribute.
    	id = pageElement.GetAttribute("id");
		
		// The collected fields go to LaunchMediaItem with bPost false, so placeholder substitution
		// applies.
		return LaunchMediaItem(a, type, name, desc, url, id, handler);
		
	}
	
	public static boolean LaunchShareActivity(Activity a, String urn)
	{
		// The URN goes under the key urn, as in CreateShareIntent.
		Intent intent = new Intent(a, ShareActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "ShareMedia");
		intent.putExtra("urn", urn);
		a.startActivityForResult(intent, 0);
		return true;
	}
	
	public static boolean LaunchNowActivity(Activity a)
	{
		Intent intent = new Intent(a, NowActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Now");
		a.startActivityForResult(intent, 0);
		return true;
	}
	
	public static boolean LaunchSearchActivity(Activity a, String urn)
	{
		// Unlike LaunchSearchActivity(Activity, Context), this form adds the urn extra.
		Intent intent = new Intent(a, GlobalSearchActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Search");
		intent.putExtra("urn", urn);
		a.startActivityForResult(intent, 0);
		return true;
	}
	
	public static boolean LaunchContactsActivity(Activity a)
	{
		Intent intent = new Intent(a, ContactListActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "Contacts");
		a.startActivityForResult(intent, 0);
		return true;
	}	
	
	public static boolean LaunchUnitTestActivity(Activity a)
	{
		// In this file, LaunchURN reaches this launcher through a unittest URN.
		Intent intent = new Intent(a, UnitTestActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "UnitTest");
		a.startActivityForResult(intent, 0);
		return true;
	}	
	
	public static Intent CreatePdfIntent(Context context, String urn, boolean bPost)
	{
		Intent intent;
	
		// Only the exact define text true selects IntPdfActivity; any other value selects
		// PdfActivity. Each gets its own activityName.
		if(ApplicationData.GetDefine(context, "EP_INT_PDF_VIEWER_ANDROID").equals("true"))
		{
			intent = new Intent(context, IntPdfActivity.class );
			intent.putExtra("activityName", "IntPdfActivity");
		}
		else
		{
			intent = new Intent(context, PdfActivity.class );
			intent.putExtra("activityName", "PdfActivity");
		}
		intent.putExtra("define", true);
		intent.putExtra("bPost", bPost);
		
		// The same string is stored under url for http links and under urn otherwise, and never
		// under both.
		if(EPUtility.IsHTTP(urn)){
			intent.putExtra("url", urn);
		}
		else 
		{
			intent.putExtra("urn", urn);
		}     
		return intent;
	}
	
	public static boolean LaunchPdfActivity(Activity a, String urn)
	{
		Intent intent = CreatePdfIntent(a, urn, false);
		a.startActivityForResult(intent, 0);
		return true;
	}
	
	public static Intent CreateHistoryIntent(Context context, String urn)
	{
		Intent intent = new Intent(context, HistoryActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "HistoryActivity");
		// Uses the same url-or-urn split as CreatePdfIntent, and CreateFavoritesIntent,
		// CreateNetworkIntent and CreateJournalIntent follow it too.
		if(EPUtility.IsHTTP(urn))
		{
			intent.putExtra("url", urn);
		}
		else
		{
			intent.putExtra("urn", urn);
		}    
		return intent;
	}
	public static Intent CreateFavoritesIntent(Context context, String urn)
	{
		Intent intent = new Intent(context, FavoritesActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "FavoritesActivity");
		if(EPUtility.IsHTTP(urn))
		{
			intent.putExtra("url", urn);
		}
		else
		{
			intent.putExtra("urn", urn);
		}        
		return intent;
	}
	public static Intent CreateNetworkIntent(Context context, String urn)
	{
		Intent intent = new Intent(context, NetworkActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "NetworkActivity");
		if(EPUtility.IsHTTP(urn))
		{
			intent.putExtra("url", urn);
		}
		else
		{
			intent.putExtra("urn", urn);
		}        
		return intent;
	}
	
	public static boolean LaunchHistoryActivity(Activity a, String urn)
	{
		Intent intent = CreateHistoryIntent(a, urn);
		a.startActivityForResult(intent, 0);

		return true;
	}
	
	public static boolean LaunchFavoritesActivity(Activity a, String urn)
	{
		Intent intent = CreateFavoritesIntent(a, urn);
		a.startActivityForResult(intent, 0);
		return true;
	}
    /**
     * vol and issue go in as ints under the same keys as in LaunchIssueActivity.
     */
    public static Intent CreateIssueIntent(Context context, int vol, int issue)
    {
        Intent intent = new Intent(context, IssueActivity.class);
        intent.putExtra("define", true);
        intent.putExtra("activityName", "Issue");
        intent.putExtra("vol", vol);
        intent.putExtra("issue", issue);
        return intent;
    }
    public static Intent CreateJournalIntent(Context context, String urn)
	{
		Intent intent = new Intent(context, JournalActivity.class);
		intent.putExtra("define", true);
		intent.putExtra("activityName", "JournalActivity");
		if(EPUtility.IsHTTP(urn))
		{
			intent.putExtra("url", urn);
		}
		else
		{
			intent.putExtra("urn", urn);
		}        
		return intent;
	}
	public static boolean LaunchJournalActivity(Activity a, String urn)
	{
		Intent intent = CreateJournalIntent(a, urn);
		a.startActivityForResult(intent, 0);
		return true;
	}
	public static boolean LaunchNetworkActivity(Activity a, String urn)
	{
		Intent intent = CreateNetworkIntent(a, urn);
		a.startActivityForResult(intent, 0);
		return true;
	}

	
	public static Intent CreateURNIntent(Context context, String urn)
	{
		// Null and empty URNs both return null. http links open in WebActivity without a PDF
		// check.
		if(urn != null)
		{
			if(urn .equals(""))
			{
				return null;
			}
		}
		else
		{
			return null;
		}
			
		if(EPUtility.IsHTTP(urn))
		{
			return CreateWebIntent(context, urn);
		}
		
		String activity[]= new String[1];
		String type[]= new String[1];
		
		ArrayList<String> valueList= new ArrayList<String>();

		if(EPUtility.ParseURNForTypeAndActivity(urn, activity, type, valueList)==false)
		{
			return null;
		}
		
		Intent intent= null;
		// Only media URNs are supported here; every other activity is logged and returns null.
		if(activity[0].equals("media"))
		{			
			// The id and type forms run the same lookup, both treating the single value as a media
			// row id. The value itself, not the row's id, becomes the intent's id. A missing row
			// or a wrong count is logged and returns null.
			if(type[0].equals("id"))
			{
				if(valueList.size()==1)
				{
					MediaData mediaData = new MediaData();
					MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(context, "media");
					if(mediaTable.GetTableData(valueList.get(0), mediaData))
					{
						return NorbeRaLaunchFactory.CreateMediaIntent(context, mediaData.GetType(), mediaData.GetName(), mediaData.GetDesc(), mediaData.GetURL(), valueList.get(0));
					}
					else
					{
						Log.e("NorbeRaLaunchFactory", "Unable to get media data from table for: "+urn);
					}
				}
				else
				{
					Log.e("NorbeRaLaunchFactory", "Incorrect number of id's specified for: "+urn);
				}	
			}
			else if(type[0].equals("type"))
			{
				if(valueList.size()==1)
				{
					MediaData mediaData = new MediaData();
					MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(context, "media");
					if(mediaTable.GetTableData(valueList.get(0), mediaData))
					{
						return NorbeRaLaunchFactory.CreateMediaIntent(context, mediaData.GetType(), mediaData.GetName(), mediaData.GetDesc(), mediaData.GetURL(), valueList.get(0));
					}
					else
					{
						Log.e("NorbeRaLaunchFactory", "Unable to get media data from table for: "+urn);
					}
				}
				else
				{
					Log.e("NorbeRaLaunchFactory", "Incorrect number of id's specified for: "+urn);
				}	
			}
			else
			{
				Log.e("NorbeRaLaunchFactory", "Invalid type specified: "+urn);
			}
		}
		else
		{
			Log.e("NorbeRaLaunchFactory", "Invalid activity specified: "+urn);
		}
		
		return intent;
	}

	/**
	 * True only for a parsable media URN with exactly one value, which is written to idVal[0]; on
	 * false, idVal is left untouched. The type word is not checked, so any media type qualifies.
	 * idVal must have at least one slot.
	 */
	public static boolean URN_IsMedia(String urn, String idVal[])
	{
		String activity[]= new String[1];
		String type[]= new String[1];
		
		ArrayList<String> valueList= new ArrayList<String>();

		if(EPUtility.ParseURNForTypeAndActivity(urn, activity, type, valueList)==false)
		{
			return false;
		}		
		if(!activity[0].equals("media"))
		{
			return false;
		}
		if(valueList.size() != 1)
		{
			return false;
		}
		
		idVal[0] = valueList.get(0);
		return true;
	}
	
	/**
	 * Returns a display title for single-value URNs whose type is title. Session rows come from
	 * the agenda table, media and IntHtml rows from the media table, and custom rows from the
	 * custom table, read as MediaData. Any other case, including a failed lookup, returns the
	 * empty string.
	 */
	public static String RetrieveValueFromURN(Context context, String urn)
	{
		ArrayList<String> valueList= new ArrayList<String>();
		String activity[]= new String[1];
		String type[]= new String[1];
		EPUtility.ParseURNForTypeAndActivity(urn, activity, type, valueList);
		String Title = "";
		
		if(valueList.size()==1)
		{
			if(activity[0].equals("session"))
			{
				AgendaTable agndTable = (AgendaTable)ApplicationData.GetTable(context, "agenda");
				if(type[0].equals("title"))
				{
					AgendaData agndData= new AgendaData();
					if(agndTable.GetTableData(valueList.get(0), agndData)==true)
					{
						Title = agndData.GetTitle();
					}
				}
			}
			else if(activity[0].equals("media") || activity[0].equals("IntHtml")){
				MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(context, "media");
				if(type[0].equals("title"))
				{
					MediaData mediaData = new MediaData();
					if(mediaTable.GetTableData(valueList.get(0), mediaData)==true)
					{
						Title = mediaData.GetName();
					}
				}				
			}
			else if(activity[0].equals("custom")){
				MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(context, "custom");
				if(type[0].equals("title"))
				{
					MediaData mediaData = new MediaData();
					if(mediaTable.GetTableData(valueList.get(0), mediaData)==true)
					{
						Title = mediaData.GetName();
					}
				}				
			}
		}		
		return Title;
	}

	public static boolean LaunchIntHtmlViewWithAssociatedIds(Activity a, Context context, String table, String title, String uid, ArrayList<String> idList, boolean bPost )
	{
		// Exceptions while building or starting the intent are logged under the tag Exception: and
		// not rethrown, so the method returns true even when nothing started. idList goes in
		// through the Serializable putExtra overload, since ArrayList implements Serializable.
		try 
		{
			Intent intent = new Intent(context, IntHtmlViewActivity.class );
			intent.putExtra("define", true);
			intent.putExtra("activityName", "IntHtml");
			intent.putExtra("table", table);
			intent.putExtra("title", title);
			intent.putExtra("uid", uid);				
			intent.putExtra("idList", idList);
            intent.putExtra("bPost", bPost);
			
			a.startActivityForResult(intent, 0);
		}
		catch (Exception e)
		{
			Log.e("Exception:", e.getLocalizedMessage());
		}
		return true;
	}

	public static boolean LaunchIntHtmlView(Activity a, Context context, String table, String uid)
	{
		// Same as the variant with associated ids, but without the title, idList or bPost extras.
		try 
		{
			Intent intent = new Intent(context, IntHtmlViewActivity.class );
			intent.putExtra("table", table);
			intent.putExtra("define", true);
			intent.putExtra("activityName", "IntHtml");
			intent.putExtra("uid", uid);				
			a.startActivityForResult(intent, 0);
		}
		catch (Exception e)
		{
			Log.e("Exception:", e.getLocalizedMessage());
		}
		return true;
	}
	
	public static boolean LaunchCustomIntHtmlView(Activity a, Context context, String uid)
	{
		try 
		{
			// Custom rows use CustomIntHtmlViewActivity with the table custom, and the Home
			// variant below differs only in its activity class.
			Intent intent = new Intent(context, CustomIntHtmlViewActivity.class );
			intent.putExtra("define", true);
			intent.putExtra("activityName", "IntHtml");
         	     intent.putExtra("table", "custom");
			intent.putExtra("uid", uid);
			a.startActivityForResult(intent, 0);
		}
		catch (Exception e)
		{
			Log.e("Exception:", e.getLocalizedMessage());
		}
		return true;
	}
	public static boolean LaunchHomeCustomIntHtmlView(Activity a, Context context, String uid)
	{
		try 
		{
			Intent intent = new Intent(context, HomeCustomIntHtmlViewActivity.class );
			intent.putExtra("define", true);
			intent.putExtra("activityName", "IntHtml");
         	     intent.putExtra("table", "custom");
			intent.putExtra("uid", uid);
			a.startActivityForResult(intent, 0);
		}
		catch (Exception e)
		{
			Log.e("Exception:", e.getLocalizedMessage());
		}
		return true;
	}
	public static boolean LaunchXpubView(Activity a, String mediaid)
	{
		return true;
	}
	
	
    public static boolean IsPdfCapable(Activity a){

        // Asks the package manager for activities that can view application/pdf.
        // MATCH_DEFAULT_ONLY keeps only those that accept the default category, which implicit
        // startActivity calls require. Returns true when at least one is found.
        PackageManager packageManager = a.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setType("application/pdf");
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    public static boolean IsAmazonDevice(){
    	// An exact, case-sensitive comparison of the build's manufacturer string with a fixed
    	// name.
    	String manufacturer = Build.MANUFACTURER;
    	if(manufacturer.equals("Amazon")){
    		return true;
    	}else{
    		return false;
    	}
    }
    public static void LaunchMarketplace(Activity a, String appName, String packageName){
    	// factivity is a final copy so that the anonymous click listener can capture it.
    	final Activity factivity = a;
    	AlertDialog.Builder builder = new AlertDialog.Builder(a);
    	String msg = "No installed application can complete this task. " +				 
				appName +" is the recommended application. Click Ok to be directed to the ";
				// Modify for kindle support...
				if(NorbeRaLaunchFactory.IsAmazonDevice()){
					// The store named in the message depends on the device check above.
					msg+="Kindle App store.";
				}else{
					msg+="Google Play store.";
				}
		// The market URI names the package, and the positive button opens it with ACTION_VIEW.
		final String packageUrl = "market://details?id="+packageName;
		// setCancelable(false) stops the back key from closing the dialog, so the user must pick
		// one of the two buttons, whose labels are localized strings.
		builder.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
				factivity.startActivity(marketIntent);
			}
		})
		.setNegativeButton(EPLocal.GetString(13), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			     dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return;
    }
}
