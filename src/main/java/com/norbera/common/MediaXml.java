/*
 * Reads media items from an XML source whose elements are named Item and returns their attributes
 * by position. Start, stop and description read the element's own attributes and choose between
 * the one-argument and two-argument GetElement lookups by the inherited bUseIndex flag. Type, name
 * and image always use the one-argument lookup and read the s attribute of a child element.
 */
package com.norbera.common;

import java.util.Arrays;

//------------------------------------------------------------------------------
public class MediaXml extends NorbeRaXml
{
	/**
	 * Shared by every instance; UsesIndex reports it to the base class.
	 */
	protected static boolean useIndex = true;	
	private static String elemNameArray = "Item";

	//--------------------------------------------------------------------------
    @Override
    protected boolean UsesIndex()
    {
    	return useIndex;
     }
		
	//--------------------------------------------------------------------------
	protected MediaXml(String url, String field)
	{
		// Splitting on commas turns Item into a one-entry list of element names.
		super(url, field, "Media", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	//--------------------------------------------------------------------------
	public String GetStart(int index)
	{
		// With bUseIndex set, index picks the element directly; otherwise the GetElement(0, index)
		// form is used, the same choice GetStop and GetDescriptionFirst make.
		return bUseIndex ? GetElement(index).GetAttribute("start") :  
			GetElement(0, index).GetAttribute("start");
	}

	//--------------------------------------------------------------------------
	public String GetStop(int index)
	{
		return bUseIndex ? GetElement(index).GetAttribute("stop") : 
			GetElement(0, index).GetAttribute("stop");
	}

	//--------------------------------------------------------------------------
	// Description attribute of the element
	public String GetDescriptionFirst(int index)
	{
		NorbeRaElement tmp = (bUseIndex) ? GetElement(index) : 
								   GetElement(0, index);
		// The attribute name is spelled Desc, with a capital D.
		return tmp.GetAttribute("Desc");
	}
	
	//--------------------------------------------------------------------------
	public String GetType(int index)
	{
		// Uses the one-argument lookup whatever bUseIndex holds.
		return GetElement(index).GetSubElement("Type").GetAttribute("s");
	}

	//--------------------------------------------------------------------------
	public String GetName(int index)
	{
		return GetElement(index).GetSubElement("Name").GetAttribute("s");
	}

	//--------------------------------------------------------------------------
	public String GetImg(int index)
	{
		return GetElement(index).GetSubElement("Img").GetAttribute("s");
	}

	//--------------------------------------------------------------------------
	public NorbeRaElement GetMediaElem(int epElementIndex)
	{
		return GetElement(epElementIndex);
	}
	
	//--------------------------------------------------------------------------
	public int GetMediaIndex(String id)
	{
		return GetElementIndex(id);
	}

}
