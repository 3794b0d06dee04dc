// Stand-in for a type of the Bump SDK that no registry serves, written from its callers in this tree.
package com.bumptech.bumpapi.http;

// A request that could not be carried out
public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}
}
