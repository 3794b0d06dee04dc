// Stand-in for the analytics service's Tracker (Google Analytics v2 for Android), which no
// registry serves: it accepts the app's calls and sends nothing anywhere.
package com.google.analytics.tracking.android;

public class Tracker {
	public void sendException(String description, boolean fatal) {
	}
}
