// Stand-in for the one-finger zoom classes that MapActivity imports, which no registry serves:
// a small replacement written from its callers.
package com.sonyericsson.zoom;

import java.util.Observable;

/**
 * Zoom and pan of a view on its content. Pan is the content point (0 to 1 on each axis) at the
 * view's centre; zoom 1 fits the whole content.
 */
public class ZoomState extends Observable {
	private float zoom = 1f;
	private float panX = 0.5f;
	private float panY = 0.5f;

	public float getPanX() {
		return panX;
	}

	public float getPanY() {
		return panY;
	}

	public float getZoom() {
		return zoom;
	}

	// The zoom on each axis for an aspect quotient (content aspect over view aspect)
	public float getZoomX(float aspectQuotient) {
		return Math.min(zoom, zoom * aspectQuotient);
	}

	public float getZoomY(float aspectQuotient) {
		return Math.min(zoom, zoom / aspectQuotient);
	}

	public void setPanX(float panX) {
		if (panX != this.panX) {
			this.panX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != this.panY) {
			this.panY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != this.zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}
}
