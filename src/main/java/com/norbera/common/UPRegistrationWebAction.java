/*
 * Handles the registration form action: reads the username, names and both passwords from the
 * submitted JSON, hands them to UserProfileRegister, and reacts to its success or failure
 * callbacks. The form values live in static fields, so every instance shares them and they last
 * until the next submit; ReplaceInPage uses them to refill the registration page. Success records
 * the registered state and opens the confirmation page with the username, and a failure reloads
 * the registration page with a message.
 */
package com.norbera.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UPRegistrationWebAction extends EPWebActionHandler implements UserProfileRegisterHandler {
	protected UserProfileRegister upRegister = null;
	private static String user = "";
	private static String first = "";
	private static String last = "";
	private static String pass1 = "";
	private static String pass2 = "";
	
	UPRegistrationWebAction(String msg) {
		super(msg);
	}


	public String GetRunningMessage(String urn) {
		return "Registering ...";
	}

	@Override
	public void UserProfileRegisterSuccess() {
		// Reset the error string - no error
		error = "";
		if (ApplicationData.EP_DEBUG) {
			Log.i("UPLoginWebAction", "UserProfileRegisterSuccess");
		}
		UserProfile up = ApplicationData.GetUserProfile();
		up.Add("priv", "system", "upregister", "status", "", "store", "registered");
		epWebActivity.StopActivityIndicator();
	    
		// Go load the confirmation page
		epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_regconfirm.html", user);
	}


	@Override
	public void UserProfileRegisterFailure(int errCode, String errMsg) {
		if (ApplicationData.EP_DEBUG) {
			Log.i("UPRegistrationWebAction", "UserProfileRegisterFailure: " + errCode + ", " + errMsg);
		}
		epWebActivity.StopActivityIndicator();
		// Codes 5001 to 5006 and 5008 pass the given message through to the page; any other code,
		// 5007 included, is replaced with a generic message.
		switch (errCode) {
		case 5001:
		case 5002:
		case 5003:
		case 5004:
		case 5005:
		case 5006:
		case 5008:
			epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_registration.html", errMsg);
			break;
		default:
			errMsg = "Unknown Server Error";
			epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_registration.html", errMsg);
			break;
		}
		
	}


	public String ReplaceInPage(Activity activity, String page) {
		// Every value is HTML-encoded before insertion; the error text also goes through escapeJs
		// so it can serve as a class name in the ready script.
		page = page.replace("##USERNAME##", TextUtils.htmlEncode(user)).replace("##FIRSTNAME##", TextUtils.htmlEncode(first));
		page = page.replace("##LASTNAME##", TextUtils.htmlEncode(last)).replace("##ERROR##", TextUtils.htmlEncode(error));
		if (error.length() == 0) {
			page = page.replace("##ONREADY##","");
		} else {
			page = page.replace("##ONREADY##","$('." + escapeJs(error) + "').show()");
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
		
		upRegister = new UserProfileRegister(epWebActivity);

		UserProfile up = ApplicationData.GetUserProfile();
		// Written on every submit, before the URN is checked.
		up.AddWithPerm("priv", "system", "uplogin", "kickoff", "0", "store", "registration");
		String urn = null;
		try {
			urn = jsonObj.getString("urn");
		} catch (JSONException e) {
			Log.e("UPLoginWebAction","JSONException: " + e.getLocalizedMessage());
		}

		 if (urn != null && urn.equals("urn:norbera:all:webview:action:ep_up_registration")) {
			try {
				// A missing key throws, is logged, and skips the remaining assignments, so the
				// later fields keep their earlier static values.
				user = jsonObj.getString("username");
			    pass1 = jsonObj.getString("password");
			    pass2 = jsonObj.getString("password_confirm");
			    first = jsonObj.getString("name_first");
			    last = jsonObj.getString("name_last");
			} catch (JSONException e) {
				Log.e("UPLoginWebAction","JSONException: " + e.getLocalizedMessage());
			}
				
			if (user == null || pass1 == null || pass2 == null || first == null || last == null) {
				UserProfileRegisterFailure(5008, "Invalid input parameters");
			} else {
				upRegister = new UserProfileRegister(epWebActivity);
				// This method returns true only on this path; every other path reports code 5008
				// through the failure callback and returns false.
				if (upRegister.Register(user, pass1, pass2, first, last, this)) {
					// Clear the password
					pass1 = "";
					pass2 = "";
					return true;			
				} else {
					UserProfileRegisterFailure(5008, "Register call failed");
				}
			}
		 } else {
			 UserProfileRegisterFailure(5008, "Invalid URN: " + urn);
		 }
		return false;
		
	}
}
