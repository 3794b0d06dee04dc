package com.norbera.common;

import android.app.Activity;

/**
 * An Activity whose images arrive through ImageReceivers and are put on their views on its UI
 * thread.
 */
public class ImageActivity extends Activity implements ImageReceivedCallback {
	@Override
	public void onImageReceived(ImageDisplayer imageDisplayer) {
		// ImageReceiver calls this on its download thread, so the view change is posted to the UI
		// thread.
		runOnUiThread(imageDisplayer);
	}
}
