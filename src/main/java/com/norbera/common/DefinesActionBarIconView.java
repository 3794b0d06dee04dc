package com.norbera.common;

import android.content.Context;
import android.widget.ImageView;

/**
 * The icon at the start of the action bar.
 */
public class DefinesActionBarIconView extends ImageView {
	/**
	 * Adds no behaviour to ImageView; only its type differs.
	 */
	public DefinesActionBarIconView(Context context) {
		super(context);
	}
}
