package com.norbera.common;

/**
 * A credential: basic authentication for a domain (EP_AUTH_TYPE_BASIC) or form fields for a post
 * URL (EP_AUTH_TYPE_POST).
 */
public class EPAuth {
	public final String type;
	public final String url;
	public final String user;
	public final String pass;

	/**
	 * Immutable once built. url is a domain for basic credentials and a post URL for form ones.
	 */
	public EPAuth(String type, String url, String user, String pass) {
		this.type = type;
		this.url = url;
		this.user = user;
		this.pass = pass;
	}
}
