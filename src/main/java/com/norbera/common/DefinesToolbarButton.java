/*
 * A toolbar button whose three icon names come from the constructor instead of being computed;
 * each icon getter ignores its int argument, so every state value maps to the same name.
 */
package com.norbera.common;

import android.content.Context;

public class DefinesToolbarButton extends DefinesHandoutButton {
	String icon_sel = "";
	String icon = "";
	String icon_dis = "";
	
	public DefinesToolbarButton(Context context, DefinesHandoutButtonHandler h, boolean _bEnabled, String s, String _icon, String _icon_sel, String _icon_dis) {
		super( context, h, _bEnabled, s, 0, false );
		icon = _icon;
		icon_sel = _icon_sel;
		icon_dis = _icon_dis;
	}

	@Override
	public String GetIconEnabledName(int value) {
		return (icon);
	}

	@Override
	public String GetIconDisabledName(int value) {
		return (icon_dis);
	}

	@Override
	public String GetIconSelName(int value) {
		return (icon_sel);
	}
}
