package com.norbera.common;

import android.database.sqlite.SQLiteDatabase;

import com.norbera.harmonize13.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Now screen's Upcoming Sessions: the sessions of today that start within a quarter of an
 * hour. A class of its own, as the Now feeds are bound to the first Now screen of the process.
 */
@RunWith(RobolectricTestRunner.class)
public class UpcomingSessionsTest {
	@Test
	public void aSessionStartingSoonShowsOnTheNowScreen() {
		NorbeRaActivity home = AppRunner.start();
		// a session of today that starts in two minutes, by the app's own clock, or at its last minute
		int start = Math.min(EPUtility.GetCurrentMinutes(home) + 2, 24 * 60 - 1);
		SQLiteDatabase course = SQLiteDatabase.openDatabase(ApplicationData.GetLocalPath(home, "course_0.jet"), null, SQLiteDatabase.OPEN_READWRITE);
		course.execSQL("INSERT INTO agenda VALUES ('harmonize13','s9','109','Warm-up Jam','','" + EPUtility.TsiTo24HourTimeNoSec(start) + ":00','"
				+ EPUtility.TsiTo24HourTimeNoSec(start + 30) + ":00','Room A','1','','" + EPUtility.GetCurrentDate2(home) + "',0,0)");
		course.close();
		// the feed looks again within a minute
		AppRunner.run(60000);
		AppRunner.assertShows(AppRunner.texts(home), "Upcoming Sessions", "Warm-up Jam");
	}
}
