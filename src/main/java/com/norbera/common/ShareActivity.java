/*
 * Shows a list of share targets for the item named by the incoming "urn" extra and builds the web,
 * email or tweet request for the target that is tapped. BeforeActivityCreated parses that URN into
 * type and valueList and sets which list positions map to which target; the list handler methods
 * then draw one button per position. A button tap goes through onClick to a per-target method,
 * which assembles links, titles and image paths from ApplicationData defines and launches a web,
 * email or tweet activity. The Twitter path shortens the link on a background task before
 * launching.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class ShareActivity extends NorbeRaActivity implements DefinesListViewHandler, DefinesImageViewHandler, View.OnClickListener {
	
	/**
	 * Set in SetHandler from the view the base class passes in, with this activity registered as
	 * its handler.
	 */
	protected  DefinesListView		definesListView = null;
	private BaseAdapter 	listViewAdapter = null;

	/**
	 * Raw URN from the launching intent; stays "" if the extra cannot be read.
	 */
	String 				urn = "";
	/**
	 * One-element arrays act as out-parameters that EPUtility.ParseURNForTypeAndActivity fills in.
	 */
	String []			activity = new String[1];
	String []			type = new String[1];
	
	/**
	 * Values parsed from the URN, with the item id, when present, at index 0; most builders read
	 * only that first entry.
	 */
	ArrayList<String>	valueList = new ArrayList<String>();
	
	/**
	 * Each SHARE_* value is a list position. 100 lies past every position the list asks for (at
	 * most NUM_SHARE_TYPES-1, which is 2), so a target set to 100 never gets a row.
	 * BeforeActivityCreated reassigns all of these.
	 */
	int					SHARE_LINKEDIN 	= 100; // stop the drawing
	int					SHARE_TWITTER  	= 0;
	int					SHARE_FACEBOOK 	= 1;
	int					SHARE_EMAIL		= 2;

	int					NUM_SHARE_TYPES	= 3;

	/**
	 * Picks the asset icon name for a list position; a position that matches no target falls back
	 * to the Twitter icon.
	 */
	String GetIcon(int s)
	{
		return
		(s == SHARE_TWITTER) 	 ? "nav_twitter" :
		(s == SHARE_FACEBOOK) 	 ? "nav_facebook" :
		(s == SHARE_LINKEDIN) 	 ? "nav_linkedin" :
		(s == SHARE_EMAIL)		 ? "nav_email" :
		"nav_twitter";
	}

	String GetText(int s)
	{
		return
		(s == SHARE_TWITTER) 	 ? "Twitter" :
		(s == SHARE_FACEBOOK) 	 ? "Facebook" :
		(s == SHARE_LINKEDIN) 	 ? "LinkedIn" :
		(s == SHARE_EMAIL) 	 	 ? "Email" :
		"Invalid";
	}

	/**
	 * The returned string becomes the button tag that onClick compares against.
	 */
	String GetActivity(int s)
	{
		return
		(s == SHARE_TWITTER) 	 ? "twitter" :
		(s == SHARE_FACEBOOK) 	 ? "facebook" :
		(s == SHARE_LINKEDIN) 	 ? "linkedIn" :
		(s == SHARE_EMAIL) 	 	 ? "email" :
		"Invalid";
	}

	String CreateLinkEscaped()
	{
		String link = "http://vendor.example/";
		link += "appinfo.php%3Fpage=";
		
		// Capitalises the first letter of the type, so "session" gives page=Session. A null type
		// falls back to "Session".
		if (type[0] != null)
			link += type[0].substring(0,1).toUpperCase() + type[0].substring(1);
		else
			link += "Session";

		// Uses the first host label of ROOT_DOMAIN as the version, or "ep70" when there is none.
		String ver = GetSubDomainFromRootDomain();
		if (ver.length() == 0)
			ver = "ep70";
		
		link += "%26project=";
		link += ApplicationData.GetDefine(getBaseContext(), "EP_PROJECT_NAME");
		link += "%26ver=";
		link += ver;
		link += "%26id=";
		if (valueList.size() >= 1)
			link += (String)valueList.get(0);

		link = link.replace(":", "%3A");
		link = link.replace("/", "%2F");

		return link;
	}

	// Returns the first host label of ROOT_DOMAIN (e.g. "sub" for "http://sub.host.tld/"), or "" otherwise
	String GetSubDomainFromRootDomain()
	{
		String [] urlSlashArray = ApplicationData.GetDefine(getBaseContext(), "ROOT_DOMAIN").split("/");
	
		if (urlSlashArray.length == 3)
		{
			String [] urlDotArray = urlSlashArray[2].split("\\.");
			// The host needs exactly three labels. "host.tld" or "a.b.host.tld" give "".
			if (urlDotArray.length == 3)
			{
				return urlDotArray[0];
			}
		}
			
		return "";
	}

	/**
	 * Returns an unescaped page link only when urn is a URN, and "" otherwise. Callers treat "" as
	 * the signal to share plain text instead of a link.
	 */
	String CreateLink()
	{
		String link = "";
		if (EPUtility.IsURN(urn)) {
			link = "http://vendor.example/";
			
			String ver = GetSubDomainFromRootDomain();
			if (ver.length() == 0)
				ver = "ep70";
	
			link += "appinfo.php?page=";
			link += type[0].substring(0,1).toUpperCase() + type[0].substring(1);
			link += "&project=";
			link += ApplicationData.GetDefine(getBaseContext(), "EP_PROJECT_NAME");
			link += "&ver=";
			link += ver;
			link += "&id=";
			if (valueList.size() >= 1)
				link += (String)valueList.get(0);
		}

		return link;
	}

	/**
	 * Joins ROOT_DOMAIN directly to "doc/clients/", so the result is only a valid path when
	 * ROOT_DOMAIN ends in a slash.
	 */
	String CreateImg()
	{
		String img = "";
		img = ApplicationData.GetDefine(getBaseContext(), "ROOT_DOMAIN");
		img += "doc/clients/";
		img += ApplicationData.GetDefine(getBaseContext(), "EP_ORG_NAME");
		img += "/";
		img += ApplicationData.GetDefine(getBaseContext(), "EP_PROJECT_NAME");
		img += "/";
		img += "event_static_images/icon_large.png";
		
		return img;
	}

	String CreateBannerImg()
	{
		String img = "";
		img = ApplicationData.GetDefine(getBaseContext(), "ROOT_DOMAIN");
		img += "doc/clients/";
		img += ApplicationData.GetDefine(getBaseContext(), "EP_ORG_NAME");
		img += "/";
		img += ApplicationData.GetDefine(getBaseContext(), "EP_PROJECT_NAME");
		img += "/";
		img += "event_static_images/event_banner_sta_p@2x.png";
		
		return img;
	}
	String CreateUnEscapedTitle()
	{
		return CreateUnEscapedTitle(100);
	}
	
	
	/**
	 * Looks up a title for the shared item in one of three ways. For an "xpub" URN it uses the
	 * media row name. For any other URN it resolves a "title" URN built from the type and id,
	 * cutting the result to its first charLimit-1 characters when it is longer than charLimit. For
	 * a non-URN it treats urn as a media URL and uses the "mediaext" name only if exactly one row
	 * matches. If nothing is found it returns "".
	 */
	String CreateUnEscapedTitle(int charLimit)
	{
		Context context = getBaseContext();
		String title = "";
		if (EPUtility.IsURN(urn)) {
			if (type[0].equals("xpub")) {
				MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(this, "media");
				MediaData mediaData = new MediaData(); 
				mediaTable.GetTableDataMainOnly(valueList.get(0), mediaData);
				title = mediaData.GetName();
			}
			else {
				String urn_out = EPUtility.CreateURN(type[0], "title", valueList.get(0));

				title = NorbeRaLaunchFactory.RetrieveValueFromURN(context, urn_out);
				if (title.length() > charLimit) {
					title = title.substring(0, charLimit-1);
				}
			}
		}
		else {
			MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(context, "mediaext");
			if (mediaTable != null) {
				ArrayList<String> idList = new ArrayList<String>();
				mediaTable.GetTableSearchId("mediaurl", urn, idList);
				if (idList.size() == 1) {
					MediaData mediaData = new MediaData(); 
					if (mediaTable.GetTableData(idList.get(0), mediaData)) {
						title = mediaData.GetName();
					}
				}
			}
		}
		return title;
	}
	
	/**
	 * Only spaces are encoded (as %20); other characters in the title pass through unchanged.
	 */
	String CreateEscapedTitle()
	{
		String tmp = CreateUnEscapedTitle();
		tmp = tmp.replace(" ", "%20");
		tmp.replace("-", " ");
		return tmp;
	}
    /**
     * Copies the stream one byte at a time until end of stream and decodes the bytes with the
     * platform default charset. The stream is not closed here.
     */
    public static String readInputStreamAsString(InputStream in) throws IOException {

        BufferedInputStream bis = new BufferedInputStream(in);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int result = bis.read();
        while(result != -1) {
          byte b = (byte)result;
          buf.write(b);
          result = bis.read();
        }        
        return buf.toString();
    }

	/**
	 * Opens the progress dialog before the task starts. GetTwitterTinyURL.onPostExecute dismisses
	 * it when the tweet is launched.
	 */
	void twitterButtonPressed()
	{
		CreateProgressBar();
		if (progressBar != null)
			progressBar.setTitle("Working");
		
		if (progressBar != null)
			progressBar.setMessage("Shortening URL ...");
		
		GetTwitterTinyURL tinyURLTask = new GetTwitterTinyURL();
		tinyURLTask.execute();

	}
	
	/**
	 * Builds a Facebook feed dialog URL. The link is the escaped form so that its own ':', '/',
	 * '?' and '&' do not end the outer query early.
	 */
	void facebookButtonPressed()
	{
		String url = "http://m.facebook.com/dialog/feed?app_id=YOUR_FACEBOOK_APP_ID";
		
		String link = CreateLinkEscaped();

		if (link.length() > 0)
			url += "&link=" + link;
		url += "&picture=";
		url += CreateImg();
		
		url += "&name=";
		String conferenceName = ApplicationData.GetDefine(getBaseContext(), "CONFERENCE_NAME");
		url += conferenceName;
		
		url += "&caption=";
		
		// A URN gets an "AppName | Title" caption. Anything else gets a "Download the ... App to
		// view ..." invitation built from the unescaped title.
		if (EPUtility.IsURN(urn))
		{
			url += ApplicationData.GetDefine(this, "EP_APP_NAME").replace(" ", "%20");
			url += "%20%7C%20";
			url += CreateEscapedTitle();
		}
		else
		{
			String tmp = "Download the '".replace(" ", "%20");
			url += tmp;
			url += ApplicationData.GetDefine(getBaseContext(), "CONFERENCE_NAME");
			tmp = "' App to view \"".replace(" ", "%20");
			url += tmp;
			url += CreateUnEscapedTitle();
		    tmp = "\"";
			url += tmp;
		}
		// Encodes any spaces left in the whole URL so far, including those in the conference name
		// and the unescaped title. The redirect and display parameters are appended afterwards.
		url = url.replace(" ", "%20");
		
		url += "&redirect_uri=http://www.vendor.example/OperationComplete.html";
		
		url += "&display=touch";
		
		if (ApplicationData.EP_DEBUG)
			android.util.Log.i("ShareActivity", "Share Facebook: " + url);
		
		NorbeRaLaunchFactory.LaunchWebActivity(this, this, url);
	}
	
	/**
	 * The escaped title is used for both the title and the summary, so the title lookup runs
	 * twice.
	 */
	void linkedinButtonPressed()
	{
		String link = CreateLinkEscaped();
		String url = "http://www.linkedin.com/shareArticle?mini=true&url=";
		
		url += link;

		String titleStr = "&title=";
		url += titleStr;
		url += ApplicationData.GetDefine(this, "EP_APP_NAME").replace(" ", "%20");
		url += "%20%7C%20";
		url += CreateEscapedTitle();
		
		String srcStr = "&source=";
		url += srcStr;
		url += "powered%20by%20NorbeRa";
		
		String summary = "&summary=";
		url += summary;
		url += CreateEscapedTitle();

		url += "&_mSplash=1";
		
		if (ApplicationData.EP_DEBUG)
			android.util.Log.i("ShareActivity", "Share LinkedIn: " + url);
		
		NorbeRaLaunchFactory.LaunchWebActivity(this, this, url);
	}
	
	void emailButtonPressed()
	{
		// For slide decks ("xpub") it sends an HTML mail that links to the current slide and
		// includes its note. Every other type goes through the Email table builder instead.
		if (type[0] != null && type[0].equals("xpub")) {
			MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(this, "media");
			MediaData mediaData = new MediaData(); 
			mediaTable.GetTableDataMainOnly(valueList.get(0), mediaData);
			String url = mediaData.GetURL();

			String subject = ApplicationData.GetDefine(this, "EP_APP_NAME");

			String body = "<html><head>\n";
			body += "<style type=\"text/css\">\n";
			body += "</style>\n";
			body += "</head><body>\n";

			body += "<h3 style=\"color:#505050;font-style:italic;\">";
			body += ApplicationData.GetDefine(this, "EP_APP_NAME");
			body += " Slide Notes for\n"; 
			body += "<i>" + mediaData.GetName() + "</i>"; 
			body += "</h3>\n";

			// The slide file names are one-based, so a current index of 0 links to slide1.html.
			int curIndex = SlidesActivity.GetCurIndex(valueList.get(0));
			
			// When the URN carries more than one value, the link text invites viewing all slides
			// instead of one.
			if (valueList.size() > 1) {
				body += "\n\n<p><a href=\"" + url + "/OEBPS/slide" + (curIndex+1) + ".html\">Click here to view all slides.</a></p><p>\n";
			}
			else {
				body += "\n\n<p><a href=\"" + url + "/OEBPS/slide" + (curIndex+1) + ".html\">Click here to view slide.</a></p><p>\n";
			}
			
			
			body += NotesViewActivity.GetNote(this, "media", "note", valueList.get(0), String.valueOf(curIndex));
			body += "</p><hr style=\"color:#c00;background-color:#c00;height:1px;border:none;\" /><br />\n";
	
			body += "<p align=\"right\"><font color=\"gray\"> " + EPLocal.GetString(96) + " <a href=\"http://www.vendor.example\">NorbeRa</a></font></p>\n";

			body += "</body></html>";
			
			NorbeRaLaunchFactory.LaunchEmailActivity(this, this, "", subject, body);
		}
		else {
		
		
			String img = "";
			String link = CreateLink();
	
			String subject = "";
			subject += ApplicationData.GetDefine(this, "CONFERENCE_NAME");
			
			// The subject gains " | Title" only when a link exists and an id is present.
			if (link.length() > 0 && valueList.size() >= 1) {
				subject += " | ";
				subject += CreateUnEscapedTitle(999);
			}
			
			String name = "";
			if (link.length() > 0)
			{
				name = ApplicationData.GetDefine(this, "CONFERENCE_NAME");
				if (valueList.size() >= 1) {
					name += " | ";
					name += CreateUnEscapedTitle(999);
					// The name is built the same way as the subject, so when they match it is
					// cleared to keep the row from repeating the subject.
					if (subject.equals(name)) { 
						name = "";
					}
				}
			}
			else
			{
				name += "Download the '";
				name += ApplicationData.GetDefine(this, "CONFERENCE_NAME");
				name += "' App to view \"";
				name += CreateUnEscapedTitle(999);
				name += "\"";
			}
			
			Email email = new Email();
			email.InitEmail(subject);
			
			// Session notes have their newlines turned into <br/> for the HTML body. Media and
			// IntHtml notes come from the user profile and are appended as stored.
			if (type[0] != null && (type[0].equals("session") && valueList.size() == 1)) {
				String note = NotesViewActivity.GetNote(getBaseContext(), "agenda", "note", valueList.get(0), "0");
				if (!note.equals("")) {				
					name += "<i>Session Note:</i> <br/>" + note.replace("\n", "<br/>");
				}
			}
			else if (type[0] != null && (type[0].equals("IntHtml") || type[0].equals("media")) && valueList.size() == 1) {
				UserProfileItem item = ApplicationData.GetUserProfile().GetItem("media", "note", valueList.get(0));
				String note = "";
				if (item != null) {
					note = item.GetVal();
				}
				if (!note.equals("")) {				
					name += "<i>Note:</i> " + note;
				}
			}
	
			// The row's image argument is the empty img string set above.
			email.PushTableRow(name, link, img, "View Online", "", false);
			String val = email.FinishEmail(this);
			NorbeRaLaunchFactory.LaunchEmailActivity(this, this, "", subject, val);
		}
	}


	/**
	 * Joins the values with '|' after a "share|name:" prefix. For example, name "email" with
	 * values 12 and 34 gives "urn:norbera:allshare|email:12|34". The local urn hides the field of
	 * the same name.
	 */
	void LaunchShare(String name)
	{		
		String urn = "urn:norbera:all";		
		urn += "share|";
		urn += name;
		urn += ":";
		
		for (int idx = 0; idx < valueList.size(); ++idx) 
		{
			urn += (String)valueList.get(idx);
			if (idx < valueList.size()-1)
				urn +=  "|";
		}
	
		NorbeRaLaunchFactory.LaunchURN(this, urn, null);
	}
	
	
	/**
	 * Returns a transparent 25x25 bitmap with the named drawable drawn at its top-left corner, or
	 * left blank when no resource has that name.
	 */
	Bitmap CreateTextIcon(String txt, String img)
	{
		Context context = getBaseContext();

		Bitmap buttonBmp = Bitmap.createBitmap(25, 25, Bitmap.Config.ARGB_8888);
    	Canvas btnCanvas = new Canvas();
    	btnCanvas.setBitmap(buttonBmp);
    	Paint btnPaint = new Paint();
    	btnPaint.setAntiAlias(true);
    	btnPaint.setColor(Color.BLACK);

		int resId = ApplicationData.GetResourceByName(img, "drawable", context);
		if (resId != 0) 
		{
			Bitmap bmp = BitmapFactory.decodeResource(getBaseContext().getResources(), resId);							
			btnCanvas.drawBitmap(bmp , 0, 0, btnPaint);
    	}

		return buttonBmp;
	}
	
	/**
	 * Builds a new row for each call instead of reusing convertView. The position maps to a target
	 * through the SHARE_* values, and the tag set here is what onClick dispatches on.
	 */
	@Override
	public View DefinesListViewItemView(View convertView, int position) {
		
		Context context = getBaseContext();
		
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setMinimumHeight(60);
		linLayout.setGravity(Gravity.CENTER);
		
		Button button = new Button(context);
		
		String tag = GetActivity(position);
		button.setTag(tag);
		
		button.setOnClickListener(this);
		button.setMinimumWidth(screenWidth-40);
		
		String img = GetIcon(position);
		// On high-density screens it loads the "@2x" asset and sets the drawable's target density
		// to 240 instead of 160.
		if (bHighDensity)
			img += "@2x";

		Bitmap bmp = ApplicationData.GetBitmapFromAssetImages("images/" + img, context);
		BitmapDrawable d = new BitmapDrawable(bmp);
		
		if (bHighDensity)
			d.setTargetDensity(240);
		else
			d.setTargetDensity(160);
		
		button.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);

		button.setText(GetText(position));
		
		linLayout.addView(button);
		return linLayout;
	}

	@Override
	public void DefinesListViewOnItemClick(View v, int position) {
		
	}
	
	/**
	 * Dispatches on the tag set in DefinesListViewItemView. "HomeButton" goes to the base class
	 * handler, and any other tag is ignored.
	 */
	@Override
	public void onClick(View v) {

	    if(v.getTag().equals("twitter")) {
	    	twitterButtonPressed();
	    } else if(v.getTag().equals("linkedin")) {
	    	linkedinButtonPressed();
	    } else if(v.getTag().equals("facebook")) {
	    	facebookButtonPressed();
	    } else if(v.getTag().equals("email")) {
	    	emailButtonPressed();
	    } else if(v.getTag().equals("HomeButton")) {
	    	super.onClick(v);
	    }
	}

	@Override
	public BaseAdapter GetListViewAdapter() {
        // Created on first request and then reused, so the list always gets the same adapter
        // instance.
        if(listViewAdapter == null) {
            listViewAdapter = new CustomViewAdapter(this);
        }
        return listViewAdapter;
	}
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		// A missing extras bundle throws here; the error is logged and urn keeps its "" default.
		try {
			urn = (String)getIntent().getExtras().getString("urn");
		}
		catch (Exception e) {
			Log.e("SessionViewActivity","BeforeActivityCreated: " +  e.getLocalizedMessage());			
		}

		// With EP_HIDE_ALL_TWITTER set to "true", only email is shown, at position 0, with a count
		// of 1. Otherwise the list shows Twitter, Facebook and Email at positions 0 to 2. This
		// must run before the list asks for its items.
		if (ApplicationData.GetDefine(this, "EP_HIDE_ALL_TWITTER").equals("true")) 
		{
			SHARE_LINKEDIN 	= 100; // stop the drawing
			SHARE_TWITTER  	= 100;
			SHARE_FACEBOOK 	= 100;
			SHARE_EMAIL		= 0;
			NUM_SHARE_TYPES	= 1;
		}
		else
		{
			SHARE_LINKEDIN 	= 100; // stop the drawing
			SHARE_TWITTER  	= 0;
			SHARE_FACEBOOK 	= 1;
			SHARE_EMAIL		= 2;
			NUM_SHARE_TYPES	= 3;
		}

		// Fills activity, type and valueList from the URN; the share builders read these
		// afterwards.
		EPUtility.ParseURNForTypeAndActivity(urn, activity, type, valueList);
		
		// "issue" is handled as "IntHtml", so the email note lookup for IntHtml also covers
		// issues.
		if (type[0] != null && type[0].equals("issue"))
			type[0] = "IntHtml";

		return true;
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		return true;
	}
	
	@Override
	public void CallDidYouKnow(Context context, int nextAction)
	{
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}
	
	/**
	 * Stacks a header row with the localised title above the list passed in, and registers this
	 * activity as the list's handler so that the item count and row-building callbacks reach it.
	 */
	@Override
	protected DefinesView SetHandler(DefinesView definesView) {

		Context context = getBaseContext();

		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		verLayout.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);

		DefinesLinearView horLayout =
			new DefinesLinearView(context, true);
		horLayout.SetBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);
		horLayout.SetGravity(Gravity.CENTER);

		DefinesTitleButtonHeaderView titleView = new DefinesTitleButtonHeaderView(this, this, IsRoot());

		titleView.SetTitle(EPLocal.GetString(109));
		horLayout.AddDefinesView(titleView, context);

		/*
		 * Add list view to the main layout
		 */  
		definesListView = (DefinesListView) definesView;
		definesListView.SetSeparator(false);
		((DefinesListView)definesView).SetHandler(this);

		verLayout.AddDefinesView(horLayout, context);
		verLayout.AddDefinesView(definesListView, context);
		
		return verLayout;
	}

	@Override
	public void OnDefinesImageViewUpdate(String url) 
	{
	}

	@Override
	public void OnDefinesImageViewUpdateFailed(String url) 
	{		
	}

	@Override
	public int NumDefinesListViewItems() {
		// Set by BeforeActivityCreated to 3, or to 1 when only email is shown.
		return NUM_SHARE_TYPES;
	}

	/**
	 * Prepares the tweet text off the UI thread and stores it in link. AsyncTask runs
	 * doInBackground to completion before onPostExecute, which reads link on the UI thread.
	 */
	private class GetTwitterTinyURL extends AsyncTask<URL, Integer, Long> 
	{
		String link = "";
			
	    @Override
	    protected Long doInBackground(URL... urls) 
	    {

	    	// With a link, the text is the TinyURL-shortened link. Without one, it is a plain
	    	// invitation message.
	    	link = CreateLink();
			if (link.length() > 0)
			{

				// The link is appended unescaped as the url parameter.
				String url = "http://tinyurl.com/api-create.php?url=";
				url += link;
		        URL text;
				// If the request fails, the exception is logged and link keeps the full
				// unshortened link.
				try {
			        text = new URL(url);
			        URLConnection conn = text.openConnection();
			        conn.setConnectTimeout(5000);
			        conn.setReadTimeout(5000);
			        InputStream is = conn.getInputStream();
			        if(is != null) {
			        	link = readInputStreamAsString(is);
			        	// drop the leading "http://" of the shortened URL
				        link = link.substring(7, link.length());
			        }
			        else
			        {
			        	link = "";
			        }
				} catch (MalformedURLException e) {
					Log.e("ShareActivity","MalformedURLException: " + e.getLocalizedMessage());
				} catch (IOException e) {
					Log.e("ShareActivity","IOException: " + e.getLocalizedMessage());
				}
			}
			else
			{
				Context context = getBaseContext();
				// Characters kept back for the hashtag are subtracted from the tweet budget below.
				int removeLength = ApplicationData.GetDefine(context, "TWITTER_HASH_TAG").length();
				
				String tmp;
				tmp = "Download the '";
				link += tmp;
				link += ApplicationData.GetDefine(context, "CONFERENCE_NAME");
				tmp = "' App to view '";
				link += tmp;
				link += CreateUnEscapedTitle();
				tmp = "'";
				link += tmp;
				
				// Messages over 137 characters are cut to 137 minus the hashtag length, trailing
				// spaces are removed, and "..." is added. With a 10-character hashtag, a
				// 150-character message is cut to 127 characters and ends at 130 or fewer.
				if (link.length() > (140-3)) {
					link = link.substring(0,(140-3-removeLength));
					while(link.endsWith(" ")) {
						link = link.substring(0, link.length()-1);
					}
					link = link + "...";
				}
				// Only colons are encoded in the text before it is placed in the tweet URN.
				link = link.replace(":", "%3A");
			}
			// The result is not used; onPostExecute reads link instead.
			return null;
	    }

	    @Override
	    protected void onProgressUpdate(Integer... progress) {
	    }

	    @Override
	    protected void onPostExecute(Long result) {
			ArrayList<String> list1 = new ArrayList<String>();
			list1.add(link);
			// Wraps the prepared text as the single "msg" value of a twitter URN, launches the
			// tweet activity, and then closes the progress dialog opened by twitterButtonPressed.
			String urn = EPUtility.CreateURN("twitter", "msg", list1);
			NorbeRaLaunchFactory.LaunchTweetActivity2(ShareActivity.this, urn);

			if (progressBar != null)
					progressBar.dismiss();
	    }

	}

}
