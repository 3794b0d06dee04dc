/*
 * Lets BucketAlgorithm bucket a list of DateTimeItem entries for one date. Each index-based getter
 * reads the item at that position in the list. SetIndex accepts an item only when its date string
 * equals the given one. GetColor gets the category colour from CategoriesXml, keyed by the item's
 * additional2 value. The constructor stores the given list itself, not a copy, so later changes to
 * it show here.
 */
package com.norbera.common;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;

public class BucketSchedule implements BucketObject{
	private ArrayList<DateTimeItem> dateTimeList;
	private CategoriesXml categoriesXml				=	null;
	public BucketSchedule(ArrayList<DateTimeItem> dtList, CategoriesXml cX){
		dateTimeList = dtList;
		categoriesXml = cX;
	}
	@Override
	public int GetIndex(String pId) {
		// Linear search; the first matching id wins and -1 means no match.
		int  l_i = -1;
		for( l_i = 0; l_i < dateTimeList.size(); l_i++ ){
			if( dateTimeList.get(l_i).GetId().equals(pId) ){
				return l_i;
			}
		}
		return -1;
	}
	@Override
	public String GetName(int idx) {
		return dateTimeList.get(idx).GetTitle();
	}
	@Override
	public String GetSubName(int idx) {
		return dateTimeList.get(idx).GetAdditional2();
	}
	@Override
	public String GetPersonal(int idx) {
		return dateTimeList.get(idx).GetAdditional3();
	}
	@Override
	public int GetColor(int idx) {
		// Gray is kept when the colour string fails to parse, e.g. when the category is not found
		// and the lookup returns "".
		int colorInt = Color.GRAY;
		
		String color = categoriesXml.GetCategoryColor(dateTimeList.get(idx).GetAdditional2());
		try{
			colorInt = Color.parseColor(color);
		}catch(Exception e){
			Log.e("BucketSchedule","Unable to parse color: "+color);
		}
		
		return colorInt;
	}
	@Override
	public boolean Gradient() {
		return false;
	}
	@Override
	public boolean SetIndex(int idx, String date) {
		// A null date is logged and the item rejected, so it never joins a bucket.
		String l_dateStr = dateTimeList.get(idx).GetDate();
		if( l_dateStr == null ){
			Log.e("BucketShcedule","Null date value at index "+idx);
		}else if( l_dateStr.equals(date) ){
			return true;
		}
		return false;
	}
	@Override
	public int GetStart(int idx) {
		return dateTimeList.get(idx).GetStartInt();
	}
	@Override
	public int GetEnd(int idx) {
		return dateTimeList.get(idx).GetStopInt();
	}
	@Override
	public String GetId(int pos) {
		return dateTimeList.get(pos).GetId();
	}
	@Override
	public int GetNumBucketItems() {
		return dateTimeList.size();
	}

}
