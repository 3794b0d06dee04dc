package com.norbera.common;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An XML list fetched from a URL: each child element of the root is an item, and each item's
 * child elements hold its values as text.
 */
public class AppDataXml {
	private ElementList items = null;

	/**
	 * Any failure to open, read or parse is only logged; items then stays null, and the list reads
	 * as empty with zero items.
	 */
	public AppDataXml(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
				items = new ElementList(doc.getDocumentElement());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e("AppDataXml", "Unable to read " + url + ": " + e.getLocalizedMessage());
		}
	}

	public int GetNumItems() {
		return items == null ? 0 : items.getLength();
	}

	// The text of the first child named tag of item idx
	public String GetElemItem(String tag, int idx) {
		// A failed load or an index out of range gives an empty string rather than an exception.
		if (idx < 0 || idx >= GetNumItems()) return "";
		NodeList values = ((Element) items.item(idx)).getElementsByTagName(tag);
		return values.getLength() > 0 ? values.item(0).getTextContent() : "";
	}
}
