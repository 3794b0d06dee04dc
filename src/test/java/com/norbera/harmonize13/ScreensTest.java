package com.norbera.harmonize13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.norbera.common.ApplicationData;
import com.norbera.common.EPUtility;
import com.norbera.common.NorbeRaLaunchFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Each content screen, opened from the started app through its URN, shows the sample event's
 * rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private static List<String> open(String urn, String screen) {
		Activity a = AppRunner.open(AppRunner.start(), urn);
		assertEquals(screen, a.getClass().getSimpleName());
		return AppRunner.texts(a);
	}

	@Test
	public void agendaByDay() {
		AppRunner.assertShows(open("urn:norbera:all:agenda:day:", "AgendaCategoryViewActivity"),
				"Monday, December 14", "Opening Keynote: Harmony in Practice", "Tuesday, December 15", "Closing Concert");
	}

	@Test
	public void agendaByTrackWithItsFilter() {
		Activity tracks = AppRunner.open(AppRunner.start(), "urn:norbera:all:agenda:track:");
		AppRunner.assertShows(AppRunner.texts(tracks), "Keynotes and Concerts", "Workshops");
		// the header's filter button opens the popover with the event's session filters
		tracks.getWindow().getDecorView().findViewWithTag("results:filter").performClick();
		AppRunner.run(1000);
		AppRunner.assertShows(AppRunner.texts(tracks), "Level");
	}

	@Test
	public void sessionDetail() {
		AppRunner.assertShows(open("urn:norbera:all:agenda:id:s3", "SessionViewActivity"),
				"Panel: The Future of Live Music", "Room B", "Ada Lovelace", "Clara Schumann");
	}

	@Test
	public void schedule() {
		AppRunner.assertShows(open("urn:norbera:all:schedule::", "DayScheduleActivity"), "Schedule", "Monday, December 14");
	}

	@Test
	public void speakers() {
		AppRunner.assertShows(open("urn:norbera:all:speakers::", "SpeakerListViewActivity"), "Ada Lovelace", "Johann Bach", "Clara Schumann");
	}

	@Test
	public void speakerProfile() {
		AppRunner.assertShows(open("urn:norbera:all:speakers:id:p1", "SpeakerViewActivity"),
				"Ada Lovelace", "Opening Keynote: Harmony in Practice", "Keynote Slides");
	}

	@Test
	public void members() {
		AppRunner.assertShows(open("urn:norbera:all:members::", "MemberListViewActivity"), "Grace Hopper", "Alan Turing");
	}

	@Test
	public void exhibitors() {
		AppRunner.assertShows(open("urn:norbera:all:expo::", "ExhibitorListViewActivity"), "Gold Sponsors", "Silver Sponsors");
	}

	@Test
	public void exhibitorDetail() {
		AppRunner.assertShows(open("urn:norbera:all:expo:id:e1", "ExhibitorViewActivity"),
				"Sonic Instruments", "Booth 1", "Sonic Instruments Catalogue", "Workshop: Scales and Modes");
	}

	@Test
	public void maps() {
		AppRunner.assertShows(open("urn:norbera:all:maps::", "MapsActivity"), "Venue");
	}

	@Test
	public void media() {
		AppRunner.assertShows(open("urn:norbera:all:media:all:", "SlidesListActivity"), "Keynote Slides", "Scales Handout");
	}

	@Test
	public void now() {
		AppRunner.assertShows(open("urn:norbera:all:now::", "NowActivity"), "Agenda", "Favorites", "About");
	}

	@Test
	public void quickSearchHandsItsTermToTheFullSearch() {
		Activity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchSearchOverlay(home, "agenda");
		Activity overlay = AppRunner.follow(home);
		AppRunner.find(overlay.getWindow().getDecorView(), android.widget.EditText.class).setText("Concert");
		AppRunner.run(500);
		TextView fullSearch = null;
		for (TextView t : AppRunner.all(overlay.getWindow().getDecorView(), TextView.class))
			if (t.getText().toString().equals("Full Search")) fullSearch = t;
		assertTrue(fullSearch != null && fullSearch.isShown());
		((android.view.ViewGroup) fullSearch.getParent()).getChildAt(0).performClick();
		Activity a = AppRunner.follow(overlay);
		AppRunner.run(2000);
		AppRunner.assertShows(AppRunner.texts(a), "Closing Concert");
	}

	@Test
	public void nowShowsTheSessionsStartingWithinAQuarterOfAnHour() {
		Activity home = AppRunner.start();
		// a session of today that starts in five minutes, by the app's own clock
		int start = EPUtility.GetCurrentMinutes(home) + 5;
		SQLiteDatabase course = SQLiteDatabase.openDatabase(ApplicationData.GetLocalPath(home, "course_0.jet"), null, SQLiteDatabase.OPEN_READWRITE);
		course.execSQL("INSERT INTO agenda VALUES ('harmonize13','s9','109','Warm-up Jam','','" + EPUtility.TsiTo24HourTimeNoSec(start) + ":00','"
				+ EPUtility.TsiTo24HourTimeNoSec(start + 30) + ":00','Room A','1','','" + EPUtility.GetCurrentDate2(home) + "',0,0)");
		course.close();
		Activity now = AppRunner.open(home, "urn:norbera:all:now::");
		AppRunner.run(20000);
		AppRunner.assertShows(AppRunner.texts(now), "Upcoming Sessions", "Warm-up Jam");
	}

	@Test
	public void about() {
		AppRunner.assertShows(open("urn:norbera:all:about::", "AboutActivity"), "2026-12-12-harmonize13");
	}

	@Test
	public void customPage() {
		AppRunner.assertShows(open("urn:norbera:all:custom:id:c1", "CustomIntHtmlViewActivity"), "Welcome");
	}
}
