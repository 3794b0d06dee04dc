// Stand-in for the one-finger zoom classes that MapActivity imports, which no registry serves:
// a small replacement written from its callers.
package com.sonyericsson.zoom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A drag pans; a drag up or down after a long press zooms in or out about the pressed point.
 */
public class LongPressZoomListener implements View.OnTouchListener {
	private enum Mode { UNDEFINED, PAN, ZOOM }

	private final int touchSlop;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BasicZoomControl zoomControl = null;
	private Mode mode = Mode.UNDEFINED;
	private float downX, downY, lastX, lastY;

	private final Runnable longPress = new Runnable() {
		public void run() {
			mode = Mode.ZOOM;
		}
	};

	public LongPressZoomListener(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setZoomControl(BasicZoomControl control) {
		zoomControl = control;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			mode = Mode.UNDEFINED;
			handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = (x - lastX) / v.getWidth();
			float dy = (y - lastY) / v.getHeight();
			if (mode == Mode.UNDEFINED && Math.hypot(x - downX, y - downY) > touchSlop) {
				handler.removeCallbacks(longPress);
				mode = Mode.PAN;
			}
			if (zoomControl != null) {
				if (mode == Mode.PAN) {
					zoomControl.pan(-dx, -dy);
				} else if (mode == Mode.ZOOM) {
					zoomControl.zoom((float) Math.pow(20, -dy), downX / v.getWidth(), downY / v.getHeight());
				}
			}
			lastX = x;
			lastY = y;
			break;
		default:
			handler.removeCallbacks(longPress);
			mode = Mode.UNDEFINED;
			break;
		}
		return true;
	}
}
