/*
 * Lays out a row of child views as a toolbar. AddDefinesButton only queues non-null children in
 * the inherited list, and BuildView later builds each one into a horizontal LinearLayout in list
 * order, giving them equal weight so they share the width. The background image name and the
 * landscape flag are read only in BuildView, so they must be set before it runs.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DefinesToolBarView extends DefinesView {
	private String bgImg = "";
	private boolean bLandscape = false;
	
	public DefinesToolBarView(Context context) {
		super(context);
	}

	/**
	 * Unlike AddDefinesView in the base class, nothing is built or attached here; a null child is
	 * dropped and false is returned.
	 */
	protected boolean AddDefinesButton(DefinesView newView, Context context) {
		boolean bAdded = false;
		if ( newView != null ) {
			list.add(newView);
			bAdded = true;
		}
		return bAdded;
	}
	
	public void SetBackgroundImage(String img) {
		bgImg = img;
	}
	
	public void SetOrientLandscape(boolean bOrientLandscape){
		bLandscape = bOrientLandscape;
	}
	
	@Override
	public View BuildView(Context context) {
		int height = EPUtility.DP(48);
		
		LinearLayout lLayout = new LinearLayout(context);
		lLayout.setBackgroundResource( ApplicationData.GetDrawableResource(bgImg, context) );
		lLayout.setOrientation( LinearLayout.HORIZONTAL );
		// Older Kindle Fire models need extra bottom padding in landscape
		if(Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.equals("KFOT")) && bLandscape){
			// The height grows by 20 so that the 20 of bottom padding does not eat into the 48 dp
			// bar.
			lLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height+20));
			lLayout.setPadding(0, 0, 0, 20);
		}else{
			lLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
		LinearLayout.LayoutParams pButtonsParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 
				 																  ViewGroup.LayoutParams.MATCH_PARENT );
		// One params object is shared by all children, and each has weight 1, so with three
		// buttons each gets a third of the row.
		pButtonsParams.weight = 1;
		
		int num = list.size();
		for(int i = 0; i < num; i++) {
			DefinesView definesView = list.get(i);
			View nView = definesView.BuildView(context);
			lLayout.addView( nView, pButtonsParams );
		}
		
		return lLayout;
	}
}
