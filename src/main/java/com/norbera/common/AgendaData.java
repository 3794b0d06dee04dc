/*
 * Holds one agenda session row read from a Cursor: the scalar columns named in vals and the list
 * columns named in listVals. Getters read the inherited tableMap and tableListMap. Start and stop
 * times and the split category list are computed on first use and cached until the next Init.
 */
package com.norbera.common;

import android.database.Cursor;
import android.util.Log;

public class AgendaData extends TableData
{
	private String[] vals={
			"confid",		
			"sessionid",		
			"sessnum",		
			"title",   
			"description",
			"start",		
			"stop",		
			"location",	
			"active",	
			"parent",	
			"date",
			"edited",
			"added",
			"categoryid",	
			"metaid1",
			"metaid2"};	
	
	private String[] listVals={
			"orgid",
			"personid",
			"mediaid",
			"children"};
	
	private String[] categoryList;
	
	private int startInt=-1;
	private int stopInt=-1;
	
	public AgendaData(){}
	
	public AgendaData copy()
	{
		AgendaData tmpAgendaData=new AgendaData();
		// The copy receives the listed columns through CopyHelper. Its private caches start unset,
		// so start, stop and categories are recomputed on demand.
		CopyHelper(tmpAgendaData,vals,listVals);
		
		return tmpAgendaData;
		
	}
	/////////////////////////////////////////////////////////////////////
	//
	// Init
	//
	////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean Init(Cursor cursor)
	{
		// Caches are reset first so values from a previous row are not reused when the object is
		// refilled.
		startInt=-1;
		stopInt=-1;
		categoryList=null;
		InitHelper(cursor,vals,listVals);
		
		// A row counts as valid only with a non-null, non-empty sessionid.
		return (GetId() != null && !GetId().equals(""));
	}
	
	String GetId()
	{
		return tableMap.get("sessionid");
	}
	String GetSessionNum()
	{
		return tableMap.get("sessnum");
	}
	String GetTitle()
	{
		return tableMap.get("title");
	}
	String GetDesc()
	{
		return tableMap.get("description");
	}
	String GetStart()
	{
		return tableMap.get("start");
	}
	int GetStartInt()
	{
		// -1 marks "not yet computed". If TimeSinceMidnight itself returns -1, the value is
		// recomputed on every call.
		if (startInt==-1)
			startInt=TimeSinceMidnight(GetStart());
		
		return startInt;
	}
	String GetStop()
	{
		return tableMap.get("stop");
	}
	int GetStopInt()
	{
		if (stopInt==-1)
			stopInt=TimeSinceMidnight(GetStop());
		
		return stopInt;
	}
	String GetLocation()
	{
		return tableMap.get("location");
	}
	String GetActive()
	{
		return tableMap.get("active");
	}
	String GetDate()
	{
		return tableMap.get("date");
	}
	String GetParentId()
	{
		// A missing parent is logged and reported as an empty string rather than null.
		if (tableMap.get("parent")==null) {
			Log.e("AgendaData","##################### parent == null");
			return "";
		}
		return tableMap.get("parent");
	}
	int GetNumCategories()
	{
		// Called only to build categoryList. With no categoryid field, the count is 0.
		GetCategory(0); 
		return categoryList!=null ? categoryList.length : 0;
	}
	String GetCategory(int num)
	{
		// categoryList is built once from the comma-separated field, such as "3,7" giving two
		// entries, and is reset by Init.
		if (categoryList==null && tableMap.get("categoryid")!=null)
			categoryList=tableMap.get("categoryid").split(",");
		
		// An index past the end gives an empty string, so index 5 on "3,7" returns "".
		return categoryList!=null && num<categoryList.length ? categoryList[num] : "";
	}
	String GetCategory()
	{
		return tableMap.get("categoryid");
	}		
	int GetNumOrg()
	{
		// The list getters expect tableListMap to hold an entry for the listVals column they read.
		return tableListMap.get("orgid").GetNum();
	}
	String GetOrg(int index)
	{
		return tableListMap.get("orgid").Get(index);
	}
	String GetOrg()
	{
		return tableListMap.get("orgid").Get();
	}
	int GetNumMedia()
	{
		return tableListMap.get("mediaid").GetNum();
	}
	String GetMedia(int index)
	{
		return tableListMap.get("mediaid").Get(index);
	}
	String GetMedia()
	{
		return tableListMap.get("mediaid").Get();
	}
	int GetNumSpeaker()
	{
		return tableListMap.get("personid").GetNum();
	}
	String GetSpeaker(int index)
	{
		return tableListMap.get("personid").Get(index);
	}
	String GetSpeaker()
	{
		return tableListMap.get("personid").Get();
	}
	int GetNumSubSession()
	{
		return tableListMap.get("children").GetNum();
	}
	String GetSubSession(int index)
	{
		return tableListMap.get("children").Get(index);
	}
	String GetSubSession()
	{
		return tableListMap.get("children").Get();
	}
	
}
