/*
 * Tracks one downloadable resource: its URL, where its file is stored, and whether it is already
 * local or still to be fetched. init must run before Download, cancel, SetUsernamePassword or
 * SetEncrypt, because those use the UrlFileStore that init creates, and init also sets this item
 * as that store's callback. Download starts a load through the store. The store reports back
 * through UrlFileUpdate, which checks image, OPF and XML files before marking the item local, or
 * through UrlFileUpdateFailed, which may schedule a delayed retry. Each outcome is passed on to
 * the registered DownloadLibraryHandler objects.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class DownloadLibraryItem implements UrlFileStoreHandler {

	private String url = "";
	protected String basePath = "";
	private String fileNameNoPath = "";
	private String type = "";
	private boolean local = false;
	private boolean download = false;
	protected String user;
	protected String pass;
	/**
	 * Item whose base path GetFilePath uses; this item's own basePath is not used there.
	 */
	protected DownloadLibraryItem parent = null;
	/**
	 * Guards Download against starting a second load. It is cleared when a load completes, fails
	 * or is cancelled.
	 */
	private boolean downloading = false;
	protected boolean bPost = false;
	protected boolean bEncrypt = false;
	public enum DownloadLibraryItemType_e {
		DownloadLibraryItemUnknownFile,
		DownloadLibraryItemXpub,
		DownloadLibraryItemLibrary,
		DownloadLibraryItemPngFile,
		DownloadLibraryItemJpgFile,
		DownloadLibraryItemGifFile,
		DownloadLibraryItemXmlFile,
		DownloadLibraryItemNoteFile,
		DownloadLibraryItemAbstract,
		DownloadLibraryItemHtmlFile,
		DownloadLibraryItemData,
		DownloadLibraryItemHtmlLib,
		NumDownloadLibraryItems
	}
	protected UrlFileStore urlFileStore = null;
	protected NetworkFileHandler networkFileHandler = null;

	/**
	 * Listeners, called in the order they registered. Register keeps out duplicates, compared by
	 * identity.
	 */
	LinkedList<DownloadLibraryHandler> handlerList;
	
	public DownloadLibraryItem(Context context, String newUrl, boolean newDownload, boolean newLocal,
			String newFileNameNoPath, String newBasePath, String newType, DownloadLibraryItem newParent) {
		url = newUrl;
		download = newDownload;
		local = newLocal;
		fileNameNoPath = newFileNameNoPath;
		basePath = newBasePath;
		type = newType;
		parent = newParent;
		handlerList = new LinkedList<DownloadLibraryHandler>();
	}
	
	/**
	 * Drops any queued retry (message what 10) as well as the running load, so a pending retry
	 * cannot restart the download after cancelling.
	 */
	public void cancel() {
		handler.removeMessages(10);
		urlFileStore.cancelLoad();
		downloading = false;
	}

	public boolean init(Context context) {
		urlFileStore = new UrlFileStore(context, basePath);
		urlFileStore.SetUsernamePassword(EPUtility.GenAuthParam1(), EPUtility.GenAuthParam2());
		urlFileStore.SetHandler(this);
		return true;
	}	
	
	public boolean isDownloading() {
		return downloading;
	}
	
	public void SetDownloading(boolean val) {
		downloading = val;
	}
	
	public String GetType() {
		return type;
	}
	
	public String GetURL() { return url; }
	
	public boolean GetLocal() { return local; }
	
	public boolean GetDownload() { return download; }
	
	public void SetURL(String newUrl) { url = newUrl; }
	
	public void SetNetworkFileHandler(NetworkFileHandler newNetworkFileHandler) {
		networkFileHandler = newNetworkFileHandler;
	}
	
	/**
	 * Returns false if a load is already running or if loadData refuses. Only the refusal clears
	 * the flag again. The POST, encrypt and network handler settings are copied onto the store on
	 * every call, so changes made between calls apply to the next load.
	 */
	public boolean Download() {
		boolean result = true;
		if (!downloading) {
			downloading = true;
			if (ApplicationData.EP_DEBUG) Log.i("DownloadLibraryItem", "Load    : " + url);
			urlFileStore.SetPost(bPost);
			urlFileStore.SetEncrypt(bEncrypt);
			urlFileStore.SetNetworkFileHandler(networkFileHandler);
			result = urlFileStore.loadData(url, this);
			if (!result) {
				downloading = false;
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	public void SetDownload(boolean newDownload) { download = newDownload; }
	
	public boolean Local() { return local; }
	
	public void SetLocal(boolean newLocal) { local = newLocal; }
	
	/**
	 * Needs init first, because the credentials are also pushed straight into the UrlFileStore.
	 */
	public void SetUsernamePassword(String newUser, String newPass) {
		user = newUser;
		pass = newPass;
		urlFileStore.SetUsernamePassword(newUser, newPass);
	}
	
	/**
	 * Only stores the flag; it reaches the store at the next Download or retry, unlike SetEncrypt,
	 * which applies at once.
	 */
	public void SetPost(boolean val) {
		bPost = val;
	}
	
	public void SetEncrypt(boolean val) {
		bEncrypt = val;
		urlFileStore.SetEncrypt(bEncrypt);
	}
	
	public String GetBasePath() { return basePath; }
	
	public void SetBasePath(String newBasePath) { basePath = newBasePath; }
	
	/**
	 * Returns an empty string when there is no parent. Example: parent base path "/data/lib" and
	 * file "a.png" give "/data/lib/a.png".
	 */
	public String GetFilePath() { 
		String filePath = "";
		if (parent != null) {
			filePath = parent.GetBasePath() + "/" + fileNameNoPath;
		}
		return filePath;
	}

	public String GetFileNameNoPath() {
		return fileNameNoPath;
	}
	
	public void SetFileNameNoPath(String newFileNameNoPath) { 
		fileNameNoPath = newFileNameNoPath;
	}

	/**
	 * Succeeds only if the parse works and at least one chapter is found; an OPF with zero
	 * chapters counts as invalid.
	 */
	public boolean ParseOpf(String opfPath) {
		// parse the OPF
		ParseOpf opf = new ParseOpf();
		opf.Clear();
		if (!opf.Parse(opfPath)) {
			return false;
		}
		
		if (opf.GetNumChapters() <= 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Only checks that the file parses; whatever the SAXHandler collects is discarded. Any
	 * exception makes the result false.
	 */
	public boolean ParseXml(String xmlPath) {

	    // Get a SAXParser from the SAXParserFactory
	    SAXParserFactory spf = SAXParserFactory.newInstance();
	    try {
	    	// Turning these features off stops entity declarations from pulling in outside
	    	// content. A parser that rejects the setting still parses with its defaults.
	    	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (Exception e) {
	    	// the parser does not support these features; parse with its defaults
	    }
	    SAXParser sp;
	    boolean result = false;
	    
	    try {
			File file = new File(xmlPath);
			FileInputStream fis = new FileInputStream(file);
	    
	    	sp = spf.newSAXParser();

	    	SAXHandler xmlHandler = new SAXHandler();
	    	
			sp.parse(fis, xmlHandler);
			
	    	result = true;
	    } catch (IllegalArgumentException e) {
	    	Log.e("DownloadLibraryItem", "ValidateFile: IllegalArgumentException: " + e.getLocalizedMessage());
	    } catch (SAXException e) {
	    	Log.e("DownloadLibraryItem", "ValidateFile: SAXException: " + e.getLocalizedMessage());
	    } catch (IOException e) {
	    	Log.e("DownloadLibraryItem", "ValidateFile: IOException: " + e.getLocalizedMessage());
	    } 

	    catch (Exception e) {
	    	Log.e("DownloadLibraryItem", "ValidateFile: Exception: " + e.getLocalizedMessage());
	    }
	    
	    return result;
	}
	
	// Called when a file has been downloaded; validates it before marking it local
	@Override
	public void UrlFileUpdate(String url, String path, String fileNameNoPath) {
		boolean bError = false;

		if (ApplicationData.EP_DEBUG) Log.i("DownloadLibraryItem", "UrlFileUpdate(" + fileNameNoPath + "): " + url);
		
		// File type is chosen by extension, ignoring case. Files with any other extension are
		// accepted without a check.
		if (fileNameNoPath.toLowerCase().endsWith(".png") || fileNameNoPath.toLowerCase().endsWith(".jpg") || fileNameNoPath.toLowerCase().endsWith(".gif")) {
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only the image header is read. An outWidth of -1 means
			// the file could not be decoded.
			BitmapFactory.decodeFile(path + fileNameNoPath,options);
			
			if (options.outWidth == -1) {
				bError = true;
			}
		} else if (fileNameNoPath.toLowerCase().endsWith(".opf")) {
			if (!ParseOpf(path + fileNameNoPath)) {
				if (ApplicationData.EP_DEBUG) Log.i("DownloadLibraryItem", "OpfValidate failed: " + url);
				bError = true;
			}
		} else if (fileNameNoPath.toLowerCase().endsWith(".xml")) {
			if (!ParseXml(path + fileNameNoPath)) {
				if (ApplicationData.EP_DEBUG) Log.i("DownloadLibraryItem", "XmlValidate failed: " + url);
				bError = true;
			}
		}

		// Cleared before listeners are notified, so a listener can call Download again from inside
		// its callback.
		downloading = false;
		if (!bError) {
			if (ApplicationData.EP_DEBUG) Log.i("DownloadLibraryItem", "UrlFileUpdate Success: " + url);
			SetDownload(false);
			SetLocal(true);
			// The values reported by the store replace the item's own, including a base path that
			// now points at the download folder.
			SetURL(url);
			SetFileNameNoPath(fileNameNoPath);
			SetBasePath(path);
			NotifyDownloadLibraryUpdate(url);
		} else {
			Log.e("DownloadLibraryItem", "Failed to decode file: " + GetFilePath() + fileNameNoPath);
			NotifyDownloadLibraryUpdateFailed(url, false);
		}
	}
	
	/**
	 * Performs the delayed retry queued by UrlFileUpdateFailed. It repeats Download's setup but
	 * skips the already-downloading check.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg)
	    {
	    	downloading = true;
	    	urlFileStore.SetPost(bPost);
	    	urlFileStore.SetEncrypt(bEncrypt);
	    	urlFileStore.SetNetworkFileHandler(networkFileHandler);
    		urlFileStore.loadData(url, DownloadLibraryItem.this);
    		Log.e("DownloadLibraryItem", "Retry started: " + url);
	    }
	};
	
	@Override
	public void UrlFileUpdateFailed(String url, int result) {
		if (ApplicationData.EP_DEBUG) Log.i("DownloadLibrary", "UrlFileUpdateFailed(" + url + "): " + result);
		downloading = false;
		// -1 retries after 15 s and -2 after 60 s. Both still report failure at once, so listeners
		// hear about it while the retry is pending. -3 stops; 401 is reported as an authentication
		// error; -8 reports failure with bNoSpace true. Any other code is reported as a successful
		// update.
		if (result == -1) {
			Message msg = new Message();
			msg.what = 10;
			handler.sendMessageDelayed(msg, 15000);
			Log.e("DownloadLibraryItem", "NetworkFile Error Received, retrying in 15s");
			NotifyDownloadLibraryUpdateFailed(url, false);
		} else if (result == -2) {
			Message msg = new Message();
			msg.what = 10;
			handler.sendMessageDelayed(msg, 60000);
			Log.e("DownloadLibraryItem", "NetworkFile IOException Received, retrying in 60s " + url);
			NotifyDownloadLibraryUpdateFailed(url, false);
		} else if (result == -3) {
			Log.e("DownloadLibraryItem", "NetworkFile Does Not Exist Received, stopping");
			NotifyDownloadLibraryUpdateFailed(url, false);
		} else if (result == 401) {
			Log.e("DownloadLibraryItem", "NetworkFile Authentication Failure");
			NotifyDownloadLibraryAuthenticationError(url);
		} else if (result == -8) {
			Log.e("DownloadLibraryItem", "NetworkFile IOException: No space left on device");
			NotifyDownloadLibraryUpdateFailed(url, true);
		} else {
			NotifyDownloadLibraryUpdate(url);
		}
	}
	
	protected void NotifyDownloadLibraryAuthenticationError(String url) {
		downloading = false;
		// If a callback registers or unregisters a handler, the size changes and iteration starts
		// again from the head. This avoids a ConcurrentModificationException from the LinkedList
		// iterator, but earlier handlers may be called twice. Example: with A, B and C, if B
		// unregisters itself, A is called again, then C.
		int size = handlerList.size();
		Iterator<DownloadLibraryHandler> itr = handlerList.iterator();
		while (itr.hasNext()) {
			DownloadLibraryHandler curHandler = itr.next();
			curHandler.DownloadLibraryAuthenticationError(url);
			if (handlerList.size() != size) {
				itr = handlerList.iterator();
				size = handlerList.size();
			}
		}
	}
	
	protected void NotifyDownloadLibraryUpdate(String url) {
		int size = handlerList.size();
		Iterator<DownloadLibraryHandler> itr = handlerList.iterator();
		while (itr.hasNext()) {
			DownloadLibraryHandler curHandler = itr.next();
			curHandler.DownloadLibraryUpdate(url);
			if (handlerList.size() != size) {
				itr = handlerList.iterator();
				size = handlerList.size();
			}
		}
	}
	
	protected void NotifyDownloadLibraryUpdateFailed(String url, boolean bNoSpace) {
		int size = handlerList.size();
		Iterator<DownloadLibraryHandler> itr = handlerList.iterator();
		while (itr.hasNext()) {
			DownloadLibraryHandler curHandler = itr.next();
			curHandler.DownloadLibraryUpdateFailed(url, bNoSpace);
			if (handlerList.size() != size) {
				itr = handlerList.iterator();
				size = handlerList.size();
			}
		}
	}
	
	// handler - object that needs to be notified when items in the download library get updated
	public boolean Register(DownloadLibraryHandler handler) {
		// Returns false, and adds nothing, when this exact handler object is already in the list.
		int num = handlerList.size();
		for (int idx = 0; idx < num; idx++) {
			if (handlerList.get(idx) == handler) {
				// this handler is already registered
				return false;
			}
		}
		handlerList.add(handler);
		return true;
	}
	
	// handler - object that no longer needs to be notified when items in the download library get updated
	public boolean UnRegister(DownloadLibraryHandler handler) {
		// Removes only the first identical entry and returns false when none is found.
		int num = handlerList.size();
		for (int idx = 0; idx < num; idx++) {
			if (handlerList.get(idx) == handler) {
				handlerList.remove(idx);
				return true;
			}
		}
		// this handler is not registered
		return false;
	}
}
