/*
 * Loads ad XML into one static AdXml shared by the whole app and reports each outcome to an
 * AdDataHandler. The first GetAdXml call creates the shared object, parses any stored ad.xml and
 * requests a fresh copy from the domain joined with the AD_URL define. A successful download
 * reparses the stored file, while a failed one falls back to ReadAdData.
 */
package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;

public class AdData extends XmlData implements UrlFileStoreHandler
{
	// Our local ad xml file
	public static AdXml adXml = null;
	
	private AdDataHandler handler = null;

	public AdData(Context context, AdDataHandler handler1)
	{
		super(context);
		handler = handler1;
	}
	
	// Lets only have one adXml for the complete application
	public static AdXml GetAdXml(Context context, AdData adData)
	{
		if (adXml == null)
		{
			// adXml is assigned before ReadAdData runs, so ReadAdData's own GetAdXml call returns
			// it at once instead of recursing.
			adXml = new AdXml(null, "ad");
			adData.ReadAdData();

			String domain = "";
			domain += ApplicationData.Get(context).GetDomain(context);
			domain += ApplicationData.GetDefine(context, "AD_URL");
			if (ApplicationData.EP_DEBUG) Log.i("ApplicationData", "Ad URL = " + domain);

			adData.Request(domain);
		}
		return adXml;
	}

	int GetNumItems()
	{
		// Relies on adXml having been created by GetAdXml.
		return adXml.GetNumItems();
	}

	public boolean ReadAdData()
	{
		// Returns true and calls AdDataUpdate when a stored ad.xml opens. Otherwise it calls
		// AdDataUpdateFailed and returns false.
		boolean got_ad_xml=true;
		
		adXml = GetAdXml(context, this);
		InputStream adStream = OpenFileInputStream(context, "ad.xml");
		if (adStream != null)
		{
			Log.d("AdData", "ReadAdData - attempting to retrieve stored ad.xml");
			adXml.parseXmlFile(adStream, true);
			handler.AdDataUpdate(context);
		} else {
			Log.d("AdData", "ReadAdData - no stored ad.xml");
			handler.AdDataUpdateFailed();
			got_ad_xml=false;
		}

		
		return got_ad_xml;
	}

	////////////////////////////////////////////////////////////////
	//
	//	UrlFileStoreHandler
	//
	////////////////////////////////////////////////////////////////

	@Override
	public void UrlFileUpdate(String url, String text, String time)
	{
		adXml = GetAdXml(context, this);
		InputStream adStream = OpenFileInputStream(context, "ad.xml");
		adXml.parseXmlFile(adStream, true);
		handler.AdDataUpdate(context);
	}

	@Override
	public void UrlFileUpdateFailed(String url, int errorCode)
	{
		// On a failed download, the stored copy, if any, is used instead.
		ReadAdData();
	}
	
}
