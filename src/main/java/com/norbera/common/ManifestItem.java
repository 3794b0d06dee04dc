package com.norbera.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for one file listed in the manifest. It opens a local downloaded copy if present and
 * otherwise falls back to the packaged assets. Subclasses must override ValidateFile and
 * UsesIndex, because the defaults only log and return false.
 */
public abstract class ManifestItem {

	public enum ManifestType {ManifestTypeUnknown, ManifestTypeXml, ManifestTypePng, ManifestTypeIdx, ManifestTypeDb, NumManifestType}
	
	public enum ManifestItemLocation {ManifestItemLocationUnknown, ManifestItemLocationRemote, ManifestItemLocationResource, ManifestItemLocationFile, NumManifestItemLocation};
	
	
	private String url;			//Fully qualified URL of the XML file.
	private String baseUrl;		//URL base name without filename
	private int    buildVersion; //NorbeRa build version store with the file
	protected String filePath; 	//The local path to the file is used to open the file
	protected Context context; 
	
	private static final int IO_BUFFER_SIZE = 4*1024;
	protected boolean bLocal; 						//True once the file has been downloaded and validated
	protected String name; 							//The name of this item
	protected ManifestType manifestType;
    private String confid = "";
	
	/**
	 * filePath stays null until DownloadFile or the factory sets it. OpenInputStream treats null
	 * as "use assets".
	 */
	public ManifestItem(String url, String name) {
		
		this.name = name;
		this.buildVersion=0;
		this.context = null;
		this.confid = "";
		
		this.bLocal = false;
		this.manifestType = ManifestType.ManifestTypeUnknown;
		this.url = url;
	}
	
	public void SetBuildVersion(int buildVersion) {
		this.buildVersion = buildVersion;
	}
	
	//Returns true is the manifest has an index entry for this item
	protected boolean UsesIndex() {
		Log.e("ManifestItem", "HasIndex must be overriden by derived classes");
		return( false );
	}

	
	//Each inheriting class must validate its own downloaded file
	protected boolean ValidateFile() {
		
		Log.e("ManifestItem", "ValidateFile must be overriden by derived classes");
		// The base version always returns false, so a download through a subclass that does not
		// override it is always deleted.
		switch( this.manifestType ) {
		case ManifestTypeUnknown: 
			Log.e("ManifestItem", "Unknown Manifest Type" );
			break;
		case ManifestTypeXml: 
			Log.e("ManifestItem", "Xml Manifest Type" );
			break;
		case ManifestTypePng: 
			Log.e("ManifestItem", "Png Manifest Type" );
			break;
		case ManifestTypeIdx: 
			Log.e("ManifestItem", "Idx Manifest Type" );
			break;
		default:
			break;
		}
		return( false );
	}

	
	//Open an input stream from the package assets
	public InputStream OpenResourceInputStream(Context context) {
		AssetManager assetManager = context.getAssets();
        InputStream rawInputStream = null;
        
        try {
        	
        	//try and open using the URL, the URL will have the directory and file name
        	rawInputStream = assetManager.open("data/" + this.url.substring(2) );
        	if( rawInputStream == null ) {
        		//try and open file from images directory
        		rawInputStream = assetManager.open("images/" + this.url.substring(2) );
        		if( rawInputStream == null ) {
        			rawInputStream = assetManager.open( "data/" + this.filePath );
        		}
        	}
        	
        } catch (IOException e2) {
			//try to open by filename
			Log.e("ManifestItem", "OpenResourceInputStream failed: Unable to get: " + this.url );
			//try and open file from images directory
			try {
				rawInputStream = assetManager.open("images/" + this.url.substring(2) );
			} catch (IOException e3) {
				rawInputStream = null;
			}
			if( rawInputStream == null ) {
				try {
				    rawInputStream = assetManager.open( "data/" + this.filePath );
				} catch (IOException e1) {
					Log.e("ManifestItem", "OpenResourceInputStream failed: Unable to get by path: data/" + this.filePath );
				}
			}
		}
        
        return( rawInputStream );
	}
	
	//Get a file input stream for the local copy of this item
	public InputStream OpenFileInputStream(Context context) {
		
		BufferedInputStream bufInpuStream = null;
		InputStream inputStream = null;
		
		try {
			
			// A '/' in filePath is taken as a full filesystem path. A bare name is resolved under
			// app data with the confid subdirectory.
			if( this.filePath.contains("/")  ) {
				//assume the entire path is specified so that we can try and open it
		    	final File file = new File(this.filePath);
		    	final FileInputStream inStream = new FileInputStream(file);
		    	bufInpuStream = new BufferedInputStream(inStream, IO_BUFFER_SIZE);
			} else {
			    //Just a filename so open it from the appdata 
				//Could be stored either in the app public directory or the confid subdirectory of this, we'll let GetLocalPath
				//figure it out
				String inPath = ApplicationData.GetLocalPath(context, this.filePath, this.confid);
			
				if( ApplicationData.EP_DEBUG )
					Log.i("ManifestItem",  "OpenFileInputStream: " +  inPath);

				inputStream = new FileInputStream(inPath);
				bufInpuStream = new BufferedInputStream(inputStream, IO_BUFFER_SIZE);

			}
		} catch (FileNotFoundException e1) {
		    	//Don't do anything just return a failure
		    	Log.e("AlertData",  "OpenFileInputStream: FileNotFound: " + e1.getLocalizedMessage());
		    	bufInpuStream = null;
		}
		return( bufInpuStream );
	}

