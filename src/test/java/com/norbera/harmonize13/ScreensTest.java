package com.norbera.harmonize13;

import static org.junit.Assert.assertEquals;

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

	@Test
	public void agendaByDay() {
		AppRunner.assertShows(open("urn:norbera:all:agenda:day:", "AgendaCategoryViewActivity"),
				"Monday, December 14", "Opening Keynote: Harmony in Practice", "Tuesday, December 15", "Closing Concert");
	}

	@Test
	public void agendaByTrack() {
		AppRunner.assertShows(open("urn:norbera:all:agenda:track:", "AgendaCategoriesActivity"), "Keynotes and Concerts", "Workshops");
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
	public void search() {
		Activity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchGlobalSearchActivity(home, "agenda", "Concert");
		Activity a = AppRunner.follow(home);
		AppRunner.run(2000);
		AppRunner.assertShows(AppRunner.texts(a), "Closing Concert");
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
