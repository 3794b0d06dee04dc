/*
 * View wrapper whose BuildView returns the view field inherited from DefinesView unchanged; the
 * constructor that takes an item passes it and the context to the base class.
 */
package com.norbera.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefinesSlideView extends DefinesView{
	public DefinesSlideView(Context context )
	{
		super( context );
		
		LinearLayout linLayout = new LinearLayout(context);
		ImageView imgView = new ImageView(context);
		TextView titleText = new TextView(context);
		
		linLayout.addView(imgView);
		linLayout.addView(titleText);
	}
	
	public  DefinesSlideView(Context context, NorbeRaElement item)
	{
		super( item, context );
	}
	
	public View BuildView(Context context)
	{
		return view;
	} 	
}
