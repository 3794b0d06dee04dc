/*
 * Handout button for the "mic" entry. The constructor hands that name, a count of zero and true to
 * the base class. Each icon getter returns a drawable name for its state and adds the "_2x" suffix
 * when the activity's high-density flag is set.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesMicHandout extends DefinesHandoutButton implements DefinesHandoutButtonInterface {

	public DefinesMicHandout(Context context, DefinesHandoutButtonHandler handler, boolean bFilter) {
		super(context, handler, bFilter, "mic", 0, true);

	}

	/**
	 * The count argument is ignored in all three getters; only the density flag changes the
	 * result.
	 */
	@Override
	public String GetIconEnabledName(int count) {
		String iconName = "";
		if (NorbeRaActivity.bHighDensity)
			iconName = "ep_micxml_2x";		
		else
			iconName = "ep_micxml";			
		return iconName;
	}

	@Override
	public String GetIconDisabledName(int count) {
		String iconName = "";
		if (NorbeRaActivity.bHighDensity)
			iconName = "ep_mic_dis_2x";		
		else
			iconName = "ep_mic_dis";			
		return iconName;
	}

	@Override
	public String GetIconSelName(int count) {
		String iconName = "";
		if (NorbeRaActivity.bHighDensity)
			iconName = "ep_mic_sel_2x";		
		else
			iconName = "ep_mic_sel";			
		return iconName;
	}

}
