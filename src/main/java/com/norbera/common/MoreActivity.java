/*
 * Shows a list of the child elements of element 0 in the defines XML, starting at baseIndex. Each
 * row shows an icon path built from the element's "img" attribute and a label taken from its "s"
 * attribute. A tap builds an intent from "s", adds a url extra from the layout XML when there is
 * one, and starts that activity for a result.
 */
package com.norbera.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

public class MoreActivity  
	extends NorbeRaActivity 
	implements DefinesBasicListViewHandler
{
	private DefinesXml definesXml = null;

	private int baseIndex = 0;	

	protected boolean BuildActivityAfterViewsCreated()
	{
		return true;
	}
	
	public void CallDidYouKnow(android.content.Context context, int view)
	{
	}
	
	protected boolean BeforeActivityCreated(Bundle icicle) 
	{
		definesXml = ApplicationData.GetDefinesXml(getBaseContext());
		// Inherited flag, set before the views are built.
		bList = true;
		
		return true;
	}

	public int NumDefinesListViewItems() 
	{
		if (definesXml == null)
		{
			// -1 means the XML is not loaded.
			return -1;
		}
		// With baseIndex 0 every child is shown; a larger base hides that many leading children.
		return definesXml.GetNumSubItems(0) - baseIndex;
	}

	public String DefinesListViewIcon(int pos)
	{
		NorbeRaElement de = definesXml.GetElement(0, baseIndex + pos);
		// An "img" of "news" gives "images/news_sta_b.png".
		return "images/" + de.GetAttribute("img") + "_sta_b.png";
	}

	public String DefinesListViewText(int pos)
	{
		NorbeRaElement de = definesXml.GetElement(0, baseIndex + pos);
        String activity = de.GetAttribute("s");
        
        Intent intent = CreateIntent(this, activity);
		// Rows whose "s" yields no intent are labelled "Invalid".
		if (intent == null)
		{
			return "Invalid";
		}
		return definesXml.GetElement(0, baseIndex + pos).GetAttribute("s");
	}

	public void DefinesListViewOnItemClick(View view, int pos) 
	{		
		NorbeRaElement de = definesXml.GetElement(0, baseIndex + pos);
        String activity = de.GetAttribute("s");
    	if (ApplicationData.EP_DEBUG)
    	{
			Log.i("MoreActivity", "DefinesListViewOnItemClick: " + definesXml.GetElement(pos).GetAttribute("s"));
    	}

		Intent intent = CreateIntent(this, activity);
		// Taps on rows without a launchable intent do nothing.
		if (intent == null)
		{
			return;
		}
		LayoutXml layoutXml = ApplicationData.GetLayoutXml(this);

		String url = layoutXml.GetElement(pos).GetAttribute("url");
		// The url extra is added only when the attribute is present and non-empty.
		if (url != null && !url.equals(""))
		{
			intent.putExtra("url",url);
		}
		startActivityForResult(intent, 0);
	}
	
	protected boolean HasHandler()
	{
		return true;
	}
	
	protected DefinesView SetHandler(DefinesView view)
	{
		DefinesBasicListView listView = (DefinesBasicListView)view;	
		listView.SetHandler(this);
		return view;
	}
}
