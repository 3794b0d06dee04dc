package com.norbera.common;

/**
 * Lets GestureDetector check whether a flip is allowed and perform it.
 */
public interface GestureDetectorHandler
{	
	abstract boolean ShowNext();
	
	abstract boolean ShowPrevious();
	
	abstract boolean CanFlipLeft();

	abstract boolean CanFlipRight();
}
