/*
 * BeforeActivityCreated reads the extras and fills mediaData from the named table's row. For a row
 * whose type ends in "pdf", it starts the PDF viewer and returns false. Otherwise SetHandler
 * builds the title header and a WebView, then LoadContent chooses what that WebView shows.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.ArrayList;

/**
 * The internal content of a media, mediaext or custom row ("table", "uid"): the HTML given as
 * "desc", or else the row's own HTML description, or the page its URL names (on the web, in the
 * download folder or in the app's assets). A PDF row opens in the PDF viewer.
 */
public class IntHtmlViewActivity extends NorbeRaActivity {
	protected String table = "media";
	protected String uid = "";
	protected String title = "";
	/**
	 * Stays null when the extras give no "desc", so LoadContent falls back to the row's
	 * description.
	 */
	protected String desc = null;
	protected ArrayList<String> idList = null;
	/**
	 * Passed on only to the PDF intent.
	 */
	protected boolean bPost = false;
	protected MediaData mediaData = new MediaData();
	protected WebView webView = null;

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("table") != null) table = extras.getString("table");
			if (extras.getString("uid") != null) uid = extras.getString("uid");
			if (extras.getString("title") != null) title = extras.getString("title");
			desc = extras.getString("desc");
			idList = extras.getStringArrayList("idList");
			bPost = extras.getBoolean("bPost", false);
		}
		NorbeRaTable t = ApplicationData.GetTable(this, table);
		if (t != null && t.GetTableData(uid, mediaData)) {
			// The row's name is used only when the extras gave no title.
			if (title.length() == 0) title = mediaData.GetName();
			if (mediaData.GetType() != null && mediaData.GetType().endsWith("pdf")) {
				startActivityForResult(NorbeRaLaunchFactory.CreatePdfIntent(this, mediaData.GetURL(), bPost), 0);
				return false;
			}
		}
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int position) {
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	// Shows what the extras and the row give, in that order
	protected void LoadContent() {
		String html = desc != null ? desc : mediaData.GetDesc();
		String url = mediaData.GetURL();
		if (html != null && html.contains("<html>")) {
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		} else if (url == null || url.length() == 0) {
			webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
		} else if (EPUtility.IsHTTP(url)) {
			webView.loadUrl(url);
		} else if (new File(url).isAbsolute()) {
			// An absolute path is loaded as a file URL as it stands.
			webView.loadUrl("file://" + url);
		} else {
			File local = new File(ApplicationData.GetLocalPath(this, url));
			// A relative URL such as "docs/a.html" is looked up in the download folder first and
			// then in the assets.
			webView.loadUrl(local.exists() ? "file://" + local.getAbsolutePath() : "file:///android_asset/" + url);
		}
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		Context context = getBaseContext();
		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(title);
		verLayout.AddDefinesView(resultsHeaderView, context);
		webView = new WebView(this);
		// With a WebViewClient set, links open inside this WebView rather than being handed to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		LoadContent();
		// The wrapper returns the WebView built above, so the content LoadContent already started
		// stays in the layout.
		verLayout.AddDefinesView(new DefinesView(context) {
			@Override
			public View BuildView(Context c) {
				return webView;
			}
		}, context);
		return verLayout;
	}
}
