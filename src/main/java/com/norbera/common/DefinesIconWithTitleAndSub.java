/*
 * Builds a list entry as a vertical stack. A one-pixel black divider line sits on top. Below it is
 * a row with a 65-pixel icon and a column holding a bold white title over a smaller light-grey
 * subtitle. The icon string chooses its source: an asset bitmap when it contains a slash,
 * otherwise a drawable resource looked up by name. A failed load shows a toast and leaves the icon
 * blank. Only the inner row takes the inherited background colour, so the divider stays black.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DefinesIconWithTitleAndSub extends DefinesView {
	
	String title = "";
	String subtitle = "";
	String icon = "";

	public DefinesIconWithTitleAndSub(Context contextIn) {
		super(contextIn);

	}
	public void SetTitle(String title) {
		this.title = title;
	}
	public void SetSubTitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void SetIcon(String icon) {
		this.icon = icon;
	}
	public View BuildView(Context context) {
		// The cast requires context to be an Activity; any other Context throws ClassCastException
		// here.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setOrientation(LinearLayout.VERTICAL);
		verLayout.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
		
		View lineImage = new View(context);
		// A height of 1 raw pixel gives a hairline divider whatever the screen density.
		lineImage.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1)));
		lineImage.setBackgroundColor(Color.BLACK);
		verLayout.addView(lineImage);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView imageView = new ImageView(context);
		imageView.setPadding(10, 10, 10, 10);
		// 65 by 65 raw pixels, with 10px padding on every side, leaves 45 pixels each way for the
		// image.
		imageView.setLayoutParams((new ViewGroup.LayoutParams(65, 65)));
		if(icon.contains("/")) { // it is a file
			Bitmap bmp = EPUtility.CreateBitampFromAssets(context, icon);
        	if(bmp != null)
				imageView.setImageBitmap(bmp);
			else
				Toast.makeText(context, "Asset Error, unable to find asset: " + icon, Toast.LENGTH_SHORT).show();
		} else {
			int resID = ApplicationData.GetResourceByName(icon, "drawable", context);
        	if(resID != 0)
				imageView.setImageResource(resID);
			else
				Toast.makeText(context, "Resource Error, unable to find resource: " + icon, Toast.LENGTH_SHORT).show();
		}
		layout.addView(imageView);
		
		// The text column stacks the title over the subtitle; both are single-line and are
		// ellipsized at the end when too long.
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		
        TextView listLabel = new TextView(layout.getContext());
        listLabel.setTextColor(Color.WHITE);
        listLabel.setPadding(5, 0, 0, 0);
        listLabel.setGravity(Gravity.CENTER_VERTICAL);
	    listLabel.setText(title);
	    listLabel.setLines(1);
	    listLabel.setTypeface(Typeface.DEFAULT_BOLD);
	    listLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
	    listLabel.setEllipsize(TextUtils.TruncateAt.END);
	    textLayout.addView(listLabel);
	    
        TextView subLabel = new TextView(layout.getContext());
        // #EEEEEE is a near-white grey, a little dimmer than the white title.
        subLabel.setTextColor(Color.parseColor("#EEEEEE"));
        subLabel.setPadding(5, 0, 0, 0);
        subLabel.setGravity(Gravity.CENTER_VERTICAL);
	    subLabel.setText(subtitle);
	    subLabel.setLines(1);
	    subLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
	    subLabel.setEllipsize(TextUtils.TruncateAt.END);
	    textLayout.addView(subLabel);
	    
	    layout.addView(textLayout);
	    
        // The background goes on the inner row rather than on verLayout, so the divider line keeps
        // its black.
        layout.setBackgroundColor(bgColor);
        verLayout.addView(layout);
        
		return verLayout;
	}
}
