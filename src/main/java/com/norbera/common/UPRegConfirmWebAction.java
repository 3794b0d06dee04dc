package com.norbera.common;

import android.app.Activity;
import android.text.TextUtils;

// Pre-populates the page with the username entered on the registration page
public class UPRegConfirmWebAction extends EPWebActionHandler  {
	UPRegConfirmWebAction(String msg) {
		super(msg);
	}

	public String ReplaceInPage(Activity activity, String page) {
		// error holds the username passed from the registration success callback, HTML-encoded
		// before it goes into the page.
		return page.replace("##USERNAME##", TextUtils.htmlEncode(error));
	}
}
