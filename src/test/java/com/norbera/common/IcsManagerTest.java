package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbera.harmonize13.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/**
 * My Schedule goes to the event's schedule server as iCalendar, and what the server keeps for the
 * user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class IcsManagerTest {
	@Rule
	public final AppRunner.Server server = new AppRunner.Server();

	// The app's state is static and outlives a test: each sets its schedule and its login afresh
	private static NorbeRaActivity Start(String password, String... sessions) {
		NorbeRaActivity home = AppRunner.start();
		// The password each test passes decides the login: "cobol59" is accepted, "wrong" is
		// refused.
		ApplicationData.SetUsername(home, IcsManager.ICS_URN, "grace");
		ApplicationData.SetPassword(home, IcsManager.ICS_URN, password);
		Schedule(sessions);
		return home;
	}

	private static void Schedule(String... sessions) {
		UserProfile up = ApplicationData.GetUserProfile();
		ArrayList<String> scheduled = new ArrayList<String>();
		up.GetFieldArrayFromType("agenda", "schedule", scheduled);
		// Every scheduled session is removed first, so the schedule holds exactly the sessions
		// given.
		for (String id : scheduled) up.Remove("agenda", "schedule", id, "0");
		for (String id : sessions) up.Add("agenda", "schedule", id, "0", "store", id);
	}

	private static String Exchange(NorbeRaActivity activity, boolean upload) {
		final ArrayList<Boolean> result = new ArrayList<Boolean>();
		new IcsManager(activity, new IcsManagerHandler() {
			public void IcsManagerUpdated(boolean ok) { result.add(ok); }
		}, upload).Run();
		return Outcome(result);
	}

	// What the handler was told, once it was, and the local schedule then
	private static String Outcome(ArrayList<Boolean> result) {
		// Waits up to 4 seconds for the handler; if it is never called, the result reads "[]".
		for (int i = 0; i < 200 && result.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { break; }
		}
		ArrayList<String> scheduled = new ArrayList<String>();
		ApplicationData.GetUserProfile().GetFieldArrayFromType("agenda", "schedule", scheduled);
		// Sorted, so the comparison does not depend on the order the profile returns.
		Collections.sort(scheduled);
		return result + " " + scheduled;
	}

	@Test
	public void uploadsAddToTheKeptScheduleAndDownloadReplacesTheLocalOne() {
		NorbeRaActivity home = Start("cobol59", "s1");
		assertEquals("[true] [s1]", Exchange(home, true));
		Schedule("s2");
		// the server keeps s1 from before, and hands it back
		assertEquals("[true] [s1, s2]", Exchange(home, true));
		Schedule("s4");
		// A download replaces the local schedule: s4 goes, and the server's s1 and s2 come back.
		assertEquals("[true] [s1, s2]", Exchange(home, false));
	}

	// The two-way sync of EP_ICS_MODE Sync, run by the logged-in user
	private static String Sync(NorbeRaActivity activity) {
		final ArrayList<Boolean> result = new ArrayList<Boolean>();
		// Marks the user as logged in, which the sync needs.
		ApplicationData.GetUserProfile().AddWithPerm("priv", "system", "uplogin", "status", "0", "store", "loggedin");
		new ScheduleSyncManager(activity, new IcsManagerHandler() {
			public void IcsManagerUpdated(boolean changed) { result.add(changed); }
		}).Run();
		return Outcome(result);
	}

	@Test
	public void theScheduleSyncCarriesAddsAndRemovalsToTheUsersOtherDevice() {
		NorbeRaActivity home = Start("cobol59", "s1", "s2");
		assertEquals("[true] [s1, s2]", Sync(home));
		ApplicationData.GetUserProfile().Remove("agenda", "schedule", "s2", "0");
		assertEquals("[true] [s1]", Sync(home));
		// the same user on a device that has nothing yet
		UserProfile up = ApplicationData.GetUserProfile();
		// Clearing the profile and setting both timestamps to "0" makes the device look new to the
		// sync. This instance is used only for that reset, so it has no handler.
		up.DeleteAllUserData();
		ScheduleSyncManager fresh = new ScheduleSyncManager(home, null);
		fresh.SetLastTs("0");
		fresh.SetLastLocalTs("0");
		assertEquals("[true] [s1]", Sync(home));
	}

	@Test
	public void aWrongPasswordLogsTheScheduleOut() {
		NorbeRaActivity home = Start("wrong", "s1");
		// A refused login reports false and leaves the local schedule as it was.
		assertEquals("[false] [s1]", Exchange(home, true));
		assertEquals(false, new IcsManager(home, null, true).IsLoggedIn(home));
	}
}
