/*
 * Handles the switch-user action by wiping the stored user data so another user can log in. When
 * DeleteAllUserData succeeds it resets the three sync timestamps to "0", clears the uplogin user
 * and kickoff records and opens the login page with display_deleted. When the delete fails it
 * reopens the switch-user page with error_delete. ReplaceInPage shows the element whose class is
 * the inherited error string.
 */
package com.norbera.common;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UPSwitchUserWebAction extends EPWebActionHandler {
	String user = "";

	UPSwitchUserWebAction(String msg) {
		super(msg);
	}

	public String GetRunningMessage(String urn) {
		return "Deleting User Information ...";
	}

	public String ReplaceInPage(Activity activity, String page) {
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
		
		epWebActivity = context;
		String urn = null;
		try {
			urn = jsonObj.getString("urn");
		} catch (JSONException e) {
			Log.e("UPLoginWebAction","JSONException: " + e.getLocalizedMessage());
		}
		
		if (urn != null && urn.equals("urn:norbera:all:webview:action:ep_up_switchuser")) {
			// Actually delete stuff
			UserProfile up = ApplicationData.GetUserProfile();
			// Delete all user data, set everything to 0
			if (up.DeleteAllUserData()) {
				// Timestamps are reset only after the delete succeeds, so a failed delete leaves
				// them intact.
				up.SetLastTs("0");
				up.SetLastTsDisc("0");
				up.SetLastLocalTs("0");
				up.AddWithPerm("priv", "system", "uplogin", "user", "0", "store", "");
				up.AddWithPerm("priv", "system", "uplogin", "kickoff", "0", "store", "");
				// Load the login page
				epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_login.html", "display_deleted");
			} else {
				// The switch user page comes back and says that the data is still there.
				Log.e("UPSwitchUserWebAction", "DeleteAllUserData failed");
				epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_switchuser.html", "error_delete");
			}
		}
		// Runs on every path, including an unknown or missing URN, and the method always returns
		// false.
		epWebActivity.StopActivityIndicator();
		return false;
	}
}
