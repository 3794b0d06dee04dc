/*
 * Wraps a DOM element, either given directly or parsed as the root of an XML stream, and gives
 * null-tolerant access to its attributes, tag, text and descendant elements. Parsing resolves
 * every external entity to empty content. When parsing fails the wrapper keeps a null element, so
 * the getters return an empty string, Search returns false, and the sub-element lookups return
 * null or leave the list unchanged. GetText flattens mixed content into plain text with newlines
 * and bullets.
 */
package com.norbera.common;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NorbeRaElement
{
	Element elem;
	protected Document doc;
	
	private DocumentBuilderFactory factory;

	public NorbeRaElement(Element elem)
	{
		this.elem = elem;
	}
	
	public NorbeRaElement(InputStream inputStream) {
		DocumentBuilder db = null;
		try {
			db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// Never resolve external entities
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FactoryConfigurationError e) { 
			e.printStackTrace();
		}
		Document doc = null; 
		try {
			// A DOM, SAX or IO failure is logged or printed and leaves elem null instead of
			// throwing.
			doc = db.parse(inputStream);
		} catch (DOMException e) {
			Log.e("NorbeRaElement","DOMException: "+e.getLocalizedMessage());
			
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(doc != null) {
			elem = doc.getDocumentElement();
		}
	}
	
	public NorbeRaElement GetParent()
	{		
		// A root element's parent is the Document, not an Element, so a root element
		// has no parent here and null is returned.
		Node parent = (elem == null) ? null : elem.getParentNode();
		return (parent instanceof Element) ? new NorbeRaElement((Element)parent) : null;
	}
	
	public String GetAttribute(String attr)
	{
		return (elem == null) ? "" : elem.getAttribute(attr);
	}
	
	public String GetTagName()
	{
		return (elem == null) ? "" : elem.getTagName();
	}
	
	/**
	 * Builds text from the direct children of node. Text nodes are copied; br adds a newline; ul
	 * adds a newline and then its own flattened content; li adds a bullet and then its content.
	 * Any other element is dropped together with all its text. For example, a node holding
	 * <ul><li>A</li><li>B<br/>C</li></ul> gives "\n•A•B\nC".
	 */
	public String GetDescItem(Node node)
	{
		StringBuilder retStr = new StringBuilder();
         
        NodeList list = node.getChildNodes();
        int size = list.getLength();
        for(int i=0;i<size;i++) {
            Node child = list.item(i);
            if(list.item(i).getNodeType()==Node.ELEMENT_NODE) {
                Element e = (Element)list.item(i);
                if(e.getTagName().equals("br"))
                	retStr.append("\n");
                else if(e.getTagName().equals("ul"))
                {
                	retStr.append("\n");
                	retStr.append(GetDescItem(child));
                }
                else if(e.getTagName().equals("li"))
                {
                	retStr.append("\u2022");
                	retStr.append(GetDescItem(child));
                }
            }
            else if(list.item(i).getNodeType()==Node.TEXT_NODE) {
                String value = child.getNodeValue();
                retStr.append(value);
            }
        }
        
		return retStr.toString();
	}
	
	// Flattened text of this element
	public String GetText() 
	{
		// A null elem gives empty text, like the other getters.
		return (elem == null) ? "" : GetDescItem(elem);
	}
	
	// Search all tags for string
	public boolean Search(String str)
	{
		if(elem == null)
			return false;
		
		String tmp_str = "";
		
		try {
			// The serialized element is compared case-insensitively. If serialization fails the
			// text stays empty, so only an empty str matches.
			tmp_str = NorbeRaXml.getStringFromNode(elem);
		} catch (IOException e) {
			Log.e("NorbeRaElement","Search: IOException: "+e.getLocalizedMessage());
		}
		
		tmp_str = tmp_str.toLowerCase();
		
		return tmp_str.contains(str.toLowerCase());
	}
	
	// Recursive
	public NorbeRaElement GetSubElement(String tagName)
	{
		NorbeRaElement tmp = null;
		
		if(this.elem != null)	
		{
			// getElementsByTagName walks all descendants in document order, so the first match at
			// any depth is wrapped; null is returned when there is none.
			NodeList subElems = this.elem.getElementsByTagName(tagName);
			
			if(subElems.getLength() > 0)
				tmp = new NorbeRaElement((Element)subElems.item(0));
			
		}
		
		return tmp;
	}
	
	// Recursive
	public List<NorbeRaElement> GetSubElements(String tagName,List<NorbeRaElement> outList)
	{
		if(this.elem != null) 
		{
			// Appends to the caller's list without clearing it and returns that same list.
			NodeList subElems = this.elem.getElementsByTagName(tagName);
			for(int i=0;i<subElems.getLength();++i)
				outList.add(new NorbeRaElement((Element)subElems.item(i)));
		}
		
		return outList;
	}
	
	// Only direct children are searched
	public List<NorbeRaElement> GetSubElementsNonRecursive(String tagName,List<NorbeRaElement> outList)
	{
		if(this.elem != null) 
		{
			// Only child nodes that are elements with exactly this tag name are appended.
			NodeList subElems = this.elem.getChildNodes();
			
			int count = subElems.getLength();
			for(int i=0;i<count;++i) {
				if(subElems.item(i).getNodeType() == Node.ELEMENT_NODE) {
					// check tag
					if(((Element)subElems.item(i)).getTagName().equals(tagName)) {
						outList.add(new NorbeRaElement((Element)subElems.item(i)));
					}
				}
			}
		}
		
		return outList;
	}
	
}
