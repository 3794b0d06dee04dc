package com.norbera.common;

// Told how a form post went
public interface HttpPostHandler {
	void HttpPostSuccess(String responseBody);
	/**
	 * msg is "HTTP <code>" for a non-200 answer, or else the exception's message.
	 */
	void HttpPostError(String msg);
}
