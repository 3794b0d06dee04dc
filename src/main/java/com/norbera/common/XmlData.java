/*
 * Base for XML sources that are fetched through a lazily created UrlFileStore and read back from
 * local files; subclasses receive the UrlFileStoreHandler callbacks.
 */
package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

abstract public class XmlData 	implements UrlFileStoreHandler {
	protected Context 		context = null;
	protected UrlFileStore 	urlFileStore = null;
	
	public XmlData(Context context) {
		this.context = context;
	}
	
	void Request(String download_path) {
		// The store and its credentials are created on the first request and reused by each later
		// one.
		if(urlFileStore == null) {
			urlFileStore = new UrlFileStore(context,this);
			
			String username = EPUtility.GenAuthParam1();
			String password = EPUtility.GenAuthParam2();
			  
			urlFileStore.SetUsernamePassword(username,password);
		}
		
		urlFileStore.loadData(download_path,this);		
	}
	
	public InputStream OpenFileInputStream(Context context, String file_path) {
		
		FileInputStream input_stream;
		try {
			// A path containing a slash is opened as given, while a bare name is resolved through
			// ApplicationData.GetLocalPath; a missing file is logged and yields null.
			if (file_path.contains("/")) {
				File f = new File(file_path);
				input_stream = new FileInputStream(f);
			} else {
				input_stream = new FileInputStream(
						ApplicationData.GetLocalPath(context, file_path));
			}			
		} catch (FileNotFoundException e) {
			Log.e("AdData","OpenFileInputStream: FileNotFound: "+e.getLocalizedMessage());
			input_stream = null;
		}
		
		return input_stream;
	}	
}
