/*
 * Keeps a journal's issues downloaded and loaded into the media database. The journal index comes
 * from JournalXmlData as a list of volumes, each holding issues with title, src and img
 * attributes. DownloadJournalEntries walks that index, records each issue URL's volume and issue
 * in volIssueMap, and queues any issue that is not yet local in the shared journal download
 * library. ProcessJournalEntries then passes the first local issue with no rows in the mediaext
 * table to IssueXmlData, and each finished insert calls it again, so issues are loaded one at a
 * time. SetActivity must run before anything else, because every lookup goes through the stored
 * activity.
 */
package com.norbera.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Answers both the journal index callbacks and the issue loader callbacks, and passes progress on
 * to the JournalManagerHandler given to SetHandler.
 */
public class JournalManager implements JournalXmlDataHandler,IssueXmlDataHandler
{
	// Data
	private String table = "";
    /**
     * Supplies the context for every table and library lookup, and stays null until SetActivity
     * runs.
     */
    private Activity activity;
    private DownloadLibrary journalLibrary = null;
    private JournalXmlData journalXmlData = null;
    private JournalManagerHandler jMgrHandler = null;
	/**
	 * Only DownloadJournalEntries fills this map, clearing and rebuilding it each time;
	 * ProcessIssue ignores any downloaded URL that is missing from it.
	 */
	public Map<String,VolIssue> volIssueMap = new HashMap<String,VolIssue>();	// map UrlStr to Vol,Issue 

	/**
	 * Cached display values for one issue, keyed by URL in issueUrlMap; num is the count of media
	 * ids whose mediaicon equals that URL.
	 */
	class IssueData
	{
		public String title;
		public String img;
		public String num;

		IssueData(String title,String img,String num)
		{
			this.title = title;
			this.img = img;
			this.num = num;
		}
	};
	IssueXmlData issueXmlData = null;
	/**
	 * Cleared on resume, on startup and whenever an issue insert adds rows, so the counts are
	 * recomputed once new media arrives.
	 */
	Map<String,IssueData> issueUrlMap = new HashMap<String,IssueData>();	// map UrlStr to Title,Img,Num 

	/**
	 * Bound to the thread that created the manager; every message, whatever its what value,
	 * triggers one more ProcessJournalEntries pass.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Re-check journal entries after the delay
			ProcessJournalEntries();
		}
	};

	// Constructor / Initialisers
	public JournalManager(String table)
	{
		// JournalManager
		this.table = table;			// Database Table
	}

	public void SetActivity(Activity activity)
	{
		// JournalManager
		this.activity = activity;
	}

	/////////////
	// 1) JzXML Data
	
	public JournalXmlData GetJournalXmlData()
	{
		// JournalManager
		if(journalXmlData == null)
		{
			// Created once and then reused; constructing it opens the cached journal index or
			// requests a download.
			journalXmlData = new JournalXmlData(activity,(JournalXmlDataHandler)this);
		}
		// The context is refreshed on every call, so later lookups use the activity that was set
		// most recently.
		journalXmlData.SetContext(activity);
		return journalXmlData;
	}

	/**
	 * Scans volumes and then issues in order, and stops at the first issue whose file is already
	 * local; an issue that cannot be read ends the scan with false.
	 */
	boolean GetCurrentIssue(String currentIssueUrl)
	{
		// JournalManager
		boolean bFound = false;

		for(int vIdx    = 0; ((vIdx < GetNumVolumes()) && !bFound); vIdx++)
		{
			for(int idx = 0; ((idx < GetNumIssues(vIdx)) && !bFound); idx++)
			{
				String title[] = new String[1];
				String url[]   = new String[1];
				String img[]   = new String[1];

				if(GetIssue(vIdx,idx,title,url,img))
				{
					DownloadLibrary journalLibrary = ApplicationData.Get(activity).GetJournalLibrary(activity);
					DownloadLibraryItem item = journalLibrary.GetItem(journalLibrary.GetUrlIndex(url[0]));
					if(item != null)
					{
						if(item.GetLocal())
						{
							EPUtility.SHA1(url[0]);
							bFound = true;
						}
					}
				}
				else
					return false;
			}
		}
		return bFound;
	}

