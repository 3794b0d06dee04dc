/*
 * SetParameters stores date, time and location strings, each of which starts empty. BuildView
 * returns a new LinearLayout with no children and does not read those strings.
 */
package com.norbera.common;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class DefinesLocationView extends DefinesView
{
	String date = "";
	String time = "";
	String location = "";

	public DefinesLocationView(Context context)
	{
		super(context);
	}

	public DefinesLocationView(NorbeRaElement element, Context context)
	{
		super(element, context);
	}

	public void SetParameters(String date, String time, String location)
	{
		this.date = date;
		this.time = time;
		this.location = location;
	}

	public View BuildView(Context context)
	{
		LinearLayout linLayout = new LinearLayout(context);

		// TODO: Complete

		return linLayout;
	}
}
