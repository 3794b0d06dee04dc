/*
 * Reads exhibitor entries from an XML document with an "Orgs" list of "Org" elements. Entries can
 * be found by uid, by position or by name: lookups by uid go through the base class, while lookup
 * by name scans every entry.
 */
package com.norbera.common;

import java.util.Arrays;

public class ExhibitorsXml extends NorbeRaXml {
	/**
	 * Static, so one value is shared by every ExhibitorsXml.
	 */
	protected static boolean useIndex = true;
	    
    private static String elemNameArray = "Org";		

	@Override
	protected boolean UsesIndex() {return(ExhibitorsXml.useIndex);}
	
	protected ExhibitorsXml(String versionName, String fileName) {
			// Splitting "Org" on commas gives a one-element list.
			super(versionName, fileName, "Orgs", Arrays.asList(elemNameArray.split(",")), false);
	}

	int GetExhibitorIndexFromName(String name) {
		int num = this.GetNumSubItems(0);
		int i = 0;
		
		// Compares trimmed Name text case-sensitively, skips missing entries, and returns the
		// first match's position or -1.
		while (i < num) {
			 NorbeRaElement tempElement = this.GetElement(0,i);
			 if (tempElement != null) {
		    	String title = tempElement.GetSubElement("Name").GetText().trim();
		    	
		    	if (name.equals(title))
		    		return(i);
			 }
		    i += 1;
		}
		
		return(-1);	
	}
	
	int GetExhibitorIndex(String uid) {
		return (this.GetElementIndex(uid));
	}
	
	NorbeRaElement GetExhibitorElement(String uid) {
		return (this.GetElement(uid));
	}
	
	NorbeRaElement GetExhibitorElement(int index) {
		return (this.GetElement(0,index));
	}
	
	String GetExhibitorImage(int index) {

		NorbeRaElement organizationElement = GetElement(0, index);
		if (organizationElement != null) {
	        NorbeRaElement imgElement = organizationElement.GetSubElement("Img");
	        if (imgElement != null) {
	        	// Returns the Img element's "s" attribute, or "" when the entry or its Img is
	        	// missing.
	        	String img = imgElement.GetAttribute("s");
	        	return (img); 
	        }
		}
		return ("");
	}
}
