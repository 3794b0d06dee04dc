/*
 * Exchanges the saved schedule with the server as an iCalendar form post. Run builds the form
 * fields, plus an ICS body only when uploading, and passes them to HttpPostFileUpload with this
 * object as the callback. The server's reply reaches HttpPostFileReceived, which merges it into
 * the user profile. Every error, login or cancel callback reports false to the handler. When ICS
 * is disabled or the device is offline, Run returns before any request and the handler is not
 * called.
 */
package com.norbera.common;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Moves My Schedule to and from the server as iCalendar. With upload, the schedule is sent as an
 * ICS file; either way the server answers with the user's stored schedule, whose sessions are
 * added. A download (no upload) also drops the sessions the server does not hold.
 */
public class IcsManager extends RemoteScheduleManager implements HttpPostFileHandler {
	/**
	 * Key under which the username and password are stored, and the identifier passed to
	 * HttpPostFileUpload for this exchange.
	 */
	static final String ICS_URN = "urn:norbera:udent:ics";
	private final IcsManagerHandler handler;
	private final boolean upload;
	private final iCal ical = new iCal();

	public IcsManager(Activity activity, IcsManagerHandler handler, boolean upload) {
		super(activity);
		this.handler = handler;
		this.upload = upload;
	}

	@Override
	public void Run() {
		// Returns here without calling the handler, so a caller gets no IcsManagerUpdated callback
		// for this case.
		if (ApplicationData.GetDefine(activity, "EP_ICS_ENABLED").equals("Disabled") || !ApplicationData.isOnline(activity)) {
			return;
		}
		String url = ApplicationData.GetDefine(activity, "EP_ICS_UPLOAD_URL");
		if (url.length() == 0) {
			Log.e("IcsManager", "Invalid upload URL");
			handler.IcsManagerUpdated(false);
			return;
		}
		String user = ApplicationData.GetUsername(activity, ICS_URN);
		String confid = ApplicationData.GetCurrentConfid(null);
		// Stays empty for a download, so HttpPostFileUpload is given an empty ICS body.
		String data = "";
		if (upload) {
			AgendaTable agenda = (AgendaTable) ApplicationData.GetTable(activity, "agenda");
			data = ical.CreateICS_FromSchedule(activity, ApplicationData.GetUserProfile(), agenda, user,
					ApplicationData.GetDefine(activity, "EP_ORG_NAME"), confid, true);
		}
		// ids and vals are parallel lists: the field at index i in ids takes the value at index i
		// in vals, so each add must be made in pairs.
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> vals = new ArrayList<String>();
		ids.add("action");
		vals.add(upload ? "upload" : "download");
		ids.add("confid");
		vals.add(confid);
		ids.add("username");
		vals.add(user);
		ids.add("password");
		vals.add(ApplicationData.GetPassword(activity, ICS_URN));
		new HttpPostFileUpload(url, ICS_URN, data, "ics", this).Request(activity, url, ids, vals);
	}

	@Override
	public void HttpPostFileReceived(String body) {
		UserProfile up = ApplicationData.GetUserProfile();
		ArrayList<String> scheduled = new ArrayList<String>();
		up.GetFieldArrayFromType("agenda", "schedule", scheduled);
		// Starts as every scheduled id. ReadICS receives this map, and on a successful download
		// each id still in it is removed from the schedule.
		Map<String, String> missing = new HashMap<String, String>();
		for (String id : scheduled) missing.put(id, id);

		boolean read = ical.ReadICS(body, up, (AgendaTable) ApplicationData.GetTable(activity, "agenda"), missing);
		// A failed read removes nothing. An upload never removes, because the local schedule was
		// just sent.
		if (read && !upload) {
			for (String id : missing.keySet()) {
				up.Remove("agenda", "schedule", id, "0");
			}
		}
		handler.IcsManagerUpdated(read);
	}

	@Override
	public void HttpPostFileReceivedError(int httpCode) {
		handler.IcsManagerUpdated(false);
	}

	@Override
	public void HttpPostFileSent() {
	}

	@Override
	public void HttpPostFileSentError(int httpCode) {
		Log.e("IcsManager", "Schedule exchange failed: " + httpCode);
		handler.IcsManagerUpdated(false);
	}

	@Override
	public void HttpPostFileDisplayLogin(String loginIdentifier) {
		// A login request marks the user logged out before reporting failure.
		SetLoggedIn(activity, false);
		handler.IcsManagerUpdated(false);
	}

	@Override
	public void HttpPostFileUsernameCancel() {
		handler.IcsManagerUpdated(false);
	}
}
