/*
 * Keeps a set of Event elements under a "Schedule" root, keyed by their uid attribute. Lookups
 * scan the sub-items of element 0 in order, so AddEvent and RemoveEvent each take one pass.
 * AddEvent inserts only when the uid is absent, so uids stay unique as long as all inserts go
 * through it.
 */
package com.norbera.common;

import java.util.Arrays;

import org.w3c.dom.Element;

public class ScheduleXml extends NorbeRaXml 
{
	private static String elemNameArray = "Event";	
  	
	protected ScheduleXml(String fileNamePath) 
	{
		super(fileNamePath, "Schedule", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	/**
	 * Replaces only the stored path; the loaded document is left as it is.
	 */
	public void SetFilePath(String fileNamePath1)
	{
		fileNamePath = fileNamePath1;
	}
	
	/**
	 * Returns the position of the first match or -1, and that position is the index GetUID and
	 * GetEventElement expect.
	 */
	public int GetEventIndex(String uid)
	{
		int num = GetNumSubItems(0); 
		for(int i=0; i<num; i++)
		{
			NorbeRaElement elem = GetElement(0, i);
			String tmp = elem.GetAttribute("uid");
			if(uid.equals(tmp))
			{
				return(i);
			}
		}
		return(-1);
	}
	
	private NorbeRaElement GetEventElement(int index)
	{
		NorbeRaElement elem = GetElement(0, index); 
	    return(elem);
	}

	public String GetUID(int index)
	{
		String retStr = "";
		NorbeRaElement elem = GetEventElement(index);
	    if(elem != null)
	    {
			retStr = elem.GetAttribute("uid");
	    }
	    return(retStr);		
	}
	
	public boolean AddEvent(String uid)
	{
		boolean retVal = false;
		int eventIndex = GetEventIndex(uid);
		// An existing uid is rewritten with the same value and returns true, so repeated adds
		// create no duplicate.
		if(eventIndex != -1)
		{
			NorbeRaElement elem = GetEventElement(eventIndex);
			if(elem != null)
			{
				elem.elem.setAttribute("uid", uid);
				retVal = true;
			}
		}
		else
		{
			Element em = doc.createElement("Event");
			em.setAttribute("uid", uid);
			retVal = InsertElement(em);
		}
		return(retVal);
	}
	
	public boolean RemoveEvent(String uid)
	{
		int eventIndex = GetEventIndex(uid);
		if(eventIndex != -1)
		{
			NorbeRaElement elem = GetEventElement(eventIndex);
			if(elem != null)
			{
				RemoveElement(elem.elem);
				return(true);
			}
		}		
		return(false);
	}

}
