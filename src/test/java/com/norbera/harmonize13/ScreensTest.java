package com.norbera.harmonize13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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

	private static void assertShows(List<String> texts, String... rows) {
		for (String row : rows) {
			boolean found = false;
			for (String t : texts) found |= t.contains(row);
			assertTrue(row + " not in " + texts, found);
		}
	}

	@Test
	public void agendaByDay() {
		assertShows(open("urn:norbera:all:agenda:day:", "AgendaCategoryViewActivity"),
				"Monday, December 14", "Opening Keynote: Harmony in Practice", "Tuesday, December 15", "Closing Concert");
	}

	@Test
	public void agendaByTrack() {
		assertShows(open("urn:norbera:all:agenda:track:", "AgendaCategoriesActivity"), "Keynotes and Concerts", "Workshops");
	}

	@Test
	public void sessionDetail() {
		assertShows(open("urn:norbera:all:agenda:id:s3", "SessionViewActivity"),
				"Panel: The Future of Live Music", "Room B", "Ada Lovelace", "Clara Schumann");
	}

	@Test
	public void schedule() {
		assertShows(open("urn:norbera:all:schedule::", "DayScheduleActivity"), "Schedule", "Monday, December 14");
	}

	@Test
	public void speakers() {
		assertShows(open("urn:norbera:all:speakers::", "SpeakerListViewActivity"), "Ada Lovelace", "Johann Bach", "Clara Schumann");
	}

	@Test
	public void speakerProfile() {
		assertShows(open("urn:norbera:all:speakers:id:p1", "SpeakerViewActivity"),
				"Ada Lovelace", "Opening Keynote: Harmony in Practice", "Keynote Slides");
	}

	@Test
	public void members() {
		assertShows(open("urn:norbera:all:members::", "MemberListViewActivity"), "Grace Hopper", "Alan Turing");
	}

	@Test
	public void exhibitors() {
		assertShows(open("urn:norbera:all:expo::", "ExhibitorListViewActivity"), "Gold Sponsors", "Silver Sponsors");
	}

	@Test
	public void exhibitorDetail() {
		assertShows(open("urn:norbera:all:expo:id:e1", "ExhibitorViewActivity"),
				"Sonic Instruments", "Booth 1", "Sonic Instruments Catalogue", "Workshop: Scales and Modes");
	}

	@Test
	public void maps() {
		assertShows(open("urn:norbera:all:maps::", "MapsActivity"), "Venue");
	}

	@Test
	public void media() {
		assertShows(open("urn:norbera:all:media:all:", "SlidesListActivity"), "Keynote Slides", "Scales Handout");
	}

	@Test
	public void now() {
		assertShows(open("urn:norbera:all:now::", "NowActivity"), "Agenda", "Favorites", "About");
	}

	@Test
	public void search() {
		Activity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchGlobalSearchActivity(home, "agenda", "Concert");
		Activity a = AppRunner.follow(home);
		AppRunner.run(2000);
		assertShows(AppRunner.texts(a), "Closing Concert");
	}

	@Test
	public void about() {
		assertShows(open("urn:norbera:all:about::", "AboutActivity"), "2026-12-12-harmonize13");
	}

	@Test
	public void customPage() {
		assertShows(open("urn:norbera:all:custom:id:c1", "CustomIntHtmlViewActivity"), "Welcome");
	}
}
