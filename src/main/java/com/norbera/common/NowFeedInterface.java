/*
 * Contract for a feed listed by NowActivity: it reports its item count, builds rows and handles
 * their selection by position within its own items, accepts a handler for change callbacks, and
 * follows pause, resume and exit calls.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface NowFeedInterface {
	public enum NowFeedQueryType  {NowFeedQueryDateTime, NowFeedQuerySearch, NowFeedQueryNumType}; 

	boolean InUse();
	void SetInUse( boolean val );
	void setHandler(NowFeedHandler handler);
	boolean RespondsToQueryType(NowFeedQueryType queryType);
	void SetSearchTerm(String term);
	int GetNumItems();
	View GetView( NowActivity nowActivity, Context context, int position, String searchTerm );
	void Selected( Activity vActivity, Context context, int position, String searchTerm );
	void Exit();
	void Pause();
	void Resume();
}
