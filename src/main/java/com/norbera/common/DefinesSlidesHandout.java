/*
 * Handout button for slides: passes "slides" to the base class and returns icon resource names for
 * the enabled, disabled and selected states, using the _2x variants when
 * NorbeRaActivity.bHighDensity is set; the state argument is ignored.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesSlidesHandout 
    extends DefinesHandoutButton implements DefinesHandoutButtonInterface
{
	public DefinesSlidesHandout(Context context, DefinesHandoutButtonHandler handler, boolean bShow){
		super( context, handler, bShow, "slides", 0, true);
	 }
	 
	 public String GetIconEnabledName(int state){
			if(NorbeRaActivity.bHighDensity)
				return "ep_slidesxml_2x";
			else
				return "ep_slidesxml";
	 }
	 public String GetIconDisabledName(int state){
		 if (NorbeRaActivity.bHighDensity )
			 return "ep_slides_dis_2x";
		 else
			 return "ep_slides_dis";
	 }
	 public String GetIconSelName(int state){
		 if (NorbeRaActivity.bHighDensity )
			 return "ep_slides_sel_2x";
		 else
			 return "ep_slides_sel";
	 }
}
