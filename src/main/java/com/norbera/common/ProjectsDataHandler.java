package com.norbera.common;

import android.content.Context;

// Told when the list of events (projects.xml) has been downloaded, or could not be
public interface ProjectsDataHandler {
	/**
	 * Called after a stored projects.xml was parsed.
	 */
	void ProjectsDataUpdate(Context context);
	/**
	 * Called when no stored file exists and when the request fails.
	 */
	void ProjectsDataUpdateFailed();
}
