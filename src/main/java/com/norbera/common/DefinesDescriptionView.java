/*
 * Shows the trimmed description from SetDescription in a padded, non-interactive TextView. The
 * text colour comes from the application's foreground colour.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public class DefinesDescriptionView extends DefinesView {
	/**
	 * Starts empty so BuildView works without SetDescription; passing null to SetDescription makes
	 * the trim in BuildView throw.
	 */
	private String desc = "";

	public DefinesDescriptionView(Context context) {
		super(context);
	}

	public void SetDescription(String desc) {
		this.desc = desc;
	}

	public View BuildView(Context context) {
		
		TextView tv = new TextView(context);
		tv.setClickable(false);
		tv.setEnabled(false);
		tv.setPadding(10, 10, 10, 10);
		tv.setText(desc.trim());
		tv.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));
		tv.setLineSpacing(0, (float)1.2);
		tv.setClickable(false);
		tv.setSelected(false);
		return tv;
	}

}
