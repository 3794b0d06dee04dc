// Stand-in for the camera manager of the zxing Android client, which no registry serves. The
// camera is a device: here preview frames come from a frame source that a run sets with
// offerFrame, and auto-focus requests do nothing.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {
	private static CameraManager cameraManager = null;
	private static byte[] frame = null;
	private static int frameWidth = 0;
	private static int frameHeight = 0;
	private boolean open = false;
	private boolean previewing = false;
	private int orientation = 0;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	// The next preview frame: its luminance (Y) plane, one byte per pixel, row by row
	public static synchronized void offerFrame(byte[] yPlane, int width, int height) {
		frame = yPlane;
		frameWidth = width;
		frameHeight = height;
	}

	public void setOrientation(int degrees) {
		orientation = degrees;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		open = true;
	}

	public void closeDriver() {
		open = false;
		previewing = false;
	}

	public void startPreview() {
		previewing = true;
	}

	public void stopPreview() {
		previewing = false;
	}

	// Hands the next frame, once, to the handler as message what (arg1 width, arg2 height)
	public void requestPreviewFrame(Handler handler, int what) {
		byte[] data;
		int w, h;
		synchronized (CameraManager.class) {
			if (!previewing || frame == null) return;
			data = frame;
			w = frameWidth;
			h = frameHeight;
			frame = null;
		}
		Message.obtain(handler, what, w, h, data).sendToTarget();
	}

	public void requestAutoFocus(Handler handler, int what) {
	}
}
