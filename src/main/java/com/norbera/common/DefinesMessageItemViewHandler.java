/*
 * Callback asking the owner to show a context menu for the index of a message row.
 */
package com.norbera.common;

public interface DefinesMessageItemViewHandler {
	void ShowContextMenu(int index);
}
