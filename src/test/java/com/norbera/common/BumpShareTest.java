/*
 * Drives one whole bump exchange under Robolectric against a local BumpRelay. The app's side runs
 * through its share screen and the BumpAPI activity, fed by synthetic accelerometer events and
 * clicks. FarPhone plays the second device by posting multipart forms to the relay and parsing its
 * framed answers. The steps must run in order, since each depends on state set by the one before:
 * hello, name, knock, match, confirmation, then the mailbox exchange ending in a goodbye. Wait and
 * Until poll in real time while advancing the app's looper, because the relay and the SDK's
 * threads keep wall-clock time.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.bumpapi.BumpAPI;
import com.bumptech.relay.BumpRelay;
import com.norbera.harmonize13.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Two phones share their contact cards with a bump through the relay: this app, driven by its
 * accelerometer and its screens, and a second phone that speaks the relay's protocol directly.
 */
@RunWith(RobolectricTestRunner.class)
public class BumpShareTest {
	private BumpRelay relay;

	@After
	public void Stop() {
		if (relay != null) relay.Stop();
	}

	// The other phone: it says hello, posts its records and polls its mailbox over HTTP
	static class FarPhone {
		/**
		 * Every request sends id as bumpid. relayUrl comes from Hello, while mailbox, otherId and
		 * session come from the confirmation answer, so Mailbox works only after that step.
		 */
		final String id = "far-phone";
		String relayUrl, mailbox, otherId, session;

		/**
		 * Each field becomes a form-data part led by CRLF and a boundary line, and the answer is
		 * read to the end; an HTTP error status makes getInputStream throw, which fails the test.
		 */
		static byte[] Post(String url, Map<String, String> fields) throws Exception {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> f : fields.entrySet())
				body.write(("\r\n--B879ah3wiuh\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n" + f.getValue()).getBytes("UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			OutputStream out = c.getOutputStream();
			out.write(body.toByteArray());
			out.close();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) answer.write(buf, 0, n);
			return answer.toByteArray();
		}

		// The records of a framed answer: "AA", header length, "name,size;...", then the data
		static Map<String, String> Records(byte[] frame) throws Exception {
			Map<String, String> records = new HashMap<String, String>();
			// Bytes 0 and 1 hold the marker, bytes 2 to 9 the header length as eight decimal
			// digits, and byte 10 is skipped.
			int headerLen = Integer.parseInt(new String(frame, 2, 8, "UTF-8"));
			String header = new String(frame, 11, headerLen - 1, "UTF-8");
			// The header takes headerLen minus one bytes from offset 11, and one more byte is
			// skipped, so with headerLen 8 and header "a,3;b,2" in bytes 11 to 17, record a is
			// bytes 19 to 21 and record b bytes 22 and 23.
			int at = 11 + headerLen;
			for (String field : header.split(";")) {
				String[] nameSize = field.split(",");
				int size = Integer.parseInt(nameSize[1]);
				records.put(nameSize[0], new String(frame, at, size, "UTF-8"));
				at += size;
			}
			return records;
		}

		Map<String, String> Send(String... kv) throws Exception {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("bumpid", id);
			for (int i = 0; i < kv.length; i += 2) fields.put(kv[i], kv[i + 1]);
			return Records(Post(relayUrl, fields));
		}

		void Hello(String helloUrl) throws Exception {
			// The relay answers with comma-separated fields, and only the first, the URL for later
			// posts, is kept.
			InputStream in = new URL(helloUrl + "?hello=1&time=1&bumpid=" + id).openStream();
			String line = new String(in.readAllBytes(), "UTF-8");
			relayUrl = line.split(",")[0];
		}

		String Mailbox(String... kv) throws Exception {
			Map<String, String> fields = new HashMap<String, String>();
			fields.put("bumpid", id);
			fields.put("otherbumpid", otherId);
			fields.put("apisession", session);
			for (int i = 0; i < kv.length; i += 2) fields.put(kv[i], kv[i + 1]);
			return Records(Post(mailbox, fields)).get("otherpayload");
		}
	}

	// The SDK's heartbeat and the relay run in real time: wait in real time, letting the UI run
	private static void Wait(long ms) throws Exception {
		// Each 50 ms step runs the main looper for 50 ms and then sleeps 50 ms, so a wait not
		// divisible by 50 rounds up, e.g. 1530 gives 31 steps.
		for (long t = 0; t < ms; t += 50) {
			AppRunner.run(50);
			Thread.sleep(50);
		}
	}

