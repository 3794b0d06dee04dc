// Stand-in for the one-finger zoom classes that MapActivity imports, which no registry serves:
// a small replacement written from its callers.
package com.sonyericsson.zoom;

import java.util.Observable;

/**
 * The content's aspect ratio over the view's; 1 when both have the same shape.
 */
public class AspectQuotient extends Observable {
	private float quotient = 1f;

	public float get() {
		return quotient;
	}

	public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight) {
		if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) return;
		float q = (contentWidth / contentHeight) / (viewWidth / viewHeight);
		if (q != quotient) {
			quotient = q;
			setChanged();
			notifyObservers();
		}
	}
}
