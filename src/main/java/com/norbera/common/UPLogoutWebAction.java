/*
 * Handles the logout web actions: a sync action pushes the user profile to the server before
 * logging out, and a plain logout marks the stored login state as logged out. For sync,
 * ActionSubmitDict registers this object with the shared UserProfile and starts Sync. The profile
 * then reaches UserProfileSyncSuccess or UserProfileSyncFailure, and each one unregisters, stops
 * the activity indicator and reloads the logout page with a result keyword. ReplaceInPage turns
 * the inherited error string into a jQuery call that shows the element of that class.
 */
package com.norbera.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UPLogoutWebAction extends EPWebActionHandler implements UserProfileHandler {
	String user = "";

	UPLogoutWebAction(String msg) {
		super(msg);
	}


	public String GetRunningMessage(String urn) {
		if (urn.equals("urn:norbera:all:webview:action:ep_up_logout_sync")) {
			return "Syncing ...";
		}
		return "";
	}

	public void UserProfileUpdate(UserProfileItem item) {
		// Not Used
	}
	
	public void UserProfileSyncFailure(int errCode, String errMsg) {
		if (ApplicationData.EP_DEBUG) {
			Log.i("UPLoginWebAction", "UserProfileSyncFailure: " + errCode + ", " + errMsg);
		}
		UserProfile up = ApplicationData.GetUserProfile();
		up.UnRegister(this);
		epWebActivity.StopActivityIndicator();
		epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_logout.html", "error_sync");
	}
	
	public void UserProfileSyncSuccess() {
		if (ApplicationData.EP_DEBUG) {
			Log.i("UPLoginWebAction", "UserProfileSyncSuccess");
		}
		UserProfile up = ApplicationData.GetUserProfile();
		up.UnRegister(this);
		epWebActivity.StopActivityIndicator();
		epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_logout.html", "display_sync_success");
	}
	public String ReplaceInPage(Activity activity, String page) {
		// An empty error leaves nothing to run on page ready; otherwise, for example, "error_sync"
		// passes escapeJs unchanged and yields $('.error_sync').show();.
		if (error.length() == 0) {
			page = page.replace("##ONREADY##","");
		} else {
			page = page.replace("##ONREADY##","$('." + escapeJs(error) + "').show();");
		}
		return page;
	}

	private static String escapeJs(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public boolean ActionSubmitDict(JSONObject jsonObj, EPWebActivity context) {
		// Stored first because the sync callbacks use it to stop the indicator and load pages.
		epWebActivity = context;
		String urn = null;
		// A missing urn is logged and leaves urn null, which matches neither branch, so the method
		// just returns false.
		try {
			urn = jsonObj.getString("urn");
		} catch (JSONException e) {
			Log.e("UPLoginWebAction","JSONException: " + e.getLocalizedMessage());
		}

		if (urn != null && urn.equals("urn:norbera:all:webview:action:ep_up_logout_sync")) {
			// Check if we are online
			if (ApplicationData.isOnline(epWebActivity)) {
				UserProfile up = ApplicationData.GetUserProfile();
				// Registering before Sync lets the profile reach this object's callbacks, and each
				// callback unregisters it again.
				up.Register(this);
				up.Sync(epWebActivity, "normal");
			} else {
				epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:page_nointernet.html", "");
			}
		} else if (urn != null && urn.equals("urn:norbera:all:webview:action:ep_up_logout")) {
			// Update the logged in state - mark logged out and move along
			UserProfile up = ApplicationData.GetUserProfile();
			up.AddWithPerm("priv", "system", "uplogin", "status", "0", "store", "loggedout");
			// We are logged out, go right to the 'you are logged out' page (like a sync success)
			epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_login.html", "display_loggedout");
			return false;
		}
		return false;
	}
}
