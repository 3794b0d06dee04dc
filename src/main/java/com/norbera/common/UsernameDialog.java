package com.norbera.common;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog that asks for a username and password.
 */
public class UsernameDialog extends Dialog {
	public UsernameDialog(Context context) {
		// Only passes the context on; this class sets no content of its own.
		super(context);
	}
}
