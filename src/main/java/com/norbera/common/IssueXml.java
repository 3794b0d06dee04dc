/*
 * Configures NorbeRaXml for a local file, passing issue and the element names category and item.
 */
package com.norbera.common;

import java.util.Arrays;

public class IssueXml extends NorbeRaXml
{
	private static String elemNameArray = new String("category,item"); 

	public IssueXml(String localFile)
	{
		super(localFile, "issue", Arrays.asList(elemNameArray.split(",")), true);
	}	
}
