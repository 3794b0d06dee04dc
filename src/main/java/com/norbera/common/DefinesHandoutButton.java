/*
 * Base class for a 48dp image button whose icon comes from an enabled flag and a state index,
 * looked up through name methods that return empty strings here. A click asks the handler for a
 * new index and reloads the icon when the index changes. SetVisible and SetIndex work before or
 * after BuildView, and apply at once when the button exists.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

public class DefinesHandoutButton extends DefinesView implements View.OnClickListener {
	int pos = 0;
	int index = 0;
	boolean left = false;
	String name = "";
	DefinesHandoutButtonHandler handler = null;
	boolean enabled = false;
	ImageButton button = null;
	int itemIndex = 0;
	boolean visible = true;
	
	public DefinesHandoutButton(Context contextIn, 
			  DefinesHandoutButtonHandler newHandler, boolean newEnabled, 
			  String newName, int newIndex, boolean newLeft) {
		super(contextIn);
		
		left = newLeft;
		index = newIndex;
		name = newName;
		handler = newHandler;
		enabled = newEnabled;
	}
	/**
	 * This constructor leaves this class's fields at their defaults: disabled, no handler, index 0
	 * and an empty name.
	 */
	public DefinesHandoutButton(NorbeRaElement elem, Context contextIn) {
		super(elem, contextIn);
		
	}
	public void SetEnabled(boolean newEnabled) {
		enabled = newEnabled;
	}
	public String GetName() {
		return name;
	}
	public void SetItemIndex(int idx) {
		itemIndex = idx;
	}
	public void SetVisible(boolean newVisible) {
		visible = newVisible;
		if(button != null) {
			if(visible)
				button.setVisibility(View.VISIBLE);
			else
				button.setVisibility(View.INVISIBLE);
		}
	}
	public int GetItemIndex() {
		return itemIndex;
	}
	
	public boolean isLeft() {
		return left;
	}
	
	// Empty tag strings are overridden
	public String GetIconDisabledName(int i) {
		return "";
	}
	// Empty tag strings are overridden
	public String GetIconEnabledName(int i) {
		return "";
	}
	// Empty tag strings are overridden
	public String GetIconSelName(int i) {
		return "";
	}
	
	private void SetImage(Context context, ImageButton button) {
		String iconName;
		
		if(enabled)
			iconName = GetIconEnabledName(index);
		else 
			iconName = GetIconDisabledName(index);
	
		button.setImageResource(ApplicationData.GetDrawableResource(iconName, context));

	}
	public View BuildView(Context context) {
		
		int smallPadding = EPUtility.DP(5);
		int mediumPadding = EPUtility.DP(10);
		
		int buttonSize = EPUtility.DP(48);
		
		button = new ImageButton(context);
		
		SetImage(context, button);
		
		button.setBackgroundColor(Color.TRANSPARENT);
		button.setLayoutParams((new ViewGroup.LayoutParams(buttonSize, buttonSize)));
		button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		
		// Left buttons get the wider padding on their right side and right buttons on their left
		// side, so the wider gap faces the inner side of each group.
		if(left)
			button.setPadding(smallPadding, smallPadding, mediumPadding, smallPadding);
		else
			button.setPadding(mediumPadding, smallPadding, smallPadding, smallPadding);
		
		// Disabled buttons get no click listener, so clicks on them never reach the handler.
		if(enabled)
			button.setOnClickListener(this);
		SetVisible(visible);
		return button;
		
	}
	public void SetIndex(int idx) {
		index = idx;
		if(button != null) {
			// context here is the field inherited from DefinesView.
			SetImage(context, button);
		}
	}
	public void onClick(View v) {
		// Requires a handler, which only the first constructor sets. Example: with index 0, a
		// handler that returns 1 reloads the icon for state 1, while returning 0 leaves the image
		// as it is.
		int val = handler.OnHandoutButtonClick(name, index, itemIndex);
		if(index != val) {
			index = val;
			SetImage(v.getContext(), button);
		}
	}
	
	
}
