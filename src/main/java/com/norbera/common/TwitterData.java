package com.norbera.common;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Keeps a feed parsed from the local file "twitter.xml". The file is either freshly downloaded or
 * the copy kept from the last download. The class also builds HTML pages from the feed items. The
 * field htmlStr collects the output of the Write* methods in the order they are called.
 */
public class TwitterData extends XmlData implements UrlFileStoreHandler {

	private TwitterXml twitterXml = null;
	
	// The handler to call when data is ready
	private TwitterDataHandler handler = null;
	/**
	 * Shared by all Write* methods. WriteHtmlHeader clears it, so every page must start with that
	 * call.
	 */
	private String htmlStr = "";
	
	public TwitterData(Context context,TwitterDataHandler handler) {
		super(context);
		
		// Set the handler
		this.handler = handler;
	}
	
	/**
	 * Created on first use, so callers that go through this method never see a null object.
	 */
	TwitterXml GetTwitterXml() {
		if (twitterXml == null) {
			twitterXml = new TwitterXml(null,"twitter");
		}
		return twitterXml;
	}
	
	/**
	 * The store is created once and reused. The result comes back through UrlFileUpdate or
	 * UrlFileUpdateFailed.
	 */
	void Request(String url) {
		
		if (urlFileStore == null) {
			urlFileStore = new UrlFileStore(context,this,true);
		}
		urlFileStore.loadData(url, this);
	}
	
	// UrlFileStore handler
	public void UrlFileUpdate(String url,String root,String name) {
		
		// Make sure we have an xml object
		twitterXml = GetTwitterXml();
		
		// Get the handle to the UrlFileStore data file
		File inFile = new File(root,name);
		// The download is moved to the fixed name, so ReadTwitterData falls back to the latest
		// successful download.
		File outFile = new File(root,"twitter.xml");
		
		// Rename it to the Xml file
		inFile.renameTo(outFile);
		
		// Open the new file
		InputStream in = OpenFileInputStream(context,"twitter.xml");

		// Parse it
		twitterXml.parseXmlFile(in,true);
		
		// Call the handler
		handler.TwitterDataUpdate(context);
	}
	
	/**
	 * Calls the handler exactly once. TwitterDataUpdate is called when a stored file was parsed.
	 * TwitterDataUpdateFailed is called, and false returned, when no file has been stored yet.
	 */
	public boolean ReadTwitterData() {
		
		// Make sure we have an xml object
		twitterXml = GetTwitterXml();
		

		boolean result = true;
		
		// Open the data file
		InputStream in = OpenFileInputStream(context,"twitter.xml");

		// If stored data ...
		if (in != null) {
			Log.d ("TwitterData", "ReadAlertData - attempting to retrieve stored twitter.xml");

			// Parse it
			twitterXml.parseXmlFile(in,true);
			
			// Call the handler
			handler.TwitterDataUpdate(context);
		} else {
			Log.d ("TwitterData", "ReadAlertData - no stored twitter.xml");
			
			// Call the handler error
			handler.TwitterDataUpdateFailed();
			
			result = false;
		}
		return result;
	}
	
	// UrlFileStore handler
	public void UrlFileUpdateFailed(String url,int result) {
		
		// Fall back to the stored data
		ReadTwitterData();
	}
	
	// Build message html
	public void WriteHtmlHeader()
	{
		// Starting a page discards anything written before.
		htmlStr="";
		htmlStr += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
		htmlStr += "<html xmlns=\"http://www.w3.org/1999/xhtml\">";
		htmlStr += "<head>";
		htmlStr += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		
		// Automatic scaling to screen size
		htmlStr += "<meta name = \"viewport\" content = \"width = device-width\">";
		htmlStr += "<title>Twitter Feed</title>\n";
		htmlStr += "<style type=\"text/css\">\n";
		htmlStr += "<!--\n";
		htmlStr += "body {\n";
		htmlStr += "    font-family:Verdana, Geneva, sans-serif;\n";
		htmlStr += "    font-size:medium;\n";
		htmlStr += "}\n";
		htmlStr += "img {\n";
		htmlStr += "    padding-right:5px;\n";
		htmlStr += "    padding-top:5px;\n";
		htmlStr += "}\n";
		htmlStr += ".text {\n";
		htmlStr += "    padding-left:5px;\n";
		htmlStr += "    padding-top:3px;\n";
		htmlStr += "    padding-bottom:5px;\n";
		htmlStr += "    word-wrap:break-word;\n";
		htmlStr += "    width:100%;\n";
		htmlStr += "}\n";
		htmlStr += ".time {\n";
		htmlStr += "    color:#999;\n";
		htmlStr += "    text-align:left;\n";
		htmlStr += "    font-size:12px;\n";
		htmlStr += "    padding-right:5px;\n";
		htmlStr += "    padding-bottom:3px;\n";
		htmlStr += "}\n";
		htmlStr += ".author {\n";
		htmlStr += "    font-weight:bold;\n";
		htmlStr += "    color:#666;\n";
		htmlStr += "    text-decoration:none;\n";
		htmlStr += "    font-style:italic;\n";
		htmlStr += "}\n";
		htmlStr += "a {\n";
		htmlStr += "    text-decoration:none;\n";
		htmlStr += "    color:#87cefa;\n";
		htmlStr += "}\n";
		htmlStr += "td {\n";
		htmlStr += "    vertical-align:top;\n";
		htmlStr += "    border-bottom:thin solid #CCC;\n";
		htmlStr += "}\n";
		htmlStr += "-->\n";
		htmlStr += "</style>\n";
		htmlStr += "</head>\n";
		htmlStr += "<body bgcolor=\"";
		// The body colours come from application data.
		htmlStr += ApplicationData.Get(context).EP_BACKGROUND_COLOR;
		htmlStr += "\" TEXT=\"";
		htmlStr += ApplicationData.Get(context).EP_FOREGROUND_COLOR;
		htmlStr += "\">\n";

		// This div is closed in WriteHtmlFooter.
		htmlStr += "<div id='twitter'>";
	}
	
