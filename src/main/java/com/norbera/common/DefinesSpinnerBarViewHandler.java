/*
 * Receives the zero-based index of the item chosen in the spinner.
 */
package com.norbera.common;

public interface DefinesSpinnerBarViewHandler {
	public int OnSpinnerBarViewChange( int position );
}
