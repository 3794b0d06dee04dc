/*
 * Lists the agenda sessions of one day between the start and stop times passed as extras,
 * optionally limited to one category. BeforeActivityCreated reads the extras and builds the list
 * at once, returning BuildAgendaIdList's result.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class AgendaDayTimeViewActivity extends AgendaViewActivity
{
	private String day="";
	private String type="";
	private String start="";
	private String stop="";

	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		super.BeforeActivityCreated(savedInstanceState);
		
		Bundle extras=getIntent().getExtras();
		if (extras!=null)
		{
			day=extras.getString("day");
			type=extras.getString("type");
			start=extras.getString("tsi");
			stop=extras.getString("tei");
			
			if (ApplicationData.EP_DEBUG) Log.i("AgendaDayTimeViewActivity","BeforeActivityCreated: Day=" + day+" type="+type+" start="+start+" stop="+stop);
		}
		
		// The list is built here, before the views exist.
		return BuildAgendaIdList();
		
	}
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public boolean BuildAgendaIdList()
	{
		Context context=getBaseContext();
		AgendaTable agendaTable=(AgendaTable)ApplicationData.GetTable(this, "agenda");
		
		// The parent selector follows the primary filter, as in the category view.
		if (popover != null && popover.GetPopover()!=null &&  popover.GetPopover().PrimaryFilterActive())
			agendaTable.ClearSelector("parent");
		else
			agendaTable.AddSelector("parent", "");

		// An empty type, including when no extras arrived, removes any category restriction.
		if (type.length()>0)
			agendaTable.AddSelector("categoryid",type);
		else
			agendaTable.ClearSelector("categoryid");

		agendaList.clear();

		ArrayList <String>tmpKey=new ArrayList<String>();
						
		String primary="sessnum";
		String secondary="title";
		
		// This screen uses the subsession ordering define. "Title" puts title before session
		// number.
		if (ApplicationData.GetDefine(context, "EP_SUBSESSION_ORDERING").equals("Title"))
		{
			primary="title";
			secondary="sessnum";
		}

		// The day is converted with GetDate2FromDate before the search. Matching ids are appended
		// to tmpKey, with start, primary and secondary passed as the ordering fields.
		agendaTable.SearchTimeIds(EPUtility.GetDate2FromDate(day), start, stop, "start", primary, secondary, tmpKey, true);
		
		// Clear the selector we set.
		agendaTable.ClearSelector("categoryid");
		
		if (ApplicationData.EP_DEBUG)
			Log.i("AgendaDayTimeViewActivity","SearchTime: "+tmpKey.size());

		// All matches form a single group. With none, agendaList stays empty.
		if (tmpKey.size() > 0)
		{
			agendaList.add(tmpKey);
		}
		 
		return true;
	}
	

}
