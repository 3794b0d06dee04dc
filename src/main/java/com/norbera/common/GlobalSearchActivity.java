/*
 * Runs one search term across every registered search feed on a background thread while a
 * horizontal progress dialog counts finished feeds. BeforeActivityCreated registers the feeds and
 * sizes the dialog to the feed count, and a search bar click starts a worker thread only when
 * bSearching is not already set. The worker calls Search, which posts mUpdateResults to the UI
 * thread after each feed, then posts mFinalResults, which clears bSearching, dismisses the dialog,
 * refreshes the list and alerts when nothing was found. numResults and currentFeedSearching are
 * written by the worker and read on the UI thread.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

public class GlobalSearchActivity extends NowActivity implements DefinesListViewHandler, DefinesSearchBarViewHandler, NowFeedHandler
{
	DefinesSearchBarView searchBar = null;
	private ProgressDialog progressBar = null;
	
	private String searchTerm = "";
	private boolean bSearching = false;
	private int currentFeedSearching = 0;
	
	private int numResults = 0;
	
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) 
	{
		// The feed count drives both registration and the progress maximum, so each searched feed
		// advances the bar by exactly one step.
		int numFeeds = ApplicationData.Get(this).GetNumSearchFeeds(this);;
        for(int i=0; i< numFeeds; i++)
        {       
        	Register(ApplicationData.GetSearchFeed(i));
        }
        
        // The dialog is built once here and reused by every search; onPause dismisses it, so it
        // has to exist before the first pause.
        progressBar = new ProgressDialog(ApplicationData.GetCurrentContext());
        progressBar.setCancelable(true);
        progressBar.setMessage(EPLocal.GetString(103) + " ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(numFeeds);
		
		return(true);
	}
	
	
	// A search term handed on by the search overlay runs at once
	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		super.BuildActivityAfterViewsCreated();
		String search = getIntent().getStringExtra("search");
		if (search != null && search.length() > 0) {
			OnSearchBarButtonClick("", search);
		}
		return true;
	}

	protected DefinesView SetHandler(DefinesView definesView)
	{
		Context context = getBaseContext();
		// The list view is kept in the inherited field and then added after the search bar in one
		// linear container, which replaces the view handed in.
		definesListView = (DefinesListView)definesView;
		((DefinesListView)definesView).SetHandler(this);
		
		// searchBar is assigned here because onPause calls it without a null check.
		searchBar = new DefinesSearchBarView(context, this, true);
		searchBar.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);

		DefinesLinearView dlv = new DefinesLinearView(context, false);
		dlv.AddDefinesView(searchBar, context);
		dlv.AddDefinesView(definesListView, context);
		return(dlv);
	}
	
	
      
    /**
     * Runs on the worker thread: marks every feed in use, gives each feed the term and sums the
     * item counts. For three feeds holding 2, 0 and 5 items, numResults becomes 7 and the progress
     * moves to 1, 2 and 3. An empty term returns 0 without giving any feed a term.
     */
    public int Search(String searchTerm)
    {
    	if(ApplicationData.EP_DEBUG == true) Log.i("SearchActivity", "Search(" + searchTerm + ")" );
    	
    	int numFeeds = feedList.size();
        for(int i=0; i< numFeeds; i++)
        {
        	feedList.get(i).SetInUse(true);
        }
        
    	numResults = 0;
    	currentFeedSearching = 0;
    	if(! searchTerm.equals(""))
    	{
    		// Posting once before the loop puts the bar at 0 before any feed finishes.
    		runOnUiThread(mUpdateResults);
            for(int i=0; i< numFeeds; i++)
            {
            	{
                    feedList.get(i).SetSearchTerm(searchTerm);
                    numResults += feedList.get(i).GetNumItems();

                    Log.i("SearchActivity", "Found feed " + i + " = " + numResults);
            		// currentFeedSearching counts finished feeds, so after the last feed it equals
            		// the dialog maximum set to the feed count.
            		currentFeedSearching = i + 1;
            		runOnUiThread(mUpdateResults);
            	}            	
            }
            
            // Feeds are released only after every feed has received the term.
            for(int i=0; i< numFeeds; i++)
            {
            	feedList.get(i).SetInUse(false);
            }
    	}
    	
		return(numResults);
    }

	
  	/**
  	 * Posted by the worker once Search returns; clearing bSearching here is what lets the next
  	 * click start another search.
  	 */
  	final Runnable mFinalResults = new Runnable() 
  	{
  		public void run() 
  		{
  			if(ApplicationData.EP_DEBUG == true) Log.i("SearchActivity", "mFinalResults(" + Thread.currentThread().getId() +")" );
  			
  			bSearching = false;
  	        progressBar.setProgress(0);
  	        progressBar.dismiss();
  	        
  			GetListViewAdapter().notifyDataSetChanged();
  			
	        // With no results an alert is shown whose single button only closes it.
	        if(numResults == 0)
	        {
	    		AlertDialog alertDialog = new AlertDialog.Builder(GlobalSearchActivity.this).create();
	    		alertDialog.setTitle(EPLocal.GetString(77));
	    		alertDialog.setMessage(EPLocal.GetString(78));
	    		alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() 
	    		{public void onClick(DialogInterface dialog, int which) {}});
	    		alertDialog.show();
	        }
  		}
	};
	
  	
  	/**
  	 * Reads currentFeedSearching when it runs, not when posted, and the worker does not wait, so a
  	 * late run can show a higher count than the one that posted it.
  	 */
  	final Runnable mUpdateResults = new Runnable() 
  	{
  		public void run() 
  		{
  			if(ApplicationData.EP_DEBUG == true) Log.i("SearchActivity", "mUpdateResults(" + Thread.currentThread().getId() +")" );
	        progressBar.setProgress(currentFeedSearching);
  		}
	};
	
    public int OnSearchBarButtonKeyInput(String searchTerm)	{return(0);}

	@Override
	public int OnSearchBarButtonClick(String buttonText, String searchTerm)	
	{
		// The term is stored even while a search is running, but the click then starts nothing.
		this.searchTerm = searchTerm;
		if(! bSearching)
		{
			bSearching = true;
	        progressBar.setProgress(0);
	        progressBar.show();

			// The worker searches the term passed to this call, then hands the final UI work back
			// to the main thread.
			Thread t = new Thread() 
			{
				public void run() 
				{
	    			if(ApplicationData.EP_DEBUG == true) Log.i("SearchActivity", "run(" + Thread.currentThread().getId() +")" );
					Search(searchTerm);
					runOnUiThread(mFinalResults);
				}
			};
			t.start();
		}
		return(0);
	}

	
	@Override
	public void OnSearchBarSelect(String searchTerm)	{}

	
	@Override
	public void NowFeedUpdate(NowFeedInterface nfi)							
	{
		if(ApplicationData.EP_DEBUG == true) Log.i("SearchActivity", "NowFeedUpdate(" + Thread.currentThread().getId() +")" );
		super.NowFeedUpdate(nfi);
	}


	public void onResume() 
	{
		super.onResume();
		// A null check guards resume before the views have been built.
		if(this.searchBar != null)
		{
			this.searchBar.onResume(this);
		}
    }
	

	public void onPause() 
	{
		// A worker still running keeps going and posts mFinalResults later.
		progressBar.dismiss();
		searchBar.onPause(getBaseContext());		
		super.onPause();
    }

	
}