	/////////////
	// 2) Options Handling
	  
	public int GetNumVolumes()
	{
		// Com
		JournalXml jXml = GetJournalXmlData().GetJournalXml();
		return jXml.GetNumItems();
	}
	
	/**
	 * Copies a volume's title and year into the one-element arrays; when the volume index has no
	 * element it returns false and leaves them untouched.
	 */
	public boolean GetVolumes(int volume,String[] title,String[] year)
	{
		// Com
		boolean bPresent = false;
		JournalXml jXml = GetJournalXmlData().GetJournalXml();

		Element elem = jXml.GetElem(volume);
		if(elem != null)
		{
			if(elem.getAttribute("title") != null)
				title[0] = elem.getAttribute("title");
			else
				title[0] = "";

			if(elem.getAttribute("year") != null)
				year[0] = elem.getAttribute("year");
			else
				year[0] = "";
			
			bPresent = true;
		}
		
		return bPresent;
	}

	/**
	 * Fills the given map with distinct mediaicon values for the given ids and returns the table's
	 * result; this parameter shadows the cache field of the same name.
	 */
	public int FindIssuesWithIds(ArrayList<String> idList,Map<String,String> issueUrlMap)
	{
		// Com
	    MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(activity,table);

		return mediaTable.GetDistinctFieldMapFromIds("mediaicon",idList,issueUrlMap);
	}

	public boolean FindIssue(String issueUrl,int[] volume,int[] issue)
	{
		// Com
		boolean bFound = false;
		VolIssue volIssue = new VolIssue(0,0);
		// The result depends only on volIssueMap, so nothing is found until DownloadJournalEntries
		// has run.
		if((volIssue = volIssueMap.get(issueUrl)) != null)
		{
			volume[0] = volIssue.volume;
			issue[0]  = volIssue.issue;
			bFound = true;
		}

		return bFound;
	}

	public int GetNumIssues(int volume)
	{
		// Com
		JournalXml jXml = GetJournalXmlData().GetJournalXml();

		return jXml.GetNumSubItems(volume);
	}

	/**
	 * Registers the URL with the shared journal library and starts its next queued download; the
	 * return value is always true.
	 */
	boolean DownloadIssue(String url)
	{
		// Com
		boolean bDownloading = true;

		journalLibrary = ApplicationData.Get(activity).GetJournalLibrary(activity);
		journalLibrary.AddItem(activity,url);
		journalLibrary.AddNextToDownload();
		
		return bDownloading;
	}

	public boolean GetIssue(int volume,int issue,String[] title,String[] url,String[] img)
	{
		// Com
		boolean bPresent = false;
		// An index of -1 means no selection, and having no journal data yet also gives false;
		// missing attributes come back as empty strings.
		if((volume != -1) && (issue != -1))
		{
			if(journalXmlData != null)
			{
				JournalXml jXml = journalXmlData.GetJournalXml();
				NorbeRaElement elem = jXml.GetElement(volume,issue);
				if(elem != null)
				{
					if(elem.GetAttribute("title") != null)
						title[0] = elem.GetAttribute("title");
					else
						title[0] = "";

					if(elem.GetAttribute("src") != null)
						url[0] = elem.GetAttribute("src");
					else
						url[0] = "";
					
					if(elem.GetAttribute("img") != null)
						img[0] = elem.GetAttribute("img");
					else
						img[0] = "";

					bPresent = true;
				}
			}
		}
		return bPresent;
	}
	
