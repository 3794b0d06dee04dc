/*
 * Wraps a layout XML element and keeps its direct child elements in a list, where the index of
 * each item is its position. Every Get accessor reads attributes or tag names by that index.
 * Sub-layouts are the element children of one item, counted in order while text and other
 * non-element nodes are skipped. InsertLayoutItem adds a new Tab element at the front of the list,
 * which shifts every existing index by one.
 */
package com.norbera.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefinesLayout extends NorbeRaXml  {	
	/**
	 * Holds only element nodes. It is filled once by the constructor and changed afterwards only
	 * by InsertLayoutItem.
	 */
	private List<Element> list = new ArrayList<Element>();   //stores the List of layout elements
	
	//This constructor collects the child elements of the layout
	public DefinesLayout(NorbeRaElement epe) {
		super(epe, "Tab");
		Element elem = epe.elem;
    	NodeList array = elem.getChildNodes();
		int num = array.getLength(); 
		for (int i=0; i < num; i++) {
  	    	   Node node = array.item(i);
  	    	   // The type check skips text and comment nodes, such as the whitespace between tags.
  	    	   if (node.getNodeType() == Node.ELEMENT_NODE)
  	    		   list.add((Element) node);
		}         		
	}
	
	public int GetNumLayoutItems() {
		return list.size();
	}
	
	public boolean InsertLayoutItem(String name, String title,
			String img, String activity, String url)
	{

		// Creates a Tab element in a new, separate document and puts it at index 0, so an item
		// that was at index i moves to i + 1. The element is not added to the wrapped XML, so only
		// this list sees it. The method returns true.
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
	    DocumentBuilder documentBuilder = null;
	    try {
	    	documentBuilder = documentBuilderFactory.newDocumentBuilder();
	    } catch (ParserConfigurationException e) {
	    	Log.e("DefinesLayout", "Unable to create document");
	    }
	    
		Element elem =  documentBuilder.newDocument().createElement("Tab");
	    
	    elem.setAttribute("name", name);
	    elem.setAttribute("title", title);
	    elem.setAttribute("img", img);
	    elem.setAttribute("activity", activity);
	    elem.setAttribute("url", url);                                                                                                                                                          
	    list.add(0, elem);
		return true;
	}
		
	private Element GetLayout(int index) {
		// Returns null when the index is past the end. A negative index makes list.get throw
		// instead.
		if (index >= list.size()) {
			return null;
		}
		return list.get(index);		
	}
	
	private String GetLayoutAttr(int index, String attr) {
		// An index out of range gives "". Under DOM rules, an attribute that is absent also gives
		// "".
		if (index < list.size())
			return list.get(index).getAttribute(attr);
		return "";
	}	
	
	public String GetLayoutType() {
		// Reads the type attribute of the wrapped element itself, not of any item.
		return elem.getAttribute("type");
	}
	
	public String GetLayoutType(int index) {
		return GetLayout(index).getTagName();
	}	
	

	public String GetLayoutName(int index) {
		return GetLayoutAttr(index, "name");
	}	
	
	public String GetLayoutTitle(int index) {
		String titleStr = GetLayoutAttr(index, "title");
		
		//if there is a match replace with local string
		for (int i=0; i < 257; i++) {
			String str = EPLocal.GetString(i, 0);
			if (str.equals(titleStr)) {
				titleStr = EPLocal.GetString(i);
				break;
			}
		}
		
		return titleStr;
	}
	
	public String GetLayoutTitleFromActivityName(String val) {
		int num = GetNumLayoutItems();
		// Returns the title of the first item whose activity equals val, or "" if none does. val
		// must not be null.
		for (int i=0;i  < num; i++) {
			if (val.equals(GetLayoutActivity(i)))
				return GetLayoutTitle(i);			
		}
		return "";
	}
	
	public String GetLayoutImg(int index) {
		return GetLayoutAttr(index, "img");		
	}
	
	public String GetLayoutURL(int index) {
		return GetLayoutAttr(index, "url");
	}

	public String GetLayoutActivity(int index) {
		return GetLayoutAttr(index, "activity");
	}
	
	//number sub layout underneath a layout
	public int GetNumSubLayout(int index) {
		// Counts only element children, the same way GetSubLayout indexes them.
		int cnt = 0;
		Element elem = GetLayout(index);
    	NodeList array = elem.getChildNodes();
		int num = array.getLength(); 
		for (int i=0; i < num; i++) {
			Node node = array.item(i);
  	    	if (node.getNodeType() == Node.ELEMENT_NODE)
  	    		cnt++;
		}        
		return cnt;
	}
	
	//Returns a sublayout XML node
	private Element GetSubLayout(int parent, int child) {
		int cnt = 0;
		Element elem = GetLayout(parent);
    	NodeList array = elem.getChildNodes();
		int num = array.getLength(); 
		// For children [text, A, text, B], a child value of 1 returns B. If the item has fewer
		// elements than that, the method logs the failure and returns null.
		for (int i=0; i < num; i++) {
			Node node = array.item(i);
  	    	if (node.getNodeType() == Node.ELEMENT_NODE) {
  	  		  	if (cnt == child) 
  	  	    		return (Element) node;
  	    		cnt++;
  	    	}
		}  
		Log.e("DefinesLayout", "GetSubLayout(" + parent + ", " + child + ") failed");
		return null;
	}
	
	private String GetSubLayoutAttr(int parent, int child, String key) {
		return GetSubLayout(parent, child).getAttribute(key);
	}
	
	public String GetSubLayoutType(int parent, int child) {
		return GetSubLayout(parent, child).getNodeName();
	}
	
	public String GetSubLayoutName(int parent, int child) {
		return GetSubLayoutAttr(parent, child, "name");
	}
	
	public String GetSubLayoutTitle(int parent, int child) {
		return GetSubLayoutAttr(parent, child, "title");
	}
	
	public String GetSubLayoutImg(int parent, int child) {
		return GetSubLayoutAttr(parent, child, "img");		
	}
	
	public String GetSubLayoutActivity(int parent, int child) {
		return GetSubLayoutAttr(parent, child, "activity");
	}
	
}
