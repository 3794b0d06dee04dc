/*
 * Builds a row cell with a background bitmap on the left and, on the right, a two-line title above
 * a two-line message, colored from the foreground and background settings in ApplicationData. The
 * setters trim the title and message, and BuildView renders them as HTML, so both must be set
 * before BuildView runs. The row is as wide as the screen of the Activity that is passed in.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefinesMessageCellView extends DefinesView {

	String title = "";
	String msgStr = "";
	ImageView iv = null;
	TextView titleTv = null;
	TextView tv = null;

	public DefinesMessageCellView(Context context) {
		super(context);
	}
	/**
	 * title must not be null, because trim is called on it.
	 */
	public void SetTitle(String title) {
		this.title = title.trim();
	}
	/**
	 * Subclasses can override this to pick a different bitmap name for the left image.
	 */
	protected String GetCellBackground() {
		return "bg_cell_info";
	}
	public void SetMessage(String message) {
		this.msgStr = message.trim();
	}
	@Override
	public View BuildView(Context context) {
		int textColor = Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR);
		int bgColor = Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR);

		LinearLayout wrapper = new LinearLayout(context);
		wrapper.setBackgroundColor(bgColor);
		wrapper.setGravity(Gravity.LEFT);
		
		iv = new ImageView(context);		
		Bitmap bmp = ApplicationData.GetBitmap(this.GetCellBackground(), context);
		iv.setImageBitmap(bmp);
	
		titleTv = new TextView(context);
		titleTv.setGravity(Gravity.CENTER_VERTICAL);
		titleTv.setLines(2);
		titleTv.setTextColor(textColor);
		titleTv.setTextSize(16);
		titleTv.setPadding(2, 0, 10, 0);
		// Text that runs past two lines is cut off with an ellipsis at the end.
		titleTv.setEllipsize(TextUtils.TruncateAt.END);
		titleTv.setText(Html.fromHtml(title));
		
		tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLines(2);
		tv.setPadding(0, 0, 10, 5);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setText(Html.fromHtml(msgStr));
		
		// The context must be an Activity, because it is cast to read the display width, and the
		// horizontal wrapper is then sized to that full width.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		
		LinearLayout horWrapper = new LinearLayout(context);
		horWrapper.setOrientation(LinearLayout.HORIZONTAL);
		horWrapper.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.FILL_PARENT));
		
		LinearLayout verText = new LinearLayout(context);
		verText.setOrientation(LinearLayout.VERTICAL);

		verText.addView(titleTv);
		verText.addView(tv);
		
		horWrapper.addView(iv);
		horWrapper.addView(verText);
		
		wrapper.addView(horWrapper);

		return wrapper;
	}

}
