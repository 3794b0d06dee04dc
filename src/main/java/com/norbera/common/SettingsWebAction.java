/*
 * Drives a settings web page: ReplaceInPage fills the page's ##ONREADY## placeholder with jQuery
 * show/hide calls chosen from application defines, and ActionSubmitDict routes each submitted urn
 * to one settings action. Most actions open a credentials dialog whose EditTexts and identifier
 * are kept in fields, and onClick later reads those same fields to store the username and password
 * under that identifier. A Show method must therefore run before its dialog's buttons are pressed,
 * and each new dialog replaces the state of the one before.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsWebAction extends EPWebActionHandler implements View.OnClickListener
{
	
	String user = "";
	
	SettingsWebAction (String error) {
		super(error);
	}

	@Override
	public String GetRunningMessage (String s) {
		return "Settings ...";
	} // GetRunningMessage
	
	@Override
	public String ReplaceInPage(Activity activity, String inString)
	{
		String tmpStr = "";
		
		// Each flag adds one jQuery statement; a value other than the one tested falls to the
		// other branch.
		if (ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true"))
			tmpStr += "$('#USERPROFILE').show();";
		else
			tmpStr += "$('#USERPROFILE').hide();";
		
		if (ApplicationData.GetDefine(activity, "EP_ICS_ENABLED").equals("Disabled"))
			tmpStr += "$('#SCHEDULE').hide();";
		else
			tmpStr += "$('#SCHEDULE').show();";
		
		// The slides row is shown only when the setting holds a value other than "Disabled" or
		// "Enabled"; either of those two hides it.
		if (ApplicationData.GetDefine(activity, "EP_SECURE_PPT_FILES_SETTING").equals("Disabled") || ApplicationData.GetDefine(activity, "EP_SECURE_PPT_FILES_SETTING").equals("Enabled"))
			tmpStr += "$('#SLIDES').hide();";
		else
			tmpStr += "$('#SLIDES').show();";
		
		if (ApplicationData.GetDefine(activity, "EP_SECURE_PDF_FILES_SETTING").equals("Disabled") || ApplicationData.GetDefine(activity, "EP_SECURE_PDF_FILES_SETTING").equals("Enabled"))
			tmpStr += "$('#PDF').hide();";
		else
			tmpStr += "$('#PDF').show();";
		
		// There is no else branch, so the Twitter row keeps the page's own visibility unless the
		// flag is exactly "true".
		if (ApplicationData.GetDefine(activity, "EP_HIDE_ALL_TWITTER").equals("true"))
			tmpStr += "$('#TWITTER').hide();";
		
		// Every occurrence of the placeholder is replaced; a page without it is returned
		// unchanged.
		return inString.replace("##ONREADY##", tmpStr);
	}
	
	@Override
	public void onClick(View v) {
		// The tag must be "user:ok" or "user:cancel"; any other tag only logs, and the dialog
		// stays open.
		if ( v.getTag().equals("user:ok")) {
			// Store values in android device memory
			if (badgeEdit != null && badgeEdit.getText().toString().length() > 0 && (passEdit == null || passEdit.getText().toString().length() == 0)) {
				ApplicationData.SetUsername(epWebActivity, identifier, badgeEdit.getText().toString());
			} else {
				ApplicationData.SetUsername(epWebActivity, identifier, userEdit != null ? userEdit.getText().toString() : "");
			}
			// When the dialog had no password field, the stored password is set to "".
			if (passEdit != null) {
				ApplicationData.SetPassword(epWebActivity, identifier, passEdit.getText().toString());
			} else {
				ApplicationData.SetPassword(epWebActivity, identifier, "");
			}
			alertDialog.dismiss();
		} else if ( v.getTag().equals("user:cancel")) {
			alertDialog.dismiss();
		} else {
			Log.e("SettingsActivity", "Invalid tag");
		}
	}
	
	/**
	 * These fields describe the dialog shown most recently; each Show method replaces them, and an
	 * edit field is null when that dialog lacks the input.
	 */
	protected AlertDialog.Builder builder;
	protected AlertDialog alertDialog;
	protected String identifier;
	
	protected EditText badgeEdit = null;
	protected EditText userEdit = null;
	protected EditText passEdit = null;

	public void ShowTwitterSettings () {
		// onClick stores the credentials under this identifier, so it is set before the dialog
		// opens.
		identifier = "urn:norbera:udent:twitter";
		String user = ApplicationData.GetUsername(epWebActivity, identifier);
		String pass = ApplicationData.GetPassword(epWebActivity, identifier);
		
		builder = new AlertDialog.Builder(epWebActivity);
		
		View view;
		
		// With no badge field, onClick always saves the user field's text as the username.
		badgeEdit = null;
		userEdit = new EditText(epWebActivity);
		userEdit.setText(user);
		passEdit = new EditText(epWebActivity);
		passEdit.setText(pass);
		
		view = NorbeRaViewFactory.CreateUsernameDialogView(epWebActivity, this, "nav_twitter", "Twitter Authentication", "", null, null, userEdit, passEdit );
		
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	public void ShowScheduleSettings() {
		identifier = "urn:norbera:udent:ics";
		String user = ApplicationData.GetUsername(epWebActivity, identifier);
		String pass = ApplicationData.GetPassword(epWebActivity, identifier);
		
		builder = new AlertDialog.Builder(epWebActivity);
		
		View view;
		
		String badgeHint = ApplicationData.GetDefine(epWebActivity, "EP_ICS_USER_DLG_ID_HINT");
        String subTitle = ApplicationData.GetDefine(epWebActivity, "EP_ICS_USER_DLG_SUBTITLE");
        String loginType = ApplicationData.GetDefine(epWebActivity, "EP_ICS_LOGIN_TYPE");
        
        // Both checks use contains, so a login type naming both "Username" and "ID" gets badge,
        // user and password fields.
        if (loginType.contains("Username")) {
            userEdit = new EditText(epWebActivity);
            // With no stored name, the user field is left blank.
            if ( user.length() > 0) {
                userEdit.setText(user);
            }
            passEdit = new EditText(epWebActivity);
            passEdit.setText(pass);
        } else {
            userEdit = null;
            passEdit = null;
        }
        if (loginType.contains("ID")) {
            badgeEdit = new EditText(epWebActivity);
            // The badge is prefilled only when no password is stored, matching onClick, which
            // saves a badge login with an empty password.
            if (pass.length() == 0)
                badgeEdit.setText(user);
        } else {
            badgeEdit = null;
        }
        
        String userMsg = ApplicationData.GetDefine(epWebActivity, "EP_ICS_USER_DLG_MSG");
		
		view = NorbeRaViewFactory.CreateUsernameDialogView(epWebActivity, this, "ep_addtoschedule", 
				userMsg, subTitle, badgeHint, badgeEdit, userEdit, passEdit );
		
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	
	public void ShowSlideSettings () {
		identifier = "urn:norbera:udent:xpub";
		String user = ApplicationData.GetUsername(epWebActivity, identifier);
		String pass = ApplicationData.GetPassword(epWebActivity, identifier);
		
		builder = new AlertDialog.Builder(epWebActivity);
		
		View view;
		
		badgeEdit = null;
		userEdit = new EditText(epWebActivity);
		userEdit.setText(user);
		passEdit = new EditText(epWebActivity);
		passEdit.setText(pass);
		
		view = NorbeRaViewFactory.CreateUsernameDialogView(epWebActivity, this, "ep_slides", "Slide Authentication", "", null, null, userEdit, passEdit );
		
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	public void ShowPdfSettings () {
		identifier = "urn:norbera:udent:pdf";
		String user = ApplicationData.GetUsername(epWebActivity, identifier);
		String pass = ApplicationData.GetPassword(epWebActivity, identifier);
		
		builder = new AlertDialog.Builder(epWebActivity);
		
		View view;
		
		badgeEdit = null;
		userEdit = new EditText(epWebActivity);
		userEdit.setText(user);
		passEdit = new EditText(epWebActivity);
		passEdit.setText(pass);
		
		view = NorbeRaViewFactory.CreateUsernameDialogView(epWebActivity, this, "ep_slides", "PDF Authentication", "", null, null, userEdit, passEdit );
		
		builder.setView(view);
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	public void ShowUserProfileSettings () {
		// Opens no dialog and leaves identifier as it was. Logged-in users go to the logout page,
		// online users go to the login page with "display_register", and all others go to the
		// no-internet page.
		UserProfileItem upData = ApplicationData.GetUserProfile().GetItem("system", "uplogin", "status");
		
		if (upData != null && upData.GetVal().equals("loggedin")) {
			NorbeRaLaunchFactory.LaunchEPWebActivity(epWebActivity, "urn:norbera:all:webview:link:login_logout.html","");
        } else if (ApplicationData.isOnline(epWebActivity)) {
        	NorbeRaLaunchFactory.LaunchEPWebActivity(epWebActivity, "urn:norbera:all:webview:link:login_login.html", "display_register");
        } else {
			NorbeRaLaunchFactory.LaunchEPWebActivity(epWebActivity, "urn:norbera:all:webview:link:page_nointernet.html","");
		}
	}
	

	@Override
	public boolean ActionSubmitDict(JSONObject jsonObj,
			EPWebActivity epWebActivity) {
		
		// The activity is stored before dispatch because every Show method builds its views on
		// epWebActivity.
		this.epWebActivity = epWebActivity;
		
		String urn = null;
		// A missing "urn" key is logged and leaves urn null, so no branch below matches.
		try {
			urn = jsonObj.getString("urn");
		} catch (JSONException e) {
			Log.e("UPLoginWebAction", "JSONException: " + e.getLocalizedMessage());
		}
		
		if ( urn != null && urn.equals("urn:norbera:all:webview:action:ep_up_settings") ) {
			ShowUserProfileSettings();
		} else if ( urn != null && urn.equals("urn:norbera:all:webview:action:ep_twitter_settings") ) {
			ShowTwitterSettings();
		} else if ( urn != null && urn.equals("urn:norbera:all:webview:action:ep_ics_settings") ) {
			ShowScheduleSettings();
		} else if ( urn != null && urn.equals("urn:norbera:all:webview:action:ep_slide_settings") ) {
			ShowSlideSettings();
		} else if ( urn != null && urn.equals("urn:norbera:all:webview:action:ep_pdf_settings") ) {
			ShowPdfSettings();
		}

		// The indicator is stopped whether or not any urn matched.
		epWebActivity.StopActivityIndicator();
		return false;
	}
	
}
