/*
 * Sends form fields as a URL-encoded POST on a daemon thread. The worker reports back through a
 * handler on the main looper. A 200 reads the body and calls HttpPostSuccess with it. Any other
 * status gives HttpPostError with "HTTP " and the code, and an IOException gives it with the
 * exception's message. Each request gets exactly one of these callbacks.
 */
package com.norbera.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Posts form fields on a thread of its own and reports the answer's body, or an error, to the
 * handler on the main thread.
 */
public class HttpPost2 {
	private static final int TIMEOUT = 15000;
	private final String url;
	private final HttpPostHandler handler;
	/**
	 * Bound to the main looper, so the handler's callbacks run on the UI thread, not on the
	 * worker.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public HttpPost2(String url, HttpPostHandler handler) {
		this.url = url;
		this.handler = handler;
	}

	public boolean Request(Activity activity, final String postUrl, final ArrayList<String> names, final ArrayList<String> values) {
		// A null or empty postUrl returns false: no thread is started and no callback follows.
		if (postUrl == null || postUrl.length() == 0) return false;
		Thread worker = new Thread(new Runnable() {
			public void run() {
				Post(postUrl, names, values);
			}
		}, "HttpPost2");
		// As a daemon thread, a post still waiting does not keep the runtime alive.
		worker.setDaemon(true);
		worker.start();
		return true;
	}

	private void Post(String postUrl, ArrayList<String> names, ArrayList<String> values) {
		String error;
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) form.append('&');
				// A missing or null value is sent as empty, and URLEncoder turns a space into '+'.
				// For example, names [a, b] with values ["x y"] give "a=x+y&b=".
				form.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
					.append(URLEncoder.encode(i < values.size() && values.get(i) != null ? values.get(i) : "", "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(postUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Only 200 counts as success; other 2xx codes, such as 201, are reported as errors.
			if (code == HttpURLConnection.HTTP_OK) {
				final String body = HttpPostFileUpload.ReadBody(conn.getInputStream());
				conn.disconnect();
				mainHandler.post(new Runnable() { public void run() { handler.HttpPostSuccess(body); } });
				return;
			}
			conn.disconnect();
			error = "HTTP " + code;
		} catch (IOException e) {
			error = e.getLocalizedMessage();
		}
		Log.e("HttpPost2", "Post to " + postUrl + " failed: " + error);
		final String msg = error;
		mainHandler.post(new Runnable() { public void run() { handler.HttpPostError(msg); } });
	}
}
