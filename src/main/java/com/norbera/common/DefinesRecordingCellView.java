/*
 * A DefinesStandardMediaView whose only change is the cell background name it reports,
 * "bg_cell_info", given by its GetCellBackground override.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesRecordingCellView extends DefinesStandardMediaView
{
	//================================================================================================================
	// Constructor
	//================================================================================================================

	public DefinesRecordingCellView (Context context)
	{
		super(context);
	}

	@Override
	protected String GetCellBackground()
	{
		return "bg_cell_info";
	}
}