	/**
	 * Works like the five-argument form but also returns num, and reads journalXmlData directly,
	 * so GetJournalXmlData must have run first.
	 */
	public boolean GetIssue(int volume,int issue,String[] title,String[] url,String[] img,String[] num)
	{
		// Com
		boolean bPresent = false;
		JournalXml jXml = journalXmlData.GetJournalXml();
		NorbeRaElement elem = jXml.GetElement(volume,issue);
		if(elem != null)
		{
			if(elem.GetAttribute("src") != null)
				url[0] = elem.GetAttribute("src");
			else
				url[0] = "";
			
			// A cached entry supplies title, img and num without a database query.
			if(issueUrlMap.containsKey(url[0]))
			{
				IssueData issueData = issueUrlMap.get(url[0]);
				title[0] = issueData.title;
				img[0]   = issueData.img;
				num[0]   = issueData.num;
			}
			else
			{
				if(elem.GetAttribute("title") != null)
					title[0] = elem.GetAttribute("title");
				else
					title[0] = "";

				if(elem.GetAttribute("img") != null)
					img[0] = elem.GetAttribute("img");
				else
					img[0] = "";
			
				num[0] = "";
				// For a URL the library does not know, num stays empty; otherwise num is the
				// number of media rows whose mediaicon is this URL.
				journalLibrary = ApplicationData.Get(activity).GetJournalLibrary(activity);
				int idx = journalLibrary.GetUrlIndex(url[0]);
				if(idx >= 0)
				{
					DownloadLibraryItem item = journalLibrary.GetItem(idx);
					if(item != null)
					{
						ArrayList<String> idList = new ArrayList<String>();
						MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(activity,table);
						mediaTable.GetTableSearchId("mediaicon", url[0], idList);
						// For example, 14 matching ids give a num of "14".
						num[0] = String.format("%d", idList.size());
					}
				}
				else
				{
					if(ApplicationData.EP_DEBUG)
						Log.i("JournalManager","Unable to find index of url:" + url[0]);
				}
				// A count of zero is not cached, so an issue whose media has not been inserted yet
				// is counted again on the next call; an empty num is cached.
				if(!num[0].equals("0"))
					issueUrlMap.put(url[0],new IssueData(title[0],img[0],num[0]));
			}
			bPresent = true;
		}
		
		return bPresent;
	}

	/**
	 * Resets the table's selectors to this issue's URL and counts the metaid1 values the query
	 * returns, ordered by position; the result is 0 when the issue is missing.
	 */
	public int GetNumCategories(int volume,int issue)
	{
		// Com
		int result = 0;
		String[] title = new String[1];
		String[] url   = new String[1];
		String[] img   = new String[1];

		if(GetIssue(volume,issue,title,url,img))
		{
		    MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(activity,table);
		    mediaTable.ClearCachedResults();
		    mediaTable.AddSelector("mediaicon",url[0]);
		    ArrayList<String> fieldList = new ArrayList<String>();
		    fieldList.add("mediaicon");
		    fieldList.add("metaid1");
			ArrayList<String> valueList = mediaTable.GetValueListFromCurrentSelectors("metaid1","",fieldList,"position");
			result = valueList.size();
		}
		return result;
	}

	/**
	 * Reads through the table's current selectors without setting them, so GetNumCategories must
	 * run first for the same issue; a categoryIndex past the end gives false.
	 */
	boolean GetCategory(int volume,int issue,int categoryIndex,String[] category)
	{
		// Com
		boolean bFound = false;
		String[] title = new String[1];
		String[] url   = new String[1];
		String[] img   = new String[1];

		if(GetIssue(volume,issue,title,url,img))
		{
		    MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(activity,table);
		    ArrayList<String> fieldList = new ArrayList<String>();
		    fieldList.add("mediaicon");
		    fieldList.add("metaid1");
			ArrayList<String> valueList = mediaTable.GetValueListFromCurrentSelectors("metaid1","",fieldList,"position");
			if(categoryIndex < valueList.size())
			{
				category[0] = valueList.get(categoryIndex);
				bFound = true;
			}
		}
		
		return bFound;
	}

	/**
	 * Narrows the table to this issue and category and collects ids ordered by position. It then
	 * drops only the category selector, so the issue selector stays in place for the next
	 * category.
	 */
	public int GetArticlesIdList(String category,int volume,int issue,ArrayList<String> articleIdList)
	{
		// Com
		int result = 0;
		String[] title = new String[1];
		String[] url   = new String[1];
		String[] img   = new String[1];

		if(GetIssue(volume,issue,title,url,img))
		{
		    MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(activity,table);
		    mediaTable.AddSelector("mediaicon",url[0]);
		    mediaTable.AddSelector("metaid1",category);
			mediaTable.GetIdList("position",articleIdList);
		    mediaTable.ClearSelector("metaid1");
		    result = articleIdList.size();
		}
		
		return result;
	}
	
