/*
 * Callback that receives the tag string of a pressed button.
 */
package com.norbera.common;

public interface DefinesButtonPressHandler{
	public abstract void OnButtonPress(String tag);
}
