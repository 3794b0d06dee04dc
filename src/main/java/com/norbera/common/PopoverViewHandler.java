package com.norbera.common;

// handler for an activity that triggers the pop up
public interface PopoverViewHandler {
	/**
	 * Reports a button press with its name and resulting state; the return value is ignored.
	 */
	boolean PopoverButtonPress(String name, boolean state);	
}
