/*
 * Web view variant that sets its background to black as soon as it is constructed.
 */
package com.norbera.common;

import android.app.Activity;
import android.graphics.Color;

public class DefinesMessageView extends DefinesWebView {

	public DefinesMessageView(Activity activity) {
		super(activity);
		
		SetBackgroundColor(Color.BLACK);
	}
	

	
}
