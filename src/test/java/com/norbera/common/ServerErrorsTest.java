package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.norbera.eventserver.EventServer;
import com.norbera.harmonize13.AppRunner;
import com.radaee.reader.PDFReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The error paths of the jobs that talk to the event's server: a 401 that asks for the login, a
 * server that can't be reached, and a malformed answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerErrorsTest {
	private EventServer server;
	private HttpServer broken;

	@After
	public void Stop() {
		if (server != null) server.Stop();
		if (broken != null) broken.stop(0);
	}

	@Test
	public void aSubscribersPdfAsksForTheLoginAndOpensWithIt() throws Exception {
		server = new EventServer(new File("stubs/server-data"), 80);
		server.Start();
		Activity viewer = AppRunner.open(AppRunner.start(), "urn:norbera:all:media:id:m5");
		AppRunner.runWithNetwork(2000);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login != null && login.isShowing());
		AppRunner.logIn(login, "grace", "cobol59");
		AppRunner.runWithNetwork(3000);
		assertNotNull(AppRunner.find(viewer.getWindow().getDecorView(), PDFReader.class));
	}

	@Test
	public void aLoginReportsAServerThatCantBeReached() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchEPWebActivity(home, "urn:norbera:all:webview:link:login_login.html", "");
		Activity page = AppRunner.follow(home);
		AppRunner.logIn(page, "grace", "cobol59");
		String shown = AppRunner.page(page);
		assertTrue(shown, shown.contains("$('.error_server').show();") && shown.contains("class=\"error error_server\""));
		assertFalse(ApplicationData.GetUserProfile().IsLoggedIn());
	}

	@Test
	public void aMalformedEventsListIsReportedAsAFailure() throws Exception {
		broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		broken.createContext("/", exchange -> {
			byte[] answer = "<Projects><Project confid=\"tempo14\"".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		broken.start();
		Activity events = AppRunner.open(AppRunner.start(), "urn:norbera:all:event::");
		AppRunner.runWithNetwork(2000);
		assertEquals(EPLocal.GetString(183), ShadowToast.getTextOfLatestToast());
		assertFalse(AppRunner.shows(AppRunner.texts(events), "Tempo Summit 2027"));
	}
}
