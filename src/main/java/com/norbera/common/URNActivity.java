/*
 * Concrete activity that opts out of every hook: it has no handler, gets no view from SetHandler,
 * returns false from both build steps and has an empty CallDidYouKnow.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;

public class URNActivity extends NorbeRaActivity {

	@Override
	protected boolean HasHandler() {
		return false;
	}

	@Override
	protected DefinesView SetHandler(DefinesView oldView) {
		return null;
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		return false;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return false;
	}

	@Override
	public void CallDidYouKnow(Context context, int action) {

	}

}
