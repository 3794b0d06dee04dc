/*
 * A MediaXml for ad data whose UsesIndex override returns false.
 */
package com.norbera.common;

public class AdXml extends MediaXml
{
	@Override
	protected boolean UsesIndex()
	{
		return false;
	}

	protected AdXml(String parseDirectory, String parseFile)
	{
		super(parseDirectory, parseFile);
	}

}
