/*
 * Builds an action bar row with a tappable icon and a bold label over a gradient, with its content
 * drawn from a DefinesActionBarViewHandler. BuildView creates the views on its first call only.
 * Each BuildView call, and each UpdateActionBar call, reads the hidden state, height, icon name
 * and text from the handler again. A tap on the icon is forwarded to
 * handler.ActionBarButtonPressed. SetHidden does nothing until BuildView has created the layout.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefinesActionBarView extends DefinesView implements View.OnClickListener {
	
	DefinesActionBarViewHandler handler = null;
	
	LinearLayout actionBarLayout = null;
	LinearLayout horLayout = null;
	
	TextView tv = null;
	DefinesActionBarIconView iconIv = null;
	
	/**
	 * Last icon name and text read from the handler in BuildView.
	 */
	String iconImg = null;
	String msg = null;
	
	int abHeight = 0;
	
	boolean hidden = false;
	
	public DefinesActionBarView(Context context, 
			DefinesActionBarViewHandler handler1) {
		super(context);
		
		this.handler = handler1;
		
		SetHidden(this.handler.ActionBarHidden());
	}
	
	public void SetHidden(boolean hidden) {
		if (actionBarLayout != null) {
			if (hidden)
				actionBarLayout.setVisibility(View.GONE);
			else
				actionBarLayout.setVisibility(View.VISIBLE);
		}	
	}
	
	/**
	 * Refreshes an already built bar without recreating views; before BuildView every guarded step
	 * is skipped.
	 */
	public void UpdateActionBar() {
		SetHidden(handler.ActionBarHidden());

		if (tv != null) {
			tv.setText(handler.ActionBarText());
		}
		if (iconIv != null) {
			iconIv.setImageResource(ApplicationData.GetDrawableResource(handler.ActionBarIcon(), context));
		}
		
		if (horLayout != null) {
			ViewGroup.LayoutParams params = horLayout.getLayoutParams();
	        // Changes the height to the handler's height, converted to pixels
	        params.height = EPUtility.DP(handler.ActionBarHeight());	
		}
	}

	@Override
	public View BuildView(Context context1) {
		// Views are created only on the first call; later calls reuse them and only refresh size,
		// visibility, icon and text.
		if (actionBarLayout == null) {
			actionBarLayout = new LinearLayout(context1);
			actionBarLayout.setOrientation(LinearLayout.VERTICAL);

			horLayout = new LinearLayout(context1);

			// 10dp horizontal and 3dp vertical padding, converted to pixels.
			int p10 = EPUtility.DP(10);
			int p3 = EPUtility.DP(3);
			horLayout.setPadding(p10, p3, p10, p3);

			horLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			horLayout.setGravity(Gravity.CENTER_VERTICAL);

			actionBarLayout.addView(horLayout);

			// Define color
			int startColor = Color.parseColor("#BCBEC0");
			int endColor = Color.parseColor("#E6E7E8");

			int[] gradientColor = { startColor, endColor };
			// BOTTOM_TOP puts the first, darker color at the bottom and fades to the lighter one
			// at the top.
			GradientDrawable gd = new GradientDrawable(
					GradientDrawable.Orientation.BOTTOM_TOP, gradientColor);

			horLayout.setBackgroundDrawable(gd);


			iconIv = new DefinesActionBarIconView(context1);
			iconIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iconIv.setOnClickListener(this);

			horLayout.addView(iconIv);
			
			tv = new TextView(context1);
			
			// Color 0 is fully transparent, so the gradient shows behind the label.
			tv.setBackgroundColor(0);

			tv.setGravity(Gravity.LEFT);

			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextColor(Color.parseColor("#6D6E71"));

			tv.setPadding(p10, 0, 0, 0);

			horLayout.addView(tv);

		}
		
		SetHidden(handler.ActionBarHidden());
		
		// The handler gives the height in dp; it is converted to pixels on each build.
		actionBarLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				EPUtility.DP(handler.ActionBarHeight())));

		iconImg = handler.ActionBarIcon();
		iconIv.setImageResource(ApplicationData.GetDrawableResource(iconImg, context1));

        msg = handler.ActionBarText();
        tv.setText(msg);
		
		return actionBarLayout;

	}
	
	/**
	 * Forwards directly to the handler; unlike onClick it does not check handler for null.
	 */
	public void ActionBarButtonPressed() {
		handler.ActionBarButtonPressed();
		return;
	}


	/**
	 * Receives taps on the icon, the only view given this listener.
	 */
	@Override
	public void onClick(View view) {
		
		if (handler != null) {
			handler.ActionBarButtonPressed();
		}
		
	}
}
