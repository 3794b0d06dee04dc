/*
 * A map handout button that passes the handler, the enabled flag, "map", 0 and true to
 * DefinesHandoutButton. It picks icon resource names from NorbeRaActivity.bHighDensity, using the
 * _2x names when that flag is set, and ignores linkType.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesMapHandout extends DefinesHandoutButton implements DefinesHandoutButtonInterface
{
	public DefinesMapHandout(Context context, DefinesHandoutButtonHandler handler, boolean enabled)
	{
		super(context, handler, enabled, "map", 0, true);
	}

	public String GetIconEnabledName(int linkType)
	{
		return (NorbeRaActivity.bHighDensity ? "ep_mapxml_2x" : "ep_mapxml");
	}	
	public String GetIconDisabledName(int linkType)
	{
		return (NorbeRaActivity.bHighDensity ? "ep_map_dis_2x" : "ep_map_dis");
	}
	public String GetIconSelName(int linkType)
	{
		return (NorbeRaActivity.bHighDensity ? "ep_map_sel_2x" : "ep_map_dis");
	}
}
