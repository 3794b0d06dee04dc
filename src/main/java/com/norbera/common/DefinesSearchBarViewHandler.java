/*
 * Callbacks from DefinesSearchBarView for button clicks, field taps and each text change.
 */
package com.norbera.common;

public interface DefinesSearchBarViewHandler
{
	public int OnSearchBarButtonClick(String which, String searchText);
	public void OnSearchBarSelect(String text);
	public int OnSearchBarButtonKeyInput(String searchText);
}
