/*
 * Journal index parser: a NorbeRaXml over a journal root whose elements nest as vol, then issue.
 */
package com.norbera.common;

import java.util.Arrays;

public class JournalXml extends NorbeRaXml
{
	private static String elemNameArray = "vol,issue"; 

	//////////////
	// Constructor
	//
	public JournalXml(String fileNamePath)
	{
		// JournalXml
		super(fileNamePath,"journal",Arrays.asList(elemNameArray.split(",")),true);
	}
}
