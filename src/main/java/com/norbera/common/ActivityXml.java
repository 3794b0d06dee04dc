/*
 * Parses an activity list XML file and exposes its root element as a lazily built
 * DefinesActivityList.
 */
package com.norbera.common;

import java.util.Arrays;

public class ActivityXml extends NorbeRaXml
{
	private static final String elemNameArray		=	"Activity";
	
	private static DefinesActivityList definesActivityList=null;
	
	public ActivityXml(String parseDirectory, String parseFile)
	{
		super(parseDirectory, parseFile, "ActivityList", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	public DefinesActivityList GetActivityList()
	{
		// The list is cached in a static field. It is built from the first caller's element, and
		// every instance afterwards gets that same object.
		if (definesActivityList == null)
		{
			definesActivityList=new DefinesActivityList(new NorbeRaElement(elem));
		}
		return definesActivityList;
	}
}
