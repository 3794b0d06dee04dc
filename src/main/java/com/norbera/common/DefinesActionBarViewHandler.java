/*
 * Supplies an action bar's hidden state, icon name, text and height in dp, and receives its button
 * presses.
 */
package com.norbera.common;

public interface DefinesActionBarViewHandler {
	
	public boolean ActionBarHidden();
	public String ActionBarIcon();
	public String ActionBarText();
	public int ActionBarHeight();
	
	public void ActionBarButtonPressed();

}
