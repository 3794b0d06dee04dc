/*
 * Single-method callback interface that signals when application data work has finished.
 */
package com.norbera.common;

public interface ApplicationDataHandler {
	void ApplicationDataFinished();
}
