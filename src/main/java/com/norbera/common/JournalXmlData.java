/*
 * Loads the journal index file that the journal download library holds for the EP_JOURNAL_URL
 * define, validates it against the journal schema and parses it into a JournalXml. When the file
 * is missing or unreadable at construction, it requests a download. As a DownloadLibraryHandler,
 * it reopens the file whenever that URL's download updates, and notifies its JournalXmlDataHandler
 * only after a successful parse. Failed refreshes are ignored, so the last parsed index stays in
 * use.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class JournalXmlData implements DownloadLibraryHandler
{
	// Data
	String journalUrl = "";
	String err = "";
	String path = "";
	JournalXmlDataHandler handler = null;
    JournalXml journalXml = null;
	Activity activity = null;
	Context context = null;
	
	public JournalXmlData(Activity activity,JournalXmlDataHandler handler)
	{
		// JzXmlData
		this.activity = activity;
		context       = activity;
		this.handler  = handler;
		// Any parse failure here, including the case where the library has no entry for the URL,
		// starts a download at once.
		if (!OpenJournalXml())
			Request();
	}

	public boolean OpenJournalXml()
	{
		// JzXmlData
		boolean bSuccessfullyParsed = false;

		// If file downloaded but not a valid xml file, then flag it as not downloaded so download occurs.
		journalUrl = ApplicationData.GetDefine(context,"EP_JOURNAL_URL");
		DownloadLibrary journalLibrary = ApplicationData.Get(context).GetJournalLibrary(activity);
		DownloadLibraryItem item = null;
		if(journalLibrary != null)
			item = journalLibrary.GetItem(journalUrl);
		else
			Log.e("JournalXmlData", "Unable to retrieve journal library");
		if(item != null)
		{
			path = item.GetFilePath();
			if(ApplicationData.EP_DEBUG)
				Log.i("JournalXmlData", "Found journal.xml at:"+path);
			if(XsdValidation.ValidateJournal(activity,path))
			{
				int errorRow = 0;
				JournalXml jXml = GetJournalXml();
				if(jXml.OpenFile(context,path))
					bSuccessfullyParsed = true;
				else
				{
					if(ApplicationData.EP_DEBUG)
						Log.i("JournalXmlData", "Unable to parse journal error line:"+path+errorRow);
				}
			}
			else
			{
				if(ApplicationData.EP_DEBUG)
					Log.i("JournalXmlData", "%s file failed to validate with:"+path+"xsd/journal.xsd");
				// A file that fails validation is marked not local so the library fetches it
				// again.
				if(journalLibrary != null)
				{
					item = journalLibrary.GetItem(journalUrl);
					if(item != null )
						item.SetLocal(false);
				}
			}
		}
		else
		{
			if(ApplicationData.EP_DEBUG)
				Log.i("JournalXmlData", "journal.xml does not exist at expected location, redownloading "+path);
		}
		
		return bSuccessfullyParsed;
	}
	
	/**
	 * Created once with the path known at that moment; later OpenJournalXml calls reuse it and
	 * pass the current path to OpenFile.
	 */
	public JournalXml GetJournalXml()
	{
		// JzXmlData
		if(journalXml == null)
			journalXml = new JournalXml(path);

		return journalXml;
	}
	
	public void Request()
	{
		// JzXmlData
		journalUrl = ApplicationData.GetDefine(context,"EP_JOURNAL_URL");
		DownloadLibrary journalLibrary=ApplicationData.Get(context).GetJournalLibrary(activity);
		if(journalLibrary == null)
			return;
		journalLibrary.Register((DownloadLibraryHandler)this);
	    // When AddItem returns false, the existing item for the URL is downloaded again to refresh
	    // it.
	    if(!journalLibrary.AddItem(activity,journalUrl))
	    {
	        // Item already exists, download it again
	    	DownloadLibraryItem journalItem = journalLibrary.GetItem(journalUrl);
	        journalItem.Download();
	    }
	}

	public void OnResume()
	{
		// JzXmlData
		Request();
	}
	
	public void SetContext(Context currentContext)
	{
		// JzXmlData
		context = currentContext;
	}
	
	@Override
	public void DownloadLibraryUpdate(String url)
	{
		// JzXml DownloadLibraryHandler
		if(journalUrl.equals(url))
		{
			// Updates for other URLs in the shared library are ignored, and a file that fails to
			// parse sends no notification.
			if (OpenJournalXml())
			{
					if(handler != null)
						handler.JournalXmlDataUpdate();
			}
		}
	}

	@Override
	public void DownloadLibraryUpdatePercent(String url, int val)
	{
		// JzXml DownloadLibraryHandler
	}

	@Override
	public void DownloadLibraryUpdateFailed(String url,boolean bNoSpace)
	{
		// JzXml DownloadLibraryHandler
		// Ignore if feed fails to refresh as old data cached
	}

	@Override
	public void DownloadLibraryAuthenticationError(String url)
	{
		// JzXml DownloadLibraryHandler
	}
}
