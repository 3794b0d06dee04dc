package com.norbera.common;

public interface DefinesHandoutViewHandler {
	/**
	 * Receives every handout button click in the bar and returns the button's new state index.
	 */
	public int OnHandoutButtonClick(String name, int i, int itemIndex);
	
}
