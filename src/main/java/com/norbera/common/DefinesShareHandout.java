/*
 * Handout button for sharing: passes "share" to the base class and returns icon resource names for
 * the enabled, disabled and selected states, using the _2x variants when
 * NorbeRaActivity.bHighDensity is set; the state argument is ignored.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesShareHandout 
    extends DefinesHandoutButton implements DefinesHandoutButtonInterface
{
	public DefinesShareHandout(Context context, DefinesHandoutButtonHandler handler, boolean bShow){
		super( context, handler, bShow, "share", 0, true);
	 }
	 
	 public String GetIconEnabledName(int state){
			if(NorbeRaActivity.bHighDensity)
				return "ep_sharethisxml_2x";
			else
				return "ep_sharethisxml";
	 }
	 public String GetIconDisabledName(int state){
		 if (NorbeRaActivity.bHighDensity )
			 return "ep_sharethis_dis_2x";
		 else
			 return "ep_sharethis_dis";
	 }
	 public String GetIconSelName(int state){
		 if (NorbeRaActivity.bHighDensity )
			 return "ep_sharethis_sel_2x";
		 else
			 return "ep_sharethis_sel";
	 }
}
