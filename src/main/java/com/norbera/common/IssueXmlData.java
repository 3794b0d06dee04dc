/*
 * Turns a downloaded issue XML file into new media-table rows when the finished download's URL
 * equals issueUrl. A matching local file starts IssueXmlAsyncTask. Its background step validates
 * and walks the XML and collects entries not yet stored, with their category, tag and author
 * lists, in four index-aligned lists. Entries are then inserted one per Handler message, and the
 * success count goes to IssueXmlDataHandler. The insert cursors are fields of this outer object,
 * so every task it starts shares them.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class IssueXmlData {

	String err = "";
	/**
	 * Set from the item's file path in LoadXmlIntoDatabase; GetIssueXml reads it only when it
	 * first creates issueXml.
	 */
	String path = "";	
	IssueXmlDataHandler handler = null;
	IssueXml issueXml = null;
	/**
	 * Download callbacks act only when the item's URL equals this value.
	 */
	String issueUrl = "";
	Activity activity = null;
	Context context = null;
	IssueXmlAsyncTask issueXmlAsyncTask = null;
	/**
	 * Shared cursors for the insert chain; they are reset when each run's insert chain starts.
	 */
	int curProcessedMediaIdx = 0;
	/**
	 * curProcessedMediaIdx is the next entry to insert; numInsertedMediaIdx counts entries whose
	 * row and all three metadata adds succeeded.
	 */
	int numInsertedMediaIdx = 0;	
	
	public IssueXmlData(Activity act, IssueXmlDataHandler hand){
		activity = act;
		handler = hand;
	}
	
	/**
	 * Created once from the path current at the first call; later calls return the same instance
	 * even if path has changed.
	 */
	public IssueXml GetIssueXml(){
		if(issueXml == null){
			issueXml = new IssueXml(path);
		}
		return issueXml;
	}
	
	/**
	 * Returns true unconditionally; the real outcome arrives later through the handler callbacks.
	 */
	boolean ProcessXmlData(DownloadLibraryItem item){		
		issueXmlAsyncTask = new IssueXmlAsyncTask(item);
	    issueXmlAsyncTask.execute();
	    
		return true;
	}
	
	/**
	 * Only fills the four parallel lists; nothing is written to the database here, and index i of
	 * every list describes the same entry. Each stage must succeed before the next, and a failure
	 * only logs. Returns true only when at least one new entry was collected, so a failure and an
	 * issue whose items are all stored both give false.
	 */
	boolean LoadXmlIntoDatabase(DownloadLibraryItem item, ArrayList<MediaData> mediaList, ArrayList<ArrayList<String>> categoryListList,
				ArrayList<ArrayList<String>> tagListList, ArrayList<ArrayList<String>> authorListList){
		
		int nextPos = 0;
		if(item != null){
			MediaTable mediaTable = null;		
			path = item.GetFilePath();
			if(ApplicationData.EP_DEBUG)Log.i("IssueXmlData","Found issue.xml at:" + path);
			
			if(item.ParseXml(path)){				
				if( XsdValidation.ValidateIssue(activity,path) ){
					//Parse it	
					issueXml = GetIssueXml();
					if(issueXml.OpenFile(activity, item.GetFilePath())){
						mediaTable = (MediaTable) ApplicationData.GetTable(activity, "mediaext");

						if(mediaTable != null){
							int cIdx = 0;
							int idx = 0;
							String name = "";
							// Outer loop walks top-level groups, inner loop each group's item
							// elements; the group's name attribute becomes the item's single
							// category, or an empty string when the group element is missing.
							for(cIdx=0;cIdx < issueXml.GetNumItems();cIdx++){						
								for(idx=0;idx < issueXml.GetNumSubItems(cIdx);idx++){
									name = "";
									if(issueXml.GetElem(cIdx) != null){
										name = issueXml.GetElem(cIdx).getAttribute("name");									
									}		
									ArrayList<String> categoryList = new ArrayList<String>();
									categoryList.add(name);
									NorbeRaElement itemElem = issueXml.GetSubElement("item", cIdx, idx);											
									if(itemElem != null){
										String auth_expires = "";
										if(itemElem.GetAttribute("auth_expires") != null)auth_expires = itemElem.GetAttribute("auth_expires");
										String title = "";
										if(itemElem.GetAttribute("title") != null)title = itemElem.GetAttribute("title");
										String type = "";
										if(itemElem.GetAttribute("type") != null)type = itemElem.GetAttribute("type");
										String url = "";
										if(itemElem.GetAttribute("src") != null)url = itemElem.GetAttribute("src");
										
										String img = "";
										String icon = item.GetURL();
										String start = "";																		
										// Positions count only newly collected entries: if the
										// second of three items is already stored, the first gets
										// "0" and the third "1".
										String pos = Integer.toString(nextPos);
										// Single quotes are doubled in the title, author names,
										// tag names and summary, matching SQL's escaping of quotes
										// inside string literals.
										title = title.replace("'","''");
										String desc = "";			
										ArrayList<String> authorList = new ArrayList<String>();
										ArrayList<String> tagList = new ArrayList<String>();
										//'author','tag','summary' 
										ArrayList<NorbeRaElement> epList = new ArrayList<NorbeRaElement>();
										itemElem.GetSubElementsNonRecursive("author", epList);
										for(int i=0;i < epList.size();i++){
											name = epList.get(i).GetAttribute("name");										
											name = name.replace("'","''");
											authorList.add(name);
										}
										epList.clear();
										itemElem.GetSubElementsNonRecursive("tag", epList);
										for(int i=0;i < epList.size();i++){
											name = epList.get(i).GetAttribute("name");
											name = name.replace("'","''");
											tagList.add(name);
										}
										epList.clear();									
										itemElem.GetSubElementsNonRecursive("summary", epList);
										// With several summary elements, only the last one's text
										// is kept.
										for(int i=0;i < epList.size();i++){
											desc = epList.get(i).GetText();
											desc = desc.replace("'","''");
										}																				
										// The id is the SHA-1 of the source URL, so an item whose
										// URL already has a row is skipped without using a
										// position.
										String mediaid = EPUtility.SHA1(url);
										MediaData tmpMediaData = new MediaData();
										if(!mediaTable.GetItemFromId(mediaid, tmpMediaData)){										
											tmpMediaData.Init(mediaid, title, start, auth_expires, desc, type, url, img, icon, "", pos);
											
											mediaList.add(tmpMediaData);
											categoryListList.add(categoryList);
											tagListList.add(tagList);
											authorListList.add(authorList);
											nextPos += 1;
										}
									}
									else{
										Log.e("IssueXmlData","Unable to get item elem from IssueXml");
									}
								}
							}
						}
						else{
							Log.e("IssueXmlData","Unable to fetch media table");
						}
					}
					else{
						Log.e("IssueXmlData","Unable to parse issue " + item.GetFilePath() +  " error line:");
					}//parse file
				}
				else{
					Log.e("IssueXmlData","Validation failed");
				}
			}
			else{
				Log.e("IssueXmlData","Xml Validation failed");
			}
		}
		else{
			Log.e("IssueXmlData","issue.xml does not exist at expected location " + path);
		}
		if(nextPos > 0)return true;
		
		return false;
	}

	public void Request(){
		
	}
	
	public void ReRequest(){

	}	
	
	public void SetContext(Context con){
		context = con;
	}

	public void downloadToStart(DownloadLibraryItem item) {		
	}

	public void downloadStarted(DownloadLibraryItem item) {		
	}

	public void downloadFinished(DownloadLibraryItem item) {	
		if(issueUrl.equals(item.GetURL())){
			if(item.GetLocal()){
				File np = new File(item.GetFilePath());				
				if(!np.exists()){
					if(ApplicationData.EP_DEBUG)Log.i("IssueXmlData","Issue download item not found. Item Url       = " + item.GetURL());
					if(ApplicationData.EP_DEBUG)Log.i("IssueXmlData","Issue download item not found. IssueUrl       = " + issueUrl);
					if(ApplicationData.EP_DEBUG)Log.i("IssueXmlData","Issue download item not found. FileNameNoPath = " + item.GetFileNameNoPath());
					if(ApplicationData.EP_DEBUG)Log.i("IssueXmlData","Issue download item not found. BasePath       = " + item.GetBasePath());
					if(ApplicationData.EP_DEBUG)Log.i("IssueXmlData","Issue download item not found. FilePath       = " + item.GetFilePath());
				}
				if(np.exists()){
					if(ProcessXmlData(item)){
						// Fires once the task has started, before any row is inserted; completion
						// comes separately through IssueXmlDataFinishedProcessing.
						if(handler != null){		
							handler.IssueXmlDataUpdate();			
						}						
					}
				}				
			}	
		}
	}

	public void downloadFailed(DownloadLibraryItem item) {
		if(issueUrl.equals(item.GetURL())){
			if(handler != null){		
				handler.IssueXmlDataFailed();			
			}
		}
	}

	public void downloadUpdate(DownloadLibraryItem item) {
	}

	public void downloadFailed401(DownloadLibraryItem item) {
		if(issueUrl.equals(item.GetURL())){
			if(handler != null){		
				handler.IssueXmlDataAuthRequired();			
			}
		}
	}

	public void OnResume() {	
		Request();
	}

	/**
	 * doInBackground fills the lists and onPostExecute starts inserting from them; AsyncTask runs
	 * onPostExecute only after doInBackground returns, so the lists are complete when read.
	 */
	private class IssueXmlAsyncTask extends AsyncTask<Void, Void, Void> {

		protected DownloadLibraryItem item;
    	protected ArrayList<MediaData> mediaList = new ArrayList<MediaData>();    	
		protected ArrayList<ArrayList<String>> categoryListList = new ArrayList<ArrayList<String>>();
		protected ArrayList<ArrayList<String>> tagListList = new ArrayList<ArrayList<String>>();
		protected ArrayList<ArrayList<String>> authorListList = new ArrayList<ArrayList<String>>();
		
	    public IssueXmlAsyncTask(DownloadLibraryItem epi) {
	    	item = epi;
	    }

		// Inserts the collected entries into the media table, one entry per message.
		private Handler insertXmlDataHandler = new Handler(){
			// Each message inserts the entry at curProcessedMediaIdx; with three entries, three
			// messages insert and a fourth, finding the cursor at 3, reports the count.
			public void handleMessage(Message msg) {						
				String confid = ApplicationData.GetCurrentConfid(activity);
				MediaTable mediaTable = (MediaTable) ApplicationData.GetTable(activity, "mediaext");
				if(curProcessedMediaIdx < mediaList.size()){
					if(InsertTableEntry(mediaTable, confid, mediaList.get(curProcessedMediaIdx), categoryListList.get(curProcessedMediaIdx),
										tagListList.get(curProcessedMediaIdx), authorListList.get(curProcessedMediaIdx))){					
						numInsertedMediaIdx++;
					}
					// The cursor advances whether or not the insert succeeded, so a failing entry
					// is not retried.
					curProcessedMediaIdx++;
					// The next step is posted 10 ms later instead of looping, so other messages on
					// this Handler's looper can run between inserts.
					Message tmp = new Message();
					tmp.what = 10;
					insertXmlDataHandler.sendMessageDelayed(tmp, 10);
				}
				else{			
					handler.IssueXmlDataFinishedProcessing(numInsertedMediaIdx);
				}
			}
		};

		/**
		 * Fails if the row cannot be added or if any of the three lists is empty or its metadata
		 * add fails, so an entry with no tags or no authors counts as not inserted even though its
		 * row was added.
		 */
		private boolean InsertTableEntry(MediaTable mediaTable, String confid, MediaData mediaData, ArrayList<String> categoryList,
					ArrayList<String> tagList, ArrayList<String> authorList){

			boolean success = true;

			if(mediaTable.AddItem(confid, mediaData)){							
											
				if(categoryList.size() <= 0 || !mediaTable.AddMetadata1(confid, mediaData.GetId(), categoryList))success = false;
				if(tagList.size() <= 0 || !mediaTable.AddMetadata2(confid, mediaData.GetId(), tagList))success = false;
				if(authorList.size() <= 0 || !mediaTable.AddMetadata3(confid, mediaData.GetId(), authorList))success = false;	
			}
			else{
				success = false;
				Log.e("IssueXmlData","Unable to add item " + mediaData.GetId() + " " +  mediaData.GetName());
			}
			
			return success;
		}

		@Override
		protected Void doInBackground(Void... urls) {
			LoadXmlIntoDatabase(item, mediaList, categoryListList, tagListList, authorListList);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v) {			
			// Reset here because the cursors live on the outer object and may still hold an
			// earlier run's values.
			curProcessedMediaIdx = 0;
			numInsertedMediaIdx = 0;
			Message msg = new Message();
			msg.what = 10;
			insertXmlDataHandler.sendMessageDelayed(msg,100);
		}
	}	
}
