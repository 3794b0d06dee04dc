/*
 * View whose content comes wholly from its handler. SetHandler must be called before BuildView,
 * which stores the handler's view in the inherited view field.
 */
package com.norbera.common;

import android.content.Context;
import android.view.View;

public class DefinesBasicView extends DefinesView{
	private DefinesBasicViewHandler handler;

	public DefinesBasicView(Context c){
		super(c);
	}
	public void SetHandler(DefinesBasicViewHandler handler){
		this.handler = handler;
	}
	
	public View BuildView(Context context){
		view  = handler.DefinesBasicViewItemView();
		return view;
	}
}
