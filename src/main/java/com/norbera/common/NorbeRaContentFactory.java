/*
 * Passes a file path and name to DefinesXml and supplies default view hooks that create nothing:
 * they return null views, and AddViews returns false.
 */
package com.norbera.common;

import android.view.View;

public class NorbeRaContentFactory extends DefinesXml 
{
	public NorbeRaContentFactory(String inFilePath,String inFileName)
	{
		super(inFilePath,inFileName);
	}

	public View CreateView(String tag)
	{
		return null;
	}
	
	public boolean AddViews(String tag,int numChildren) 
	{		
		return false;
	}
			
	public View GetView(String text,int view_id_key) {
		return null;
	}
}
