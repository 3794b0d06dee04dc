/*
 * Base for now feeds. It keeps the owning activity, the handler told about changes, an in-use
 * flag, and a repeating timer on a Handler that calls the subclass's TimerUpdate. Resume starts
 * the timer at once, Pause and Exit stop it, and Notify passes a change to the handler.
 */
package com.norbera.common;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

public abstract class NowFeedClass implements NowFeedInterface {
	protected Activity activity;
	protected NowFeedHandler nowFeedHandler;
	private Handler mHandler = new Handler();
	private long mStartTime = 0;
	private boolean inUse = false;

	public NowFeedClass( Activity activity, NowFeedHandler handler ) {	
		this.activity = activity;
		this.nowFeedHandler = handler;
	}
	
	@Override
	public boolean InUse() {
		return inUse;
	}
	@Override
	public void SetInUse(boolean val) {
		inUse = val;
	}
	
	@Override
	public void Exit() {
		if ( ApplicationData.EP_DEBUG )
			Log.i("NowFeedClass", "Exiting");
		TimerStop();
	}
	
	@Override
	public void Pause() {
		if ( ApplicationData.EP_DEBUG )
			Log.i("NowFeedClass", "Pause");
		TimerStop();
	}
	@Override
	public void Resume() {
		if ( ApplicationData.EP_DEBUG )
			Log.i("NowFeedClass", "Resume");
		TimerStart(0);
	}
	
	protected abstract void TimerUpdate();
	
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			final long start = mStartTime;
			long millis = SystemClock.uptimeMillis() - start;
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds     = seconds % 60;
			if ( millis < 0 ) {
				TimerUpdate();
				// set new timer
				mHandler.postAtTime(this, start + ( (minutes*60 + seconds + 1)*1000) );
			} else {
				Log.e( "NowFeedClass", "Invalid start time for timer: " );
			}
		}
	};

	/**
	 * Removing the pending task first leaves at most one scheduled, however often this is called.
	 */
	void TimerStart( int time_ms ) {
		mStartTime = System.currentTimeMillis();
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, time_ms);
	}
	
	void TimerStop() {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
	
	/**
	 * Does nothing while no handler is set.
	 */
	void Notify() {
		if ( nowFeedHandler != null ) {
			nowFeedHandler.NowFeedUpdate(this);
		}
	}
}
