/*
 * Stores notes and likes as "Note" elements under a "Notes" root in an XML file managed by
 * NorbeRaXml. Each element is keyed by its uid, type and integer index attributes and carries note
 * and like attributes. Every lookup scans all children of item 0 in order and takes the first
 * match. AddNote and AddLike overwrite their attribute on a matching element, or insert a new one
 * with the other attribute empty; the overloads without an index use index 0.
 */
package com.norbera.common;

import java.util.Arrays;

import org.w3c.dom.Element;

public class NotesXml extends NorbeRaXml {

	/**
	 * Split on commas into the element-name list given to the base class (here one entry); also
	 * the tag of new elements.
	 */
	private static String elemNameArray = "Note";
	
	protected NotesXml( String fileNamePath ) {
		super( fileNamePath, "Notes", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	public void SetFilePath( String fileNamePath1 ) {
		fileNamePath = fileNamePath1;
	}
	
	/**
	 * Counts every element with this uid, whatever its type or index.
	 */
	public int GetNumOfUID( String uid ) {
		int cnt = 0;
		int num = GetNumSubItems(0);
		for ( int i = 0; i < num; ++i) {
			String tmp = GetElement(0, i).GetAttribute("uid");
			if ( uid.equals(tmp) )
				++cnt;
		}
		return cnt;
	}

	public NorbeRaElement GetNoteElement( String type, String uid ) {
		return GetNoteElement( type, uid, 0 );
	}
	
	/**
	 * A matching element whose index attribute is not a number makes parseInt throw
	 * NumberFormatException. Returns null when nothing matches.
	 */
	public NorbeRaElement GetNoteElement( String type, String uid, int index ) {
		int num = GetNumSubItems(0);
		for ( int i = 0; i < num; ++i) {
			String tmp = GetElement(0, i).GetAttribute("uid");
			String typeVal = GetElement(0, i).GetAttribute("type");
			if ( type.equals(typeVal) && uid.equals(tmp) ) {
				String val = GetElement(0, i).GetAttribute("index");
				if ( Integer.parseInt(val) == index )
					return GetElement(0, i);
			}
		}
		return null;
	}

	/**
	 * Returns "" both when no element exists and when its note is empty.
	 */
	public String GetNote( String type, String uid ) {
		NorbeRaElement elem = GetNoteElement( type, uid, 0 );
		if ( elem != null )
			return elem.GetAttribute("note");
		return "";
	}
	
	public String GetNote( String type, String uid, int index ) {
		NorbeRaElement elem = GetNoteElement( type, uid, index );
		if ( elem != null )
			return elem.GetAttribute("note");
		return "";
	}
	
	public String GetLike( String type, String uid ) {
		return GetLike( type, uid, 0 );
	}
	
	public String GetLike( String type, String uid, int index ) {
		NorbeRaElement elem = GetNoteElement( type, uid, index );
		if ( elem != null )
			return elem.GetAttribute("like");
		return "";
	}
	
	public boolean AddNote( String uid, String type, String note ) {
		return AddNote( uid, 0, type, note );
	}
	
	/**
	 * The argument order (uid, index, type) differs from GetNoteElement's (type, uid, index). An
	 * existing element is changed in place and true is returned; a new one gets like "" and
	 * returns InsertElement's result.
	 */
	public boolean AddNote( String uid, int index, String type, String note ) {
		boolean rv = false;
		NorbeRaElement elem = GetNoteElement( type, uid, index );
		if ( elem != null ) {
			elem.elem.setAttribute( "note", note );
			rv = true;
		} else {
			Element elt = doc.createElement(elemNameArray);
			elt.setAttribute("uid", uid);
			elt.setAttribute("type", type);
			elt.setAttribute("note", note);
			elt.setAttribute("index", String.valueOf(index));
			elt.setAttribute("like", "");
			rv = InsertElement( elt );
		}
		return rv;
	}

	public boolean AddLike( String uid, String type, String like ) {
		return AddLike( uid, 0, type, like );
	}
	
	/**
	 * Mirrors AddNote for the like attribute; a new element gets an empty note.
	 */
	public boolean AddLike( String uid, int index, String type, String like ) {
		boolean rv = false;
		NorbeRaElement elem = GetNoteElement( type, uid, index );
		if ( elem != null ) {
			elem.elem.setAttribute( "like", like );
			rv = true;
		} else {
			Element elt = doc.createElement(elemNameArray);
			elt.setAttribute("uid", uid);
			elt.setAttribute("type", type);
			elt.setAttribute("note", "");
			elt.setAttribute("index", String.valueOf(index));
			elt.setAttribute("like", like);
			rv = InsertElement( elt );
		}
		return rv;
	}
}
