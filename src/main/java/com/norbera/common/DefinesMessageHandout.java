/*
 * Message handout button whose icon resource names depend on whether there are new messages and on
 * the activity's high-density flag, which selects the _2x names; the index argument is ignored by
 * every getter.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesMessageHandout extends DefinesHandoutButton implements
	DefinesHandoutButtonInterface {
	boolean newMessages = false;
	public DefinesMessageHandout(Context context,
			DefinesHandoutButtonHandler handler, boolean enabled, boolean newMessages) {
		super(context, handler, enabled, "message", 0, true);
		this.newMessages = newMessages;
	}
	@Override
	public String GetIconEnabledName(int index) {
		// Only the enabled icon depends on newMessages; the disabled and selected icons stay the
		// same either way.
		return newMessages?(NorbeRaActivity.bHighDensity?"ep_newmessagexml_2x":"ep_newmessagexml"):(NorbeRaActivity.bHighDensity?"ep_messagexml_2x":"ep_messagexml");
	}
	@Override
	public String GetIconDisabledName(int index) {
		return NorbeRaActivity.bHighDensity?"ep_message_dis_2x":"ep_message_dis";
	}
	@Override
	public String GetIconSelName(int index) {
		return NorbeRaActivity.bHighDensity?"ep_message_sel_2x":"ep_message_sel";
	}	
}
