/*
 * A DefinesStandardMediaView that adds no behaviour of its own.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesEvaluationView extends DefinesStandardMediaView {
	public DefinesEvaluationView(Context context) {
		super(context);
	}

}
