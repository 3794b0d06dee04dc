/*
 * Test screen that lists every item of the shared image download library, one row per item. Each
 * row is a new DefinesStandardMediaView that shows the image at the item's URL, uses the last
 * segment of its file path as the title and the last segment of its URL as the subtitle. Clicks do
 * nothing, and image arrival callbacks are run on the UI thread.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

public class LibraryTestListViewActivity extends NorbeRaActivity implements DefinesListViewHandler,ImageReceivedCallback,NorbeRaLaunchFactoryHandler
{
	protected List<Integer> dayList;
	protected List<Integer> eventList;
	String uid = "";
	DownloadLibrary imageLib = null;

	// Defines views
	protected DefinesListView definesListView = null;
	private BaseAdapter listViewAdapter = null;		// List view adapter 
	
	DefinesAdView adView = null;
	DefinesStandardMediaView titleView = null;
	DefinesTimeLocCellView locationView = null;
	DefinesSpeakerView speakerView = null;
	DefinesHandoutView handoutView = null;
	DefinesDescriptionView descriptionView = null;

	SpeakersXml speakersXml = null;
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
        // LibraryTestListViewActivity:NorbeRaActivity
	    Context context = getBaseContext();
	    // The image library must be fetched here, before the views are built, because both the row
	    // count and the row contents read its item list.
	    imageLib = ApplicationData.Get(context).GetImageLibrary(context);
	    return(true);
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
        // LibraryTestListViewActivity:NorbeRaActivity
		return(true);
	}

	@Override
	public int NumDefinesListViewItems()
	{
        // LibraryTestListViewActivity:DefinesListViewHandler
		return imageLib.libraryItemList.size();
	}

	@Override
	public View DefinesListViewItemView(View view,int viewIndex)
	{
		// LibraryTestListViewActivity:DefinesListViewHandler
		Context context = this;
		// A file path ending in /cache/cover.png gives the title cover.png; the subtitle is taken
		// from the URL's last segment the same way.
		String img[]     = imageLib.libraryItemList.get(viewIndex).GetFilePath().split("/");
		String url = imageLib.libraryItemList.get(viewIndex).GetURL();
		String urlTemp[] = imageLib.libraryItemList.get(viewIndex).GetURL().split("/");
	    // The recycled view passed in is not reused; a new row view is built on every call.
	    DefinesStandardMediaView titleView = new DefinesStandardMediaView(context);
	    titleView.SetDefaultIconImage(context,"default_speaker_w");
	    titleView.SetIconImage(url);
	    titleView.SetTitle(img[img.length-1]);
	    titleView.SetSubTitle(urlTemp[urlTemp.length-1]);
	    return titleView.BuildView(context);
	}
	
	@Override
	public void DefinesListViewOnItemClick(View view,int viewIndex)
	{
		// LibraryTestListViewActivity:DefinesListViewHandler
	}
	
	@Override
	public BaseAdapter GetListViewAdapter()
	{
		// LibraryTestListViewActivity:DefinesListViewHandler
		if(listViewAdapter == null)
			listViewAdapter = new CustomViewAdapter(this);
		
		return listViewAdapter;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView)
	{
		// LibraryTestListViewActivity:NorbeRaActivity
		definesListView = (DefinesListView) definesView;
		((DefinesListView)definesView).SetHandler(this);
		return definesView;
	}

	@Override
	protected boolean HasHandler()
	{
		// LibraryTestActivity;;NorbeRaFactoryHandler:HasHandler
		return true;
	}
	
	public void CallDidYouKnow(Context context,int speakerId)
	{
		// LibraryTestActivity;;NorbeRaFactoryHandler:CallDidYouKnow
	}

	@Override
	public void onImageReceived(ImageDisplayer displayer)
	{
        // LibraryTestListViewActivity:ImageReceivedCallback
		this.runOnUiThread(displayer);
	}
}