	/////////////
	// 3) DownloadLibraryHandler Handling
	
	public void downloadToStart(DownloadLibraryItem item)
	{
		// JournalManager:DownloadLibraryHandler
	}
	
	public void downloadStarted(DownloadLibraryItem item)
	{
		// JournalManager:DownloadLibraryHandler
	}
	
	/**
	 * Only finished downloads lead to any work here; the other download callbacks do nothing.
	 */
	public void downloadFinished(DownloadLibraryItem item)
	{
		// JournalManager:DownloadLibraryHandler
		ProcessIssue(item);
	}

	public void downloadFailed(DownloadLibraryItem item)
	{
		// JournalManager:DownloadLibraryHandler
	}
	
	public void downloadUpdate(DownloadLibraryItem item)
	{
		// JournalManager:DownloadLibraryHandler
	}
	public void downloadFailed401(DownloadLibraryItem item)
	{
		// JournalManager:DownloadLibraryHandler
	}

	/////////////
	// 4) JournalXmlDataHandler Handling

	public void OnResume()
	{
		// JournalManager
		issueUrlMap.clear();
		// Refreshes the index download and checks for local issues awaiting insertion, but does
		// not queue issue downloads the way OnStartup does.
		GetJournalXmlData().Request();
		ProcessJournalEntries();
	}

	public void OnStartup()
	{
		// JournalManager
		issueUrlMap.clear();
		GetJournalXmlData().Request();
		ProcessJournalEntries();
		DownloadJournalEntries();
	}

	/**
	 * Hands a downloaded issue to a new IssueXmlData, whose callbacks report back here; the
	 * handler is notified only when ProcessXmlData succeeds, and debug builds log the elapsed
	 * time.
	 */
	void ProcessIssue(DownloadLibraryItem item)
	{
		// JournalManager
		VolIssue volIssue;
		
		if((volIssue = volIssueMap.get(item.GetURL())) != null)
		{
			Long start=EPUtility.GetTimeMs(activity);
		    IssueXmlData issueXmlData = new IssueXmlData(activity,(IssueXmlDataHandler)this);
		    if(issueXmlData.ProcessXmlData(item))
	  		{
		    	if(jMgrHandler != null)
		    		jMgrHandler.JournalManagerUpdate();
	  		}
			Long end=EPUtility.GetTimeMs(activity);
			if(ApplicationData.EP_DEBUG)
				Log.i("ApplicationData", "ProcessIssue "+  (end-start) + " ms");
		}
	}
	
	/**
	 * Rebuilds volIssueMap from scratch and queues a download for every issue that the library
	 * either lacks or holds only remotely.
	 */
	void DownloadJournalEntries()
	{
		// JournalManager
		volIssueMap.clear();
		
		for(int vIdx    = 0; (vIdx < GetNumVolumes()); vIdx++)
		{
			for(int idx = 0; (idx < GetNumIssues(vIdx)); idx++)
			{
				String title[] = new String[1];
				String url[]   = new String[1];
				String img[]   = new String[1];

				if(GetIssue(vIdx,idx,title,url,img))
				{
					// Create lookup table from IssueUrl to Vol,Issue
					EPUtility.SHA1(url[0]);
					
					VolIssue volIssue = new VolIssue(vIdx,idx);
					volIssueMap.put(url[0],volIssue);
					DownloadLibrary journalLibrary = ApplicationData.Get(activity).GetJournalLibrary(activity);
					DownloadLibraryItem item = journalLibrary.GetItem(url[0]);
					if(item != null)
					{
						if(!item.GetLocal())
							DownloadIssue(url[0]);
					}
					else
					{
						// Download new issue
						DownloadIssue(url[0]);
					}
				}
			}
		}
	}
	
