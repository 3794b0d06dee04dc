package com.norbera.harmonize13;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbera.common.ApplicationData;
import com.norbera.common.NorbeRaLaunchFactory;
import com.norbera.common.UserProfile;

import com.norbera.eventserver.EventServer;

import org.junit.Assert;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Runs the app as a user would: starts the launcher activity from the launcher's intent, lets
 * its timers and background work run, opens URNs from the screen shown, and reads or draws what
 * is on screen.
 */
public final class AppRunner {
	private AppRunner() {
	}

	// Lets the main looper's clock run on for ms, giving background threads real time too
	public static void run(long ms) {
		// The loop steps in 100 ms, so ms is rounded up to the next step: run(250) moves the clock
		// 300 ms, and ms of zero or less moves it not at all. Each step also sleeps 5 ms of real
		// time, so run(12000) gives background threads about 600 ms.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// Runs whatever is due at the final clock time, including work that background threads
		// posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Lets the clock run on for ms while the app's network threads get a fifth of that in real time
	public static void runWithNetwork(long ms) throws InterruptedException {
		// Rounded up to 100 ms steps like run. Each step sleeps 25 ms in all, so
		// runWithNetwork(2000) gives the network threads about half a second of real time.
		for (long t = 0; t < ms; t += 100) {
			run(100);
			Thread.sleep(20);
		}
	}

	// Taps the launcher icon and waits out the splash and the sponsor logo
	public static NorbeRaMain start() {
		// Set before the activity is built, so the app sees mounted storage from its first
		// lifecycle call.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClassName(RuntimeEnvironment.getApplication(), NorbeRaMain.class.getName());
		NorbeRaMain main = Robolectric.buildActivity(NorbeRaMain.class, launch).setup().get();
		run(12000);
		return main;
	}

	// The app's statics as the process had them before its first start: value, and a copy of an array's or a collection's content
	private static Map<Field, Object[]> fresh;

	// Keeps the app's statics as they are before its first start, for restart; it loads every class of the app
	@SuppressWarnings("unchecked")
	public static void keepFreshStatics() {
		// The map is built locally and assigned only at the end, so a failed walk leaves fresh as
		// it was.
		Map<Field, Object[]> statics = new HashMap<Field, Object[]>();
		try (Stream<Path> files = Files.walk(Paths.get("target/classes/com"))) {
			for (Path p : (Iterable<Path>) files::iterator) {
				String name = Paths.get("target/classes").relativize(p).toString();
				// the event server stand-in is not the app: it goes on serving across the restart
				if (!name.endsWith(".class") || name.startsWith("com/norbera/eventserver")) continue;
				try {
					// Loading with initialize set runs each class's static initializers, so the
					// values kept are the ones before the first start.
					Class<?> cls = Class.forName(name.replace(".class", "").replace('/', '.'), true, AppRunner.class.getClassLoader());
					for (Field f : cls.getDeclaredFields()) {
						// Final primitives can't change and are skipped. Final references are
						// kept, because the collections and arrays they point to can still change.
						if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.getType().isPrimitive() && Modifier.isFinal(f.getModifiers())) continue;
						f.setAccessible(true);
						Object v = f.get(null);
						Object copy = null;
						// The copies are shallow: they share their elements, so changes made
						// inside an element are not undone on restart.
						if (v instanceof Collection) copy = new ArrayList<Object>((Collection<Object>) v);
						else if (v instanceof Map) copy = new HashMap<Object, Object>((Map<Object, Object>) v);
						else if (v != null && v.getClass().isArray()) {
							copy = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
							System.arraycopy(v, 0, copy, 0, Array.getLength(v));
						}
						statics.put(f, new Object[] { v, copy });
					}
				} catch (Throwable e) {
					// a class that can't load here holds no state of the running app
				}
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		// Until this runs, fresh is null and restart throws a NullPointerException.
		fresh = statics;
	}

	// Restarts the app as a new process would: its statics back as keepFreshStatics kept them, its queued work dropped, then the launcher
	@SuppressWarnings("unchecked")
	public static NorbeRaMain restart() throws Exception {
		// Dropped first, so work queued by the old run never runs against the restored statics.
		org.robolectric.shadows.ShadowPausedLooper.resetLoopers();
		for (Map.Entry<Field, Object[]> e : fresh.entrySet()) {
			Object v = e.getValue()[0], copy = e.getValue()[1];
			// Refilled in place rather than replaced, so final fields and anything else holding
			// the same collection see the restored content. An unmodifiable collection throws
			// here.
			if (v instanceof Collection) { ((Collection<Object>) v).clear(); ((Collection<Object>) v).addAll((Collection<Object>) copy); }
			else if (v instanceof Map) { ((Map<Object, Object>) v).clear(); ((Map<Object, Object>) v).putAll((Map<Object, Object>) copy); }
			else if (copy != null) System.arraycopy(copy, 0, v, 0, Array.getLength(v));
			// Non-final fields are pointed back at the kept object, which undoes any reassignment.
			// A field that was null before the first start becomes null again.
			if (!Modifier.isFinal(e.getKey().getModifiers())) e.getKey().set(null, v);
		}
		return start();
	}

	// Opens an activity the way the one before it asked for, and lets it settle
	public static Activity follow(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so a second follow for the same
		// start returns null.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) return null;
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
			run(2000);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	// Opens a URN from an activity as a tap on a link to it would
	public static Activity open(Activity from, String urn) {
		// from must also be a NorbeRaActivity, or the cast throws.
		NorbeRaLaunchFactory.LaunchURN(from, urn, (com.norbera.common.NorbeRaActivity) from);
		return follow(from);
	}

	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so its children's texts are skipped
		// too.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString().trim();
			if (s.length() > 0) out.add(s);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
		}
	}

	public static boolean shows(List<String> texts, String text) {
		// This is a substring match, so "Concert" matches "Closing Concert".
		for (String t : texts) if (t.contains(text)) return true;
		return false;
	}

	public static void assertShows(List<String> texts, String... rows) {
		for (String row : rows) Assert.assertTrue(row + " not in " + texts, shows(texts, row));
	}

	// The first view of a type in a view tree
	public static <T extends View> T find(View v, Class<T> type) {
		// Depth-first, with the root checked before its children. Gives null when no view matches.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) return found;
			}
		return null;
	}

