/*
 * The setters only record the title, subtitle, colour and height in fields, and BuildView reads
 * them once to create the views, so changes made after building do not reach the screen. BuildView
 * returns a vertical LinearLayout of two single-line, end-ellipsized text views: an 18 dip black
 * title above a 14 dip subtitle in the chosen colour, which is black by default.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

// Displays a title with a smaller subtitle underneath.
public class DefinesTitleSubTitleView extends DefinesView {
	
	String title = "";
	String subTitle = "";
	int height = 0, subtitleColor;
	
	public DefinesTitleSubTitleView(Context context) {
		super(context);
		subtitleColor = Color.BLACK;
	}
		
	public void SetTitle(String newTitle) {
		this.title = newTitle;
	}
	
	public void SetSubTitle(String newSubTitle) {
		this.subTitle = newSubTitle;
	}
	
	public void SetSubtitleColor(int newColor) {
		this.subtitleColor = newColor;
	}
	
	public void SetHeight(int newHeight) {
		this.height = newHeight;
	}
	
	public View BuildView(Context context) {
		
		int dp10 = EPUtility.DP(10);
		int dp5 = EPUtility.DP(5);
		int dp30 = EPUtility.DP(30);
		
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		
		// A height of 0 means no layout params are set here, leaving sizing to whichever parent
		// adds the view.
		if(this.height != 0) {
			linLayout.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					this.height));
		}

		TextView titleTv = new TextView(context);
		titleTv.setTextColor(Color.BLACK);
		titleTv.setPadding(dp10, dp10, dp30, dp5);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleTv.setText(this.title);
		titleTv.setSingleLine();
		titleTv.setEllipsize(TextUtils.TruncateAt.END);
		// -1 is MATCH_PARENT for the width, -2 is WRAP_CONTENT for the height.
		titleTv.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
		
		TextView subtitleTv = new TextView(context);
		subtitleTv.setTextColor(this.subtitleColor);
		subtitleTv.setPadding(dp10, dp5, dp30, dp10);
		subtitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		subtitleTv.setText(this.subTitle);
		subtitleTv.setSingleLine();
		subtitleTv.setEllipsize(TextUtils.TruncateAt.END);
		// Both values are -1, so the subtitle fills the width and whatever height remains below
		// the title.
		subtitleTv.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
		
		linLayout.addView(titleTv);
		linLayout.addView(subtitleTv);
		
		return linLayout;
	}
	
}
