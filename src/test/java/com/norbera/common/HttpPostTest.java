/*
 * A JDK HttpServer on a free loopback port records the last request body and answers with its own
 * path wrapped in a Response element. It returns 401 for /denied, 500 for /broken and 200 for any
 * other path. The tests post through HttpPostFileUpload and HttpPost2 with a Recorder as the
 * handler. They then pump the main looper until the recorder holds an event, so callbacks posted
 * to the main thread arrive before the event string is compared.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The POST helpers against a server on 127.0.0.1: what they send, and how each answer and failure
 * reaches their handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPostTest {
	private HttpServer server;
	private String base;
	/**
	 * volatile because the server's handler thread writes it while the test thread reads it.
	 */
	private volatile String received = "";

	@Before
	public void StartServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			String path = exchange.getRequestURI().getPath();
			int code = path.equals("/denied") ? 401 : path.equals("/broken") ? 500 : 200;
			byte[] answer = ("<Response>" + path + "</Response>").getBytes("UTF-8");
			exchange.sendResponseHeaders(code, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void StopServer() {
		server.stop(0);
	}

	/**
	 * Waits at most 200 rounds of 20 ms, about 4 seconds, for a first event, then idles once more
	 * so events posted with it are delivered too. An empty result after that means no callback
	 * arrived.
	 */
	private static void Await(StringBuilder events) {
		for (int i = 0; i < 200 && events.length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each callback becomes a tagged entry ending in ';', so a whole sequence of calls compares as
	 * one string; a good upload gives "sent;received:<Response>/sync</Response>;".
	 */
	private static class Recorder implements HttpPostFileHandler, HttpPostHandler {
		final StringBuilder events = new StringBuilder();
		public void HttpPostFileUsernameCancel() { events.append("cancel;"); }
		public void HttpPostFileDisplayLogin(String id) { events.append("login:" + id + ";"); }
		public void HttpPostFileReceived(String body) { events.append("received:" + body + ";"); }
		public void HttpPostFileReceivedError(int code) { events.append("receiveError:" + code + ";"); }
		public void HttpPostFileSent() { events.append("sent;"); }
		public void HttpPostFileSentError(int code) { events.append("sendError:" + code + ";"); }
		public void HttpPostSuccess(String body) { events.append("success:" + body + ";"); }
		/**
		 * The message is dropped, so the checks do not depend on its wording.
		 */
		public void HttpPostError(String msg) { events.append("error;"); }
	}

	/**
	 * Sends the action and confid fields plus the profile XML as a file part, with a 2-second
	 * timeout, and returns the recorded events.
	 */
	private String Upload(String path) {
		Recorder r = new Recorder();
		HttpPostFileUpload upload = new HttpPostFileUpload(base + path, "urn:norbera:udent:userprofile", "<UserProfile/>", "userprofile", r);
		upload.SetTimeout(2000);
		assertTrue(upload.Request(null, base + path, new ArrayList<String>(Arrays.asList("action", "confid")),
				new ArrayList<String>(Arrays.asList("sync", "harmonize13"))));
		Await(r.events);
		return r.events.toString();
	}

	@Test
	public void fileUploadSendsFieldsAndFileAndHandsBackTheAnswer() {
		assertEquals("sent;received:<Response>/sync</Response>;", Upload("/sync"));
		assertTrue(received, received.contains("name=\"action\"\r\n\r\nsync\r\n"));
		assertTrue(received, received.contains("name=\"confid\"\r\n\r\nharmonize13\r\n"));
		assertTrue(received, received.contains("name=\"userprofile\"; filename=\"userprofile.xml\""));
		assertTrue(received, received.contains("<UserProfile/>"));
	}

	@Test
	public void fileUploadAsksForTheLoginOn401AndReportsOtherFailures() {
		assertEquals("login:urn:norbera:udent:userprofile;", Upload("/denied"));
		assertEquals("sendError:500;", Upload("/broken"));
		// With the server stopped the connection fails, and the upload reports -1 as its send
		// error code.
		server.stop(0);
		assertEquals("sendError:-1;", Upload("/sync"));
	}

	@Test
	public void formPostEncodesItsFieldsAndReportsSuccessOrError() {
		Recorder r = new Recorder();
		new HttpPost2(base + "/register", r).Request(null, base + "/register",
				new ArrayList<String>(Arrays.asList("firstname", "password")), new ArrayList<String>(Arrays.asList("Ada Lovelace", "a&b")));
		Await(r.events);
		assertEquals("success:<Response>/register</Response>;", r.events.toString());
		// Spaces become '+' and '&' becomes %26, the form URL encoding, so an ampersand inside a
		// value cannot split it into two fields.
		assertEquals("firstname=Ada+Lovelace&password=a%26b", received);

		Recorder failed = new Recorder();
		new HttpPost2(base + "/broken", failed).Request(null, base + "/broken", new ArrayList<String>(), new ArrayList<String>());
		Await(failed.events);
		assertEquals("error;", failed.events.toString());
	}
}
