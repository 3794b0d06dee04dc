/*
 * Callback for a click on a segment, given its view and position.
 */
package com.norbera.common;

import android.view.View;

public interface SegmentHandler 
{
	void SegmentClick(View v, int pos);
}
