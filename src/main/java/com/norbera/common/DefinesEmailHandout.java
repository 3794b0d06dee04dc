/*
 * An email handout button that passes the key "email" to its base class. It picks each icon name
 * by NorbeRaActivity.bHighDensity.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesEmailHandout extends DefinesHandoutButton implements DefinesHandoutButtonInterface{

	public DefinesEmailHandout(Context context, 
			DefinesHandoutButtonHandler handler, 
			boolean enabled) {
		super(context, handler, enabled, "email", 0, true);
	}
	
	/**
	 * The res argument plays no part: only the density flag chooses between the plain name and the
	 * _2x name.
	 */
	public String GetIconEnabledName(int res) {
		return NorbeRaActivity.bHighDensity ? "ep_emailxml_2x" : "ep_emailxml";
	}
	
	public String GetIconDisabledName(int res) {
		return NorbeRaActivity.bHighDensity ? "ep_email_dis_2x" : "ep_email_dis";
	}
	
	public String GetIconSelName(int res) {
		return NorbeRaActivity.bHighDensity ? "ep_email_sel_2x" : "ep_email_sel";
	}
}
