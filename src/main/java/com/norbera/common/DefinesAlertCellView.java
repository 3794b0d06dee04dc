/*
 * Message cell whose background name switches to its @2x variant on high-density screens.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesAlertCellView extends DefinesMessageCellView{
	public DefinesAlertCellView(Context context) {
		super(context);
	}
	protected String GetCellBackground() {
		return NorbeRaActivity.bHighDensity ? "bg_cell_alert@2x" : "bg_cell_alert";
	}
}
