package com.norbera.common;

// A journal issue's volume and issue numbers
public class VolIssue {
	public int volume;
	public int issue;

	/**
	 * No range check: zero or negative numbers are kept as given.
	 */
	public VolIssue(int volume, int issue) {
		this.volume = volume;
		this.issue = issue;
	}
}
