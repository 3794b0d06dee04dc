/*
 * Like button that supplies its drawable names by state. Every name gets a "_2x" suffix when
 * NorbeRaActivity.bHighDensity is set.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesLikeHandout extends DefinesHandoutButton implements
		DefinesHandoutButtonInterface {
	
	public DefinesLikeHandout(Context _context, DefinesHandoutButtonHandler _handler, boolean _bEnabled, int _id) {
		super(_context, _handler, _bEnabled, "like", _id, false);							
	}	

	@Override
	public String GetIconEnabledName(int _id) {
		// An _id of 0 selects ep_likexml, and any other value selects ep_likeon. For example, _id
		// 1 on a high-density device gives ep_likeon_2x.
		if (_id == 0) {
			if (NorbeRaActivity.bHighDensity)
				return "ep_likexml_2x";
			return "ep_likexml";
		}
		else {
			if (NorbeRaActivity.bHighDensity)
				return "ep_likeon_2x";
			return "ep_likeon";			
		}	
	}

	@Override
	public String GetIconDisabledName(int _id) {
		if (NorbeRaActivity.bHighDensity)
			return "ep_like_dis_2x";
		return "ep_like_dis";
	}

	@Override
	public String GetIconSelName(int _id) {
		if (NorbeRaActivity.bHighDensity)
			return "ep_like_sel_2x";
		return "ep_like_sel";
	}	

}
