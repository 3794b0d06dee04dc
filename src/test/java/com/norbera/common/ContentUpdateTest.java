package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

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
		// the server's data, with build 1 of the content: new defines
		Path data = tmp.newFolder("server-data").toPath();
		try (Stream<Path> files = Files.walk(new File("stubs/server-data").toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path to = data.resolve(new File("stubs/server-data").toPath().relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(to);
				else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		String defines = new String(Files.readAllBytes(new File("src/main/assets/data/defines_0.xml").toPath()), StandardCharsets.UTF_8)
				.replace("</Defines>", "  <Value s=\"INTRO_MSG\" val=\"Build 1 of the program is here.\"/>\n</Defines>");
		Files.write(data.resolve("www/data/defines_1.xml"), defines.getBytes(StandardCharsets.UTF_8));
		String manifest = new String(Files.readAllBytes(data.resolve("www/data/manifest.xml")), StandardCharsets.UTF_8)
				.replace("build=\"0\"", "build=\"1\"")
				.replace("<Item s=\"defines\" vers=\"0\" type=\"xml\" url=\"./defines_0.xml\"/>", "<Item s=\"defines\" vers=\"1\" type=\"xml\" url=\"./defines_1.xml\"/>");
		Files.write(data.resolve("www/data/manifest.xml"), manifest.getBytes(StandardCharsets.UTF_8));
		server = new EventServer(data.toFile(), 80);
		server.Start();

		NorbeRaActivity home = AppRunner.start();
		AlertDialog alert = null;
		// the manifest is checked at the start and every 10 seconds; the download runs in real time
		for (int i = 0; i < 120 && alert == null; i++) {
			AppRunner.run(250);
			Thread.sleep(100);
			for (android.app.Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("New Content Received"))
					alert = (AlertDialog) d;
		}
		assertNotNull(alert);
		File local = new File(ApplicationData.GetLocalPath(home, "defines_1.xml"));
		assertTrue(local.getPath(), local.isFile());

		// Update Now closes the screen that announced it, with the restart result, and the app
		Activity announcer = (Activity) ApplicationData.GetApplicationContext();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(100);
		assertTrue(announcer.isFinishing());
		assertEquals(NorbeRaActivity.EP_RESULT_RESTART, shadowOf(announcer).getResultCode());
		assertTrue(ApplicationData.exitApplication);
	}
}
