/*
 * Scans QR codes with the camera and acts on what each one holds. A MECard contact is saved to the
 * user profile and then a note dialog opens; a URN is checked and launched; a web address has its
 * placeholders filled and is opened. onResume and the surface callbacks open the camera and start
 * the preview, then QRActivityHandler pulls frames, decodes them and calls onDecode with each
 * result. onDecode stores an address in the shared url field, runs mRunInUI on the UI thread, and
 * schedules decoding to restart after four seconds; onPause stops the preview, closes the camera
 * and cancels that restart.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

public class QRActivity extends NorbeRaActivity
				implements DefinesBasicViewHandler, View.OnClickListener, NorbeRaLaunchFactoryHandler, SurfaceHolder.Callback  {

	/**
	 * Assigned in SetHandler from the view the base class passes in.
	 */
	DefinesBasicView definesBasicView;

	/**
	 * Taken from the preview SurfaceView in DefinesBasicViewItemView; onResume dereferences it
	 * when no surface exists yet, so it must be set by then.
	 */
	private SurfaceHolder holder;
	/**
	 * True from surfaceCreated until surfaceDestroyed; the decode loop is only started while it is
	 * true.
	 */
	private boolean hasSurface;

	/**
	 * Created in DefinesBasicViewItemView and returned by getHandler, so QRActivityHandler's
	 * SUCCESS and START messages come back to this same handler.
	 */
	private QRActivityHandler handler;

	/**
	 * Replaced on every decode; the note dialog writes into it, so the note always lands on the
	 * card from the most recent scan.
	 */
	private MECard meCard;
	private ImageView qrImageView;
	/**
	 * Set by onDecode just before mRunInUI is posted; mRunInUI reads it and rewrites it while
	 * filling placeholders.
	 */
	private String url;
	/**
	 * Same message codes as QRActivityHandler declares; FAILURE (13) appears only here.
	 */
	public final int AUTO_FOCUS = 10;
	public final int RESTART = 11;
	public final int SUCCESS = 12;
	public final int FAILURE = 13;
	public final int RESULT = 14;
	public final int DECODE = 15;
	public final int QUIT = 16;

	// If a Kindlefire, don't show or do anything Qr Related like QR Reader/Scanner
	private boolean bCameraAvailable = true;
	/**
	 * With no url extra the defaults keep bSendOnly true and bReceiveOnly false, so the send
	 * button is shown; any url extra clears bSendOnly.
	 */
	private boolean bReceiveOnly = false;
	private boolean bSendOnly = true;

	/**
	 * The field initializers for mHandler and restartDecoderRunnable run before this body, and the
	 * final mRunInUI is assigned only here.
	 */
	public QRActivity() {

		holder = null;
		hasSurface = false;

		handler = null;
		definesBasicView = null;
		qrImageView = null;
		url = "";

		// Create the mRunInUI inline class
		mRunInUI = new Runnable() {

			// Handles url by kind; a string that is neither a URN nor HTTP does nothing.
			public void run() {

				if (EPUtility.IsURN(url)) {

					if (EPUtility.IsUrnIdValid(QRActivity.this,url)) {
						String[] title = new String[1];
						String []activityStr = new String[1];
						String []type = new String[1];
						ArrayList<String> valueList = new ArrayList<String>();
						// The one-element arrays act as out-parameters for the activity name and
						// type, and valueList receives the values.
						EPUtility.ParseURNForTypeAndActivity(url, activityStr, type, valueList);
						// The scan is recorded only when a title is found, but a valid URN is
						// launched either way.
						if (EPUtility.GeTitleFromURN(QRActivity.this, url, title)) {

							// An id-type URN with exactly one value uses that value as the record
							// key, e.g. type "id" with values ["42"] stores under "42"; every
							// other URN uses an empty key.
							if (type[0].equals("id") && (valueList.size() == 1)) {
								// For an ID QR code use the ID from the valueList
								String tid = valueList.get(0);
								ApplicationData.GetUserProfile().AddWithPrivate(activityStr[0], "scanned", tid, url);
							}
							else
								ApplicationData.GetUserProfile().AddWithPrivate(activityStr[0], "scanned", "", url);
						}

						Log.i("QRActivity", "Launching URN: " + url);
						NorbeRaLaunchFactory.LaunchURN(QRActivity.this, url, QRActivity.this);
					}
					else {
						Log.i("QRActivity", "QR Code is invalid urn: " + url);
						Toast.makeText(QRActivity.this, "Invalid URN.", Toast.LENGTH_SHORT).show();
					}

					return;
				} else if (EPUtility.IsHTTP(url)) {

					// Check for special NorbeRa strings
					url = url.replace("HTTP","http");

					// Checked before substitution, because the markers are gone once replaced.
					boolean bContainsHashCode = false;
					if (url.contains("##CONFID##") || url.contains("++CONFID++") ||
						 url.contains("##USERNAME##") || url.contains("++USERNAME++"))
						 bContainsHashCode = true;

					String user = ApplicationData.GetUsername(QRActivity.this, "urn:norbera:udent:oso");

					url = url.replace("##CONFID##", ApplicationData.GetCurrentConfid(QRActivity.this));
					url = url.replace("++CONFID++", ApplicationData.GetCurrentConfid(QRActivity.this));

					url = url.replace("##USERNAME##", user);
					url = url.replace("++USERNAME++", user);
					// Only add to the personal notes if it does not contain a hash code
					if (bContainsHashCode == false) {
						UserProfile up = ApplicationData.GetUserProfile();
						String ts = String.valueOf(EPUtility.GetUTCTimeInSec(QRActivity.this));
						up.AddWithPrivate("web", "scanned", ts, url);
					}

					NorbeRaLaunchFactory.LaunchWebActivity(QRActivity.this, QRActivity.this, url);
					return;
				}
			}
		};
	};

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {

		// Any failure here, including getExtras returning null when the intent has no extras, is
		// logged and leaves the defaults in place.
		try {
			String urn = getIntent().getExtras().getString("url");
			if (null != urn) {
				// A URN was passed: no send button; type 'qr' with value 'receive' means receive only

				bSendOnly = false;

				ArrayList<String> valueList = new ArrayList<String>();

				// Only a URN whose qr parameter "type" has the single value "receive" hides the
				// button row; any other URN keeps the row but drops the send button.
				if (EPUtility.ParseURN(urn, "qr", "type", valueList)) {

					if ((valueList.size() == 1) && valueList.get(0).equals("receive"))
						bReceiveOnly = true;
				}
			}
		} catch(Exception e) {

			Log.e("QRActivity", "BeforeActivityCreated: " + e.getLocalizedMessage());
		}

		// If this is the KindleFire than don't show anything QR
		if (android.os.Build.MODEL.equals("Kindle Fire"))
			bCameraAvailable = false;

		// Launch the QRSendActivity
		Context context = getBaseContext();
		// Without a camera the activity finishes at once, handing off to the send screen only when
		// no url extra was given.
		if (bCameraAvailable == false) {

			Toast.makeText(QRActivity.this, "No Camera available, send QR Code available only.", Toast.LENGTH_SHORT).show();

			if (bSendOnly)
				NorbeRaLaunchFactory.LaunchQRSendActivity(this, context);
			this.finish();
		}
		else
			Toast.makeText(this, "Scan QR Code", Toast.LENGTH_LONG).show();

		// Runs on both paths, including after finish(), and the method returns true either way.
		meCard = new MECard();

		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	    super.onConfigurationChanged(newConfig);
	}

	public Handler getHandler() {

	    return handler;
	}

	/**
	 * Encodes contents as a UTF-8 QR code and paints each set module as an opaque black pixel and
	 * every other cell white. The bitmap takes the matrix size that the writer returns for the
	 * requested size. WriterException from the encoder is passed to the caller.
	 */
	static Bitmap CreateQRCodeBitmapFromString(
				                              String contents,
				                              int desiredWidth,
									int desiredHeight) throws WriterException {

		Bitmap bmp = null;

		 Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>(2);
		 hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

		 MultiFormatWriter writer = new MultiFormatWriter();
		 BitMatrix result = writer.encode(contents,BarcodeFormat.QR_CODE, desiredWidth, desiredHeight, hints);
		 int w = result.getWidth();
		 int h = result.getHeight();
		 int[] pixels = new int[w * h];
		 int offset = 0;

		    for (int y = 0; y < h; y++) {
		        // Rows are laid end to end: in a 200-wide matrix, cell (3,2) lands at index
		        // 2*200+3 = 403.
		        offset = y * w;
		        for (int x = 0; x < w; x++) {
		            pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
		        }
		    }

		    bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		    bmp.setPixels(pixels, 0, w, 0, 0, w, h);

		return bmp;
	}

	/**
	 * Builds the preview, initializes CameraManager and creates the decode handler, so holder and
	 * handler exist only after this runs. The weighted RelativeLayout holds the preview with the
	 * frame image centered over it, and a bottom button row follows unless receive-only.
	 */
	public View DefinesBasicViewItemView() {

		LinearLayout linLayout = new LinearLayout(this);
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
            		                                         LayoutParams.FILL_PARENT);
		linLayout.setLayoutParams(params);
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		// Create the RelativeLayout to attach 'this' preview to
		RelativeLayout relLayout = new RelativeLayout(this);
		LinearLayout.LayoutParams relParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						                                          LayoutParams.WRAP_CONTENT,
		                                                            1.0f);
		relLayout.setLayoutParams(relParams);

		// Create the SurfaceView add to the RelativeLayout view
		SurfaceView surface = new SurfaceView(this);
		holder = surface.getHolder();

		CameraManager.init(this.getApplication());
		CameraManager cm = CameraManager.get();
	    	// Locks the orientation of the preview window
		cm.setOrientation(90);
		handler = new QRActivityHandler(this);

		relLayout.addView(surface);
		linLayout.addView(relLayout);

		// Create the relative layout The ImageView is set inside a Layout to
		// center the ImageView in the available rect.
		LinearLayout ivLayout = new LinearLayout(this);
		ivLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
		                                                         LayoutParams.FILL_PARENT);
		ivLayout.setLayoutParams(ivParams);
		ivLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		qrImageView = new ImageView(this);
		qrImageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		qrImageView.setImageBitmap(ApplicationData.GetBitmapFromAssetImages("images/qr_rect", this));

		ivLayout.addView(qrImageView);
		relLayout.addView(ivLayout);

		// If this is receiveOnly no need to setup the buttons
		if (bReceiveOnly == false) {

			// Add Old School buttons here..
			LinearLayout btnLayout = new LinearLayout(this);
			LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
			                                                           LayoutParams.WRAP_CONTENT,
						                                          0.0f);
			btnLayout.setLayoutParams(btnParams);
			btnLayout.setGravity(Gravity.BOTTOM);

			// Do not add the send button if this is surpressed
			if (bSendOnly) {

				Button sendBtn = new Button(this);
				sendBtn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					                                              LayoutParams.WRAP_CONTENT,
					                                              1.0f));
				sendBtn.setText(EPLocal.GetString(104));
				// The tag is what onClick dispatches on.
				sendBtn.setTag("send");
				sendBtn.setOnClickListener(this);
				btnLayout.addView(sendBtn);
			}

			linLayout.addView(btnLayout);
		}

		return linLayout;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {

		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int index) {

	}

	@Override
	protected boolean HasHandler() {

		return true;
	}

	/**
	 * Expects definesView to be a DefinesBasicView, or the cast throws; registers this as its
	 * handler and returns it below a "QR Reader" title header.
	 */
	@Override
	protected DefinesView SetHandler(DefinesView definesView) {

		// Wrap what was sent to us in a list. but first add our title.
		DefinesLinearView verLayout = new DefinesLinearView(this, false);

		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, true);
		resultsHeaderView.SetTitle("QR Reader");
		verLayout.AddDefinesView(resultsHeaderView, this);

		definesBasicView = (DefinesBasicView)definesView;

		definesBasicView.SetHandler(this);
		verLayout.AddDefinesView(definesBasicView, this);

		return verLayout;
	}

	/**
	 * Failures are logged, not thrown, so the preview and decode calls that follow still run.
	 */
	public void InitCamera(SurfaceHolder holder) {

		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException ioe) {

			Log.w("QRActivity", "IOException" + ioe.getLocalizedMessage());
		} catch (RuntimeException e) {
			Log.w("QRActivity", "Unexpected error initializating camera", e);
		}
	}

	/**
	 * Called from onResume, surfaceCreated and the "receive" button. A resume before the surface
	 * exists only requests focus and preview, leaving the decode loop to surfaceCreated.
	 */
	public void StartReceiveViewer() {

		// Call the CameraManager to start again
	    CameraManager cm = CameraManager.get();
	    cm.requestAutoFocus(handler, 1000);
	    CameraManager.get().startPreview();

	    if (ApplicationData.EP_DEBUG)
	    	Log.i("QRActivity", "receive");

		if (hasSurface)
			handler.StartDecoding();
	}

	// implements onClick Listener
	public void onClick(View v) {

		if (ApplicationData.EP_DEBUG)
			Log.i("QRActivity", "onClick");

		if (v.getTag().equals("QRHistory")) {

			this.finish();
		}
		else if (v.getTag().equals("receive")) {

			StartReceiveViewer();
		}
		else if (v.getTag().equals("send")) {

			NorbeRaLaunchFactory.LaunchQRSendActivity(this, v.getContext());
		}
		// A home button click is handled by the base class
		else if (v.getTag().equals("HomeButton")) {

			super.onClick(v);
		}
	}

	/**
	 * Asks for a note on a contact that onDecode has just saved; tid and idx are the key and index
	 * it was saved under. Both buttons finish the activity.
	 */
	public void CreateReceiveNoteDialog(String name, final String tid, final String idx) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(name + EPLocal.GetString(221));
		EditText input = new EditText(this);
		input.setId(100);
		alert.setView(input);
		input.setHint(EPLocal.GetString(206));
		alert.setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				// The typed note goes into the scanned card, stored again under the key the scan gave it
				String note = input.getText().toString().trim();
				// An empty note is set on the card but not stored, so the saved entry stays as
				// scanned; a failed store shows a toast, and the activity finishes either way.
				meCard.SetNote(note);
				UserProfile up = ApplicationData.GetUserProfile();
				if (note.length() > 0 && up.AddWithPrivate("contact", "mecard", tid, idx, meCard.Encode(-1)) == false)
					Toast.makeText(QRActivity.this, EPLocal.GetString(222), Toast.LENGTH_SHORT).show();

				QRActivity.this.finish();
			}
		});

		alert.setNegativeButton(EPLocal.GetString(13), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {

				Toast.makeText(QRActivity.this, "Canceled Contact Save!", Toast.LENGTH_SHORT).show();
				QRActivity.this.finish();
			}
		});

		alert.show();
	}


	/**
	 * Handles one decoded result from QRActivityHandler's SUCCESS message; barcode arrives null
	 * and is not read. It tries MECard first, then URN, then any text starting with http in any
	 * case. Every path, including rejections, ends by scheduling restartDecoderRunnable to resume
	 * decoding 4000 ms later.
	 */
	public void onDecode(Result rawResult, Bitmap barcode) {

		// Prepare a string from the QR code
		if (ApplicationData.EP_DEBUG)
			Log.i("QRActivity", "handleDecode - ***************************************");

		String qr_string = rawResult.getText();

		meCard = new MECard();

		if (meCard.Decode(qr_string) == true) {

			// A card missing either name is rejected with a toast, and nothing is stored.
			if (meCard.GetLastName().equals("") || meCard.GetFirstName().equals("")) {

				Toast.makeText(QRActivity.this, EPLocal.GetString(86), Toast.LENGTH_SHORT).show();
			}
			else {

				// The key is last name, colon, first name, e.g. "Doe:Jane".
				String last_first = meCard.GetLastName();
				last_first += ":";
				last_first += meCard.GetFirstName();

				EPUtility.truncateWhenUTF8(last_first, 20);

				UserProfile up = ApplicationData.GetUserProfile();

				// Check to see if this is already a saved item
				if (up.ItemExists("contact","mecard",last_first) == false) {

					// One time index links the mecard entry, the scanned entry and the later note
					// update.
					String idx = UserProfile.GetTime(this);
					// The scanned entry and the note dialog follow only when the mecard entry was
					// added.
					if (up.AddWithPrivate("contact","mecard",last_first, idx, qr_string)) {

						up.AddWithPrivate("contact","scanned", last_first, idx, qr_string);

						// Go get input from the user
						String first = meCard.GetFirstName();
						CreateReceiveNoteDialog(first, last_first, idx);
					}
				}
				else {

					Toast.makeText(QRActivity.this, meCard.GetFirstName() + "'s " + EPLocal.GetString(15), Toast.LENGTH_SHORT).show();
				}
			}
		}
		else {

			// Not MeCard format. Check for URN
			if (EPUtility.IsURN(qr_string)) {

				// get the urn check the type
				url = qr_string;
				Log.i("QRActivity", "URN Found: " + qr_string);

				// mRunInUI reads url, so the field is set before posting.
				runOnUiThread(mRunInUI);

			}
			else if (qr_string.toLowerCase().startsWith("http")) {

				// get the url of the message
				url = qr_string;
				runOnUiThread(mRunInUI);
			}
			else {
				Toast.makeText(QRActivity.this, EPLocal.GetString(129), Toast.LENGTH_SHORT).show();
			}
		}

		// Call the runnable to restart the decoder
		mHandler.postDelayed(restartDecoderRunnable, 4000);

		if (ApplicationData.EP_DEBUG)
			Log.i("QRActivity", "Message received: " + qr_string);
	}

	/**
	 * Bound to the thread that creates the activity; carries only the delayed decoder restart,
	 * which onPause removes.
	 */
	private final Handler mHandler = new Handler();
	final Runnable mRunInUI;
	/**
	 * Restarts decoding only if the surface still exists, so a restart that fires after
	 * surfaceDestroyed does nothing.
	 */
	private Runnable restartDecoderRunnable = new Runnable() {
									public void run() {
										if (hasSurface)
											handler.StartDecoding();
									}
	};

	/**
	 * Releases the camera, so onResume or surfaceCreated must open it again; removing the pending
	 * restart stops a queued restart from asking the closed camera for frames.
	 */
	@Override
	public void onPause() {

		super.onPause();
		CameraManager.get().stopPreview();
	    CameraManager.get().closeDriver();
	    mHandler.removeCallbacks(restartDecoderRunnable);
	}

	@Override
	public void onResume() {

	    super.onResume();

	  // With a surface kept from before, the camera reopens at once; otherwise this waits for
	  // surfaceCreated by registering for callbacks.
	  if (hasSurface) {
		  InitCamera(holder);
		  CameraManager.get().startPreview();
	  }
		else {

			holder.addCallback(this);
			// Push-buffer type, which camera previews on older Android versions require.
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		StartReceiveViewer();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		// do nothing
	}

	public void surfaceCreated(SurfaceHolder holder) {

		// Guarded so a repeated callback does not open the camera a second time.
		if (hasSurface == false) {

			hasSurface = true;
			InitCamera(holder);
		}

	    StartReceiveViewer();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

		// Stops later decode restarts; the camera itself is released in onPause.
		hasSurface = false;
	}

}
