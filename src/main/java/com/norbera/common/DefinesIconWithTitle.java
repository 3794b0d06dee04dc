/*
 * Builds a horizontal row with a square icon followed by a single-line title, using the inherited
 * foreground and background colours. The icon string picks its source: a value containing a slash
 * is loaded as an asset bitmap, and any other value is looked up as a drawable resource by name. A
 * missing asset or resource shows a short toast and leaves the icon empty.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DefinesIconWithTitle extends DefinesView {
	
	String title = "";
	String icon = "";
	int alpha = -1; // only applied if 0 <= alpha <= 255
	/**
	 * Icon side length in raw pixels, used for the width, the height and the minimum width, with
	 * no dp conversion.
	 */
	int width = 30;
	public DefinesIconWithTitle(Context contextIn) {
		super(contextIn);

	}
	public void SetTitle(String title) {
		this.title = title;
	}
	public void SetIcon(String icon) {
		this.icon = icon;
	}
	public void SetAlpha(int alpha) {
		this.alpha = alpha;
	}
	public void SetWidth(int width) {
		this.width = width;
	}
	public View BuildView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
				
		ImageView imageView = new ImageView(context);
		imageView.setMinimumWidth(width);
		imageView.setPadding(10, 5, 10, 5);
		imageView.setLayoutParams((new ViewGroup.LayoutParams(width, width)));
		
		// Values outside 0 to 255, such as the default -1, leave the image's alpha unchanged.
		if(alpha >= 0 && alpha <= 255)
			imageView.setAlpha(alpha);
		
		if(icon.contains("/")) { // it is a file
			Bitmap bmp = EPUtility.CreateBitampFromAssets(context, icon);
        	if(bmp != null)
				imageView.setImageBitmap(bmp);
			else
				Toast.makeText(context, "Asset Error, unable to find asset: " + icon, Toast.LENGTH_SHORT).show();
		} else {
			int resID = ApplicationData.GetResourceByName(icon, "drawable", context);
        	// A resource id of 0 is treated as not found.
        	if(resID != 0)
				imageView.setImageResource(resID);
			else
				Toast.makeText(context, "Resource Error, unable to find resource: " + icon, Toast.LENGTH_SHORT).show();
		}
		layout.addView(imageView);
				
        TextView listLabel = new TextView(layout.getContext());
        // Mixed units: the 5px left padding is in raw pixels, while the 50dp right padding goes
        // through EPUtility.DP.
        listLabel.setPadding(5, 0, EPUtility.DP(50), 0);
        listLabel.setTextColor(fgColor);
        listLabel.setGravity(Gravity.CENTER_VERTICAL);
	    listLabel.setText(title);
	    listLabel.setLines(1);
	    listLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
	    listLabel.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(listLabel);
        layout.setBackgroundColor(bgColor);
		return layout;
	}
}
