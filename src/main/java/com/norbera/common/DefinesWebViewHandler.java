package com.norbera.common;

import android.webkit.WebView;

/**
 * Callbacks through which the owner of a DefinesWebView controls link loading and reacts to errors
 * and cancellation.
 */
public interface DefinesWebViewHandler 
{
	/**
	 * Called before the WebView has any settings or clients attached.
	 */
	public void 		WebViewCreated(WebView webview);
	public void 		OnCancel();
	
	// called when a page fails to load
	public void 		WebError();

	// call handler.WebLoad when a web link is being loaded (e.g. click a url in the webview)
	// return true if the webview should load it, false to do nothing
	public boolean		WebLoad(String url);
	
	public boolean		WebLink(String url);
	
	/**
	 * Returns false when the URN was not handled, so the caller can fall back to the launch
	 * factory.
	 */
	public boolean		LoadURN(String urn);
	public boolean		LoadURN(String urn, String from);
}
