/*
 * Callback pair that TwitterData uses to report loaded or failed feed data.
 */
package com.norbera.common;

import android.content.Context;

public interface TwitterDataHandler {
	public void TwitterDataUpdate(Context context);
	public void TwitterDataUpdateFailed();
}
