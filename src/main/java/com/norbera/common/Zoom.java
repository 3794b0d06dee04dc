/*
 * Custom view that draws one drawable, looked up by resource name, as a square centred in the
 * view, and grows or shrinks that square with the D-pad up and down keys.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

public class Zoom extends View 
{
  private Drawable image;
  /**
   * Half the square's side in pixels: 20 gives a 40-pixel square.
   */
  private int zoomControler=20;
  
  public Zoom(Context context, String imgname) 
  {
    super(context);

    int resid = ApplicationData.GetDrawableResource(imgname,context);
    image = context.getResources().getDrawable(resid);
    
    setFocusable(true);
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // For a 200x100 view with zoomControler 20, the bounds are (80,30) to (120,70).
    image.setBounds((getWidth()/2)-zoomControler, (getHeight()/2)-zoomControler, 
        (getWidth()/2)+zoomControler, (getHeight()/2)+zoomControler);
    image.draw(canvas);
  }

  @Override
  public boolean onKeyDown(int keyCode, android.view.KeyEvent event) 
  {
    if(keyCode==KeyEvent.KEYCODE_DPAD_UP)
      zoomControler+=10;
    if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN)
      zoomControler-=10;
    // Clamped below at 10 so the square never collapses; there is no upper limit.
    if(zoomControler<10)
      zoomControler=10;
    if(keyCode!=KeyEvent.KEYCODE_DPAD_UP && keyCode!=KeyEvent.KEYCODE_DPAD_DOWN)
      return super.onKeyDown(keyCode, event);
    invalidate();
    // Only the up and down keys are consumed; other keys go to the default handling.
    return true;
  }

}
