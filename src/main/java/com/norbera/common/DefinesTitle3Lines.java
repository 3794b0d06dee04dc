/*
 * Builds a vertical block of a one-line title followed by exactly three smaller gray lines, each
 * cut with an ellipsis at the end. The constructor creates all four TextViews once and seeds three
 * empty strings. SetTitle and SetLine only store text, and BuildView styles the stored views and
 * adds them to a new layout. Because the same TextViews are reused, BuildView can run only once
 * per instance: a view already attached to a parent cannot be added to another.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

// ------------------------------------------------------------------------
public class DefinesTitle3Lines extends DefinesView {
	String title = "";
	/**
	 * This always holds three entries, so SetLine's index must be 0 to 2 or set throws
	 * IndexOutOfBoundsException.
	 */
	ArrayList<String> lineArray = new ArrayList<String>(3);
	
	TextView titleTv = null;
	ArrayList<TextView> lineTvArray = new ArrayList<TextView>(3);
	
	// ------------------------------------------------------------------------
	public DefinesTitle3Lines(Context context) {
		super(context);

		titleTv = new TextView(context);
		for (int idx=0; idx<3; idx++) {
			lineTvArray.add(new TextView(context));
			lineArray.add("");
		}
	}
	
	// ------------------------------------------------------------------------
	public void SetTitle(String title) {
		this.title = title;
	}
	
	// ------------------------------------------------------------------------
	public void SetLine(int idx, String text) {
		// Text stored after BuildView is not shown, since the line views are only filled in during
		// BuildView.
		lineArray.set(idx, text);
	}
	
	// ------------------------------------------------------------------------
	@Override
    public View BuildView(Context context) {
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setOrientation(LinearLayout.VERTICAL);

		titleTv.setGravity(Gravity.LEFT);
		ViewGroup.LayoutParams verParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTv.setLayoutParams(verParams);
		titleTv.setPadding(10, 2, 10, 0);
		titleTv.setLines(1);
		titleTv.setMaxLines(1);
		titleTv.setSingleLine(true);
		titleTv.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));
		titleTv.setTextSize(18);
		titleTv.setEllipsize(TextUtils.TruncateAt.END);
		titleTv.setText(title);

		verLayout.addView(titleTv);
		
		// All three lines get the same gray style, 12 sp, single line with an end ellipsis; empty
		// lines keep their row height.
		for (int idx=0; idx<3; idx++){
			lineTvArray.get(idx).setGravity(Gravity.LEFT);
	
			lineTvArray.get(idx).setTextColor(Color.parseColor("#808080"));
			lineTvArray.get(idx).setPadding(10, 1, 10, 1);
			lineTvArray.get(idx).setLines(1);
			lineTvArray.get(idx).setMaxLines(1);
			lineTvArray.get(idx).setSingleLine(true);
			lineTvArray.get(idx).setTextSize(12);
			lineTvArray.get(idx).setEllipsize(TextUtils.TruncateAt.END);
			lineTvArray.get(idx).setText(lineArray.get(idx));
	
			verLayout.addView(lineTvArray.get(idx));
		}
		
		return (verLayout);
    } // BuildView
    
} // class DefinesTitle3Lines
