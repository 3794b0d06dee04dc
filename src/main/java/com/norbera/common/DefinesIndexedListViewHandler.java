/*
 * Extends the list handler with section objects and mappings between sections and positions.
 */
package com.norbera.common;

public interface DefinesIndexedListViewHandler extends DefinesListViewHandler {

	Object[] DefinesIndexedListViewSections();
	int  DefinesIndexedListViewPositionForSection(int indexPath);
	int  DefinesIndexedListViewSectionForPosition(int indexPath);
}
