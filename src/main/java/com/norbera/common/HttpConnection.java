/*
 * Carries out a single GET request. get only stores the URL; run, on whatever thread the caller
 * gives it, opens the connection with 15-second timeouts and keeps the status code. It reads and
 * drops the body, then disconnects. run does nothing before get; a failure is logged and not
 * passed on.
 */
package com.norbera.common;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET request, prepared by get() and carried out by run() on whatever thread runs it.
 */
public class HttpConnection implements Runnable {
	private static final int TIMEOUT = 15000;
	private String url = null;
	private int responseCode = -1;

	public void get(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		if (url == null) return;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			responseCode = conn.getResponseCode();
			// For a status of 400 or more, HttpURLConnection's getInputStream throws, and the body
			// is on the error stream, which may be null.
			InputStream in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				// The body is read to its end and dropped; only the status code is kept.
				while (in.read(buf) != -1) { }
				in.close();
			}
			conn.disconnect();
			if (ApplicationData.EP_DEBUG) Log.i("HttpConnection", "GET " + url + ": " + responseCode);
		} catch (Exception e) {
			Log.e("HttpConnection", "GET " + url + " failed: " + e.getLocalizedMessage());
		}
	}
}
