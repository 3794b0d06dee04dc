/*
 * Callbacks that AdData uses to report whether ad XML was loaded.
 */
package com.norbera.common;

import android.content.Context;

public interface AdDataHandler
{
	void AdDataUpdateFailed();
	
	void AdDataUpdate(Context context);
}
