/*
 * Finds the first child element whose name attribute matches and wraps it in a new DefinesActivity
 * for the given activity, or returns null.
 */
package com.norbera.common;

import android.app.Activity;
import android.util.Log;

public class DefinesActivityList extends NorbeRaXml {
	public DefinesActivityList(NorbeRaElement elem)
	{
		super(elem);
	}
	public DefinesActivity GetActivity(String name, Activity activity)
	{
		// Each call builds a fresh DefinesActivity, even for the same name.
		int num = GetNumSubItems(0);
		for (int i = 0; i < num; i++)
if (GetElement(i).GetAttribute("name").equals(name)){
	DefinesActivity ret = new DefinesActivity(GetElement(i),activity);
			return ret;
		}
		
		if(ApplicationData.EP_DEBUG)Log.i("DefinesActivityList","GetActivity not found");
		
		return null;
	}
}
