/*
 * Download clears any local copy of the event, opens its detail screen, taps download and waits
 * for the activate question. Each test therefore starts from an event that is not yet on the
 * device. One test answers yes: the event id is stored under confid, the screen finishes with
 * result 10, and an alarm restarts the launcher. The other answers no, then deletes the data,
 * which brings back the download button.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.norbera.harmonize13.AppRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Another event of the server is downloaded from its detail screen, then activated or deleted.
 * A class of its own: the event's download libraries are kept in statics.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDownloadTest {
	@Rule
	public final AppRunner.Server server = new AppRunner.Server();

	// The detail screen of the Tempo Summit, its download tapped and waited out up to the activate question
	private static Activity Download(NorbeRaActivity home) throws Exception {
		// The tests share statics and the device folder, so without this delete a copy left by an
		// earlier test could change the flow.
		EPUtility.DeleteRecursive(new File(ApplicationData.GetLocalPath(home, "", "tempo14")));
		Activity detail = AppRunner.open(home, "urn:norbera:all:event:id:tempo14");
		AppRunner.runWithNetwork(2000);
		assertTrue(AppRunner.texts(detail).toString(), AppRunner.shows(AppRunner.texts(detail), "Tempo Summit 2027"));
		detail.getWindow().getDecorView().findViewWithTag("download").performClick();
		// Polls up to 40 times with 500 ms of network each, about 20 seconds in all; if the
		// question never appears, the callers then fail on a null dialog.
		for (int i = 0; i < 40 && Question(EPLocal.GetString(176)) == null; i++) AppRunner.runWithNetwork(500);
		return detail;
	}

	/**
	 * Matches only AlertDialogs that are showing and whose message equals the text exactly;
	 * returns null when none does.
	 */
	private static AlertDialog Question(String text) {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && d.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void aDownloadedEventIsActivatedAndTheAppRestartsIntoIt() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		Activity detail = Download(home);
		AlertDialog activate = Question(EPLocal.GetString(176));
		assertNotNull(activate);
		assertTrue(new File(ApplicationData.GetLocalPath(home, "course_1.jet", "tempo14")).isFile());
		activate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(100);
		// Answering yes to the question makes the downloaded event the current one under the
		// confid setting.
		assertEquals("tempo14", ApplicationData.GetSettingString("confid", home));
		assertTrue(detail.isFinishing());
		assertEquals(10, shadowOf(detail).getResultCode());
		// the launcher activity is started again a second later
		android.app.PendingIntent restart = shadowOf((android.app.AlarmManager) home.getSystemService(android.content.Context.ALARM_SERVICE))
				.getNextScheduledAlarm().operation;
		assertEquals(com.norbera.harmonize13.NorbeRaMain.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aDownloadedEventIsDeleted() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		Activity detail = Download(home);
		// Answering no to activation leaves the downloaded data in place, so the delete button is
		// shown.
		Question(EPLocal.GetString(176)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.run(500);
		View delete = detail.getWindow().getDecorView().findViewWithTag("delete");
		assertTrue(delete.isShown());
		delete.performClick();
		Question("This action will delete event data. Are you sure you want to proceed?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(500);
		// The missing manifest shows the event's data is gone; the button text going back to
		// string 170 shows the screen was refreshed as well.
		assertFalse(new File(ApplicationData.GetLocalPath(home, "manifest.xml", "tempo14")).exists());
		assertEquals(EPLocal.GetString(170), ((android.widget.Button) detail.getWindow().getDecorView().findViewWithTag("download")).getText().toString());
		assertFalse(detail.getWindow().getDecorView().findViewWithTag("delete").isShown());
	}
}
