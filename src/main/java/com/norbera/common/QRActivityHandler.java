/*
 * Runs the scan loop for QRActivity on the thread that creates it. StartDecoding asks
 * CameraManager for one preview frame, which comes back as a DECODE message carrying the bytes,
 * width and height. QRDecode reads that frame as a QR code and posts SUCCESS with the result, or
 * START to fetch the next frame. Because the activity's getHandler returns this same handler, the
 * loop repeats until a code is found, then waits for the activity to call StartDecoding again.
 */
package com.norbera.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public final class QRActivityHandler extends Handler {

	private final QRActivity activity;
	private final QRCodeReader reader;

	private enum State {
	    PREVIEW,
	    SUCCESS,
	    DONE
	  }

	  private State state;
	  /**
	   * AUTO_FOCUS through QUIT share their values with QRActivity's codes.
	   */
	  public final int START = 9;

	  public final int AUTO_FOCUS = 10;
	  public final int RESTART = 11;
	  public final int SUCCESS = 12;
	  public final int RESULT = 14;
	  public final int DECODE = 15;
	  public final int QUIT = 16;

	  QRActivityHandler(QRActivity activity) {

	   this.activity = activity;

	   reader = new QRCodeReader();

	}

	public void StartDecoding() {

		CameraManager.get().requestPreviewFrame(this, DECODE);
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {

		switch (message.what) {

			case START:

				if (ApplicationData.EP_DEBUG)
					Log.i("QRActivityHandler", "Start");

				StartDecoding();
				break;

			case AUTO_FOCUS:

				if (ApplicationData.EP_DEBUG)
					Log.i("QRActivityHandler", "AutoFocus");

				// Requests focus again under the same code, so each focus reply asks for another.
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
				break;

			case RESTART:

				if (ApplicationData.EP_DEBUG)
					Log.i("QRActivityHandler", "Restart");

				restartPreviewAndDecode();
				break;

			case SUCCESS:

				if (ApplicationData.EP_DEBUG)
					Log.i("QRActivityHandler", "Success");

				// The frame bitmap is not passed on; onDecode gets null.
				activity.onDecode((Result) message.obj, null);
				break;

			case DECODE:

				if (ApplicationData.EP_DEBUG)
					Log.i("QRActivityHandler", "Decode");

				// Start the camera auto focus
				CameraManager.get().requestAutoFocus(this, 1000);
				QRDecode((byte[])message.obj, message.arg1, message.arg2);

				break;
		}
	}

	private void QRDecode(byte data[], int width, int height) {

		if (ApplicationData.EP_DEBUG)
			Log.i("QRActivityHandler", "QRDecode(" + width + "," + height + ")");

		long start = System.currentTimeMillis();
		Result rawResult = null;

		// A frame with no size skips decoding and counts as a miss, so the loop asks for another
		// frame.
		if (width > 0 && height > 0) {

			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);

			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = reader.decode(bitmap);
			} catch (ReaderException re) {
				if (ApplicationData.EP_DEBUG)
					Log.i("QRActivityHandler", "ReaderException: " + re.getLocalizedMessage());
			}
			finally {
				// Reset after every attempt, success or failure, so nothing carries into the next
				// frame.
				reader.reset();
			}
		}

		if (rawResult != null) {
			long stop = System.currentTimeMillis();
			Log.d("QRActivityHandler", "QR Code (" + (stop - start) + "ms):\n" + rawResult.toString());
			Message message = Message.obtain(activity.getHandler(), SUCCESS, rawResult);
			message.sendToTarget();
		} else {
			// No QR codes for some reason (out of focus, no image present, etc.)
			Message message = Message.obtain(activity.getHandler(), START);
			message.sendToTarget();
		}
	}

	private void restartPreviewAndDecode() {

		// Acts only when state is SUCCESS, setting it back to PREVIEW and asking for autofocus.
		if (state == State.SUCCESS) {

			state = State.PREVIEW;
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
		}
	}

}
