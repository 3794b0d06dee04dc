/*
 * Shows a Twitter search feed in a web view under a title bar with settings and send buttons, and
 * lets the user enter and check Twitter credentials. SetHandler builds the layout, shows a
 * progress dialog and starts a TwitterData request; TwitterData then calls TwitterDataUpdate or
 * TwitterDataUpdateFailed, which load HTML into the web view and close the dialog. The settings
 * button opens a username and password dialog whose OK button runs TwitterVerifyAsync. Its
 * background step checks the fields through TwitterUtility, and its UI-thread step either stores
 * them or reopens the dialog.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

public class TwitterWebActivity extends NorbeRaActivity  implements TwitterDataHandler, View.OnClickListener, DefinesWebViewHandler
{
    /**
     * Created in SetHandler; TwitterDataUpdate reads its item count and HTML, so the callbacks
     * rely on it being set.
     */
    private TwitterData twitterData = null;
    private DefinesWebView webView = null;
    /**
     * Shown while the feed loads and cancelable by the user, so both data callbacks dismiss it
     * only if it is still showing.
     */
    ProgressDialog			progDialog;
    
	static final int DIALOG_USERNAME_ID = 0;
    
	/**
	 * Built once on first use and then reused, so later shows keep the content view and title from
	 * the first build.
	 */
	AlertDialog 			alertDialog;
	/**
	 * Kept across dialog shows so TwitterVerifyAsync reads the same fields that the reused dialog
	 * displays.
	 */
	private EditText userEdit = null;
	private EditText passEdit = null;
	
	AlertDialog.Builder builder;

    @Override
    protected boolean HasHandler()
    {
        return true;
    }

    /**
     * The incoming view must be a DefinesWebView or the cast throws. The header buttons carry the
     * tags 'twitter:settings' and 'twitter:send' that onClick matches. The progress dialog is
     * shown before the feed request starts so the data callback can dismiss it.
     */
    @Override
    protected DefinesView SetHandler(DefinesView view)
    {
        final Context context = super.getBaseContext();

        DefinesLinearView rowPairView = new DefinesLinearView(context, false);

        webView = (DefinesWebView) view;
        
        webView.SetBackgroundColor(Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR));  

        webView.SetHandler(this);
    	DefinesTitleButtonHeaderView   titleButtonHeaderView = new DefinesTitleButtonHeaderView(this, this, this.IsRoot());
    	titleButtonHeaderView.SetButtonImg(context, "twitter:settings", "menuab_settings_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
    	titleButtonHeaderView.SetButtonImg(context, "twitter:send", "menuab_twitter_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_2);
    	titleButtonHeaderView.SetTitleImage("tweet_image");
        titleButtonHeaderView.SetTitle(EPLocal.GetString(121));   
        rowPairView.AddDefinesView(titleButtonHeaderView, context);

        rowPairView.AddDefinesView(webView, context);
        progDialog = ProgressDialog.show(this, "", EPLocal.GetString(153), true);
        progDialog.setCancelable(true);        
        
        twitterData = new TwitterData(context, this);
        // The search URL comes from the app defines under TWITTER_SEARCH_URL.
        String url = ApplicationData.GetDefine(context,"TWITTER_SEARCH_URL");   
        twitterData.Request(url);

        return rowPairView;
    }

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) 
	{
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() 
	{
		return true;
	}

    /**
     * Called by TwitterData when the request finishes. With one or more items it loads their HTML
     * and passes the image host as the second argument. With zero items it loads the not-found
     * page with an empty second argument. If the item HTML is null nothing is loaded, but the
     * progress dialog is still closed.
     */
    @Override
    public void TwitterDataUpdate(Context context)
    {
    	String html;    	
    	if (twitterData.GetNumTwitterItems() > 0)
    	{
	        html = twitterData.GetTwitterItemsAsHtml();       
	        
	        if (html != null)
	        {
	        	// return value unused, the page is loaded unchanged
	        	html.replace("http://a1.twimg.com/", "");
	        	webView.SetBackgroundColor(Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR));  
	        	webView.loadString(html, "http://a1.twimg.com/");
	        }
    	}
        else
        {
        	html = twitterData.GetTwitterNoItemsFoundAsHtml();
        	webView.SetBackgroundColor(Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR));  
        	webView.loadString(html, "");        	
        }
        
        if (progDialog != null)
        {
        	if (progDialog.isShowing())
        		progDialog.dismiss();
        }
    }


    /**
     * Dispatches on the view's tag, which is assumed to be a String; untagged views are ignored.
     * The tags 'user:ok' and 'user:cancel' come from the credential dialog built with this
     * activity as listener, and 'HomeButton' is passed on to the base class.
     */
    @Override
    public void onClick(final View view)
    {
		if (view.getTag() != null)
		{
			String tag = (String)view.getTag();			

			if (tag.equals("twitter:settings"))
			{
				builder = new AlertDialog.Builder(this);
				
				// The edit fields are created once so the reused dialog keeps showing the same
				// instances.
				if (userEdit == null)
					userEdit = new EditText(this);
				
				if (passEdit == null)
					passEdit = new EditText(this);
				
				
				String curUsername = ApplicationData.GetUsername(this, "urn:norbera:udent:twitter");
				String curPassword = ApplicationData.GetPassword(this, "urn:norbera:udent:twitter");
				
				// Stored values prefill the fields only when a stored username exists; otherwise
				// the fields keep whatever text they already hold.
				if (curUsername.length() > 0)
				{
					userEdit.setText(curUsername);
					passEdit.setText(curPassword);
				}
					
				if (alertDialog == null )
				{
					View	tView = NorbeRaViewFactory.CreateUsernameDialogView(this, this, "nav_twitter", EPLocal.GetString(156), "", null, null, userEdit, passEdit);
					builder.setView(tView);
					alertDialog = builder.create();				
				}
				alertDialog.show();
			}
			else if (tag.equals("twitter:send"))
			{
				NorbeRaLaunchFactory.LaunchTweetActivity(this, view.getContext());		
			}
			else if (tag.equals("user:ok"))
			{
				// The dialog closes, and the base activity's progress bar shows while
				// TwitterVerifyAsync checks the entered values off the UI thread.
				alertDialog.dismiss();
				
				// CreateProgressBar may still leave progressBar null, hence the null checks that
				// follow.
				if (progressBar == null)
					CreateProgressBar();					
				
		        if (progressBar != null)
		        {
		        	progressBar.show();
		        	progressBar.setTitle("");
		        }
		        
		        if (progressBar != null)
		        	progressBar.setMessage("Verifying Credentials ...");		
				
				TwitterVerifyAsync verifyAsync = new TwitterVerifyAsync();
				verifyAsync.execute();
		        
			}
			else if (tag.equals("user:cancel"))
			{
				alertDialog.dismiss();			
			}			
			else if (view.getTag().equals("HomeButton"))
			{
	      		super.onClick(view);
			}			
		}		
    }

	/**
	 * After a load error the view steps back one page when it has history; otherwise it stays
	 * where it is.
	 */
	@Override
	public void WebError() {

	      if (webView.canGoBack())
	      {
	        webView.goBack();
	      }
    }

	@Override
	public boolean WebLink(String url)
	{
		return true;
	}

	/**
	 * Hands the URL to an external web activity and returns false to the web view handler.
	 */
	@Override
	public boolean WebLoad(String url)
	{
		NorbeRaLaunchFactory.LaunchExternalWebActivity(this, this, url);
		return false;
	}

	@Override
	public void WebViewCreated(WebView webView) 
	{
	}

	/**
	 * Replaces the page with a localized failure message and closes the progress dialog, as the
	 * success path does.
	 */
	@Override
	public void TwitterDataUpdateFailed() 
	{
    	String	html = "<html><body>";
    	
    	html += EPLocal.GetString(157);
    	
    	html += "</body></html>";
    	
    	webView.loadString(html);

        if (progDialog != null)
        {
        	if (progDialog.isShowing())
        		progDialog.dismiss();
        }		
	}

	@Override
	public void OnCancel() {
				
	}
	
	public void ExternalLink(String url)
	{
		NorbeRaLaunchFactory.LaunchWebActivity(this, this, url);	
	}

	@Override
	public boolean LoadURN(String URN) 
	{
		return true;
	}	

	@Override
	public boolean LoadURN(String URN, String error) 
	{
		return true;
	}	
	
    /**
     * doInBackground reads both fields and sets authInvalid, treating an empty username as invalid
     * without calling TwitterUtility. onPostExecute then runs on the UI thread and either stores
     * the values or reopens the dialog.
     */
    private class TwitterVerifyAsync extends AsyncTask<Void, Void, Void> 
    {
        boolean authInvalid = false;
        String  curUsername = "", curPassword = "";

        @Override
        protected Void doInBackground(Void... params) 
        {	        	
        	curUsername = userEdit.getText().toString();
        	curPassword = passEdit.getText().toString();
        	

        	if (curUsername.length() > 0)
        	{
		    	if (TwitterUtility.GetTwitterAccess(TwitterWebActivity.this, curUsername, curPassword))
		    	{       
		    		authInvalid = false;    	  	
		    	}
		    	else
		    	{
		    		authInvalid = true;    		
		    	}
        	}
        	else
        	{
        		authInvalid = true;
        	}
        			

	        return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
			if (progressBar != null)
			{
				progressBar.dismiss();
			}
			
			// Connectivity is checked after the attempt, so an offline device shows the
			// no-internet toast instead of the bad-credentials one, even when authInvalid is set.
			boolean		isOnline = ApplicationData.isOnline(TwitterWebActivity.this);
			
			if (authInvalid || !isOnline)
			{
    			if (!isOnline)
    			{
    				Toast.makeText(TwitterWebActivity.this, "Internet not available", Toast.LENGTH_SHORT).show(); 
    			}
    			else
    			{
    		    	Toast.makeText(TwitterWebActivity.this, "Invalid username and password", Toast.LENGTH_SHORT).show();    
    			}
    			
    			// Refills the dialog with the values just tried so the user can correct them. An
    			// existing dialog is reused with its earlier title.
    			builder = new AlertDialog.Builder(TwitterWebActivity.this);
				
				if (userEdit == null)
					userEdit = new EditText(TwitterWebActivity.this);
				
				if (passEdit == null)
					passEdit = new EditText(TwitterWebActivity.this);
				
				userEdit.setText(curUsername);
				passEdit.setText(curPassword);				
				
				if (alertDialog == null )
				{
					View	tView = NorbeRaViewFactory.CreateUsernameDialogView(TwitterWebActivity.this, TwitterWebActivity.this, "nav_twitter", "Twitter Authentication", "", null, null, userEdit, passEdit);
					builder.setView(tView);
					alertDialog = builder.create();				
				}
				alertDialog.show();
			}
	    	else
	    	{     		
	    		// Only a passed check stores the values under the Twitter key, which the settings
	    		// branch of onClick reads back to prefill the fields.
	    		ApplicationData.SetUsername(TwitterWebActivity.this, "urn:norbera:udent:twitter", userEdit.getText().toString());
	    		ApplicationData.SetPassword(TwitterWebActivity.this, "urn:norbera:udent:twitter", passEdit.getText().toString());	          

		    	Toast.makeText(TwitterWebActivity.this, "Credentials validated", Toast.LENGTH_SHORT).show();	        	
	    	}							        								

        }        
    }    
    
	@Override
	public void CallDidYouKnow(Context context, int num)
	{
	}
    

}
