/*
 * A ListView that, once SetScrollFromBottom(true) is called, moves its selection to the end
 * whenever its size changes, so the last rows stay in view after a resize.
 */
package com.norbera.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DefinesCustomListView extends ListView {

	/**
	 * Off by default, which leaves plain ListView behaviour.
	 */
	protected boolean scrollFromBottom = false;
	public DefinesCustomListView(Context context) {
		super(context);
		
	}
	public DefinesCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DefinesCustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void SetScrollFromBottom(boolean scrollFromBottom) {
		this.scrollFromBottom = scrollFromBottom;
	}
		
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		if (scrollFromBottom)
			setSelection(getCount());
	}
}
