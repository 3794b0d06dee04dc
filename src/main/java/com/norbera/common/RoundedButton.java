/*
 * Draws a rounded button as a RelativeLayout holding a LinearLayout. The LinearLayout carries a
 * rounded outline drawable, and inside it sits a Button with a top-to-bottom gradient face. All
 * sizes are given in dp and converted with EPUtility.DP. The outer corner radius is 5 dp and the
 * face radius 4 dp, so the outline follows the face's curve. setText and setTag forward to the
 * inner Button, so the click listener receives the inner Button as its view.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class RoundedButton extends RelativeLayout
{	
  LinearLayout buttonBG = null;
  Button downloadButton = null;
  
	/**
	 * Uses a dark grey outline and a 100 by 40 dp size.
	 */
	public RoundedButton(Context context, View.OnClickListener onClickListener, int colorStart, int colorStop)
	{
		super(context);
        CreateButton(context, onClickListener, colorStart, colorStop, 0xFF222222, 100, 40);
	}
	
    public RoundedButton(Context context, View.OnClickListener onClickListener, int colorStart, int colorStop, int colorOutline, int width, int height)
    {
        super(context);
        CreateButton(context, onClickListener, colorStart, colorStop, colorOutline, width, height);
    }
	
	private void CreateButton(Context context, View.OnClickListener onClickListener, int colorStart, int colorStop, int colorOutline, int width, int height)
	{
    final int STROKEWIDTH = 1;
    // The 1 dp outline width in pixels, used as the inner padding.
    int STROKEWIDTH_DP = EPUtility.DP(STROKEWIDTH);
    
    this.setMinimumWidth(EPUtility.DP(width));
    this.setMinimumHeight(EPUtility.DP(height));
    this.setGravity(Gravity.CENTER);    
    
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT);
    this.setLayoutParams(params);
    
  	// Linear gradient for background
	  int[] rgbColors_background = { colorOutline, colorOutline };
	
    GradientDrawable gradientDrawable_background = new GradientDrawable(
	    GradientDrawable.Orientation.TOP_BOTTOM, rgbColors_background);
    
	  // 204 out of 255 is 80 percent opacity, applied to both the outline and the face.
	  gradientDrawable_background.setAlpha(204);
	  gradientDrawable_background.setShape(GradientDrawable.RECTANGLE);
	  gradientDrawable_background.setCornerRadius(EPUtility.DP(5));
	
	  // Linear gradient for the button face
	  int[] rgbColors = { colorStart, colorStop };
	
	  GradientDrawable gradientDrawable = new GradientDrawable(
	    GradientDrawable.Orientation.TOP_BOTTOM, rgbColors);
	
	  gradientDrawable.setAlpha(204);
	  gradientDrawable.setShape(GradientDrawable.RECTANGLE);
	  gradientDrawable.setCornerRadius(EPUtility.DP(4));
    
    buttonBG = new LinearLayout(context);
    buttonBG.setGravity(Gravity.CENTER);
    buttonBG.setMinimumWidth(EPUtility.DP(width));
    buttonBG.setMinimumHeight(EPUtility.DP(height));
    // Padding only on the left and top shifts the button by the outline width. The button is also
    // two strokes narrower and shorter, so the remaining stroke shows on the right and bottom as
    // well.
    buttonBG.setPadding(STROKEWIDTH_DP, STROKEWIDTH_DP, 0, 0);
    buttonBG.setBackgroundColor(Color.BLACK);
    buttonBG.setBackgroundDrawable(gradientDrawable_background);

    // button is inset by the stroke width on each side
    int buttonWidthDP = EPUtility.DP(width - (STROKEWIDTH * 2));
    // For the default 100 by 40 dp the button is 98 by 38 dp.
    int buttonHeightDP = EPUtility.DP(height - (STROKEWIDTH * 2));

    downloadButton = new Button(context);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonWidthDP, buttonHeightDP);
    downloadButton.setLayoutParams(lp);
    downloadButton.setMinimumWidth(buttonWidthDP);
    downloadButton.setMinimumHeight(buttonHeightDP);

    downloadButton.setTextColor(Color.WHITE);
    downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

    downloadButton.setGravity(Gravity.CENTER);
    downloadButton.setOnClickListener(onClickListener);
    
    downloadButton.setBackgroundDrawable(gradientDrawable);
     
   	buttonBG.addView(downloadButton);
   	this.addView(buttonBG);
  }

  public void setText(String caption)
  {
    downloadButton.setText(caption);
    // Reapplies the 13 dp text size each time the caption changes.
    downloadButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);  
  }
  
  /**
   * Overloads View.setTag(Object) rather than overriding it. A String argument tags the inner
   * Button, which is the view the click listener sees, while an Object argument still tags this
   * layout.
   */
  public void setTag(String tag)
  {
    downloadButton.setTag(tag);
  }

}
