/*
 * Callback contract through which an expandable list's owner supplies group and child counts,
 * builds group and child row views, handles child clicks and exposes its adapter.
 */
package com.norbera.common;

import android.view.View;
import android.widget.BaseExpandableListAdapter;

public interface DefinesExpListViewHandler {
	public int NumDefinesExpListViewGroupItems();
	public int NumDefinesExpListViewItems(int index);
	public View DefinesExpListViewGroupItemView(View convertView, int groupPosition, boolean isExpanded);
	public View DefinesExpListViewItemView(View convertView, int groupPosition, int childPosition,boolean isLastChild);
	public void DefinesExpListViewOnItemClick(View convertView, int groupPosition, int childPosition);
	public BaseExpandableListAdapter GetExpListViewAdapter();
	
}
