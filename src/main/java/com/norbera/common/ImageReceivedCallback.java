package com.norbera.common;

// Told by an ImageReceiver, on its worker thread, that an image has arrived
public interface ImageReceivedCallback {
	/**
	 * This runs on the download thread, so views must not be touched here directly.
	 */
	void onImageReceived(ImageDisplayer imageDisplayer);
}
