package com.norbera.common;

import android.content.Context;

/**
 * A top-level library (Images.lib, Downloads.lib, Journal.lib, the event image libraries) kept on
 * external storage under the app's, or an event's, folder.
 */
public class DefaultDownloadLibrary extends DownloadLibrary {

	public DefaultDownloadLibrary(Context context, String libName, String eventConfid) {
		// Fixed settings for every top-level library; only libName and eventConfid vary.
		super(context, "", false, true, libName, "lib", true, null, eventConfid);
	}
}