	// Build message html
	public void WriteHtmlFooter()
	{
		htmlStr += "</div>";
		htmlStr += "</body>";
		htmlStr += "</html>";
	}
	
	// Head the twitter table
	public void WriteTableHeader()
	{
		htmlStr += "<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n";
	}
	
	// Write an entry in the twitter table
	public void WriteTableEntry(String img,String time,String from,String fromUrl,String content) {
		// Each item is one row. The first cell holds a 48x48 avatar linked to the author, with the
		// relative time under it. The second cell holds the author name and then the content.
		htmlStr += "<tr>\n";
		htmlStr += "<td>\n";
		htmlStr += "<a href=\"" + fromUrl + "\">";
		htmlStr += "<img src=\"";
		htmlStr += img;
		htmlStr += "\" width=\"48\" height=\"48\" border=\"0\"/>\n";
		htmlStr += "</a>\n";
		htmlStr += "<div class=\"time\"> \n";
		htmlStr += time;
		htmlStr += "</div>\n";
		htmlStr += "</td>\n";
		htmlStr += "<td>";
		htmlStr += "<div class=\"text\">";
		htmlStr += "<a href=\"";
		htmlStr += fromUrl;
		htmlStr += "\">";
		htmlStr += "<span class=\"author\">\n";
		htmlStr += from;
		htmlStr += "</span>";
		htmlStr += "</a> \n";
		htmlStr += content;
		htmlStr += "</div>\n";
		htmlStr += "</td>\n";
		htmlStr += "</tr>\n";
	}
	
	// Finish the twitter table
	public void WriteTableFooter()
	{
		htmlStr += "</table>\n";
	}

	/**
	 * Counts the sub items of element 0. It creates the xml object if needed.
	 */
	public int GetNumTwitterItems() {
		return GetTwitterXml().GetNumSubItems(0);
	}
	/**
	 * The image is the href of the item's second "link" element. Returns "" when there are no
	 * items or fewer than two links.
	 */
	public String GetTwitterItemImg(int idx) {
		String result = "";
		if (twitterXml != null && twitterXml.GetNumSubItems(0) != 0) {
			ArrayList<NorbeRaElement> epList = new ArrayList<NorbeRaElement>();
			twitterXml.GetSubElements("link", 0, idx, epList);
			if (epList.size() > 1) {
				NorbeRaElement link = epList.get(1);
				result = link.GetAttribute("href");
			}
		}
		return result;
	}
	public String GetTwitterItemText(int idx) {
		String result = "";
		if (twitterXml != null && twitterXml.GetNumSubItems(0) != 0) {
			NorbeRaElement item = twitterXml.GetSubElement("content", 0, idx);
			if (item != null) {
				// Turns markup into spaces. Every complete tag goes, then tags broken across a
				// line, then any text up to the first '>'. Then "&nbsp;" and "&amp;" go. Example:
				// "<b>Hi</b>" becomes " Hi ".
				result = (item.GetText().replaceAll("<(.*?)\\>", " ").replaceAll("<(.*?)\\\n", " ").replaceFirst("(.*?)\\>", " ").replaceAll("&nbsp;", " ").replaceAll("&amp;", " "));
			}
		}
		return result;
	}
	public String GetTwitterItemAuthor(int idx) {
		String result = "";
		if (twitterXml != null && twitterXml.GetNumSubItems(0) != 0) {
			NorbeRaElement item = twitterXml.GetSubElement("author", 0, idx);
			if (item != null) {
				// Assumes every author element has a "name" child.
				result = item.GetSubElement("name").GetText();
			}
		}
		return result;
	}
	public String GetTwitterItemAuthorUrl(int idx) {
		String result = "";
		if (twitterXml != null && twitterXml.GetNumSubItems(0) != 0) {
			NorbeRaElement item = twitterXml.GetSubElement("author", 0, idx);
			if (item != null) {
				result = item.GetSubElement("uri").GetText();
			}
		}
		return result;
	}
	public String GetTwitterItemTime(int idx) {
		String result = "";
		if (twitterXml != null && twitterXml.GetNumSubItems(0) != 0) {
			NorbeRaElement item = twitterXml.GetSubElement("published", 0, idx);
			if (item != null) {
				String text = item.GetText();
				// Published times are read as UTC, in the form yyyy-MM-ddTHH:mm:ssZ.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
				simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				long ms = EPUtility.GetTimeMs(context);
				Calendar cal = Calendar.getInstance();
		        cal.setTimeInMillis(ms);
		        Date curDate = new Date();
		        ms = curDate.getDate();
				Date twitDate = new Date();
				try {
					// If parsing fails, twitDate keeps the current time and the item shows "0m
					// ago".
					twitDate = simpleDateFormat.parse(text);
				}catch(ParseException e){
					e.printStackTrace();
				}
				// The difference is in seconds. Under 3600 it is shown in minutes, under 86400 in
				// hours, otherwise in days. Example: 5400 gives "1h ago" and 90000 gives "1d ago".
				long delta = (curDate.getTime() - twitDate.getTime())/1000;
				if (delta < 3600) {
					result = Long.toString(delta/60) + "m ago";
				} else if (delta < 86400) {
					result = Long.toString(delta/3600) + "h ago";
				} else {
					result = Long.toString(delta/86400) + "d ago";
				}
			}
		}
		return result;
	}

