/*
 * Callbacks through which IssueXmlData reports download and processing outcomes.
 */
package com.norbera.common;

public interface IssueXmlDataHandler {
	void IssueXmlDataUpdate();
	void IssueXmlDataFinishedProcessing(int size);
	void IssueXmlDataFailed();
	void IssueXmlDataAuthRequired();
}
