package com.norbera.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image on a thread of its own, then hands it, with the view it is for, to the
 * callback (still on that thread), which puts it on the UI thread.
 */
public class ImageReceiver extends Thread {
	private static final int TIMEOUT = 15000;
	private final String url;
	private final ImageReceivedCallback callback;
	private final ImageView imageView;
	private final int defaultResId;

	public ImageReceiver(String url, ImageReceivedCallback callback, ImageView imageView) {
		this(url, callback, imageView, 0);
	}

	public ImageReceiver(String url, ImageReceivedCallback callback, ImageView imageView, int defaultResId) {
		this.url = url;
		this.callback = callback;
		this.imageView = imageView;
		this.defaultResId = defaultResId;
		// The thread starts from the constructor, after every field has been set.
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// An answer of 400 or more throws here, and the callback then gets a null bitmap.
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e("ImageReceiver", "Unable to get " + url + ": " + e.getLocalizedMessage());
		}
		// Called always, after a failure too, so the default resource can stand in for the image.
		callback.onImageReceived(new ImageDisplayer(bitmap, imageView, defaultResId));
	}
}
