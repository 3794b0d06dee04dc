/*
 * Uploads form fields and an XML file as multipart/form-data on a daemon thread, reporting through
 * a handler on the main looper. The body holds one part for each id and value, then the file part,
 * then the closing boundary. An IOException before the status is known gives
 * HttpPostFileSentError(-1). A 401 gives HttpPostFileDisplayLogin(urn), and any other non-200
 * gives HttpPostFileSentError(code). A 200 gives HttpPostFileSent, followed by
 * HttpPostFileReceived(body), or HttpPostFileReceivedError(200) if reading the body fails.
 */
package com.norbera.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Posts a file (the data, as fileField.xml) with form fields as multipart/form-data on a thread
 * of its own, and reports to the handler on the main thread: a 401 asks for the login of its urn,
 * other failures come as the send or receive errors, and the answer's body as received.
 */
public class HttpPostFileUpload {
	/**
	 * The same boundary marks every part, so it must not appear in any value or in data, or the
	 * server would split a part there.
	 */
	private static final String BOUNDARY = "----NorbeRaFileUploadBoundary";
	private final String url;
	private final String urn;
	private final String data;
	private final String fileField;
	private final HttpPostFileHandler handler;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * In milliseconds, used for both the connect and read timeouts; SetTimeout only affects
	 * requests whose Post reads it afterwards.
	 */
	private int timeout = 15000;

	public HttpPostFileUpload(String url, String urn, String data, String fileField, HttpPostFileHandler handler) {
		this.url = url;
		this.urn = urn;
		this.data = data;
		this.fileField = fileField;
		this.handler = handler;
	}

	public void SetTimeout(int ms) {
		timeout = ms;
	}

	// Posts with the stored credentials of the urn as the username and password fields
	public boolean Request(String postUrl, Activity activity, String credentialsUrn) {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> vals = new ArrayList<String>();
		ids.add("username");
		// The username and password are looked up by credentialsUrn, which is separate from the
		// urn reported in a 401.
		vals.add(ApplicationData.GetUsername(activity, credentialsUrn));
		ids.add("password");
		vals.add(ApplicationData.GetPassword(activity, credentialsUrn));
		return Request(activity, postUrl, ids, vals);
	}

	public boolean Request(Activity activity, final String postUrl, final ArrayList<String> ids, final ArrayList<String> vals) {
		if (postUrl == null || postUrl.length() == 0) return false;
		Thread worker = new Thread(new Runnable() {
			public void run() {
				Post(postUrl, ids, vals);
			}
		}, "HttpPostFileUpload");
		worker.setDaemon(true);
		worker.start();
		return true;
	}

	private void Post(String postUrl, ArrayList<String> ids, ArrayList<String> vals) {
		HttpURLConnection conn;
		final int code;
		try {
			conn = (HttpURLConnection) new URL(postUrl).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (int i = 0; i < ids.size(); i++) {
				// Each part is written as, for example, id "user" and value "ann" giving "--" +
				// BOUNDARY, a Content-Disposition line with name="user", an empty line, "ann" and
				// a CRLF. A missing or null value is sent as empty.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + ids.get(i)
						+ "\"\r\n\r\n" + (i < vals.size() && vals.get(i) != null ? vals.get(i) : "") + "\r\n").getBytes("UTF-8"));
			}
			// The file part's name is fileField and its filename is fileField plus ".xml"; a null
			// data is sent as an empty file.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField
					+ "\"; filename=\"" + fileField + ".xml\"\r\nContent-Type: text/xml\r\n\r\n").getBytes("UTF-8"));
			out.write((data == null ? "" : data).getBytes("UTF-8"));
			// The CRLF ends the file data, and the boundary followed by "--" ends the whole body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// The status is read inside the try, so failing to get an answer is also reported as
			// SentError(-1).
			code = conn.getResponseCode();
		} catch (IOException e) {
			Log.e("HttpPostFileUpload", "Unable to post to " + postUrl + ": " + e.getLocalizedMessage());
			Report(new Runnable() { public void run() { handler.HttpPostFileSentError(-1); } });
			return;
		}
		if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			Report(new Runnable() { public void run() { handler.HttpPostFileDisplayLogin(urn); } });
			return;
		}
		if (code != HttpURLConnection.HTTP_OK) {
			Report(new Runnable() { public void run() { handler.HttpPostFileSentError(code); } });
			return;
		}
		// Sent is posted before the body is read, so the handler always sees it before Received or
		// ReceivedError.
		Report(new Runnable() { public void run() { handler.HttpPostFileSent(); } });
		try {
			final String body = ReadBody(conn.getInputStream());
			Report(new Runnable() { public void run() { handler.HttpPostFileReceived(body); } });
		} catch (IOException e) {
			Log.e("HttpPostFileUpload", "Unable to read the answer: " + e.getLocalizedMessage());
			// code is always 200 here, since every other status returned above.
			Report(new Runnable() { public void run() { handler.HttpPostFileReceivedError(code); } });
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Also used by HttpPost2. The bytes are gathered first and decoded as UTF-8 at the end, so a
	 * character split across two reads is still decoded whole. The stream is closed once it is
	 * fully read.
	 */
	static String ReadBody(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
		in.close();
		return body.toString("UTF-8");
	}

	private void Report(Runnable r) {
		// Runnables posted to the main looper run in the order they were posted.
		mainHandler.post(r);
	}
}
