/*
 * Builds a crash report for an uncaught exception, logs it, and offers to send it before ending
 * the process. uncaughtException gathers the stack trace, the current confid, the revision and
 * build date from the assets file data/build.txt, a proof or live label, the manifest version, the
 * device model, the Android release and the current date and time into one text block. Only the
 * first crash in a process shows the dialog, guarded by the shared
 * ApplicationData.bExceptionDialogShown flag. Both of its buttons finish the activity and kill the
 * process, and one of them first sends the report through EasyTracker.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

// Class used to handle crashes in the application
public class ExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {
    /**
     * The activity used for assets and settings lookups, and as the owner of the dialog.
     */
    public Activity activity = null;
    private String appName = "";
    private String device = "";
    private String revisionDateText = "";
    private String revisionNumber = "";
    private String buildDate = "";
    private String release = "";
    private String timestamp = "";
    private String manifest = "";
    private String exception = "";
    private String stacktrace = "";
    private String appVersion = "";
    private String androidVersion = "";
    
    ExceptionHandler(Activity activity){
         this.activity = activity;
    }
    
    public void uncaughtException(Thread t, Throwable ex) {
    	Writer result=new StringWriter();
    	PrintWriter printWriter=new PrintWriter(result);
    	ex.printStackTrace(printWriter);
    	stacktrace = result.toString();
      	
    	appName = ApplicationData.GetCurrentConfid(activity);
    	
    	////////////////////// get revision info from build.txt in assets
        AssetManager assets = activity.getAssets();
        try {
            InputStream is = assets.open("data/build.txt");
            if (is != null) {
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                     total.append(line);
                }
                
                // close connection to asset
                r.close();
                is.close();
            	
                revisionDateText = total.toString();
                
                // The joined file text is split on "-": for "x-y-z" the revision is "y" and the
                // build date is "z".
                String []splitStr = revisionDateText.split("-");
                revisionNumber = splitStr[1];
                buildDate = splitStr[2];
            } else {
            	Log.e("AboutActivity", "open asset data/build.txt failed");
            }
        } catch (IOException e) {
        	Log.e("ManifestDownload", "Unable to get build.txt from assets");
        }
    	
        // get current date and time to add to error
        timestamp = EPUtility.GetCurrentDate(activity) + " " + EPUtility.GetCurrentTime(activity);

        // determine if app is from the proof or live server
        if(ApplicationData.GetDefine(activity, "MANIFEST_URL_LOCATION").contains("proof") == true)	
        	release += "Proof";
        else
        	release += "Live";
        
		manifest = ApplicationData.GetManifestDownload(activity).GetManifestVersion();
        device = Build.MODEL;
        appVersion = "7.0.4";
        androidVersion = Build.VERSION.RELEASE;
        
        exception = "\r\n" +
        			"\tApp Name:        " + appName + "\r\n" +
        			"\tRev Number:      " + revisionNumber + "\r\n" +
        			"\tRelease:         " + release + "\r\n" +
        			"\tVersion:         " + appVersion + "\r\n" +
        			"\tManifest:        " + manifest + "\r\n" +
        			"\tBuild Date:      " + buildDate + "\r\n" +
        			"\tDevice:          " + device + "\r\n" +
        			"\tAndroid Version: " + androidVersion + "\r\n" +
        			"\tDate & Time:     " + timestamp + "\r\n" +
        			"\r\n" +
        			stacktrace + "\r\n";
        
    	Log.e("ExceptionHandler", exception);
        
    	// The flag is set before the thread starts, so a second crash while the dialog is up is
    	// only logged.
    	if(ApplicationData.bExceptionDialogShown == false) {
    		ApplicationData.bExceptionDialogShown = true;
    		
    		new Thread() {
                @Override
                public void run() {
                    // The dialog runs on its own thread, which needs a Looper for the dialog's
                    // message handling; Looper.loop keeps that thread serving button clicks until
                    // the process is killed.
                    Looper.prepare();
                        
                	final AlertDialog alertDialog;

                	alertDialog = new AlertDialog.Builder(activity).create();
                	alertDialog.setCanceledOnTouchOutside(false);
                	alertDialog.setTitle("Error - Please Report");
                	alertDialog.setMessage("The app quit unexpectedly. To help us fix the problem, please send us the error report.");
                	alertDialog.setButton(EPLocal.GetString(13), new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
        					// Result code 10 goes to the caller before the process is ended with
        					// killProcess and System.exit.
        					activity.setResult(10);
        					activity.finish();
        							
        					ApplicationData.Exit();
        					android.os.Process.killProcess(android.os.Process.myPid());

        					System.exit(0);
                		}
                	});

                	alertDialog.setButton2("Report", new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int which) {
                			// Sends the full report text and dispatches it at once, because the
                			// process is killed right after.
                			EasyTracker.getInstance();
                			EasyTracker.getInstance().setContext(activity);
                		    EasyTracker.getTracker().sendException(exception, true);
             		        EasyTracker.getInstance().dispatch();
                			
        					activity.setResult(10);
        					activity.finish();
        							
        					ApplicationData.Exit();
        					android.os.Process.killProcess(android.os.Process.myPid());

        					System.exit(0);
                		}
                	});
                	
                	alertDialog.show();
                    
                    Looper.loop();
                }
            }.start();
        }
    }
}
