/*
 * Lays two tap columns, one in each half of the screen, over the content, each holding a gray
 * arrow image near its top. Taps on the left column call the handler's OnLeftButtonClick and taps
 * on the right call OnRightButtonClick, chosen by the tags set on the columns. Each build shows
 * the arrows dark and fades them out over 1.5 seconds, after which they stay nearly transparent.
 * The screen width is read once in the constructor, so a later change of display width is not
 * picked up by existing instances.
 */
package com.norbera.common;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

//=====================================================================================================================================
// Previous / next buttons over the left and right halves of the screen
//
public class DefinesRightLeftButtonView extends DefinesView implements View.OnClickListener, Animation.AnimationListener
{
	/**
	 * ImageView alpha runs from 0 to 255, so 200 is about 78 percent opaque.
	 */
	private static final int ALPHA_DARK = 200;
	private static final int ALPHA_LIGHT = 1;	   // Nearly transparent
	private static final int FADE_DURATION = 1500; // in milliseconds

	/**
	 * Full display width in pixels, halved in BuildView to size each tap column.
	 */
	private int width = 0;

	private DefinesRightLeftButtonHandler handler = null;
	private ImageView leftButton = null;
	private ImageView rightButton = null;
	private int topPad = 0;

	public DefinesRightLeftButtonView (Context context, DefinesRightLeftButtonHandler buttonHandler	)
	{
		super(context);
		handler = buttonHandler;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Read from the default display at construction, not at build time.
		width = display.getWidth();
	}


	/**
	 * Read only in BuildView, so it must be set before the build to take effect.
	 */
	public void SetButtonTopPadding(int val)
	{
		topPad = val;
	}


	@Override
	public View BuildView (Context context)
	{
		RelativeLayout relLayout = new RelativeLayout(context);

		int pw90 = EPUtility.DP(90);
		int ph90 = EPUtility.DP(90);
		// The top padding pushes both arrows down by the same amount, for example to clear a
		// header above them.
		int phHeader = EPUtility.DP(topPad);

		// For a 1080-pixel-wide display each half is 540 pixels wide; both halves get a fixed
		// height of 1500 pixels.
		int halfwidth = width / 2;

		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		horLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		horLayout.setWeightSum(1.0f);
		relLayout.addView(horLayout);

		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setLayoutParams(new ViewGroup.LayoutParams(halfwidth, 1500));
		leftLayout.setGravity(Gravity.LEFT);
		horLayout.addView(leftLayout);

		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setLayoutParams(new ViewGroup.LayoutParams(halfwidth, 1500));
		rightLayout.setGravity(Gravity.RIGHT);
		horLayout.addView(rightLayout);

		LinearLayout leftInner = new LinearLayout(context);
		leftInner.setLayoutParams(new ViewGroup.LayoutParams(pw90,ViewGroup.LayoutParams.FILL_PARENT));
		leftInner.setGravity(Gravity.LEFT | Gravity.TOP);
		leftInner.setPadding(0, phHeader, 0, 0);
		// onClick relies on these two tags to choose between the left and right callbacks.
		leftInner.setTag("prevItem");
		leftInner.setOnClickListener(this);
		leftLayout.addView(leftInner);

		LinearLayout rightInner = new LinearLayout(context);
		rightInner.setLayoutParams(new ViewGroup.LayoutParams(pw90,ViewGroup.LayoutParams.FILL_PARENT));
		rightInner.setGravity(Gravity.RIGHT | Gravity.TOP);
		rightInner.setPadding(0, phHeader, 0, 0);
		rightInner.setTag("nextItem");
		rightInner.setOnClickListener(this);
		rightLayout.addView(rightInner);

		leftButton = new ImageView(context);
		leftButton.setLayoutParams(new ViewGroup.LayoutParams(pw90,ph90));
		leftButton.setImageBitmap(ApplicationData.GetBitmap("button_gray_left@2x", context));
		// This light value is replaced at once by AnimateButtonFadeOut, which starts the buttons
		// dark.
		leftButton.setAlpha(ALPHA_LIGHT);
		leftInner.addView(leftButton);

		rightButton = new ImageView(context);
		rightButton.setLayoutParams(new ViewGroup.LayoutParams(pw90,ph90));
		rightButton.setImageBitmap(ApplicationData.GetBitmap("button_gray_right@2x", context));
		rightButton.setAlpha(ALPHA_LIGHT);
		rightInner.addView(rightButton);

		// Fade image as soon as it is displayed
		AnimateButtonFadeOut();

		return relLayout;
	}


	@Override
	public void onClick(View v)
	{
		// Only the two inner columns register this listener, and both carry a tag, so getTag is
		// not null here.
		if (v.getTag().equals("prevItem"))
		{
			handler.OnLeftButtonClick();
		}
		else if (v.getTag().equals("nextItem"))
		{
			handler.OnRightButtonClick();
		}
	}


	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Keep the buttons faded once the animation is over
		leftButton.setAlpha(ALPHA_LIGHT);
		// Without this the buttons would show ALPHA_DARK again after the fade, because a view
		// animation does not change the view's own alpha.
		rightButton.setAlpha(ALPHA_LIGHT);
	}


	/**
	 * Needs BuildView to have run, since leftButton and rightButton are null until then; it can be
	 * called again later to flash the arrows.
	 */
	public void AnimateButtonFadeOut()
	{
		// Set the initial transparency
		leftButton.setAlpha(ALPHA_DARK);
		rightButton.setAlpha(ALPHA_DARK);

		// The platform fade-out animation is used with its length overridden to FADE_DURATION, and
		// the one object is started on both buttons so they fade together.
		Animation fade = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
		fade.setDuration(FADE_DURATION);
		fade.setAnimationListener(this);

		leftButton.startAnimation(fade);
		rightButton.startAnimation(fade);
	}
}
