/*
 * Builds a RelativeLayout holding the views of child DefinesView objects gathered in the inherited
 * list, building each child in list order whenever BuildView runs. Width and height wrap their
 * content by default; clearing either flag makes that side fill its parent. Flags and children
 * must be set before BuildView, since both are read only there.
 */
package com.norbera.common;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

//=====================================================================================================================================
//=====================================================================================================================================
// Relative DefinesView
//
public class DefinesRelativeView extends DefinesView
{
	/**
	 * Both flags are read only in BuildView, so changing them afterwards affects only a later
	 * build.
	 */
	boolean widthWrap = true;
	boolean heightWrap = true;

	public DefinesRelativeView (Context context)
	{
		super (context);
	}

	public DefinesRelativeView (NorbeRaElement element, Context context)
	{
		super(element, context);
	}


	public void SetWidthWrap(boolean val)
	{
		widthWrap = val;
	}

	public void SetHeightWrap(boolean val)
	{
		heightWrap = val;
	}


	/**
	 * A null view is skipped and reported with false; a duplicate is kept, so the same child would
	 * be built and added twice.
	 */
	@Override
	protected boolean AddDefinesView (DefinesView definesView, Context context)
	{
		boolean added = false;

		if (definesView != null)
		{
			list.add(definesView);
			added = true;
		}

		return added;
	}

	@Override
	public View BuildView (Context context)
	{
		view = new RelativeLayout (context);
		((RelativeLayout)view).setBackgroundColor(bgColor);

		// -1 is Android's MATCH_PARENT and -2 is WRAP_CONTENT, so with both flags left true the
		// layout wraps its content on each side.
		int wWrap = -1;
		int hWrap = -1;

		if ( widthWrap )
		{
			wWrap = -2;
		}

		if ( heightWrap )
		{
			hWrap = -2;
		}

		((RelativeLayout)view).setLayoutParams(new RelativeLayout.LayoutParams(wWrap, hWrap));

		// No layout rules are given to the children, so RelativeLayout places each one at its
		// top-left corner, stacked over the previous ones.
		int num = list.size();
		for (int idx = 0; idx < num; idx++)
		{
			((RelativeLayout)view).addView( list.get(idx).BuildView(context) );
		}
		
		return view;
	}
}
