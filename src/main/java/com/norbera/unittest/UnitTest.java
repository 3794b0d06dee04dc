/*
 * Subclasses implement Run, set name, and set result by the codes above. Log adds each line to a
 * buffer that GetLog returns and echoes it to logcat under the test's name. ResetTest makes the
 * test not run and empties the log but keeps showLog.
 */
package com.norbera.unittest;

import android.app.Activity;
import android.content.Context;

/**
 * One test of the in-app test harness. result: 2 not run, 1 running, 0 passed, -1 failed.
 */
public abstract class UnitTest {
	protected Activity activity;
	protected UnitTestHandler handler;
	protected String name = "";
	/**
	 * Starts as not run.
	 */
	protected int result = 2;
	private StringBuilder log = new StringBuilder();
	private boolean showLog = false;

	public UnitTest(Activity activity, UnitTestHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract int Run(Context context);

	public void ResetTest() {
		result = 2;
		// Empties the buffer without replacing it.
		log.setLength(0);
	}

	public String GetName() {
		return name;
	}

	public int GetResult() {
		return result;
	}

	public String GetLog() {
		return log.toString();
	}

	public void Log(String line) {
		log.append(line).append('\n');
		android.util.Log.i("UnitTest", name + ": " + line);
	}

	public boolean ShowLog() {
		return showLog;
	}

	public void SetShowLog(boolean show) {
		showLog = show;
	}
}
