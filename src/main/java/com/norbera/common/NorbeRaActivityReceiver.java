package com.norbera.common;

import android.content.BroadcastReceiver;

/**
 * The type of a receiver that a NorbeRaActivity holds for the broadcasts it registers for.
 */
public abstract class NorbeRaActivityReceiver extends BroadcastReceiver {
}
