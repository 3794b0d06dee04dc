/*
 * Handout button for "notes". The caller supplies the count, and the constructor passes false
 * where the mic and near-me handouts pass true. Only the enabled icon depends on count. The
 * disabled state always uses the compose name and the selected state the notes name, each with
 * "_2x" on high density.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesNotesHandout extends DefinesHandoutButton implements DefinesHandoutButtonInterface {

	public DefinesNotesHandout(Context context, DefinesHandoutButtonHandler handler, boolean bFilter, int count) {
		super(context, handler, bFilter, "notes", count, false);

	}

	@Override
	public String GetIconEnabledName(int count) {
		String iconName = "";
		// first instance displays a compose icon
		if (count == 0) {
			if (NorbeRaActivity.bHighDensity)
				iconName = "ep_composexml_2x";		
			else
				iconName = "ep_composexml";			
		}
		else {
			if (NorbeRaActivity.bHighDensity)
				iconName = "ep_notesxml_2x";		
			else
				iconName = "ep_notesxml";			
		}

		return iconName;
	}

	@Override
	public String GetIconDisabledName(int count) {
		String iconName = "";
		if (NorbeRaActivity.bHighDensity)
			iconName = "ep_compose_dis_2x";		
		else
			iconName = "ep_compose_dis";			
		return iconName;
	}

	@Override
	public String GetIconSelName(int count) {
		String iconName = "";
		if (NorbeRaActivity.bHighDensity)
			iconName = "ep_notes_sel_2x";		
		else
			iconName = "ep_notes_sel";			
		return iconName;
	}

}
