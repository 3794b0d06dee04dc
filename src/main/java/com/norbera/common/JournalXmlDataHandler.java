/*
 * Listener for the outcome of loading the journal index: updated, authentication required, or
 * failed.
 */
package com.norbera.common;

public interface JournalXmlDataHandler
{
	// JournalXmlDataHandler
	abstract public void JournalXmlDataUpdate();
	abstract public void JournalXmlDataAuthRequired();
	abstract public void JournalXmlDataFailed();
}
