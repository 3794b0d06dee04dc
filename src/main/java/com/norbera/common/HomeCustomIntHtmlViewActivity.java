package com.norbera.common;

/**
 * A client HTML page of the "custom" table shown as a home screen (URN custom:home-id): it has
 * no way back to a parent screen.
 */
public class HomeCustomIntHtmlViewActivity extends CustomIntHtmlViewActivity {
	/**
	 * The title header is built with this flag in SetHandler, so this screen is treated as a root.
	 */
	@Override
	public boolean IsRoot() {
		return true;
	}
}
