/*
 * Builds a two-by-two block of text labels from the four strings stored by SetParameters.
 * SetParameters must run before BuildView, because BuildView reads the length of left_bottom and
 * right_top and would throw on null. BuildView nests a vertical root around one horizontal row.
 * The row holds a left column with the top and bottom labels and a right column whose labels are
 * right-aligned. The four TextView fields keep the labels made by the latest BuildView call.
 */
package com.norbera.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefinesCorner4View extends DefinesView {
	
	String left_top, right_top;
	String left_bottom, right_bottom;
	
	/**
	 * Null until BuildView runs, and each call replaces all four with new views.
	 */
	TextView left_top_tv = null;
	TextView right_top_tv = null;
	TextView left_bottom_tv = null;
	TextView right_bottom_tv = null;
	
	public DefinesCorner4View(Context context) {
		super(context);
	}
	
	public void SetParameters(String left_top, String right_top, String left_bottom, String right_bottom) {
		this.left_top = left_top;
		this.right_top = right_top;
		this.left_bottom = left_bottom;
		this.right_bottom = right_bottom;
	}

	public View BuildView(Context context) {
		// create natural hierarchy 01 23
		// create default grav left, right gravity right, etc.
		LinearLayout mainVerLayout = new LinearLayout(context);
		mainVerLayout.setOrientation(LinearLayout.VERTICAL);

		// default left alignment attributes
		left_top_tv = new TextView(context);
		left_top_tv.setLines(1);
		left_top_tv.setTextSize(14);
		left_top_tv.setMinimumHeight(35);
		left_top_tv.setTextColor(0xff6bcbff);
		left_top_tv.setPadding(10, 5, 10, 2);
		left_top_tv.setText(left_top);
		left_top_tv.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		

		// default left alignment attributes
		left_bottom_tv = new TextView(context);
		left_bottom_tv.setLines(1);

		// Text longer than 20 characters drops to size 11 so more of it fits the single line: 21
		// characters gets 11, while 20 keeps 14.
		if (left_bottom.length() > 20)
			left_bottom_tv.setTextSize(11);
		else
			left_bottom_tv.setTextSize(14);
		
		left_bottom_tv.setTextColor(0xff444444); 
		left_bottom_tv.setPadding(10, 5, 10, 2);
		left_bottom_tv.setText(left_bottom);
		left_bottom_tv.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

		// default right alignment attributes
		right_top_tv = new TextView(context);
		// Past 22 characters the label allows two lines at size 11 instead of one line at 14; a
		// 30-character string takes the two-line branch.
		if (right_top.length() > 22) {
			right_top_tv.setLines(2);
			right_top_tv.setTextSize(11);
		} else {
			right_top_tv.setLines(1);
			right_top_tv.setTextSize(14);
		}
		right_top_tv.setTextColor(0xff6bcbff);
		right_top_tv.setPadding(0,5,10,2);
		right_top_tv.setMinimumHeight(35);
		right_top_tv.setGravity(Gravity.RIGHT);
		right_top_tv.setText(right_top);
		// Equal minimum and maximum widths pin the label to 240 pixels whatever its text.
		right_top_tv.setMinWidth(240);
		right_top_tv.setMaxWidth(240);
		right_top_tv.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

		// default right alignment attributes
		right_bottom_tv = new TextView(context);
		right_bottom_tv.setLines(1);
		right_bottom_tv.setTextSize(14);
		right_bottom_tv.setTextColor(0xff888888);
		// Bottom padding is 10 here against 2 on the other labels, which adds space under the
		// lower right corner of the block.
		right_bottom_tv.setPadding(0,5,10,10);
		right_bottom_tv.setGravity(Gravity.RIGHT);
		right_bottom_tv.setText(right_bottom);
		right_bottom_tv.setMinWidth(240);
		right_bottom_tv.setMaxWidth(240);
		right_bottom_tv.setLayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// now put them together
		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setOrientation(LinearLayout.VERTICAL);
		// Both columns get weight 1, so they share the row's spare width equally.
		leftLayout.setLayoutParams(
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		leftLayout.setGravity(Gravity.LEFT);
		
		
		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.setLayoutParams(
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		rightLayout.setGravity(Gravity.RIGHT);
		
		// populate the child views
		leftLayout.addView(left_top_tv);
		leftLayout.addView(left_bottom_tv);
		
		rightLayout.addView(right_top_tv);
		rightLayout.addView(right_bottom_tv);
		
		// put the hierachy together
		horLayout.addView(leftLayout);
		horLayout.addView(rightLayout);
		
		// The vertical root holds only the row, and callers get the root rather than horLayout.
		mainVerLayout.addView(horLayout);
		
		return mainVerLayout;
	}


}
