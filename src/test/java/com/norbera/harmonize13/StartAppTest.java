package com.norbera.harmonize13;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * The start command, and the test that the app starts to its tabbed home screen: starts the app, prints the home screen's texts and draws it to
 * target/home.png; with -Durn=... it then opens that URN and prints and draws that screen too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	@Test
	public void start() throws Exception {
		Activity screen = AppRunner.start();
		List<String> home = AppRunner.texts(screen);
		System.out.println("== home: " + home);
		// the tabs of the sample event's layout, and the More tab for the rest
		assertTrue(home.toString(), home.containsAll(Arrays.asList("Now", "Agenda", "Schedule", "Speakers", "More")));
		// draw gives real pixels only because the class runs in NATIVE graphics mode.
		System.out.println("   drawn to " + AppRunner.draw(screen, "home"));
		// Without -Durn, only the home screen is checked and drawn.
		String urn = System.getProperty("urn", "");
		if (urn.length() > 0) {
			Activity opened = AppRunner.open(screen, urn);
			// A URN that starts no activity still lets the test pass.
			if (opened == null) {
				System.out.println("== " + urn + " opened no screen");
				return;
			}
			System.out.println("== " + opened.getClass().getSimpleName() + ": " + AppRunner.texts(opened));
			System.out.println("   drawn to " + AppRunner.draw(opened, "screen"));
		}
	}
}
