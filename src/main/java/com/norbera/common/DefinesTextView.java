/*
 * Builds a single styled TextView from settings stored beforehand: padding, size, colors, bold,
 * single-line, hidden, gradient background and an optional delayed keyboard input mode. BuildView
 * applies all of them and keeps the view in tv. After that, only SetText and SetHidden change the
 * live view; every other setter takes effect only on a later BuildView.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
public class DefinesTextView extends DefinesView {
	/**
	 * Neither the two wrap flags nor weight is read by BuildView.
	 */
	boolean widthWrap = true;
	boolean heightWrap = true;
    float weight = 0;

    private boolean bGradient = false;

	private String text = "";
	private int size = 22;
	private boolean hidden = false;
	private int textColor = Color.WHITE;
	/**
	 * The padding defaults are raw pixels passed straight to setPadding.
	 */
	private int left = 20;
	private int top = 10;
	private int right = 10;
	private int bottom = 10;
	private int minWidth = 0;
	private int minHeight = 0;
	private boolean bBold=true;
	private boolean bSingleLine = false;
	private boolean bShowKeyboardImmediate = false;

	String tag = "";

	private TextView tv = null;

	//--------------------------------------------------------------------------
	public DefinesTextView(Context context) {
		super(context);

	    // bgColor and gravity come from DefinesView. Both colors start from the application's
	    // configured color strings and can be overridden afterwards.
	    bgColor = Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR);
	    textColor = Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR);
	} // DefinesTextView
	
	//--------------------------------------------------------------------------
	public void SetShowKeyboard() {
		bShowKeyboardImmediate = true;
	} // SetShowKeyboard
	
	//--------------------------------------------------------------------------
	public void SetTag(String tag) {
		this.tag = tag;
	} // SetTag
	
	//--------------------------------------------------------------------------
	public void SetPadding(int newLeft, int newTop, int newRight, int newBottom) {
		left = newLeft;
		top = newTop;
		right = newRight;
		bottom = newBottom;
	} // SetPadding
	
	//--------------------------------------------------------------------------
	public void SetBold(boolean val) {
		bBold = val;
	} // SetBold
	
	//--------------------------------------------------------------------------
	public void SetSingleLine(boolean val) {
		bSingleLine = val;
	} // SetSingleLine
	
	//--------------------------------------------------------------------------
	public void SetTextSize(int val) {
		size = val;
	} // SetTextSize
	
	//--------------------------------------------------------------------------
	public void SetMinimumHeight(int val) {
		minHeight = val;
	} // SetMinimumHeight
	
	//--------------------------------------------------------------------------
	public void SetMinimumWidth(int val) {
		minWidth = val;
	} // SetMinimumWidth
	
	//--------------------------------------------------------------------------
	public void SetText(String newText) {
		// The field is updated in both branches, so a later BuildView shows the newest text.
		if (tv != null) {
			tv.setText(newText);
			text = newText;
		} else {
			text = newText;
		}
	} // SetText

	//--------------------------------------------------------------------------
	public void SetGradient(boolean val) {
		bGradient = val;
	} // SetGradient

	//--------------------------------------------------------------------------
	public void SetTextColor(int newColor) {
		textColor = newColor;
	} // SetTextColor

	//--------------------------------------------------------------------------
	public void SetSize(int newSize) {
		size = newSize;
	} // SetSize

	//--------------------------------------------------------------------------
	public void SetHidden(boolean val) {
		// Once the view exists, only its visibility changes and the hidden field keeps its old
		// value, so a rebuilt view uses the value set before the first build.
		if (tv != null) {
			if (val) {
				tv.setVisibility(View.INVISIBLE);
			} else {
				tv.setVisibility(View.VISIBLE);
			}
		} else {
			hidden = val;
		}
	} // SetHidden

	//--------------------------------------------------------------------------
	@Override
    public View BuildView(Context context) {
		tv = new TextView(context);
		tv.setPadding(left, top, right, bottom);
		
		// Zero means no minimum is applied.
		if (minWidth != 0) {
			tv.setMinimumWidth(minWidth);
		}
		
		if (minHeight != 0) {
			tv.setMinimumHeight(minHeight);
		}
		
		// size is interpreted in dip, not sp, so the system font scale does not change it.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		
		if (bBold) {
			tv.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		if (bSingleLine) {
			  tv.setSingleLine();
			  tv.setEllipsize(TextUtils.TruncateAt.END);
		}
		
		tv.setTextColor(textColor);
		tv.setBackgroundColor(bgColor);
		tv.setText(text);
		tv.setGravity(gravity);

		if (hidden) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			tv.setVisibility(View.VISIBLE);
		}
		
		// Input type 0 (TYPE_NULL) keeps the keyboard from appearing. The first touch switches it
		// to 1 (TYPE_CLASS_TEXT), passes the event on to the view and then consumes it.
		if (bShowKeyboardImmediate) {
	    	tv.setInputType(0);
	    	
	    	tv.setOnTouchListener(new View.OnTouchListener(){
		    	//--------------------------------------------------------------
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	tv.setInputType(1);
		        	
		        	tv.onTouchEvent(event);
		        	
		        	return (true);
		        }
	    	});
		}

		if (bGradient) {
	        // The gradient runs from top to bottom. The top color is bgColor with alpha masked by
	        // 0xdf, so an opaque 0xff becomes 0xdf, and the bottom keeps bgColor. The whole
	        // drawable is then drawn at alpha 204 of 255. It replaces the solid background set
	        // above.
	        int shadowColors[] = { bgColor, bgColor };
	        shadowColors[0] = bgColor & 0xdfffffff;
	        shadowColors[1] = bgColor;

	        GradientDrawable grd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
	        grd.setAlpha(204);
	        grd.setShape(GradientDrawable.RECTANGLE);

	        tv.setBackgroundDrawable(grd);
		}

		return (tv);
    } // BuildView
    
} // DefinesTextView
