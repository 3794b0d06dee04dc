package com.norbera.common;

import java.io.InputStream;

/**
 * A maps list read from a stream, in the Maps/Map/Loc form of MapsXml.
 */
public class MapDataXml extends MapsXml {

	public MapDataXml() {
		super(null, "maps");
	}

	public boolean Open(InputStream in) {
		return parseXmlFile(in, false);
	}

	// An attribute of the idx-th Map element
	public String GetAttr(int idx, String attr) {
		// An idx outside the range gives an empty string.
		if (idx >= 0 && idx < GetNumItems())
			return GetElement(idx).GetAttribute(attr);
		return "";
	}
}
