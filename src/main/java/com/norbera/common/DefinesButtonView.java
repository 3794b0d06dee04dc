/*
 * Builds a single Button showing the given text, tagged with tagName and wired to the listener
 * passed in, so one listener can serve many buttons and tell them apart by tag.
 */
package com.norbera.common;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class DefinesButtonView extends DefinesView {
	
	String text = "", tagName = "";
	View.OnClickListener handler;
	
	public DefinesButtonView(Context context,String text,String tagName,View.OnClickListener handler) {
		super(context);
		this.text = text;
		this.tagName = tagName;
		this.handler = handler;
	}


	public View BuildView(Context context) {
		
		Button bumpBtn = new Button(context);
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,1);
		bumpBtn.setLayoutParams(params);
		bumpBtn.setText(text);
		bumpBtn.setTag(tagName);
		bumpBtn.setOnClickListener(handler);
		
		return bumpBtn;
	}

}
