package com.norbera.epbaseinfo;

/**
 * This app's own settings: the event it is built for and the id its downloads and syncs are
 * authorised with.
 */
public class EPBaseInfo {
	/**
	 * Compile-time constants, so every caller in the process sees the same event and id.
	 */
	private static final String APP_CONFID = "harmonize13";
	private static final String APP_AUTH_ID = "norbera-harmonize13-android";

	public static String GetAppConfid() {
		return APP_CONFID;
	}

	public static String GetAppAuthId() {
		return APP_AUTH_ID;
	}
}
