/*
 * Reads a "Categories" document through NorbeRaXml, with "Category" as the element name, and
 * answers lookups on its categories. Position lookups check pos against GetNumSubItems(0) or a
 * null element and return "" when out of range. Name lookups scan the elements for one whose "s"
 * attribute equals the argument and return "" when none does.
 */
package com.norbera.common;

import java.util.Arrays;

public class CategoriesXml extends NorbeRaXml {
	private static final String elemNameArray = "Category";
	
	public CategoriesXml(String filePath, String name) {
		// Splitting on "," turns the single element name into a one-item list.
		super(filePath, name, "Categories", Arrays.asList(CategoriesXml.elemNameArray.split(",")), false );
	}
	public String GetCategoryId(int pos){
		if( pos < GetNumSubItems(0) )
			return GetElement(0, pos).GetAttribute("id");
		else
			return "";
	}
	public String GetCategoryPath(int pos){
		if( pos < GetNumSubItems(0) )
			return GetElement(0, pos).GetAttribute("path");
		else
			return "";
	}
	/**
	 * The first element whose "s" attribute equals name wins; name must not be null, since equals
	 * is called on it.
	 */
	public String GetCategoryId(String name){
		NorbeRaElement elem;
		int pos;
		for( pos = 0; pos < GetNumSubItems(0); pos++ ){
			elem = GetElement(pos);
			if( name.equals(elem.GetAttribute("s")) ){
				return elem.GetAttribute("id");
			}
			
		}
		return "";
	}
	/**
	 * Returns its argument when a category with that "s" value exists and "" otherwise, so it
	 * works as a membership test.
	 */
	public String GetCategoryName(String name){
		NorbeRaElement elem;
		int pos;
		for( pos = 0; pos < GetNumSubItems(0); pos++ ){
			elem = GetElement(pos);
			if( name.equals(elem.GetAttribute("s")) ){
				return elem.GetAttribute("s");
			}
			
		}
		return "";
	}
	public String GetCategoryName(int pos){
		NorbeRaElement elem = GetElement(pos);
		if( elem != null ){
			return elem.GetAttribute("s");
		}else{
			return "";
		}
	}
	/**
	 * id is compared with the "s" attribute, as in the name lookups; BucketSchedule passes an
	 * item's additional2 here.
	 */
	public String GetCategoryColor(String id){
		NorbeRaElement elem;
		int pos;
		for( pos = 0; pos < GetNumSubItems(0); pos++ ){
			elem = GetElement(pos);
			if( id.equals(elem.GetAttribute("s")) ){
				return elem.GetAttribute("color");
			}
			
		}
		return "";
	}
	public String GetCategoryColor(int pos){
		NorbeRaElement elem = GetElement(pos);
		if( elem != null ){
			return elem.GetAttribute("color");
		}else{
			return "";
		}
	}
}
