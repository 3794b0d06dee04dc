package com.norbera.harmonize13;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the app, prints the home screen's texts and draws it to
 * target/home.png; with -Durn=... it then opens that URN and prints and draws that screen too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Activity screen = AppRunner.start();
		System.out.println("== home: " + AppRunner.texts(screen));
		System.out.println("   drawn to " + AppRunner.draw(screen, "home"));
		String urn = System.getProperty("urn", "");
		if (urn.length() > 0) {
			Activity opened = AppRunner.open(screen, urn);
			if (opened == null) {
				System.out.println("== " + urn + " opened no screen");
				return;
			}
			System.out.println("== " + opened.getClass().getSimpleName() + ": " + AppRunner.texts(opened));
			System.out.println("   drawn to " + AppRunner.draw(opened, "screen"));
		}
	}
}
