/*
 * Shows an xpub presentation as a gallery of slide PNGs fetched through the download library, with
 * a toolbar to move between slides, star them, write notes, email a slide and close.
 * BeforeActivityCreated reads the url and uid extras, creates the adapter and restores the saved
 * slide index. BuildActivityAfterViewsCreated then finds or adds the library entry and registers
 * for its callbacks. When the opf arrives, DownloadLibraryUpdate builds the slide URL list, and
 * the adapter loads each slide file as the gallery asks for it. curIndex is shared state: gallery
 * selection and the toolbar set it, SetNoteText reads it to refresh the note preview, counter and
 * icons, and onPause saves it to the user profile.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the gallery, toolbar, download-library and launch-factory handler interfaces so that
 * each of those components calls back into this activity.
 */
public class SlidesActivity extends NorbeRaActivity implements
		DefinesGalleryViewHandler, DefinesHandoutButtonHandler, DownloadLibraryHandler, 
		NorbeRaLaunchFactoryHandler, View.OnClickListener {
	
	/**
	 * When true, slides are read from files kept by the download library; when false, the adapter
	 * hands each URL to an ImageReceiver instead.
	 */
	boolean bUseLibraryForImages = true;
	/**
	 * Set at the end of every authentication-error callback and cleared by every successful
	 * update, so two auth errors in a row skip the stored-credential retry and go to the login
	 * dialog.
	 */
	boolean authError = false;
	private Dialog alertDialog;
	private ParseOpf opf;
	private AddImgAdp imageAdapter = null;
	
	/**
	 * Key under which the username and password for these downloads are stored and read.
	 */
	private final String loginIdentifier = "urn:norbera:udent:xpub";
	
	private DefinesGalleryView definesGalleryView = null;
	private DefinesTextView definesNoteView = null;
	private DefinesTextView definesSlideNumView = null;
	private DefinesImageView definesStarImageView = null;
	private DefinesImageView definesNoteImageView = null;

	private DownloadLibraryXpub xpubLibrary = null;

	private String url = "";
	private String uid = "";

	/**
	 * Number of slides; updateDownloadOpfAndParseInUi builds exactly this many slide URLs.
	 */
	int itemRefCnt = 0;
	/**
	 * Starts at -1 so that the first selection, even of slide 0, differs from it and triggers
	 * SetNoteText.
	 */
	int lastCurIndex = -1;
	int curIndex = 0;
	/**
	 * Filled in by SetHandler from the default display; used for layout sizes and for the size of
	 * the placeholder bitmap.
	 */
	int screenWidth = 0;
	int screenHeight = 0;
	private EditText userEdit = null;
	private EditText passEdit = null;

	/**
	 * Reads the saved slide index for this uid from the user profile and returns 0 when no item
	 * exists or its value is empty. SetCurIndex writes the value with String.valueOf, so it parses
	 * as an int.
	 */
	static public int GetCurIndex(String uid) {
		int curIndex = 0;

		UserProfileItem item = ApplicationData.GetUserProfile().
				GetItem("media", "page", uid, "0");
		if (item != null) {
			if (item.GetVal().length() > 0) {
				curIndex = Integer.parseInt(item.GetVal());
			}
		}

		return curIndex;
	}

	/**
	 * Saves the curIndex field, not a parameter; uid only selects the profile key it is stored
	 * under.
	 */
	public void SetCurIndex(String uid) {
		ApplicationData.GetUserProfile().Add("media", "page", uid,
				"0", "store", String.valueOf(curIndex));
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			uid = extras.getString("uid");
		}

		// Creates the adapter before the views are built, so the gallery gets this same instance
		// when it asks for one.
		GetGalleryViewAdapter();

		curIndex = GetCurIndex(uid);
		
		return true;
	}
	
	/**
	 * Returns false when there is no network and also shows a modal alert, so callers just skip
	 * their online-only work.
	 */
	public boolean isOnline() {
	    boolean bOnline = false;
		if (!ApplicationData.isOnline(this)) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Network is currently unavailable!")
					.setCancelable(false)
					.setPositiveButton(EPLocal.GetString(82),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
        } else {
    	    bOnline = true;    
        }
		
		return bOnline;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		Context context = getBaseContext();
		
		// The url extra must start with "http"; otherwise a toast is shown and the activity is
		// finished.
		if (!url.startsWith("http")) {
			Toast.makeText(this, "Invalid URL!",1).show();
			finish();
		}

		if (bUseLibraryForImages) {
			DownloadLibrary library = ApplicationData.Get(context).
					GetDownloadLibrary(context);
			if (library != null) {
				DownloadLibraryItem item;
				item = library.GetItem(url);
				// An existing xpub entry is reused. If its slide count is already known, the
				// gallery fills at once from cached files; then the next download is queued and
				// this activity registers for the results.
				if (item != null && item.GetType().equals("xpub")) {
					xpubLibrary = (DownloadLibraryXpub) item;
					if (xpubLibrary.GetNumSlides() > 0) {
						itemRefCnt = xpubLibrary.GetNumSlides();
						updateDownloadOpfAndParseInUi();
					}
					xpubLibrary.AddNextToDownload();
					xpubLibrary.Register(this);
				} else { // add xpub library
					if (isOnline()) {
					   xpubLibrary = library.AddXpubLibrary(context, url);
					   xpubLibrary.Register(this);
					}  
				}
			} else {
				Log.e("SlidesActivity", "Unble to retrieve DownloadLibrary");
			}
		}

		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int id)
	{
		// Resource id of the tip text passed to DidYouKnow.
		int dyk_rsrc = 216;
		
		NorbeRaActivity.
			DidYouKnow(context, "SlidesActivity",
				EPLocal.GetString(dyk_rsrc));
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {

		Context context = this.getBaseContext();
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		definesGalleryView = (DefinesGalleryView) definesView;
		definesGalleryView.SetHandler(this);
		definesGalleryView.SetBackgroundColor(Color.BLACK);
		
		// The gallery is 60 px narrower than the screen and two thirds of its height; for example,
		// 480x800 gives 420x534. In landscape, one specific device model gets 20 px less height.
		if (screenWidth < screenHeight) {
			definesGalleryView.SetWidthHeight(screenWidth - 60, screenHeight - screenHeight / 3);
		} else {
			if (Build.MANUFACTURER.equals("Amazon") && 
				(Build.MODEL.equals("Kindle Fire") || 
					Build.MODEL.equals("KFOT"))) {
				definesGalleryView.SetWidthHeight(screenWidth - 60, screenHeight - screenHeight / 3 - 20);
			} else {
				definesGalleryView.SetWidthHeight(screenWidth - 60, screenHeight - screenHeight / 3);
			}
		}

		// View tree: a top row (star and note icons at the left, slide counter at the right), then
		// the gallery, then the note preview above the toolbar.
		DefinesLinearView masterVer = new DefinesLinearView(context, false);
		masterVer.SetHeightWrap(true);
		masterVer.SetBackgroundColor(Color.BLACK);
		masterVer.SetGravity(Gravity.CENTER);

		DefinesLinearView starVerLayout = new DefinesLinearView(context, false);
		starVerLayout.SetBackgroundColor(Color.BLACK);
		starVerLayout.SetGravity(Gravity.TOP);
		starVerLayout.SetWidthWrap(false);
		starVerLayout.SetHeightWrap(true);

		DefinesLinearView starHorLayout = new DefinesLinearView(context, true);
		starHorLayout.SetBackgroundColor(Color.BLACK);
		starHorLayout.SetWidthWrap(false);
		starHorLayout.SetHeightWrap(true);

		DefinesLinearView tmpHorLayout = new DefinesLinearView(context, true);
		tmpHorLayout.SetBackgroundColor(Color.BLACK);
		tmpHorLayout.SetGravity(Gravity.LEFT);
		tmpHorLayout.SetWidthWrap(false);
		tmpHorLayout.SetHeightWrap(true);
		tmpHorLayout.SetWeight(1.0f);

		// Both icons start hidden; SetNoteText shows them when the slide is starred or has a note.
		definesStarImageView = new DefinesImageView(context, null);
		definesStarImageView.SetImage("images/sp_star");
		definesStarImageView.SetHidden(true);

		definesNoteImageView = new DefinesImageView(context, null);
		definesNoteImageView.SetImage("images/sp_notes");
		definesNoteImageView.SetHidden(true);

		tmpHorLayout.AddDefinesView(definesStarImageView, context);
		tmpHorLayout.AddDefinesView(definesNoteImageView, context);

		DefinesLinearView tmpHorLayout2 = new DefinesLinearView(context, true);
		tmpHorLayout2.SetBackgroundColor(Color.BLACK);
		tmpHorLayout2.SetGravity(Gravity.RIGHT);
		tmpHorLayout2.SetWidthWrap(false);
		tmpHorLayout2.SetHeightWrap(true);
		tmpHorLayout2.SetWeight(1.0f);
		
		definesSlideNumView = new DefinesTextView(context);
		definesSlideNumView.SetBackgroundColor(Color.BLACK);
		definesSlideNumView.SetTextColor(Color.WHITE);
		definesSlideNumView.SetText(EPLocal.GetString(152));
		definesSlideNumView.SetSize(12);
		definesSlideNumView.SetMinimumWidth(70);
		definesSlideNumView.SetHidden(false);
		definesSlideNumView.SetGravity(Gravity.RIGHT);
		
		tmpHorLayout2.AddDefinesView(definesSlideNumView, context);

		starHorLayout.AddDefinesView(tmpHorLayout, context);
		starHorLayout.AddDefinesView(tmpHorLayout2, context);

		starVerLayout.AddDefinesView(starHorLayout, context);

		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		verLayout.SetBackgroundColor(Color.BLACK);
		verLayout.SetGravity(Gravity.BOTTOM);
		verLayout.SetWidthWrap(false);
		verLayout.SetHeightWrap(false);

		definesNoteView = new DefinesTextView(context);
		definesNoteView.SetBackgroundColor(Color.BLACK);
		definesNoteView.SetTextColor(Color.WHITE);
		definesNoteView.SetText("");
		definesNoteView.SetSize(12);
		// In portrait, the note preview reserves a sixth of the screen height.
		if (screenWidth < screenHeight) {
			definesNoteView.SetMinimumHeight(screenHeight / 6);
		}
		definesNoteView.SetGravity(Gravity.LEFT);
		String txt;
		txt = NotesViewActivity.GetNote(context, "media", 
					"note", uid, String.valueOf(curIndex));
		// The preview is cut to 150 characters plus "  ...". SetNoteText applies the same rule.
		if (txt.length() > 150) {
			txt = txt.substring(0, 150);
			txt += "  ...";
		}
		definesNoteView.SetText(txt);
		definesNoteView.SetHidden(false);

		DefinesToolBarView toolBar = new DefinesToolBarView(context);

		if (screenWidth > screenHeight) {
			toolBar.SetOrientLandscape(true);
		} else {
			toolBar.SetOrientLandscape(false);
		}

		toolBar.SetBackgroundColor(Color.BLACK);
		toolBar.SetBackgroundImage("gradient_toolbar");
		
		// The title given to each button ("back", "next", "star", "note", "out", "close") is the
		// string OnHandoutButtonClick dispatches on.
		DefinesToolbarButton dBtn = new DefinesToolbarButton(context,
				this, true, "back",
				"sp_tb_backxml", "sp_tb_back_sel", "sp_tb_back");
		toolBar.AddDefinesButton(dBtn, context);
		dBtn = new DefinesToolbarButton(context,
				this, true, "next",
				"sp_tb_nextxml", "sp_tb_next_sel", "sp_tb_next");
		toolBar.AddDefinesButton(dBtn, context);
		dBtn = new DefinesToolbarButton(context,
				this, true, "star",
				"sp_tb_starxml", "sp_tb_star_sel", "sp_tb_star");
		toolBar.AddDefinesButton(dBtn, context);
		dBtn = new DefinesToolbarButton(context,
				this, true, "note",
				"sp_tb_composexml", "sp_tb_compose_sel", "sp_tb_compose");
		toolBar.AddDefinesButton(dBtn, context);
		dBtn = new DefinesToolbarButton(context,
				this, true, "out",
				"sp_tb_sendxml", "sp_tb_send_sel", "sp_tb_send");
		toolBar.AddDefinesButton(dBtn, context);
		dBtn = new DefinesToolbarButton(context,
				this, true, "close",
				"sp_tb_donexml", "sp_tb_done_sel", "sp_tb_done");
		toolBar.AddDefinesButton(dBtn, context);

		verLayout.AddDefinesView(definesNoteView, context);
		verLayout.AddDefinesView(toolBar, context);

		masterVer.AddDefinesView(starVerLayout, context);
		masterVer.AddDefinesView(definesGalleryView, context);
		masterVer.AddDefinesView(verLayout, context);

		return masterVer;
	}

	@Override
	public BaseAdapter GetGalleryViewAdapter() {
		// Created lazily once, so the gallery and this activity always share one adapter.
		if (imageAdapter == null) {
			imageAdapter = new AddImgAdp(this, getBaseContext());
		}
		return imageAdapter;
	}

	@Override
	public void DownloadLibraryUpdate(String updatedUrl) {
		
		authError = false;
		
		if (updatedUrl.startsWith(url)) {

			DownloadLibraryItem item = xpubLibrary.GetItem(updatedUrl);

			if (item != null) {
				// The opf has arrived, so the slide count is now known. If the opf is the
				// library's only item and is not local, the activity shows an error, cancels the
				// downloads and finishes.
				if (updatedUrl.equals(xpubLibrary.GetURL()
						+ "/OEBPS/default.opf")) {

					// If the opf is the only item and it is not local,
					// nothing could be downloaded, so show an error
					// message and exit
					//
					if (xpubLibrary.GetNumItems() == 1 && !item.GetLocal()) {
						Toast.makeText(this, EPLocal.GetString(223),
								Toast.LENGTH_SHORT).show();
						xpubLibrary.cancel();
						finish();
					}

					if (ApplicationData.EP_DEBUG) {
						Log.i("SlidesActivity", "DownloadLibraryUpdate: "
								+ EPUtility.GetLastPathItemFromString(updatedUrl));
					}
					// Takes the slide count from the library and rebuilds the gallery's URL list
					// from it.
					itemRefCnt = xpubLibrary.GetNumSlides();
					updateDownloadOpfAndParseInUi();
				} else {
					
					if (ApplicationData.EP_DEBUG) {
					   Log.i("SlidesActivity", "DownloadLibraryUpdate: "
							+ EPUtility.GetLastPathItemFromString(updatedUrl));
					}
					// A slide file arrived; notifying the adapter reruns getView, which now finds
					// the local file.
					imageAdapter.notifyDataSetChanged();
				}

			}

		}
	}

	/**
	 * Parses the opf at url/OEBPS/default.opf directly and takes its itemref count as the slide
	 * count; startDownloadOpfAndParse runs it on a worker thread.
	 */
	protected void DownloadOpfAndParse() {
		String opf_url = url;	
		opf_url += "/OEBPS/default.opf";
		opf = new ParseOpf(opf_url);
		itemRefCnt = opf.itemRefCnt;	
	}

	// Create runnable for posting
	final Handler mHandler = new Handler();
	/**
	 * mHandler is created with the activity on the main thread, so posting this runnable runs the
	 * gallery update on the UI thread.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateDownloadOpfAndParseInUi();
		}
	};

	/**
	 * Runs DownloadOpfAndParse off the UI thread, then posts mUpdateResults so the views are
	 * touched only on the main thread.
	 */
	protected void startDownloadOpfAndParse() {

		// Fire off a thread to download the opf and parse it
		//
		Thread t = new Thread() {
			public void run() {
				DownloadOpfAndParse();

				// Send message to UI
				mHandler.post(mUpdateResults);
			}
		};
		t.start();
	}

	/**
	 * Builds one URL per slide under url/OEBPS/images; for itemRefCnt 3 these are slide1.png,
	 * slide2.png and slide3.png. It hands them to the adapter, then moves the gallery to the
	 * restored curIndex.
	 */
	private void updateDownloadOpfAndParseInUi() {
		int idx;
		
		if (imageAdapter != null) {
			ArrayList<String> items = new ArrayList<String>();
			for (idx = 0; idx < itemRefCnt; idx++) {
				String png_url = url;
				png_url += "/OEBPS/images/slide";
			    png_url += idx + 1;
			    png_url += ".png";
			    items.add(png_url);
			}
			imageAdapter.SetUrlList(items);
			imageAdapter.notifyDataSetChanged();

			if (ApplicationData.EP_DEBUG) {
			    Log.i("SlidesActivity", "BuildActivityAfterViewsCreated: returning to slide index = " + curIndex);
			}
			definesGalleryView.MoveTo(curIndex);
		}
	}

	/**
	 * Forwards to the framework's onConfigurationChanged.
	 */
	public void onChangeConfiguration(Configuration newConfig) {
        super.onConfigurationChanged(newConfig); 
	}

	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) { }

	@Override
	public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace ) {
		
		// Offline, all of the library's pending downloads are cancelled.
		if (!ApplicationData.isOnline(this)) {		   
			xpubLibrary.cancel();
		}
		// Gives up only when the library holds just one item and that file cannot be parsed as an
		// opf. A no-space failure gets its own toast, and an .opf URL has its library entry reset
		// before the activity finishes.
		if (xpubLibrary.GetNumItems() == 1
				&& !xpubLibrary.ParseOpf(xpubLibrary.GetItem(url)
						.GetFilePath())) {
			if (!bNoSpace) {
				Toast.makeText(this, EPLocal.GetString(223),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
					"Unable to download item. Insufficient space on device.",
					Toast.LENGTH_SHORT).show();
			}
			if (url.endsWith(".opf")) {
				xpubLibrary.ResetItem(url);
			}
			finish();
		}
	}

	@Override
	public void DownloadLibraryAuthenticationError(String url) {
		EditText et;
		String user = ApplicationData.GetUsername(this, loginIdentifier);
		String pass = ApplicationData.GetPassword(this, loginIdentifier);

		if (user.length() > 0 && !authError) {
			if (ApplicationData.EP_DEBUG) {
			  Log.i("SlidesActivity",
					"DownloadLibraryAuthenticationError: " + url);
			}
			if (ApplicationData.EP_DEBUG) {
			   Log.i("SlidesActivity", "DownloadLibraryAuthenticationError: user = "
					+ user);
			}
			xpubLibrary.SetUsernamePassword(user, pass);
			xpubLibrary.AddNextToDownload();
		} else {
			user = "";
			pass = "";
			
			if (!ApplicationData.GetDefine(this, "EP_SECURE_PPT_FILES_SETTING").equals("Enabled")) {	
				// The fields use InputType.TYPE_NULL, so each focus listener forces the soft
				// keyboard open itself.
				et = new EditText(this);   
				userEdit = et;
				userEdit.setText(user);
				userEdit.setInputType(InputType.TYPE_NULL); 
				
				userEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			        public void onFocusChange(View v, boolean hasFocus) {
			            if (hasFocus) {
			                InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			            }
			        }
			    }); 
				
				et = new EditText(this);
				passEdit = et;
				passEdit.setText(pass);
				passEdit.setInputType(InputType.TYPE_NULL); 
				
				passEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			        public void onFocusChange(View v, boolean hasFocus) {
			            if (hasFocus) {
			                InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
			            }
			        }
			    }); 

				// The dialog's buttons report to this activity's onClick, which reads userEdit and
				// passEdit.
				View view = NorbeRaViewFactory.CreateUsernameDialogView(this, this,
							"ep_slides", EPLocal.GetString(217), "", null, null, userEdit, passEdit);
				alertDialog = new Dialog(this);

				alertDialog.setTitle(EPLocal.GetString(218));
				alertDialog.setContentView(view);			
				alertDialog.show();
				
				passEdit.requestFocus();
			} else {
			  Toast.makeText(this, "Authentication Error on download", 
					   Toast.LENGTH_SHORT).show();
			}
		}
		
		authError = true;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			// Hide soft keyboard
			InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(userEdit.getWindowToken(), 0); 
			imm.hideSoftInputFromWindow(passEdit.getWindowToken(), 0); 
			
			String val = (String) v.getTag();
			if (val.equals("user:ok")) {
				ApplicationData.SetUsername(this,loginIdentifier, userEdit.getText().toString());
				ApplicationData.SetPassword(this, loginIdentifier, passEdit.getText().toString());
				xpubLibrary.SetUsernamePassword(userEdit.getText().toString(), 
						passEdit.getText().toString());	
				if (xpubLibrary.AddNextToDownload()) {
				}
				alertDialog.dismiss();
			}

			else if (val.equals("user:cancel")) {
				alertDialog.dismiss();
			}
		}
	}	

	/**
	 * Toggles the star for a slide. When val is 0 it adds a like, launches the like operation if
	 * the profile accepted it, and returns 1; otherwise it removes the like and returns 0.
	 * SetNoteText then updates the star icon.
	 */
	public int OnHandoutButtonClickLike(int val, int itemIndex) {
		
		if (val == 0) {
			if (LikeAdd(uid, String.valueOf(itemIndex))) {
				NorbeRaLaunchFactory.LaunchLikeOperation(this,
						getBaseContext(), uid, this);
			}
			SetNoteText();
			
			val = 1;
		}
		else {
			if (LikeRemove(uid, String.valueOf(itemIndex))) {
				NorbeRaLaunchFactory.LaunchUnLikeOperation(this,
						getBaseContext(), uid, this);
			}
			SetNoteText();	
			val = 0;
		}
		
		return val;		
	}
	
	// Implementation of the DefinesHandoutButtonHandler interface
	@Override
	public int OnHandoutButtonClick(String toolbarButtonTitle,
			int val, int itemIndex) {
		// With no slides loaded, every button except "close" does nothing and val is returned
		// unchanged.
		if (GetGalleryViewAdapter().getCount() == 0
				&& !toolbarButtonTitle.equals("close")) {
			return val;
		}

		Context context = this.getBaseContext();

		if (toolbarButtonTitle.equals("back")) {
			// Reads the gallery's real position first, since a swipe may have moved it. Back stops
			// at 0 and next stops at count-1; with 5 slides at position 4, next does nothing.
			curIndex = definesGalleryView.GetPos();
			if (ApplicationData.EP_DEBUG) {
			   Log.i("SlidesActivity", "NEXT: curIndex = " + curIndex);
			}
			if (curIndex - 1 >= 0) {
				curIndex -= 1;
				definesGalleryView.MoveTo(curIndex);
				if (lastCurIndex != curIndex) {
					SetNoteText();
				}
			}
			val = 0;
		}

		else if (toolbarButtonTitle.equals("next")) {
			curIndex = definesGalleryView.GetPos();
			if (ApplicationData.EP_DEBUG) {
			  Log.i("SlidesActivity", "BACK: curIndex = " + curIndex);
			}
			if (curIndex + 1 < GetGalleryViewAdapter().getCount()) {
				curIndex += 1;
				definesGalleryView.MoveTo(curIndex);
				if (lastCurIndex != curIndex) {
					SetNoteText();
				}
			}
			val = 0;
		} 
		else if (toolbarButtonTitle.equals("star")) {
			val =OnHandoutButtonClickLike(val, curIndex);
		} 

		else if (toolbarButtonTitle.equals("note")) {
			// The note is keyed by uid and the slide index; onActivityResult refreshes the preview
			// on return.
			NorbeRaLaunchFactory.
				LaunchNotesActivity(this, context, "media", "note",
						uid, String.valueOf(curIndex), this);
			val = 0;
		} 

		else if (toolbarButtonTitle.equals("out")) {
			// Builds an HTML email with the app name, the presentation name, a link to
			// slide(curIndex+1).html and the note for the slide. Only the link text depends on
			// whether there is one slide or several.
			MediaTable mediaTable = (MediaTable) ApplicationData.GetTable(this,
			                 "media");
			MediaData mediaData = new MediaData();
			mediaTable.GetTableDataMainOnly(uid, mediaData);

			String subject = ApplicationData.GetDefine(context,
					"EP_APP_NAME");

			String body = "<html><head>\n";
			body += "<style type=\"text/css\">\n";
			body += "</style>\n";
			body += "</head><body>\n";
			body += "<h3 style=\"color:#505050;font-style:italic;\">";
			body += ApplicationData.GetDefine(context,
					"EP_APP_NAME");
			body += " Slide Notes for\n";
			body += "<i>" + mediaData.GetName() + "</i>";
			body += "</h3>\n";

			if (GetGalleryViewAdapter().getCount() > 1) {
			    body += "\n\n<p><a href=\"" + url + "/OEBPS/slide" +
			    (curIndex + 1) + ".html\">Click here to view all slides.</a></p><p>\n";
			} else {
				body += "\n\n<p><a href=\"" + url + "/OEBPS/slide" +
						(curIndex + 1) + ".html\">Click here to view slide.</a></p><p>\n";
			}
			body += NotesViewActivity.GetNote(context, "media", 
					"note", uid, String.valueOf(curIndex));
			body += "</p><hr style=\"color:#c00;background-color:#c00;height:1px;border:none;\" /><br />\n";
			body += "<p align=\"right\"><font color=\"gray\"> " +
					EPLocal.GetString(96) +
					" <a href=\"http://www.vendor.example\">" +
					"NorbeRa" + "</a></font></p>\n";
			body += "</body></html>";

			NorbeRaLaunchFactory.LaunchEmailActivity(this, context, "",
					subject, body);
			val = 0;
		}

		else if (toolbarButtonTitle.equals("close")) {
			// Result code 12 is returned to the caller on close.
			setResult(12);
			finish();
			val = 0;
		}

		else {
			val = 0;
		}

		return val;
	}

	@Override
	public void onPause() {
		super
				.onPause();

		if (xpubLibrary != null) {
			xpubLibrary.UnRegister(this);
		}

		if (ApplicationData.EP_DEBUG) {
		  Log.i("SlidesActivity", "onPause: storing for uid= " + uid
				+ " curIndex: " + curIndex);
		}
		SetCurIndex(uid);
	}

	/**
	 * Refreshes the note preview, slide counter and icons for curIndex. In landscape the note is
	 * hidden and the counter is cleared; in portrait, curIndex 2 of 10 shows "3/10". The note icon
	 * is shown only when the preview text is not empty. Recording lastCurIndex lets callers skip
	 * refreshes when the slide did not change.
	 */
	private void SetNoteText() {
		String txt;
		boolean bLike;

		Context context = this.getBaseContext();
		txt = NotesViewActivity.GetNote(context, "media", 
				"note", uid, String.valueOf(curIndex));
		if (txt.length() > 150) {
			txt = txt.substring(0, 150);
			txt += "  ...";
		}
		definesNoteView.SetText(txt);
		
		if (screenWidth > screenHeight) {	
		   definesNoteView.SetHidden(true);
		   definesSlideNumView.SetText("");
		} else {
			definesNoteView.SetHidden(false);
		    int numSlides = GetGalleryViewAdapter().getCount();
		    if (numSlides > 0) {
		       definesSlideNumView.SetHidden(false);
		       definesSlideNumView.SetText((curIndex + 1) + "/" + numSlides);
		    } else {
		    	definesSlideNumView.SetText("");
		    }
		}

		bLike = LikeExists(uid, String.valueOf(curIndex));
		definesStarImageView.SetHidden(bLike == true ? false : true);

		definesNoteImageView.SetHidden(txt.equals("") ? true : false);

		lastCurIndex = curIndex;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SetNoteText();
	}

	// Called when an item in the SlidesActivity Gallery view is selected
	//
	@Override
	public void OnItemSelected(int pos) {
		curIndex = pos;
		if (ApplicationData.EP_DEBUG) {
		   Log.i("SlidesActivity", "OnItemSelected(" + pos + ")");
		}
		if (curIndex != lastCurIndex) {
			SetNoteText();
		}
	}

	/**
	 * Gallery adapter. imgViewList holds only nulls and serves as the item count; urlList holds
	 * the slide URLs by position.
	 */
	public class AddImgAdp extends BaseAdapter implements ImageReceivedCallback {
		int GalItemBg;
		ArrayList<ImageView> imgViewList = null;
		ArrayList<String> urlList = null;
		private Activity activity;

		public AddImgAdp(Activity hostActivity, Context c) {
			super();
			activity = hostActivity;
			imgViewList = new ArrayList<ImageView>();
			urlList = new ArrayList<String>();
		}

		/**
		 * Adds each URL to the existing lists, together with an empty view slot, so both lists
		 * grow by the same amount.
		 */
		public void SetUrlList(ArrayList<String> newUrls) {
			int idx;

			for (idx = 0; idx < newUrls.size(); idx++) {
				imgViewList.add(null);
				urlList.add(newUrls.get(idx));
			}

		}

		@Override
		public int getCount() {

			return imgViewList.size();
		}

		@Override
		public Object getItem(int position) {
			// The position itself is the item and its id; the URL is looked up in urlList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the given view or creates one, and sets its id to the position, which
		 * onImageReceived checks later. It first draws a red "Loading N ..." placeholder on a
		 * screen-sized bitmap, then shows the slide file if it is local.
		 */
		public ImageView SetImageView(Context context, ImageView oldIv, int position) {

			ImageView iv;
			
		  	if (oldIv == null) {			
				if (ApplicationData.EP_DEBUG) {
				  Log.i("SlidesActivity", "Creating slide: " + position);
				}
				iv = new ImageView(context);
				iv.setId(position);
			} else {
			    if (ApplicationData.EP_DEBUG) {
			      Log.i("SlidesActivity", "Reusing slide: " + position);
			    }
			    iv = oldIv;
				iv.setId(position);
			}
			
			
			try {
				Bitmap bmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			   		
            	Canvas canvas = new Canvas();	
            	canvas.setBitmap(bmp);
            	Paint paint = new Paint();
            	paint.setColor(Color.RED);
            	paint.setTextSize(30);
            	canvas.drawText("Loading " + (position + 1) + " ...", screenWidth / 5, screenHeight / 2, paint);         	
            	iv.setImageBitmap(bmp);
		
			} catch (OutOfMemoryError e) {
			    // Out of memory while drawing the placeholder is only logged; the view is still
			    // returned.
			    Log.e("SlidesActivity", "createBitmap exception: " + e.getLocalizedMessage());
			} catch(Exception e) {
				Log.e("SlidesActivity", "exception: " + e.getLocalizedMessage());
			}
			
			try {
				if (position < urlList.size()) {
					if (bUseLibraryForImages) {						
						DownloadLibraryItem item;
						item = xpubLibrary.GetItem(urlList.get(position));
						// No entry: adding the URL starts a download, and DownloadLibraryUpdate
						// later triggers getView again. An entry that is not yet local is
						// downloaded now.
						if (item == null) {
							xpubLibrary.AddItem(context, urlList.get(position));
						} else if (!item.GetLocal()) {
							item.Download();
						} else if (item.GetLocal()) {
							File file = new File(item.GetFilePath());
							if (file.exists()) {
							    if (ApplicationData.EP_DEBUG) {
								   Log.i("SlidesActivity", "Slide exists: " + item.GetURL());
							    }
							} else {
								if (ApplicationData.EP_DEBUG) {
								  Log.i("SlidesActivity", "Slide does not exist: " + item.GetURL());
								}
								// The entry says it is local but its file is missing, so the entry
								// is reset; the decode below then yields nothing for now.
								xpubLibrary.ResetItem(item.GetURL());
							}

							try {
								Bitmap bmp = BitmapFactory.decodeFile(item
										.GetFilePath());

								// Size the slide to the screen, less 40
								// horizontally and 100 vertically
								iv.setMinimumWidth(screenWidth - 40);
								iv.setMinimumHeight(screenHeight - 100);
								iv.setImageBitmap(bmp);

							} catch (OutOfMemoryError e) {
								Log.e("MapActivity", "OutOfMemoryError: "
										+ e.getLocalizedMessage());
								Toast.makeText(
										SlidesActivity.this,
										"Out of Memory Error!",
										Toast.LENGTH_SHORT)
										.show();
							} catch (Exception e) {
								Log.e("MapActivity", "Exception: "
										+ e.getLocalizedMessage());
							}

						}
					} else {
						// Assigning this ImageView to a bitmap
						// Image downloader will call onImageReceived 
						// and add the bitmap
						new ImageReceiver(urlList.get(position),
								this, iv);

					}
				}

			} catch (Exception e) {
				// Any other failure is rethrown unchecked, so it leaves getView.
				throw new RuntimeException(e);
			}

			return iv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			// convertView is cast to ImageView, since this adapter only ever returns ImageViews.
			return SetImageView(context, (ImageView)convertView, position);	
		}

		// This function is called on secondary thread to allow it to render
		// the bitmap using the runOnUiThread function.
		// @see android.app.Activity#runOnUiThread(java.lang.Runnable action)
		//
		@Override
		public void onImageReceived(final ImageDisplayer displayer) {
			// Called on a downloader thread. The bitmap is shown only if the view's slide is
			// within one of curIndex, so for curIndex 5 only ids 4 to 6 are displayed and the rest
			// are dropped.
			if (activity != null) {
				int id;
				id = displayer.GetCurrentImageView().getId();
				if (curIndex >= id - 1 && curIndex <= id + 1) {
					if (ApplicationData.EP_DEBUG) {
					   Log.i("SlidesActivity", "Decoding ImageView");
					}		
					activity.runOnUiThread(displayer);
				} else {
					if (ApplicationData.EP_DEBUG) {
					   Log.i("SlidesActivity", "ImageView discarded");
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		  super.onResume();  
		  // Register ignores a handler that is already registered.
		  if (xpubLibrary != null)
			  xpubLibrary.Register(this);
		  // Counts one more view of this media item each time the activity resumes.
		  UserProfileHelper.IncrementViewed(ApplicationData.GetUserProfile(),
	        		"priv", "media", uid);
	}

	// Note functions
	public static boolean NoteAdd(String uid, String idx) {
		// Stores the uid as the value under the media/note key for this uid and slide index.
		return ApplicationData.GetUserProfile().Add(
				"media", "note", uid, idx, "store", uid);
	}

	public static boolean NoteRemove(String uid, String idx) {
		return ApplicationData.GetUserProfile().Remove(
				"media", "note", uid, idx);
	}

	public static boolean NoteGet(String uid, String val, String idx) {
		// Returns whether a note item exists for the slide.
		UserProfileItem item = ApplicationData.GetUserProfile().GetItem(
				"media", "note", uid, idx);
		if (item != null) {
			val = item.GetVal();
			return true;
		}
		// no note stored for this slide
		return false;
	}

	// Like state functions
	public static boolean LikeAdd(String uid, String idx) {
		// A like is the value "true" under media/like/uid/idx, where idx is the slide index as a
		// string; LikeExists checks only that the key is present.
		return ApplicationData.GetUserProfile().Add(
				"media", "like", uid, idx, "store", "true");
	}

	public static boolean LikeRemove(String uid, String idx) {
		return ApplicationData.GetUserProfile().Remove(
				"media", "like", uid, idx);
	}

	public static boolean LikeExists(String uid, String idx) {
		return ApplicationData.GetUserProfile().ItemExists(
				"media", "like", uid, idx);
	}

}
