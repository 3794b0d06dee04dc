/*
 * Callback a feed uses to report a change; NowActivity implements it to refresh its list.
 */
package com.norbera.common;

public interface NowFeedHandler {
	abstract void NowFeedUpdate( NowFeedInterface feed );
}
