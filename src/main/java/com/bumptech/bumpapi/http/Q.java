package com.bumptech.bumpapi.http;

import java.util.Vector;

public class Q {

	/**
	 * The list is static while the lock is the instance, so all access is meant to go through the
	 * single instance.
	 */
	private static Vector<AsyncHttpJob> jobQueue = new Vector<AsyncHttpJob>();
	private static Q instance = null;

	public static Q getInstance() {
		if (instance == null) {
			instance = new Q();
		}
		return instance;
	}

	public synchronized void addJob(AsyncHttpJob job) {
		jobQueue.addElement(job);
		notify();
	}

	public synchronized AsyncHttpJob getJob() {
		
		AsyncHttpJob job = null;
		// Waits only once; an interrupt or a wakeup with no job makes this return null. An
		// interrupt is kept on the thread, so that its consumer can stop.
		if (jobQueue.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException ie) {
				Thread.currentThread().interrupt();
			}
		}

		if (!jobQueue.isEmpty()) {
			job = jobQueue.elementAt(0);
			jobQueue.removeElementAt(0);
		}

		return job;
	}
	
	/**
	 * Not synchronized, unlike addJob and getJob.
	 */
	public void removeAllElements(){
		jobQueue.removeAllElements();
	}
}
