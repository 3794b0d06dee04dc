/*
 * Callback that receives a handout button click and returns the button's new state index.
 */
package com.norbera.common;

public interface DefinesHandoutButtonHandler {
	public int OnHandoutButtonClick(String name, int i, int itemIndex);
	
}
