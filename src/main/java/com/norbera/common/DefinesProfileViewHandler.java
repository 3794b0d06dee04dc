package com.norbera.common;

/**
 * Callbacks from a profile card: photo taps and image download success or failure.
 */
public interface DefinesProfileViewHandler {
	void OnDefinesProfileImageClick();
	void OnDefinesProfileViewUpdate(String url);
	void OnDefinesProfileViewUpdateFailed(String url);
}
