package com.norbera.unittest;

import android.app.Activity;
import android.widget.ListView;

import com.norbera.common.NorbeRaActivity;
import com.norbera.harmonize13.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The in-app UserProfile test, run from its screen against the event server stand-in: its last
 * step is a note edited from an older value than the server's, which the server merges. A class
 * of its own, as the test screen renames the app's package.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTestScreenTest {
	/**
	 * Each test gets its own server, stopped afterwards even on failure.
	 */
	@Rule
	public final AppRunner.Server server = new AppRunner.Server();

	@Test
	public void theUserProfileTestPassesAgainstTheServer() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		// Sets the login state directly rather than going through the login page.
		AppRunner.loggedIn(home, "alan", "enigma42");
		Activity tests = AppRunner.open(home, "urn:norbera:all:unittest::");
		ListView rows = AppRunner.find(tests.getWindow().getDecorView(), ListView.class);
		// The second row, at position 1 with id 1, starts the UserProfile test.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		// Polls for up to 60 × 500 ms = 30 s of clock. It stops at the first result line, whatever
		// its outcome; the next line then requires Success.
		for (int i = 0; i < 60 && !AppRunner.shows(AppRunner.texts(tests), "UserProfile Test: "); i++) AppRunner.runWithNetwork(500);
		AppRunner.assertShows(AppRunner.texts(tests), "UserProfile Test: Success");
	}
}
