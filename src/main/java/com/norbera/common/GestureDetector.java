/*
 * Turns horizontal flings into page changes on a GestureDetectorHandler. A leftward fling shows
 * the next page and a rightward fling the previous one, each only if the handler allows it. The
 * handler field is assigned from outside this class.
 */
package com.norbera.common;

import android.view.MotionEvent;

public class GestureDetector extends android.view.GestureDetector.SimpleOnGestureListener {
	/**
	 * With all thresholds at zero, any horizontal movement flips, while a fling whose vertical drift
	 * exceeds its horizontal movement is rejected.
	 */
	private static final float SWIPE_MIN_DISTANCE = 00.0f;
	private static final float SWIPE_MAX_OFF_PATH = 0.0f;
	private static final float SWIPE_THRESHOLD_VELOCITY = 0.0f;
	
	GestureDetectorHandler handler = null;
		
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = true;
        try {
            // Example: from (300,100) to (100,140) the drift test gives 40 - 200 = -160, which
            // passes. Then 300 - 100 = 200 > 0 makes it a leftward fling, which calls ShowNext if
            // CanFlipRight allows.
            if (Math.abs(e1.getY() - e2.getY()) - Math.abs(e1.getX() - e2.getX()) > SWIPE_MAX_OFF_PATH)
            {
                result = false;
            }
            else if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && result) {
	        	
		        if (!this.handler.CanFlipRight()) {
		        	result  = false;
		        }
            	else { 
            	    this.handler.ShowNext();
        	        result  = true;
            	}
            }
            else if  ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY && result) {		    	    	
         	    if (! this.handler.CanFlipLeft()) {
		        	result = false;
		        }
            	else {
       	            this.handler.ShowPrevious();
       	            result = true;
            	}
                
            }
        } catch (Exception e) {
        	
        }
        // Any exception, such as one from an unset handler, is swallowed and the current result is
        // returned. A fling with no horizontal movement also returns true without flipping.
        return result;
    }

}
