/*
 * Asks the handler for its row count and row views, so the adapter holds no data of its own; an
 * item and its id are both its position. After the handler's data changes, notifyDataSetChanged
 * must be called for the list to read the count again.
 */
package com.norbera.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter that hands its rows to the activity's DefinesListViewHandler.
 */
public class CustomViewAdapter extends BaseAdapter {
	protected final DefinesListViewHandler handler;

	public CustomViewAdapter(DefinesListViewHandler handler) {
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return handler.NumDefinesListViewItems();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return handler.DefinesListViewItemView(convertView, position);
	}
}
