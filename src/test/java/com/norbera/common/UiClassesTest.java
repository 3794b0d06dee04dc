package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.SectionIndexer;

import com.norbera.harmonize13.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's screens and adapters that the first commit lacked, each opened from the started app
 * as its launchers open it, on data the test puts in place.
 */
@RunWith(RobolectricTestRunner.class)
public class UiClassesTest {

	@Test
	public void historyListsViewedItemsByTableAndFavoritesTheStarredOnes() {
		NorbeRaActivity home = AppRunner.start();
		UserProfile up = ApplicationData.GetUserProfile();
		UserProfileHelper.IncrementViewed(up, "priv", "agenda", "s2");
		UserProfileHelper.IncrementViewed(up, "priv", "speakers", "p3");
		up.Add("exhibitors", "like", "e2", "0", "store", "1");
		List<String> history = AppRunner.texts(AppRunner.open(home, "urn:norbera:all:history::"));
		AppRunner.assertShows(history, "History", "Sessions", "Workshop: Scales and Modes", "Speakers", "Clara Schumann");
		List<String> favorites = AppRunner.texts(AppRunner.open(home, "urn:norbera:all:favorites::"));
		AppRunner.assertShows(favorites, "Favorites", "Exhibitors", "Tempo Press");
	}

	@Test
	public void contactListShowsCollectedCards() {
		NorbeRaActivity home = AppRunner.start();
		ApplicationData.GetUserProfile().AddWithPrivate("contact", "mecard", "Hopper:Grace", "1700000000",
				"MECARD:N:Hopper,Grace;URL:http://navy.example;EMAIL:grace@harmonize.example;ORG:Navy Band;;");
		Activity contacts = AppRunner.open(home, "urn:norbera:all:contacts::");
		assertEquals("ContactListActivity", contacts.getClass().getSimpleName());
		// a web address keeps its colon, and the fields after it keep their places
		AppRunner.assertShows(AppRunner.texts(contacts), "Grace Hopper", "Navy Band", "grace@harmonize.example", "http://navy.example");
	}

	@Test
	public void contactEditorSavesTheUsersOwnCard() {
		NorbeRaActivity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchContactActivity(home, home, "0");
		ContactActivity editor = (ContactActivity) AppRunner.follow(home);
		((EditText) editor.getWindow().getDecorView().findViewWithTag("First name")).setText("Ada");
		((EditText) editor.getWindow().getDecorView().findViewWithTag("Last name")).setText("Lovelace");
		((EditText) editor.getWindow().getDecorView().findViewWithTag("Email")).setText("ada@harmonize.example");
		editor.getWindow().getDecorView().findViewWithTag("Save").performClick();
		assertTrue(editor.isFinishing());
		ArrayList<Map<String, String>> mine = new ArrayList<Map<String, String>>();
		assertEquals(1, ApplicationData.GetUserProfile().GetMyContactInfo(editor, mine));
		MECard card = new MECard();
		card.Decode(mine.get(0).get("val"));
		assertEquals("Lovelace", card.GetLastName());
		assertEquals("ada@harmonize.example", card.GetEmail());
	}

	@Test
	public void internalHtmlOfAMediaRowAndOfACustomPage() {
		NorbeRaActivity home = AppRunner.start();
		IntHtmlViewActivity media = (IntHtmlViewActivity) AppRunner.open(home, "urn:norbera:all:media:id:m2");
		assertTrue(shadowOf(media.webView).getLastLoadDataWithBaseURL().data.contains("Major, minor and the seven modes."));
		IntHtmlViewActivity custom = (IntHtmlViewActivity) AppRunner.open(home, "urn:norbera:all:custom:home-id:c1");
		assertEquals("HomeCustomIntHtmlViewActivity", custom.getClass().getSimpleName());
		assertTrue(shadowOf(custom.webView).getLastLoadDataWithBaseURL().data.contains("Welcome to Harmonize 13"));
		assertTrue(custom.IsRoot());
	}

	@Test
	public void developerTestListsOpenAndTheXmlListAddsARow() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		home.startActivity(NorbeRaActivity.CreateIntent(home, "XmlTestList"));
		Activity xml = AppRunner.follow(home);
		tap(xml, "Add");
		AppRunner.assertShows(AppRunner.texts(xml), "Cha", EPUtility.GetCurrentDate(home), "Rem");
		assertTrue(new java.io.File(ApplicationData.GetLocalPath(home, "test.xml")).isFile());
		// Del, on the last row, removes the item above it
		tap(xml, "Del");
		assertFalse(AppRunner.shows(AppRunner.texts(xml), "Rem"));
		// Rem removes every item, from the list and from the saved file
		tap(xml, "Add");
		tap(xml, "Add");
		assertEquals(2, java.util.Collections.frequency(AppRunner.texts(xml), "Rem"));
		tap(xml, "Rem");
		assertFalse(AppRunner.shows(AppRunner.texts(xml), "Rem"));
		assertFalse(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(ApplicationData.GetLocalPath(home, "test.xml"))), "UTF-8").contains("<item"));

		// an image that a screen asked for: a row with its local file and its address
		ApplicationData.Get(home).GetImageLibrary(home).AddItem("http://127.0.0.1/images/sponsor.png");
		home.startActivity(NorbeRaActivity.CreateIntent(home, "LibraryTestList"));
		Activity library = AppRunner.follow(home);
		AppRunner.assertShows(AppRunner.texts(library), "sponsor.png");
	}

	@Test
	public void programUpdateResult() {
		NorbeRaActivity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchProgramUpdatedActivity(home, false);
		Activity result = AppRunner.follow(home);
		AppRunner.assertShows(AppRunner.texts(result), "could not be updated");
		result.getWindow().getDecorView().findViewWithTag("OK").performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void indexedSpeakerListSectionsAndExpandableAgendaGroups() {
		NorbeRaActivity home = AppRunner.start();
		SpeakerListViewActivity speakers = (SpeakerListViewActivity) AppRunner.open(home, "urn:norbera:all:speakers::");
		SectionIndexer index = (SectionIndexer) speakers.GetListViewAdapter();
		assertEquals(3, speakers.GetListViewAdapter().getCount());
		List<Object> sections = Arrays.asList(index.getSections());
		assertTrue(sections.toString(), sections.containsAll(Arrays.asList("B", "L", "S")));
		assertEquals(1, index.getPositionForSection(sections.indexOf("L")));
		assertEquals(sections.indexOf("S"), index.getSectionForPosition(2));

		AgendaCategoryViewActivity agenda = (AgendaCategoryViewActivity) AppRunner.open(home, "urn:norbera:all:agenda:day:");
		ExpListAdapter days = agenda.GetExpListViewAdapter();
		assertEquals(2, days.getGroupCount());
		assertEquals(3, days.getChildrenCount(0));
		assertEquals(2, days.getChildrenCount(1));
	}

	/** Taps each button with the given word, as a user would, and lets the screen redraw. */
	private static void tap(Activity screen, String word) {
		for (android.widget.Button b : AppRunner.all(screen.getWindow().getDecorView(), android.widget.Button.class))
			if (b.getText().toString().equals(word)) b.performClick();
		AppRunner.run(500);
	}
}
