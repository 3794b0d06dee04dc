/*
 * Lookups that map a state index to disabled, enabled and selected icon names.
 */
package com.norbera.common;

public interface DefinesHandoutButtonInterface {
	public String GetIconDisabledName(int i);
	public String GetIconEnabledName(int i);
	public String GetIconSelName(int i);
	
}
