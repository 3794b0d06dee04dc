/*
 * Abstract main activity that prepares the app's project files at startup and tracks usage.
 * ExpensiveOperationExists settles the current confid and decides whether assets must be copied;
 * if they must, it creates the manifest downloader that RunExpensiveOperation then uses, and
 * ExpensiveOperationFinsihed sets up the activity once copying ends. onResume stores a start time
 * and bumps a launch count in the user profile, and onPause turns that start time into accumulated
 * run time. Destroying the activity, other than for a configuration change, ends the whole
 * process.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

public abstract class NorbeRaBaseMain2 extends NorbeRaActivity implements
	ManifestDownloadHandler
{
	public static boolean scheduleCheck = true;

	public abstract void CallDidYouKnow(Context context, int listIndex);
	
	@Override
	public void ManifestDownloadUpdate(int perc) {
		if(ApplicationData.EP_DEBUG)
			Log.i("NorbeRaBaseMain","ManifestDownloadUpdate:  "+perc);
		
	}
	/**
	 * Returns the restart-alert action whatever the value of success.
	 */
	@Override
	public ManifestAlertActionCode ManifestDownloadFinished(boolean success) {
		if(ApplicationData.EP_DEBUG)
			Log.i("NorbeRaBaseMain","MainfestDownloadFinished");
		
		return ManifestAlertActionCode.MANIFEST_RESTART_ALERT_MSG;
	}
	@Override
	public void ManifestAuxillaryPerc(int perc) {
	}
	@Override
	public void ManifestAuxillaryFilesDownloadFailed() {
	}
	@Override
	public void ManifestAuxillaryFilesDownloaded() {
	} 
		
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) 
	{	
		// Returns true only when a manifest downloader was obtained and its leftover files were
		// cleaned up.
		boolean did_init = false;
		
		// 1. TABS & SEGMENTS
		bTabs = true;
		
			// Restore saved tab and segment
			try {
				// On a fresh start savedInstanceState is null, so this throws and the catch falls
				// back to tab 0 and segment 0.
				curTab = savedInstanceState.getInt("Tab");
				curSeg = savedInstanceState.getInt("Seg");
			}
			catch (Exception e) {
				curTab = 0;
				curSeg = 0;
			}
		
		// 2. APPLICATION CONTEXT 
		ApplicationData.SetApplicationContext(this);
		
		// 3. CLEAN UP MANIFEST FILES
		ManifestDownload tmp = ApplicationData.GetManifestDownload(getBaseContext(), getBaseContext().getPackageName());
	
			if (tmp == null)
				Log.e("NorbeRaBaseMain", "Unable to GetManifestDownload");
			else {
				tmp.CleanupManifestFiles();	
				did_init = true;
			}	
		
		return did_init;
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() 
	{
		if(ApplicationData.EP_DEBUG)
		    Log.i("EventPilotBaseMain2", "BuildActivityAfterViewsCreated");

		return true;
	}
	
	/**
	 * Returns true when Character.isDigit accepts every character. An empty string also gives true
	 * because the loop never runs, which is why onPause checks the length first.
	 */
	public static boolean isNumeric(String str)  
	{  
	  for (char c : str.toCharArray())  
	  {  
	    if (!Character.isDigit(c)) 
	    	return false;  
	  }  
	  return true;  
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();

		UserProfile up = ApplicationData.GetUserProfile();
		
		// app start
		UserProfileItem uprof = up.GetItem("app","start","");
				
		if(uprof != null) {			
			if(uprof.GetVal().length() > 0 && isNumeric(uprof.GetVal())) {				
				// The start time was stored by onResume. The elapsed value is kept only when it is
				// above 0 and below 60*60*24*30 = 2592000. For example, a start of 1000 and a stop
				// of 1600 add 600 to "app runtime", creating the item on the first run and
				// incrementing it afterwards.
				int start = Integer.parseInt(uprof.GetVal());
				int stop  = Integer.parseInt(UserProfile.GetTime(this));
				
				int runTime = stop - start;	
				
				if(runTime > 0 && runTime < 60 * 60 * 24 * 30) {
					// If not exists, this is the first run
					if(!up.ItemExists("app", "runtime", "", up.GetUID()))
						up.AddWithPrivate("app", "runtime", "", up.GetUID(), Integer.toString(runTime));
					else
						up.Increment("app", "runtime", "", up.GetUID(), Integer.toString(runTime));
				} else {
					Log.e("EventPilotBaseMain2","Invalid duration, no app runs for 24 days in a row or less than 0 sec");
				}
			}
		}
		
		if(ApplicationData.EP_DEBUG)
			Log.i("EventPilotBaseMain2","onPause");
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();

		UserProfile up = ApplicationData.GetUserProfile();
				
		// Records the resume time that onPause later subtracts from the stop time.
		up.AddWithSystem("app","start","", UserProfile.GetTime(this));
			
		if(up.ItemExists("app","count",""))
			up.Increment("app","count","", up.GetUID(),"1");
		else
			up.AddWithPerm("privt","app","count","", up.GetUID(), "store", "1");
				
		// Without external storage, the dialog's OK button finishes with result 10, while Cancel
		// only closes the dialog and leaves the activity running.
		if(!ApplicationData.ExternalDriveAvailable()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);	
			builder.setMessage("Unable to locate external sdcard, required to run app. Please disconnect from computer or insert sdcard and restart.")
			.setCancelable(false)
			.setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					NorbeRaBaseMain2.this.setResult(10);
					NorbeRaBaseMain2.this.finish();
				}
				
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
				
			});
			
			AlertDialog alert = builder.create();	
			alert.show();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		if(ApplicationData.EP_DEBUG)
			Log.i("EventPilotBaseMain2","onDestroy");
		
		// Close out the activity
		ApplicationData.Exit();
		
		// Kills the whole process when this activity is closed; a destroy for a configuration
		// change recreates it instead.
		if (!isChangingConfigurations())
			System.exit(0); 
	}
		
	// Thread for expensive operation			
	public boolean RunExpensiveOperation(Bundle savedInstanceState) 
	{
		// Copies the bundled assets with the downloader created in ExpensiveOperationExists, so
		// that method must have returned true first; the copy result is returned.
		if(ApplicationData.EP_DEBUG)
			Log.i("EventPilotBaseMain2","RunExpensiveOperation: ");
			
		long ts=  System.currentTimeMillis();
		boolean result = manifest.CopyAssetToLocal(this);
		if(ApplicationData.EP_DEBUG)
			Log.i("NorbeRaActivity","Copying Assets Locally Finished: "+(System.currentTimeMillis() - ts)+"ms");
		
		return result;
	}

	@Override
	public boolean ExpensiveOperationLoadViewNormally() {
		CreateSplash(this);
		return false;
	}
	@Override
	// Update activity once we have finished
	public void ExpensiveOperationFinsihed(boolean completed,Bundle savedInstanceState) {
		if(ApplicationData.EP_DEBUG)
			Log.i("NorbeRaActivity","UnpackManifestFinsihed");
		
		// Builds the activity with the saved state handed back, removes the progress bar and
		// clears the unpackingManifest flag that ExpensiveOperationExists set.
		SetupActivity(savedInstanceState);
		
		DismissProgressBar();
		
		unpackingManifest = false;
	}
	// Test if we need to run an expensive operation before creating the layout
	@Override
	protected boolean ExpensiveOperationExists(Bundle savedInstanceState) {
		boolean exists = false;
		Context context = getBaseContext();
		
		if (ApplicationData.EP_DEBUG) {
			Log.i("EventPilotBaseMain2","ExpensiveOperationExists: ");
		}		
		
		// Set the primary confid
		String confid = ApplicationData.GetSettingString("confid", context);
		// With no stored confid, the project name from EP_PROJECT_NAME is used. It is saved as the
		// setting only when its folder under the app files directory is newly created; when the
		// folder already exists, the fallback is used without being saved.
		if(confid == null || confid.equals("")) {
			
			// Fall back to the project name
			confid = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");
			String full_path = context.getFilesDir().getAbsolutePath() + "/" + confid;
			File projectDirectory = new File(full_path, "");
			if(!projectDirectory.isDirectory()) {
				// Make the folder
				if (projectDirectory.mkdirs()) {
		        	   ApplicationData.SetSettingString("confid", confid, context);
				} else {
					Log.e("EventPilotBaseMain2","Unable to create directory: "+full_path);
				}
							
			} else {
				if (ApplicationData.EP_DEBUG) {
					Log.i("EventPilotBaseMain2","Directory already exists: "+full_path);
				}
			}
		} else {
			if (ApplicationData.EP_DEBUG) {
				Log.i("EventPilotBaseMain2","*********************************************************");
				Log.i("EventPilotBaseMain2","*              EP Startup: "+confid+"                    ");
				Log.i("EventPilotBaseMain2","*********************************************************");
			}
		}
		
		ApplicationData.SetCurrentConfid(confid,this);
		
		// Check the local manifest to see if the assets must be copied
		String localManifestPath = ApplicationData.GetLocalPath(getBaseContext(), "manifest.xml");
		// A missing local manifest.xml always means the assets must be copied; otherwise
		// ManifestRequiresResourceCopy decides for this confid.
		File file = new File(localManifestPath);
		if (file.exists()) {
				Log.e("NorbeRaActivity","File Exists: " + localManifestPath);
				exists = ManifestDownload.ManifestRequiresResourceCopy(this, confid);      
		} else {
			exists = true;
		}
		
		if(exists) {
			 
			// The downloader is built for the current confid and kept in manifest for
			// RunExpensiveOperation; unpackingManifest stays true until ExpensiveOperationFinsihed
			// clears it.
			manifest = new ManifestDownload(getBaseContext(),
					   						new ApplicationDataHelper(),
					   						true,
					   						ApplicationData.GetCurrentConfid(this));
	   
			unpackingManifest = true;

			CreateProgressBar();		
			CreateSplash(this);			
		}
		
		return exists;
	}
}
