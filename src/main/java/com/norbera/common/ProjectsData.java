package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

/**
 * The list of events: the stored projects.xml, refreshed by a request to the server.
 */
public class ProjectsData extends XmlData implements UrlFileStoreHandler {
	private ProjectsXml projectsXml = null;
	private ProjectsDataHandler handler = null;

	public ProjectsData(Context context, ProjectsDataHandler handler) {
		super(context);
		this.handler = handler;
	}

	// Parses the stored projects.xml, if there is one, into a fresh list
	private boolean Parse() {
		// The list is replaced before the file is opened, so a missing file leaves an empty,
		// non-null list and GetProjectsXml does not retry the parse.
		projectsXml = new ProjectsXml(null, "projects");
		InputStream in = OpenFileInputStream(context, "projects.xml");
		if (in == null) {
			return false;
		}
		return projectsXml.parseXmlFile(in, true);
	}

	public ProjectsXml GetProjectsXml() {
		if (projectsXml == null) {
			Parse();
		}
		return projectsXml;
	}

	/**
	 * Reads the stored projects.xml and tells the handler whether there was one.
	 */
	public boolean ReadProjectsData() {
		boolean read = Parse();
		if (read) {
			handler.ProjectsDataUpdate(context);
		} else {
			Log.d("ProjectsData", "ReadProjectsData - no stored projects.xml");
			handler.ProjectsDataUpdateFailed();
		}
		return read;
	}

	@Override
	public void UrlFileUpdate(String url, String text, String time) {
		// The downloaded text is not used: the stored file is parsed again, and with no stored
		// file the handler hears ProjectsDataUpdateFailed.
		ReadProjectsData();
	}

	@Override
	public void UrlFileUpdateFailed(String url, int errorCode) {
		Log.d("ProjectsData", "request failed: " + errorCode);
		handler.ProjectsDataUpdateFailed();
	}
}