	/**
	 * Joins the unescaped content of every item with no table markup. The local htmlStr hides the
	 * field, so any page being built is left alone. Needs twitterXml to be loaded.
	 */
	public String GetTwitterHtml() {
		String htmlStr = "";

		// Get the number of twitter items
		int num = twitterXml.GetNumSubItems(0);

		// Build the twitter list
		for (int idx = 0 ; idx < num ; idx++) {
			// Get the twitter entry
			NorbeRaElement item = twitterXml.GetSubElement("content", 0, idx);
			
			// Get the text of the entry
			String text = item.GetText();
			
			// Convert and escape characters
			String escapedLink = EPUtility.unescapeHTML(text,0);
			htmlStr += escapedLink;
		}
		return htmlStr;
	}
	
	/**
	 * Covers all items. With no xml the count is 0.
	 */
	public String GetTwitterItemsAsHtml() {
		// Get the number of twitter items
		int num = (twitterXml != null) ? twitterXml.GetNumSubItems(0) : 0;
		
		// Write the html for the twitter
		return GetTwitterItemsAsHtml(0,num);
	}

	public String GetTwitterNoItemsFoundAsHtml() {
		htmlStr = "";
		WriteHtmlHeader();
		htmlStr += "\n<html><body><p>" + EPLocal.GetString(80) + "</p></body></html>";
		return htmlStr;
	}

	// Build HTML twitter feed from twitter item elements
	public String GetTwitterItemsAsHtml(int startIdx,int endIdx) {
		
		// Before any data exists this returns an empty table page, never null.
		if (twitterXml == null) {
			if (ApplicationData.EP_DEBUG) {
				Log.i("TwitterData", "TwitterXml is null");
			}

			// Just return header and empty table
			WriteHtmlHeader();
			WriteTableHeader();
			WriteTableFooter();
			WriteHtmlFooter();
			return htmlStr;
		}
		
		// Reset the html string
		htmlStr = "";
		
		// Get the number of twitter items
		int num = twitterXml.GetNumSubItems(0);

		// Make sure we have some items and start and end are valid
		if (num <= 0 || startIdx >= num || endIdx > num) {
			// endIdx is exclusive, so endIdx == num is allowed. Callers get null when there are no
			// items or the range is out of bounds.
			return null;
		}

		// Write the header html
		WriteHtmlHeader();
		
		// Write the table header html
		WriteTableHeader();
			
		// Write the twitter items
		for (int idx = startIdx ; idx < endIdx ; idx++) {
			
			// Get the twitter entry
			String img = "";
			// The avatar comes from the second link. It stays "" when that link is missing.
			ArrayList<NorbeRaElement> epList = new ArrayList<NorbeRaElement>();
			twitterXml.GetSubElements("link", 0, idx, epList);
			if (epList.size() > 1) {
				NorbeRaElement link = epList.get(1);
				if (link != null) {
					img = link.GetAttribute("href");
				}
			}

			// Each item is expected to have published, author/name, author/uri and content.
			String time =EPUtility.GetTimeSinceGMTTime(context,twitterXml.GetSubElement("published", 0, idx).GetText());
			String name = twitterXml.GetSubElement("author", 0, idx).GetSubElement("name").GetText();
			String uri = twitterXml.GetSubElement("author", 0, idx).GetSubElement("uri").GetText();
			String title = EPUtility.unescapeHTML(twitterXml.GetSubElement("content", 0, idx).GetText(),0);
			

			// Write the table entry html
			WriteTableEntry(img,time,name,uri,title);
		}

		// Write the table footer
		WriteTableFooter();
				
		// Write the footer html
		WriteHtmlFooter();

		return htmlStr;
	}
	}
