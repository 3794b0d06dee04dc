/*
 * Builds and reads an XML document through NorbeRaXml, passing it the name UserProfile and the
 * single child element name Item. SetHeader writes queue and timing attributes onto the document
 * element, and AddItem appends one Item per record with its text escaped by
 * EPUtility.ReplaceXmlText before InsertElement places it. The getters read attributes of the
 * element named by top, or a leading comment, and return an empty string unless exactly one such
 * element exists. GetItem turns an indexed Item back into a UserProfileItem.
 */
package com.norbera.common;

import java.util.Arrays;

import org.w3c.dom.Comment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class UserProfileXml extends NorbeRaXml {

	/**
	 * Comma-separated child element names; the constructor splits this into a one-entry list.
	 */
	private static String elemNameArray = "Item";

	protected UserProfileXml(String uri)
	{
		super(uri, "UserProfile", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	/**
	 * Always returns true; the up2sqz argument is written to the queue attribute. The document
	 * must already have a document element.
	 */
	public boolean SetHeader(String cid, String up2sqz, String curTs, String lastTs, String rate)
	{
		doc.getDocumentElement().setAttribute("confid", cid);
		doc.getDocumentElement().setAttribute("ts",curTs);
		doc.getDocumentElement().setAttribute("lastTs",lastTs);
		doc.getDocumentElement().setAttribute("rate",rate);
		doc.getDocumentElement().setAttribute("queue",up2sqz);

		return true;
	}

	/**
	 * The sqz argument is stored as the perm attribute, which GetItem reads back as perm; the
	 * result is whatever InsertElement reports.
	 */
	public boolean AddItem(String usr, String sqz, String tbl, String typ, 
							String tid, String idx, String ts, String oper, String val)
	{	
		Element up = doc.createElement("Item");
		up.setAttribute("user", usr );
		up.setAttribute("perm", sqz );
		up.setAttribute("table",tbl);
		up.setAttribute("type",typ);
		up.setAttribute("tid", tid );
		up.setAttribute("idx", idx );
		up.setAttribute("ts",  ts  );
		up.setAttribute("oper",oper);

		// The value becomes the element's only text, passed through EPUtility.ReplaceXmlText
		// first.
		Text t = doc.createTextNode( EPUtility.ReplaceXmlText(val) );
		up.appendChild(t);

		return InsertElement(up);
	}
	
	public String GetUser() {	
		/*
		<UserProfile  user="...">
		</UserProfile>
		*/
		
		NodeList nl = doc.getElementsByTagName(top);
		Element  el = null;
		// Only a count of exactly one is accepted; zero or several matches give an empty string,
		// and DOM getAttribute also returns an empty string when user is absent.
		if(nl.getLength() == 1)
		{
			el = (Element)nl.item(0);
			String user = el.getAttribute("user");
			return(user);
		}
		return("");
	}
	
	public String GetLog() {	
		/*
		<UserProfile>
			<Item perm="P" table="table" type="type" tid="tid">
			</Item>
		</UserProfile>
		*/
		
		NodeList nl = doc.getElementsByTagName(top);
					
		if(nl.getLength() == 1)
		{
			// Reads the document's first child, not the matched element, so a log is found only
			// when a comment node precedes the document element.
			Node nd = doc.getFirstChild();
			if(nd.getNodeType() == Node.COMMENT_NODE)
			{
				Comment cd = (Comment)nd;
				String log = cd.getData();
				return(log);
			}
		}
		return("");
	}

	public String GetErr() {	
		/*
		<UserProfile document_type='UserProfile_' err=""?>
			.....
		</UserProfile>
		*/
		
		NodeList nl = doc.getElementsByTagName(top);
		Element  el = null;
		String err;
		
		if(nl.getLength() == 1)
		{
			el = (Element)nl.item(0);
			err = el.getAttribute("err");
		}
		else
		{
			err = "";
		}
		return(err);
	}
	
	public String GetRate() {	
		/*
		<UserProfile document_type='UserProfile_' rate="60" ...>
			.....
		</UserProfile>
		*/
		
		NodeList nl = doc.getElementsByTagName(top);
		Element  el = null;
		String rate;
		
		if(nl.getLength() == 1)
		{
			el = (Element)nl.item(0);
			rate = el.getAttribute("rate");
		}
		else
		{
			rate = "";
		}
		return(rate);		
	}
	
	public String GetLastTS() {	
		/*
		<UserProfile document_type='UserProfile_'  lastTs='20001231 001010' ...>
			.....
		</UserProfile>
		*/
		
		NodeList nl = doc.getElementsByTagName(top);
		Element  el = null;
		String lastTS;
		
		if(nl.getLength() == 1)
		{
			el = (Element)nl.item(0);
			lastTS = el.getAttribute("lastTs");
		}
		else
		{
			lastTS = "";
		}
		return(lastTS);		
	}
	
	public UserProfileItem GetItem(int index)
	{
		Element 			p_el = GetElem(index);
		UserProfileItem		t_up = null;

		if(p_el != null)
		{
			t_up = new UserProfileItem();
			// Only a leading text node supplies the value, which is trimmed; a leading element or
			// comment leaves it empty, as does having no children. The first Init argument is
			// always empty.
			Node t_nd = p_el.getFirstChild();

			if(t_nd != null)
			{
				String val = "";
				if(t_nd.getNodeType() == Node.TEXT_NODE)
				{
					val = t_nd.getNodeValue();
				}

				t_up.Init("",p_el.getAttribute("user"),
							 p_el.getAttribute("perm"),
							 p_el.getAttribute("table"),
							 p_el.getAttribute("type"),
							 p_el.getAttribute("tid"),
							 p_el.getAttribute("idx"),
							 p_el.getAttribute("ts"),
							 p_el.getAttribute("oper"),
							 val.trim() );
			}
			else
			{
				t_up.Init("",p_el.getAttribute("user"),
							 p_el.getAttribute("perm"),
							 p_el.getAttribute("table"),
							 p_el.getAttribute("type"),
							 p_el.getAttribute("tid"),
							 p_el.getAttribute("idx"),
							 p_el.getAttribute("ts"),
							 p_el.getAttribute("oper"),
							 "");
			}
		}		
		// Null when GetElem finds no element at the index.
		return(t_up);
	}
}
