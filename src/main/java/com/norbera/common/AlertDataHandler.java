/*
 * Callbacks AlertData uses to report loaded or failed alert data.
 */
package com.norbera.common;

import android.content.Context;

public interface AlertDataHandler
{
	public void AlertDataUpdate(Context context);
	public void AlertDataUpdateFailed();
}
