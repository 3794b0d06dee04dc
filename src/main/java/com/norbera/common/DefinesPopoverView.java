/*
 * Wraps a PopoverView so it can be placed wherever a DefinesView is expected. The constructor
 * builds the popover from the given lists, title, tab and offset, and registers itself as the
 * popover's handler. Button presses come back through PopoverButtonPress and are forwarded
 * unchanged to the outer handler.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class DefinesPopoverView extends DefinesView implements PopoverViewHandler
{
	private PopoverView popover = null;
	private PopoverViewHandler handler = null;
	
	
	public DefinesPopoverView(Context context, ArrayList<String> nameList, ArrayList<String> strList, ArrayList<String> iconList, ArrayList<Boolean> enableFilterList, String title, int nTab, int signInOffset, PopoverViewHandler handler) {
		super(context);
		this.handler = handler;
		// context is cast to Activity, so this view can only be built with an Activity context.
		popover = new PopoverView(context, (Activity)context, nameList, strList, iconList, enableFilterList, title, nTab, signInOffset, this);
	}
	
 public PopoverView GetPopover() {
	 return popover;
 } 
	
 public View BuildView(final Context context)
 {
	 return popover;
 }
 
 public boolean PopoverButtonPress(String name, boolean bBack)
 {
	return handler.PopoverButtonPress(name, bBack);
 }

}
