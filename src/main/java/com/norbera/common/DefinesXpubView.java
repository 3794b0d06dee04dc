/*
 * Media cell for Xpub items: it uses the slides background and shows the first slide image as its
 * icon.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesXpubView extends DefinesStandardMediaView
{
	public DefinesXpubView(Context context)
	{
		super(context);
	}
	
	@Override
	protected String GetCellBackground()
	{
		return ("bg_cell_slides");
	}

	public void SetXpubURL(Context context, String _xpubURL)
	{
		String xpubURL = _xpubURL;
		// Example: base/x becomes base/x/OEBPS/images/slide1.jpg.
		xpubURL += "/OEBPS/images/slide1.jpg";
		SetIconImage(xpubURL);
	}

}
