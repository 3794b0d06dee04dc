/*
 * Layout definition parser: a NorbeRaXml over a Layout root with Tab elements.
 */
package com.norbera.common;

import java.util.Arrays;

public class LayoutXml extends NorbeRaXml
{
	private final static String elemNameArray = "Tab";
	/**
	 * Static, so the layout built by the first GetLayout call is shared by every LayoutXml
	 * instance.
	 */
	private static DefinesLayout definesLayout = null;
	
	public LayoutXml(String url,String fileNamePath)
	{
		// LayoutXml
		super(url,fileNamePath,"Layout",Arrays.asList(elemNameArray.split(",")),false);
	}
	
	public DefinesLayout GetLayout()
	{
		// LayoutXml
		if(definesLayout == null)
			definesLayout = new DefinesLayout(new NorbeRaElement(elem));
		
		return definesLayout;
	}
}
