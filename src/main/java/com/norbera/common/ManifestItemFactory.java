package com.norbera.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Maps manifest file names to ManifestItem subclasses and checks whether files exist in the assets
 * or in app data.
 */
public class ManifestItemFactory {

	//Use the name of the file to create the manifest items that this application needs
	//this is the constructor for each particular type of file
	public static ManifestItem CreateManifestItem(String fileName, String url) {
		
		ManifestItem newItem = null;
		
		//Check if the file is an xml file
		if( fileName.endsWith(".xml") ) {
			
			if( fileName.startsWith("agenda") ) {
				newItem = new AgendaXml(url, "agenda");
				
			} else if( fileName.startsWith("speakers") ) {
				newItem = new SpeakersXml(url, "speakers");
			
			} else if( fileName.startsWith("exhibitors") ) {
				newItem = new ExhibitorsXml(url, "exhibitors");
			
			} else if( fileName.startsWith("categories") ) {
				newItem = new CategoriesXml(url, "categories");
				
			} else if( fileName.startsWith("images") ) {
				newItem = new ImagesXml(url, "images");
				
			} else if( fileName.startsWith("exhcategories") ) {
				newItem = new ExhCategoriesXml(url, "exhcategories");
				
			} else if( fileName.startsWith("members") ) {
				newItem = new MembersXml(url, "members");
				
			} else if( fileName.startsWith("maps") ) {
				newItem = new MapsXml( url, "maps");
			} else if( fileName.startsWith("media") ) {
					newItem = new MediaXml( url, "media");
			} else if( fileName.startsWith("timeblock") ) {
					newItem = new TimeBlockXml( url, "timeblock");
				
			} else if( fileName.startsWith("ad") ) {
					newItem = new AdXml( url, "ad");
				
			} else if( fileName.startsWith("defines") ) {
					newItem = new DefinesXml( url, "defines");
				
			} else if( fileName.startsWith("layout") ) {
					newItem = new LayoutXml( url, "layout");
				
			} else {
				Log.e("ManifestItemFactory",  "Unknown item found: " + fileName );
			}
			// Only XML items get filePath here. Other types keep a null filePath until
			// DownloadFile sets it.
			if( newItem != null )
				newItem.filePath = fileName;
			
		//Not an xml, maybe an index file
		} else if( fileName.endsWith(".idx") ) {
			
			// "speakers_3.idx" names the item "speakers". A name without '_' keeps the full file
			// name, including the extension.
			String[] arr = fileName.split("_");
			if( arr.length > 0 )
			    newItem = new IndexFile(url, arr[0]);
			
		//Not idx file, maybe a jet database
		} else if( fileName.endsWith(".jet") ) {
			String[] arr = fileName.split("_");
			if( arr.length > 0 )
			    newItem = new NorbeRaDatabase(url, arr[0], true);

		//Not a jet database, maybe a png file
		} else if( fileName.endsWith(".png") ) {
			String[] arr = fileName.split("_");
			if( arr.length > 0 )
			    newItem = new PngFile(url, arr[0]);
		}
		return( newItem );
		
	}
	
	//Check if a file exists in the package assets
	public static boolean FileExistsResources(String fileName, Context context) {
		
		boolean bRet = false;
		
		if( ApplicationData.EP_DEBUG )
			Log.i("ManifestItemFactory",  "FileExistsResources = " + fileName );
		AssetManager assetManager = context.getAssets();
	    InputStream rawInputStream = null;
        
        try {
        	rawInputStream = assetManager.open( "data/" + fileName );
        	// AssetManager.open throws when the asset is missing, so the return value here is
        	// effectively decided by the catch.
        	if( rawInputStream != null )
        		bRet = true;
		} catch (IOException e1) {
			//This indicates it was not in the assets
			Log.e("ManifestItem", "FileExistsResources failed: Unable to get: " + fileName );
		}
		return( bRet );
	}
	
	//Use the app data context to check for existence of a file
	public static boolean FileExistsLocal(String strUri, Context context) {

		boolean bRet = false;
		InputStream in;

		try {
			in = ApplicationData.OpenFileInput(context, strUri);
		  
		  if( in != null ) {
			  //Succesfully opened the file
		      if( ApplicationData.EP_DEBUG )
			      Log.i("ManifestItemFactory",  "FileExists = " + strUri );

			  in.close();
		      bRet = true;
		  }
		} catch (FileNotFoundException e) {
			Log.e("ManifestItem", "FileNotFoundException " + e.getLocalizedMessage());
		} catch (IOException e) {
			Log.e("ManifestItem", "IOException " + e.getLocalizedMessage());				
        }
		return( bRet );
	}
    public static boolean FileExistsLocal(String strUri, Context context, String confid) {

        boolean bRet = false;
        InputStream in;

        try {
            in = ApplicationData.OpenFileInput(context, strUri, confid);

            if( in != null ) {
                //Successfully opened the file
                if( ApplicationData.EP_DEBUG )
                    Log.i("ManifestItemFactory",  "FileExists = " + strUri );

                in.close();
                bRet = true;
            }
        } catch (FileNotFoundException e) {
            Log.e("ManifestItem", "FileNotFoundException " + e.getLocalizedMessage());
        } catch (IOException e) {
            Log.e("ManifestItem", "IOException " + e.getLocalizedMessage());
        }
        return( bRet );
    }
	
}
