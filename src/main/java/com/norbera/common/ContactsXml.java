/*
 * Reads the contacts file through NorbeRaXml, with "Contacts" as the root and "Contact" as the
 * items. Each getter returns one attribute of the pos-th Contact element under item 0.
 */
package com.norbera.common;

/**
 * The legacy contacts.xml: one Contact element per card, its fields as attributes.
 */
public class ContactsXml extends NorbeRaXml {

	public ContactsXml(String filePath) {
		super(filePath, "Contacts", "Contact");
	}

	/**
	 * A pos at or past the count of Contact elements gives "".
	 */
	private String GetField(int pos, String attr) {
		if (pos < GetNumSubItems(0))
			return GetElement(0, pos).GetAttribute(attr);
		return "";
	}

	public String GetFirstName(int pos) { return GetField(pos, "first"); }
	public String GetLastName(int pos) { return GetField(pos, "last"); }
	public String GetTitle(int pos) { return GetField(pos, "title"); }
	public String GetOrg(int pos) { return GetField(pos, "org"); }
	public String GetPhone(int pos) { return GetField(pos, "phone"); }
	public String GetURL(int pos) { return GetField(pos, "url"); }
	public String GetEmail(int pos) { return GetField(pos, "email"); }
	public String GetNote(int pos) { return GetField(pos, "note"); }
}
