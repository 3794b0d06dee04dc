package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norbera.harmonize13.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings page, a note on a session, and the report of all notes by email.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@Test
	public void settingsPageShowsItsSectionsAndOpensTheScheduleLogin() throws Exception {
		Activity settings = AppRunner.open(AppRunner.start(), "urn:norbera:all:settings::");
		assertEquals("EPWebActivity", settings.getClass().getSimpleName());
		String page = AppRunner.page(settings);
		// The schedule section is shown only where the event has a schedule login.
		assertTrue(page, page.contains("Schedule login") && page.contains("$('#SCHEDULE').show();"));
		assertTrue(page, page.contains("$('#USERPROFILE').show();"));
		// the page's button hands its action to the app's JavaScript interface
		AppRunner.submit(settings, "{\"urn\":\"urn:norbera:all:webview:action:ep_ics_settings\"}");
		AppRunner.run(500);
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// the event's login type asks for a username and a password
		assertEquals(2, AppRunner.all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).size());
	}

	@Test
	public void aNoteOnASessionIsKeptAndReportedByEmail() {
		NorbeRaActivity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchNotesActivity(home, home, "agenda", "note", "s2", home);
		Activity notes = AppRunner.follow(home);
		AppRunner.find(notes.getWindow().getDecorView(), EditText.class).setText("Practise the Dorian mode.");
		// The note is read back after 6 seconds of app time, by which point the save from typing
		// has run.
		AppRunner.run(6000);
		assertEquals("Practise the Dorian mode.", NotesViewActivity.GetNote(home, "agenda", "note", "s2", "0"));

		Activity report = AppRunner.open(home, "urn:norbera:all:emailnotes::");
		// The report opens a chooser that wraps the send intent.
		Intent chooser = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Harmonize 13 Notes", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
		// The session's title from the content comes with its note.
		assertTrue(body, body.contains("Workshop: Scales and Modes") && body.contains("Practise the Dorian mode."));
	}
}
