/*
 * Asks the handler for the group count, the child count of each group, and the group and child
 * views. A group or child object, and its id, is just its position. Every child is selectable.
 */
package com.norbera.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * An expandable list adapter that hands its groups and rows to the activity's
 * DefinesExpListViewHandler.
 */
public class ExpListAdapter extends BaseExpandableListAdapter {
	private final DefinesExpListViewHandler handler;

	public ExpListAdapter(DefinesExpListViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public int getGroupCount() {
		return handler.NumDefinesExpListViewGroupItems();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return handler.NumDefinesExpListViewItems(groupPosition);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when groups or children are added or removed, so they are
		// declared unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return handler.DefinesExpListViewGroupItemView(convertView, groupPosition, isExpanded);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return handler.DefinesExpListViewItemView(convertView, groupPosition, childPosition, isLastChild);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets every child row be selected and clicked.
		return true;
	}
}
