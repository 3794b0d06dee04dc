/*
 * Shows the agenda categories as a list. The first row opens the full schedule and each other row
 * opens one category. SetHandler stacks a header and the passed list view in a linear view, placed
 * inside a relative view that also holds the filter popover when filtering is enabled for
 * "agenda". Clicks launch the "AgendaCategory" activity with type and title extras. Filter
 * presses, resume and popover changes all refresh the header's filter icon and the list adapter.
 */
package com.norbera.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;

//
// AgendaCategoriesActivity
//

public class AgendaCategoriesActivity extends NorbeRaActivity implements DefinesListViewHandler, PopoverViewHandler
{
	private CategoriesXml catXml=null;
	DefinesListView definesListView = null;
	private DefinesEPPopoverView popover=null;
	private BaseAdapter listViewAdapter = null;

	
	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		return true;
	}
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		Context context=getBaseContext();
		// Categories are loaded before the views are built, because the row count and click
		// handling read catXml.
		catXml = ApplicationData.GetCategoriesXml(context);
		return true;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	////////////////////////////////////////////////////////////////
	//
	//	DefinesListViewHandler
	//
	////////////////////////////////////////////////////////////////

	@Override
	public int NumDefinesListViewItems()
	{

		if ( catXml == null)
		{
			// A null catXml yields -1 rather than a row count.
			return -1;
		}
		
		// One extra row for the schedule at a glance
		return catXml.GetNumSubItems(0)+1;
	}

	@Override
	public void DefinesListViewOnItemClick(View pView, int index)
	{
		Context context=getBaseContext();
		if (index==0) 
		{
			if (ApplicationData.EP_DEBUG) Log.i("AgendaCategoriesActivity","DefinesListViewOnItemClick: Schedule at a glance");
			Intent intent = CreateIntent(this, "AgendaCategory");
			intent.putExtra("type", "");
			intent.putExtra("title", ApplicationData.GetDefine(context, "EP_SCHEDULEGLANCE_TITLE"));
			startActivityForResult(intent, 0);
		} else {
			// Shifts past the extra first row, so clicked row 3 reads category element 2.
			// Attribute "s" serves as both the type and the title.
			index--;
			if (ApplicationData.EP_DEBUG) Log.i("AgendaCategoriesActivity","DefinesListViewOnItemClick: "+catXml.GetElement(index).GetAttribute("s"));
			Intent intent = CreateIntent(this, "AgendaCategory");
			{
				intent.putExtra("type", catXml.GetElement(index).GetAttribute("s"));
				intent.putExtra("title", catXml.GetElement(index).GetAttribute("s"));
			}

			startActivityForResult(intent, 0);
		}
		
	}

	///////////////////////////////////////////////////////////////////
	///
	//    handler
	///
	/////////////////////////////////////////////////////////////////////
	
	@Override
	protected boolean HasHandler()
	{
		return true;
	}
	@Override
	protected DefinesView SetHandler(DefinesView view)
	{
		Context context=getBaseContext();
		DefinesRelativeView defRelL=new DefinesRelativeView(context);

		DefinesLinearView defLinL=new DefinesLinearView(context, false);
		defLinL.SetWidthWrap(false);
		
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(EPLocal.GetString(91));
		defLinL.AddDefinesView(resultsHeaderView, context);
		
		// The passed view must be a DefinesListView, since it is cast here and given this activity
		// as its handler.
		definesListView = (DefinesListView) view;
		definesListView.SetHandler(this);
		defLinL.AddDefinesView(definesListView, context);
		
		
		defRelL.AddDefinesView(defLinL,context);

		// Look it up and see if it is enabled
		if (EPPopoverView.FILTERING_ENABLED(context, "agenda"))
		{				
				ArrayList <String>nameList=new ArrayList<String>();
				ArrayList <String>labelList=new ArrayList<String>();
				ArrayList <String>iconList=new ArrayList<String>();
				ArrayList<Boolean>stateList=new ArrayList<Boolean>();

				// Fill in the lists
				EPPopoverView.FillFilters(this, "agenda", nameList, labelList, iconList, stateList);
					
				// The popover starts at the header's height, so it opens below the header.
				popover=new DefinesEPPopoverView(this, nameList, labelList, iconList, stateList, 0, resultsHeaderView.GetHeight(), "agenda", this);
				defRelL.AddDefinesView(popover, context);
	
				SetFilterButton();
				
		}
				
		return defRelL;
		
	}

	@Override
	public void onClick(View view)
	{
		Context context=getBaseContext();
		// Views are told apart by tag, and only the home button tag reaches the superclass
		// handler.
		if (view.getTag().equals("results:filter"))
		{
			popover.GetPopover().Show();
			NorbeRaActivity.DidYouKnow(context, "FilterClick", "Use the filter to reduce the number of sessions to just those you are interested in.");
		} else if (view.getTag().equals("HomeButton"))
			super.onClick(view);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (EPPopoverView.FILTERING_ENABLED(getBaseContext(), "agenda"))
		{
			// popover exists only when filtering was enabled in SetHandler, and the same check
			// guards this use.
			popover.GetPopover().UpdateFilterState();
			SetFilterButton();
		}
		
		GetListViewAdapter().notifyDataSetChanged();
		
	}
	
	// Not used on this screen
	@Override
	public void CallDidYouKnow(Context context, int tipIndex)
	{
	}

	@Override
	public View DefinesListViewItemView(View convertView, int index)
	{
		// A null convertView means no recycled row is available, so a new one is created.
		// Otherwise the recycled row is refilled for this index.
		if (convertView == null)
			return NorbeRaViewFactory.CreateAgendaCategoryView(this, index, true);
		return NorbeRaViewFactory.FillAgendaCategoryView(this, convertView, index, true);
	}



	@Override
	public BaseAdapter GetListViewAdapter()
	{
		if (listViewAdapter == null)
		{
			// Created once and reused, so notifyDataSetChanged calls reach the adapter the list
			// holds.
			listViewAdapter = new CustomViewAdapter(this);
		}
		return listViewAdapter;
	}

	void SetFilterButton()
	{
		Context context=getBaseContext();
		// The filter icon switches to its "on" variant while any filter is active.
		if (popover.GetPopover().FilterActive())
		{
			resultsHeaderView.SetButtonImg(context, "results:filter", "menuab_filteron_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		}
		else
		{
			resultsHeaderView.SetButtonImg(context, "results:filter", "menuab_filter_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		}
	}

	//////////////////////////////////////////////////////
	///
	///	PopoverViewHandler
	///
	/////////////////////////////////////////////////////
		
	@Override
	public boolean PopoverButtonPress(String index, boolean on)
	{
		// After the popover records the press, the icon and list are refreshed so the screen
		// matches the new filter state.
		boolean ret=popover.GetPopover().ButtonPress(this, index, on);
		SetFilterButton();

		GetListViewAdapter().notifyDataSetChanged();

		return ret;
	}

}
