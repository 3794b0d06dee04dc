package com.norbera.common;

import static org.junit.Assert.assertTrue;

import com.norbera.eventserver.EventServer;
import com.norbera.harmonize13.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The Now screen's alert feed asks the event server for its alerts. A class of its own: the feeds
 * are kept in statics, bound to the first Now screen of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertFeedTest {
	private EventServer server;

	@Before
	public void Serve() throws Exception {
		server = new EventServer(new File("stubs/server-data"), 80);
		server.Start();
	}

	@After
	public void Stop() {
		server.Stop();
	}

	@Test
	public void theServersAlertReachesTheNowScreen() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		// the feed asks the server half a minute after the start, then every 15 seconds
		for (int i = 0; i < 60 && !AppRunner.shows(AppRunner.texts(home), "Doors open at 8:30"); i++) AppRunner.runWithNetwork(1000);
		assertTrue(AppRunner.texts(home).toString(), AppRunner.shows(AppRunner.texts(home), "Doors open at 8:30 for the opening keynote."));
	}

}
