/*
 * Builds a fixed-height header bar with a single-line title on the left over the application's
 * banner color and a row of image buttons at the right. Callers set the title with SetText and the
 * button images and tags with SetImageArray before BuildView. BuildView reads those fields and
 * creates new views on every call. All buttons share the click listener given to the constructor
 * and carry their tag string as both tag and label, so the listener can tell them apart with
 * getTag.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DefinesButtonHeaderView extends DefinesView{

	int number = 0;
	View.OnClickListener handler = null;
	String txt = "";
	/**
	 * Parallel lists: entry i of imgArray names button i's background and entry i of tagArray
	 * gives its tag and label, so tagArray needs at least as many entries as imgArray.
	 */
	ArrayList<String> imgArray = new ArrayList<String>();
	ArrayList<String> tagArray = new ArrayList<String>();
	
	public DefinesButtonHeaderView(Context context,View.OnClickListener handler) {
		super(context);
		this.handler  = handler;
	}
	
	public void SetText(String txt){
		this.txt = txt;
	}
	
	/**
	 * Keeps the caller's lists by reference, so later changes to them show up in the next
	 * BuildView.
	 */
	public void SetImageArray(ArrayList<String> imgArray,ArrayList<String> tagArray){
		this.imgArray = imgArray;
		this.tagArray = tagArray;
	}

	public View BuildView(Context context){
		// One height value is shared by the outer layout and both horizontal rows, so they line up
		// exactly.
		int height = EPUtility.DP( 65);
		// With no placement rules, the RelativeLayout puts both rows at its top-left, so the
		// button row lies over the full width of the title row.
		RelativeLayout relLayout = new RelativeLayout(context);
		@SuppressWarnings("deprecation")
		ViewGroup.LayoutParams layoutPrams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
		relLayout.setLayoutParams(layoutPrams);
		
		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		@SuppressWarnings("deprecation")
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height);
		horLayout.setLayoutParams(param);
		horLayout.setGravity(Gravity.LEFT);
		
		LinearLayout horLayout2 = new LinearLayout(context);
		horLayout2.setOrientation(LinearLayout.HORIZONTAL);
		horLayout2.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height));
		// Right gravity pushes the buttons to the right edge; this row sets no background, so the
		// banner color of the row beneath stays visible.
		horLayout2.setGravity(Gravity.RIGHT);
		
		int color = ApplicationData.Get(context).BANNER_COLOR;
		horLayout.setBackgroundColor(color);
		
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setOrientation(LinearLayout.VERTICAL);
		verLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT));
		verLayout.setGravity(Gravity.LEFT);
		
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT));
		tv.setText(txt);
		tv.setLines(1);
		tv.setSingleLine(true);
		// A long title is cut to one line ending in an ellipsis instead of growing the bar.
		tv.setEllipsize(TextUtils.TruncateAt.END);
		
		tv.setBackgroundColor(0);	
		tv.setTextColor(0xffffffff);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		tv.setTypeface(Typeface.DEFAULT_BOLD);	
		
		tv.setPadding(20, 2, 15, 2);
		verLayout.addView(tv);
	
		horLayout.addView(verLayout);
		
		// One padded, vertically centered wrapper per button; with two images, two buttons appear
		// side by side at the right.
		for(int i=0;i<imgArray.size();i++){
			LinearLayout layout=new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.FILL_PARENT));
			layout.setPadding(5, 2, 5, 2);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			
			Button button=new Button(context);
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			// The image name is resolved to a background resource through
			// ApplicationData.GetLayoutResource.
			button.setBackgroundResource(ApplicationData.GetLayoutResource(imgArray.get(i), context));
			button.setTag(tagArray.get(i));
			button.setText(tagArray.get(i));
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(this.handler);
			
			layout.addView(button);
			horLayout2.addView(layout);
		}
		
		// Order matters: horLayout2 is added last, so it is drawn on top and its buttons get the
		// touches.
		relLayout.addView(horLayout);
		relLayout.addView(horLayout2);
		
		return relLayout;
	}
}
