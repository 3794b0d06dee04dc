package com.norbera.unittest;

// Told when a unit test changes state and when it has finished
public interface UnitTestHandler {
	/**
	 * Called whenever a test's result or log changes.
	 */
	void UnitTestUpdate();
	/**
	 * Called once per run, with the test's outcome.
	 */
	void UnitTestFinished(boolean passed);
}
