/*
 * Drives the app's screens under Robolectric against the local event server that the
 * AppRunner.Server rule runs, checking both what the screens show and what the server then holds.
 * Answer acts as another device of a chosen account: it posts a user-profile sync straight to the
 * server, so tests seed data with it before the app syncs and read back afterwards what the app
 * sent. Gallery and Pick feed a chosen file through the image picker into the profile screen.
 * Actions are followed by AppRunner.runWithNetwork or AppRunner.run with a time budget before the
 * checks read the results.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.norbera.harmonize13.AppRunner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The jobs that run against the event's web services, here the event server stand-in on
 * 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
	/**
	 * JUnit needs the rule field public; the rule wraps each test.
	 */
	@Rule
	public final AppRunner.Server server = new AppRunner.Server();

	// Each test starts logged out, as after a restart: the user profile is kept in a static
	@Before
	public void LoggedOut() {
		ApplicationData.RestartApp(null);
	}

	@Test
	public void theEventsListComesFromTheServer() throws Exception {
		// The events screen is read after three seconds of network time, and the joined texts
		// serve as the failure message.
		Activity events = AppRunner.open(AppRunner.start(), "urn:norbera:all:event::");
		AppRunner.runWithNetwork(3000);
		List<String> texts = AppRunner.texts(events);
		assertTrue(texts.toString(), AppRunner.shows(texts, "Tempo Summit 2027") && AppRunner.shows(texts, "Chorus 2025"));
	}

	@Test
	public void anEventIsFoundByItsCodeAndOpened() throws Exception {
		Activity find = AppRunner.open(AppRunner.start(), "urn:norbera:all:event:find:");
		AppRunner.runWithNetwork(2000);
		// The latest dialog is the code prompt that the find screen opens; its OK view is found by
		// its tag.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		View content = dialog.getWindow().getDecorView();
		AppRunner.find(content, android.widget.EditText.class).setText("TEMPO14");
		content.findViewWithTag("event:ok").performClick();
		AppRunner.runWithNetwork(1000);
		android.content.Intent opened = shadowOf(find).getNextStartedActivity();
		// The regex drops everything up to the last dot, so a short name such as
		// .EventDetailActivity still compares equal.
		assertEquals("EventDetailActivity", opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		// The opened URN carries the typed code in lower case.
		assertTrue(String.valueOf(opened.getExtras()), String.valueOf(opened.getExtras()).contains("urn:norbera:all:event:start:tempo14"));
	}

	@Test
	public void loginAcceptsAHeldUserAndRefusesAWrongPassword() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		// The login page opens through a webview URN, and AppRunner.follow picks up the activity
		// it started.
		NorbeRaLaunchFactory.LaunchEPWebActivity(home, "urn:norbera:all:webview:link:login_login.html", "");
		Activity login = AppRunner.follow(home);
		// A wrong password leaves the profile logged out and the same page shows its
		// invalid-password script; the right password then logs in on that page.
		AppRunner.logIn(login, "grace", "wrong");
		assertFalse(ApplicationData.GetUserProfile().IsLoggedIn());
		assertTrue(AppRunner.page(login).contains("Log in to") && AppRunner.page(login).contains("$('.error_invalid_pass').show();"));

		AppRunner.logIn(login, "grace", "cobol59");
		assertTrue(ApplicationData.GetUserProfile().IsLoggedIn());
		assertTrue(AppRunner.page(login).contains("You are logged in"));
	}

	@Test
	public void logoutSendsWhatIsLeftAndLogsOut() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		UserProfile up = AppRunner.loggedIn(home, "alan", "enigma42");
		// The like is queued on the device before logout, so the logout sync must carry it to the
		// server.
		up.Add("speakers", "like", "p2", "0", "store", "1");
		NorbeRaLaunchFactory.LaunchEPWebActivity(home, "urn:norbera:all:webview:link:login_logout.html", "");
		Activity page = AppRunner.follow(home);
		// The logout sync action is submitted as the page's JSON URN message, and the logout
		// itself only after its success shows.
		AppRunner.submit(page, "{\"urn\":\"urn:norbera:all:webview:action:ep_up_logout_sync\"}");
		AppRunner.runWithNetwork(2000);
		assertTrue(AppRunner.page(page).contains("$('.display_sync_success').show();"));
		AppRunner.submit(page, "{\"urn\":\"urn:norbera:all:webview:action:ep_up_logout\"}");
		AppRunner.runWithNetwork(500);
		assertFalse(ApplicationData.GetUserProfile().IsLoggedIn());
		// An itemless profile with lastTs 0 reads back what the server holds for the account on
		// that queue; here it must include the queued like.
		String kept = Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"normal\"/>");
		assertTrue(kept, kept.contains("table=\"speakers\" type=\"like\" tid=\"p2\""));
	}

	@Test
	public void registrationCreatesAnAccountThatCanLogIn() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchEPWebActivity(home, "urn:norbera:all:webview:link:login_registration.html", "");
		Activity page = AppRunner.follow(home);
		AppRunner.submit(page, "{\"urn\":\"urn:norbera:all:webview:action:ep_up_registration\",\"name_first\":\"Ada\",\"name_last\":\"Lovelace\","
				+ "\"username\":\"ada\",\"password\":\"engine1843\",\"password_confirm\":\"engine1843\"}");
		AppRunner.runWithNetwork(2000);
		assertTrue(AppRunner.page(page), AppRunner.page(page).contains("Your account ada has been created"));
		// The server answering the new credentials with err="false" shows the account can log in.
		assertTrue(Answer("ada", "engine1843", "").contains("err=\"false\""));
	}

	@Test
	public void aCommentOnASessionReachesTheOtherAttendees() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		// The app logs in as u1; the seeded comments come from u2 on session s1 and from u1 on s2,
		// written as from other devices.
		UserProfile up = AppRunner.loggedIn(home, "grace", "cobol59");
		// Alan comments from his own device, and Grace from hers; the discussion's sync brings both along
		Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"disc\"><Item user=\"u2\" perm=\"disc\" table=\"agenda\" type=\"comment\""
				+ " tid=\"s1\" idx=\"1765000000\" ts=\"\" oper=\"store\">Loved the opening's tempo.</Item></UserProfile>");
		Answer("grace", "cobol59", "<UserProfile lastTs=\"0\" queue=\"disc\"><Item user=\"u1\" perm=\"disc\" table=\"agenda\" type=\"comment\""
				+ " tid=\"s2\" idx=\"1765000000\" ts=\"\" oper=\"store\">A fine workshop.</Item></UserProfile>");
		// The disc queue sync brings both seeded comments to the device.
		up.Sync(home, "disc");
		AppRunner.runWithNetwork(3000);
		NorbeRaLaunchFactory.LaunchEPCommentingActivity(home, up.GetMyId(), "agenda", "s1");
		EPCommentingActivity comments = (EPCommentingActivity) AppRunner.follow(home);
		// The commenting screen for s1 shows the seeded comment together with its author's name.
		AppRunner.assertShows(AppRunner.texts(comments), "Loved the opening's tempo.", "Alan Turing");

		comments.OnMessageBarButtonClick("send", "Agreed, a great start.");
		AppRunner.runWithNetwork(2000);
		// Read as u2, the server must hold the new comment under user u1 for session s1.
		String alans = Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"disc\"/>");
		assertTrue(alans, alans.contains("user=\"u1\" perm=\"disc\" table=\"agenda\" type=\"comment\" tid=\"s1\"") && alans.contains("Agreed, a great start."));

		// a second comment within the same second takes the first one's place, and Grace's other comment stays
		comments.OnMessageBarButtonClick("send", "Agreed, a great start!");
		comments.OnMessageBarButtonClick("send", "And a fine close.");
		// No network time here: the two sends in quick succession are checked on the device alone.
		AppRunner.run(500);
		AppRunner.assertShows(AppRunner.texts(comments), "And a fine close.");
		NorbeRaLaunchFactory.LaunchEPCommentingActivity(home, up.GetMyId(), "agenda", "s2");
		// Session s2's screen still shows the comment seeded for it.
		AppRunner.assertShows(AppRunner.texts(AppRunner.follow(home)), "A fine workshop.");
	}

	@Test
	public void messagesGoBetweenTwoAttendees() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		UserProfile up = AppRunner.loggedIn(home, "grace", "cobol59");
		up.Sync(home, "disc");
		AppRunner.runWithNetwork(2000);
		// Alan writes to Grace from his own device
		Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"normal\"><Item user=\"u1\" perm=\"nfrom\" table=\"message\" type=\"from\""
				+ " tid=\"u2\" idx=\"1765000100\" ts=\"\" oper=\"store\">See you at the concert?</Item></UserProfile>");
		// The normal queue sync brings the message from u2 to the device of u1.
		up.Sync(home, "normal");
		AppRunner.runWithNetwork(2000);
		// the Network screen's New Messages filter lists the sender, and says that it filters
		AppRunner.assertShows(AppRunner.texts(AppRunner.open(home, "urn:norbera:all:network:filter:newmsg")), "Remove Filters: New Messages", "Alan Turing");
		EPMessagingActivity talk = (EPMessagingActivity) AppRunner.open(home, "urn:norbera:all:messaging:id:u2");
		AppRunner.assertShows(AppRunner.texts(talk), "See you at the concert?");

		talk.OnMessageBarButtonClick("send", "Yes, front row.");
		AppRunner.runWithNetwork(2000);
		String alans = Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"normal\"/>");
		// The reply reaches u2 stored with user u2, type from and tid u1, and u1's own server copy
		// gets no from item for u1.
		assertTrue(alans, alans.contains("user=\"u2\" perm=\"nfrom\" table=\"message\" type=\"from\" tid=\"u1\"") && alans.contains("Yes, front row."));
		assertFalse(Answer("grace", "cobol59", "<UserProfile lastTs=\"0\" queue=\"normal\"/>").contains("type=\"from\" tid=\"u1\""));
	}

	@Test
	public void switchUserWipesTheDeviceAndTheNextLoginBringsThatUsersData() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		UserProfile up = AppRunner.loggedIn(home, "grace", "cobol59");
		// The note lives on the device only; it is not synced before the switch.
		NotesViewActivity.SetNote(home, "agenda", "note", "s3", "0", "Grace's note.");
		Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"normal\"><Item user=\"\" perm=\"privt\" table=\"speakers\" type=\"like\""
				+ " tid=\"p3\" idx=\"0\" ts=\"\" oper=\"store\">1</Item></UserProfile>");
		NorbeRaLaunchFactory.LaunchEPWebActivity(home, "urn:norbera:all:webview:link:login_switchuser.html", "");
		Activity page = AppRunner.follow(home);
		// the device's storage refuses the delete: the page says so, and Grace's data stays
		up.db.ExecQuery("CREATE TRIGGER refuse BEFORE DELETE ON userprofile BEGIN SELECT RAISE(ABORT, 'refused'); END");
		AppRunner.submit(page, "{\"urn\":\"urn:norbera:all:webview:action:ep_up_switchuser\"}");
		AppRunner.runWithNetwork(500);
		assertTrue(AppRunner.page(page).contains("$('.error_delete').show();"));
		assertFalse(NotesViewActivity.GetNote(home, "agenda", "note", "s3", "0").isEmpty());
		// With the trigger dropped, the retry wipes the note and returns to the login page.
		up.db.ExecQuery("DROP TRIGGER refuse");

		AppRunner.submit(page, "{\"urn\":\"urn:norbera:all:webview:action:ep_up_switchuser\"}");
		AppRunner.runWithNetwork(500);
		assertEquals("", NotesViewActivity.GetNote(home, "agenda", "note", "s3", "0"));
		assertTrue(AppRunner.page(page).contains("Log in to"));

		// Logging in as u2 brings its private like from the server, while u1's note stays gone.
		AppRunner.logIn(page, "alan", "enigma42");
		assertEquals("u2", ApplicationData.GetUserProfile().GetMyId());
		assertTrue(ApplicationData.GetUserProfile().GetItem("speakers", "like", "p3") != null);
		assertEquals("", NotesViewActivity.GetNote(home, "agenda", "note", "s3", "0"));
	}

	@Test
	public void theAttendeeDirectoryListsTheEventsAttendees() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		// A disc sync loads the directory, which must list both accounts' names.
		AppRunner.loggedIn(home, "grace", "cobol59").Sync(home, "disc");
		AppRunner.runWithNetwork(2000);
		AppRunner.assertShows(AppRunner.texts(AppRunner.open(home, "urn:norbera:all:network::")), "Alan Turing", "Grace Hopper");

		// Alan turns invisible on his own device, and leaves the directory
		Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"disc\"><Item user=\"\" perm=\"disc\" table=\"user\" type=\"profile\""
				+ " tid=\"state\" idx=\"0\" ts=\"\" oper=\"store\">hide</Item></UserProfile>");
		// After u2 stores its profile state as hide, the next disc sync drops it from the
		// directory.
		ApplicationData.GetUserProfile().Sync(home, "disc");
		AppRunner.runWithNetwork(2000);
		List<String> shown = AppRunner.texts(AppRunner.open(home, "urn:norbera:all:network::"));
		assertTrue(shown.toString(), AppRunner.shows(shown, "Grace Hopper") && !AppRunner.shows(shown, "Alan Turing"));
	}

	@Test
	public void theJournalsIssuesComeFromTheServerAndOpenTheirArticles() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		Activity journal = AppRunner.open(home, "urn:norbera:all:journal::");
		// Four seconds of network time load the journal's volumes and issues.
		AppRunner.runWithNetwork(4000);
		AppRunner.assertShows(AppRunner.texts(journal), "Volume 1", "Issue 1: Rhythm", "Issue 2: Harmony");
		// the first issue, the row under its volume
		android.widget.ExpandableListView volumes = AppRunner.find(journal.getWindow().getDecorView(), android.widget.ExpandableListView.class);
		volumes.performItemClick(volumes.getChildAt(1), 1, 0);
		Activity issue = AppRunner.follow(journal);
		AppRunner.assertShows(AppRunner.texts(issue), "Keeping Time in Ensembles", "Polyrhythm for Beginners");
		android.widget.ExpandableListView articles = AppRunner.find(issue.getWindow().getDecorView(), android.widget.ExpandableListView.class);
		articles.performItemClick(articles.getChildAt(1), 1, 0);
		android.content.Intent opened = shadowOf(issue).getNextStartedActivity();
		assertEquals(IntPdfActivity.class.getName(), opened.getComponent().getClassName());
		// The article opens in IntPdfActivity with the PDF's server address as the url extra.
		assertEquals("http://127.0.0.1/journal/ensembles.pdf", opened.getStringExtra("url"));
	}

	@Test
	public void aTweetSentFromTheAppShowsInTheEventsTwitterSearch() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		Activity twitter = AppRunner.open(home, "urn:norbera:all:twitter::");
		AppRunner.runWithNetwork(2000);
		// The search first shows a seeded tweet and not one mentioning counterpoint.
		assertTrue(AppRunner.page(twitter), AppRunner.page(twitter).contains("Looking forward to the Rhythm Lab") && !AppRunner.page(twitter).contains("counterpoint"));

		NorbeRaLaunchFactory.LaunchTweetActivity(twitter, twitter);
		Activity tweet = AppRunner.follow(twitter);
		AppRunner.find(tweet.getWindow().getDecorView(), android.widget.EditText.class).setText("Great opening keynote #harmonize13");
		((View) org.robolectric.util.ReflectionHelpers.getField(tweet, "okButton")).performClick();
		AppRunner.runWithNetwork(1000);
		// no Twitter account yet: the login asks for one, and xAuth goes over TLS
		AppRunner.logIn(org.robolectric.shadows.ShadowDialog.getLatestDialog(), "grace", "cobol59");
		AppRunner.runWithNetwork(2000);
		// After the toast, reopening the search must show the new tweet text from the server.
		assertEquals("Tweet Sent!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		Activity again = AppRunner.open(home, "urn:norbera:all:twitter::");
		AppRunner.runWithNetwork(2000);
		assertTrue(AppRunner.page(again), AppRunner.page(again).contains("Great opening keynote #harmonize13"));
	}

	// A user-profile request straight to the server, as another of the user's devices makes it
	private String Answer(String user, String password, String profile) throws Exception {
		String boundary = "device2";
		StringBuilder body = new StringBuilder();
		String[][] fields = { { "action", "sync" }, { "confid", "harmonize13" }, { "username", user }, { "password", password } };
		// Each part ends in CRLF, so the next boundary line starts on its own line.
		for (String[] f : fields) body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n");
		body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"userprofile\"; filename=\"u.xml\"\r\n\r\n" + profile + "\r\n--" + boundary + "--\r\n");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/userprofile?webapi=true").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// Reads the whole answer, decoded as UTF-8 on return.
		in.transferTo(answer);
		return answer.toString("UTF-8");
	}

	// The device's picture gallery: the path of the image it holds for any of its items
	public static class Gallery extends android.content.ContentProvider {
		/**
		 * Set by Pick before each pick; query returns it for any URI, ignoring the selection and
		 * order.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) {
			// One DATA column with a single row, whatever columns were asked for.
			android.database.MatrixCursor images = new android.database.MatrixCursor(new String[] { android.provider.MediaStore.Images.ImageColumns.DATA });
			images.addRow(new Object[] { path });
			return images;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return "image/png";
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			// Writes change nothing: insert gives null, and delete and update report zero rows.
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	// Picks the gallery's file in the image picker that the profile's photo opens
	private static void Pick(UserProfileActivity profile, java.io.File file) {
		// The profile image click must start a chooser whose EXTRA_INTENT is GET_CONTENT; the
		// result then hands back a URI with the media authority, which Gallery answers.
		Gallery.path = file.getPath();
		profile.OnDefinesProfileImageClick();
		android.content.Intent picker = shadowOf((Activity) profile).getNextStartedActivity();
		assertEquals(android.content.Intent.ACTION_GET_CONTENT, ((android.content.Intent) picker.getParcelableExtra(android.content.Intent.EXTRA_INTENT)).getAction());
		shadowOf((Activity) profile).receiveResult(picker, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
	}

	@Test
	public void aProfilePhotoGoesToTheImageHostAndReachesTheOtherAttendees() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		AppRunner.loggedIn(home, "grace", "cobol59").Sync(home, "disc");
		AppRunner.runWithNetwork(2000);
		// a picture of 300 by 200 in the gallery, picked in the image picker that the profile's photo opens
		java.io.File picture = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "grace.png");
		android.graphics.Bitmap green = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
		green.eraseColor(0xFF2E7D32);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			green.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		// Registered under the media authority so the picked URIs reach Gallery.
		org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
		NorbeRaLaunchFactory.LaunchUserProfileActivity(home, home, ApplicationData.GetUserProfile().GetMyId(), "user", home);
		UserProfileActivity profile = (UserProfileActivity) AppRunner.follow(home);
		// a pick that is no picture fails to upload, and the profile shows its photo again, with no spinner
		java.io.File text = new java.io.File(picture.getParentFile(), "notes.txt");
		java.nio.file.Files.write(text.toPath(), "no picture".getBytes());
		// The text file is picked first; after its upload fails, no ProgressBar may still be
		// shown.
		Pick(profile, text);
		AppRunner.runWithNetwork(2000);
		// Every ProgressBar in the profile's view tree is checked, not just the first.
		for (android.widget.ProgressBar spinner : AppRunner.all(profile.getWindow().getDecorView(), android.widget.ProgressBar.class))
			assertFalse(spinner.isShown());
		Pick(profile, picture);
		AppRunner.runWithNetwork(3000);

		// the image host's copy, scaled to 150 high, is my photo, on my profile and for the other attendees
		String photo = ApplicationData.GetUserProfile().GetItem("user", "profile", "photo").GetVal();
		// The stored photo value must be an image host address ending in 32 hex digits and .png.
		assertTrue(photo, photo.matches("http://api\\.imgur\\.com/uploads/[0-9a-f]{32}\\.png"));
		android.graphics.Bitmap shown = null;
		for (android.widget.ImageView v : AppRunner.all(profile.getWindow().getDecorView(), android.widget.ImageView.class))
			if (v.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
				android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) v.getDrawable()).getBitmap();
				// The shown photo is the bitmap 150 high: with the width scaled alike, 300 by 200
				// becomes 225 by 150; if none is found, shown stays null and the width check
				// fails.
				if (b != null && b.getHeight() == 150) shown = b;
			}
		assertEquals(225, shown.getWidth());
		// the profile's background sync hands it on
		AppRunner.runWithNetwork(40000);
		String others = Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"disc\"/>");
		assertTrue(others, others.contains("tid=\"photo\"") && others.contains(photo));
	}

	@Test
	public void aNoteSyncedByOneDeviceReachesTheUsersOther() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		UserProfile up = AppRunner.loggedIn(home, "grace", "cobol59");
		// A note synced on the normal queue reaches the same account read as from another device,
		// and not the other account.
		NotesViewActivity.SetNote(home, "agenda", "note", "s3", "0", "Ask about streaming rights.");
		up.Sync(home, "normal");
		AppRunner.runWithNetwork(2000);
		String other = Answer("grace", "cobol59", "<UserProfile lastTs=\"0\" queue=\"normal\"/>");
		assertTrue(other, other.contains("tid=\"s3\"") && other.contains("Ask about streaming rights."));
		assertFalse(Answer("alan", "enigma42", "<UserProfile lastTs=\"0\" queue=\"normal\"/>").contains("streaming"));
	}
}
