/*
 * Builds a rounded panel holding a header, a label and an indeterminate spinner. The setters store
 * their values so BuildView can apply them, and they also update the live views when those already
 * exist. BuildView always starts the panel hidden, so SetVisible(true) must come after it. SetSize
 * only affects the next BuildView.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesActivityIndicatorView extends DefinesView {

	boolean bVisible = false;
	
	LinearLayout linLayout = null;
	TextView tv = null; // label text
	TextView headerTv = null; // dialog header
	ProgressBar progressBar = null;
	
	/**
	 * Side length in dp, used for both width and height, so the panel is square.
	 */
	int width = 150;
	
	String title = "";
	String header = "";
	
	public DefinesActivityIndicatorView(Context context) {
		super(context);
		
	}
	
	public void SetVisible(boolean val) {
		bVisible = val;
		
		if (linLayout != null) {
			if (val) {
				linLayout.setVisibility(View.VISIBLE);
			}
			else {
				linLayout.setVisibility(View.GONE);
			}
		}
		
	}
	
	public void SetHeader(String s) {
		header = s;
		if (headerTv != null) {
			headerTv.setText(header);
		}	
	}
	
	/**
	 * Stored only; the size of an already built panel does not change.
	 */
	public void SetSize(int val) {
		width = val;
		
	}
	
	public void SetLabel(String s) {
		title = s;
		if (tv != null) {
			tv.setText(title);
		}
	}

	@Override
	public View BuildView(Context context1) {
		linLayout = new LinearLayout(context1);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setVisibility(View.GONE);
		linLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		linLayout.setBackgroundColor(Color.GRAY);
		
		// RelativeLayout parameters, so the panel is centered when its parent is a RelativeLayout;
		// -1 is RelativeLayout.TRUE.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				EPUtility.DP(width), EPUtility.DP(width));
		
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		linLayout.setLayoutParams(layoutParams);
		
		// The named rounded background replaces the plain grey set just above.
		linLayout.setBackgroundResource(ApplicationData.GetResourceByName("border_round10", "layout", context1));
		
		headerTv = new TextView(context1);
		headerTv.setTextColor(Color.WHITE);
		headerTv.setGravity(Gravity.CENTER_HORIZONTAL);
		headerTv.setTextSize(20);
		
		// An empty header leaves the view without text, while still keeping its place in the
		// layout.
		if (header.length() > 0) {
			headerTv.setText(header);
		}
		linLayout.addView(headerTv);
		
		tv = new TextView(context1);
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);
		tv.setPadding(0, EPUtility.DP(2), 0, 0);
		
		if (title.length() > 0) {
			tv.setText(title);
		}
		linLayout.addView(tv);

		int p10 = EPUtility.DP(10);


		// A 10dp square spacer separates the label from the spinner.
		View v = new View(context1);
		v.setLayoutParams(new ViewGroup.LayoutParams(p10, p10));
		
		linLayout.addView(v);

		progressBar = new ProgressBar(context1);
		progressBar.setIndeterminate(true);
		progressBar.setBackgroundColor(Color.TRANSPARENT);
		linLayout.addView(progressBar);
		
		return linLayout;
	}

}
