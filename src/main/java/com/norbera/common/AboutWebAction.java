/*
 * Fills the about page's HTML template and handles actions submitted from it. ReplaceInPage swaps
 * each ##NAME## placeholder for text built from defines, localized strings, the asset build file,
 * the package version code and the manifest versions. It also collects jQuery statements for the
 * page-ready placeholder. ActionSubmitDict stores the calling web activity and reads the submitted
 * urn, but returns false for every input.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutWebAction extends EPWebActionHandler
{
		String user="";
		
		AboutWebAction(String error)
		{
			super(error);
		}

		@Override
		public String ReplaceInPage(Activity activity, String htmlPage)
		{
			String title=ApplicationData.GetDefine(activity, "EP_ABOUT_TITLE");
			// An empty define falls back to a linked logo image. The subtitle and description
			// below use the same pattern: try the define, then fall back.
			if (title.equals("")) title="<a onclick=\"javascript:return retrieve();\" href=\"urn:norbera:all:webview:action:ep_about\"><img src=\"images/logo_ep.png\" width=\"200\"/></a>";
			
			// String.replace swaps every occurrence of the placeholder. A template without it
			// passes through this step unchanged.
			htmlPage=htmlPage.replace("##TITLE##",title);

			title=ApplicationData.GetDefine(activity, "EP_ABOUT_SUB_TITLE");
			if (title.equals("")) title=EPLocal.GetString(2);
			htmlPage=htmlPage.replace("##SUBTITLE##",title);

			String buf = "";
			buf += ApplicationData.GetCurrentConfid(activity)+"</br>";
			
			// The build label depends only on whether the manifest URL define contains the text
			// "proof".
			if (ApplicationData.GetDefine(activity, "MANIFEST_URL_LOCATION").contains("proof")) 
				buf += "<b>(PROOF VERSION), do not release!</b>";
			else
				buf += "<b>(Release Version)</b>";
			
			// Get the welcome message from the defines.xml
			String welcomeMsg = ApplicationData.GetDefine(activity, "EP_ABOUT_DESC");
			if (welcomeMsg.equals("")) welcomeMsg = EPLocal.GetString(0);
			
			htmlPage=htmlPage.replace("##DESC##",welcomeMsg);

			// Read in the build date from asset package file data/build.txt
			String buildDate = "";
			AssetManager assetManager = activity.getAssets();
			try {
				// Lines of the asset are joined with no separator, so a multi-line file becomes
				// one string. On a missing asset or a read error, buildDate stays empty and the
				// revision block below is skipped.
				InputStream is = assetManager.open("data/build.txt");
				if (is != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					buildDate = sb.toString();
				} else {
					Log.e("AboutActivity", "open asset data/build.txt failed");
				}
			} catch (IOException e) {
				Log.e("ManifestDownload", "Unable to get build.txt from assets");
			}

			// Get the version code from the manifest
			int versionCode = 0;
			try {
				// If the package lookup throws, versionCode stays 0.
				PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				versionCode = pinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
			}

			buf += "<br/><b>Version:</b> 7.0.4<br/>";
			// The pattern always prints one decimal place, so version code 42 is shown as "42.0".
			DecimalFormat dec = new DecimalFormat("#.0");
			buf += "<b>Version Code: </b>" + dec.format(versionCode) + "</br>";
			String[] splitStr = buildDate.split("-");
			// These lines are added only for a build string with exactly three dash-separated
			// parts. For "A-B-C", revision is "B", the build date is "C" and the first part is
			// dropped.
			if (splitStr.length == 3) {
				String revision = splitStr[1];
				buildDate = splitStr[2];
				buf += "<b>Revision: </b>" + revision + "</br>";
				buf += "<b>Build Date: </b>" + buildDate + "</br>";
				buf += "<b>Timezone: </b>" + ApplicationData.GetDefine(activity, "TIMEZONE") + "</br>";
				buf += "<b>Time: </b>" + EPUtility.GetCurrentTime(activity) + "</br>";
			}
			// The locally stored manifest's version is compared as text with the version recorded
			// at startup. For startup "12" and local 13, the line reads "12 (Update Queued 13)".
			int queuedManifestVersion=ApplicationData.GetManifestDownload(activity).ParseManifestLocal();
			if (ApplicationData.startupManifestVersion.equals(""+queuedManifestVersion)) {
				buf += "<b>Manifest: </b>" + ApplicationData.startupManifestVersion + "</br>";
			} else {
				buf += "<b>Manifest: </b>" + ApplicationData.startupManifestVersion + " (Update Queued "+queuedManifestVersion+")</br>";
			}
			htmlPage=htmlPage.replace("##SYSTEM##",buf);


			String javascript = "";
			// A non-empty error value is used as a CSS class selector, so elements with that class
			// are shown once the page is ready.
			if (error.length() > 0) {
				javascript += "$('." + error + "').show();";
			}
			
			buf = "<b>EventPilot</b><br/>";	
			buf += "Copyright (c) 2011, Acme Events Corp. All rights reserved.<br/>";
			buf += "Copyright (c) 2010, Sony Ericsson Mobile Communication AB. All rights reserved.<br/>";
			buf += "Copyright (c) 2007-2010, Taro Example - Twitter4J. All rights reserved.<br/>";
			buf += "Copyright (c) 2007 ZXing authors - ZXing. All rights reserved.<br/>";
			// The viewer notice is appended only when this define is exactly "true".
			if ( ApplicationData.GetDefine(activity, "EP_INT_PDF_VIEWER_ANDROID").equals("true")) {
				buf += "Copyright (c) 2011-2012 Radaee, 2012 GEAR.it - PDFViewer. All rights reserved.<br/>";
			}
			
			htmlPage=htmlPage.replace("##COPYRIGHT##",buf);
			
			if (ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true"))
				javascript += "$('.display_acceptpolicy').show();";

			// All collected script goes into one placeholder, so the error reveal and the policy
			// reveal run together on page ready.
			htmlPage=htmlPage.replace("##ONREADY##",javascript);
			
			return htmlPage;

		}
		
		@Override
		public boolean ActionSubmitDict(JSONObject jsonObj, EPWebActivity epWebActivity1)
		{
			// The activity is kept in an inherited field before the urn is read.
			epWebActivity = epWebActivity1;
			String urn = null;
			try
			{
				// A missing or non-string urn is only logged, which leaves urn null.
				urn = jsonObj.getString("urn");
			}
			catch (JSONException e)
			{
				Log.e("AboutWebAction", "JSONException: "+e.getLocalizedMessage());
			}

			if (urn != null && urn.equals(""))
			{
			}
			
			return false;
		}
}
