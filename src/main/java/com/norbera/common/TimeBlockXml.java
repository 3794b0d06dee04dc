/*
 * Reads time-block entries from XML with root "TimeBlocks" and "Block" elements, loaded by
 * NorbeRaXml from the given URL and file name. Each getter fetches element idx of section 0 and
 * returns one attribute, converting numeric ones with Integer.parseInt. A missing element gives 0
 * for numbers or an empty string for text.
 */
package com.norbera.common;

import java.util.Arrays;

public class TimeBlockXml extends NorbeRaXml {
	private static String elemNameArray = "Block";
	/**
	 * Overwritten by every getter, so it holds only the element from the latest call.
	 */
	NorbeRaElement elem = null;
	
	protected TimeBlockXml(String url, String filename) {
		// The comma split yields the single element name "Block".
		super(url, filename, "TimeBlocks", Arrays.asList(elemNameArray.split(",")), false);
	}

	//---------------------------------------------------------------------------
	public int GetStart(int idx){
		// If the attribute text is not a decimal integer, parseInt throws NumberFormatException
		// instead of returning 0.
		elem = GetElement(0, idx);
		return elem != null ?
				Integer.parseInt(elem.GetAttribute("tsi"))
			:
				0;	
	}
	//---------------------------------------------------------------------------
	public int GetEnd(int idx){
		elem = GetElement(0, idx);
		return elem != null ?
				Integer.parseInt(elem.GetAttribute("tei"))
			:
				0;	
	}	
	//---------------------------------------------------------------------------
	public int GetColPos(int idx){
		elem = GetElement(0, idx);
		return elem != null ?
				Integer.parseInt(elem.GetAttribute("colpos"))
			:
				0;	
	}
	//---------------------------------------------------------------------------
	public int GetNumCol(int idx){
		elem = GetElement(0, idx);
		return elem != null ?
				Integer.parseInt(elem.GetAttribute("numcol"))
			:
				0;	
	}
	//---------------------------------------------------------------------------
	public String GetId(int idx){
		elem = GetElement(0, idx);
		return elem == null ?
			""
		:
			elem.GetAttribute("id");
	}
	//---------------------------------------------------------------------------	
	public String GetDay(int idx){
		elem = GetElement(0, idx);
		return elem == null ?
			""
		:
			elem.GetAttribute("day");
	}
	//---------------------------------------------------------------------------
	public int GetNumTimeBlocks(){
		// Number of elements in section 0; valid idx values run from 0 up to one less than this.
		return GetNumSubItems(0);
	}
	//---------------------------------------------------------------------------
	public String GetName(int idx){
		elem = GetElement(0, idx);
		return elem == null ?
			""
		:
			elem.GetAttribute("name");
	}
	//---------------------------------------------------------------------------
	public String GetType(int idx){
		elem = GetElement(0, idx);
		return elem == null ?
			""
		:
			elem.GetAttribute("type");
	}
}
