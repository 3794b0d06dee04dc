/*
 * Search feed section for speakers: a banner row followed by one row per match. SetSearchTerm
 * searches last name, first name and description with the same term and records how many speakers
 * matched. Item 0 is the banner, and item n maps to list entry n-1. Image arrivals and speaker
 * view updates ask the handler to redraw the feed only when InUse() is false.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class SpeakerSearchFeed
	extends NowFeedClass
	implements
	NowFeedInterface,
	NorbeRaLaunchFactoryHandler,
	ImageReceivedCallback,
	DefinesSpeakerViewHandler
{
	private String searchTerm = "";
	/**
	 * Never changed here, so GetTimerInterval always reports 0.
	 */
	private int timeInterval = 0;
	private int numSpeakers = 0;
	/**
	 * Holds 30 empty entries from construction; GetTableSearch receives this list for each search.
	 */
	protected ArrayList<TableData> speakerDataList = new ArrayList<TableData>();

	protected SpeakerTable speakerTable;

	SpeakerSearchFeed(Activity actIn, NowFeedHandler inHandler)
	{
		super(actIn, inHandler);

		speakerTable = (SpeakerTable)ApplicationData.GetTable(actIn, "speakers");

		for (int idx = 0; idx < 30; idx++)
		{
			speakerDataList.add(new SpeakerData());
		}
	}

	//NowFeedInterface
	public void SetSearchTerm(String searchTermIn)
	{
		searchTerm = searchTermIn;
		GetMatchingSpeakers(activity);
	}

	//Local methods
	protected int GetMatchingSpeakers(Context context)
	{
		if (ApplicationData.EP_DEBUG)
			Log.i("SpeakerSearchFeed", "Searching");

		// Parallel arrays: each field is matched with the same term, and results are sorted by
		// last name, then first name.
		String[] fields = { "lastname", "firstname", "description" };
		String[] terms  = { searchTerm, searchTerm, searchTerm };
		String[] sort = { "lastname", "firstname" };
		numSpeakers = speakerTable.GetTableSearch(fields, terms, sort, speakerDataList);

		return numSpeakers;
	}

	public int GetFirstTimerInterval() { return 0; }
	public int GetTimerInterval() { return timeInterval;	}
	public boolean RespondsToQueryType(NowFeedInterface.NowFeedQueryType queryType)
	{
		return (queryType == NowFeedInterface.NowFeedQueryType.NowFeedQuerySearch);
	}

	public View GetBannerView(Context context)
	{
		ApplicationData.Get(context);
		String title = ApplicationData.GetLayoutTitle(context, "Speakers");

		// An empty or default layout title is replaced by the localized string.
		if (title.length() == 0 || title.equals("Speakers")) {
			title = EPLocal.GetString(115);
		}

		//Create the icon banner view
		View baseView = NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_speaker", title);

		return baseView;
	}
	public void setHandler(NowFeedHandler handlerIn)
	{
		nowFeedHandler = handlerIn;
	}
	/**
	 * Counts the banner row too: 4 matches give 5 items, and 0 matches give 0, so the banner is
	 * also hidden.
	 */
	public int GetNumItems() { return numSpeakers > 0 ? (numSpeakers + 1) : 0;	}
	public void Selected(Activity act, Context context, int item, String uid)
	{
		// Item 0 is the banner, so clicking it does nothing.
		if(item != 0)
		{
			SpeakerData speakerData = (SpeakerData)speakerDataList.get(item-1);
			NorbeRaLaunchFactory.LaunchSpeakerViewActivity(act, context, speakerData.GetId(), this);
		}
	}

	public View GetView(NowActivity nowActivity, Context context, int item, String uid)
	{
		View view = null;

		if (item == 0)
		{
			view = GetBannerView(context);
		}
		else
		{
			// Records the caller's activity before building the speaker cell.
			activity = nowActivity;
			SpeakerData speakerData = (SpeakerData)speakerDataList.get(item-1);

			view = NorbeRaViewFactory.CreateSpeakerCellView(activity, context, speakerData, this);
		}

		return view;
	}

	protected void TimerUpdate()
	{
	}

	//ImageReceivedCallback
	@Override
	public void onImageReceived(ImageDisplayer displayer)
	{
		if (!InUse()) {

			if (ApplicationData.EP_DEBUG){
				Log.i("SpeakerSearchFeed", "onImageReceived");
			}

			nowFeedHandler.NowFeedUpdate(this);
		}
	}

	//DefinesSpeakerViewHandler delegate methods
	public void OnDefinesSpeakerViewUpdate(String viewName)
	{
		if(InUse() == false)
			nowFeedHandler.NowFeedUpdate(this);

	}
	public void OnDefinesSpeakerViewUpdateFailed(String viewName) { }
	public void OnDefinesSpeakerImageClick() { }

}
