package com.norbera.common;

// Told how a file upload went: the login it needs, the answer it got or its error codes
public interface HttpPostFileHandler {
	void HttpPostFileUsernameCancel();
	void HttpPostFileDisplayLogin(String loginIdentifier);
	void HttpPostFileReceived(String body);
	void HttpPostFileReceivedError(int httpCode);
	void HttpPostFileSent();
	/**
	 * httpCode is -1 when the request failed before any response code arrived.
	 */
	void HttpPostFileSentError(int httpCode);
}
