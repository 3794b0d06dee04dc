/*
 * Robolectric tests that start the app through AppRunner, open each content screen by its URN and
 * check which activity opened and which texts it shows. The open helper covers the plain cases,
 * where a screen only has to appear with its rows. The remaining tests drive the screens the way a
 * user would: they click views found by tag, press popover and action-bar buttons, type into
 * fields, and hand an editor's result back to its caller by hand. AppRunner.run and, in one place,
 * Thread.sleep give posted or background work time to reach the screen before its texts are read.
 * Each test starts the app again, and the class keeps no state of its own between tests.
 */
package com.norbera.harmonize13;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbera.common.AgendaViewActivity;
import com.norbera.common.ApplicationData;
import com.norbera.common.DayScheduleActivity;
import com.norbera.common.EPLocal;
import com.norbera.common.GlobalSearchActivity;
import com.norbera.common.NorbeRaActivity;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.NorbeRaTabActivity;
import com.norbera.common.SessionViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Each content screen, opened from the started app through its URN, shows the sample event's
 * rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Opens the URN from a freshly started home screen and asserts the activity's simple class
	 * name before returning its texts, so a wrong route fails here with both names instead of
	 * later on a missing row.
	 */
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
		// The popover is read after AppRunner.run(1000), which gives its work time to reach the
		// screen; reading it straight after the click could miss the "Level" row.
		AppRunner.run(1000);
		AppRunner.assertShows(AppRunner.texts(tracks), "Level");
	}

	@Test
	public void sessionDetail() {
		AppRunner.assertShows(open("urn:norbera:all:agenda:id:s3", "SessionViewActivity"),
				"Panel: The Future of Live Music", "Room B", "Ada Lovelace", "Clara Schumann");
	}

	@Test
	public void scheduleWithItsTimeBlocks() {
		Activity schedule = AppRunner.open(AppRunner.start(), "urn:norbera:all:schedule::");
		AppRunner.assertShows(AppRunner.texts(schedule), "Schedule", "Monday, December 14", "Morning");
		// a tap on a time block lists its sessions
		schedule.getWindow().getDecorView().findViewWithTag("t1").performClick();
		AppRunner.assertShows(AppRunner.texts(AppRunner.follow(schedule)), "Opening Keynote: Harmony in Practice", "Workshop: Scales and Modes");
	}

	// Adds a meeting through the schedule's menu and its editor; start and stop, when given, are typed as the time picker writes them
	private static void addMeeting(DayScheduleActivity schedule, String title, String start, String stop) {
		// Peeking, unlike getNextStartedActivity, leaves the editor's intent queued for
		// AppRunner.follow while keeping a copy to match against the result at the end.
		schedule.PopoverButtonPress("pschedule", true);
		Intent asked = shadowOf((Activity) schedule).peekNextStartedActivity();
		Activity meeting = AppRunner.follow(schedule);
		// The editor's fields are taken in view order: index 0 is the title, and indexes 2 and 3
		// are start and stop. A null start skips both times, so stop is ignored too.
		List<EditText> fields = AppRunner.all(meeting.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText(title);
		if (start != null) {
			fields.get(2).setText(start);
			fields.get(3).setText(stop);
		}
		meeting.getWindow().getDecorView().findViewWithTag("results:done").performClick();
		// Robolectric does not route a finished activity's result back by itself, so the editor's
		// code and intent are delivered to the schedule here, as an onActivityResult would receive
		// them.
		shadowOf((Activity) schedule).receiveResult(asked, shadowOf(meeting).getResultCode(), shadowOf(meeting).getResultIntent());
	}

	@Test
	public void aPersonalMeetingIsAddedToMySchedule() {
		Activity home = AppRunner.start();
		addMeeting((DayScheduleActivity) AppRunner.open(home, "urn:norbera:all:schedule::"), "Lunch with Clara", null, null);
		// The schedule is reopened from home so that a new screen loads its rows and shows the
		// saved meeting.
		DayScheduleActivity schedule = (DayScheduleActivity) AppRunner.open(home, "urn:norbera:all:schedule::");
		AppRunner.assertShows(AppRunner.texts(schedule), "Lunch with Clara");
		// opening that meeting and leaving its editor unsaved, then adding another meeting, keeps both
		for (android.view.View v : AppRunner.all(schedule.getWindow().getDecorView(), android.view.View.class))
			if (v.getTag() instanceof String && ((String) v.getTag()).startsWith("PSCHED:")) {
				// Only the first view tagged "PSCHED:" is clicked, so exactly one meeting's editor
				// is opened.
				v.performClick();
				break;
			}
		// The editor is created and then abandoned without pressing done, before the second
		// meeting is added on the same schedule.
		AppRunner.follow(schedule);
		addMeeting(schedule, "Tea with Ada", "10:00 AM", "10:30 AM");
		AppRunner.assertShows(AppRunner.texts(AppRunner.open(home, "urn:norbera:all:schedule::")), "Lunch with Clara", "Tea with Ada");
	}

	@Test
	public void speakersAndTheirQuickSearch() {
		Activity home = AppRunner.start();
		AppRunner.assertShows(AppRunner.texts(AppRunner.open(home, "urn:norbera:all:speakers::")), "Ada Lovelace", "Johann Bach", "Clara Schumann");
		NorbeRaLaunchFactory.LaunchSearchOverlay(home, "speakers");
		Activity overlay = AppRunner.follow(home);
		// Typing "Lov" should keep Ada Lovelace and drop Clara Schumann; run(500) lets the filter
		// apply before the texts are read.
		AppRunner.find(overlay.getWindow().getDecorView(), EditText.class).setText("Lov");
		AppRunner.run(500);
		List<String> found = AppRunner.texts(overlay);
		// The texts are the assertion message, so a failure shows what the overlay actually
		// listed.
		assertTrue(found.toString(), AppRunner.shows(found, "Ada Lovelace") && !AppRunner.shows(found, "Clara Schumann"));
	}

	@Test
	public void sessionsAreFilteredByTheirLevel() {
		Activity home = AppRunner.start();
		AgendaViewActivity agenda = (AgendaViewActivity) AppRunner.open(home, "urn:norbera:all:agenda:day:");
		// the popover's Level row opens the selector of the sessions' levels
		agenda.PopoverButtonPress("metaid1", true);
		Activity levels = AppRunner.follow(agenda);
		AppRunner.assertShows(AppRunner.texts(levels), "All", "Beginner", "Everyone");
		ListView rows = AppRunner.find(levels.getWindow().getDecorView(), ListView.class);
		// Every row with a TextView reading "Beginner" is clicked, and there is no break, so a
		// second matching row would be clicked as well.
		for (int i = 0; i < rows.getChildCount(); i++)
			for (TextView t : AppRunner.all(rows.getChildAt(i), TextView.class))
				if (t.getText().toString().equals("Beginner")) rows.performItemClick(rows.getChildAt(i), i, 0);
		// Done closes the selector; the agenda reopened below must show only Beginner sessions
		// along with a "Remove Filters: Beginner" row.
		levels.getWindow().getDecorView().findViewWithTag("Done").performClick();
		AgendaViewActivity filtered = (AgendaViewActivity) AppRunner.open(home, "urn:norbera:all:agenda:day:");
		List<String> shown = AppRunner.texts(filtered);
		assertTrue(shown.toString(), AppRunner.shows(shown, "Workshop: Scales and Modes") && AppRunner.shows(shown, "Rhythm Lab")
				&& !AppRunner.shows(shown, "Closing Concert") && AppRunner.shows(shown, "Remove Filters: Beginner"));
		// the action bar removes the filter again
		filtered.ActionBarButtonPressed();
		AppRunner.run(500);
		AppRunner.assertShows(AppRunner.texts(filtered), "Closing Concert");
	}

	@Test
	public void aSessionIsSharedByEmail() {
		Activity session = AppRunner.open(AppRunner.start(), "urn:norbera:all:agenda:id:s1");
		// the session's share handout
		((SessionViewActivity) session).OnHandoutButtonClick("share", 0, 0);
		Activity share = AppRunner.follow(session);
		share.getWindow().getDecorView().findViewWithTag("email").performClick();
		// The share screen launches a chooser, and the mail intent travels inside it as
		// Intent.EXTRA_INTENT; its subject is the event name, " | ", and the session title.
		Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Harmonize 13 | Opening Keynote: Harmony in Practice", mail.getStringExtra(Intent.EXTRA_SUBJECT));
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
	public void quickSearchHandsItsTermToTheFullSearch() throws Exception {
		Activity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchSearchOverlay(home, "agenda");
		Activity overlay = AppRunner.follow(home);
		AppRunner.find(overlay.getWindow().getDecorView(), android.widget.EditText.class).setText("Concert");
		AppRunner.run(500);
		// The loop keeps the last TextView reading "Full Search", which must be visible before the
		// first child of its parent is tapped.
		TextView fullSearch = null;
		for (TextView t : AppRunner.all(overlay.getWindow().getDecorView(), TextView.class))
			if (t.getText().toString().equals("Full Search")) fullSearch = t;
		assertTrue(fullSearch != null && fullSearch.isShown());
		((android.view.ViewGroup) fullSearch.getParent()).getChildAt(0).performClick();
		Activity a = AppRunner.follow(overlay);
		// run(2000) lets the full search started with "Concert" list its results.
		AppRunner.run(2000);
		AppRunner.assertShows(AppRunner.texts(a), "Closing Concert");

		// a second tap while a search is still under way starts no second search
		View bar = a.getWindow().getDecorView();
		((EditText) bar.findViewWithTag("text")).setText("Zither");
		bar.findViewWithTag("ok").performClick();
		// the search's first progress step reaches the screen before the second tap
		java.lang.reflect.Field step = GlobalSearchActivity.class.getDeclaredField("mUpdateResults");
		step.setAccessible(true);
		((Runnable) step.get(a)).run();
		bar.findViewWithTag("ok").performClick();
		// The sleep gives the search's background work real time to finish, and run(1000) then
		// lets its posted results reach the screen.
		Thread.sleep(2000);
		AppRunner.run(1000);
		int noResults = 0;
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && EPLocal.GetString(78).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) noResults++;
		assertEquals(1, noResults);
	}

	@Test
	public void theHomeScreenComesBackWhenTheSystemRecreatesIt() {
		NorbeRaMain home = AppRunner.start();
		// as for a change of language, which the manifest leaves to the system
		home.recreate();
		AppRunner.run(3000);
		// The new instance is found through ApplicationData.GetCurrentContext, because recreate()
		// gives the test no handle to it.
		Activity now = (Activity) ApplicationData.GetCurrentContext();
		assertTrue(home.isDestroyed() && now != home);
		AppRunner.assertShows(AppRunner.texts(now), "Agenda", "About");
	}

	@Test
	public void aSegmentedLayoutOpensAsTabs() {
		NorbeRaActivity home = AppRunner.start();
		// Builds the tab activity from the segment intent for index 0; setup() takes it through
		// create, start and resume before the checks.
		Activity tabs = Robolectric.buildActivity(NorbeRaTabActivity.class, NorbeRaActivity.CreateSegmentIntent(home, 0)).setup().get();
		// The tabs view must exist and the activity must not have finished itself during setup.
		assertTrue(tabs.findViewById(android.R.id.tabs) != null && !tabs.isFinishing());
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
