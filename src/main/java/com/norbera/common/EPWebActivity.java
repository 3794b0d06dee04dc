/*
 * Shows a DefinesWebView with a remote page, a raw HTML string or a bundled HTML asset chosen by a
 * URN, and routes page events back to URN-specific action handlers. BuildActivityAfterViewsCreated
 * creates the view unless one was already passed in through SetHandler, then LoadPage reads the
 * intent extras and picks what to load. Asset pages are read from html/, have their ##
 * placeholders filled from defines and the window width, and are then handed to an
 * EPWebActionHandler for page-specific replacement. Link clicks, cancels and JavaScript calls
 * through the JSListener bridge build handlers from the factory, and the one last kept in
 * actionObj is rebound to this activity in onResume.
 */
package com.norbera.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EPWebActivity extends NorbeRaActivity implements DefinesWebViewHandler
{
  protected NorbeRaWebViewReceiver webViewReceiver;
  protected DefinesWebView definesWebView = null;
  /**
   * url, error and opt come from the intent extras in LoadPage and are set to "" when absent, so
   * the later equals and contains calls never see null.
   */
  private String url = "";
  private String error = "";
  private String opt = "";
  /**
   * Once SetDimensions has run, ##DEVICE_WIDTH## in asset pages becomes widthWindow instead of
   * "device-width".
   */
  private boolean dimensionsSet = false;
  private int widthWindow = 0;
  private int heightWindow = 0;
  
  /**
   * Last handler built by LoadURN, WebLink, OnCancel or RetrieveData; onResume points it back at
   * this activity.
   */
  EPWebActionHandler actionObj = null;
  
  /**
   * Exposed to page script under the name "JSListener" in WebViewCreated.
   */
  private final ExternalJSListener myJavaScriptInterface = new ExternalJSListener(this);
  
  public String GetUrl()
  {
      return this.url;
  }

  public void ReloadBaseURL()
  {
    // History is cleared first so that after the reload the back key cannot return to pages shown
    // before it.
    this.definesWebView.clearHistory();
    if (!LoadURL()) {
      Log.e("WebActivity", "LoadURL failed");
    }
  }

  /**
   * keyCode 4 is KeyEvent.KEYCODE_BACK. With "exit_on_back" in opt the activity finishes with
   * result code 10; otherwise pending web view work is cancelled, the view steps back through its
   * history, and only at the first page does it defer to the superclass (inherited bRoot set) or
   * finish. Returns false for every key.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == 4) {
      if (this.opt.contains("exit_on_back")) {
        setResult(10);
        finish();
      } else if (this.definesWebView != null) {
        this.definesWebView.Cancel();
        if (this.definesWebView.canGoBack()) {
          this.definesWebView.goBack();
        } else if(bRoot)
        {
            super.onKeyDown(keyCode, event);
        }
        else
        {
            finish();
        }
      } else {
        finish();
      }
    }

    return false;
  }

  public boolean WebLoad(String view)
  {
    return true;
  }

  /**
   * Posted to the UI thread so callers on other threads, such as RetrieveData on the JavaScript
   * bridge thread, can use it.
   */
  public void StartActivityIndicator(String msg) {
    runOnUiThread(new ProgressDisplay(msg));
  }

  public void StopActivityIndicator()
  {
    runOnUiThread(new ProgressDismiss());
  }

  public boolean LoadURN(String urn)
  {
    return LoadURN(urn, "");
  }
  
  /**
   * Only affects asset pages loaded after this call; always returns true.
   */
  public boolean SetDimensions(int width, int height)
  {
	this.dimensionsSet = true;
      this.widthWindow = width;
      this.heightWindow = height;
      return true;
  }

  /**
   * Defers LoadURN to the UI thread through a LoadRunnable.
   */
  public void RequestLoadURN(String urn, String err)
  {
    runOnUiThread(new LoadRunnable(urn, err));
  }

  /**
   * Returns true only when an asset page is read with non-empty content and loadString reports
   * success; both cancel URNs and every parse or read failure return false.
   */
  public boolean LoadURN(String urn, String err)
  {
	boolean result = false;
	String html = "";
	AssetManager asset;
    Context context = this.getBaseContext();
    asset = context.getAssets();
    String strActivity[] = new String[1];
    String strType[] = new String[1];
    ArrayList<String> strAreaList = new ArrayList<String>();

    if (urn.equals("urn:norbera:all:webview:action:cancel"))
    {
      // The handler is built from the current page url, not from the cancel URN; with no handler
      // the activity simply finishes, otherwise it finishes only if the handler agrees.
      EPWebActionHandler actionHandler = NorbeRaLaunchFactory.CreateEPWebActionHandler(this.url, "", "");

      if (actionHandler != null)
      {
        if (actionHandler.CancelActionRequested(this))
          finish();
      }
      else
      {
        finish();
      }

    }
    else if (urn.equals("urn:norbera:all:webview:action:cancel_reset"))
    {
      // Clears the stored "confid" setting before calling RestartApp with 2000.
      ApplicationData.SetSettingString("confid", "", context);
      RestartApp(2000);
    }
    else
    {
      // strActivity and strType are one-element out parameters; only the area list is used here,
      // and it must hold exactly one entry, the asset file name under html/.
      if(EPUtility.ParseURNForTypeAndActivity(urn, strActivity, strType, strAreaList) == true)
      {
        if(strAreaList.size() == 1)
        {
	        InputStream is;
	        try 
	        {
	          is = asset.open("html/" + strAreaList.get(0));
	          if (is != null)
	          {
	            // readLine drops line endings, so '\n' is appended again to keep the page's line
	            // structure.
	            BufferedReader r = new BufferedReader(new InputStreamReader(is));
	            StringBuilder total = new StringBuilder();
	            String line;
	            while ((line = r.readLine()) != null)
	            {
	              total.append(line).append('\n');
	            }
	            html = total.toString();
		          // For example, after SetDimensions(480, 800) the marker becomes "480"; without
		          // it, it becomes "device-width".
		          if (dimensionsSet)
		        	  html = html.replace("##DEVICE_WIDTH##", "" + widthWindow);
		          else
		        	  html = html.replace("##DEVICE_WIDTH##", "device-width");
		        	  
		          // Any define value other than exactly "true" writes "false".
		          if(ApplicationData.GetDefine(context, "EP_CONNECT_LOGIN_CASE_SENSITIVE").equals("true"))
		            html = html.replace("##EP_CONNECT_LOGIN_CASE_SENSITIVE##", "true");
		          else
		        	  html = html.replace("##EP_CONNECT_LOGIN_CASE_SENSITIVE##", "false");
	        	  html = html.replace("##EP_USERPROFILE_POWERED_BY##", ApplicationData.GetDefine(context, "EP_USERPROFILE_POWERED_BY"));
		          html = html.replace("##JQUERY_PATH##", "jquery/");
		          html = html.replace("##IMAGES_PATH##", "images/");
		          html = html.replace("##WWW_PATH##", "html/");
		          html = html.replace("##ROOT_DOMAIN##", ApplicationData.GetDefine(context, "ROOT_DOMAIN"));
		          
				  // The handler runs after the generic replacements, so it sees the page with
				  // those markers already filled.
				  actionObj = NorbeRaLaunchFactory.CreateEPWebActionHandler(urn, err, this.opt);
		          
		          if (actionObj != null)
		          {
		            html = actionObj.ReplaceInPage(this, html);
		          }
		          else if (ApplicationData.EP_DEBUG)
		          {
		        	  Log.i("EPWebActivity", "Unable to create an EPActionHandler for URN: " + urn);
		          }
	          }
	          else
	          {
	            Log.e("AboutActivity", "open asset www/" + strAreaList.get(0) + " failed");
	          }
	        }
	        catch (IOException e)
	        {
	          Log.e("ManifestDownload", "Unable to get www/" + strAreaList.get(0) + " from assets");
	        }

	        if(html.length() != 0)
	        	result = definesWebView.loadString(html,"file:///android_asset/");
        }
        else
        {
	        Log.e("EPWebActivity", "Invalid number of entries in value field: " + this.url);
        }
      }
      else
      {
        Log.e("EPWebActivity", "Unable to parse URN: " + this.url);
      }
    }

    return result;
  }

  protected boolean LoadURL()
  {
    return LoadURN(this.url);
  }

  protected boolean BeforeActivityCreated(Bundle savedInstanceState)
  {
    return true;
  }

  /**
   * Load order is: HTTP url, then the "str" content, then url as URN with the error, then url as
   * URN alone. Always returns true; load failures are only logged. Expects the launching intent to
   * carry extras.
   */
  protected boolean LoadPage()
  {
    boolean result = false;
    Bundle bundle = getIntent().getExtras();

    this.url = bundle.getString("url");
    this.error = bundle.getString("error");
    this.opt = bundle.getString("opt");
    String strContent = bundle.getString("str");

    if (this.url == null) {
      this.url = "";
    }

    if (this.error == null) {
      this.error = "";
    }
    if (this.opt == null) {
      this.opt = "";
    }
    if (strContent == null) {
      strContent = "";
    }

    if (EPUtility.IsHTTP(this.url))
    {
    	// A YouTube link may be handed off here, returning before the web view loads anything.
    	if (DefinesWebView.LaunchIfYouTube(this, url))
    		return true;
    	
      Log.e("DefinesWebView", "BuildView: Loading URL/STR");
      definesWebView.loadUrl(this.url);
    }
    else if (!strContent.equals(""))
    {
      definesWebView.loadString(strContent);
    }
    else if (!this.error.equals(""))
    {
      // A non-empty error is passed along to the action handler factory through LoadURN.
      result = LoadURN(this.url, this.error);
      if (!result)
        Log.e("WebActivity", "LoadURL failed: " + this.url + " " + this.error);
    }
    else
    {
      result = LoadURL();
      if (!result)
        Log.e("WebActivity", "LoadURL failed: " + this.url);
    }
    return true;
  }

  protected boolean BuildActivityAfterViewsCreated()
  {
    boolean result = false;
    Log.d("WebActivity", "BuildActivityAfterViewsCreated\n");
    // The view is only built here if SetHandler has not already supplied one; the parent activity
    // is used as its context.
    if (this.definesWebView == null)
    {
      definesWebView = new DefinesWebView(this.getParent());
      definesWebView.SetHandler(this);
      definesWebView.SetProgOn(false);
      definesWebView.SetBackgroundColor(Color.TRANSPARENT);

      setContentView(definesWebView.BuildView(this));
    }
    // With the "nodialog" extra the plain system theme is applied; otherwise the web view is fixed
    // at 320 by 480.
    if (this.getIntent().hasExtra("nodialog"))
      super.setTheme(android.R.style.Theme);
    else {
      definesWebView.SetDimensions(320, 480);
    }
    result = LoadPage();
    return result;
  }

  public void setWebViewReceiver(NorbeRaWebViewReceiver webViewReceiver)
  {
    this.webViewReceiver = webViewReceiver;
  }

  public NorbeRaWebViewReceiver getWebViewReceiver() {
    return this.webViewReceiver;
  }

  public void CallDidYouKnow(Context context, int m)
  {
  }

  protected boolean HasHandler()
  {
    return true;
  }

  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  protected DefinesView SetHandler(DefinesView handler)
  {
	// The supplied view must be a DefinesWebView, or the cast throws ClassCastException.
	definesWebView = (DefinesWebView) handler;
	definesWebView.SetHandler(this);
	definesWebView.SetProgOn(false);

	super.setTheme(android.R.style.Theme);
	return handler;
  }

  public void WebError()
  {
    finish();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    if (definesWebView != null)
    {
      // Cancels pending web view work after the activity is torn down.
      definesWebView.Cancel();
    }
  }

  public boolean WebResource(String resource)
  {
    int i = resource.indexOf("FORM?");
    String form = "";
    if (i != -1) {
      form = resource.substring(i + 5);
      form = URLDecoder.decode(form);
    }

    return true;
  }

  /**
   * "action:cancel" lets the handler decide (finishing only when none is built), other "action:"
   * URNs return the handler's Action result, and "link:" URNs load another asset page. Any other
   * link, or an action with no handler, returns true.
   */
  public boolean WebLink(String link)
  {
    if (link.equals("urn:norbera:all:webview:action:cancel"))
    {
      this.actionObj = NorbeRaLaunchFactory.CreateEPWebActionHandler(link, this.error, this.opt);
      if (this.actionObj != null)
      {
        this.actionObj.CancelActionRequested(this);
      }
      else
      {
        finish();
      }
    }
    else if (link.startsWith("urn:norbera:all:webview:action:"))
    {
      this.actionObj = NorbeRaLaunchFactory.CreateEPWebActionHandler(link, this.error, this.opt);
      if (this.actionObj != null)
      {
        return this.actionObj.Action(link, this);
      }
    }
    else if (link.startsWith("urn:norbera:all:webview:link:"))
    {
      LoadURN(link);
    }
    return true;
  }

  public void WebViewCreated(WebView webView)
  {
    webView.addJavascriptInterface(this.myJavaScriptInterface, "JSListener");
  }

  public void OnCancel()
  {
    // Builds the handler from the current page url, error and opt and passes the cancel on to it.
    this.actionObj = NorbeRaLaunchFactory.CreateEPWebActionHandler(this.url, this.error, this.opt);
    if (this.actionObj != null)
    {
      this.actionObj.OnCancel();
    }
    else if (ApplicationData.EP_DEBUG)
    {
      Log.i("EPWebActivity", "Unable to create an EPActionHandler for URN: " + this.url);
    }
  }

  public void onResume()
  {
    super.onResume();
    if (this.actionObj != null)
    {
      // Points the stored handler at this instance before resuming it, so its later calls reach
      // the activity now shown.
      this.actionObj.epWebActivity = this;
      this.actionObj.Resume();
    }
  }

  /**
   * Runnables wrap web view calls so they can be posted with runOnUiThread.
   */
  public class ProgressDismiss
    implements Runnable
  {
    public ProgressDismiss()
    {
    }

    public void run()
    {
      definesWebView.StopActivityIndicator();
    }
  }

  public class ProgressDisplay implements Runnable
  {
    public String msg;

    public ProgressDisplay(String message)
    {
      msg = message;
    }

    public void run()
    {
      definesWebView.StartActivityIndicator(EPWebActivity.this, msg);
    }
  }

  public class LoadRunnable
    implements Runnable
  {
    String error;
    String urn;

    public LoadRunnable(String inurn, String inerror)
    {
      this.error = inerror;
      this.urn = inurn;
    }

    public void run()
    {
      EPWebActivity.this.LoadURN(this.urn, this.error);
    }
  }

  /**
   * Methods called from page script through the "JSListener" bridge.
   */
  public class ExternalJSListener
  {
    Context mContext;

    ExternalJSListener(Context c)
    {
      this.mContext = c;
    }

    public void ShowToast(String str)
    {
      // Duration 0 is Toast.LENGTH_SHORT.
      Toast.makeText(this.mContext, str, 0).show();
    }

    /**
     * Expects a JSON object string with a "urn" key, e.g. {"urn": ...}. actionObj is cleared
     * first, so a parse failure leaves no handler; when one is built, a non-empty running message
     * starts the progress indicator before the whole object is submitted.
     */
    public void RetrieveData(String dict)
    {
      actionObj = null;
      try
      {
        JSONObject jsonObject = new JSONObject(dict);
        String urn = jsonObject.getString("urn");

        if (urn != null)
        {
          actionObj = NorbeRaLaunchFactory.CreateEPWebActionHandler(urn, "", "");

          if (actionObj != null)
          {
            String msg = actionObj.GetRunningMessage(urn);
            if (msg.length() > 0)
            	StartActivityIndicator(msg);
            actionObj.ActionSubmitDict(jsonObject, EPWebActivity.this);
          }
          else
          {
            Log.e("EPWebActivity", "Unable to create an EPActionHandler for URN: " + urn);
          }
        }
        else
        {
          Log.e("EPWebActivity", "No urn for this action");
        }
      }
      catch (JSONException e)
      {
        Log.e("EPWebActivity", "Unable to parse json array: " + e.getLocalizedMessage());
      }
    }
  }
}
