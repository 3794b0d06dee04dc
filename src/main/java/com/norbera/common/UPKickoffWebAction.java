/*
 * Handles the kickoff page's submit by recording the user's choice under system/uplogin/kickoff in
 * the user profile. A 'later' urn closes the activity, a 'nothanks' urn loads the no-thanks page,
 * and any other urn records 'login'. A missing urn key is logged and the method returns false.
 */
package com.norbera.common;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UPKickoffWebAction extends EPWebActionHandler
{

	UPKickoffWebAction(String error)
	{
		super(error);
	}

	@Override
	public boolean ActionSubmitDict(JSONObject obj, EPWebActivity activity)
	{
		boolean		retVal = true;
		String		urn = null;
		this.epWebActivity = activity;
		
		try
		{
			urn = obj.getString("urn");
		}
		catch (JSONException e)
		{
			Log.e("UPLoginWebAction", "JSONException: " + e.getLocalizedMessage());
		}
		
		// Any urn that is found returns true; only a missing urn yields false.
		if (urn != null)
		{
			if (urn.equals("urn:norbera:all:webview:action:ep_up_later"))
			{
				ApplicationData.GetUserProfile().AddWithPerm("priv", "system", 
						"uplogin", "kickoff", 
						"0", "store", 
						"later");
				
				retVal = true;
				epWebActivity.finish();
			}			
			else if (urn.equals("urn:norbera:all:webview:action:ep_up_nothanks"))
			{
				ApplicationData.GetUserProfile().AddWithPerm("priv", "system", 
						"uplogin", "kickoff", 
						"0", "store", 
						"nothanks");
				
				retVal = true;				
				epWebActivity.LoadURN("urn:norbera:all:webview:link:login_nothanks.html", "" );				
			}
			else
			{
				ApplicationData.GetUserProfile().AddWithPerm("priv", "system", 
						"uplogin", "kickoff", 
						"0", "store", 
						"login");
				
				retVal = true;
			}
		}
		else
		{
			Log.e("UPKickoffWebAction", "URN Not found");
			retVal = false;
		}

		return retVal;
	}
}
