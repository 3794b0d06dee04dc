/*
 * Builds a two-column session cell: start and end time over the date on the left, location over
 * session number on the right. SetParameters stores the strings and an optional press handler, and
 * BuildView lays them out. BuildView shrinks long text, and it colors the location differently
 * when the "maps" table has a row for it. Tapping the location, when a handler was given, reports
 * "loc" to the handler.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

// ------------------------------------------------------------------------
public class DefinesTimeLocCellView extends DefinesView implements View.OnClickListener  {
	String timeStr = "";
	String endTimeStr = "";
	String dateStr = "";
	String locationStr = "";
	String sessnumStr = "";

	TextView timeTv = null;
	TextView dateTv = null;
	TextView locTv = null;
	TextView sesTv = null;
	
	DefinesButtonPressHandler handler = null;

	// ------------------------------------------------------------------------
	public DefinesTimeLocCellView(Context context)  {
		super(context);
	}
	
	// ------------------------------------------------------------------------
	public void SetParameters(String newTimeStr, 
							   String newEndTimeStr, 
							   String newDateStr, 
							   String newLocationStr, 
							   String newSessnumStr,
							   DefinesButtonPressHandler newHandler)
	{
		// The date, location and session number are trimmed, so those three must be non-null. The
		// two time strings are stored as given.
		timeStr = newTimeStr;
		endTimeStr = newEndTimeStr;
		dateStr = newDateStr.trim();
		locationStr = newLocationStr.trim();
		sessnumStr = newSessnumStr.trim();
		handler = newHandler;
	} // SetParameters

	// ------------------------------------------------------------------------
	@Override
    public View BuildView(Context context) {
		LinearLayout mainVerLayout = new LinearLayout(context);
		mainVerLayout.setOrientation(LinearLayout.VERTICAL);

		timeTv = new TextView(context);
		timeTv.setLines(1);
		// setTextSize(float) uses sp. The padding and minimum heights in this method are raw
		// pixels.
		timeTv.setTextSize(14);
		timeTv.setMinimumHeight(35);
		timeTv.setTextColor(Color.GRAY);
		timeTv.setPadding(10, 5, 10, 2);
        // An empty end time shows only the start; otherwise the text is "start-end", e.g.
        // "9:00-10:30".
        if (endTimeStr.equals("")) {
        	timeTv.setText(timeStr);
        } else {
        	timeTv.setText(timeStr + "-" + endTimeStr);
        }
		LayoutParams verParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		timeTv.setLayoutParams(verParams);

		dateTv = new TextView(context);
		dateTv.setLines(1);
		// Dates over 20 characters drop from 14 to 11 so they are more likely to fit on the single
		// line.
		if (dateStr.length() > 20) {
			dateTv.setTextSize(11);
		} else {
			dateTv.setTextSize(14);
		}
		dateTv.setTextColor(Color.GRAY);
		dateTv.setPadding(10, 5, 10, 2);
		dateTv.setText(dateStr);
		verParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		dateTv.setLayoutParams(verParams);

		locTv = new TextView(context);
		// Locations over 22 characters get two lines at size 11; shorter ones get one line at 14.
		if (locationStr.length() > 22) {
			locTv.setLines(2);
			locTv.setTextSize(11);
		} else {
			locTv.setLines(1);		
			locTv.setTextSize(14);
		}
		
        MapsData mapsData = new MapsData();
        MapsTable mapsTable = (MapsTable) ApplicationData.GetTable(context, "maps");
        // An empty location skips the lookup. The table returned for "maps" must be a MapsTable or
        // the cast fails, and the special color is used only when GetTableData finds the location.
        if (locationStr.equals("") || !mapsTable.GetTableData(locationStr, mapsData)) {
        	locTv.setTextColor(Color.GRAY);
        } else {
    		locTv.setTextColor(-16448086);
        }
		locTv.setPadding(0, 5, 10, 2);
		locTv.setMinimumHeight(35);
		locTv.setGravity(Gravity.RIGHT);
		locTv.setText(locationStr);
		locTv.setMinWidth(240);
		locTv.setMaxWidth(240);
		verParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		locTv.setLayoutParams(verParams);
		
		// The listener is attached only when a handler exists, so locations are not clickable
		// without one.
		if (handler != null) {
			locTv.setOnClickListener(this);
		}
		
		sesTv = new TextView(context);
		sesTv.setLines(1);
		sesTv.setTextSize(14);
		sesTv.setTextColor(Color.DKGRAY);
		sesTv.setPadding(0, 5, 10, 10);
		sesTv.setGravity(Gravity.RIGHT);
		sesTv.setText(sessnumStr);
		sesTv.setMinWidth(240);
		sesTv.setMaxWidth(240);
		verParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		sesTv.setLayoutParams(verParams);

		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		// Both columns use weight 1 so they split the row width equally.
		LinearLayout.LayoutParams horParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 1.0);
		leftLayout.setLayoutParams(horParams);
		leftLayout.setGravity(Gravity.LEFT);

		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		horParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, (float) 1.0);
		rightLayout.setLayoutParams(horParams);
		rightLayout.setGravity(Gravity.RIGHT);

		leftLayout.addView(timeTv);
		leftLayout.addView(dateTv);

		rightLayout.addView(locTv);
		rightLayout.addView(sesTv);
		
		horLayout.addView(leftLayout);
		horLayout.addView(rightLayout);
		
		mainVerLayout.addView(horLayout);
		
		return (mainVerLayout);
    } // BuildView
    
	// ------------------------------------------------------------------------
	@Override
	public void onClick(View v) {
		if (handler != null) {
			handler.OnButtonPress("loc");
		}
	} // onClick
	
} // class DefinesTimeLocCellView
