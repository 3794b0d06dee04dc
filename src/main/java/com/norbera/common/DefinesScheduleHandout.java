/*
 * Supplies the icon names for a handout button of kind "schedule". Index 0 gives the add icon when
 * enabled, any other index the remove icon, and the disabled and selected icons are always the add
 * versions; high-density screens get the "_2x" names.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesScheduleHandout extends DefinesHandoutButton implements DefinesHandoutButtonInterface
{
	public DefinesScheduleHandout(Context context, DefinesHandoutButtonHandler handler, boolean enabled, int index)
	{
		super(context, handler, enabled, "schedule", index, false);
	}

	@Override
	public String GetIconEnabledName(int index)
	{
		if (index == 0)
		{
			return (NorbeRaActivity.bHighDensity)?"ep_addtoschedulexml_2x":"ep_addtoschedulexml";
		}
		else
		{
			return (NorbeRaActivity.bHighDensity)?"ep_removefromschedulexml_2x":"ep_removefromschedulexml";
		}
	}

	@Override
	public String GetIconDisabledName(int index)
	{
		return (NorbeRaActivity.bHighDensity)?"ep_addtoschedule_dis_2x":"ep_addtoschedule_dis";
	}

	@Override
	public String GetIconSelName(int index)
	{
		return (NorbeRaActivity.bHighDensity)?"ep_addtoschedule_sel_2x":"ep_addtoschedule_sel";
	}
}
