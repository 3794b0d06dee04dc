/*
 * Polls a remote alert XML feed on a timer, keeps the positions of alerts that are active right
 * now, and serves them as rows to a NowFeedHandler. The constructor builds ALERT_URL from the
 * application domain plus the "ALERT_URL" define. Each timer tick asks alertData to request that
 * URL, and alertData calls back AlertDataUpdate. That callback rebuilds itemList, queues uncached
 * "ad" images for download and notifies the handler. DownloadLibraryUpdate notifies the handler
 * again when one of those images arrives, while GetView and Selected map a row position to an XML
 * index through itemList.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class AlertFeed extends NowFeedClass implements NowFeedInterface, NorbeRaLaunchFactoryHandler, AlertDataHandler, DefinesImageViewHandler, DownloadLibraryHandler {

	/**
	 * Static, so every AlertFeed instance shares one URL, and each constructor overwrites it.
	 */
	private static String ALERT_URL = "";

	private AlertData alertData;
	private Activity activity;
	private boolean bFirstAccess = false;
	/**
	 * Index is the feed row, value is the entry's index in the alert XML; only entries inside
	 * their start/stop window when AlertDataUpdate last ran are listed.
	 */
	private List<Integer> itemList;
	// list to keep track of already accessed id's
	private ArrayList<String> idList = new ArrayList<String>();
	// boolean to restart accessd idList
	private boolean bRestartIdList;

	/**
	 * When ReadAlertData reports that local data was read, the first network request waits 30 s;
	 * otherwise TimerUpdate runs at once, so a fresh install fetches immediately.
	 */
	AlertFeed(Activity activity, String alertData, NowFeedHandler nowFeedHandler) {
		super(activity, nowFeedHandler);
		this.activity = activity;
		this.alertData = new AlertData(activity, this);
		itemList = new ArrayList<Integer>();
		ALERT_URL = ApplicationData.Get(activity).GetDomain(activity);
		ALERT_URL += ApplicationData.GetDefine(activity, "ALERT_URL");
		if (this.alertData.ReadAlertData()) {
			TimerStart(30*1000);
		}
		else {
			TimerUpdate();
		}
	}

	public int GetFirstTimerInterval() {
		return 500; // .5 sec
	}

	public int GetTimerInterval() {
		return 15*1000; // 15 second updates
	}
	
	/**
	 * Restarts 15 s polling and flags idList for clearing, so each alert's view is counted again
	 * once after every resume. It registers for image download callbacks, which Pause removes, so
	 * the two calls must stay paired.
	 */
	@Override
	public void Resume() {
		super.Resume();
		TimerStart(GetTimerInterval());
		bRestartIdList = true;
		DownloadLibrary downloadLibrary = ApplicationData.Get(activity).GetImageLibrary(activity);
        downloadLibrary.Register(this);
	}
	
	@Override
	public void Pause() {
		super.Pause();
		DownloadLibrary downloadLibrary = ApplicationData.Get(activity).GetImageLibrary(activity);
        downloadLibrary.UnRegister(this);
	}

	@Override
	protected void TimerUpdate() {
		if (bFirstAccess == true){
			alertData.ReadAlertData();
			bFirstAccess = true;
		}
		if (ApplicationData.EP_DEBUG) {
			Log.i("AlertFeed", "Request alert from: " + ALERT_URL);
		}
		this.alertData.Request(ALERT_URL);
		TimerStart(15*1000);
	}

	@Override
	public void AlertDataUpdateFailed() {
		Log.d("AlertFeed", "AlertDataUpdateFailed");
	}

	@Override
	public void AlertDataUpdate(Context context) {
		MediaXml alertXml = this.alertData.GetAlertXml();
		String curDate = EPUtility.GetCurrentDate2(context);
		int curMin = EPUtility.GetCurrentMinutes(context);
		if (ApplicationData.EP_DEBUG) {
			Log.i("AlertFeed", "Current date: " + curDate + " min: " + curMin);
		}
		itemList.clear();
		int num = alertXml.GetNumSubItems(0);
		for (int idx = 0; idx < num; idx++) {
			String start = alertXml.GetStart(idx);
			String stop = alertXml.GetStop(idx);
			String typeStr = alertXml.GetType(idx);
			if (typeStr.equals("ad")) {
				String img = alertXml.GetImg(idx);
				DownloadLibrary imgLib = ApplicationData.Get(context).GetImageLibrary(context);
				if (EPUtility.IsHTTP(img)) {
					DownloadLibraryItem item = imgLib.GetItem(img);
					if (item == null) {
						if (ApplicationData.EP_DEBUG) {
							Log.i("AlertFeed", "Retrieving Image For Cache: " + img);
						}
						// retrieve image for caching
						if (imgLib.AddItem(img)) {
							imgLib.GetItem(img).Download();
						}
						else {
							Log.e("AlertFeed", "Failed to add item: " + img);
						}
					}
				}
			}
			if (start.equals("") || stop.equals("")) {
				Log.d("AlertFeed", "Alert " + idx + " missing start/stop time");
			}
			else {
				int startMin = EPUtility.GetTimeInMinutesFromDateTime(start);
				int stopMin = EPUtility.GetTimeInMinutesFromDateTime(stop);
				String startDate = EPUtility.GetDateFromDateTime(start);
				String stopDate = EPUtility.GetDateFromDateTime(stop);
				int compareToStartDate = EPUtility.CompareDate2(curDate, startDate);
				int compareToStopDate = EPUtility.CompareDate2(curDate, stopDate);
				// The current date must lie from the start date to the stop date inclusive. On the
				// start date the current minute must be at or after startMin, and on the stop date
				// at or before stopMin. Example: on the start date with startMin 540 and curMin
				// 510 the entry is skipped; at curMin 540 it is listed.
				if ((compareToStartDate >= 0) && (compareToStopDate <= 0)) {
					if ((compareToStartDate != 0) || (curMin >= startMin)){
						if ((compareToStopDate != 0) || (curMin <= stopMin)){
							Integer val = idx;
							itemList.add(val);
						}
					}
				}
			}
		}
		// One notification after the whole rebuild lets the handler re-read GetNumItems and the
		// views together.
		if (this.nowFeedHandler != null) {
			this.nowFeedHandler.NowFeedUpdate(this);
		}
	}

	@Override
	public boolean RespondsToQueryType(NowFeedQueryType queryType) {
		if (queryType == NowFeedQueryType.NowFeedQueryDateTime) {
			return true;
		}
		else {
			return false;
		}
	}

	public View GetView(Context context) {
		return null;
	}
	
	@Override
	public void setHandler(NowFeedHandler handler) {
		this.nowFeedHandler = handler;
	}

	@Override
	public void SetSearchTerm(String searchTerm) {
	}
	
	@Override
	public int GetNumItems() {
		return this.itemList.size();
	}

	@Override
	public void Selected(Activity activity, Context context, int pos, String header) {
		if (pos < itemList.size()){
			int index = itemList.get(pos);
			Element elem = alertData.GetAlertXml().GetElem(index);
			if (elem != null) {
				String id = elem.getAttribute("id");
				if (id != null) {
					UserProfileHelper.IncrementClicked(ApplicationData.GetUserProfile(), "privt", "alert", id);
				}
			}
			NorbeRaLaunchFactory.LaunchMediaItem(activity, alertData.GetAlertXml(), index, this);
		}
	}

	@Override
	public View GetView(NowActivity nowActivity, Context context, int pos, String header) {
		int curIndex = itemList.get(pos);
		Element elem = alertData.GetAlertXml().GetElem(curIndex);
		if (elem != null) {
			String id = elem.getAttribute("id");
			if (id != null) {
				if (this.bRestartIdList){
					this.idList.clear();
					this.bRestartIdList = false;
				}
				boolean bFound = false;
				for (int idx = 0; idx < this.idList.size(); idx++){
					if (this.idList.get(idx).equals(id)) {
						bFound = true;
					}
				}
				String start = elem.getAttribute("start");
				String stop = elem.getAttribute("stop");
				// Uses this.activity for the current date and time; the check runs before the
				// assignment below replaces it with nowActivity.
				boolean bCurrent = this.CurrentlyWithinDateRange(start, stop);
				if ((bFound == false) && (bCurrent == true)){
					this.idList.add(id);
					UserProfileHelper.IncrementViewed(ApplicationData.GetUserProfile(), "privt", "alert", id);
				}
			}
		}
		this.activity = nowActivity;
		return NorbeRaViewFactory.CreateMediaCell(this.activity, alertData.GetAlertXml(), curIndex, true, this);
	}

	@Override
	public void OnDefinesImageViewUpdate(String url) {
		if (this.nowFeedHandler != null) {
			this.nowFeedHandler.NowFeedUpdate(this);
		}
	}

	@Override
	public void OnDefinesImageViewUpdateFailed(String url) {
	}

	@Override
	public void DownloadLibraryUpdate(String url) {
		if (this.nowFeedHandler != null) {
			MediaXml alertXml = this.alertData.GetAlertXml();
			if (alertXml != null) {
				int num = alertXml.GetNumSubItems(0);
				for (int idx = 0; idx < num; idx++) {
					String typeStr = alertXml.GetType(idx);
					if (typeStr.equals("ad")) {
						String img = alertXml.GetImg(idx);
						if (url.equals(img)) {
							this.nowFeedHandler.NowFeedUpdate(this);
						}
					}
				}
			}
		}
	}

	@Override
	public void DownloadLibraryUpdatePercent(String url, int perc) {
	}
	
	@Override
	public void DownloadLibraryAuthenticationError(String url) {
	}

	@Override
	public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace) {
	}
	
	/**
	 * Applies the same date-and-minute window rule as AlertDataUpdate, but reads the current date
	 * and minute at call time through this.activity. Example: start and stop on today's date with
	 * stopMin 600 and curMin 601 gives false.
	 */
	public boolean CurrentlyWithinDateRange(String start, String stop) {
		boolean retVal = false;
		String startDate = EPUtility.GetDateFromDateTime(start);
		String stopDate = EPUtility.GetDateFromDateTime(stop);
		String curDate = EPUtility.GetCurrentDate2(this.activity);
		int compareToStartDate = EPUtility.CompareDate2(curDate, startDate);
		int compareToStopDate = EPUtility.CompareDate2(curDate, stopDate);
		if ((compareToStartDate >= 0) && (compareToStopDate <= 0)) {
			int startMin = EPUtility.GetTimeInMinutesFromDateTime(start);
			int stopMin = EPUtility.GetTimeInMinutesFromDateTime(stop);
			int curMin = EPUtility.GetCurrentMinutes(this.activity);
			if ((compareToStartDate != 0) || (curMin >= startMin)){
				if ((compareToStopDate != 0) || (curMin <= stopMin)){
					retVal = true;
				}
			}
		}
		return retVal;
	}
	
}
