/*
 * Builds a 60 dp header with a bold single-line title on the left and two buttons on the right,
 * tagged "results:done" and "results:cancel". Both buttons send clicks to the listener given to
 * the constructor. SetText only changes the stored title until BuildView has created the title
 * view, and after that it updates the view directly. The background uses the banner colour, and
 * the title's text colour is picked for contrast against it.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesTitleDoneCancelHeaderView extends DefinesView {
	
	ImageButton iv2 = null;
	int height = 0;
	String title = "";
	String tagName = "results:filter";
	String buttonImg = "button_filterxml";
	View.OnClickListener handler = null;
	TextView tv = null;
	
	public DefinesTitleDoneCancelHeaderView(Context context, View.OnClickListener nHandler) {
		super(context);
		handler = nHandler;
	}
	
	public void SetText(String val) {
		title = val;
		if( tv != null ) {
			tv.setText(val);
		}	
	}
	
	public View BuildView(Context context) {
		height = EPUtility.DP(60);
		
		int padding = EPUtility.DP(10);
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));

		// Horizontal layout holding the buttons on the right
		LinearLayout horLayout = new LinearLayout(context);
		// 0 is HORIZONTAL; full width with right gravity pushes both buttons to the right edge,
		// with the "results:done" button first.
		horLayout.setOrientation(0);
		horLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, height));
		
		horLayout.setGravity(Gravity.RIGHT);
		horLayout.setHorizontalFadingEdgeEnabled(true);
		
		// Read once so the background and the title colour test use the same value.
		int color = ApplicationData.Get(context).BANNER_COLOR;
		relLayout.setBackgroundColor(color);
		
		
		ImageView iv = new ImageView(context);
		iv.setBackgroundColor(Color.TRANSPARENT);
		
		Button button1 = new Button(context);
		button1.setTag("results:done");
		// Button labels come from EPLocal by index; both buttons use the same background shape
		// resource.
		button1.setText(EPLocal.GetString(26));
		button1.setBackgroundResource(ApplicationData.GetLayoutResource("buttonshape",  context));
		button1.setGravity(Gravity.CENTER);
		button1.setOnClickListener(handler);
		
		LinearLayout imgVerLayout1 = new LinearLayout(context);
		// Side padding spaces the buttons apart, and centre-vertical gravity keeps each button in
		// the middle of the bar height.
		imgVerLayout1.setPadding(padding, 0, padding, 0);
		imgVerLayout1.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));

		imgVerLayout1.setGravity(Gravity.CENTER_VERTICAL);
		imgVerLayout1.addView(button1);
		
		Button button2 = new Button(context);
		button2.setTag("results:cancel");
		button2.setText(EPLocal.GetString(13));
		button2.setBackgroundResource(ApplicationData.GetLayoutResource("buttonshape",  context));
		button2.setGravity(Gravity.CENTER);
		button2.setOnClickListener(handler);
		
		LinearLayout imgVerLayout2 = new LinearLayout(context);
		imgVerLayout2.setPadding(padding, 0, padding, 0);
		imgVerLayout2.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));

		imgVerLayout2.setGravity(Gravity.CENTER_VERTICAL);
		imgVerLayout2.addView(button2);
		
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setOrientation(1);
		verLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height));
		
		// With buttonImg at its initial value the title column is left-aligned; an empty buttonImg
		// would centre it instead.
		if(!buttonImg.equals("")) 
			verLayout.setGravity(Gravity.LEFT);
		else
			verLayout.setGravity(Gravity.CENTER);
		
		// Stuff title onto main view
		 tv = new TextView(context);
		 // The max width leaves 60 dp of the display free; longer titles are cut with an ellipsis
		 // at the end.
		 tv.setMaxWidth(width - EPUtility.DP(60));
		 tv.setGravity(Gravity.CENTER);
		 tv.setLayoutParams(new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.WRAP_CONTENT,
				 ViewGroup.LayoutParams.FILL_PARENT));
		 
		 tv.setText(title);
		 tv.setLines(1);
		 tv.setSingleLine(true);
		 tv.setEllipsize(TextUtils.TruncateAt.END);
		 tv.setBackgroundColor(Color.TRANSPARENT);

		 if(EPUtility.ColorIsLight(color))
			 tv.setTextColor(Color.BLACK);
		 else
			 tv.setTextColor(Color.WHITE);
		 
		 tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);	
		 tv.setTypeface(Typeface.DEFAULT_BOLD);
		 tv.setPadding(EPUtility.DP(20), EPUtility.DP(2), EPUtility.DP(5), EPUtility.DP(2));

		 // Add Text
		verLayout.addView(tv);

		horLayout.addView(imgVerLayout1);
		horLayout.addView(imgVerLayout2);
		
		// The button row is added after the title column, so it draws above the title where they
		// overlap.
		relLayout.addView(verLayout);
		relLayout.addView(horLayout);
		
		return(relLayout);
	}
}
