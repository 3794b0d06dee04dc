/*
 * Members XML reader that behaves exactly as SpeakersXml, passing both constructor arguments
 * straight through.
 */
package com.norbera.common;

//------------------------------------------------------------------------------
public class MembersXml extends SpeakersXml
{
	//--------------------------------------------------------------------------
	protected MembersXml(String urlStr, String field)
	{
		super(urlStr, field);
	}

}
