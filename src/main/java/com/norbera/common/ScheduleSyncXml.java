/*
 * Wraps an XML document with root "ScheduleSync" whose attributes carry confid, ts, lastTs and
 * err, and whose Item children each record an id, an operation and a timestamp. The header getters
 * look up elements named by top and return an empty string unless exactly one exists. Item getters
 * read through GetElem and return an empty string when it gives null. GetItem turns one Item into
 * a UserProfileItem.
 */
package com.norbera.common;

import java.util.Arrays;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScheduleSyncXml extends NorbeRaXml 
{	
	/**
	 * Split on commas into the element name list handed to the base class; here it yields the
	 * single name "Item".
	 */
	private static String elemNameArray = "Item";
	
	protected ScheduleSyncXml(String path) 
	{
		super(path, "ScheduleSync", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	/**
	 * Overwrites three root attributes and returns true in every case.
	 */
	public boolean SetHeader(String confid, String curTs, String lastTs) 
	{
		doc.getDocumentElement().setAttribute("confid", confid);
		doc.getDocumentElement().setAttribute("ts", curTs);
		doc.getDocumentElement().setAttribute("lastTs", lastTs);
		return(true);
	}
	
	public String GetComment() 
	{
		String retStr = "";
		// Only the document's first child is checked, so a comment placed anywhere else yields an
		// empty string.
		Node child = doc.getFirstChild();
		if(child.getNodeType() == Node.COMMENT_NODE) 
		{
			Comment com = (Comment)child; 
			retStr = com.getData();
		}
		return(retStr);
	}
	
	public String GetConfid() 
	{
		String retStr = "";
		NodeList nodes = doc.getElementsByTagName(top);
		// Zero or several matching elements give an empty string rather than picking one.
		if (nodes.getLength() == 1) 
		{
			Element elem = (Element)nodes.item(0);
			retStr = elem.getAttribute("confid");
		}
		return(retStr);
	}
	
	public String GetTs() 
	{
		String retStr= "";
		NodeList nodes = doc.getElementsByTagName(top);
		if (nodes.getLength() == 1) 
		{
			Element elem = (Element)nodes.item(0);
			retStr = elem.getAttribute("ts");
		}
		return(retStr);		
	}
	
	public String GetError() 
	{
		String retStr= "";
		NodeList nodes = doc.getElementsByTagName(top);
		if (nodes.getLength() == 1) 
		{
			Element elem = (Element)nodes.item(0);
			retStr = elem.getAttribute("err");
		}
		return(retStr);		
	}
	
	public String GetLastTS() 
	{
		String retStr= "";
		NodeList nodes = doc.getElementsByTagName(top);
		if (nodes.getLength() == 1) 
		{
			Element elem = (Element)nodes.item(0);
			retStr = elem.getAttribute("lastTs");
		}
		return(retStr);		
	}
	
	public String GetItemId(int idx)
	{
		String retStr = "";
		Element elem = GetElem(idx);
	    if(elem != null)
	    {
			String id = elem.getAttribute("id");
			retStr = id != null ? id : ""; 
	    }
	    return(retStr);		
	}
	
	public String GetItemOper(int idx)
	{
		String retStr = "";
		Element elem = GetElem(idx);
	    if(elem != null)
	    {
			String id = elem.getAttribute("oper");
			retStr = id != null ? id : ""; 
	    }
	    return(retStr);		
	}
	
	public String GetItemTs(int idx)
	{
		String retStr = "";
		Element elem = GetElem(idx);
	    if(elem != null)
	    {
			String id = elem.getAttribute("ts");
			retStr = id != null ? id : ""; 
	    }
	    return(retStr);		
	}
	
	/**
	 * The order of ts, oper and val differs from the attribute order; val is stored as id, and
	 * InsertElement's result is returned.
	 */
	public boolean AddItem(String ts, String oper, String val)
	{
		Element el = doc.createElement("Item");
		el.setAttribute("oper", oper);
		el.setAttribute("ts", ts);
		el.setAttribute("id", val);
		
		return(InsertElement(el));
	}
	
	public UserProfileItem GetItem(int index)
	{
		// The id attribute fills two of Init's arguments alongside ts and oper, while the other
		// arguments are fixed literals.
		Element elem = GetElem(index);
		
		UserProfileItem item = new UserProfileItem();
		item.Init("", "", "privt", "agenda", "schedule", 
				elem.getAttribute("id"), "0", 
				elem.getAttribute("ts"), elem.getAttribute("oper"), elem.getAttribute("id"));
		return(item);
	}
	
}
