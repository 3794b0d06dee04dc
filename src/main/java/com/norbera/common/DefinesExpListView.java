/*
 * Wraps an ExpandableListView in a vertical layout, with an optional centred, indeterminate
 * progress bar above it. A DefinesExpListViewHandler supplies the adapter and handles child
 * clicks. Set it through the constructor or SetHandler before BuildView; otherwise the list is
 * built with no adapter and an error is logged. With the bar included, the list starts hidden
 * until DismissProgressBar swaps them. SetClickable and SetIncludeProgressBar take effect only on
 * the next BuildView.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class DefinesExpListView extends DefinesView {

	private LinearLayout progressLayout = null;
	private ProgressBar progressBar = null;
	private boolean bIncludeProgressBar = false;
	private ExpandableListView lv = null;

	private boolean clickable = true;
	private DefinesExpListViewHandler handler = null;

	public DefinesExpListView(Context context) {
		super(context);
	}

	public DefinesExpListView(NorbeRaElement elem, Activity activity, DefinesExpListViewHandler handler) {
		super(elem, activity);
		this.handler = handler;
	}

	public void SetHandler(DefinesExpListViewHandler handler) {
		this.handler = handler;
	}
	
	public void SetClickable(boolean b) {
		this.clickable = b;
	}
	
	/**
	 * Reaches the adapter through the handler, so it needs a handler to be set.
	 */
	public void notifyDataSetChanged(Activity activity) {
		handler.GetExpListViewAdapter().notifyDataSetChanged();
	}
	
	/**
	 * Does nothing before BuildView. It expands groups 0 up to one less than the handler's count,
	 * skipping groups that are already open.
	 */
	public void ExpandAll() {
		if (lv != null) {
			int num = handler.NumDefinesExpListViewGroupItems();
			for (int idx = 0; idx < num; idx++) {
				if (!lv.isGroupExpanded(idx))
					lv.expandGroup(idx);
			}
		}
	}

	public void SetIncludeProgressBar(boolean b) {
		bIncludeProgressBar = b;
	}
	
	/**
	 * Hides the bar and its layout only if they were built, then shows the list if it exists.
	 */
	public void DismissProgressBar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
		}
		if (lv != null)
			lv.setVisibility(View.VISIBLE);
	}
	
	public View BuildView(Context context) {
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setBackgroundColor(bgColor);
		linLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		// progress layout
		if (bIncludeProgressBar) {
			progressLayout = new LinearLayout(context);
			progressLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			progressLayout.setGravity(Gravity.CENTER);
			linLayout.addView(progressLayout);
			
			// indetermine progress bar
			progressBar = new ProgressBar(context);
			progressBar.setIndeterminate(true);
			progressLayout.addView(progressBar);
		}
		
		lv = new ExpandableListView(context);
		lv.setBackgroundColor(bgColor);
		// The group indicator is found by drawable name, and its bounds run from 5 dp to 40 dp
		// from the left (5 + 35).
		int resID = ApplicationData.GetResourceByName("carat_2x_xml", "drawable", context);
		lv.setGroupIndicator(context.getResources().getDrawable(resID));
		lv.setIndicatorBounds(EPUtility.DP(5), EPUtility.DP(5)+EPUtility.DP(35));
		// A cache colour hint of 0 stops the list from painting a solid colour behind itself while
		// scrolling, so bgColor stays visible.
		lv.setCacheColorHint(0);
		lv.setClickable(clickable);
		lv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		lv.setTag("ExpListView");

		// assign the adapter
		if (handler != null) {
			lv.setAdapter(handler.GetExpListViewAdapter());
			lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {	
					if (ApplicationData.EP_DEBUG)
						Log.i("DefinesExpListView", "onChildClick(" + groupPosition + ", " + childPosition + ")");
					handler.DefinesExpListViewOnItemClick(v, groupPosition, childPosition);				
					// Returning false reports the click as not handled, which leaves the list's
					// default handling in place.
					return false;
				}
			});
		}
		else {
			Log.e("DefinesExpListView", "handler == null");
		}
		linLayout.addView(lv);
		
		// The list is hidden only after it is added, so it takes no space until DismissProgressBar
		// makes it visible.
		if (bIncludeProgressBar)
			lv.setVisibility(View.GONE);

		return linLayout;
	}

	public ExpandableListView GetLv() {
		return lv;
	}
}
