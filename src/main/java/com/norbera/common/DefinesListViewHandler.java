/*
 * A contract for DefinesListView: it supplies the list adapter and receives item clicks by view
 * and position.
 */
package com.norbera.common;

import android.view.View;
import android.widget.BaseAdapter;

public interface DefinesListViewHandler
{
	int		NumDefinesListViewItems();
	View	DefinesListViewItemView( View currentView, int pos);
	void	DefinesListViewOnItemClick(View view, int pos);
	BaseAdapter GetListViewAdapter();
}