	//Get an file input stream that will open from an external source
	public InputStream OpenFileInputStream(Context context, String path) {
		
		BufferedInputStream bufInpuStream = null;
		InputStream inputStream = null;
		
		File file = new File(path);
		
		String inPath = null;
		
		// Anything that is not a regular file, such as a directory or a missing path, returns null
		// without trying to open it.
		if( file.isFile() ) {
		    inPath = path;
		
		    try {
			    if( ApplicationData.EP_DEBUG )
					Log.i("ManifestItem",  "OpenFileInputStream: " +  inPath);
			    inputStream = new FileInputStream(inPath);
			    bufInpuStream = new BufferedInputStream(inputStream, IO_BUFFER_SIZE);
		    } catch (FileNotFoundException e) { 
		        Log.e("ManifestItem", "FileNotFoundException: " + e.getLocalizedMessage());
		    } catch (IllegalArgumentException e) { 	        
		    	Log.e("ManifestItem", "IllegalArgumentException: " + e.getLocalizedMessage());
		    } catch (Exception e)  { 	        
		    	Log.e("ManifestItem", "Exception: " + e.getLocalizedMessage());
		    }
		}
		
		return( bufInpuStream );
	}
	
	
	//Create an inputstream from a file in the application directory or out of the assets if it has not been downloaded
	public InputStream OpenInputStream(Context context) {
		
		InputStream inputStream = null;
		
		 // The local check uses confid so it matches the same location OpenFileInputStream
		 // resolves.
		 if(this.filePath == null || !ManifestItemFactory.FileExistsLocal(this.filePath, context, this.confid) ) {
		   inputStream = OpenResourceInputStream(context);
		 } else {
			if( ApplicationData.EP_DEBUG )
			    Log.i("ManifestItem",  "OpenInputStream: " + this.filePath );
		    inputStream = OpenFileInputStream(context);
		 }
		
		return( inputStream );
	}
	
	//Opens the file associated with this item
	public abstract boolean OpenFile(Context context);
	
	//Get the class type to aid in distinguishing these
	public ManifestType GetType() {
		
		return( this.manifestType );
	}
    public void SetConfid(String confid) {
        this.confid = confid;
    }
	
	//Getter for member variables
	public String GetName() {
		return( name );
	}
	public String GetFileName() {
		return( this.filePath );
	}
	public String GetURL() {
		return( this.url );
	}
	public String GetBaseURL() {
		return( this.baseUrl );
	}
	public int    GetVersion() {
		return( this.buildVersion );
	}
	
	/**
	 * The path is resolved without confid, unlike the open methods.
	 */
	protected boolean DeleteFile() {
		//Files are always opened from local application data directory so set path here
		String fullPath = ApplicationData.GetLocalPath( this.context, filePath );
		File fileD = new File(fullPath);
		return( fileD.delete() );
		
	}
	
	//Download a file from the network
	//This also sets the local path for the file

	public boolean DownloadFile(String fileName, String baseUrl, Context context) {
		
		if( ApplicationData.EP_DEBUG )
			Log.i("ManifestItem", "ManifestItem(" + this.filePath + "," + baseUrl + "..." );
		
		 this.filePath = fileName;
		 this.baseUrl = baseUrl;
		 this.context = context;
		 boolean bRet = false;
		 String urlPath;
		 
		 //If this url needs to be built up 
		 if( url.startsWith("./") ) {
			 urlPath = baseUrl + url.substring(2);
		 } else if( url.startsWith("http") ) {
			 urlPath = url;
		 } else {
			 if( ApplicationData.EP_DEBUG )
				 Log.e("ManifestItem", "Invalid url to store");
			 return( bRet );
		 }
			 
		 NetworkFile f = new NetworkFile();
		 int status;
		 
		 String auth1;
		 String auth2;
		 
		 auth1 = EPUtility.GenAuthParam1();
		 auth2 = EPUtility.GenAuthParam2(); 
		 
		 f.SetAuthentication( auth1, auth2, false );
		 status = f.ReadFileFromNetwork( urlPath, fileName, context);
		 
		 if( status == 0 ) {
			 
			 //Downloaded the file, check if it looks good
			 if( ValidateFile() == true ) {
				 if( ApplicationData.EP_DEBUG )
					 Log.i("ManifestItem",  "DownloadFile: ValidateFile success"  );
				 bRet = true;
				 this.bLocal = true;
			 } else {
				 
 				if( ApplicationData.EP_DEBUG ) {
 					 Log.e("ManifestItem",  "DownloadFile: ValidateFile failure, deleting file: " +  fileName  );
				 }
				 DeleteFile();
				 bRet = false;
			 }

		 }
		
		 return( bRet );
		 

	} 
	
}
