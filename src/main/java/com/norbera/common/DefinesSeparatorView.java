/*
 * Builds a dark gray bar one pixel high that fills the parent's width, for separating rows. It
 * builds a fresh layout on each call and keeps no reference to it. onClick has an empty body and
 * BuildView attaches no listener, so clicks on the bar have no effect.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

//=====================================================================================================================================
//=====================================================================================================================================
// Separator line DefinesView
//
public class DefinesSeparatorView extends DefinesView implements View.OnClickListener
{
	protected int index = -1;
	protected int num = -1;
	protected FrameLayout frameLayout = null;
	protected ImageView imageBgView = null;
	protected ImageView imageFgView = null;
	protected SegmentHandler segmentHandler = null;

	//=====================================================================================================================
	// Constructor
	//=====================================================================================================================

	public DefinesSeparatorView (Context context)
	{
		// Only the base constructor runs; the separator needs no settings.
		super(context);
	}

	//=====================================================================================================================
	// BuildView
	//=====================================================================================================================
	@Override
	public View BuildView(Context context)
	{
		LinearLayout linLayout = new LinearLayout(context);
		// The height of 1 is in raw pixels, so the line stays one physical pixel thick on any
		// density, while FILL_PARENT stretches it across its parent.
		linLayout.setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1) );
		// A plain background color is enough, since the layout holds no children.
		linLayout.setBackgroundColor(Color.DKGRAY);
		
		return linLayout;
	}

	//=====================================================================================================================
	// onClick
	//=====================================================================================================================
	@Override
	public void onClick(View v)
	{
	}
}
