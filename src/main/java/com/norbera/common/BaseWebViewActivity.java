/*
 * Hosts a full-screen WebView that loads the URL passed in the launching Intent's extras,
 * optionally with user and password put into the URL and used to answer HTTP auth challenges.
 * onCreate copies the extras (url, user, pass, splash, zoom and progress options) into fields.
 * onStart then builds the WebView, progress dialog and error dialog, attaches a chrome client that
 * drives the progress dialog and a view client that handles auth, links, page finish and errors,
 * and makes the WebView the content view. The auth callback changes the shared user, pass,
 * userSet, url, lastHost and hostErrorCnt fields while pages load. onPause and onStop cancel and
 * null both dialogs, so onStart has to build the progress dialog again.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;

public class BaseWebViewActivity extends Activity {
	private static final int URL_HOST_REQUEST_LIMIT=100; // more than 100 requests to the same host launch username/password dialog
	private ProgressDialog 	progressBar 			= null;
	private AlertDialog		alertDialog 			= null;
	private ImageView		splash					= null;
	private WebView 		webview					= null;
	
	/**
	 * Splash logo view id
	 */
	private int splashViewId;
	/**
	 * Parsed from url in onStart; its host and protocol decide which auth challenges and which
	 * links get credentials, and it stays null if url is malformed.
	 */
	private URL urlObj	=	null;
	private AlertDialog usernameDialog	=	null;
	private boolean		splashOn		=	false;
	private boolean		zoomOn			=	false;
	private int			webViewId;
	private boolean 	progHoriz		=	false;
	private boolean		userSet			=	false;
	private String 		user			=	"";
	private String 		pass			=	"";
	private String 		url;
	private String 		origUrl;
	/**
	 * Host of the previous auth challenge; together with hostErrorCnt it counts repeated
	 * challenges from the same host.
	 */
	private String 		lastHost		=	"";
	private int			hostErrorCnt	=	0;
	/**
	 * Initial scale in percent for setInitialScale; 0 or less leaves the WebView default.
	 */
	private int			zoomOut			=	0;
	
	/**
	 * Gates logging of URLs that may contain user and password.
	 */
	private boolean authLogOn	=	false;
	
	/**
	 * Reloads url, which already carries credentials when they were given, after dropping the
	 * WebView history.
	 */
	public void ReloadBaseURL() {
		webview.clearHistory();
		webview.loadUrl(url);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if( progressBar != null ){
				progressBar.cancel();
			}
			if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "KEYCODE_BACK");
			setResult(RESULT_OK);
			finish();
		}
		return false;
	}
	String AddAuthToURL(String url){
		if( url.contains("http://") ){
			return url.replace("http://", "http://"+user+":"+pass+"@");
		}else if( url.contains("https://") ){
			return url.replace("https://", "https://"+user+":"+pass+"@");
		}else{
			return "http://"+user+":"+pass+"@"+url;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("BaseWebViewActivity", "onCreate");
		// Window features are requested here, before setContentView runs in onStart.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
                Window.PROGRESS_VISIBILITY_ON);

		//Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Bundle extras = getIntent().getExtras();
		if(extras != null) { // We should have web view window extras like url, zoomOn etc.
			splashOn		=	extras.getBoolean("splashOn");
			zoomOn			=	extras.getBoolean("zoomOn");
			progHoriz		=	extras.getBoolean("progHoriz");
			zoomOut			=	extras.getInt("zoomOut");
			origUrl 		=	extras.getString("url");
			url				=	origUrl;
			// Whether the "user" extra is present decides if credentials go into url, even when
			// they are empty.
			if( extras.getString("user") == null ){
				user	=	"";
				pass	=	"";
			}else{
				user	=	extras.getString("user");
				pass 	=	extras.getString("pass");
				url		=	AddAuthToURL(url);
				if( authLogOn && ApplicationData.EP_DEBUG ) Log.i("BaseWebViewActivity","Auth url: "+url);
			}
			// userSet needs both values non-empty; with an empty pass the URL still carries
			// "user:@", but challenges are not answered with stored credentials.
			if( user.equals("") == false && pass.equals("") == false){
				if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "user/pass set");
				userSet = true;
			}else{
				if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "user/pass not set");
			}
			
			if( url.length() == 0 ){
				if( ApplicationData.EP_DEBUG ) Log.d("BaseWebViewActivity","invalid url");
			}
			Log.d("BaseWebViewActivity", "webViewId: "+webViewId);
		}else{
			Log.e("BaseWebViewActivity", "no extras");
		}
	}
	
	@Override
	public void onStart() {
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onStart");
		super.onStart();
		try{
			// Parsed only once; on MalformedURLException urlObj stays null, so with userSet every
			// challenge is cancelled and no link gets credentials.
			if( urlObj == null )
				urlObj = new URL(url);
			}catch(MalformedURLException e){
			e.printStackTrace();
		}
		if( splash == null )
		{
			splash = (ImageView)findViewById(this.splashViewId);
			if( splash == null ){
				Log.d("BaseWebViewActivity", "unable to find splashViewId");
			}
		}
		
		// Created only once and reused on later onStart calls.
		if (webview == null){
			webview = new WebView(this);
			webview.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		if( userSet ){
		}
		// progressBar is nulled in onPause and onStop, so it is rebuilt here, and its settings are
		// applied again on every onStart.
		if(progressBar == null){
			Log.d("BaseWebViewActivity", "Create ProgressDialog");
			progressBar = new ProgressDialog(BaseWebViewActivity.this);
		}
		progressBar.setCancelable(true);
		progressBar.setMessage("Loading...");
		if( progHoriz ){
			progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}else{
			progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressBar.setProgress(0);
		progressBar.setMax(100);
		Log.d("BaseWebViewActivity", "Create AlertDialog");
		alertDialog = new AlertDialog.Builder(BaseWebViewActivity.this).create(); // shown on load errors
		Log.d("BaseWebViewActivity", "Configure webview");

		try {
			if( webview == null ){
				Log.e("BaseWebViewActivity", "BaseWebViewActivity:(214) webview == null");
			}
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(zoomOn);
			// A positive zoomOut turns zoom controls on whatever zoomOn says, and sets a wide
			// viewport with that initial scale, e.g. 50 gives 50%.
			if( zoomOut > 0 ){
				webview.getSettings().setBuiltInZoomControls(true);
				webview.getSettings().setUseWideViewPort(true);
				webview.setInitialScale(zoomOut);
			}
			webview.setVerticalScrollBarEnabled(true);
			webview.setHorizontalScrollBarEnabled(true);
			webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			
			Log.d("BaseWebViewActivity", "setWebChromeClient");
			webview.setWebChromeClient(new WebChromeClient(){
				@Override
				public void onProgressChanged(WebView view, int progress){
					if( ApplicationData.EP_DEBUG ) Log.i("BaseWebViewActivity","onProgressChanged: "+progress);
					// Below 100 the dialog is shown and updated; at 100 it is hidden rather than
					// dismissed, so the same dialog serves the next load. The null checks cover
					// callbacks that arrive after onPause or onStop cleared it.
					if( progress < 100 ){
						if( progressBar != null ){
							progressBar.show();
							progressBar.setProgress(progress);
						}
					}else if( progress == 100 ){
						if( progressBar != null ){
							progressBar.hide();
						}
					}
				}
					
			});
			
			Log.d("BaseWebViewActivity", "setWebViewClient");
			final Activity activity = this;
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public void onReceivedHttpAuthRequest(WebView view,
				    	 HttpAuthHandler handler, String host, String realm){
			        // With credentials set, a challenge from any host other than the start URL's
			        // host is cancelled, so the credentials only go to that host.
			        if( userSet && !user.equals("") && (urlObj == null || !host.equalsIgnoreCase(urlObj.getHost())) ){
			        	handler.cancel();
			        	return;
			        }
			        if( userSet && !user.equals("") ){
			        	// The first challenge from a host only records it in lastHost; each later
			        	// one from the same host adds one, so the 103rd in a row finds 101 > 100.
			        	// Credentials are then dropped, url goes back to origUrl and the username
			        	// dialog is shown.
			        	if( hostErrorCnt > URL_HOST_REQUEST_LIMIT ){
				        	if( usernameDialog == null ){
				        		CreateUsernameDialog(view.getContext());
				        	}
				        	url				=	origUrl;
				        	userSet			=	false;
				        	user	=	"";
				        	pass	=	"";
				        	usernameDialog.show();
				        	hostErrorCnt	=	0;
				        	if( ApplicationData.EP_DEBUG ) Log.i("BaseWebViewActivity","onReceivedHttpAuthRequest(cancel lasthost = host)");
				        	lastHost = "";
				        	handler.cancel(); 
				        }else if( lastHost.equals(host) ){
				        	hostErrorCnt++;
				        	if( ApplicationData.EP_DEBUG ) Log.i("BaseWebViewActivity","onReceivedHttpAuthRequest(lasthost = host):"+hostErrorCnt);
					        
					        handler.proceed(user, pass);
			        	}else{
			        		if( ApplicationData.EP_DEBUG ) Log.i("BaseWebViewActivity","onReceivedHttpAuthRequest(use existing cred. "+user+"): "+host+realm);
				            handler.proceed(user, pass);
			        	}
			        	lastHost	=	host;
			        }else{
			        	// Without usable credentials the load is stopped, the username dialog is
			        	// shown and the challenge is cancelled.
			        	webview.stopLoading();
			        	CreateUsernameDialog(view.getContext());
			        	ShowUsernameDialog();
			        	handler.cancel();
			        }
			    }
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					String urlAuth = url;
					Uri target = Uri.parse(url);
					if( userSet && !url.contains("@") && urlObj != null && urlObj.getHost().equalsIgnoreCase(target.getHost()) && urlObj.getProtocol().equalsIgnoreCase(target.getScheme()) ){
						urlAuth = AddAuthToURL(url);
					}
					if( authLogOn ) Log.i("BaseWebViewActivity","shouldOverrideUrlLoading: "+urlAuth);
		            view.loadUrl(urlAuth);
		            return true;
		        }
				@Override
				public void onPageFinished(WebView view, String url){
					if( authLogOn && ApplicationData.EP_DEBUG ) Log.i("BaseWebViewActivity","Finished loading URL: " +url);
					// With splashOn the WebView stays invisible until a page finishes; then it is
					// shown and the splash image is removed.
					if( splashOn ){
						view.setVisibility(WebView.VISIBLE);
						if( splash != null ) splash.setVisibility(ImageView.GONE);
					}
				}
				@Override
		        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Log.e("BaseWebViewActivity","onReceivedError: "+description);
		            Toast.makeText(activity, EPLocal.GetString(41) + ": " + description, Toast.LENGTH_SHORT).show();
		            alertDialog.setTitle(EPLocal.GetString(41));
		    	    alertDialog.setMessage(description);
		    	    alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
		    	        @Override
		    	        public void onClick(DialogInterface dialog, int which) { 
		    	        return; } }); 
		    	    alertDialog.show();

		            Toast toast = Toast.makeText(BaseWebViewActivity.this, EPLocal.GetString(27)+"!"+description, Toast.LENGTH_SHORT);
					toast.show();
		        }
			});
		    if( authLogOn ) Log.d("BaseWebViewActivity","load url: " +url);
		    // Loads only when the WebView has no URL yet, so a later onStart with the same WebView
		    // does not reload the page.
		    if( webview.getUrl() == null ) webview.loadUrl(url);
		    
		    if( splashOn ){
		    	webview.setVisibility(WebView.INVISIBLE);
		    }else{
		    	webview.setVisibility(WebView.VISIBLE);
		    	splash.setVisibility(ImageView.GONE);
		    }
		} catch (OutOfMemoryError e) {
			Log.e("BaseWebViewActivity", "OutOfMemoryError");
			e.printStackTrace();
		}catch(Exception e){
			Log.e("BaseWebViewActivity", "Exception");
			e.printStackTrace();
		}
		setContentView(webview);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onResume");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onRestart");
	}
	@Override
	public void onStop() {
		super.onStop();
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onStop");
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onPause");
		// Same cleanup as onPause, so either callback leaves both dialogs cancelled and null.
		if( progressBar != null ){
			progressBar.cancel();
			progressBar = null;
		}
		if( usernameDialog != null ){
			usernameDialog.cancel();
			usernameDialog = null;
		}
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onDestroy");
    }
	
	@Override
	public void onPause() {
		super.onPause();
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onPause");
		if( progressBar != null ){
			progressBar.cancel();
			progressBar = null;
		}
		if( usernameDialog != null ){
			usernameDialog.cancel();
			usernameDialog = null;
		}
	}
	/**
	 * usernameDialog must already be assigned, since show is called on it directly.
	 */
	void ShowUsernameDialog(){
    	FillUsernameInDialog();
	    usernameDialog.show();
	}
	/**
	 * In this class it only logs; it is neither private nor final, so a subclass can override it.
	 */
	void CreateUsernameDialog(Context cntxt) {
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "LayoutInflator: R.layout.username_dialog");
    }
	public void FillUsernameInDialog() {
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onReceivedHttpAuthRequest(launch cred. dialog): ");
    }
	public void authenticate(String url, String usernameString, String passwordString) {
		Log.e("BaseWebViewActivity","authenticate, not implemented");
    }
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if(ApplicationData.EP_DEBUG) Log.i("BaseWebViewActivity", "onConfigurationChanged");
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than 10 finishes this activity with result 2; 10 keeps it open.
		if (resultCode != 10){
			setResult(2, null);
			Log.d("BaseWebViewActivity", "RequestCode=" + requestCode +
					" Notes text: " + data);
			finish();
		}
	}
}
