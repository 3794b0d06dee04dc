/*
 * Library index kept as XML: a NorbeRaXml with a Library root and one Item element per tracked
 * URL. Each Item holds the URL's type, its local and download flags as true or false text, and its
 * file name. New items are appended to the document, which is created empty if none is loaded, and
 * existing items are updated in place by URL.
 */
package com.norbera.common;

import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LibraryXml extends NorbeRaXml
{
	private static String elemNameArray = "Item"; 
	
	
	protected LibraryXml(String fileNamePath)
	{
		// LibraryXml
		super(fileNamePath,"Library",Arrays.asList(elemNameArray.split(",")),false);
	}
	
	public void SetFilePath(String fileNamePath)
	{
		// LibraryXml
		this.fileNamePath = fileNamePath;
	}
	
	/**
	 * Returns the wrapped element, or null when InsertElement refuses it; the second path
	 * assignment overwrites the first, so path ends up as fileNameNoPath.
	 */
	public NorbeRaElement AddLibraryItem(String type,boolean local,boolean download,String url,String fileNameNoPath)
	{
		// LibraryXml
		NorbeRaElement eepElement = null;
	    if (this.doc == null)
	    {
	        try
	        {
	        	DocumentBuilderFactory doc = DocumentBuilderFactory.newInstance();
	        	this.doc = doc.newDocumentBuilder().newDocument();
	        }
	        catch (ParserConfigurationException e)
	        {                                                
	            e.printStackTrace();
	        }
	    }

	    Element em = doc.createElement("Item");
	    em.setAttribute("path",name);
		em.setAttribute("type", type);
		if(local)
			em.setAttribute("local", "true");
		else
			em.setAttribute("local", "false");
		if(download)
			em.setAttribute("download", "true");
		else
			em.setAttribute("download", "false");
		em.setAttribute("url", url);
		em.setAttribute("path", fileNameNoPath);
		if(this.InsertElement(em))
			eepElement = new NorbeRaElement(em);
		return eepElement;
	}

	public boolean SetLibraryItem(String url,String local,String download,String path)
	{
		// LibraryXml
		boolean bResult = true;
	    NodeList nodeList = this.doc.getChildNodes();
	    
	    // The search runs only when the document has exactly one top-level node, its root. The
	    // first direct child element whose url matches is updated and true is returned; otherwise
	    // the result is false.
	    if(nodeList.getLength() == 1)
    	{
    		Element em = (Element) nodeList.item(0);
    		nodeList = em.getChildNodes();
    		for(int idx=0; idx<nodeList.getLength(); idx++)
	    	{
	    		Node node = nodeList.item(idx);
	    		if(node.getNodeType() == Element.ELEMENT_NODE)
	    		{
	    			Element element = (Element) node;
	    			String elemUrl = element.getAttribute("url");
	    			if(elemUrl.equals(url))
	    			{
	    				element.setAttribute("local", local);
	    				element.setAttribute("download", download);
	    				element.setAttribute("path", path);
	    				return bResult;
	    			}
	    		}
	    	}
    	}
	    return false;
	}
}
