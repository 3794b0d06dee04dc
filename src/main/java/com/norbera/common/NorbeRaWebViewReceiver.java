package com.norbera.common;

import android.content.BroadcastReceiver;

/**
 * The type of a receiver that a web view activity holds for the broadcasts it registers for.
 */
public abstract class NorbeRaWebViewReceiver extends BroadcastReceiver {
}
