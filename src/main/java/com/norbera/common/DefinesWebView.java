/*
 * Wraps an Android WebView in a RelativeLayout that BuildView creates once, then loads either a
 * URL or an HTML string set beforehand, and never both. Zoom, progress display and height capping
 * must be set before BuildView, because it reads them while it builds the view and the progress
 * dialog. Link clicks go through a WebViewClient that sends YouTube links, URNs, mailto and tel
 * links to other apps or to the optional DefinesWebViewHandler. Other links load only when the
 * handler agrees, or when there is no handler. While progOn is set, the progress callbacks show,
 * advance and dismiss the dialog.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements the cancel listener so that cancelling a spinner dialog can be passed on to the
 * handler.
 */
public class DefinesWebView extends DefinesView implements
												DialogInterface.OnCancelListener
// If no url is defined, then str is expected to contain a string representing html to load
{
	protected WebView 							webview = null;
	private ProgressDialog						progressBar = null;
	private DefinesWebViewHandler              	handler = null;
	private boolean								zoomOn = true;
	/**
	 * url and str are the two exclusive content sources for BuildView, and an empty string means
	 * unset. If both are non-empty it logs an error and loads nothing.
	 */
	private String								url =	      "";
	protected String							str  = 	      "";
	private boolean								progOn =      false;
	/**
	 * When progOn is set, this picks a horizontal bar that tracks page progress instead of a
	 * spinner.
	 */
	private boolean								progBar =     true;
	/**
	 * Initial scale in percent, applied in BuildView when above zero. The default 75 starts pages
	 * at three quarters of their size and also turns the zoom controls on.
	 */
	private int									zoomOut =     75;
	/**
	 * Set by goBack so the next ordinary link that is intercepted is left to the WebView to
	 * follow. It is cleared when that happens.
	 */
	private boolean								onBack =      false;
	/**
	 * When set, BuildView caps the layout height at 800 pixels on displays taller than 800.
	 */
	private boolean								dimensionsSet = false;

	public DefinesWebView(Activity _activity)
	{
		super(_activity);
		// Needed to launch other apps from links. The element-based constructor leaves it unset
		// until SetActivity is called.
		this.activity = _activity;
		this.SetBackgroundColor(Color.WHITE);
	}

  	public DefinesWebView(NorbeRaElement elem, Context context)
  	{
  		super(elem, context);
  		this.SetBackgroundColor(Color.WHITE);
  	}
	
  	public void SetActivity(Activity _activity)
  	{
  		activity = _activity;
  	}
  	
    public void SetHandler(DefinesWebViewHandler _handler)
    {
        handler = _handler;
    }

	public WebView GetWebView()
	{
		return webview;		
	}
	
	public void Cancel()
	{
		// Acts only while progOn is set. Dropping the reference also stops the progress and page
		// callbacks from touching the dialog afterwards, since each of them checks for null.
		if (progOn && progressBar != null)
		{
			progressBar.cancel();
			progressBar = null;
		}
	}
	
	public void SetDimensions(int width, int height)
	{
		dimensionsSet = true;
	}
	
	public void setURL (String _url)
		{url = _url;}

	public void setStr (String _str)
	{str = _str;}

	public boolean loadUrl()
	{
		boolean			rval = false;
		
		if (webview != null) 
		{
			if (progOn && progressBar != null) 
				{progressBar.show();}
			// Loads the element's url attribute, not the url field set by setURL.
			webview.loadUrl(GetAttr("url"));
			rval = true;
		}
		else
			{Log.e("DefinesWebView", "loadUrl");}
		return (rval);
	}

	public boolean loadUrl(String _url)
	{
		boolean			rval = false;
		
		if (webview != null) 
		{
			if (progOn && progressBar != null) 
				{progressBar.show();}
			webview.loadUrl(_url);
			rval = true;
		}
		else
			{Log.e("DefinesWebView", "loadUrl");}
		return (rval);
	}

	public boolean loadString(String _str)
	{
		boolean			rval = false;
		
		if (webview != null) 
		{
			// With a null base the content loads as about:blank, so relative links have nothing to
			// resolve against. The two-argument form supplies a base.
			webview.loadDataWithBaseURL(null, _str, "text/html", "UTF-8", null);
			rval = true;
		}
		else
			{Log.e("DefinesWebView", "loadUrl");}
		return (rval);
	}
	
	public boolean loadString(String _str, String base)
	{
		boolean			rval = false;
		
		if (webview != null) 
		{
			webview.loadDataWithBaseURL(base, _str, "text/html", "UTF-8", null);
			rval = true;
		}
		else
			{Log.e("DefinesWebView", "loadUrl");}
		return (rval);
	}

	public void clearHistory()
	{
		webview.clearHistory();
	}

	public boolean canGoBack()
	{
		boolean		rval = false;
		
		if (webview != null)
		{
			rval = webview.canGoBack();
		}
		return (rval);
	}
	
	public void goBack()
	{
		// Marks the back navigation so that shouldOverrideUrlLoading returns false for the next
		// ordinary link and lets the WebView follow it.
		onBack = true;

		if (progOn && progressBar != null)
			{progressBar.cancel();}

		webview.goBack();
	}

	public void SetZoomOn()
	{zoomOn = true;}
	
	public void SetZoomOff()
	{zoomOn= false;}
	
	
	public void SetZoomFactor(int _val)
	{
		zoomOut = _val;
	}

	public void SetProgOn(boolean _val)
	{
		progOn = _val;
	}

	/**
	 * Uses the dialog created in BuildView, so it needs BuildView to have run first.
	 */
	public void StartActivityIndicator(Activity activity, String msg)
	{
		progressBar.setMessage(msg);
		progressBar.show();
	}
	
	public void StopActivityIndicator()
	{
		if (progressBar != null)
		{
			// Any exception thrown by dismiss is ignored.
			try
			{
				progressBar.dismiss();
			} catch (Exception e) {}
		}
	}

	public static boolean LaunchIfYouTube(Activity activity, String url)
	{
		boolean		rval = false;
		
		if (url == null)
			Log.e("DefinesWebView", "LauchIfYouTube url is null");
		else
		{
			Uri 	extract = Uri.parse(url);
			
			try
			{
				boolean	host = true;

				String hostname = extract.getHost();
				
				// Only these two exact hosts count, so youtube.com without www, or a youtu.be
				// link, returns false.
				if (hostname == null ||
					(!hostname.equals("www.youtube.com") && !hostname.equals("m.youtube.com")))
					host = false;
		
				if (!host)
				{}
				else
				{					
					boolean	vidIdExists = true;
					
					if (extract.getQueryParameter("v") == null)
						vidIdExists = false;

					if (vidIdExists)
					{
						try
						{
							String			videoId = "";					
							
							// Found youtube video link
							// open it with the youtube app
							
							videoId = extract.getQueryParameter("v");
							Uri		youtube_uri = Uri.parse("vnd.youtube://"+ videoId);
							activity.startActivity(new Intent(Intent.ACTION_VIEW,  youtube_uri));
			  			  	// The calling activity is finished after either launch.
			  			  	activity.finish();
						}
						catch (ActivityNotFoundException e)
						{
							// youtube app not installed, try browser window
							activity.startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(url)));
			  			  	activity.finish();;
						}						
						// Stays true even when the browser fallback was used. Any other exception
						// is logged and leaves the result false.
						rval = true;
					}
				}
			}
			catch (Exception e)
            	{Log.e("DefinesWebView", "LaunchIfYouTube Exception: " + e.getLocalizedMessage());}
		}
		return rval;
	}
	
	@Override
	public View BuildView(Context context)
	{
		// Built only once, and later calls return the cached layout, so settings changed after the
		// first call have no effect.
		if (view == null)
		{
			RelativeLayout		relLayout = new RelativeLayout(context);

			
			relLayout.setBackgroundColor(bgColor);
			if (dimensionsSet)
			{
				WindowManager		wm = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
				Display  			display = wm.getDefaultDisplay();
				
				// On a 1280-pixel-tall display the height is capped at 800. A 600-pixel display
				// fills the parent instead.
				if (display.getHeight() > 800)
					relLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 800));
				else
					relLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));
			}
			else
				relLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT));;

			// The handler sees the new WebView before the settings below are applied, so any of
			// those same settings it changes are overwritten.
			webview = new WebView(ApplicationData.GetCurrentContext());
			if (handler != null) 
				{handler.WebViewCreated(webview);}
			webview.setBackgroundColor(bgColor);
			if (dimensionsSet)
			{
				WindowManager wm = (WindowManager) context.getSystemService(android.content.Context.WINDOW_SERVICE);
				Display  display = wm.getDefaultDisplay();
				
				if (display.getHeight() > 800)
					webview.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, 800));
				else
					webview.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.FILL_PARENT));

				if (ApplicationData.EP_DEBUG)
					Log.i("DefinesWebView", "Setting Layout(wrap,fill)");
			}
			else
			{
				webview.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.FILL_PARENT));

				if (ApplicationData.EP_DEBUG)
					Log.i("DefinesWebView", "Setting Layout(wrap,fill)");					
			}
				
			// The horizontal bar runs from 0 to 100, matching the percentages that
			// onProgressChanged reports.
			if (progOn)
			{
				if(progBar)
				{
					progressBar = new ProgressDialog(ApplicationData.GetCurrentContext());
					progressBar.setCancelable(true);
					progressBar.setMessage("Loading...");
					progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressBar.setProgress(0);
					progressBar.setMax(100);
				}
				else
				{
					progressBar = new ProgressDialog(ApplicationData.GetCurrentContext());
					// Only the spinner dialogs register this class as their cancel listener, so
					// only cancelling a spinner reaches handler.OnCancel.
					progressBar.setOnCancelListener(this);
					progressBar.setCancelable(true);
					progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressBar.setMessage("");
				}
			}
			else
			{
				progressBar = new ProgressDialog(ApplicationData.GetCurrentContext());
				progressBar.setOnCancelListener(this);
				progressBar.setCancelable(true);
				progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressBar.setMessage("");
			}
			
			webview.getSettings().setJavaScriptEnabled(true);
			
			// Whenever zoomOut is positive, the block below turns the controls back on. SetZoomOff
			// therefore only takes effect after SetZoomFactor has been given zero or less.
			webview.getSettings().setBuiltInZoomControls(zoomOn);
			if (zoomOut > 0)
			{
				webview.getSettings().setBuiltInZoomControls(true);
				webview.getSettings().setUseWideViewPort(true);
				webview.setInitialScale(zoomOut);

				if (ApplicationData.EP_DEBUG)
					Log.i("DefinesWebView", "ZoomOut = " + zoomOut);
			}
			
			webview.setVerticalScrollBarEnabled(true);
			webview.setHorizontalScrollBarEnabled(true);
			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			
			webview.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int progress)
				{
					// Shows the dialog if it is hidden, moves it to the reported percentage, and
					// dismisses it at 100.
					if (progOn && progressBar != null && !progressBar.isShowing())
						progressBar.show();

					if (progOn && progressBar != null)
						progressBar.setProgress(progress);
					if (progOn && progress == 100 && progressBar != null)
						progressBar.dismiss();
				}
			});
			
			webview.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onLoadResource(WebView view, String url)
				{
					if (ApplicationData.EP_DEBUG)
						Log.i("DefinesWebView", "onLoadResource(" + url + ")");
				}
				
				// Returning true stops the WebView from loading the URL itself. Every branch
				// returns true except the one after goBack, so ordinary links are loaded by the
				// explicit view.loadUrl below, once WebLoad approves or when there is no handler.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					boolean		didLaunch = true;
					if (ApplicationData.EP_DEBUG)
						Log.i("DefinesWebView", "shouldOverrideUrlLoading: " + url);
					// The dialog is shown even for links that are then handed to other apps.
					if (progOn && progressBar != null) 
						{progressBar.show();}
					if (activity != null && LaunchIfYouTube(activity, url))
						didLaunch = true;
					else if (EPUtility.IsURN(url))
					{
						if (handler != null)
						{
							// A URN the handler declines is passed to the launch factory. With no
							// handler, a URN is neither loaded nor launched.
							if (!handler.LoadURN(url))
								NorbeRaLaunchFactory.LaunchURN(activity, url, null);
						}
					}
					else if(url.contains("mailto:")) // allow email links
					{
						if (ApplicationData.EP_DEBUG)
							Log.i("DefinesWebView", "Email address click ... starting email client");
						// Any URL containing mailto: opens a mail chooser. The address is the URL
						// with the prefix removed, and fixed placeholder subject and body text are
						// filled in.
						Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
						emailIntent.setType("plain/text");
						emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { url.replace("mailto:", "") });
						emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
						emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
						try {
						    view.getContext().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
						} catch (android.content.ActivityNotFoundException ex) {
						    Toast.makeText(view.getContext(), "Can't share", Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						if  (!LaunchIfYouTube(activity, url))
						{
							// The number passed on is the URL with tel: removed.
							if(url.contains("tel:"))
								NorbeRaLaunchFactory.LaunchPhone(activity, url.replace("tel:", ""));							
							else if (!onBack)
							{
								if (handler != null)
								{
									if (handler.WebLoad(url))
										view.loadUrl(url);
								}
								else
									view.loadUrl(url);
							}
							else
							{
								// Consumes the back flag, so only the first ordinary link after
								// goBack is left to the WebView.
								onBack = false;
								didLaunch = false;
							}
						}
					}
					return didLaunch;
				}
			
				@Override
				public void onPageFinished(WebView view, String url) {
					
				    // History is cleared every time a page finishes, which limits what canGoBack
				    // and goBack can reach.
				    view.clearHistory();
		        	if (ApplicationData.EP_DEBUG)
			               Log.i("DefinesWebView", "Finished loading URL: " + url);
				    
					if (progOn && progressBar != null && progressBar.isShowing())
						progressBar.dismiss();
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,  String description, String failingUrl)
				{
					if (progOn && progressBar != null && progressBar.isShowing())
						progressBar.dismiss();
					
				    // A failed URN is given to the handler instead of being reported as a page
				    // error.
				    if (EPUtility.IsURN(failingUrl))
				    {
						if (handler != null)
							handler.LoadURN(failingUrl);
				    }
				    else
				    {
        				Log.e("DefinesWebView", "Error: " + description);
 					    Toast.makeText(view.getContext(), "Error loading page: " + description, Toast.LENGTH_SHORT).show();
						if (handler != null)
							handler.WebError();
				    }
				}
			});
			
			try
			{
				// Looked up by reflection because the method may not exist on the WebView in use.
				// If it is absent, NoSuchMethodException is caught and the layout algorithm is
				// left unchanged.
				Method m = webview.getClass().getMethod("setIsCacheDrawBitmap", new Class[]{Boolean.TYPE});
				if (m != null)
				{	
					m.invoke(webview, new Object[]{false});
					webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				}
			}
			catch (NoSuchMethodException e) {}
			catch (IllegalAccessException e){}
			catch (InvocationTargetException e) {}
			
			if (ApplicationData.EP_DEBUG)
					Log.i("DefinesWebView", "WebView built");

			// Both sources set is treated as an error and nothing is loaded. With neither set, the
			// view stays blank.
			if (!url.equals("") && !str.equals(""))
				Log.e("DefinesWebView", "BuildView ERROR: url and str both set");
			else
			{
				Log.e("DefinesWebView", "BuildView: Loading URL/STR");
				
				if (!url.equals(""))
					loadUrl(url);
				else if (!str.equals(""))
				{
					// HTML string content is laid out full width with weight 1 and padding, and is
					// neither focusable nor clickable.
					LinearLayout.LayoutParams	lp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.weight = 1;
					webview.setLayoutParams(lp);
					webview.setPadding(10, 10, 10, 10);
					webview.setFocusable(false);
					webview.setClickable(false);
					loadString(str);
				}
			}			

			relLayout.addView(webview);
			view = relLayout;
		}
		return view;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		if (handler != null)
			handler.OnCancel();
	}

}
