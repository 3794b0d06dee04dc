/*
 * Reads a Categories XML document in which each "Category" element in group 0 describes one
 * category; the accessors read attributes of the element at a given index.
 */
package com.norbera.common;

import java.util.Arrays;

public class ExhCategoriesXml extends NorbeRaXml {
	private static String elemNameArray = "Category";
	
	protected ExhCategoriesXml(String _urlFilename, String _dataFilename) {
		super(_urlFilename, _dataFilename, "Categories", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	int GetNumCategories() {
		return GetNumSubItems(0);
	}
	
	String GetTypeName(int index) {
		return GetElement(0, index).GetAttribute("s");
	}
	
	String GetId(int index) {
		return GetElement(0, index).GetAttribute("type");
	}
	
	String GetType(int index) {
		return GetElement(0, index).GetAttribute("type");
	}
	
	/**
	 * Linear scan that returns true at the first category whose type attribute matches.
	 */
	boolean HasType(String type) {
		int num = GetNumCategories();
		for(int idx=0; idx<num; idx++) {
			if(GetType(idx).equals(type) == true)
				return true;
		}
		return false;
	}
}
