/*
 * Parses a Defines XML document made of Value elements, and on first request wraps its element in
 * a cached DefinesValues object.
 */
package com.norbera.common;

import android.util.Log;

import java.util.Arrays;

public class DefinesXml extends NorbeRaXml
{
	private static final	String  elemNameArray = "Value";

	private DefinesValues definesValues = null;

	public DefinesXml(String url, String name)
	{
		super(url, name, "Defines", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	public  DefinesValues 		GetValues()
	{
		if (definesValues == null)
		{
			// Returns null and logs while there is no element. A later call tries again.
			if (elem != null)
				definesValues = new DefinesValues(new NorbeRaElement(elem));
			else
				Log.e("DefinesXml", "No element available for creating DefinesXml");			
		}

		return definesValues;
	}
}
