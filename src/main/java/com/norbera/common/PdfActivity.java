/*
 * Opens a PDF given by an http address or by a URN. It resolves a media URN to that item's stored
 * URL, fetches the file through the application's DownloadLibrary and hands the local copy to an
 * external PDF viewer. BeforeActivityCreated sets url and bPost, and
 * BuildActivityAfterViewsCreated starts InitiateDownload. The library then calls back through the
 * DownloadLibraryHandler and NetworkFileHandler methods, which act only on this activity's url. A
 * progress dialog stays up during the download, and an authentication error can open a login
 * dialog whose buttons come back through onClick.
 */
package com.norbera.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class PdfActivity extends NorbeRaActivity implements
    DownloadLibraryHandler,
    View.OnClickListener,
    DialogInterface.OnCancelListener,
    NetworkFileHandler
{
    /**
     * Address of the requested file. It is also the key for the DownloadLibrary item and the value
     * each callback compares its url against.
     */
    protected String              url             = "";
    protected DownloadLibrary     downloadLibrary = null;
    /**
     * Read from the "bPost" extra, which Bundle.getBoolean reads as false when it is absent, and
     * copied onto the library item.
     */
    protected boolean             bPost           = false;
    /**
     * Passed to the library on each AddItem call and set on the existing item in InitiateDownload.
     */
    protected boolean             bEncrypt        = false;

    /**
     * Login dialog built on an authentication error; onClick dismisses it.
     */
    private Dialog          alertDialog;
    /**
     * The login fields are created in DownloadLibraryAuthenticationError. onClick reads them and
     * hides their keyboard, so they are only usable after that dialog has been built.
     */
    private EditText        userEdit        = null;
    private EditText        passEdit        = null;
    /**
     * Filled by ParseURNForTypeAndActivity with the URN's values; a media id URN must yield
     * exactly one.
     */
    private ArrayList<String> valueArray    = new ArrayList<String>();

    /**
     * Replaces any open progress dialog with a new cancelable bar that runs from 0 to 100.
     * Cancelling it calls onCancel, which closes the activity.
     */
    private void ShowProgress(Context context, boolean unlimited)
    {
        if(progressBar != null)
        {
            progressBar.dismiss();
            progressBar = null;
        }
        progressBar = new ProgressDialog(this);
        progressBar.setOnCancelListener(this);
        
        progressBar.setCancelable(true);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.show();
    }

    @Override
    protected boolean BeforeActivityCreated(Bundle savedInstanceState)
    {
        //get parameters passed to this activity
        try
        {
            // A missing extras bundle throws here; the catch logs it and url keeps its previous
            // value.
            Bundle extras = getIntent().getExtras();
            url   = extras.getString("url");
            // CreatePdfIntent hands a URN on under "urn" and an http address under "url"
            if(url == null) url = extras.getString("urn");
            bPost = extras.getBoolean("bPost");
        }
        catch(Exception e)
            {Log.e("PdfActivity", "BeforeActivityCreated: " + e.getLocalizedMessage());}

        //if we aren't dealing with a http url then this is probably a urn...
        if(!EPUtility.IsHTTP(url))
        {
            // These one-element arrays are out-parameters that the parser fills with the URN's
            // activity and type.
            String activityStr[] = new String[1];
            String type[]        = new String[1];

            if(EPUtility.ParseURNForTypeAndActivity(url, activityStr, type, valueArray))
            {
                // Only a URN parsed as activity "media" and type "id" with exactly one value is
                // resolved. For example, values ["42"] look up media row "42". Any other URN stays
                // in url unchanged.
                if(activityStr[0].equals("media") && type[0].equals("id") && valueArray.size() == 1)
                {
                    MediaData       mediaData   = new MediaData();
                    MediaTable      mediaTable  = (MediaTable)ApplicationData.GetTable(this, "media");

                    // If no media row matches, url keeps the URN.
                    if(mediaTable.GetTableData(valueArray.get(0), mediaData))
                        url = mediaData.GetURL();
                    
                    //record a private view stat for this media item
                    UserProfileHelper.IncrementViewed(ApplicationData.GetUserProfile(), "priv", "media", mediaData.GetId());
                }
            }
        }

        // Create base view layout and get param
        Context context = getBaseContext();
        // The layout is empty and top-aligned; the activity only shows dialogs over it.
        DefinesLinearView linLayout = new DefinesLinearView(context, false);
        linLayout.SetGravity(Gravity.TOP);

        setContentView(linLayout.BuildView(context));

        return true;
    }

    @Override
    public void onStart()
    {
        //must call base class method
        super.onStart();
    }

    
    protected void CloseActivity()
    {
        finish();
    }
    
    @Override
    protected boolean BuildActivityAfterViewsCreated()
    {
        InitiateDownload();

        return true;
    }
    
    protected void InitiateDownload()
    {
        //show progressbar
        Context context = this.getBaseContext();
        // The dialog is created before any callback can run, because DownloadLibraryUpdate may be
        // called directly below and it dismisses the dialog.
        ShowProgress(this, true);
        downloadLibrary = ApplicationData.Get(context).GetDownloadLibrary(context);
        // Registers this activity as the library's DownloadLibraryHandler so the library can call
        // back into it.
        downloadLibrary.Register(this);
        DownloadLibraryItem libraryItem = downloadLibrary.GetItem(url);

        // A null item means the library does not yet hold this url, so the item is added. An
        // existing item is updated and reused instead.
        if(libraryItem == null)
        {
            //if accessing that network then, get file locally and display
            if(ApplicationData.isOnline(this))
            {
                // Credentials saved under this URN key, for example by onClick after a login.
                String username = ApplicationData.GetUsername(this, "urn:norbera:udent:pdf");
                String password = ApplicationData.GetPassword(this, "urn:norbera:udent:pdf");

                String secureSetting = ApplicationData.GetDefine(this, "EP_SECURE_PDF_FILES_SETTING");

                // When this define is "Enabled", generated values replace the saved credentials.
                if(secureSetting.equals("Enabled"))
                {
                    username = EPUtility.GenAuthParam1();
                    password = EPUtility.GenAuthParam2();
                }

                // An empty username means there are no credentials, so the else branch adds the
                // item without them.
                if(username.length() > 0)
                {
                    downloadLibrary.SetNetworkFileHandler(this);
                    downloadLibrary.AddItem(url, username, password, bPost, bEncrypt);
                    // The post and encrypt flags are set again on the item that AddItem just
                    // created.
                    DownloadLibraryItem auxLibraryItem = downloadLibrary.GetItem(url);
                    auxLibraryItem.SetPost(bPost);
                    auxLibraryItem.SetEncrypt(bEncrypt);
                }
                else
                {
                    downloadLibrary.SetNetworkFileHandler(this);
                    downloadLibrary.AddItem(url, bEncrypt);
                }
            }
            else
            {
                // Offline with no library entry: show a message, drop the progress dialog and
                // close.
                Toast toast=Toast.makeText(this, EPLocal.GetString(74), Toast.LENGTH_SHORT);
                toast.show();
                progressBar.dismiss();
                CloseActivity();
            }
        }
        else
        {
            // Same credential choice as above, applied to the existing item.
            String username = ApplicationData.GetUsername(this, "urn:norbera:udent:pdf");
            String password = ApplicationData.GetPassword(this, "urn:norbera:udent:pdf");

            String secureSetting = ApplicationData.GetDefine(this, "EP_SECURE_PDF_FILES_SETTING");

            if(secureSetting.equals("Enabled"))
            {
                username = EPUtility.GenAuthParam1();
                password = EPUtility.GenAuthParam2();
            }

            if(username.length() > 0)
            {
                if(ApplicationData.EP_DEBUG)
                    Log.i("PdfActivity", "InitiateDownload: " + url);
                if(ApplicationData.EP_DEBUG)
                    Log.i("PdfActivity", "InitiateDownload: user = " + username);
                libraryItem.SetUsernamePassword(username, password);
                libraryItem.SetPost(bPost);
                libraryItem.SetEncrypt(bEncrypt);
            }

            // A file already stored locally skips the network and opens straight away through
            // DownloadLibraryUpdate.
            if(libraryItem.Local())
            {
                DownloadLibraryUpdate(url);
            }
            else
            {
                if(ApplicationData.isOnline(this))
                {
                    // This activity receives NetworkFileProgressUpdate calls while the item
                    // downloads.
                    libraryItem.SetNetworkFileHandler(this);
                    libraryItem.Download();
                }
                else
                {
                    // Offline and not yet local: show a message, drop the progress dialog and
                    // close.
                    Toast toast=Toast.makeText(this, EPLocal.GetString(74), Toast.LENGTH_SHORT);
                    toast.show();
                    progressBar.dismiss();
                    CloseActivity();
                }
            }
        }

    }
    /**
     * No action for this activity.
     */
    @Override
    public void CallDidYouKnow(Context context, int useme)
    {
    }

    /**
     * No DefinesView handler is used, so SetHandler returns null.
     */
    @Override
    protected boolean HasHandler()
    {
        return false;
    }

    @Override
    protected DefinesView SetHandler(DefinesView definesView)
    {
        return null;
    }

    /**
     * Only the requested url is handled; callbacks for other library items are ignored.
     */
    @Override
    public void DownloadLibraryUpdate(String url)
    {
        if(this.url.equals(url))
        {
            progressBar.dismiss();
            DownloadLibraryItem item = downloadLibrary.GetItem(url);
            if(item != null)
            {
                // The viewer is started only once the item's file is local.
                if(item.Local())
                {
                    if(ApplicationData.EP_DEBUG)
                        Log.i("PdfActivity", "Launching PDF Viewer: " + url); 
                    File file = new File(item.GetFilePath());
                    Uri path = Uri.fromFile(file);
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The application/pdf type with a file URI lets the system pick an installed
                    // PDF app.
                    pdfIntent.setDataAndType( path, "application/pdf" );
                    if(ApplicationData.EP_DEBUG)
                        Log.i("PdfActivity", "Launching pdf viewer: " + path); 
                    try
                    {
                        startActivity(pdfIntent);        
                    } 
                    catch ( ActivityNotFoundException e )
                    {
                        // Reached when no installed app accepts the intent; a long localized
                        // message is shown instead.
                        Toast toast = Toast.makeText(this, EPLocal.GetString(204), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    // The activity closes whether or not a viewer opened.
                    CloseActivity();
                }
            }
        }
    }

    @Override
    public void DownloadLibraryUpdatePercent(String url, int percentComplete)
    {
        if(ApplicationData.EP_DEBUG)
            Log.i("PdfActivity", url + " download percentage: " + percentComplete);
        // Percent values go straight to the 0 to 100 bar set up in ShowProgress.
        if(this.url.equals(url))
            progressBar.setProgress(percentComplete);
    }

    
    @Override
    public void DownloadLibraryUpdateFailed(String url, boolean noSpace)
    {
        Toast toast;
        if(this.url.equals(url))
        {
            progressBar.dismiss();

            // noSpace selects the storage message; any other failure gets a localized message.
            if(noSpace)
            {
                toast = Toast.makeText(this, "Failed to download file. Insufficient space available on device.", Toast.LENGTH_LONG);
                toast.show();
            }
            else
            {
                toast = Toast.makeText(this, EPLocal.GetString(205), Toast.LENGTH_LONG);
                toast.show();
            }

            // Either failure message ends the activity.
            CloseActivity();
        }
    }

    @Override
    public void DownloadLibraryAuthenticationError(String url)
    {
        if(this.url.equals(url))
        {
            progressBar.dismiss();

            // Offline: show a message and close instead of asking for a login.
            if(!ApplicationData.isOnline(this))
            {
                Toast toast=Toast.makeText(this, EPLocal.GetString(74), Toast.LENGTH_SHORT);
                toast.show();
                CloseActivity();
            }
            else
            {
                DownloadLibraryItem libraryItem = downloadLibrary.GetItem(url);

                // Only an item that still has no local file is retried.
                if(libraryItem != null && !libraryItem.Local())
                {
                    // The saved credentials are applied to the item again before the login prompt.
                    String username = ApplicationData.GetUsername(this, "urn:norbera:udent:pdf");
                    String password = ApplicationData.GetPassword(this, "urn:norbera:udent:pdf");

                    if(username.length() > 0)
                    {
                        if(ApplicationData.EP_DEBUG)
                            Log.i("SlidesActivity", "DownloadLibraryAuthenticationError: " + url);
                        if(ApplicationData.EP_DEBUG)
                            Log.i("SlidesActivity", "DownloadLibraryAuthenticationError: user = " + username);
                        libraryItem.SetUsernamePassword(username, password);
                        libraryItem.SetPost(bPost);
                    }
                    //get usr/pass here...
                    username = "";
                    // With both values blanked, the login fields below are created empty.
                    password = "";
                    
                    
                    String secureSetting = ApplicationData.GetDefine(this, "EP_SECURE_PDF_FILES_SETTING");

                    // With secure PDF files enabled the credentials are generated, so no login is
                    // asked for. Only a toast is shown, and the activity stays open.
                    if(!secureSetting.equals("Enabled"))
                    {
                        //create username & password dialog
                        userEdit = new EditText(this);
                        userEdit.setText(username);
                        // Forces the soft keyboard open whenever this field gains focus; passEdit
                        // gets the same listener.
                        userEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
                        {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus)
                            {
                                if(hasFocus)
                                {
                                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
                                }
                            }
                        });
                        
                        passEdit = new EditText(this);
                        passEdit.setText(password);
                        passEdit.setOnFocusChangeListener(new View.OnFocusChangeListener()
                        {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus)
                            {
                                if(hasFocus)
                                {
                                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, InputMethodManager.SHOW_FORCED);
                                }
                            }
                        });

                        // This activity is the dialog view's click listener; onClick acts on views
                        // tagged "user:ok" or "user:cancel".
                        View view = NorbeRaViewFactory.CreateUsernameDialogView(this, this, "icon_paper", "Subscriber Login", "", null, null, userEdit, passEdit);

                        alertDialog = new Dialog(this);
                        alertDialog.setTitle(EPLocal.GetString(218));
                        alertDialog.setContentView(view);
                        alertDialog.show();
                        // Keeps the keyboard visible while the dialog is shown.
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        // Cancelling the login closes the activity through onCancel.
                        alertDialog.setOnCancelListener(this);
                        // Focusing the username field fires its listener, which opens the
                        // keyboard.
                        userEdit.requestFocus();
                    }
                    else
                    {
                        Toast toast=Toast.makeText(this, "Authentication Error on download", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // The tag is cast to String, so any tagged view that reaches here must carry a String tag.
        if(view.getTag() != null)
        {
            String clickString = (String)view.getTag();

            if(clickString.equals("user:ok"))
            {
                // An empty username is rejected, and focus goes back to that field.
                if(!userEdit.getText().toString().equals(""))
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(userEdit.getWindowToken(),0);
                    imm.hideSoftInputFromWindow(passEdit.getWindowToken(),0);
                    // The old progress dialog is dropped before the retry; ShowProgress below
                    // opens a fresh one.
                    progressBar.dismiss();
                    // Saved under the URN key so that InitiateDownload and later authentication
                    // errors reuse these credentials.
                    ApplicationData.SetUsername(this, "urn:norbera:udent:pdf", userEdit.getText().toString());
                    ApplicationData.SetPassword(this, "urn:norbera:udent:pdf", passEdit.getText().toString());
                    DownloadLibraryItem libraryItem = downloadLibrary.GetItem(this.url);
                    if(libraryItem != null)
                    {
                        libraryItem.SetUsernamePassword(userEdit.getText().toString(), passEdit.getText().toString());
                        libraryItem.SetPost(bPost);
                        // The login dialog closes only when Download returns true; otherwise it
                        // stays open for another try.
                        if(libraryItem.Download()) alertDialog.dismiss();
                    }
                    
                    ShowProgress(this, true);
                }
                else
                {
                    userEdit.requestFocus();
                    Toast toast=Toast.makeText(this, "Invalid username!", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
            else if(clickString.equals("user:cancel"))
            {
                // Cancel hides the keyboard for both fields, closes the dialog and ends the
                // activity.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(userEdit.getWindowToken(),0);
                imm.hideSoftInputFromWindow(passEdit.getWindowToken(),0);
                alertDialog.dismiss();
                CloseActivity();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //put receivers on again on resume..
        downloadLibrary = ApplicationData.Get(this).GetDownloadLibrary(this);
        downloadLibrary.Register(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        downloadLibrary = ApplicationData.Get(this).GetDownloadLibrary(this);
        // Leaving the foreground calls cancel on the library and unregisters this activity.
        downloadLibrary.cancel();
        downloadLibrary.UnRegister(this);
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Both the progress dialog and the login dialog use this listener, so cancelling either
        // one closes the activity.
        CloseActivity();
    }

    @Override
    public void NetworkFileProgressUpdate(String fileName, int progressPercent)
    {
        // Applied only when the file name matches this url and a progress dialog exists.
        if(progressBar != null && url.equals(fileName))
        {
            progressBar.setProgress(progressPercent);
        }
    }
}
