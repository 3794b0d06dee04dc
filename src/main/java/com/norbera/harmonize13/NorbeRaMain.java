package com.norbera.harmonize13;

import android.content.Context;

import com.norbera.common.DefinesView;
import com.norbera.common.NorbeRaBaseMain2;

/**
 * The app's launcher: the start screen, its tabs and its splash come from NorbeRaBaseMain2 and
 * the event's content.
 */
public class NorbeRaMain extends NorbeRaBaseMain2 {

	/**
	 * Empty: the launcher answers no did-you-know request.
	 */
	@Override
	public void CallDidYouKnow(Context context, int listIndex) {
	}

	/**
	 * false: the launcher has no handler view, and SetHandler returns null.
	 */
	@Override
	protected boolean HasHandler() {
		return false;
	}

	@Override
	protected DefinesView SetHandler(DefinesView tabs) {
		return null;
	}
}
