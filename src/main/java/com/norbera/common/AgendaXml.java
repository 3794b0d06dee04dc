/*
 * Parses Agenda XML made of Day and Event elements and looks up an event by its id attribute,
 * recording the day and event indexes where it was found.
 */
package com.norbera.common;

import java.util.Arrays;

public class AgendaXml extends NorbeRaXml
{	
	/**
	 * day and event are static, so GetDay and GetEvent return the position from the latest
	 * successful lookup on any instance; a miss leaves them unchanged.
	 */
	private static int day = 0;
	private static int event = 0;
	private static String elemNameArray = "Day,Event";
	
	protected AgendaXml(String url, String filename)
	{
		super(url,filename,"Agenda",  Arrays.asList(elemNameArray.split(",")),true);
	}
	
	public NorbeRaElement GetElementFromUID(String elementId)
	{
		// Retain a reference to location of element
		int numDays = GetNumItems();
		
		for(int i = 0; i < numDays; i++)
		{
			int numEvents = GetNumSubItems(i);
			
			for(int j = 0; j < numEvents; j++)
			{
				NorbeRaElement ep = GetElement(i,j);
				
				String id = ep.GetAttribute("id");
				if((id != null)&&(id.equals(elementId)))
				{
					day = i;
					event = j;
					return GetElement(i,j);
				}
			}
		}
		// element not found
		return null;
	}
	
	public int GetDay()
	{
		return day;
	}
	
	public int GetEvent()
	{
		return event;
	}
}
