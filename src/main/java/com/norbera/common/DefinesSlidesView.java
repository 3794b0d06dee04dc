/*
 * Builds a horizontal pager of numSlides empty ImageViews inside a HorizontalScrollView and snaps
 * scrolling to whole slides. A fling moves activeFeature one slide left or right, kept within
 * 0..numSlides-1. Any other touch that ends or is cancelled rounds the scroll offset to the
 * nearest slide. Both paths share activeFeature and take each slide to be as wide as the scroll
 * view. BuildView must run before any touch arrives, because it creates sv and gestureDetector.
 */
package com.norbera.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DefinesSlidesView extends DefinesView {
	
	/**
	 * A fling counts only if the finger travels more than 5px horizontally and abs(velocityX) is
	 * above 300 pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 5;
    private static final int SWIPE_THRESHOLD_VELOCITY = 300;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private HorizontalScrollView sv;
	
	
	/**
	 * Index of the slide the view is snapped to, written by both the touch listener and the fling
	 * handler.
	 */
	private int activeFeature = 0;
	private int numSlides;
	
	public DefinesSlidesView(Context context, int numSlides )
	{
		super( context );
		this.numSlides = numSlides;
	}
	
	
	public View BuildView(Context context)
	{
		sv = new HorizontalScrollView(context);
		
		
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.HORIZONTAL);

	    int id;
	    for(int idx = 0; idx < numSlides; idx++) {

		    ImageView imgView = new ImageView(context);
		    // Slide idx gets id idx+100; for example, the third slide gets id 102.
		    id = idx + 100;
		    imgView.setId(id);
		    linLayout.addView(imgView);
	    
	    }
	    sv.addView(linLayout);
	    
	    
        gestureDetector = new GestureDetector(new MyGestureDetector());

        // Snap to the nearest slide when a touch ends without a fling
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every event first; when it handles a fling, snapping is
                // skipped so the fling's scroll is not overridden. Returning false for other
                // events lets the scroll view scroll normally.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    int scrollX = sv.getScrollX();
                    int featureWidth = sv.getMeasuredWidth();
                    // Rounds to the nearest slide: with width 480, scrollX 700 gives (700+240)/480
                    // = 1 and scrolls to 480, while scrollX 730 gives 970/480 = 2 and scrolls to
                    // 960.
                    activeFeature = ((scrollX + (featureWidth/2))/featureWidth);
                    int scrollTo = activeFeature*featureWidth;
                    sv.smoothScrollTo(scrollTo, 0);
                    return true;
                }
                else {
                    return false;
                }
            }
        });
	    
	    return sv;
	}
	
	class MyGestureDetector extends SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // The start point lies to the right of the end, so the finger moved left:
                    // advance one slide, but stop at the last one.
                    activeFeature = (activeFeature < (numSlides - 1))? activeFeature + 1:numSlides -1;
                    sv.smoothScrollTo(activeFeature*sv.getMeasuredWidth(), 0);
                    return true;
                }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    // The finger moved right: go back one slide, but not below 0.
                    activeFeature = (activeFeature > 0)? activeFeature - 1:0;
                    sv.smoothScrollTo(activeFeature*sv.getMeasuredWidth(), 0);
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }

	
}
