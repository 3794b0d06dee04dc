/*
 * Handout button for the "nearme" entry. It passes a zero count and true to the base class and
 * returns state-specific drawable names, with "_2x" names on high-density screens.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesNearMeHandout extends DefinesHandoutButton implements DefinesHandoutButtonInterface {

	public DefinesNearMeHandout(Context context, DefinesHandoutButtonHandler handler, boolean bFilter) {
		super(context, handler, bFilter, "nearme", 0, true);

	}

	@Override
	public String GetIconEnabledName(int count) {
		String iconName = "";
		// count plays no part here or in the other getters; only the activity's density flag
		// chooses between the plain name and the "_2x" name.
		if (NorbeRaActivity.bHighDensity)
			iconName = "ep_nearmexml_2x";		
		else
			iconName = "ep_nearmexml";			
		return iconName;
	}

	@Override
	public String GetIconDisabledName(int count) {
		String iconName = "";
		if (NorbeRaActivity.bHighDensity)
			iconName = "ep_nearme_dis_2x";		
		else
			iconName = "ep_nearme_dis";			
		return iconName;
	}

	@Override
	public String GetIconSelName(int count) {
		String iconName = "";
		if (NorbeRaActivity.bHighDensity)
			iconName = "ep_nearme_sel_2x";		
		else
			iconName = "ep_nearme_sel";			
		return iconName;
	}

}
