/*
 * About screen. Before the views exist, it gathers build time, version, config, manifest and time
 * zone text. The basic view handler then lays these out in a scroll view under a title, subtitle
 * and optional link button, with fixed notice lines at the bottom. SetHandler puts that view under
 * a header, and onClick passes home-tagged clicks to the base class and opens a web view for any
 * other click.
 */
package com.norbera.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutActivity extends NorbeRaActivity implements DefinesBasicViewHandler,View.OnClickListener, NorbeRaLaunchFactoryHandler {
	/*
	 * This view is for explaining where the data comes and where it is going.
	 * What is it when you see the data.
	 */
	String serverText = "";
	/**
	 * These text fields are filled by BeforeActivityCreated and only read when the view is built,
	 * so that method must run first.
	 */
	String versionText = "";
	String timeText = "";
	String timezoneText = "";
	String dateText = "";
	/**
	 * Fixed notice lines shown at the bottom of the about data; the last one appears only when the
	 * in-app PDF viewer define is true.
	 */
	String copyright_ativ = "Copyright (c) 2011, Vendor Company. All rights reserved.";
	String copyright_sony = "Copyright (c) 2010, Sony Ericsson Mobile Communication AB. All rights reserved.";
	String copyright_twitter4j = "Copyright (c) 2007-2010, Library Author - Twitter4J. All rights reserved";
	String copyright_zxing = "Copyright 2007 ZXing authors - ZXing. All rights reserved";
	String copyright_radaee = "Copyright (c) 2011-2012 Radaee, 2012 GEAR.it - PDFViewer. All rights reserved";
	/**
	 * Keeps the view passed to SetHandler so this activity can be set as its handler.
	 */
	DefinesBasicView definesBasicView = null;
	
	/**
	 * Fills every text field from defines, the build asset, app data and the manifest; it always
	 * returns true.
	 */
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		Context context = getBaseContext();

		// Mark proof builds
		String s = ApplicationData.GetDefine(context, "MANIFEST_URL_LOCATION");
		// Any manifest location that contains proof marks this as a proof build in the displayed
		// text.
		if (s.contains("proof")) {
			serverText = "(PROOF VERSION), do not release!";
		} else {
			serverText = "(Release Version)";
		}

		// Get some data from the build
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open("data/build.txt");
			if (inputStream != null) {
				BufferedReader bfRead = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder total = new StringBuilder();
				String line;
			    // Lines are joined with no separator, so a two-line file holding a and b shows as
			    // ab.
			    while ((line = bfRead.readLine()) != null) {
			        total.append(line);
			    }
			    s = total.toString();
			    timeText = s;

			} else {
				timeText = "";
				Log.e("AboutActivity","open asset data/build.txt failed");	
			}

		} catch (IOException e) {
			// If the asset cannot be opened, timeText stays empty and only an error is logged.
			Log.e("ManifestDownload", "Unable to get build.txt from assets");
		}
		
		// Builds a multi-line block. The primary and current config ids come first, joined by a
		// colon, followed by application, manifest (only when a manifest download exists), version
		// number and version code.
		versionText = ApplicationData.Get(context).GetPrimaryConfid(context);
        versionText += ":" + ApplicationData.GetCurrentConfid(this);
		versionText += "\nApplication: " + ApplicationData.GetDefine(context, "EVENT_PILOT_VERSION");
		ManifestDownload mf = ApplicationData.GetManifestDownload(this);
		if (mf != null)
			versionText += "\nManifest: " + mf.GetManifestVersion();
		versionText += "\nVersion Number: " + ApplicationData.GetDefine(context, "EP_APP_VERSION_NUMBER");
		versionText += "\nVersion Code: " + ApplicationData.GetDefine(context, "EP_APP_VERSION_CODE");
		
		//Now get the timezone
		timezoneText = ApplicationData.GetDefine(context, "TIMEZONE");
		Time t = new Time(timezoneText);
		// x is the negated millis of a fresh Time in the event zone divided by one hour (3600000
		// ms). A value of 5 shows as +5 and -3 shows as -3, because valueOf adds no plus sign.
		long x = -t.toMillis(true) / (1000L * 60 * 60);
		// Underscores in the zone name become spaces for display, so A_B reads A B.
		timezoneText = timezoneText.replace("_", " ");
		if (x >= 0)
			timezoneText += ", +" + String.valueOf(x);
		else
			timezoneText += ", " + String.valueOf(x);
		timezoneText = "Event Time Zone: " + timezoneText;
		return true;
	}

	/**
	 * Builds the whole about view fresh on each call from the text fields and the configured
	 * background and foreground colors.
	 */
	@Override
	public View DefinesBasicViewItemView() {
		Context context = getBaseContext();
		int bg = Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR);
		int fg = Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR);
		ScrollView sv = new ScrollView(context); 
		sv.setBackgroundColor(bg);
		
		//Outter layout to hold items
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setGravity(Gravity.BOTTOM);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); 
		linLayout.setLayoutParams(params);
		
		//Set the title field
		LinearLayout horLayout = new LinearLayout(context);
		String  title = ApplicationData.GetDefine(context, "EP_ABOUT_TITLE");
		// With no title define, a two-part default title is shown, the first word in a fixed blue
		// and the second in the foreground color.
		if ((title == null ) || (title.equals("") == true)) {
			TextView tvTitle1 = new TextView(context);
			tvTitle1.setText("Event");
			tvTitle1.setTextSize(25.0f);
			tvTitle1.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitle1.setPadding(10,25,0,5);
			tvTitle1.setTextColor(0xFF0097F8);
			TextView tvTitle2 = new TextView(context);
			tvTitle2.setText("Pilot");
			tvTitle2.setTextSize(25.0f);
			tvTitle2.setTextColor(fg); 
			tvTitle2.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitle2.setPadding(0,25,10,5);
			horLayout.addView(tvTitle1);
			horLayout.addView(tvTitle2);
		} else {
			TextView tvTitle1 = new TextView(context);
			tvTitle1.setText(title);
			tvTitle1.setTextSize(25.0f);
			tvTitle1.setTypeface(Typeface.DEFAULT_BOLD);
			tvTitle1.setPadding(10,25,0,5);
			tvTitle1.setTextColor(fg);
			horLayout.addView(tvTitle1);
		}

		//Subtitle
		TextView tvSubtitle = new TextView(context);
		tvSubtitle.setPadding(10,0,10,10);
		tvSubtitle.setTextColor(fg);
		tvSubtitle.setTextSize(16.0f);
		String  subtitle = ApplicationData.GetDefine(context, "EP_ABOUT_SUB_TITLE");
		// An empty or missing subtitle define falls back to a fixed tagline.
		if ((subtitle != null) && (subtitle.equals("") != true))
			tvSubtitle.setText(subtitle);
		else
			tvSubtitle.setText("Discover the 21st century interactive event program");
		
		//Layout the web link button
		LinearLayout btnLayout = new LinearLayout(context);
		// The link button is added only when the subtitle define is empty, so a custom subtitle
		// hides the link; the empty row is still added below.
		if (subtitle.equals("")) {
			btnLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 
			btnLayout.setGravity(Gravity.CENTER);
			btnLayout.setPadding(20, 20, 20, 30);
			Button norbera_link = new Button(context);
			norbera_link.setText("www.vendor.example");
			norbera_link.setOnClickListener(this);
			btnLayout.addView(norbera_link);
		}
				
		//Add the dynamic data
		TextView tv = new TextView(context);
		tv.setPadding(10,2,10,2);
		tv.setTextSize(12.0f);
		tv.setTextColor(fg);
		tv.setText(versionText);

		TextView tv2 = new TextView(context);
		tv2.setPadding(10,2,10,2);
		tv2.setTextSize(12.0f);
		tv2.setTextColor(fg);
		tv2.setText(dateText + " " + timeText);
		
		TextView tv3 = new TextView(context);
		tv3.setPadding(10,2,10,2);
		tv3.setTextSize(12.0f);
		tv3.setTextColor(fg);
		tv3.setText(serverText);
		
		TextView tv4 = new TextView(context);
		tv4.setPadding(10,2,10,2);
		tv4.setTextSize(12.0f);
		tv4.setTextColor(fg);
		tv4.setText(timezoneText);
		
		TextView tv1 = new TextView(context);
		tv1.setPadding(10,2,10,2);
		tv1.setTextSize(12.0f);
		tv1.setTextColor(fg);
		tv1.setText(copyright_ativ);

		TextView tv5 = new TextView(context);
		tv5.setPadding(10,2,10,2);
		tv5.setTextSize(12.0f);
		tv5.setTextColor(fg);
		tv5.setText(copyright_sony);

		TextView tv7 = new TextView(context);
		tv7.setPadding(10,2,10,2);
		tv7.setTextSize(12.0f);
		tv7.setTextColor(fg);
		tv7.setText(copyright_twitter4j);
		
		TextView tv8 = new TextView(context);
		tv8.setPadding(10,2,10,2);
		tv8.setTextSize(12.0f);
		tv8.setTextColor(fg);
		tv8.setText(copyright_zxing);
		
		TextView tv9 = new TextView(context);
		tv9.setPadding(10,2,10,2);
		tv9.setTextSize(12.0f);
		tv9.setTextColor(fg);
		tv9.setText(copyright_radaee);
		
		// The title row, subtitle and link row sit above a separate bottom-aligned block. That
		// block holds build time, version, server, zone and notice lines, in that order.
		linLayout.addView(horLayout);
		linLayout.addView(tvSubtitle);
		linLayout.addView(btnLayout);
		
		LinearLayout aboutDataLayout = new LinearLayout(context);
		aboutDataLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)); 
		aboutDataLayout.setGravity(Gravity.BOTTOM);
		aboutDataLayout.setOrientation(LinearLayout.VERTICAL);
		aboutDataLayout.addView(tv2);
		aboutDataLayout.addView(tv);
		aboutDataLayout.addView(tv3);
		aboutDataLayout.addView(tv4);
		aboutDataLayout.addView(tv1);
		aboutDataLayout.addView(tv5);
		aboutDataLayout.addView(tv7);
		aboutDataLayout.addView(tv8);
		// The last notice line is shown only when this define is exactly the text true.
		if (ApplicationData.GetDefine(context, "EP_INT_PDF_VIEWER_ANDROID").equals("true"))
			aboutDataLayout.addView(tv9);

		linLayout.addView(aboutDataLayout);
		sv.addView(linLayout);
		return sv;
	}

	/**
	 * Always returns true; no work is needed after the views are created.
	 */
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	/**
	 * Stacks a title header with a home button above the given view, which must be a
	 * DefinesBasicView, and sets this activity as its item view handler.
	 */
	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		Context context = getBaseContext();
		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(EPLocal.GetString (1));
		verLayout.AddDefinesView(resultsHeaderView,context);
		definesBasicView = (DefinesBasicView) definesView;
		definesBasicView.SetHandler(this);
		verLayout.AddDefinesView(definesBasicView,context);
		return verLayout;
	}

	@Override
	public void CallDidYouKnow(Context context, int src_launch)
	{
		return;
	}
	@Override
	public void onClick(View v) {
		// Only the header's home button carries the HomeButton tag. Any other view, such as the
		// link button, opens a fixed mobile web page in a web view.
		if ((v.getTag() != null) && (v.getTag().equals("HomeButton") == true)) {
			super.onClick(v);
			return;
		}
		String target = "http://www.vendor.example/mobile";
		NorbeRaLaunchFactory.LaunchWebViewActivity(this, v.getContext(), target, this);
		return;
	}

}
