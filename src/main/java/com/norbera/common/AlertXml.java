/*
 * Alert-specific MediaXml that turns off index use through UsesIndex and reads an entry's "id"
 * attribute by position, returning an empty string when no element exists.
 */
package com.norbera.common;

public class AlertXml extends MediaXml {
	
	@Override
	protected boolean UsesIndex() {
		return false;
	}
	
	protected AlertXml(String filePath, String virtualURL) {
		super(filePath, virtualURL);
	}
	
	String GetId(int idx) {
		if (this.bUseIndex == true) {
			NorbeRaElement elem = GetElement(idx);
			if (elem != null) {
				return elem.GetAttribute("id");
			}
		}
		else {
			NorbeRaElement elem = GetElement(idx);
			if (elem != null) {
				return elem.GetAttribute("id");
			}
		}
		return "";
	}
}
