package com.norbera.common;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Takes the events of a parse and keeps nothing: a parse through it only checks that the XML is
 * well-formed.
 */
public class SAXHandler extends DefaultHandler {
}
