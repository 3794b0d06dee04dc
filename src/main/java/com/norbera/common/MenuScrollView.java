package com.norbera.common;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * The More strip: it reports how far it is scrolled, and can be put back there once laid out.
 */
public class MenuScrollView extends HorizontalScrollView {

	public MenuScrollView(Context context) {
		super(context);
	}

	public int GetXOffset() {
		return getScrollX();
	}

	public void SetScrollX(final int x) {
		// Posted so the scroll runs after layout, since scrolling before the content is measured
		// would have no effect.
		post(new Runnable() {
			public void run() {
				scrollTo(x, 0);
			}
		});
	}
}
