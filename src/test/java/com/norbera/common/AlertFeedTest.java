package com.norbera.common;

import static org.junit.Assert.assertTrue;

import com.norbera.harmonize13.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The Now screen's alert feed asks the event server for its alerts. A class of its own: the feeds
 * are kept in statics, bound to the first Now screen of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertFeedTest {
	@Rule
	public final AppRunner.Server server = new AppRunner.Server();

	@Test
	public void theServersAlertReachesTheNowScreen() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		// the feed asks the server half a minute after the start, then every 15 seconds
		for (int i = 0; i < 60 && !AppRunner.shows(AppRunner.texts(home), "Doors open at 8:30"); i++) AppRunner.runWithNetwork(1000);
		// The loop stops on the start of the text; this checks the whole text and prints every
		// text shown when it fails.
		assertTrue(AppRunner.texts(home).toString(), AppRunner.shows(AppRunner.texts(home), "Doors open at 8:30 for the opening keynote."));
	}

}
