package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.norbera.eventserver.EventServer;
import com.norbera.harmonize13.AppRunner;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * A newer build of the content on the server is fetched in the background, announced as new
 * content, and the app restarts into it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private EventServer server;

	@After
	public void Stop() {
		if (server != null) server.Stop();
	}

	@Test
	public void aNewerBuildOnTheServerIsFetchedAndAnnounced() throws Exception {
		// the server's data, with build 1 of the content: every file of build 0 as it, with a session renamed
		Path data = tmp.newFolder("server-data").toPath();
		// The stub tree is copied into a temporary folder so this test's edits never touch it.
		// Files.walk lists a folder before its contents, so every folder exists before files are
		// copied into it.
		try (Stream<Path> files = Files.walk(new File("stubs/server-data").toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(new File("stubs/server-data").toPath().relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Only build 0 files are copied, renamed from "_0." to "_1." to match the names the
		// manifest is rewritten to below. The folder must already hold the built assets.
		for (File f : new File("target/assets/data").listFiles())
			if (f.getName().contains("_0.")) Files.copy(f.toPath(), data.resolve("www/data/" + f.getName().replace("_0.", "_1.")));
		// A changed title makes build 1 tell apart from build 0 on screen after the restart.
		SQLiteDatabase course = SQLiteDatabase.openDatabase(data.resolve("www/data/course_1.jet").toString(), null, SQLiteDatabase.OPEN_READWRITE);
		course.execSQL("UPDATE agenda SET title = 'Opening Keynote: Harmony Revisited' WHERE sessionid = 's1'");
		course.close();
		// All three replacements must agree with the renamed files, or the app would fetch names
		// that are not on the server.
		String manifest = new String(Files.readAllBytes(data.resolve("www/data/manifest.xml")), StandardCharsets.UTF_8)
				.replace("build=\"0\"", "build=\"1\"").replace("vers=\"0\"", "vers=\"1\"").replace("_0.", "_1.");
		Files.write(data.resolve("www/data/manifest.xml"), manifest.getBytes(StandardCharsets.UTF_8));
		server = new EventServer(data.toFile(), 80);
		server.Start();

		AppRunner.keepFreshStatics();
		NorbeRaActivity home = AppRunner.start();
		AlertDialog alert = null;
		// the manifest is checked at the start and every 10 seconds; the download runs in real time
		for (int i = 0; i < 120 && alert == null; i++) {
			AppRunner.run(250);
			// 120 rounds give the download about 12 seconds of real time and 30 seconds of app
			// time.
			Thread.sleep(100);
			for (android.app.Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("New Content Received"))
					alert = (AlertDialog) d;
		}
		assertNotNull(alert);
		// Build 1 is already on the device when the user is asked.
		File local = new File(ApplicationData.GetLocalPath(home, "defines_1.xml"));
		assertTrue(local.getPath(), local.isFile());

		// Update Now closes the screen that announced it, with the restart result, and the app
		Activity announcer = (Activity) ApplicationData.GetApplicationContext();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(100);
		assertTrue(announcer.isFinishing());
		assertEquals(NorbeRaActivity.EP_RESULT_RESTART, shadowOf(announcer).getResultCode());
		assertTrue(ApplicationData.exitApplication);

		// the new process shows build 1, and the rest of the content as before
		NorbeRaActivity restarted = AppRunner.restart();
		AppRunner.assertShows(AppRunner.texts(restarted), "Now", "Agenda", "Schedule", "Speakers", "More");
		AppRunner.assertShows(AppRunner.texts(AppRunner.open(restarted, "urn:norbera:all:agenda:id:s1")), "Opening Keynote: Harmony Revisited", "Ada Lovelace");
		AppRunner.assertShows(AppRunner.texts(AppRunner.open(restarted, "urn:norbera:all:agenda:day:")), "Opening Keynote: Harmony Revisited", "Closing Concert");
	}
}
