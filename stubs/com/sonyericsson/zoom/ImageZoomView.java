// Stand-in for the one-finger zoom classes that MapActivity imports, which no registry serves:
// a small replacement written from its callers.
package com.sonyericsson.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap at the zoom and pan of its ZoomState, and tells its handler of every change.
 */
public class ImageZoomView extends View implements Observer {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private final AspectQuotient aspectQuotient = new AspectQuotient();
	private Bitmap bitmap = null;
	private ZoomState state = null;
	private ImageZoomViewHandler handler = null;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		updateAspectQuotient();
		invalidate();
	}

	public AspectQuotient getAspectQuotient() {
		return aspectQuotient;
	}

	public void setZoomState(ZoomState state) {
		if (this.state != null) this.state.deleteObserver(this);
		this.state = state;
		state.addObserver(this);
		invalidate();
	}

	public void SetImageZoomViewHandler(ImageZoomViewHandler handler) {
		this.handler = handler;
	}

	private void updateAspectQuotient() {
		if (bitmap != null) {
			aspectQuotient.updateAspectQuotient(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateAspectQuotient();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || state == null || getWidth() == 0 || getHeight() == 0) return;
		int w = getWidth(), h = getHeight();
		int bw = bitmap.getWidth(), bh = bitmap.getHeight();
		float aq = aspectQuotient.get();
		float zoomX = state.getZoomX(aq) * w / bw;
		float zoomY = state.getZoomY(aq) * h / bh;
		src.left = (int) (state.getPanX() * bw - w / (2 * zoomX));
		src.top = (int) (state.getPanY() * bh - h / (2 * zoomY));
		src.right = (int) (src.left + w / zoomX);
		src.bottom = (int) (src.top + h / zoomY);
		dst.set(0, 0, w, h);
		// the part of the source outside the bitmap maps to empty view
		if (src.left < 0) { dst.left += (int) (-src.left * zoomX); src.left = 0; }
		if (src.right > bw) { dst.right -= (int) ((src.right - bw) * zoomX); src.right = bw; }
		if (src.top < 0) { dst.top += (int) (-src.top * zoomY); src.top = 0; }
		if (src.bottom > bh) { dst.bottom -= (int) ((src.bottom - bh) * zoomY); src.bottom = bh; }
		canvas.drawBitmap(bitmap, src, dst, paint);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
		if (handler != null && state != null) {
			float aq = aspectQuotient.get();
			handler.Update(state.getZoomX(aq), state.getZoomY(aq), state.getPanX(), state.getPanY());
		}
	}
}
