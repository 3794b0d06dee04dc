package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbera.harmonize13.AppRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;

/**
 * My Schedule goes to the schedule server as iCalendar, and what the server holds comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class IcsManagerTest {
	private HttpServer server;
	private volatile String posted = "";

	private void Serve(final String ics) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext("/ics/schedule", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) body.write(buf, 0, n);
			posted = body.toString("UTF-8");
			byte[] answer = ics.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
	}

	@After
	public void Stop() {
		if (server != null) server.stop(0);
	}

	private static String Ics(String... sessions) {
		StringBuilder s = new StringBuilder("BEGIN:VCALENDAR\nVERSION:2.0\n");
		for (String id : sessions) s.append("BEGIN:VEVENT\nUID:org_harmonize13_" + id + "_ada@schedule.example\nEND:VEVENT\n");
		return s.append("END:VCALENDAR").toString();
	}

	// The app's state is static and outlives a test: each starts from a schedule of s1 alone
	private static NorbeRaActivity StartWithS1() {
		NorbeRaActivity home = AppRunner.start();
		UserProfile up = ApplicationData.GetUserProfile();
		ArrayList<String> scheduled = new ArrayList<String>();
		up.GetFieldArrayFromType("agenda", "schedule", scheduled);
		for (String id : scheduled) up.Remove("agenda", "schedule", id, "0");
		up.Add("agenda", "schedule", "s1", "0", "store", "s1");
		return home;
	}

	private static ArrayList<String> Exchange(NorbeRaActivity activity, boolean upload) {
		final ArrayList<Boolean> result = new ArrayList<Boolean>();
		new IcsManager(activity, new IcsManagerHandler() {
			public void IcsManagerUpdated(boolean ok) { result.add(ok); }
		}, upload).Run();
		for (int i = 0; i < 200 && result.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { break; }
		}
		assertEquals("[true]", result.toString());
		ArrayList<String> scheduled = new ArrayList<String>();
		ApplicationData.GetUserProfile().GetFieldArrayFromType("agenda", "schedule", scheduled);
		Collections.sort(scheduled);
		return scheduled;
	}

	@Test
	public void uploadSendsMyScheduleAndAddsTheServersSessions() throws Exception {
		NorbeRaActivity home = StartWithS1();
		Serve(Ics("s1", "s4"));
		assertEquals("[s1, s4]", Exchange(home, true).toString());
		assertTrue(posted, posted.contains("BEGIN:VCALENDAR") && posted.contains("_s1_"));
		assertTrue(posted, posted.contains("name=\"action\"\r\n\r\nupload"));
	}

	@Test
	public void downloadReplacesMyScheduleWithTheServers() throws Exception {
		NorbeRaActivity home = StartWithS1();
		Serve(Ics("s2", "s5"));
		assertEquals("[s2, s5]", Exchange(home, false).toString());
		assertTrue(posted, posted.contains("name=\"action\"\r\n\r\ndownload"));
	}
}
