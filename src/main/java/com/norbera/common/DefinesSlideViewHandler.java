/*
 * Callback interface through which a slide position index is reported.
 */
package com.norbera.common;

public interface DefinesSlideViewHandler {
	public void PositionUpdate(int position);
}
