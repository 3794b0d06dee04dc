/*
 * Listener for journal manager updates, failures and authentication requests.
 */
package com.norbera.common;

public interface JournalManagerHandler
{
	public void JournalManagerUpdate();
	public void JournalManagerFailed();
	public void JournalManagerAuthRequired();
}
