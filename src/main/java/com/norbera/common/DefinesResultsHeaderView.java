/*
 * Builds a 55-pixel-high results banner with a count line and a hint line stacked on the left, and
 * filter and search image buttons on the right, each preceded by a black and white pair of
 * one-pixel dividers. Both buttons send clicks to the single listener given at construction, which
 * tells them apart by the tags "results:filter" and "results:search". The count label is kept in
 * tv so SetNumber can change it after the banner is built. Before BuildView, SetNumber only stores
 * the number, which the first build then shows.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

//=====================================================================================================================================
public class DefinesResultsHeaderView extends DefinesView
{
	/**
	 * Count shown in the label; it is written into the text on each build and on each later
	 * SetNumber call.
	 */
	int    number  = 0;
	View.OnClickListener handler = null;
	/**
	 * Stays null until BuildView runs, which is why SetNumber checks it before writing.
	 */
	TextView tv      = null;
	
	public DefinesResultsHeaderView (Context context, View.OnClickListener clickHandler)
	{
		super(context);
		
		handler = clickHandler;
	}

	public void SetNumber (int val)
	{
		number = val;
		
		if ( tv != null )
		{
			// After a build this replaces the label text, so for number 12 it reads "12 Results:"
			// instead of the built form "12 Filter results:".
			tv.setText(number+" Results:");
		}
	}
	
	@Override
	public View BuildView (Context context)
	{
		RelativeLayout relLayout = new RelativeLayout(context);
		// The 55 here and in the dividers and buttons is in raw pixels, so the banner's physical
		// height changes with screen density.
		relLayout.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,55) );
		
		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		horLayout.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,55) );
		// Right gravity pushes the dividers and buttons to the right edge of this full-width row,
		// leaving room on the left for the text column.
		horLayout.setGravity(Gravity.RIGHT);
		
		// The same banner color backs both the layout and the two text labels, so the labels show
		// no separate boxes.
		int color = ApplicationData.Get(context).BANNER_COLOR;
		
		relLayout.setBackgroundColor(color);
		
		
		ImageView   leadingView = new ImageView   (context);
		leadingView.setBackgroundColor(Color.TRANSPARENT);
		
		ImageButton filterButton   = new ImageButton(context);
		filterButton.setBackgroundColor(Color.TRANSPARENT);
		
		ImageButton searchButton   = new ImageButton(context);
		searchButton.setBackgroundColor(Color.TRANSPARENT);
		
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setOrientation(LinearLayout.VERTICAL);
		verLayout.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
		verLayout.setGravity(Gravity.LEFT);
		
		DefinesTextView countText = new DefinesTextView(context);
		countText.SetText(number+" Filter results:");
		countText.SetPadding(10,2,10,2);
		countText.SetTextColor(Color.BLACK);
		countText.SetBackgroundColor(color);
		countText.SetGravity(Gravity.LEFT);
		countText.SetSize(16);
		// Each build replaces tv with the new label, so SetNumber updates only the most recently
		// built banner.
		tv = (TextView)countText.BuildView(context);

		DefinesTextView hintText = new DefinesTextView(context);
		hintText.SetText("Filter or search your results");
		hintText.SetPadding(10,2,10,2);
		hintText.SetTextColor(Color.BLACK);
		hintText.SetBackgroundColor(color);
		hintText.SetGravity(Gravity.LEFT);
		hintText.SetSize(12);
		TextView hintTextView = (TextView)hintText.BuildView(context);
		
		verLayout.addView(tv);
		verLayout.addView(hintTextView);
		
		// Each black one-pixel line is followed by a white one, giving a two-pixel divider before
		// each button.
		ImageView ivBreak = new ImageView(context);
		ivBreak.setBackgroundColor(Color.BLACK);
		ivBreak.setLayoutParams( new ViewGroup.LayoutParams(1,55) );
		horLayout.addView(ivBreak);
		
		ImageView ivBreak2 = new ImageView(context);
		ivBreak2.setBackgroundColor(Color.WHITE);
		ivBreak2.setLayoutParams( new ViewGroup.LayoutParams(1,55) );
		horLayout.addView(ivBreak2);
		
		// The drawable is looked up by name at build time.
		int resID = ApplicationData.GetDrawableResource("button_filterxml",context);
		filterButton.setImageResource(resID);
		filterButton.setLayoutParams( new ViewGroup.LayoutParams(55,44) );
		filterButton.setPadding(5,10,5,5);
		// The tag is the only thing that tells the filter button apart from the search button in
		// the shared listener.
		filterButton.setTag("results:filter");
		filterButton.setOnClickListener(handler);
		horLayout.addView(filterButton);

		ImageView ivBreak3 = new ImageView(context);
		ivBreak3.setBackgroundColor(Color.BLACK);
		ivBreak3.setLayoutParams( new ViewGroup.LayoutParams(1,55) );
		horLayout.addView(ivBreak3);
		
		ImageView ivBreak4 = new ImageView(context);
		ivBreak4.setBackgroundColor(Color.WHITE);
		ivBreak4.setLayoutParams( new ViewGroup.LayoutParams(1,55) );
		horLayout.addView(ivBreak4);
		
		resID = ApplicationData.GetDrawableResource("button_searchxml",context);
		searchButton.setImageResource(resID);
		searchButton.setLayoutParams( new ViewGroup.LayoutParams(55,44) );
		searchButton.setPadding(5,10,5,5);
		searchButton.setTag("results:search");
		searchButton.setOnClickListener(handler);
		horLayout.addView(searchButton);
		
		// horLayout is added last, so where the two children overlap at the top-left it is drawn
		// above the text column.
		relLayout.addView(verLayout);
		relLayout.addView(horLayout);
		
		return relLayout;
	}

	//--------------------------------------------------------------------------------------------------
}
