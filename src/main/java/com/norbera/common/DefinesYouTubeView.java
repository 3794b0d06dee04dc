/*
 * Standard media cell for YouTube items, drawn with the video cell background.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesYouTubeView extends DefinesStandardMediaView
{
	public DefinesYouTubeView(Context context)
	{
		super(context);
	}
	
	@Override
	protected String GetCellBackground()
	{
		return ("bg_cell_video");
	}
}
