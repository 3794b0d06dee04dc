/*
 * Supplies default behaviour for actions on an EPWebActivity: no running message, the page
 * returned unchanged, actions left unhandled, and the activity finished on a cancel request. The
 * constructor splits the error text on ':' and keeps the first part as error.
 */
package com.norbera.common;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EPWebActionHandler {
	protected EPWebActivity epWebActivity;
	protected String[] errorList=null;
	protected String error;

	EPWebActionHandler(String error)
	{
		errorList = error.split(":");
		if(errorList.length > 0)
		{
			this.error = errorList[0];
		}
	}
	
	public String GetRunningMessage(String urn)
	{
		return "";
	}
		
	public boolean CancelActionRequested(Activity activity)
	{
		activity.finish();
		return false;
	}
		
	public void OnCancel()
	{
	}
	public String ReplaceInPage(Activity activity, String htmlPage)
	{
		return htmlPage;
	}		
		
	public boolean Action(String urn, EPWebActivity epWebView)
	{
		return false;
	}
		
	/**
	 * Returns true only when the JSON object yields a "urn" value; a missing key is logged and
	 * gives false.
	 */
	public boolean ActionSubmitDict(JSONObject jsonObj, EPWebActivity epWebView)
	{
		String urn = null;
		try {
			urn = jsonObj.getString("urn");
		} catch (JSONException e) {
			Log.e("EPWebActionHandler", "JSONException: " + e.getLocalizedMessage());

		}
		if(urn != null)
		{
			return true;
		}
		return false;
	}
	
	public void Resume()
	{
		return;
	}

}
