/*
 * Collects an element's child elements once, in document order, skipping text, comment and other
 * nodes. Children added or removed later are not seen.
 */
package com.norbera.common;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The direct child elements of one element, as a NodeList.
 */
public class ElementList implements NodeList {
	private final ArrayList<Node> children = new ArrayList<Node>();

	public ElementList(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				children.add(n);
			}
		}
	}

	@Override
	public Node item(int index) {
		// An index out of range gives null rather than an exception.
		return (index >= 0 && index < children.size()) ? children.get(index) : null;
	}

	@Override
	public int getLength() {
		return children.size();
	}
}
