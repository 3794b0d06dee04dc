/*
 * Parses a feed whose root element is 'feed', taking each 'entry' element as an item.
 */
package com.norbera.common;

import java.util.Arrays;

public class TwitterXml extends NorbeRaXml
{	
	private static String elemNameArray = "entry";
	
	protected TwitterXml(String urlStr, String endPointName)
    {
		super(urlStr, endPointName, "feed", Arrays.asList(elemNameArray.split(",")), false);
    }		
}
