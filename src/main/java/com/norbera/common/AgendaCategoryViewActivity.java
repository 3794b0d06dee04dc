/*
 * Lists agenda sessions grouped by date, restricted to one category when one was passed as the
 * "type" extra. BuildAgendaIdList fills agendaList with one id list per date, in the same order as
 * dateArray. onResume and onPause add and remove the category selector around the inherited resume
 * work.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class AgendaCategoryViewActivity extends AgendaViewActivity
{
	private String category="";

	@Override
	protected boolean BuildAgendaIdList()
	{
		Context context=getBaseContext();
		agendaTable=(AgendaTable)ApplicationData.GetTable(this, "agenda");

		// Load in all the dates and create daily array's
		GetSelectorSet().Clear("date");
		
		// With a primary filter active, the parent selector is removed. Otherwise an empty parent
		// value is added as a selector.
		if (popover != null && popover.GetPopover()!=null && popover.GetPopover().PrimaryFilterActive())
			GetSelectorSet().Clear("parent");
		else
			GetSelectorSet().Add("parent","");

		// Clear the list
		agendaList.clear();
		
		// A non-empty whereInList replaces the parent restriction with that list of values.
		if (whereInList.size()>0)
		{
			GetSelectorSet().Clear("parent");
			agendaTable.SetWhereIn(whereInList);
		}

		// Clear the cache
		int cnt=0;
		agendaTable.ClearCachedResults();
		ArrayList<String> tmpArray=agendaTable.GetValueListFromCurrentSelectors("date");
		dateArray.clear();
		for(int ii=0;ii<tmpArray.size();ii++)
		{
			dateArray.add(tmpArray.get(ii));
		}
		for(int ii=0;ii<dateArray.size();ii++)
		{
			agendaTable.ClearTableData();
			
			GetSelectorSet().Add("date", dateArray.get(ii));
			
			String primary="sessnum";
			String secondary="title";
			
			// The value "Title" sorts by title then session number. Any other value sorts by
			// session number then title, with start as the first field in both cases.
			if (ApplicationData.GetDefine(context, "EP_SESSION_ORDERING").equals("Title"))
			{
				primary="title";
				secondary="sessnum";
			}
			
			ArrayList<String>tmpKey=agendaTable.GetIdListBlankLast("start", primary, secondary);
			
			agendaList.add(new ArrayList<String>());
			for(int jj=0;jj<tmpKey.size();jj++)
			{
				agendaList.get(cnt).add(tmpKey.get(jj));
			}
			cnt++;
		}
		
		// cnt counts dates, so the toast appears when no date matched the current selectors.
		if (cnt == 0)
		{
			Toast.makeText(this, "No Sessions Available, Check your filter!", Toast.LENGTH_LONG).show();			
		}
		
		return true;
	}
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		super.BeforeActivityCreated(savedInstanceState);
		// Get the category from the intent
		Bundle extras=getIntent().getExtras();
		if (extras!=null)
		{
			// An empty type, as sent for the schedule row, leaves the list unrestricted by
			// category.
			category=extras.getString("type");
			if (ApplicationData.EP_DEBUG) Log.i("AgendaCategoryViewActivity","BeforeActivityCreated: "+category);
		}
		
		return true;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Turn back on all the category sessions
		if (category.length()>0)
			GetSelectorSet().Clear("categoryid");
	}

	@Override
	public void onResume()
	{

		// Restrict the sessions to this category
		if (category.length()>0)
			GetSelectorSet().Add("categoryid", category);
		
		// The category selector is added before super.onResume so the inherited resume work sees
		// it. onPause removes it again.
		super.onResume();
	}
}
