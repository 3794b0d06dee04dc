/*
 * Callback contract supplying a gallery's adapter and receiving its selected positions.
 */
package com.norbera.common;

import android.widget.BaseAdapter;

public interface DefinesGalleryViewHandler {
	public void OnItemSelected(int pos);
	public BaseAdapter GetGalleryViewAdapter();
}
