package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norbera.harmonize13.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A session screen shows the sponsor ad that the event server lists at AD_URL. A class of its own:
 * the ads and the image library are kept in statics.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Rule
	public final AppRunner.Server server = new AppRunner.Server();

	@Test
	public void theServersSponsorAdShowsInASessionAndOpensItsSponsor() throws Exception {
		// the first session screen fetches the server's ads; the next one shows them
		NorbeRaActivity home = AppRunner.start();
		AppRunner.open(home, "urn:norbera:all:agenda:id:s1");
		// the app's downloads queue one after another, behind the Now screen's
		for (int i = 0; i < 120 && !"ad2".equals(AdData.adXml.GetElement(0, 0).GetAttribute("id")); i++) AppRunner.runWithNetwork(500);
		// Opened only once the ads are in, since only a later session screen shows them.
		SessionViewActivity session = (SessionViewActivity) AppRunner.open(home, "urn:norbera:all:agenda:id:s2");
		DownloadLibraryItem image = null;
		// GetItem stays null until the library knows the URL; the loop then waits until the image
		// is stored locally, again at most 60 s.
		for (int i = 0; i < 120 && (image == null || !image.GetLocal()); i++) {
			AppRunner.runWithNetwork(500);
			image = ApplicationData.Get(session).GetImageLibrary(session).GetItem("http://127.0.0.1/images/tempo_ad.png");
		}
		assertTrue(image != null && image.GetLocal());
		android.widget.ListView list = AppRunner.find(session.getWindow().getDecorView(), android.widget.ListView.class);
		// GetAdPos is the ad row's position in the list; the clicked view may be null.
		list.performItemClick(null, session.GetAdPos(), 0);
		android.content.Intent opened = shadowOf((Activity) session).getNextStartedActivity();
		assertEquals(ExhibitorViewActivity.class.getName(), opened.getComponent().getClassName());
		// The message prints the extras on failure; the ad's sponsor is exhibitor e2.
		assertTrue(String.valueOf(opened.getExtras()), String.valueOf(opened.getExtras()).contains("exhibitorUID=e2"));
	}
}
