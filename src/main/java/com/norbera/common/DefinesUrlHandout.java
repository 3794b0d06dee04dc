/*
 * A handout button for URLs that picks icon names from NorbeRaActivity.bHighDensity, returning the
 * _2x variant on high-density screens; each getter ignores the state value passed to it.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesUrlHandout extends DefinesHandoutButton implements DefinesHandoutButtonInterface {
	public DefinesUrlHandout(Context context, DefinesHandoutButtonHandler h, boolean _bEnabled) {
		super(context, h, _bEnabled, "url", 0, true);
	}

	@Override
	public String GetIconEnabledName(int value) {
		return( NorbeRaActivity.bHighDensity ? "ep_wwwxml_2x" : "ep_wwwxml" );
	}

	@Override
	public String GetIconDisabledName(int value) {
		return( NorbeRaActivity.bHighDensity ? "ep_www_dis_2x" : "ep_www_dis" );
	}

	@Override
	public String GetIconSelName(int value) {
		return( NorbeRaActivity.bHighDensity ? "ep_www_sel_2x" : "ep_www_sel" );
	}
}
