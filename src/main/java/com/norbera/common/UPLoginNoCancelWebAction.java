/*
 * Login variant without a cancel option. It supplies its own no-internet page and login action
 * URN, and its DisplayCancel returning false makes CreateErrorString add 'hide_cancel'. Cancelling
 * reloads the login page, and a successful sync also sets the app_auth setting before the base
 * handling runs.
 */
package com.norbera.common;

import android.app.Activity;

public class UPLoginNoCancelWebAction extends UPLoginWebAction implements UserProfileHandler 
{
	protected String LoginUrl()
	{
		return "urn:norbera:all:webview:link:login_login.html";
	}	
	
	protected String NoInternetUrl()
	{
		return "urn:norbera:all:webview:link:page_nointernet_nocancel.html";
	}	
	
	protected String LoginUrn()
	{
		return "urn:norbera:all:webview:action:ep_up_login_no_cancel";
	}
	
	protected boolean DisplayCancel()
	{		
		return false;
	}

	UPLoginNoCancelWebAction(String error)
	{
		super(error, "");
	}
	
	@Override
	public boolean CancelActionRequested(Activity activity)
	{
		epWebActivity.RequestLoadURN("urn:norbera:all:webview:link:login_login.html", CreateErrorString(""));
		return false;
	}
	
	public void UserProfileSyncSuccess()
	{
		ApplicationData.SetSettingBool("urn:norbera:udent:app_auth", true, epWebActivity);
		super.UserProfileSyncSuccess();
	}		
}