	// Hands data to a page's JavaScript interface, as the page's script does
	public static void submit(Activity page, String json) throws Exception {
		Object js = shadowOf(find(page.getWindow().getDecorView(), android.webkit.WebView.class)).getJavascriptInterface("JSListener");
		// Called reflectively because the registered interface object is of an app class.
		js.getClass().getMethod("RetrieveData", String.class).invoke(js, json);
	}

	// The HTML a page's web view was last given
	public static String page(Activity page) {
		return shadowOf(find(page.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadDataWithBaseURL().data;
	}

	// Every view of a type in a view tree, in order
	public static <T extends View> List<T> all(View v, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if (type.isInstance(v)) out.add(type.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return out;
	}

	// Fills in a username dialog's last two fields and taps its ok button
	public static void logIn(android.app.Dialog dialog, String user, String password) throws InterruptedException {
		List<android.widget.EditText> edits = all(dialog.getWindow().getDecorView(), android.widget.EditText.class);
		// The dialog needs at least two EditTexts. The last two in tree order take the user and
		// the password.
		edits.get(edits.size() - 2).setText(user);
		edits.get(edits.size() - 1).setText(password);
		dialog.getWindow().getDecorView().findViewWithTag("user:ok").performClick();
		runWithNetwork(2000);
	}

	// The state that a login leaves: the account's credentials, and logged in
	public static UserProfile loggedIn(Activity home, String user, String password) {
		UserProfile up = ApplicationData.GetUserProfile();
		up.AddWithPerm("priv", "system", "uplogin", "status", "0", "store", "loggedin");
		ApplicationData.SetUsername(home, "urn:norbera:udent:userprofile", user);
		ApplicationData.SetPassword(home, "urn:norbera:udent:userprofile", password);
		return up;
	}

	// Logs in on the login page, as its form's button would
	public static void logIn(Activity page, String user, String password) throws Exception {
		// The user and password go in unescaped, so they must contain no quote or backslash.
		submit(page, "{\"urn\":\"urn:norbera:all:webview:action:ep_up_login\",\"username\":\"" + user + "\",\"password\":\"" + password + "\"}");
		runWithNetwork(2000);
	}

	public static File draw(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Before the first layout the decor view has no size, so the screen is drawn at 320x480.
		int w = root.getWidth() > 0 ? root.getWidth() : 320;
		int h = root.getHeight() > 0 ? root.getHeight() : 480;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The path is relative to the working directory, and a drawing of the same name overwrites
		// the earlier one.
		File file = new File("target/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	// The event server stand-in with the sample server data, on port 80 for the length of a test
	public static class Server extends ExternalResource {
		private EventServer server;

		@Override
		protected void before() throws Exception {
			// ExternalResource starts a new server before each test and calls after even when the
			// test fails.
			server = new EventServer(new File("stubs/server-data"), 80);
			server.Start();
		}

		@Override
		protected void after() {
			server.Stop();
		}
	}
}
