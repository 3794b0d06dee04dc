/*
 * Listener for a DefinesImageView remote image completing or failing.
 */
package com.norbera.common;

public interface DefinesImageViewHandler {
	void OnDefinesImageViewUpdate(String urlStr);
	void OnDefinesImageViewUpdateFailed(String urlStr);
}
