package com.norbera.harmonize13;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreScreens {
	@Test
	public void explore() throws Exception {
		Activity home = AppRunner.start();
		for (String urn : System.getProperty("urns", "").split(" ")) {
			if (urn.length() == 0) continue;
			try {
				Activity a = AppRunner.open(home, urn);
				System.out.println("##OK " + urn + " -> " + (a == null ? "null" : a.getClass().getSimpleName() + " " + AppRunner.texts(a)));
			} catch (Throwable t) {
				System.out.println("##FAIL " + urn + " -> " + t);
				t.printStackTrace(System.out);
			}
		}
	}
}
