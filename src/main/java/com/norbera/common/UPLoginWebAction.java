/*
 * Drives the web-based user profile login. ActionSubmitDict receives the login form, stores the
 * credentials and starts UserProfile.Login with this object registered as listener. The profile
 * then calls UserProfileSyncSuccess or UserProfileSyncFailure, which unregister, record the
 * outcome under system/uplogin and load either the success page or the login page with an error
 * string. ReplaceInPage fills placeholders in each page and builds a jQuery snippet that shows or
 * hides sections based on that error string, opt and the external-auth defines. Subclasses change
 * the URNs and cancel behaviour by overriding the protected URL methods and DisplayCancel.
 */
package com.norbera.common;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UPLoginWebAction extends EPWebActionHandler implements UserProfileHandler
{

	/**
	 * Read by ReplaceInPage with equals, so it must be non-null. 'display_cancel_reset' shows the
	 * cancel-reset block instead of cancel, and 'hide_cancel' suppresses the register block when
	 * external auth is off.
	 */
	protected String opt;
	
	UPLoginWebAction(String error, String opt)
	{
		super(error);
		this.opt = opt;
	}
	
	@Override
	public String GetRunningMessage(String urn)
	{
		return "Logging In ...";
	}		

	/**
	 * Set from the submitted form in ActionSubmitDict and written to the profile as uplogin/user
	 * on sync success.
	 */
	String user = "";
	
	@Override
	public void UserProfileUpdate(UserProfileItem data)
	{
	}
	
	protected String LoginUrl()
	{
		return "urn:norbera:all:webview:link:login_login.html";
	}
		
	protected String NoInternetUrl()
	{
		return "urn:norbera:all:webview:link:page_nointernet.html";
	}

	protected String LoginUrn()
	{
		return "urn:norbera:all:webview:action:ep_up_login";
	}

	protected String LoginNoThanks()
	{
		return "urn:norbera:all:webview:link:login_nothanks.html";
	}
	
    /**
     * Reloads the current page with the stored error string so the placeholders and error sections
     * are applied again.
     */
    @Override
	public void Resume()
    {
    	if (epWebActivity != null)      		
    		epWebActivity.LoadURN(epWebActivity.GetUrl(), error);
   
    }

    /**
     * With external auth enabled, the first cancel records 'nothanks', redirects to the no-thanks
     * page and returns false. Once 'nothanks' is stored, or when external auth is off, it returns
     * true.
     */
    @Override
	public boolean CancelActionRequested(Activity activity)
	{
		boolean bNoThanks = false;
		
		UserProfile up = ApplicationData.GetUserProfile();
		UserProfileItem item = up.GetItem("system", "uplogin", "kickoff");
		
		if (item != null)
		{
			if (item.GetVal().equals("nothanks"))
			{
				bNoThanks = true;
			}
		}
		
		boolean	bReturn = true;
		
		if (ApplicationData.GetDefine(epWebActivity, "EP_CONNECT_EXTERNAL_AUTH_ENABLED").equals("true"))
		{
			if (!bNoThanks)
			{
				up.AddWithPerm("priv", "system", 
						"uplogin", "kickoff", 
						"0", "store", 
						"nothanks");
				
				((EPWebActivity)activity).RequestLoadURN(LoginNoThanks(), "");
				
				bReturn = false;					
			}
			else
			{
				bReturn = true;	
			}
		}
		else
		{
			bReturn = true;
		}
			
		return bReturn;
	}

	protected boolean DisplayCancel()	
	{
		return true;
	}
	
	boolean resetOnCancel = false;
	
	public void SetResetOnCancel(boolean val) { resetOnCancel = val; }
	public boolean ResetOnCancel() { return resetOnCancel; }
	
	/**
	 * Adds hide_cancel, colon-separated, when cancel must be hidden. With DisplayCancel false,
	 * 'error_auth' becomes 'error_auth:hide_cancel' and '' becomes 'hide_cancel'. ReplaceInPage
	 * later turns the colons into a multi-class selector.
	 */
	protected String CreateErrorString(String error)
	{
		String errorPlus = error;
				
		if (DisplayCancel() == false)
		{
			if (errorPlus.length() == 0)
				errorPlus = "hide_cancel";
			else
				errorPlus = errorPlus + ":hide_cancel";
		}
			
		return errorPlus;
	}	
	
	/**
	 * Unregisters, stops the spinner, sets kickoff back to 'login' and reloads the login page with
	 * an error class chosen from the result code. That class names the page section to show. For
	 * some codes the class also depends on the external-auth and password-reset defines.
	 */
	@Override
	public void UserProfileSyncFailure(int result, String resultStr)
	{
		Log.i("UPLoginWebAction", "UserProfileSyncFailure: " + result +  ", " + resultStr);
		
		UserProfile up = ApplicationData.GetUserProfile();
		
		up.UnRegister(this);		
		
		epWebActivity.StopActivityIndicator();

		up.AddWithPerm("priv", "system", 
				"uplogin", "kickoff", 
				"0", "store", 
				"login");
		
		if (result == 1035)
		{
			epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_server"));
		}
		else if (result == 1001)
		{
			epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_invalid_user"));			
		}
		else if (result == 1004)
		{
			if (ApplicationData.GetDefine(epWebActivity, "EP_CONNECT_EXTERNAL_AUTH_ENABLED").equals("true"))
			{								
				epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_inactive_user"));								
			}
			else
			{
				epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_inactive_user_resend"));				
			}
		}
		else if (result == 1011)
		{
			epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_invalid_time"));			
		}
		else if (result == 1002)
		{
			if (ApplicationData.GetDefine(epWebActivity, "EP_CONNECT_EXTERNAL_AUTH_ENABLED").equals("true"))
			{								
				if (ApplicationData.GetDefine(epWebActivity, "EP_EXTERNAL_PASSWORD_RESET_ENABLED").equals("true"))
				{
					epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_invalid_pass"));
				}
				else
				{
					epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_invalid_pass_only"));					
				}				
			}
			else
			{
				epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_invalid_pass"));
			}		
		}
		else if (result == 1003)
		{
			epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_userpass_not_set"));			
		}
		else if (result == 1010)
		{
			epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_timeout"));			
		}
		else if (result == 1005)
		{
			epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString("error_auth"));			
		}		
		else
		{
			// Unmatched codes pass 'error_server' directly, without going through
			// CreateErrorString.
			epWebActivity.RequestLoadURN(LoginUrl(), "error_server");		
		}		
	}

	
	/**
	 * Unregisters this handler and starts a 'disc' sync. It then records the logged-in status, the
	 * user name and kickoff 'nothanks', so the kickoff logic and CancelActionRequested treat the
	 * user as past the prompt.
	 */
	@Override
	public void UserProfileSyncSuccess()
	{
		if (ApplicationData.EP_DEBUG == true)
		{
			Log.i("UPLoginWebAction", "UserProfileSyncSuccess");
		}
		
		UserProfile up = ApplicationData.GetUserProfile();
		up.UnRegister(this);
		
		up.Sync(epWebActivity, "disc");
		
		up.AddWithPerm("priv", "system", 
				"uplogin", "status", 
				"0", "store", 
				"loggedin");

		up.AddWithPerm("priv", "system", 
				"uplogin", "user", 
				"0", "store", 
				user);
		
		up.AddWithPerm("priv", "system", 
				"uplogin", "kickoff", 
				"0", "store", 
				"nothanks");		
		
		epWebActivity.StopActivityIndicator();
		epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_success.html", CreateErrorString(""));
	}

	/**
	 * Username and password are HTML-escaped because they come from stored user input and land in
	 * the page markup. Define values are inserted unchanged.
	 */
	@Override
	public String ReplaceInPage(Activity activity, String page)
	{
		final String username = ApplicationData.GetUsername(activity, "urn:norbera:udent:userprofile");
		final String password = ApplicationData.GetPassword(activity, "urn:norbera:udent:userprofile");		
		
		final String EP_APP_NAME = ApplicationData.GetDefine(activity, "EP_APP_NAME");
				
		String modpage = page.replace("##EP_APP_NAME##", EP_APP_NAME);		
		modpage = modpage.replace("##USERNAME##", TextUtils.htmlEncode(username));
		modpage = modpage.replace("##PASSWORD##", TextUtils.htmlEncode(password));
		modpage = modpage.replace("##EP_USERPROFILE_USERNAME_HINT##", ApplicationData.GetDefine(activity, "EP_USERPROFILE_USERNAME_HINT"));
		modpage = modpage.replace("##EP_USERPROFILE_LOGIN_DESCRIPTION##", ApplicationData.GetDefine(activity, "EP_USERPROFILE_LOGIN_DESCRIPTION"));

		String js = "";
		
		// Each colon-separated part becomes one class in the selector; e.g.
		// 'error_auth:hide_cancel' gives $('.error_auth, .hide_cancel').show();
		if (error.length() > 0)
			js += "$('." + error.replace(":", ", .") + "').show();";

		// With external auth, registration and password reset point to configured external URLs
		// when those are enabled, and this branch always shows the accept-policy block.
		if (ApplicationData.GetDefine(activity, "EP_CONNECT_EXTERNAL_AUTH_ENABLED").equals("true"))
		{
			if (ApplicationData.GetDefine(activity, "EP_USERPROFILE_EXTERNAL_REGISTRATION_ENABLED").equals("true"))
			{
				String url = ApplicationData.GetDefine(activity, "EP_USERPROFILE_REGISTRATION_URL");
				
				modpage = modpage.replace("urn:norbera:all:webview:link:login_registration.html", url);
				modpage = modpage.replace("urn:norbera:all:webview:link:login_registration.html", url);
				js += "$('.display_register').show();";
			}
			else
			{
				js += "$('.display_register').hide();";				
			}
			
			if (ApplicationData.GetDefine(activity, "EP_EXTERNAL_PASSWORD_RESET_ENABLED").equals("true"))
			{
				String url = ApplicationData.GetDefine(activity, "EP_EXTERNAL_PASSWORD_RESET_URL");
				
				url = "href=\"" + url + "\"";
				
				// Replaces the in-page reset handler with a plain href to the external URL; this
				// only matches when the page has exactly this attribute text.
				modpage = modpage.replace("href=\"javascript:void(0)\" onclick=\"javascript:return SendResetEmail();\"", url);
				
				js += "$('.display_pass_reset').show();";						
			}	
			else
			{
				js += "$('.display_pass_reset').show();";
				js += "$('.error_invalid_pass').hide();";
			}
			
			js += "$('.display_acceptpolicy').show();";			
		}
		else
		{
			// Without external auth, register is shown unless opt asks for a cancel variant, and
			// reset is offered only after an invalid password error.
			if (!opt.equals("display_cancel_reset") && (!opt.equals("hide_cancel")))
				js += "$('.display_register').show();";
			
			if (error.equals("error_invalid_pass"))
				js += "$('.display_pass_reset').show();";
		}
		
		if (opt.equals("display_cancel_reset"))
		{
			js += "$('.display_cancel_reset').show();";
			js += "$('.display_cancel').hide();";
		}
		else
		{
			js += "$('.display_cancel_reset').hide();";
			
			if (DisplayCancel())
			{
				js += "$('.display_cancel').show();";
			}
			else
			{				
				// Pages without cancel get their login action URN rewritten to LoginUrn, so
				// submits come back with the subclass URN that ActionSubmitDict compares against.
				modpage = modpage.replace("urn:norbera:all:webview:action:ep_up_login", LoginUrn());
				js += "$('.display_cancel').hide();";
			}
		}
		
		// All the collected show and hide calls go into the page's ##ONREADY## placeholder.
		modpage = modpage.replace("##ONREADY##", js);
		
		return modpage;
	}

    /**
     * When offline, it reloads the login page and returns false. Only a submit whose urn equals
     * LoginUrn is processed, and any other urn returns false. If the username key is missing, user
     * keeps its previous value and pass stays null, so the credentials are not stored but login
     * still starts.
     */
    @Override
	public boolean ActionSubmitDict(JSONObject obj, EPWebActivity activity)
	{
		boolean		retVal = false;
		String pass = null;
		String		urn = null;
		this.epWebActivity = activity;
		
		if (ApplicationData.isOnline(epWebActivity))
		{
			try
			{
				urn = obj.getString("urn");
			}
			catch (JSONException e)
			{
				Log.e("UPLoginWebAction", "JSONException: " + e.getLocalizedMessage());
			}
			
			if ((urn != null && urn.equals(LoginUrn())))
			{
				try
				{
					user = obj.getString("username");
					pass = obj.getString("password");
				}
				catch (JSONException e)
				{
					Log.e("UPLoginWebAction", "JSONException: " + e.getLocalizedMessage());
				}
				
				UserProfile up = ApplicationData.GetUserProfile();
				UserProfileItem upData = up.GetItem("system",
						"uplogin", "user");
				
				// If a different non-empty user is already recorded, the new credentials are
				// stored but login is deferred to the switch-user page, flagged 'error_unsaved'
				// when the profile holds items.
				if ((upData != null) && (!upData.GetVal().equals("")) && (!upData.GetVal().equals(user)))
				{				
					epWebActivity.StopActivityIndicator();
					
			        ApplicationData.SetUsername(epWebActivity, "urn:norbera:udent:userprofile", user);
			        ApplicationData.SetPassword(epWebActivity, "urn:norbera:udent:userprofile", pass);					
					
					if (up.GetUserProfileItems() > 0)
					{
						epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_switchuser.html", "error_unsaved");
					}
					else
					{
						epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_switchuser.html", "");
					}
				
					retVal = true;
					return retVal;	
				}
				else
				{
					if ((user != null) && (pass != null))
					{
				        ApplicationData.SetUsername(epWebActivity, "urn:norbera:udent:userprofile", user);
				        ApplicationData.SetPassword(epWebActivity, "urn:norbera:udent:userprofile", pass);					
					}
					
					// Registers before Login so the sync callbacks reach this handler; the
					// logging-in page shows while the login runs.
					up.Register(this);				
					up.Login(epWebActivity);
					retVal = true;

					epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_loggingin.html", "");
				}
			}
		}
		else
		{
			epWebActivity.RequestLoadURN(LoginUrl(), CreateErrorString(""));
			return false;
		}
		
		return retVal;
	}
}
