/*
 * A DefinesBasicListView subclass that keeps an index set through SetIndex. Its BuildView returns
 * null, and its second constructor does not keep the handler.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class DefinesMediaView extends DefinesBasicListView
{
	int index = 0;

	public DefinesMediaView(Context context)
	{
		super(context);
	}

	public DefinesMediaView(NorbeRaElement element, Activity parentActivity, DefinesListViewHandler handler)
	{
		super(element, parentActivity);
	}

	public void SetIndex(int index)
	{
		this.index = index;
	}

	public View BuildView(Context context)
	{
		return null;
	}
}
