/*
 * Keeps a list of downloadable items described by a library.xml file in a storage folder and
 * starts their downloads, one item per call. The constructor picks the folder: under the parent
 * library's folder, on external storage, or on local storage. init reads the XML, builds each
 * entry through DownloadLibraryFactory and re-flags entries whose files are gone. The AddItem
 * family appends new XML entries and starts a download if none is running. Child items report back
 * through the DownloadLibraryHandler callbacks, which clear the downloading flag, write the
 * local/download flags into the XML, save it and pass the event on through the Notify methods.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class DownloadLibrary extends DownloadLibraryItem implements DownloadLibraryHandler, UrlFileStoreHandler
{
	/**
	 * Parsed library.xml; its path is set in the constructor and again in init, and every flag
	 * change goes through it followed by Save.
	 */
	LibraryXml xml = null;
	protected Context context = null;
	/**
	 * Whether a root library prefers external storage; children built by the factory copy this
	 * value when they are built.
	 */
	boolean external = false;

	/**
	 * In-memory items in the order they were built; the indices used by GetItem(int),
	 * AddNextToDownload and cancel refer to this list.
	 */
	ArrayList<DownloadLibraryItem> libraryItemList;

	/**
	 * eventConfid picks the per-configuration folder; an empty string means the current one from
	 * ApplicationData.
	 */
	public DownloadLibrary(Context context, String Url, boolean Download, boolean Local, String fileNameNoPath, String type, boolean ext, DownloadLibraryItem parentItem, String eventConfid)
	{
		super(context, Url, Download, Local, fileNameNoPath, "", type, parentItem);

		this.context = context;
		external = ext;
		if(external)
		{
		}
		// A nested library lives in a subfolder of its parent, e.g. parent base path .../files/abc
		// with name "sub" gives .../files/abc/sub.
		if( parentItem != null)
		{
			basePath = parentItem.GetBasePath() + "/" + fileNameNoPath;
		}
		else if(external)
		{
			// Place the library in the app's files folder on external storage
			basePath = GetExternalPath(fileNameNoPath, eventConfid);

			// The folder is created here so that storage which cannot hold it falls back to local
			// storage before library.xml is placed there.
			File f = new File(basePath);
			if(f.exists())
			{
				if( ApplicationData.EP_DEBUG ) { Log.i("DownloadLibrary", "External library path exists: " + basePath); }
			}
			// Fall back to local storage when the external path can't be created
			else if(!f.mkdirs())
			{
				Log.d("DownloadLibrary", "Unable to create path using internal memory: " + basePath);
				basePath = ApplicationData.GetLocalPath(fileNameNoPath, eventConfid);
			}
			else if(!f.exists())
			{
				// Reached only if mkdirs reported success yet the folder is still not there.
				if( ApplicationData.EP_DEBUG ) { Log.i("DownloadLibrary", "SDCard unavailable using internal memory"); }
				basePath = ApplicationData.GetLocalPath(fileNameNoPath, eventConfid);
			}
		}
		else
		{
			basePath = ApplicationData.GetLocalPath(fileNameNoPath, eventConfid);
		}
		// init reads this file; until then the item list stays empty.
		xml = new LibraryXml(basePath + "/library.xml");
		libraryItemList = new ArrayList<DownloadLibraryItem>();			
	}

	/**
	 * Cancels every child first, then stops this library's own file load if one exists.
	 */
	public void Close()
	{
		cancel();
		if( urlFileStore != null )
		{
			urlFileStore.cancelLoad();
		}
	}

	/**
	 * Reads line by line with the platform default charset; every line, including the last, ends
	 * with "\n", so "a\r\nb" becomes "a\nb\n" and an empty stream gives "".
	 */
	static public String ConvertStreamToString(java.io.InputStream is) throws Exception
	{
	    java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null)
	    { 
	    	sb.append(line).append("\n");
	    }
	    return sb.toString();
	}
	
	/**
	 * ret is an out-parameter: on success ret[0] holds the file text; on any error false is
	 * returned and ret[0] keeps its old value.
	 */
	public static boolean GetStringFromFile(String fileNameWPath, String[] ret) throws Exception
	{
		boolean bSuccess = false;
		File libraryFile = new File(fileNameWPath);
		try {
		    FileInputStream fin = new FileInputStream(libraryFile);
		    ret[0] = ConvertStreamToString(fin);
		    fin.close();
		    bSuccess = true;
		}
		catch(FileNotFoundException notfound)
		{
		}
		catch(Exception ex)
		{
		}
		return bSuccess;
	}

	/**
	 * Returns false when the source does not exist or renameTo refuses the move.
	 */
	public static boolean RenameLibrary(String from, String to)
	{
		boolean ret = false;
		
		File fromDir = new File(from);
		if( fromDir.exists() )
		{
			File toDir = new File(to);
			ret = fromDir.renameTo(toDir);
		}
		
		return(ret);
	}
	
	/**
	 * Affects only children built after the change, since the factory reads external when it
	 * builds them.
	 */
	public void SetExternal(boolean ext)
	{
		external = ext;
	}

	public static String GetPath(Context context, String externalPath)
	{
		String retPath = ApplicationData.GetLocalPath(context, externalPath);			
		
		return(retPath);
	}


	/**
	 * Starts from the fixed /sdcard path and replaces it with the real external storage root only
	 * when media is mounted; otherwise it logs and returns the fixed path.
	 */
	public static String GetExternalPath(String eventConfid)
	{
		String path = "";
		String confid = "";
		if (!eventConfid.equals("")) {confid = eventConfid;}
		else {confid = ApplicationData.GetCurrentConfid(null);}

		path = "/sdcard/Android/data/" + ApplicationData.GetPackageName() + "/files/" + confid;

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    File dir = Environment.getExternalStorageDirectory();

			path = dir.getAbsolutePath() + "/Android/data/" + ApplicationData.GetPackageName() + "/files/" + confid;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			Log.e("DownloadLibrary", "External drive mounted read-only");
		} 
		else 
		{
			Log.e("DownloadLibrary", "External drive inaccessible");
		}

		return(path);
	}
	
	/**
	 * Same storage choice as the one-argument form, then appends externalPath as a child and
	 * returns the absolute path.
	 */
	public static String GetExternalPath(String externalPath, String eventConfid)
	{
		String path = "";
		String confid = "";
		if (!eventConfid.equals("")) {confid = eventConfid;}
		else {confid = ApplicationData.GetCurrentConfid(null);}

		path = "/sdcard/Android/data/" + ApplicationData.GetPackageName() + "/files/" + confid;

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    File dir = Environment.getExternalStorageDirectory();

			path = dir.getAbsolutePath() + "/Android/data/" + ApplicationData.GetPackageName() + "/files/" + confid;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			Log.e("DownloadLibrary", "External drive mounted read-only");
		} 
		else 
		{
			Log.e("DownloadLibrary", "External drive inaccessible");
		}
	    File file = new File(path, externalPath);

		return(file.getAbsolutePath());

	}
	
	/**
	 * Uses the base class's urlFileStore, so that store must exist before this is called.
	 */
	public String GetItemPath(Context context, String fileNameNoPath)
	{
		return urlFileStore.GetPath() + "/" + fileNameNoPath; 
	}
	
	/**
	 * Starts only the first item that is neither local nor downloading, passing on this library's
	 * credentials, post flag and encryption. Returns that item's Download result, or false when
	 * every item is local or busy.
	 */
	public boolean AddNextToDownload()
	{
		boolean bStarted = false;
	
		int i;
		int num = GetNumItems();			
	
		for( i = 0; i < num; i++ )
		{
			if( !GetItem(i).GetLocal() &&
				!GetItem(i).isDownloading() )
			{
				if( user != null && user.length() > 0 )
				{
					GetItem(i).SetUsernamePassword(user, pass);
				}
				if( bPost )
				{
					GetItem(i).SetPost(true);
				}
				GetItem(i).SetEncrypt(bEncrypt);
				bStarted = GetItem(i).Download();
				break;
			}
		}
	
		return(bStarted);
	}

	/**
	 * Only children are cancelled here; Close adds the library's own load.
	 */
	@Override
	public void cancel()
	{
		int i;
		int num = GetNumItems();
		
		for( i = 0; i < num; i++ )
		{
			GetItem(i).cancel();
		}
	}
	
	/**
	 * Uses the store folder, creating it if needed, then builds a child for each XML entry and
	 * calls init on each before adding it to the list.
	 */
	@Override
	public boolean init(Context context)
	{
		boolean bSuccess = false;
		
		super.init(context);

		xml.SetFilePath(urlFileStore.GetPath() + "library.xml");
		
		File f = new File("", urlFileStore.GetPath());
		if( f.isDirectory() )
		{
			bSuccess = true;
		}
		else if( f.mkdirs() )
		{
			bSuccess = true;
		}
		
		if( bSuccess )
		{
			if( xml.OpenFile(context, f.getAbsolutePath() + "/library.xml") )
			{
				int num = xml.GetNumSubItems(0);
				int i;
				for( i = 0; i < num; i++ )
				{
					DownloadLibraryItem item = DownloadLibraryFactory.BuildDownloadLibraryItem(context, xml.GetElement(i), this);

					item.init(context);				
					libraryItemList.add(item);
				}

				// reset items marked local whose file no longer exists
				int libCount = libraryItemList.size();
				for (int d = 0; d < libCount; ++d) {
					DownloadLibraryItem dlItem = GetItem(d);
					if (dlItem != null) {
						File dlFile = new File(dlItem.GetFilePath());
						// Entries of type lib are skipped; any other entry marked local whose file
						// is missing is set back to need a download, with XML flags local "false",
						// download "true" and an empty file name.
						if (!dlItem.GetType().equals("lib") && !dlFile.exists() && dlItem.Local()) {
							dlItem.SetLocal(false);
							dlItem.SetDownload(true);
							dlItem.SetFileNameNoPath("");
							xml.SetLibraryItem(dlItem.GetURL(), "false", "true", "");
							if( ApplicationData.EP_DEBUG ) { Log.i("DownloadLibrary", "Re-loading file for URL: " + dlItem.GetURL()); }
						}

					}
				}
				// Saved at the end of every successful init so the resets above persist.
				xml.Save();
				bSuccess = true;
			}
		}
		
		return(bSuccess);
	}
	
	public int GetNumItems()
	{
		return( libraryItemList.size() );
	}

	public DownloadLibraryItem GetItem(int idx)
	{
		return( libraryItemList.get(idx) );
	}
	
	/**
	 * Linear search; returns the first match, or -1 when no item has that URL.
	 */
	public int GetUrlIndex(String Url)
	{
		int i;
		int num = libraryItemList.size();			

		for( i = 0; i < num; i++ )
		{
			if( ((DownloadLibraryItem)libraryItemList.get(i)).GetURL().equals(Url) )
			{
				return(i);
			}
		}
		return(-1);
	}

	/**
	 * Does nothing while the item is downloading. Otherwise it deletes the file, marks the item
	 * for download in memory and in the XML, starts it, and registers this library for its
	 * callbacks.
	 */
	public boolean ResetItem(String Url)
	{
		boolean bSuccess = false;
		DownloadLibraryItem item = GetItem(Url);
		if (!item.isDownloading()) {
			File file = new File(item.GetFilePath());
			file.delete();

			bSuccess = true;
			item.SetLocal(false);
			item.SetDownload(true);
			item.SetFileNameNoPath("");
			xml.SetLibraryItem(item.GetURL(), "false", "true", "");	
			if( ApplicationData.EP_DEBUG ) { Log.i("DownloadLibrary", "Resetting file for URL: " + item.GetURL()); }
			item.Download();
			item.Register(this);
		}
		return(bSuccess);
	}
	
	/**
	 * Returns null when absent, unlike the index form, which returns -1.
	 */
	public DownloadLibraryItem GetItem(String Url)
	{
		int i;
		int num = libraryItemList.size();			

		for( i = 0; i < num; i++ )
		{
			if( libraryItemList.get(i).GetURL().equals(Url) )
			{
				return( libraryItemList.get(i) );
			}
		}
		return(null);
	}
	
	public boolean ItemExistsInLibrary(String Url)
	{
		return( GetItem(Url) != null );
	}
	
	/**
	 * Returns null when the URL is already in the library.
	 */
	public DownloadLibrary AddLibrary(Context context, String Url)
	{
		DownloadLibrary item = null;
		
		if( !ItemExistsInLibrary(Url) )
		{
			NorbeRaElement element = xml.AddLibraryItem("xpub", false, true, Url, "");
			item = (DownloadLibrary )DownloadLibraryFactory.BuildDownloadLibraryItem(context, element, this);
			item.init(context);
			libraryItemList.add(item);
			xml.Save();
			item.Download();
		}

		return( item );
	}

	public DownloadLibraryXpub AddXpubLibrary(Context context, String Url)
	{
		DownloadLibraryXpub item = null;
		
		if( !ItemExistsInLibrary(Url) )
		{
			NorbeRaElement element = xml.AddLibraryItem("xpub", false, true, Url, "");
			item = (DownloadLibraryXpub )DownloadLibraryFactory.BuildDownloadLibraryItem(context, element, this);
			item.init(context);
			libraryItemList.add(item);
			xml.Save();
			item.Download();
		}

		return( item );
	}


	/**
	 * Adds every URL without a duplicate check, naming each entry by its last path part, and saves
	 * once. Returns false for an empty list or a failed save; no downloads are started here.
	 */
	public boolean AddItemList(Context context, ArrayList<String> UrlList)
	{
		boolean bItemsAdded = false;
		
		int i;
		int num = UrlList.size();
		
		for( i = 0; i < num; i++ )
		{
			DownloadLibraryItem item = null;
		    String last = EPUtility.GetLastPathItemFromString((String)UrlList.get(i));

			NorbeRaElement element = xml.AddLibraryItem(last, false, true, (String)UrlList.get(i), "");
			item = DownloadLibraryFactory.BuildDownloadLibraryItem(context, element, this);
			item.init(context);
			libraryItemList.add(item);

			bItemsAdded = true;
		}
		
		if( bItemsAdded )
		{
			bItemsAdded = xml.Save();
		}

		return(bItemsAdded);
	}

	public boolean AddItem(String Url)
	{
		return( AddItem(context, Url, "", "", false, false) );
	}

	public boolean AddItem(String Url, boolean isEncrypted)
	{
		return( AddItem(context, Url, "", "", false, isEncrypted) );
	}

	public boolean AddItem(Context context, String Url)
	{
		return( AddItem(context, Url, "", "", false, false) );
	}
	
	public boolean AddItem(String Url, String user, String pass)
	{
		return( AddItem(context, Url, user, pass, false, false) );
	}

	public boolean AddItem(String Url, String user, String pass, boolean isPost)
	{
		return( AddItem(context, Url, user, pass, isPost, false) );
	}

	public boolean AddItem(String Url, String user, String pass, boolean isPost, boolean isEncrypted)
	{
		return( AddItem(context, Url, user, pass, isPost, isEncrypted) );
	}

	/**
	 * Non-HTTP URLs and URLs already present in the XML return false and add nothing.
	 */
	public boolean AddItem(Context context, String Url, String user, String pass, boolean isPost, boolean isEncrypted)
	{
		boolean bSuccess = false;
		
		if( EPUtility.IsHTTP(Url) )
		{
			// Only add if Url doesn't exist in library
			int i;
			int num = xml.GetNumSubItems(0);			

			for( i = 0; i < num; i++ )
			{
				if( xml.GetElement(0, i).GetAttribute("url").equals(Url) )
				{
					return( false );
				}
			}

			// The URL's extension fills the same first field of the new entry that AddXpubLibrary
			// fills with "xpub".
			String extension = EPUtility.GetURLPathExtension(Url);

			NorbeRaElement element = xml.AddLibraryItem(extension, false, true, Url, "");
			DownloadLibraryItem item = DownloadLibraryFactory.BuildDownloadLibraryItem(context, element, this);
			item.init(context);
			libraryItemList.add(item);

			// If user is sent down set password and post values
			if( user.length() > 0 )
			{
				item.SetUsernamePassword(user, pass);
				item.SetPost(isPost);
			}

			item.SetEncrypt(isEncrypted);

			// The return value reflects only the XML save; the download below still starts if
			// saving failed.
			bSuccess = xml.Save();

			// Start download at this level
			if( !isDownloading() )
			{
				item.SetNetworkFileHandler(networkFileHandler);
				item.Download();
				SetDownloading(true);
			}

		}
		
		return( bSuccess );
	}
	
	public int GetNumItemLocal()
	{
		int cnt = 0;
		int i;
		int num = GetNumItems();
		
		for( i = 0; i < num; i++ )
		{
			if( GetItem(i).GetLocal() )
			{
				cnt++;
			}
		}
		
		return( cnt );
	}
	
	/**
	 * An empty library returns false, so "all local" needs at least one item.
	 */
	public boolean AllLocal()
	{
		boolean bSuccess = true;
		
		int i;
		int num = GetNumItems();
		if( num != 0 )
		{
			for( i = 0; i < num; i++ )
			{
				if( !GetItem(i).GetLocal() )
				{
					bSuccess = false;
					break;
				}
			}
		}
		else
		{
			bSuccess = false;
		}
		
		return(bSuccess);
	}
		
	/**
	 * Success path: marks the entry local "true", download "false" with the item's file name,
	 * saves, then forwards. An unknown URL is only logged but still forwarded.
	 */
	@Override
	public void DownloadLibraryUpdate(String Url)
	{
		SetDownloading(false);
		DownloadLibraryItem item = GetItem(Url);
		if( item != null )
		{
			xml.SetLibraryItem(Url, "true", "false", item.GetFileNameNoPath());
			xml.Save();
		}
		else
		{
			if( ApplicationData.EP_DEBUG ) { Log.e("DownloadLibrary", "DownloadLibraryUpdate no item: " + Url); }				
		}
		
		NotifyDownloadLibraryUpdate(Url);
	}
	
	/**
	 * Progress is neither recorded nor forwarded.
	 */
	@Override
	public void DownloadLibraryUpdatePercent(String url, int percentDone)
	{
	}

	/**
	 * Failure keeps the entry pending (local "false", download "true") with its current file name,
	 * then forwards bNoSpace.
	 */
	@Override
	public void DownloadLibraryUpdateFailed(String Url, boolean bNoSpace)
	{
		SetDownloading(false);
		DownloadLibraryItem item = GetItem(Url);
		if( item != null )
		{
			xml.SetLibraryItem(Url, "false", "true", item.GetFileNameNoPath());
			xml.Save();
		}
		else
		{
			if( ApplicationData.EP_DEBUG ) { Log.e("DownloadLibrary", "DownloadLibraryUpdateFailed no item: " + Url); }				
		}
		
		NotifyDownloadLibraryUpdateFailed(Url, bNoSpace);
    }
	
	/**
	 * Only clears the downloading flag; the XML is left unchanged.
	 */
	@Override
	public void DownloadLibraryAuthenticationError(String url)
	{
		SetDownloading(false);
		NotifyDownloadLibraryAuthenticationError(url);		
	}
}
