package com.norbera.common;

import android.widget.SectionIndexer;

/**
 * A list adapter with a section index (A, B, C ...), both handed to the activity's
 * DefinesIndexedListViewHandler.
 */
public class CustomIndexedViewAdapter extends CustomViewAdapter implements SectionIndexer {
	private final DefinesIndexedListViewHandler indexedHandler;

	/**
	 * One handler serves both the rows, through the base adapter, and the section index, so both
	 * come from the same data.
	 */
	public CustomIndexedViewAdapter(DefinesIndexedListViewHandler handler) {
		super(handler);
		indexedHandler = handler;
	}

	@Override
	public Object[] getSections() {
		return indexedHandler.DefinesIndexedListViewSections();
	}

	@Override
	public int getPositionForSection(int section) {
		return indexedHandler.DefinesIndexedListViewPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexedHandler.DefinesIndexedListViewSectionForPosition(position);
	}
}
