// Stand-in for the one-finger zoom classes that MapActivity imports, which no registry serves:
// a small replacement written from its callers.
package com.sonyericsson.zoom;

import java.util.Observable;
import java.util.Observer;

/**
 * Zooms about a point and pans, keeping the zoom within 1 to 16 and the content on the view.
 */
public class BasicZoomControl implements Observer {
	static final float MIN_ZOOM = 1f;
	static final float MAX_ZOOM = 16f;
	private final ZoomState state = new ZoomState();
	private AspectQuotient aspectQuotient = new AspectQuotient();

	public ZoomState getZoomState() {
		return state;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		this.aspectQuotient.deleteObserver(this);
		this.aspectQuotient = aspectQuotient;
		aspectQuotient.addObserver(this);
	}

	/**
	 * Multiplies the zoom by f; the content point under (x, y), given as fractions of the view,
	 * stays where it is.
	 */
	public void zoom(float f, float x, float y) {
		float aq = aspectQuotient.get();
		float prevZoomX = state.getZoomX(aq);
		float prevZoomY = state.getZoomY(aq);
		state.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, state.getZoom() * f)));
		float newZoomX = state.getZoomX(aq);
		float newZoomY = state.getZoomY(aq);
		state.setPanX(state.getPanX() + (x - 0.5f) * (1f / prevZoomX - 1f / newZoomX));
		state.setPanY(state.getPanY() + (y - 0.5f) * (1f / prevZoomY - 1f / newZoomY));
		limitPan();
		state.notifyObservers();
	}

	// Moves the view by (dx, dy), given as fractions of the view
	public void pan(float dx, float dy) {
		float aq = aspectQuotient.get();
		state.setPanX(state.getPanX() + dx / state.getZoomX(aq));
		state.setPanY(state.getPanY() + dy / state.getZoomY(aq));
		limitPan();
		state.notifyObservers();
	}

	private static float limit(float pan, float zoom) {
		if (zoom <= 1f) return 0.5f;
		float margin = 0.5f / zoom;
		return Math.max(margin, Math.min(1f - margin, pan));
	}

	private void limitPan() {
		float aq = aspectQuotient.get();
		state.setPanX(limit(state.getPanX(), state.getZoomX(aq)));
		state.setPanY(limit(state.getPanY(), state.getZoomY(aq)));
	}

	@Override
	public void update(Observable observable, Object data) {
		limitPan();
		state.notifyObservers();
	}
}
