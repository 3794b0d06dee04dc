package com.norbera.common;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that keeps its laid-out size in width and height.
 */
public class EPRelativeLayout extends RelativeLayout {
	/**
	 * Both stay 0 until the first layout calls onSizeChanged.
	 */
	public int width = 0;
	public int height = 0;

	public EPRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}
}
