/*
 * Receives left and right tap events from DefinesRightLeftButtonView.
 */
package com.norbera.common;

public interface DefinesRightLeftButtonHandler
{
	public void OnLeftButtonClick ();
	public void OnRightButtonClick();
}
