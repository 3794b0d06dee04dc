/*
 * An image view built from a context alone, passing null onward.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesAdView extends DefinesImageView {
	public DefinesAdView(Context context) {
		super(context, null);
	}
}
