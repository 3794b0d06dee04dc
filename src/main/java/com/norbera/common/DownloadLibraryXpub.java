/*
 * Downloads an xpub package. It first fetches OEBPS/default.opf, then a JPG and a PNG file for
 * each chapter that the OPF lists. init either parses an OPF that is already local or queues the
 * OPF for download. When the OPF arrives, DownloadLibraryUpdate parses it and adds the image items
 * not yet held. Download then pulls the next pending item until AllLocal is true, and the
 * package's own URL is then announced.
 */
package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

public class DownloadLibraryXpub extends DownloadLibrary implements DownloadLibraryHandler {

	String baseURL = "";
	String opfURL = "";

	ParseOpf opf = null;

	public DownloadLibraryXpub(Context context, String basePath, String url, boolean newExternal, DownloadLibraryItem newParent) {
		// The file name is the MD5 of the URL plus ".xpub", so each package URL always maps to the
		// same name.
		super(context, url, true, false, EPUtility.md5(url) + ".xpub", "xpub", newExternal, newParent, "");
		baseURL = url;
	}

	@Override
	public boolean init(Context context) {
		super.init(context);
		
		// opfURL must equal the URL passed to GetItem and AddItem, because DownloadLibraryUpdate
		// recognises the OPF with equals.
		opfURL = baseURL + "/OEBPS/default.opf";
		DownloadLibraryItem item = GetItem(baseURL + "/OEBPS/default.opf");
		if ((item != null) && item.Local()) {
			// opf is loaded, load resources; if the opf parse fails, reset the item
			if (ParseOpf(context, item)) {
				Download();
			} else {
				if (ApplicationData.EP_DEBUG) Log.e("DownloadLibraryXpub", "ParseOpf Failed");
				// After a reset no download starts here.
				ResetItem(item.GetURL());
			}
		} else {
			AddItem(context, opfURL);
			Download();
		}
		
		return true;
	}
	
	@Override
	public boolean Download() {
		return AddNextToDownload();
	}

	/**
	 * When the parse fails, the local file is deleted; when it finds zero chapters, the method
	 * returns false but keeps the file. Example: 3 chapters queue up to 6 image URLs, skipping any
	 * the library already holds.
	 */
	private boolean ParseOpf(Context context, DownloadLibraryItem item) {
		boolean result = false;
		
		ArrayList<String> urlList = new ArrayList<String>();

		opf = new ParseOpf();
		opf.Clear();
		if (opf.Parse(item.GetFilePath())) {
			if (opf.GetNumChapters() != 0) {
				ParsedOpfDataSet opfData = opf.GetOpfData();
				int num = opfData.GetNumChapters();
				for (int idx=0; idx<num; idx++) {
					String itemURL = baseURL + "/OEBPS/" + opfData.GetJpgFile(idx);
					DownloadLibraryItem jpgImageItem = GetItem(itemURL);
					if (jpgImageItem == null) {
						urlList.add(itemURL);
					}
					itemURL = baseURL + "/OEBPS/" + opfData.GetPngFile(idx);
					DownloadLibraryItem pngImageItem = GetItem(itemURL);
					if (pngImageItem == null) {
						urlList.add(itemURL);
					}
				}
				
				// create download items for this list
				AddItemList(context, urlList);
				
				// Listeners hear about the OPF before the image downloads begin.
				NotifyDownloadLibraryUpdate(item.GetURL());
				Download();
				
				result = true;
			}
		} else {
			File file = new File(item.GetFilePath());
			file.delete();
		}
		
		return result;
	}

	public int GetNumSlides() {
		int result = 0;
		if (opf != null) {
			result =  opf.GetNumChapters();
		}
		return result;
	}	
	
	public String GetTitle() {
		if (opf != null) {
			return opf.GetTitle();
		} else {
			return "";
		}
	}

	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) {
		
	}

	@Override
	public void DownloadLibraryAuthenticationError(String url) {
		super.DownloadLibraryAuthenticationError(url);
		if (ApplicationData.EP_DEBUG) Log.i("DownloadLibraryXpub", "DownloadLibraryAuthenticationError: " + url);
	}
	
	@Override
	public void DownloadLibraryUpdate(String url) {
		super.DownloadLibraryUpdate(url);
		if (ApplicationData.EP_DEBUG) Log.i("DownloadLibraryXpub", "DownloadLibraryUpdate: " + EPUtility.GetLastPathItemFromString(url));

		// the things we are looking to happen here, is to obtain the opf file
		if (url.equals(opfURL)) {
			DownloadLibraryItem item = GetItem(url);
			if (item.Local()) {
				if (!ParseOpf(context, item)) {
					if (ApplicationData.EP_DEBUG) Log.e("XpubDownloadLibrary", "ParseOpf Failed");
				}
			} else {
				if (ApplicationData.EP_DEBUG) Log.i("DownloadLibraryXpub", "Opf File not local");
			}
		} else {
			// Any item other than the OPF counts as progress: the package URL is announced once
			// everything is local; until then the next item is started.
			if (AllLocal()) {
				NotifyDownloadLibraryUpdate(GetURL());
			} else {
				Download();
			}
		}
	}

	@Override
	public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace) {
		super.DownloadLibraryUpdateFailed(url, bNoSpace);
	}
	
	/**
	 * Only keeps the credentials; unlike the parent version, nothing is pushed to a UrlFileStore
	 * here.
	 */
	@Override
	public void SetUsernamePassword(String newUser, String newPass) {
		user = newUser;
		pass = newPass;
	}
}
