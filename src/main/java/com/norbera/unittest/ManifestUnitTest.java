package com.norbera.unittest;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norbera.common.ApplicationData;
import com.norbera.common.NorbeRaElement;
import com.norbera.common.NorbeRaXmlIndexer;
import com.norbera.common.ManifestDownload;
import com.norbera.common.ManifestDownloadHandler;
import com.norbera.common.MediaXml;
import com.norbera.common.SpeakersXml;

import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * Test that downloads a manifest, stops the download on its first progress update, restarts it
 * once, and then checks that media and speakers data can be read.
 */
public class ManifestUnitTest extends UnitTest implements ManifestDownloadHandler {
	
	// set once the download has been stopped and restarted
 	private boolean 			restart = false;
	  
    // global
	private Context				context = null;
    /**
     * Replaced on restart and again after a finished download, so it always refers to the most
     * recent instance.
     */
    private ManifestDownload 	manifestDownload = null;
    
	/*
	 * init
	 */
    public ManifestUnitTest(Activity activity, UnitTestHandler handler)    
    {
		super(activity, handler);
    	
		name = "Manifest Test";
	}

    /*
     * Setup
     */
    public void Setup() 
    {
    	// delete all the xml files for a fresh start (in case they are there)
    	
       	context.deleteFile("agenda_1.xml");

       	context.deleteFile("categories_1.xml");
      	context.deleteFile("defines_1.xml");
      	context.deleteFile("exhcategories_1.xml");
      	context.deleteFile("exhibitors_1.xml");
      	context.deleteFile("layout_1.xml");
      	context.deleteFile("maps_1.xml");

      	context.deleteFile("media_1.xml");
      	context.deleteFile("members_1.xml");
      	context.deleteFile("speakers_1.xml");
      	context.deleteFile("timeblock_1.xml");
      	   
      	context.deleteFile("manifest.xml");  
    }
  
    /*
     * URL of the manifest to download
     */
    protected String GetManifestURL()
    {
    	// Fixed test address; GetManifestURL is protected so another test can point at a different
    	// manifest.
    	return "http://manifest.example/doc/clients/Test/Event0/data/data_proof/manifest.xml";
    }
    
    /*
     * Run the unit test
     */
	public int Run(Context context)
    {
    	result = 1;
    	handler.UnitTestUpdate();
    	
    	// get context
		this.context = context;	
		
		// Context must be assigned before Setup, which calls deleteFile on it.
		Setup();
		
		/*
		 * Start the manifest download
		 */
		manifestDownload = new ManifestDownload(ApplicationData.GetApplicationContext(), 
											    this, false, ApplicationData.GetCurrentConfid(null));				
		manifestDownload.SetURL(GetManifestURL());
   
		try {
			// The empty array is enough because the address comes from SetURL above, not from
			// execute.
			manifestDownload.execute(new URL[0]);
		} catch (RejectedExecutionException ex) {
			Log("RestartManifestDownload: RejectedExecutionException" + ex.getLocalizedMessage());
		}
		
		Log("Manifest Test: Running");
		    	
    	// Returns 1 (running); the outcome arrives later through ManifestDownloadFinished.
    	return result;
    }
	
	/*
	 * Verify: checks that the downloaded media and speakers data can be read
	 */
    protected boolean Verify(ManifestDownload download)
    {
    	// is the data file good?
    	boolean result = false;
    	// Reads the field manifestDownload, not the parameter; the caller passes the same object,
    	// so both agree.
    	MediaXml media = null;
    	    	
    	// get the media xml parser
    	media = (MediaXml)manifestDownload.GetItem("media");
		
    	// get the index and verify it
		NorbeRaXmlIndexer idxMedia = media.GetIndex();
		// Media counts only when the index validates and element "7014" is found with a matching
		// id.
		if (idxMedia != null && idxMedia.Validate()) {
			// get one media
			int mediaIndex = media.GetMediaIndex("7014");
			if (mediaIndex != -1) {  		
	    		NorbeRaElement elem = media.GetMediaElem(mediaIndex);
	    		if (elem != null && elem.GetAttribute("id").equals("7014")) {
	    			result = true;
	    		}
			}
		}
			    
    	// check the next file
    	if (result) {
    		// is the data file good?
        	result = false;	
    	
        	// get the speakers xml parser
        	SpeakersXml speakers = (SpeakersXml)manifestDownload.GetItem("speakers");
    		
        	// get the index
    		NorbeRaXmlIndexer idxSpeakers = speakers.GetIndex();
    		if (idxSpeakers != null) {
    			// get one speaker
    			NorbeRaElement elemSpeakers = speakers.GetElement("3003");
        		// Speakers are checked only after media passed; both must hold for true.
        		if (elemSpeakers != null && elemSpeakers.GetAttribute("id").equals("3003")) {
        			Log("Manifest Test: Success");
        			result = true;
        		}
     		}
    	} else { 
       		result = false;
     	}

    	return result;
    }
   
	/*
	 * ManifestDownloadFinished
	 */
	public ManifestAlertActionCode ManifestDownloadFinished(boolean success)
	{
		Log.i("ManifestUnitTest", "ManifestDownloadFinished: " + success);
		
		if (success) {
			Log("Manifest Test: Processing");
			
			// A fresh ManifestDownload with an empty confid argument is built to read the stored
			// files for Verify.
			manifestDownload = null;
			manifestDownload = new ManifestDownload(context, this, true, "");
			// The test passes only when the stored files can be read back.
			success = Verify(manifestDownload);  	
		} 

		if (!success) {
			Log("Manifest Test: Failure");
		}
		result = success ? 0 : -1;
		handler.UnitTestFinished(success);
		
		// The same code is returned on success and on failure.
		return ManifestAlertActionCode.MANIFEST_RESTART_ALERT_MSG;
	}
	
	/*
	 * ManifestDownloadUpdate - on the first progress update, stop and restart the download
	 */
	public void ManifestDownloadUpdate(int perc)
	{
		if (!restart) {	
			// Cancel and restart happen on the UI thread, since progress callbacks may come from
			// another thread.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					
					Log.i("ManifestUnitTest", "ManifestDownloadUpdate: ");
					Log("Manifest Test: Stopped");
					
					/*
					 * Get rid of the manifest download, then re-start it
					 */
					manifestDownload.cancel(true);
					manifestDownload = null;
					manifestDownload = new ManifestDownload(context, ManifestUnitTest.this, true, "");	
					manifestDownload.SetURL(ManifestUnitTest.this.GetManifestURL());
					manifestDownload.execute(new URL[0]);
				
					Log("Manifest Test: Restarted");
					
					// Set last, so further progress callbacks queued before this runs can each
					// schedule another restart.
					restart = true;
				}
			});
		} 
	}

	// stubs
	public void  ManifestAuxillaryFilesDownloaded()   { }
	
	public void  ManifestAuxillaryFilesDownloadFailed()  {   }
	
	public void  ManifestAuxillaryPerc(int perc) {   }

}
