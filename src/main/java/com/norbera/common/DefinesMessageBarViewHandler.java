/*
 * Callbacks the message bar uses for sends and for taps on its text field.
 */
package com.norbera.common;

public interface DefinesMessageBarViewHandler {
	void OnMessageBarButtonClick(String buttonName, String textMsg);
	void DefinesMessageBarKeyboardShow();
	
}
