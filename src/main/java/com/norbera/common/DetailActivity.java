/*
 * Shows a detail screen as a list with fixed cell positions: category 0, ad 1, title 2, detail 3,
 * organisation 4 and description 5, then one cell per section from 6 on. The URN to show is read
 * from the launching intent's url extra before the views are built. The list view calls back for
 * the item count, the adapter and clicks. Clicking the ad cell opens that ad's URL in a web view
 * activity, and ad or image updates refill the ad view with a randomly chosen ad image.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Random;

public class DetailActivity extends NorbeRaActivity implements
                                                      DefinesListViewHandler,
                                                      NorbeRaLaunchFactoryHandler,
                                                      DefinesHandoutViewHandler,
                                                      AdDataHandler,
                                                      DefinesSpeakerViewHandler,
                                                      DefinesImageViewHandler
{
	/**
	 * URN of the item to show, taken from the intent in BeforeActivityCreated. It stays empty if
	 * reading it fails.
	 */
	String					urn = "";
	AdData					adData = null;
	String 					uid = "";
	/**
	 * Index of the ad chosen by FillAdView. The ad click reuses it, so the launched URL belongs to
	 * the image on screen.
	 */
	int						adIndex = 0;
	/**
	 * Number of section cells after the description, which GetNumDetailCells adds to 6.
	 */
	int 					numSections = 0;
	
	protected DefinesListView	definesListView = null;
	private BaseAdapter listViewAdapter	= null;
	
	DefinesAdView				adView = null;
	DefinesCategoryBannerView	bannerView = null;
	DefinesTitleView			titleView = null;
	DefinesCorner4View			detailView = null;
	DefinesHandoutView			handoutView = null;
	DefinesDescriptionView		descriptionView = null;
	ArrayList<Integer> 			mediaIndexList = null;
	
	public int GetCategoryPos() {return 0;}
	public int GetAdPos() {return 1;}
	public int GetTitlePos() {return 2;}
	public int GetDetailPos() {return 3;}
	public int GetOrgPos() {return 4;}
	public int GetDescPos() {return 5;}
	/**
	 * Sections start at 6, right after the description.
	 */
	public int GetSectionPos(int s) {return 6+s;}
	
	/**
	 * For example with 3 sections there are 9 cells, positions 0 to 8.
	 */
	public int GetNumDetailCells() {return GetSectionPos(0)+numSections;}
	public boolean CategoryPos(int pos) {return (pos == GetCategoryPos());}
	public boolean AdPos(int pos) {return (pos == GetAdPos());}
	public boolean TitlePos(int pos) {return (pos == GetTitlePos());}
	public boolean DetailPos(int pos) {return (pos == GetDetailPos());}
	public boolean OrgPos(int pos) {return pos == GetOrgPos();}
	public boolean DescPos(int pos) {return pos >= GetDescPos();}
	public boolean SectionPos(int pos) {return pos >= GetSectionPos(0);}
	
	@Override
	protected boolean ExpensiveOperationExists(Bundle savedInstanceState)
	{
		return false;
	}

	protected boolean RunExpensiveOperation() {return false;}
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		// getExtras returns null when no extras were passed. The resulting exception is only
		// logged, and urn keeps its empty default.
		try
			{urn = getIntent().getExtras().getString("url");}
		catch (Exception e)
			{Log.e("SessinoViewActivity", "BeforeActivityCreated: " + e.getLocalizedMessage());}
		
		return (true);
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		// The ad view exists only after this step, so FillAdView must not run any earlier.
		adView = new DefinesAdView(this);
		return (true);
	}		
	
	@Override
	public void CallDidYouKnow(Context context, int cellNum)
	{}

	@Override
	protected boolean HasHandler()
	{
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView)
	{
		// Assumes the built view is a DefinesListView. Any other type throws ClassCastException
		// here.
		definesListView = (DefinesListView) definesView;
		((DefinesListView) definesView).SetHandler(this);
		return definesView;
	}
	
    public void FillAdView(Context context, AdXml adXml)
    {
    	if (adXml != null)
    	{
    		// Ads are sub-items of element 0. With 4 ads, nextInt picks 0 to 3; with 1 ad the
    		// index is 0; with none, adIndex keeps its previous value and the image is not
    		// changed.
    		int		size = adXml.GetNumSubItems(0);
    		Random	r = new Random();
    		
    		if (size > 0)
    		{
    			if (size > 1)
    				adIndex = r.nextInt(size);
    			else
    				adIndex = 0;
    			NorbeRaElement	elem = adXml.GetElement(0, adIndex);
    			if (elem != null)
    			{
    				if (ApplicationData.EP_DEBUG)
    					Log.i("SessionViewActivity", "    Ad: " + elem.GetSubElement("Img").GetAttribute("s"));
		  			// The image source is the s attribute of the ad's Img child.
		  			adView.SetImage(elem.GetSubElement("Img").GetAttribute("s"));
		  		}
    		}
    	}
    }

	@Override
	public void DefinesListViewOnItemClick(View v, int pos)
	{
	  	Context context = this.getBaseContext();
	  			
	  	if (AdPos(pos))
	  	{
	  		// AdData is created on the first ad click with this activity as its handler, so
	  		// AdDataUpdate can refill the ad view later.
	  		if (adData == null)
	  			adData = new AdData(context, this);
	  		AdXml	adXml = AdData.GetAdXml(context, adData);
	  		if (adXml != null)
	  		{
		  		// Uses the adIndex from the last FillAdView, so the URL matches the displayed ad.
		  		String url = adXml.GetElement(0, adIndex).GetSubElement("URL").GetAttribute("s");
		  		NorbeRaLaunchFactory.LaunchWebViewActivity(this, context, url, this);
	  		}
	  	}
	  	else if (TitlePos(pos) ||
	  			 DetailPos(pos) ||
	  			 OrgPos(pos) ||
	  			 DescPos(pos))
	  	{
	  	}
	  	else if (SectionPos(pos))
	  	{
	  	}
	}
	
	@Override
	public BaseAdapter GetListViewAdapter()
	{
		// Created once and reused, so notifyDataSetChanged always reaches the adapter that the
		// list holds.
		if (listViewAdapter == null)
			listViewAdapter = new CustomViewAdapter(this);
		
		return (listViewAdapter);
	}

	@Override
	public int NumDefinesListViewItems()
	{
		return GetNumDetailCells();
	}

	@Override
	public void OnDefinesSpeakerImageClick()
	{}
	
	@Override
	public int OnHandoutButtonClick(String name, int index, int buttonNum)
	{
		int rval = 0;
		
		if (name.equals("mic"))
		{}
		else
		{
			if (ApplicationData.EP_DEBUG)
				Log.i("SessionViewActivity", "No handout button found");
		}
			
		return rval;
	}

	@Override
	public void AdDataUpdate(Context context)
	{
		AdXml	adXml = AdData.GetAdXml(context, adData);
		FillAdView(context, adXml);
	}

	@Override
	public void AdDataUpdateFailed()
	{}

	@Override
	public void OnDefinesSpeakerViewUpdate(String url)
	{
		BaseAdapter adapter = this.GetListViewAdapter();
		// Redraws the list cells when a speaker image finishes loading.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void OnDefinesSpeakerViewUpdateFailed(String url)
	{}

	@Override
	public void OnDefinesImageViewUpdate(String url)
	{
		Context context = this.getBaseContext();
		if (ApplicationData.EP_DEBUG)
			Log.i("SessionViewActivity", "OnDefinesImageViewUpdate(" + url + ")");
		// Each image update runs FillAdView again, which picks a new random ad whenever there is
		// more than one.
		AdXml adXml = AdData.GetAdXml(context, adData);
		FillAdView(context, adXml);
	}

	@Override
	public void OnDefinesImageViewUpdateFailed(String url)
	{}

	@Override
	public View DefinesListViewItemView(View v, int pos)
	{
		return null;
	}
}
