package com.bumptech.bumpapi.http;

public final class AsyncHttpQueue {

	/**
	 * Fixed size of the consumer pool; each thread takes jobs from the shared Q.
	 */
	private static final int NUM_OF_THREADS = 5;
	private Q jobQueue = null;
	private Thread[] _threads;
	private static AsyncHttpQueue instance = null;

	private static boolean validHttpRequest = false;

	/**
	 * Constructor: Initialize all member variables Create requested number of
	 * threads for consumer.
	 * 
	 * @return nothing
	 */
	private AsyncHttpQueue() {
		jobQueue = Q.getInstance();

		_threads = new Thread[NUM_OF_THREADS];
		for (int i = 0; i < NUM_OF_THREADS; i++) {
			_threads[i] = new HttpJobConsumerQ(jobQueue);
			_threads[i].start();
		}
	}

	/**
	 * get instance of AsyncHttpQueue object
	 * 
	 * @return AsyncHttpQueue object
	 */
	public static AsyncHttpQueue getInstance() {
		// The null check is outside the lock, so two threads calling at once could each create an
		// instance and start their own threads.
		if (instance == null) {
			synchronized (AsyncHttpQueue.class) {
				instance = new AsyncHttpQueue();
			}
		}

		return instance;
	}

	/**
	 * ShutDown the Queue/Service
	 * 
	 * @return nothing
	 */
	public void shutDown() {
		// Clears pending jobs, then interrupts the consumers so that any waiting in getJob wake
		// up.
		jobQueue.removeAllElements();
		for (int i = 0; i < NUM_OF_THREADS; i++) {
			_threads[i].interrupt();
		}

		instance = null;
	}

	/**
	 * add job to queue and notify a waiting consumer thread so that
	 * it will start processing it.
	 * 
	 * @param job
	 *            job to add
	 * @return no return
	 */
	public void submitJob(AsyncHttpJob job) {
		if (job != null) {
			// Submitting marks requests valid again after removeAllJobFromQ had turned them off.
			if (!validHttpRequest) {
				validHttpRequest = true;
			}
			jobQueue.addJob(job);
		}

	}

	/**
	 * removeAll objects from the queue
	 * 
	 * @return no return
	 */
	public void removeAllJobFromQ() {
		// Also marks requests invalid, so consumers drop jobs already taken from the queue until
		// the next submit.
		jobQueue.removeAllElements();
		validHttpRequest = false;
	}

	/**
	 * cancel Job by job object
	 * 
	 * @param job
	 * @return boolean
	 */
	public boolean cancelJob(AsyncHttpJob job) {
		boolean isJobCanelled = false;
		if (job != null) {
			// Only sets a flag; a job already running still finishes, but its success callback is
			// skipped.
			job.setCancelJob(true);
			isJobCanelled = true;
		}

		return isJobCanelled;
	}

	/**
	 * check whether queued HTTP requests are currently valid
	 * 
	 * @return boolean
	 */
	public static boolean isValidHttpRequest() {
		return validHttpRequest;
	}

}
