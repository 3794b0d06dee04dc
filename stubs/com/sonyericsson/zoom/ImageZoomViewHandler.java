// Stand-in for the one-finger zoom classes that MapActivity imports, which no registry serves:
// a small replacement written from its callers.
package com.sonyericsson.zoom;

// Told of every change of a view's zoom or pan
public interface ImageZoomViewHandler {
	void Update(float zoomX, float zoomY, float panX, float panY);
}
