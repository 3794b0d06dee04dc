/*
 * Callback with no arguments, invoked when a cell view is clicked.
 */
package com.norbera.common;

public interface DefinesCellViewHandler{
	public abstract void OnCellViewClick();
}