	/**
	 * Processes at most one issue per call; the return after ProcessIssue leaves the rest to the
	 * next pass, triggered by IssueXmlDataFinishedProcessing or by the delayed handler message.
	 */
	public void ProcessJournalEntries()
	{
		// JournalManager
		// Process the first local issue whose media has not been inserted yet

		for(int vIdx    = 0; (vIdx < GetNumVolumes()); vIdx++)
		{
			for(int idx = 0; (idx < GetNumIssues(vIdx)); idx++)
			{
				String title[] = new String[1];
				String url[]   = new String[1];
				String img[]   = new String[1];
				String num[]   = new String[1];

				if(GetIssue(vIdx,idx,title,url,img,num))
				{
					// Look up associated media to check if the journal entry was processed yet
					DownloadLibrary journalLibrary = ApplicationData.Get(activity).GetJournalLibrary(activity);
					DownloadLibraryItem item = journalLibrary.GetItem(url[0]);
					if(item != null)
					{
						if(item.GetLocal())
						{
							// Rows are checked in the mediaext table rather than the manager's own
							// table, after clearing any mediaicon selector left by earlier
							// queries.
							MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(activity,"mediaext");
							mediaTable.ClearSelector("mediaicon");
							if(mediaTable.GetNumItemsFromIdPrimaryTable("mediaicon",url[0]) == 0)
							{
								ProcessIssue(item);
								return;
							}
						}
					}
				}
			}
		}
	}

	public void onPause() {
	}

	public void SetHandler(JournalManagerHandler jMgrHandler)
	{
		// JournalManager
		this.jMgrHandler = jMgrHandler;
	}
	
	///////////////////////////////////////////////////////////////
	// Journal Manager Handler Delegate
	//
	public void JournalXmlDataUpdate()
	{
		// JournalManager:JournalXmlDataHandler
		DownloadJournalEntries();
		// Downloads are queued first so that volIssueMap is filled, which ProcessIssue needs
		// before it will accept an issue.
		ProcessJournalEntries();
		if(jMgrHandler != null)
			jMgrHandler.JournalManagerUpdate();
		// After 5000 ms the handler runs ProcessJournalEntries again.
		Message message = new Message();
		message.what = 10;
		handler.sendMessageDelayed(message,5000);
	}
	
	/**
	 * The listener hears about the failure first; the previously cached index is then used exactly
	 * as on success.
	 */
	public void JournalXmlDataFailed()
	{
		// JournalManager;;JournalXmlDataHandler:JournalXmlDataFailed
		if(jMgrHandler != null)
			jMgrHandler.JournalManagerFailed();
		DownloadJournalEntries();
		ProcessJournalEntries();
		if(jMgrHandler != null)
			jMgrHandler.JournalManagerUpdate();
		Message message = new Message();
		message.what = 10;
		handler.sendMessageDelayed(message,5000);
	}

	public void JournalXmlDataAuthRequired()
	{
		// JournalManager;;JournalXmlDataHandler:JournalXmlDataAuthRequired
		jMgrHandler.JournalManagerAuthRequired();
	}

	////////////////////////////////////////////////
	//
	// Issue Data Handler
	public void IssueXmlDataUpdate()
	{
		// JournalManager;;IssueXmlDataHandler:IssueXmlDataUpdate
		if(jMgrHandler != null)
			jMgrHandler.JournalManagerUpdate();
	}
	
	public void IssueXmlDataFailed()
	{
		// JournalManager;;IssueXmlDataHandler:IssueXmlDataFailed
	}

	public void IssueXmlDataAuthRequired()
	{
		// JournalManager;;IssueXmlDataHandler:IssueXmlDataAuthRequired
	}

	/**
	 * Called when an issue insert ends; new rows invalidate the cached counts, and the next
	 * unprocessed local issue is started.
	 */
	public void IssueXmlDataFinishedProcessing(int numInserted)
	{
		// JournalManager;;IssueXmlDataHandler:IssueXmlDataFinishedProcessing
		if(numInserted > 0)
		{	
			// Data inserted, need to update counts
			issueUrlMap.clear();
			Log.i("JournalManager","issueUrlMap cleared.");
		}
		ProcessJournalEntries();	// Check to see if any other elements need processing
		if(jMgrHandler != null)
			jMgrHandler.JournalManagerUpdate();
	}
	

}
