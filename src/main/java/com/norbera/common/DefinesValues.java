/*
 * Collects the element children of one XML element and exposes their val and s attributes by
 * index.
 */
package com.norbera.common;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefinesValues extends NorbeRaXml{
	
	private List<Element> list = new ArrayList<Element>();
	
	
	public DefinesValues(NorbeRaElement norbeRaElement) {
		super(norbeRaElement, "Value");
		Element pElem = norbeRaElement.elem;
		NodeList nlList = pElem.getChildNodes();
		int num = nlList.getLength();
		// Only ELEMENT_NODE children are kept, so whitespace text and comments do not shift the
		// indexes.
		for(int i=0; i < num; i++){
			Node node = nlList.item(i);
			if(node.getNodeType() == Node.ELEMENT_NODE){
				list.add((Element)node);
			}
				
		}
	}
	
	public int GetNumValuesItems(){
		return(list.size());
	}
	
	/**
	 * An index outside 0 to size-1 throws from List.get; a missing attribute gives an empty
	 * string, as DOM getAttribute does.
	 */
	private String GetValuesAttr(int ValuesIndex, String field) {
		return(list.get(ValuesIndex).getAttribute(field));
	}
	
	public String GetValuesValue(int ValuesIndex) {
		return( GetValuesAttr(ValuesIndex, "val") );
	}
	
	public String GetValuesName(int ValuesIndex) {
		return( GetValuesAttr(ValuesIndex, "s") );
	}
}
