/*
 * Callbacks reporting a stored file's location, or a failed URL's result code.
 */
package com.norbera.common;

public interface UrlFileStoreHandler {
	void UrlFileUpdate(String ourURL, String ourPath, String ourName);
	void UrlFileUpdateFailed(String ourURL, int ourError);
}
