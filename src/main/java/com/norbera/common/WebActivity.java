/*
 * Hosts a DefinesWebView inside a NorbeRaActivity and decides what it shows: an http url or an
 * HTML string from the launching intent's extras, the url attribute of this activity's definition,
 * or a generated offline page. SetHandler creates or adopts the web view and sets its zoom, while
 * BuildActivityAfterViewsCreated picks and loads the content, creating the view itself if none
 * exists. LoadURL and ReloadBaseURL perform the default load. The web view reports back through
 * the DefinesWebViewHandler callbacks, which close the activity on a web error, on reaching a
 * fixed completion page, and on a back press with no history.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public class WebActivity 	extends 	NorbeRaActivity 
						 	implements 	DefinesWebViewHandler 
{
	/**
	 * Null until SetHandler or BuildActivityAfterViewsCreated creates one; LoadURL and
	 * ReloadBaseURL use it without a null check, so one of those must have run first.
	 */
	protected DefinesWebView  definesWebView = null;
	protected NorbeRaWebViewReceiver webViewReceiver;
	
	//--------------------------------------------------------------------
	// ReloadBaseURL
	//--------------------------------------------------------------------
	public void ReloadBaseURL() {
		// History is cleared first so back navigation after a reload cannot return to earlier
		// pages.
		definesWebView.clearHistory();
		
		boolean result = LoadURL();
		if(!result) Log.e("WebActivity","LoadURL failed");		
	}
	//--------------------------------------------------------------------
	// OnKeyDown
	//--------------------------------------------------------------------
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Back cancels any web load, then steps back in the web history if possible and otherwise
        // finishes. The method returns false for every key, back included, reporting the event as
        // not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        { 
           	if( definesWebView != null ) 
        	{
        		definesWebView.Cancel();
        		
        		if(definesWebView.canGoBack()) 
        		{
           			definesWebView.goBack();
        		} 
        		else 
        		{
        			finish();
        		}
			} 
        	else 
        	{
        		finish();
        	}
        }
        
		return false;
    }
	//--------------------------------------------------------------------
	// LoadURL
	//--------------------------------------------------------------------
	protected boolean LoadURL() 
	{
		boolean rc;
		
		// Offline, a dismiss-only alert is shown and a generated dark page with localized title
		// and text is loaded in place of network content; rc then reflects that string load.
		if( !ApplicationData.isOnline(this) ) 
		{				
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage( EPLocal.GetString(74) )
			       .setCancelable(false)
			       .setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() 
			       {
			           public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) 
			           {
							dialog.dismiss();
			           }
			       });
			AlertDialog alert = builder.create();
		    alert.show();
					
			String title  = EPLocal.GetString(54);
			String desc   = EPLocal.GetString(55);

			String htmldoc = "<html><head><meta name=\"viewport\" content=\"width=device-width\" /><body>";	
			
			htmldoc += "<style type=\"text/css\">body {margin: 0; padding:0; background-color:#000000} p {margin:10; color:#BEBEBE} h1 {margin:10; color:#FFFFFF} </style>";

			htmldoc += "<h1>";
			htmldoc += title;
			htmldoc += "</h1>";

			htmldoc += "<p>";
			htmldoc += desc;
			htmldoc += "</p>";				

			htmldoc += "</body></html>";	
			
			rc = definesWebView.loadString(htmldoc);
			
		} else {
			
			// With a base activity the url comes from the url attribute of this activity's
			// definition; otherwise the no-argument loadUrl is used.
			if(baseActivity != null) {
				DefinesActivity epActivities = GetActivity(this);
				String url = epActivities.GetAttr("url");
				if(ApplicationData.EP_DEBUG) Log.i("WebActivity","DefinesWebView.loadUrl("+url+")");		

				rc = definesWebView.loadUrl(url);
			} else {
				if(ApplicationData.EP_DEBUG) Log.i("WebActivity","DefinesWebView.loadUrl()");	
				
				rc = definesWebView.loadUrl();					
			}
		}
		
		return(rc);
	}
	//--------------------------------------------------------------------
	// BeforeActivityCreated
	//--------------------------------------------------------------------
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) 
	{
		return true;
	}
	//--------------------------------------------------------------------
	// BuildActivityAfterViewsCreated
	//--------------------------------------------------------------------
	@Override
	protected boolean BuildActivityAfterViewsCreated() 
	{
		Log.d("WebActivity","BuildActivityAfterViewsCreated\n");
		
	    Intent 	intent 	= getIntent();
	    Bundle 	extras 	= intent.getExtras();
			
		// Missing entries become empty strings, so the checks below compare with empty rather than
		// null.
		String url = extras.getString("url");
		String str = extras.getString("str");
		if( url == null ) {
			url = "";
		}
		if( str == null ) {
			str = "";
		}
				
	    // The offline page appears only when there is no HTML string to show; a passed string is
	    // still displayed without a network.
	    if( ( !ApplicationData.isOnline(this) ) &&
	    	( str.equals("") ) ) 
		{				
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage( "Network is currently unavailable!" )
			       .setCancelable(false)
			       .setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() 
			       {
			           public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) 
			           {
							dialog.dismiss();
			           }
			       });
			AlertDialog alert = builder.create();
		    alert.show();
					
			String title  = EPLocal.GetString(54);
			String desc   = EPLocal.GetString(55);

			String htmldoc = "<html><head><meta name=\"viewport\" content=\"width=device-width\" /><body>";	
			
			htmldoc += "<style type=\"text/css\">body {margin: 0; padding:0; background-color:#000000} p {margin:10; color:#BEBEBE} h1 {margin:10; color:#FFFFFF} </style>";

			htmldoc += "<h1>";
			htmldoc += title;
			htmldoc += "</h1>";

			htmldoc += "<p>";
			htmldoc += desc;
			htmldoc += "</p>";				

			htmldoc += "</body></html>";	
			
			// Offline, the page goes only into an existing web view; none is created on this path.
			if(definesWebView != null) {	
				definesWebView.loadString(htmldoc);
			}
		} 
	    else 
	    {
	    	// Creates the web view only when SetHandler has not supplied one, using the parent
	    	// activity as its context, progress display on and a white background.
	    	if( definesWebView == null ) 
	    	{
				definesWebView = new DefinesWebView( getParent() );

				definesWebView.SetActivity(this);
				definesWebView.SetHandler(this);
				definesWebView.SetProgOn(true);
				definesWebView.SetBackgroundColor(0xFFFFFFFF);
				View view = definesWebView.BuildView(this);
				setContentView(view);
			}
			
			boolean rc;		
			
			// An http url takes priority over str, and LaunchIfYouTube may hand it off instead of
			// loading it here. A url that is not http is ignored: str is loaded if present,
			// otherwise LoadURL picks the default content.
			if( EPUtility.IsHTTP(url) ) 
			{
				// Code For YouTube Video Shortcut Here
				if(!DefinesWebView.LaunchIfYouTube(this,url)) {					
					Log.e("DefinesWebView","BuildView: Loading URL/STR");
				
					definesWebView.loadUrl(url);
				}
			} 
			else 
			{
				if(!str.equals("")) 
				{
					definesWebView.loadString(str);
				} 
				else 
				{
					rc = LoadURL();
					if(!rc) Log.e("WebActivity","LoadURL failed");
				}
			}
	    }
	
	    return true;
	}
	//--------------------------------------------------------------------
	// setWebViewReceiver
	//--------------------------------------------------------------------
    public void setWebViewReceiver (NorbeRaWebViewReceiver receiver) {
		this.webViewReceiver = receiver;
	}
    //--------------------------------------------------------------------
	// getWebViewReceiver
	//--------------------------------------------------------------------
	public NorbeRaWebViewReceiver getWebViewReceiver() {
		return(this.webViewReceiver);
	}
    //--------------------------------------------------------------------
	// CallDidYouKnow
	//--------------------------------------------------------------------
    public void CallDidYouKnow(Context context,int time) {
		
	}
	/**************************************************************************************************
	 * @note Call Back Methods
	 **************************************************************************************************/
	//--------------------------------------------------------------------
	// HasHandler
	//--------------------------------------------------------------------
	@Override
	protected boolean HasHandler() {
		return true;
	}
	//--------------------------------------------------------------------
	// SetHandler
	//--------------------------------------------------------------------
	@Override
	protected DefinesView SetHandler(DefinesView definesView) 
	{
		if( definesView == null ) 
		{
			definesWebView = new DefinesWebView(this);
		} 
		else 
		{
			definesWebView = (DefinesWebView)definesView;
		}

		definesWebView.SetActivity(this);
		definesWebView.SetHandler(this);
		
		Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    
	    // A zoom extra overrides the orientation default and must be a whole number, since
	    // Integer.parseInt throws on anything else.
	    String zoom = extras.getString("zoom");
	    
	    if( zoom == null )
	    {
	    	zoom = "";
	    }
	    
		definesWebView.SetProgOn(true);
		
		definesWebView.SetZoomOn();
		
		Display display = getWindowManager().getDefaultDisplay();
		
		float sw = display.getWidth();
		float sh = display.getHeight();
		
		if( ApplicationData.EP_DEBUG ) Log.i("WebActivity","zoom = "+zoom);
		
		// Without a zoom extra, landscape (width greater than height) uses 125 while portrait or
		// square uses 75; a zoom extra of 150 is applied as given.
		if( !zoom.equals("") )
		{
			definesWebView.SetZoomFactor( Integer.parseInt(zoom) );
		}
		else if( sw > sh )
		{
			definesWebView.SetZoomFactor( 125 );
		}
		else
		{
			definesWebView.SetZoomFactor( 75 );
		}

		return definesWebView;
	}
	//--------------------------------------------------------------------
	// OnConfigurationChanged
	//--------------------------------------------------------------------
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	//--------------------------------------------------------------------
	// WebViewCreated
	//--------------------------------------------------------------------
	@Override
	public void WebViewCreated(WebView webview) {
	}
	//--------------------------------------------------------------------
	// WebError
	//--------------------------------------------------------------------
	@Override
	public void WebError() 
	{		
		// Any web error closes the activity.
		finish();
	}
	//--------------------------------------------------------------------
	// WebLoad
	//--------------------------------------------------------------------
	@Override
	public boolean WebLoad(String url) 
	{
		// Reaching the fixed completion page closes the activity; the method returns true for
		// every url, that one included.
		if(	url.contains("http://www.vendor.example/OperationComplete.html") 
		  )
		{
			finish();
		}
			
		return true;
	}
	//--------------------------------------------------------------------
	// WebLink
	//--------------------------------------------------------------------
	@Override
	public boolean WebLink(String link) 
	{
		return(true);
	}
	//--------------------------------------------------------------------
	// OnCancel
	//--------------------------------------------------------------------
	@Override
	public void OnCancel() 
	{
	}
	//--------------------------------------------------------------------
	// LoadURN
	//--------------------------------------------------------------------
	@Override
	public boolean LoadURN(String soncn) 
	{
		// Progress display is turned off before the URN goes to NorbeRaLaunchFactory, whose result
		// is returned.
		definesWebView.SetProgOn(false);
		definesWebView.StopActivityIndicator();
		
		return(NorbeRaLaunchFactory.LaunchURN(this, soncn, null));
	}
	//--------------------------------------------------------------------
	// LoadURN
	//--------------------------------------------------------------------
	@Override
	public boolean LoadURN(String soncn, String keyword) 
	{
		// The keyword variant does nothing and reports true.
		return(true);
	}
	/**************************************************************************************************
	 * @note Called when the activity is destroyed.
	 **************************************************************************************************/
	@Override
    protected void onDestroy() {
		super.onDestroy();
		
		// Cancels any pending web work after the base class has been torn down.
		if( definesWebView != null ) definesWebView.Cancel();
	}
}
