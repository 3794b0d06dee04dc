package com.norbera.common;

// Told when a remote schedule exchange has finished
public interface IcsManagerHandler {
	/**
	 * result is false on any failure, including a 401 or a send error.
	 */
	void IcsManagerUpdated(boolean result);
}
