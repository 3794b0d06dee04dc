package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norbera.harmonize13.AppRunner;
import com.radaee.reader.PDFReader;
import com.sonyericsson.zoom.BasicZoomControl;
import com.norbera.eventserver.EventServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The jobs that run through a device or a renderer: a QR code seen by the camera, a PDF in the
 * internal viewer, and a room's pin on the zoomed and panned map.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
	private EventServer server;

	@After
	public void Stop() {
		if (server != null) server.Stop();
	}

	// The camera's luminance plane for a QR code of text: 0 black, 255 white
	private static byte[] QrFrame(String text, int size) throws Exception {
		// BitMatrix.get takes the column first, so get(c, r); swapping them would transpose the
		// code.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// One byte per pixel, row by row: a 300-pixel frame is 90,000 bytes.
		byte[] y = new byte[size * size];
		for (int r = 0; r < size; r++)
			for (int c = 0; c < size; c++)
				y[r * size + c] = (byte) (m.get(c, r) ? 0 : 255);
		return y;
	}

	@Test
	public void aContactCardSeenByTheCameraIsSaved() throws Exception {
		NorbeRaActivity home = AppRunner.start();
		Activity history = AppRunner.open(home, "urn:norbera:all:qr::");
		QRActivity scanner = (QRActivity) AppRunner.follow(history);
		assertNotNull(scanner);
		CameraManager.offerFrame(QrFrame("MECARD:N:Turing,Alan;EMAIL:alan@harmonize.example;;", 300), 300, 300);
		// the preview surface appears, as it does on a device once the camera view is shown
		scanner.surfaceCreated((SurfaceHolder) null);
		AppRunner.run(1000);
		// The card's "N:Turing,Alan" is kept under the key "Turing:Alan", last name first.
		assertTrue(ApplicationData.GetUserProfile().ItemExists("contact", "mecard", "Turing:Alan"));

		// the note typed in the dialog that follows stays with Alan's card; the user's own card stays as it was
		ApplicationData.GetUserProfile().AddMyContactInfo(home, "MECARD:N:Hopper,Grace;EMAIL:grace@harmonize.example;;");
		AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
		AppRunner.find(note.getWindow().getDecorView(), android.widget.EditText.class).setText("Met at the keynote");
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(500);
		java.util.ArrayList<java.util.Map<String, String>> contacts = new java.util.ArrayList<java.util.Map<String, String>>(), mine = new java.util.ArrayList<java.util.Map<String, String>>();
		ApplicationData.GetUserProfile().GetContacts(home, contacts);
		MECard alan = new MECard();
		// Alan's card must be the first contact, so no other contact may be stored before it.
		alan.Decode(contacts.get(0).get("val"));
		assertEquals("Met at the keynote", alan.GetNote());
		assertEquals("alan@harmonize.example", alan.GetEmail());
		ApplicationData.GetUserProfile().GetMyContactInfo(home, mine);
		assertTrue(mine.get(0).get("val").startsWith("MECARD:N:Hopper,Grace;"));
	}

	private void Serve() throws Exception {
		// Serves the stub data on port 80.
		server = new EventServer(new File("stubs/server-data"), 80);
		server.Start();
	}

	@Test
	public void aPdfOpensInTheInternalViewerAndADamagedOneIsRefused() throws Exception {
		Serve();
		NorbeRaActivity home = AppRunner.start();
		Activity viewer = AppRunner.open(home, "urn:norbera:all:media:id:m1");
		// Compared by simple name, since the viewer's class is not imported here.
		assertEquals("IntPdfActivity", viewer.getClass().getSimpleName());
		AppRunner.run(3000);
		assertNotNull(AppRunner.find(viewer.getWindow().getDecorView(), PDFReader.class));

		Activity damaged = AppRunner.open(home, "urn:norbera:all:media:id:m4");
		AppRunner.run(3000);
		assertEquals(null, AppRunner.find(damaged.getWindow().getDecorView(), PDFReader.class));
		assertTrue(ShadowToast.showedToast("PDF file on device is corrupt or invalid."));
	}

	@Test
	public void theRoomsPinFollowsZoomAndPan() {
		NorbeRaActivity home = AppRunner.start();
		NorbeRaLaunchFactory.LaunchMapActivity(home, home, "Room B", home);
		MapActivity map = (MapActivity) AppRunner.follow(home);
		map.onWindowFocusChanged(true);
		AppRunner.run(3000);
		int x0 = map.GetPinXPosition(), y0 = map.GetPinYPosition();

		// each doubling of the zoom about the centre doubles how far the pin moves
		BasicZoomControl zoom = ReflectionHelpers.getField(map, "mZoomControl");
		// A factor of 2 about the middle of the view, given as fractions 0.5 and 0.5.
		zoom.zoom(2f, 0.5f, 0.5f);
		int x1 = map.GetPinXPosition(), y1 = map.GetPinYPosition();
		zoom.zoom(2f, 0.5f, 0.5f);
		int x2 = map.GetPinXPosition(), y2 = map.GetPinYPosition();
		assertTrue(x1 != x0 && y1 != y0);
		// A 3-pixel tolerance allows for rounding. For example, a first move of 10 pixels allows a
		// second move of 17 to 23.
		assertEquals(2 * (x1 - x0), x2 - x1, 3);
		assertEquals(2 * (y1 - y0), y2 - y1, 3);

		// dragging the map 40 pixels to the left takes the pin with it
		View zoomView = ReflectionHelpers.getField(map, "mZoomView");
		long t = SystemClock.uptimeMillis();
		// The pointer goes from 200 to 160 in two 20-pixel steps, 40 pixels to the left, with y
		// unchanged.
		zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
		zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 180, 200, 0));
		zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 160, 200, 0));
		zoomView.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 160, 200, 0));
		// Runs whatever the drag queued on the main looper before the pin is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(x2 - 40, map.GetPinXPosition(), 3);
	}
}
