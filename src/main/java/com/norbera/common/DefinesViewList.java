/*
 * Holds the children parsed by the DefinesView element constructor; BuildView returns null, so it
 * produces no widget itself.
 */
package com.norbera.common;

import android.content.Context;
import android.view.View;

public class DefinesViewList extends DefinesView {
	public DefinesViewList(NorbeRaElement elem, Context context) {
		super(elem, context);
	}

	@Override
	public View BuildView(Context context) {
		return null;
	}
}
