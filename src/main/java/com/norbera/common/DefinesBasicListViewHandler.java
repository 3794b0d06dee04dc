/*
 * Supplies list item count, text and icon per position, and receives clicks.
 */
package com.norbera.common;

import android.view.View;

public interface DefinesBasicListViewHandler{
	void DefinesListViewOnItemClick(View v, int pos);
	int NumDefinesListViewItems();
	String DefinesListViewText(int pos);
	String DefinesListViewIcon(int pos);
	
}
