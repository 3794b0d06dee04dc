/*
 * Loads alert XML from a stored alert.xml or, when there is none, from the bundled asset, and
 * reports the outcome through an AlertDataHandler. As a UrlFileStoreHandler it reparses the stored
 * file after a download and falls back to ReadAlertData after a failed one.
 * GetAlertItemsAsHtmlFragment turns each alert whose time window includes the present moment into
 * HTML.
 */
package com.norbera.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AlertData extends XmlData implements UrlFileStoreHandler
{	
	// Xml
	private AlertXml alertXml = null;

	// Interface
	private AlertDataHandler handler = null;

	public AlertData(Context context, AlertDataHandler handler)
	{
		super(context);
		this.handler = handler;
	}

	/**
	 * Creates the AlertXml on first use; every later call returns the same object.
	 */
	AlertXml GetAlertXml()
	{
		if(alertXml == null)
		{
			alertXml = new AlertXml(null,"alert");
		}
		return alertXml;
	}

	/**
	 * Reads alertXml directly, so ReadAlertData or GetAlertXml must have run first.
	 */
	int GetNumItems()
	{
		return alertXml.GetNumItems();
	}

	/**
	 * Read alert from cached version, or from assets if none is stored
	 * @return boolean - true if data exists, otherwise false
	 */
	public boolean ReadAlertData()
	{
		InputStream in;
		boolean retVal = true;
		alertXml = GetAlertXml();

		in = OpenFileInputStream(context, "alert.xml");

		// A stored copy takes priority; data/alert.xml is opened from assets only when there is no
		// stored copy.
		if (in != null)
		{
			Log.d("AlertData","ReadAlertData - attempting to retrieve stored alert.xml");
			alertXml.parseXmlFile(in,true);

			handler.AlertDataUpdate(context);
		}
		else
		{
			// No stored alert.xml file, use version from assets.
			final AssetManager assets = context.getAssets();
			InputStream inStream = null;
			try
			{
				inStream = assets.open("data/alert.xml");

				if (inStream != null)
				{
					Log.d("AlertData","ReadAlertData - attempting to retrieve stored alert.xml");
					alertXml.parseXmlFile(inStream,true);

					handler.AlertDataUpdate(context);
				}
				else
				{
					Log.d("AlertData","ReadAlertData - no stored alert.xml");
					handler.AlertDataUpdateFailed();
					retVal = false;
				}
			}
			catch (IOException e1)
			{
				// When the asset cannot be opened, the method returns false and the handler is not
				// told.
				Log.e("ManifestDownload", "Unable to get manifest.xml from assets");
				retVal = false;
			}
		}
		return retVal;
	}

	/**
	 * Returns all current alerts as a html string
	 * 
	 * @return
	 */
	String GetAlertItemsAsHtmlFragment()
	{
		String alertsHtmlFragment = "";

		int count = 0;
		// current time in minutes
		int currentTime = EPUtility.GetCurrentMinutes(context);
		// current date
		String currentDate = EPUtility.GetCurrentDate2(context);

		AlertXml alertXml = GetAlertXml();
		if (alertXml != null)
		{
			// The wrapper div is always written, so with no matching alerts the result is an empty
			// alerts div rather than "".
			alertsHtmlFragment += "<div class='alerts'>";
			int count1 = alertXml.GetNumSubItems(0);

			for (int j = 0; j < count1; j++)
			{
				String startTime = alertXml.GetStart(j);
				String stopTime = alertXml.GetStop(j);
	
				// Alerts missing a start or stop time are skipped.
				if (startTime.equals("") || stopTime.equals(""))
				{
					Log.d("AlertFeed", "Alert " + j + " missing start/stop time");
					continue;
				}
	
				int start = EPUtility.GetTimeInMinutesFromDateTime(startTime);
				int stop = EPUtility.GetTimeInMinutesFromDateTime(stopTime);
				String alertStartDate = EPUtility.GetDateFromDateTime(startTime);
				String alertStopDate = EPUtility.GetDateFromDateTime(stopTime);
	
				// today must be between the start and stop date
				int startIndicator = EPUtility.CompareDate2(currentDate, alertStartDate);
				int stopIndicator = EPUtility.CompareDate2(currentDate, alertStopDate);
	
				// Dates outside the range are skipped; on the start or stop day the minute of the
				// day is checked too, so on the start day at 540 minutes an alert starting at 600
				// is skipped.
				if ((startIndicator < 0) || (stopIndicator > 0))
					continue;
				if ((startIndicator == 0) && (currentTime < start))
					continue;
	
				if ((stopIndicator == 0) && (currentTime > stop))
					continue;
	
				NorbeRaElement alertElement = alertXml.GetElement(0, j);
	
				NorbeRaElement typeElement = alertElement.GetSubElement("Type");
				String type = typeElement.GetAttribute("s");
				// Only elements whose Type attribute s equals "alert" are written out.
				if (type.equals("alert") == false)
				{
					continue;
				}

				String title = alertXml.GetName(j);
	
				NorbeRaElement descElement = alertXml.GetElement(j).GetSubElement("Desc");
				String desc = descElement.GetText();
				
				alertsHtmlFragment += "<div class='alert' data-id='";		
				// The id and the title are HTML-encoded before they are inserted.
				alertsHtmlFragment += TextUtils.htmlEncode(String.valueOf(alertXml.GetId(j)));
				alertsHtmlFragment += "'>";
				alertsHtmlFragment += "<div class='alert_title'>";
				alertsHtmlFragment += TextUtils.htmlEncode(String.valueOf(title));
				alertsHtmlFragment += "</div>";
					
				alertsHtmlFragment += "<div class='alert_desc'>";
				alertsHtmlFragment += desc;
				alertsHtmlFragment += "</div>";					
				alertsHtmlFragment += "</div>";										
								
				count++;
			}
			alertsHtmlFragment += "</div>";	
		}

		// count only drives this log message.
		if (count == 0)
			Log.i("AlertData","No alert items found");
		return alertsHtmlFragment;
	}

	// UrlFileStoreHandler
	@Override
	public void UrlFileUpdate(String url, String urlOffsetPath, String filename)
	{
		// Called after a download has stored alert.xml; it reparses the file and tells the
		// handler.
		alertXml = GetAlertXml();

		InputStream inputStream = OpenFileInputStream(context, "alert.xml");
		alertXml.parseXmlFile(inputStream, true);
		handler.AlertDataUpdate(context);
	}

	@Override
	public void UrlFileUpdateFailed(String url, int responseCode)
	{
		// Falls back to the stored copy, or to the asset when there is no stored copy.
		this.ReadAlertData();
	}
}
