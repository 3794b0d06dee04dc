/*
 * Handout button named "comment" that returns the comment icon resource name for each state, using
 * the _2x names on high-density screens. The index argument is ignored, so every position gets the
 * same icons. The constructor also stores whether comments exist.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesCommentHandout extends DefinesHandoutButton implements DefinesHandoutButtonInterface {
	boolean bHasComments = false;

	
	public DefinesCommentHandout(Context context,DefinesHandoutButtonHandler handler,boolean enabled,boolean bHasComments) {
		super(context,handler,enabled,"comment",0,true);
		this.bHasComments = bHasComments;
	}
	/**
	 * Enabled, disabled and selected states each map to their own resource name.
	 */
	public String GetIconEnabledName(int i){
		return NorbeRaActivity.bHighDensity ? "ep_commentxml_2x" : "ep_commentxml";
	}
	public String GetIconDisabledName(int i){
		return NorbeRaActivity.bHighDensity ? "ep_comment_dis_2x" : "ep_comment_dis";
	}
	public String GetIconSelName(int i){
		return NorbeRaActivity.bHighDensity ? "ep_comment_sel_2x" : "ep_comment_sel";
	}

}
