/*
 * Feeds SAX events into a single ParsedOpfDataSet. Title text is gathered between the start and
 * end of the first title element. Items with a JPEG or PNG media type are appended in document
 * order, and each itemref increases the chapter count.
 */
package com.norbera.common;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an OPF package: dc:title, the manifest's image items and the spine's itemrefs.
 */
public class ParseOpfHandler extends DefaultHandler {
	private final ParsedOpfDataSet data = new ParsedOpfDataSet();
	private StringBuilder titleText = null;

	public ParsedOpfDataSet getParsedData() {
		return data;
	}

	// Element names without their namespace prefix, whether or not the parser is namespace aware
	private static String Local(String localName, String qName) {
		// localName is empty when the parser is not namespace aware, so qName is used; "dc:title"
		// becomes "title".
		String n = (localName != null && localName.length() > 0) ? localName : qName;
		int colon = n.indexOf(':');
		return colon >= 0 ? n.substring(colon + 1) : n;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		String n = Local(localName, qName);
		// After a non-empty title has been stored, later title elements are not captured.
		if (n.equals("title") && data.title.length() == 0) {
			titleText = new StringBuilder();
		} else if (n.equals("item")) {
			String type = atts.getValue("media-type");
			String href = atts.getValue("href");
			if (type != null && href != null) {
				// Other media types, or items missing href or media-type, are skipped.
				if (type.equals("image/jpeg")) data.jpgFiles.add(href);
				else if (type.equals("image/png")) data.pngFiles.add(href);
			}
		} else if (n.equals("itemref")) {
			data.itemRefCnt++;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (titleText != null) titleText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		// Only the end of a title element closes the capture, so text from nested elements is kept
		// too.
		if (titleText != null && Local(localName, qName).equals("title")) {
			data.title = titleText.toString().trim();
			titleText = null;
		}
	}
}
