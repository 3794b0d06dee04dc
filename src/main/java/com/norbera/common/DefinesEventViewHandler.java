/*
 * Callbacks a DefinesEventView makes after its icon download succeeds or fails.
 */
package com.norbera.common;

public interface DefinesEventViewHandler {
	public void OnDefinesEventViewUpdate(String url);
	public void OnDefinesEventViewUpdateFailed(String url);
}
