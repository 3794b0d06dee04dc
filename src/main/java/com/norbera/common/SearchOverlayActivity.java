/*
 * Quick-search overlay over one table named by an intent extra: each keystroke or OK press fills
 * the static idList with ids matching the table's quick-search fields and refreshes the list,
 * which draws one title row per id. Tapping a row opens its detail view, or the own profile when
 * the table is "user" and the id is myId, then closes the overlay. The action bar button hands the
 * last typed term to the global search and closes. idList is static, so every instance shares it,
 * and it is cleared on each resume.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class SearchOverlayActivity extends NorbeRaActivity implements DefinesListViewHandler, DefinesSearchBarViewHandler, NorbeRaLaunchFactoryHandler, DefinesActionBarViewHandler
{
	
	private static ArrayList<String> idList = new ArrayList<String>();
  	private String table = "";
  	private String hint = "Find by Title";
  	private boolean bPost = false;
  	private String search_term = "";

  	private String myId = "";

	private DefinesSearchBarView searchBar = null;
	protected DefinesActionBarView actionBar = null;
	boolean actionBarHidden = true;
	
	protected DefinesListView definesListView = null;
	private BaseAdapter listViewAdapter = null;
	
	private NorbeRaTable epTable = null;
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		// Without extras the exception is caught and logged, and the defaults are kept: an empty
		// table name and the default hint.
		try
		{
			Bundle extras = getIntent().getExtras(); 
	        if(extras.getString("table") != null)
	    	{
	        	table = extras.getString("table");
	    	}
	        if(extras.getString("hint") != null)
	    	{
	        	hint = extras.getString("hint");
	    	}
	        // getBoolean gives false when the extra is absent.
	        bPost = extras.getBoolean("bPost");
		}
		catch(Exception e)
		{
			Log.e("SessinoViewActivity", "BeforeActivityCreated: " + e.getLocalizedMessage());
		}
		
		epTable = ApplicationData.GetTable(this, table);

		// myId is set only for the user table, where a click uses it to route the own entry to the
		// profile screen.
		if(table.equals("user"))
		{
			myId = ApplicationData.GetUserProfile().GetMyId();
		}

        return(true);
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		return(true);
	}
	
	@Override
	public void CallDidYouKnow(Context context, int index) {}
	
	protected boolean HasHandler()											{return(true);};
  
	protected DefinesView SetHandler(DefinesView definesView)
	{
		Context context = getBaseContext();
    	 
    	definesListView = new DefinesListView(context);
    	definesListView.SetBackgroundColor(Color.WHITE);
    	definesListView.SetSeparator(true);
    	definesListView.SetVisible(false);
    	definesListView.SetHandler(this);

        // Opens the soft keyboard together with the window so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
 
        searchBar = new DefinesSearchBarView(context, this, false);
        searchBar.SetHint(hint);
        searchBar.SetClearButton(true);
        
        actionBar = new DefinesActionBarView(context, this);
        // Stays hidden until a typed term is longer than one character.
        actionBar.SetHidden(true);
        
        DefinesLinearView dlv = new DefinesLinearView(context, false);
        dlv.SetBackgroundColor(Color.TRANSPARENT);
        dlv.AddDefinesView(searchBar, context);
        dlv.AddDefinesView(actionBar, context);
        dlv.AddDefinesView(new DefinesSeparatorView(context), context);
        dlv.AddDefinesView(definesListView, context);
        
    	return(dlv);
	}
	
	/**
	 * Builds a new title row on every call and ignores the recycled view: it looks up the row's
	 * id, loads that record's main data and shows its title on one line at size 18.
	 */
	public View DefinesListViewItemView(View v, int index)
	{
		Context context = getBaseContext();
		
		TableData td = epTable.CreateDataObject();
		
		String idStr = idList.get(index);
		epTable.GetTableDataMainOnly(idStr, td);
		
		DefinesTextView dtvTitle = new DefinesTextView(context);
		dtvTitle.SetGravity(Gravity.LEFT);
		dtvTitle.SetBackgroundColor(Color.TRANSPARENT);
		dtvTitle.SetBold(false);
		dtvTitle.SetSingleLine(true);
		dtvTitle.SetTextSize(18);
		dtvTitle.SetText(epTable.GetTitleFromData(td));
		
		View tv = dtvTitle.BuildView(context);
	  	return(tv);
	}

	public void DefinesListViewOnItemClick(View v, int pos) 
    {
		String idStr = idList.get(pos);
		if(table.equals("user") && idList.get(pos).equals(myId))
		{
			NorbeRaLaunchFactory.LaunchUserProfileActivity(this, getBaseContext(), myId, table, this);
		}
		else
		{
			NorbeRaLaunchFactory.LaunchDetailViewActivity(this, getBaseContext(), 
												idStr, idList, table, bPost, this);
		}
		// Closing after either launch keeps the overlay off the back stack.
		finish();
    }

	public BaseAdapter GetListViewAdapter()
	{
		if(listViewAdapter == null)
		{
			listViewAdapter = new CustomViewAdapter(this);
		}
		return(listViewAdapter);
	} 
	
	public int NumDefinesListViewItems()
	{
		return(idList.size());
	}

	/**
	 * "ok" searches again and shows the list only for a non-empty term, also setting
	 * actionBarHidden for an empty one, then returns the number of matches. "cancel" closes the
	 * overlay, and any other text returns 0.
	 */
	public int OnSearchBarButtonClick(String buttonText, String str)
	{
		int retVal = 0;
		if(buttonText.equals("ok"))
		{
			epTable.GetItemIdsFromSearch(str, epTable.GetTableQuickSearchFields(), idList);

			GetListViewAdapter().notifyDataSetChanged();
			if(str.length() > 0)
			{
				definesListView.SetVisible(true);
			}
			else
			{
				definesListView.SetVisible(false);
				this.actionBarHidden = true;
			}
			this.searchBar.HideKeyboard(this);
			retVal = idList.size();
		}
		else if(buttonText.equals("cancel"))
		{
			finish();
		}
		return(retVal);
	}
	
	/**
	 * The list shows only when the term is longer than one character, although idList is filled
	 * for any length. For example "a" leaves the list hidden, while "ab" shows it and reveals the
	 * action bar.
	 */
	public int OnSearchBarButtonKeyInput(String str)
	{
		epTable.GetItemIdsFromSearch(str, epTable.GetTableQuickSearchFields(), idList);

		GetListViewAdapter().notifyDataSetChanged();
		if(str.length() > 1)
		{
			definesListView.SetVisible(true);
			actionBar.SetHidden(false);
		}
		else
		{
			definesListView.SetVisible(false);
		}
		// Saved for Full Search; only key input sets it, pressing OK does not.
		this.search_term = str;
		return(idList.size());
	}
	
	public void OnSearchBarSelect(String str) {}

	@Override
	public void onResume()
	{
		super.onResume();
		// Clearing here means the overlay comes back to the foreground with an empty list.
		idList.clear();
		GetListViewAdapter().notifyDataSetChanged();
	}
	
	public boolean ActionBarHidden()				{return(actionBarHidden);};
	public int ActionBarHeight()					{return(45);};
	public String ActionBarIcon()					{return("button_action_search_xml");};
	public String ActionBarText()					{return("Full Search");};
	public void ActionBarButtonPressed()
	{
		// Passes the table and the last key-input term, then closes the overlay.
		NorbeRaLaunchFactory.LaunchGlobalSearchActivity(this, table, search_term);
		finish();
	}


}
