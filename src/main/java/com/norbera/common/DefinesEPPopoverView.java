/*
 * Fits an EPPopoverView to the BuildView contract. The constructor creates the popover with this
 * object as its handler, and BuildView returns that same popover on every call. Filter queries and
 * resets go straight to the popover. Button presses the popover reports are relayed to the outer
 * handler, and its return value goes back to the popover.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

public class DefinesEPPopoverView extends DefinesView 
implements PopoverViewHandler {
	private EPPopoverView popover = null;
	private PopoverViewHandler handler = null;
	
	public DefinesEPPopoverView(Context context, ArrayList<String> nameList1, ArrayList<String> labelList1, ArrayList<String> iconList1, 
			ArrayList<Boolean> stateList1, int numPrimaryFilters, int heightOffset1, String tableName, PopoverViewHandler handler) {
		super(context);

		this.handler = handler;
		// The context is cast to Activity, so construction needs an Activity context.
		popover = new EPPopoverView(context, (Activity)context, nameList1, labelList1, iconList1, 
			stateList1, numPrimaryFilters, heightOffset1, tableName, this);
	}
	
	public void SetStoreSettings(boolean val) {
		popover.SetStoreSettings(val);
	}

	public EPPopoverView GetPopover() {
		return popover;
	}
	
	public View BuildView(Context context) {
		return popover;
	}
	
	public boolean IsPrimaryFilter(String name) {
		return popover.IsPrimaryFilter(name);
	}
	
	public boolean PopoverButtonPress(String name, boolean state) {
		return handler.PopoverButtonPress(name, state);
	}
	
	public String GetCurrentFilterString(String OR_AND_str) {
		return popover.GetCurrentFilterString(OR_AND_str);
	}
	
	public void ClearAllFilters() {
		popover.ClearAllFilters();
	}
	
	public void UpdateFilterState() {
		popover.UpdateFilterState();
	}

}
