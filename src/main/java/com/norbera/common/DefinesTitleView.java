/*
 * Title view that trims leading and trailing whitespace before passing the title to SetText.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesTitleView extends DefinesTextView {
		
	public DefinesTitleView(Context context) {
		super(context);
	}
	
	public void SetTitle(String title)
	{
		SetText(title.trim());
	}
}
