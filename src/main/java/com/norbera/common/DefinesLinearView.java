/*
 * Groups child DefinesViews added through AddDefinesView into one LinearLayout. The setters only
 * store values, and BuildView reads them, so they must be called first. BuildView takes the
 * orientation from the XML "orientation" attribute when an element is present, and otherwise from
 * the constructor's horiz flag. It then applies the size, background, tag and click listener and
 * builds each child in the order it was added.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

//used to group DefinesViews into a vertical or horizontal list
public class DefinesLinearView extends DefinesView {
	
	boolean widthWrap = true;
	boolean heightWrap = true;	
	float weight = 0;
	boolean horiz = false;
	boolean alignBottom = false;
	String tag = "";
	Drawable drawable = null;
	View.OnClickListener onClickListener = null;
	
	int left = 0;
	int top = 0;
	int right = 0;
	int bottom = 0;
	
	public DefinesLinearView(NorbeRaElement epe, Context _context) {
		super(epe, _context);	
	}	
	
	public DefinesLinearView(Context context, boolean _horiz) {
		super(context);
		horiz = _horiz;
	}

	//Adds a child view; returns false when it is null
	@Override
	protected boolean AddDefinesView(DefinesView itemToAdd, Context context) {			
		boolean bImageView = false;
		if (itemToAdd != null) {
			list.add(itemToAdd);
			bImageView = true;
		}	  
		return bImageView;		
		}
	
	public void SetBgDrawable(Drawable _drawable) {
		drawable = _drawable;
	}
	
	public void SetPadding(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}	
	
	public void SetWidthWrap(boolean val) {
		widthWrap = val;
	}
	
	public void SetHeightWrap(boolean val) {
		heightWrap = val;
	}	
	
	public void SetAlignBottom(boolean val) {
		alignBottom = val;
	}
	
	public void SetWeight(float _weight) {
		weight = _weight;		
	}
	
	public void SetTag(String val) {
		tag = val;
	}
	
	public void SetOnClickListener(View.OnClickListener _listener) {
		onClickListener =  _listener;
	}
	
	@Override
	public View BuildView(Context context) {
		view = new LinearLayout(context);

		// With an element, "vertical" gives VERTICAL, any other non-empty value gives HORIZONTAL,
		// and an empty value leaves LinearLayout's default orientation. Gravity is applied only on
		// the path without an element.
		if (this.elem != null ) {
			String orientation = elem.getAttribute("orientation");			
			if (orientation.length() > 0) {				
				if (orientation.equals("vertical")) {
					((LinearLayout)view).setOrientation(LinearLayout.VERTICAL);	
				}
				else {
					((LinearLayout)view).setOrientation(LinearLayout.HORIZONTAL);	
				}
			}				
		}
		else {
			//new values passed in to build this layout		    
	    	((LinearLayout)view).setGravity(gravity);
	    	if (horiz) {
	    		((LinearLayout)view).setOrientation(LinearLayout.HORIZONTAL);	
	    	}
	    	else
	    		((LinearLayout)view).setOrientation(LinearLayout.VERTICAL);			
		}
		
		// For example, widthWrap false, heightWrap true and weight 1 give MATCH_PARENT by
		// WRAP_CONTENT with a weight of 1.
		int width = LinearLayout.LayoutParams.MATCH_PARENT;
		int height = LinearLayout.LayoutParams.MATCH_PARENT;
		
		if (this.widthWrap)
			width = LinearLayout.LayoutParams.WRAP_CONTENT;
		if (this.heightWrap)
			height = LinearLayout.LayoutParams.WRAP_CONTENT;

		((LinearLayout)view).setLayoutParams(new LinearLayout.LayoutParams(width,height, this.weight));
		// These RelativeLayout params replace the LinearLayout params set just above, which drops
		// the chosen width, height and weight.
		if (this.alignBottom) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			((LinearLayout)view).setLayoutParams(params);
		}
		
		((LinearLayout)view).setBackgroundColor(this.bgColor);
		
		// Each child builds a new view every time BuildView runs, and the children are added in
		// list order.
		int num = list.size();
		for (int i=0; i < num; i++) {
			DefinesView _view = list.get(i);
			View v = _view.BuildView(context);
			((LinearLayout)view).addView(v);
		}
		
		// Set after the background color, so a drawable, when present, replaces that color.
		if (drawable != null) {
			((LinearLayout)view).setBackgroundDrawable(drawable);			
		}
		
		// An empty tag counts as no tag, and no tag is set.
		if (!tag.equals("")) {			
			view.setTag(tag);
		}
		
		if (onClickListener != null) {
			view.setOnClickListener(onClickListener);
		}
		
		return view;
	}
}
