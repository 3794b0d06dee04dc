/*
 * Shows agenda sessions held at locations near a given one, for a day and time window passed in
 * the launching intent's extras. BeforeActivityCreated reads those extras into the fields and then
 * calls BuildAgendaIdList. That method counts and loads the matching sessions from the agenda
 * table, asks the map data for nearby locations, and gathers the ids of sessions at those
 * locations into the first group of agendaList. SetHandler places the supplied expandable list
 * under a banner-coloured header row.
 */
package com.norbera.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import java.util.ArrayList;

public class AgendaNearMeActivity extends AgendaViewActivity
{
	/**
	 * Holds the sessions found for the time window; BuildAgendaIdList appends one empty
	 * placeholder per counted row before the search fills them.
	 */
	private ArrayList<TableData> AgendaDataList = new ArrayList<TableData>();
	private String day  = "";
	private String loc  = "";
	private String start = "";
	private String stop  = "";	
	//
	// -------------------------------------------------------------------------
	//
	protected DefinesView SetHandler(DefinesView thisView)
	{
		Context context = getBaseContext();
		
		DefinesLinearView vl = new DefinesLinearView(context, false);
		vl.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);
		
		DefinesLinearView hl = new DefinesLinearView(context, true);
		hl.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);
		hl.SetGravity(Gravity.CENTER);

		DefinesTextView t = new DefinesTextView(context);
		t.SetBackgroundColor(Color.TRANSPARENT);
		t.SetTextColor(-1);
		t.SetText(EPLocal.GetString(135));
		hl.AddDefinesView(t, context);

		// The list is kept in expListView before it goes below the header, and this activity
		// becomes its handler.
		expListView = (DefinesExpListView)thisView;
		((DefinesExpListView)thisView).SetHandler(this);

		vl.AddDefinesView(hl, context);
		vl.AddDefinesView(expListView, context);
		return(vl);		
	}
	//	
	// -------------------------------------------------------------------------
	//
	protected boolean BuildAgendaIdList()
	{
		Context context = getBaseContext();
		
		AgendaTable  agendaTable  = (AgendaTable)ApplicationData.GetTable(this, "agenda");
		// When the popover's primary filter is active the parent selector is dropped; otherwise it
		// is set to an empty value before the search.
		if ((popover != null) && (popover.GetPopover() != null) && (popover.GetPopover().PrimaryFilterActive()))
			agendaTable.ClearSelector("parent");
		else
			agendaTable.AddSelector("parent", "");
		
		// The placeholder count must match the result count, because SearchTime fills at most as
		// many rows as the list already holds.
		int numItems = agendaTable.SearchTimeCount(day, start, stop);
		for (int i = 0; i < numItems; i++)
			AgendaDataList.add(new AgendaData());

		agendaTable.SearchTime(day, start, stop, AgendaDataList, true);

        // One-element array used as an out-parameter for GetLocationsNearby; it still holds null
        // when logged below.
        Integer[] MapIndex = new Integer[1];
        ArrayList<String> locationList = new ArrayList<String>();

        /*
         * Process only if map data is available.
         */
        MapsXml mapsXml = ApplicationData.GetMapsXml(context);
        if (mapsXml != null)
        {
            if (ApplicationData.EP_DEBUG)
                Log.i("AgendaNearMeActivity", "loc=" + loc + " mapIndex=" + MapIndex[0] + "locList=" + locationList);
            if ((mapsXml.GetLocationsNearby(loc, MapIndex, locationList)) > 0)
            {
                for (int j = 0; j < locationList.size(); j++)
                {
                    for (int k = 0; k < AgendaDataList.size(); k++)
                    {
                        AgendaData data = (AgendaData) AgendaDataList.get(k);
                        String location = data.GetLocation();

                        // Nearby entries equal to the chosen location are skipped, so its own
                        // sessions are left out. Example: loc A with nearby [A, B] collects only
                        // sessions held at B.
                        if (loc.equals(locationList.get(j)) == false)
                        {
                            /*
                             * If (data[k] location) == (locList.get(j))
                             */
                            if (location != null && location.equals(locationList.get(j)))
                            {
                                // All ids go into one group, created on the first match, so
                                // agendaList stays empty when nothing nearby matches.
                                if (agendaList.size() == 0)
                                    agendaList.add(new ArrayList<String>());

                                /*
                                 * This builds a list of the nearby session ids.
                                 */
                                agendaList.get(0).add(data.GetId());
                            }
                        }
                    }
                }
            }
        }
		return(true);
	}
	//
	// -------------------------------------------------------------------------
	//
	protected boolean BeforeActivityCreated(Bundle inSavedInstanceState)
	{ 		
		super.BeforeActivityCreated(inSavedInstanceState);
		
		Context context = getBaseContext();
				
	    Intent i = getIntent();
	    Bundle e = i.getExtras();
	    if (e != null)
	    {
	    	day  = e.getString("day");
	    	loc  = e.getString("loc");
	    	start = e.getString("start");
	    	stop  = e.getString("stop");	    		
	    	if (ApplicationData.EP_DEBUG)
	    		Log.i("AgendaNearMeActivity", "BeforeActivityCreated: day=" + day + " location=" + loc + " start=" + start + " end=" + stop);	    		
	    }	    
		// Must run after the fields are set, since the search and the nearby lookup read day, loc,
		// start and stop.
		BuildAgendaIdList();
		return(true);
	}
}
