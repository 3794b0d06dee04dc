/*
 * Reads Person elements under a Persons root, from either a file path or a URL and name, and looks
 * speakers up by their "id" value or by position. Each lookup has two paths chosen by the
 * inherited bUseIndex flag: the base class's id index, or a linear scan over the children of
 * element 0 that compares each "id" attribute. Image lookups return the "s" attribute of the
 * speaker's Img child, or "" when any part is missing.
 */
package com.norbera.common;

import java.util.Arrays;

public class SpeakersXml extends NorbeRaXml
{
	/**
	 * Reported through UsesIndex; the lookups below branch on the inherited bUseIndex instead.
	 */
	private static boolean useIndex = true; 

	private static StringBuffer uidStr = new StringBuffer();

	@Override
	public boolean UsesIndex()
	{
		return useIndex;
	}

	/**
	 * Splitting on commas gives a one-entry list here; more element names could be added
	 * comma-separated.
	 */
	private static String elemNameArray = "Person";

	protected SpeakersXml(String fileNamePath)
	{
		super(fileNamePath, "Persons", Arrays.asList(elemNameArray.split(",")), false);
	}
	
	protected SpeakersXml(String url, String name) 
	{
		super(url, name, "Persons", Arrays.asList(elemNameArray.split(",")), false);
	}

	String GetSpeakerImage(String uid)
	{
		NorbeRaElement element = null;
		NorbeRaElement subElement = null;

		if (bUseIndex)
		{
			element = GetElement(uid);

			if (element != null)
			{
				subElement = element.GetSubElement("Img");

				if (subElement != null)
				{
					return subElement.GetAttribute("s");
				}
			}
		}
		else
		{
			int numSpeakers = this.GetNumSubItems(0);

			// The scan stops at the first element whose id equals uid and skips null elements.
			for (int i = 0; i < numSpeakers; i++)
			{
				element = this.GetElement(0, i);

				if (element != null)
				{
					if (element.GetAttribute("id").equals(uid))
					{
						subElement = element.GetSubElement("Img");

						if (subElement != null)
						{
							return subElement.GetAttribute("s");
						}
					}
				}
			}
		}

		return "";
	}

	NorbeRaElement GetSpeaker(String uid)
	{
		NorbeRaElement element = null;

		if (!bUseIndex)
		{
			int numSpeakers = this.GetNumSubItems(0);

			for (int i = 0; i < numSpeakers; i++)
			{
				element = this.GetElement(0, i);

				if (element != null)
				{
					if (element.GetAttribute("id").equals(uid))
						return element;
				}
			}

			return null;
		}
		else
		{
			element = GetElement(uid);
			return element;
		}
	}

	int GetSpeakerIndex(String uid)
	{
		NorbeRaElement element = null;
		int index = 0;

		if (!bUseIndex)
		{
			int numSpeakers = this.GetNumSubItems(0);

			for (int i = 0; i < numSpeakers; i++)
			{
				element = this.GetElement(0, i);

				if (element != null)
				{
					if (element.GetAttribute("id").equals(uid))
						return i;
				}
			}

			// -1 marks an id the scan did not find, and GetSpeakerElement(String) relies on it.
			return -1;
		}
		else
		{
			index = GetElementIndex(uid);
			return index;
		}
	}

	NorbeRaElement GetSpeakerElement(int index)
	{
		// In index mode the position goes to the index lookup; otherwise it counts the children of
		// element 0.
		if (bUseIndex)
			return GetElement(index);
		else
			return GetElement(0, index);
	}

	NorbeRaElement GetSpeakerElement(String uid)
	{
		if (bUseIndex)
		{
			return GetElement(uid);
		}
		else
		{
			NorbeRaElement element = null;
			int index = GetSpeakerIndex(uid);

			if (index != -1)
			{
				element = GetSpeakerElement(index);
				return element;
			}

			return null;
		}
	}

	String GetSpeakerImage(int index)
	{
		NorbeRaElement element = null;
		NorbeRaElement subElement = null;

		if (bUseIndex)
		{
			element = GetElement(index);

			if (element != null)
			{
				subElement = element.GetSubElement("Img");

				if (subElement != null)
				{
					return subElement.GetAttribute("s");
				}
			}
		}
		else
		{
			element = this.GetElement(0, index);

			if (element != null)
			{
				subElement = element.GetSubElement("Img");

				if (subElement != null)
				{
					return subElement.GetAttribute("s");
				}
			}
		}

		return "";
	}
	
}
