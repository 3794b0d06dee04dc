/*
 * Shows a black screen with a progress indicator while it runs a chain of update steps, then
 * restarts the app. Every step is a Runnable posted to mHandler with a short delay, and each one
 * schedules the next. The first resume checks connectivity and fetches success.html in the
 * background, retrying each second until the body starts with "success". PerformChecks then picks
 * the first needed step: profile database, then xpub notes, then manifest download, or else a
 * countdown before restarting. Manifest results come back through the ManifestDownloadHandler
 * callbacks.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AppUpdateActivity extends NorbeRaActivity implements ManifestDownloadHandler {
	
	/**
	 * Created when the activity is constructed, so posted Runnables run on that thread, where the
	 * indicator and dialogs may be touched.
	 */
	private Handler mHandler = new Handler();
	DefinesActivityIndicatorView activityIndicatorView;
	private Runnable verifyInternetAccessRunnable = new Runnable() {
	    public void run() {
	    	VerifyInternetAccess();
	    }
	};
	private Runnable updateUserProfileDatabaseRunnable = new Runnable() {
	    public void run() {
	    	UpdateUserProfileDatabase();
	    }
	};
	private Runnable updateXpubNotesRunnable = new Runnable() {
	    public void run() {
	    	UpdateXpubNotes();
	    }
	};
	private Runnable downloadManifestDataRunnable = new Runnable() {
	    public void run() {
	    	DownloadManifestData();
	    }
	};
	
	private Runnable waitRestartRunnable = new Runnable() {
	    public void run() {
	    	WaitRestart();
	    }
	};

	private Runnable restartRunnable = new Runnable() {
	    public void run() {
	    	Restart();
	    }
	};
	/**
	 * Counts one-second WaitRestart ticks; it is reset to 0 before each countdown starts.
	 */
	int restartTimer;
	
	@Override
	public void CallDidYouKnow(Context context, int conf_id) { };
	
	/**
	 * Returns false when the library is null. It returns true once any "xpub" item holds a child
	 * of type "note"; the break leaves only the inner loop, but the result stays true.
	 */
	public static boolean NotesRequiresUpdating(Activity activity) {
		boolean retVal = false;
		DownloadLibrary library = ApplicationData.Get(activity).GetDownloadLibrary(activity);
		if (library != null) {
			int num = library.GetNumItems();
			for (int xpubIndex = 0; xpubIndex < num; xpubIndex++){
				DownloadLibraryItem item = library.GetItem(xpubIndex);
				if (item != null) {
					if (item.GetType().equals("xpub")) {
						DownloadLibraryXpub xpub = (DownloadLibraryXpub)item;
						for (int mediaIndex = 0; mediaIndex < xpub.GetNumItems(); mediaIndex++){
							DownloadLibraryItem mediaItem = xpub.GetItem(mediaIndex);
							if (mediaItem.GetType().equals("note")){
								retVal = true;
								break;
							}
						}
					}
				}
			}
		}
		return retVal;
	}
	
	/**
	 * The manifest check is skipped when notes already need updating.
	 */
	public static boolean DataRequiresUpdating(Activity activity) {
		boolean retVal = false;
		if (NotesRequiresUpdating(activity)) {
			retVal = true;
		}
		else if (ManifestDownload.ManifestRequiresRemoteUpdate(activity, 
				ApplicationData.GetCurrentConfid(activity))) {
			retVal = true;
		}
		return retVal;
	}
	
	/**
	 * For each note item in an xpub, finds the media ids whose "mediaurl" equals the xpub URL and
	 * applies every note element to every one of those ids. A "star" of "true" stores a "like",
	 * and non-empty text stores a "note", both keyed by the element's "slide" attribute. Unlike
	 * NotesRequiresUpdating, this assumes the download library is not null.
	 */
	public void UpdateAllXpubNotes() {
		UserProfile up = ApplicationData.GetUserProfile();
		DownloadLibrary library = ApplicationData.Get(this).GetDownloadLibrary(this);
		int num = library.GetNumItems();
		for (int xpubIndex = 0; xpubIndex < num; xpubIndex++){
			DownloadLibraryItem item = library.GetItem(xpubIndex);
			if (item != null) {
				if (item.GetType().equals("xpub")) {
					DownloadLibraryXpub xpub = (DownloadLibraryXpub)item;
					for (int mediaIndex = 0; mediaIndex < xpub.GetNumItems(); mediaIndex++){
						DownloadLibraryItem mediaItem = xpub.GetItem(mediaIndex);
						if (mediaItem.GetType().equals("note")) {
							ArrayList<String> idList = new ArrayList<String>();
							MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(this, "media");
							String fieldList[] = new String[1];
							String termList[] = new String[1];
							fieldList[0] = "mediaurl";
							termList[0] = xpub.GetURL();
							ArrayList<TableData> list = new ArrayList<TableData>();
							// The search fills list and returns its count; its entries are cast to
							// MediaData to read their ids.
							if (mediaTable.GetTableSearch(fieldList, termList, "mediaid", list) > 0) {
								// Collect the media ids found for this xpub.
								for (int i = 0; i < list.size(); i++) {
									idList.add(((MediaData)list.get(i)).GetId());
								}
								if (idList.size() > 0) {
									// Open must run before GetNumItems and GetElem read the notes
									// file.
									NotesXml notesXml = new NotesXml(mediaItem.GetFilePath());
									notesXml.Open(this);
									for (int j = 0; j < idList.size(); j++) {
										for (int k = 0; k < notesXml.GetNumItems(); k++) {
											String mediaid = idList.get(j);
											String slideNum = notesXml.GetElem(k).getAttribute("slide");
											String slideStar = notesXml.GetElem(k).getAttribute("star");
											if (slideStar.equals("true")) {
												up.Add("media", "like", mediaid, slideNum, "store", "true");
											}
											String slideNote = notesXml.GetElem(k).getNodeValue(); //inner value
											if (slideNote.length() > 0) {
												up.Add("media", "note", mediaid, slideNum, "store", slideNote);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs after the notes pass: a manifest that still needs updating is downloaded next;
	 * otherwise the app restarts at once, without the countdown.
	 */
	void UpdateXpubNotes() {
		ShowActivityIndicator("Updating Notes ");
		UpdateAllXpubNotes();
		if (ManifestDownload.ManifestRequiresRemoteUpdate(this, 
				ApplicationData.GetCurrentConfid(this))) {
			mHandler.postDelayed(downloadManifestDataRunnable, 500);
		}
		else {
			Restart();
		}
	}
	
	/**
	 * Always chains to the notes step, which then decides between a manifest download and a
	 * restart.
	 */
	void UpdateUserProfileDatabase() {
		ShowActivityIndicator("Database Updating ");
		UserProfile up = ApplicationData.GetUserProfile();
		up.UpdateDatabase(this);
		mHandler.postDelayed(updateXpubNotesRunnable, 500);
	}

	/**
	 * Only the first step that applies is scheduled here; later steps are reached through
	 * chaining. When none applies, the restart countdown begins.
	 */
	void PerformChecks() {
		UserProfile up = ApplicationData.GetUserProfile();
		if (up.DatabaseRequiresUpdating()) {
			mHandler.postDelayed(updateUserProfileDatabaseRunnable, 500);
		}
		else if (NotesRequiresUpdating(this)) {
			mHandler.postDelayed(updateXpubNotesRunnable, 500);
		}
		else if (ManifestDownload.ManifestRequiresRemoteUpdate(this, 
				ApplicationData.GetCurrentConfid(this))) {
			mHandler.postDelayed(downloadManifestDataRunnable, 500);
		}
		else {
			mHandler.postDelayed(waitRestartRunnable, 500);
		}
	}
	
	/**
	 * Clearing bDataDownloading here lets a later DownloadManifestData start a fresh download
	 * after a failed attempt.
	 */
	void VerifyInternetAccess() { 
		bDataDownloading = false;
		if (ApplicationData.isOnline(this)){
			DownloadSuccessFile();
		}
		else {
			ShowActivityIndicator("No Internet, Retrying ");
			mHandler.postDelayed(verifyInternetAccessRunnable, 1000);
		}
	}
	
	/**
	 * Registers this activity for manifest results before starting the connectivity check 100 ms
	 * later.
	 */
	boolean MigrateInternalData() {
		ShowActivityIndicator("Verify Internet ...");
		// Register to receive manifest download results
		ApplicationData.GetManifestDownload(this).Register(this);
		mHandler.postDelayed(verifyInternetAccessRunnable, 100);
		return true;
	}
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return false;
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
    	DefinesRelativeView relLayout;
    	// Create Relative Layout view
    	relLayout = new DefinesRelativeView(this);
 	   	// Make view black
    	relLayout.SetBackgroundColor(Color.BLACK);

    	// Create activity indicator
    	activityIndicatorView = CreateActivityIndicator();
    	// Add activity indicator to relative layout
    	relLayout.AddDefinesView(activityIndicatorView, this);
    	return relLayout;
	}
	
	/**
	 * Set on the first resume so that later resumes, for example after the reset dialog closes, do
	 * not start a second chain.
	 */
	boolean bChecksStarted;
	
	@Override
	public void onResume() {
	    super.onResume();
	    // With this flag false, ApplicationDataHelper reports manifest results without asking for
	    // a restart alert message.
	    ApplicationDataHelper.SetAlertExit(false);
	    if (!bChecksStarted) {
	    	bChecksStarted = true;
	    	VerifyInternetAccess();
	    }
	}
	
	/**
	 * Blanks the stored username and password for each of the four keys before RestartApp.
	 */
	void Restart() {
		ApplicationData.SetUsername(this, "urn:norbera:udent:ics", "");
		ApplicationData.SetUsername(this, "urn:norbera:udent:pdf", "");
		ApplicationData.SetUsername(this, "urn:norbera:udent:xpub", "");
		ApplicationData.SetUsername(this, "urn:norbera:udent:app", "");
		
		ApplicationData.SetPassword(this, "urn:norbera:udent:ics", "");
		ApplicationData.SetPassword(this, "urn:norbera:udent:pdf", "");
		ApplicationData.SetPassword(this, "urn:norbera:udent:xpub", "");
		ApplicationData.SetPassword(this, "urn:norbera:udent:app", "");
	
		RestartApp();
	}
	
	/**
	 * Starting from 0, it shows "Restarting" for 15 one-second ticks, then resets the counter and
	 * restarts one second later, about 16 s in all.
	 */
	void WaitRestart() {
		if (restartTimer < 15) {
			++restartTimer;
			ShowActivityIndicator("Restarting ");
			mHandler.postDelayed(waitRestartRunnable, 1000);
		}
		else {
			restartTimer = 0;
			mHandler.postDelayed(restartRunnable, 1000);
		}
	}
	
	void DownloadSuccessFile() {
		AsyncDownloadSuccessFile asyncDownloadSuccessFile = new AsyncDownloadSuccessFile();
		asyncDownloadSuccessFile.execute();
	}
	
	/**
	 * True from the start of a manifest download until ManifestDownloadFinished or
	 * VerifyInternetAccess clears it; while it is true, DownloadManifestData re-polls every 500 ms
	 * instead of starting another download.
	 */
	boolean bDataDownloading;
	
	void DownloadManifestData() {
		// Data is checked again here because the notes step may already have cleared the need.
		// When nothing is left, this falls back to the countdown.
		if (DataRequiresUpdating(this)) {
			if (bDataDownloading == false) {
				ShowActivityIndicator("Waiting to Download ");
				ManifestDownload.TimerPause();
				ApplicationData.RestartManifestDownload().Register(this);
				bDataDownloading = true;
			}
			else {
				mHandler.postDelayed(downloadManifestDataRunnable, 500);
			}
		}
		else {
			restartTimer = 0;
			mHandler.postDelayed(waitRestartRunnable, 1000);
		}
	}
	
	/**
	 * Runs the reachability probe: doInBackground sets result off the main thread, and
	 * onPostExecute reads it on the main thread to continue the chain.
	 */
	private class AsyncDownloadSuccessFile extends AsyncTask<Void, Void, Void> {
        
		public boolean result = false;
		NetworkStream networkStream = new NetworkStream();

		@Override
		protected Void doInBackground(Void... unused) {
			String url = ApplicationData.GetDefine(AppUpdateActivity.this, "ROOT_DOMAIN");
			// String.replace changes every occurrence of "https" in the URL, not only the scheme.
			url = url.replace("https", "http");
			url += "/success.html";
			InputStream [] streams = new InputStream[1];
	        int ret = networkStream.ReadStreamFromNetwork(url, streams, AppUpdateActivity.this);
	        // The stream is read only when ReadStreamFromNetwork returns 0; any other value leaves
	        // result false, so the probe is retried.
	        if (ret == 0) {
	            byte [] buffer = new byte[32];
	            try {
		            // At most 7 bytes land in the 32-byte buffer and the rest stay zero, so the
		            // decoded text carries trailing NUL characters; that is why startsWith is
		            // used. If a single read returns fewer bytes, the check fails and the probe
		            // retries after one second.
		            streams[0].read(buffer, 0, "success".length()); // read "success".length() bytes only;
		            String data = new String(buffer, "UTF-8");
	            	String compareStr = "success";
	            	if (data.startsWith(compareStr)) {
	            		result = true;
	            	}
	            }
	            catch (IOException exception) {
	            	Log.e("AppUpdateActivity", url + " Exception: " + exception.getLocalizedMessage());
	            }
	        }
	        return null;
		}
        
        @Override
        protected void onPostExecute(Void unused) {
	        if (this.result) {
	        	PerformChecks();
	        }
	        else {
				mHandler.postDelayed(verifyInternetAccessRunnable, 1000);
	        }
        }
	}

	@Override
	public ManifestAlertActionCode ManifestDownloadFinished(boolean success) {
		bDataDownloading = false;
		if (success) {
			ShowActivityIndicator("Update Complete ");
			Restart();
		}
		else {
			ShowActivityIndicator("Update Failed");
			ResetAppDialog(this);
		}
		return ManifestAlertActionCode.MANIFEST_RESTART_WITHOUT_ALERT_MSG;
	}

	@Override
	public void ManifestDownloadUpdate(int perc) {
		ShowActivityIndicator("Downloading " + perc + "%");
	}
	@Override
	public void ManifestAuxillaryFilesDownloaded() { }
	@Override
	public void ManifestAuxillaryFilesDownloadFailed() { }
	@Override
	public void ManifestAuxillaryPerc(int perc) { }
	
	DefinesActivityIndicatorView CreateActivityIndicator() {
		// Create activity indicator
		activityIndicatorView = new DefinesActivityIndicatorView(this);
		// Set size of activity indicator
		activityIndicatorView.SetSize(250);
		// Clear header and label
		activityIndicatorView.SetHeader("");
		activityIndicatorView.SetLabel("");
		return activityIndicatorView;
	}
	
	void ShowActivityIndicator(String title) {
		// Set label
		activityIndicatorView.SetLabel(title);
		// Make activity indicator visible
		activityIndicatorView.SetVisible(true);
	}
	
	void HideActivityIndicator() {
		// Hide activity indicator
		activityIndicatorView.SetVisible(false);
	}
	
	/**
	 * The dialog cannot be cancelled. The positive button clears the current conf id and restarts
	 * the app. The negative button dismisses the dialog and restarts the connectivity check after
	 * one second.
	 */
	public void ResetAppDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String str;
		str = "Migration Unavailable! Would you like to reset the application?";
		builder.setMessage(str)
		       .setCancelable(false)
		       .setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   ApplicationData.SetCurrentConfid("", AppUpdateActivity.this);
		        	   Restart();
		           }
		       })
		       .setNegativeButton(EPLocal.GetString(13), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		                //Check again
		                mHandler.postDelayed(verifyInternetAccessRunnable, 1000);
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();
	}	
}