	private static void Until(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
		// The condition is checked before the first wait, then up to 150 times with 200 ms
		// between, about 30 seconds before the AssertionError.
		for (int i = 0; i < 150; i++) {
			if (done.call()) return;
			Wait(200);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	private static String Status(Activity bump) {
		return ((TextView) bump.findViewById(com.norbera.harmonize13.R.id.status)).getText().toString();
	}

	@Test
	public void twoPhonesExchangeTheirCardsAndTheGoodbyeReachesTheOther() throws Exception {
		relay = new BumpRelay(0);
		relay.Start();
		System.setProperty("bump.relay", relay.HelloUrl());
		NorbeRaActivity home = AppRunner.start();
		ApplicationData.GetUserProfile().AddMyContactInfo(home, "MECARD:N:Lovelace,Ada;EMAIL:ada@harmonize.example;;");
		// the phone's own id, as its telephony service reports it
		shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		SensorManager sensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSensors.addSensor(accelerometer);

		// the Bump button of the share screen
		ShareContactActivity share = (ShareContactActivity) AppRunner.open(home, "urn:norbera:all:sharecontact::");
		// A bare View tagged bump is enough for onClick; the intent it starts must open BumpAPI
		// and is reused to build that activity and later to return its result.
		View bumpButton = new View(share);
		bumpButton.setTag("bump");
		share.onClick(bumpButton);
		Intent started = shadowOf((Activity) share).getNextStartedActivity();
		assertEquals(BumpAPI.class.getName(), started.getComponent().getClassName());
		final BumpAPI bump = Robolectric.buildActivity(BumpAPI.class, started).setup().get();
		// The status text reaching bump_to_connect shows that the app side has reached the relay.
		Until("the relay", () -> Status(bump).equals(bump.getString(com.norbera.harmonize13.R.string.bump_to_connect)));

		FarPhone far = new FarPhone();
		far.Hello(relay.HelloUrl());
		far.Send("myname", "Grace Hopper", "apikey", "far-key");

		// a still phone, then the knock of the bump
		for (int i = 0; i < 120; i++) {
			shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, -9.80665f }).build());
		}
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 60f, 0f, -9.80665f }).build());
		Wait(1500);
		Map<String, String> matched = far.Send("bumptimes", String.valueOf(System.currentTimeMillis() / 1000.0));
		// The match may arrive only on a later request, so one more bare post is made when the
		// first answer lacks othername.
		if (!matched.containsKey("othername")) matched = far.Send();
		assertEquals("1", matched.get("bumpmatched"));

		Until("the confirm prompt", () -> bump.findViewById(com.norbera.harmonize13.R.id.yes_button) != null);
		assertTrue(((TextView) bump.findViewById(com.norbera.harmonize13.R.id.confirm_prompt)).getText().toString().contains("Grace Hopper"));
		bump.findViewById(com.norbera.harmonize13.R.id.yes_button).performClick();
		Wait(1500);
		Map<String, String> confirmed = far.Send("iconfirm", "1");
		// othermodemeta holds key=value pairs joined by &: otherbumpid and session are cut at the
		// next &, while mailboxurl takes the rest, so it must come last.
		far.otherId = confirmed.get("othermodemeta").split("otherbumpid=")[1].split("&")[0];
		far.session = confirmed.get("othermodemeta").split("session=")[1].split("&")[0];
		far.mailbox = confirmed.get("othermodemeta").split("mailboxurl=")[1];
		Until("the connection", bump::isFinishing);

		// the app hands the connection to the share screen, which sends the user's card
		shadowOf((Activity) share).receiveResult(started, Activity.RESULT_OK, shadowOf(bump).getResultIntent());
		String received = far.Mailbox();
		assertNotNull(received);
		assertTrue(received, received.contains("N:Lovelace,Ada"));

		far.Mailbox("mypayload", "MECARD:N:Hopper,Grace;EMAIL:grace@harmonize.example;;", "nopoll", "1");
		Until("the far card", () -> ApplicationData.GetUserProfile().ItemExists("contact", "mecard", "Hopper:Grace"));
		// having the card, the app says goodbye, and the far phone hears it
		assertEquals("=+++_>BUMP-GOODBYE-BUMP<_+++=", far.Mailbox());
		// the connection is closed, and the threads that carried its requests end
		java.util.List<Thread> carriers = new java.util.ArrayList<Thread>();
		// Only threads alive at this moment are collected, and an empty list passes at once.
		for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof com.bumptech.bumpapi.http.HttpJobConsumerQ) carriers.add(t);
		Until("the request threads to end", () -> carriers.stream().noneMatch(Thread::isAlive));
	}
}
