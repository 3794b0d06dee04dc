/*
 * Shows the user's own contact card in a gallery with a QR button, and exchanges contact cards
 * over a Bump connection. BeforeActivityCreated creates the gallery adapter, and SetHandler stacks
 * a header, a hint text, the gallery and a button row. The adapter decodes the stored card string
 * into an MECard for each card view. A click tagged "bump" opens the Bump screen; onActivityResult
 * then takes the returned connection and sends the first card as bytes. bumpDataReceived decodes
 * the incoming card, stores it under a "last:first" key unless that key already exists, and
 * disconnects.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.bumpapi.BumpAPIListener;
import com.bumptech.bumpapi.BumpConnectFailedReason;
import com.bumptech.bumpapi.BumpConnection;
import com.bumptech.bumpapi.BumpDisconnectReason;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

public class ShareContactActivity extends NorbeRaActivity implements View.OnClickListener, NorbeRaLaunchFactoryHandler, BumpAPIListener, DefinesGalleryViewHandler {

	/**
	 * Set in onActivityResult after a successful Bump, with this activity as listener;
	 * bumpDataReceived uses it to disconnect once a card has been handled.
	 */
	private BumpConnection conn;
    /**
     * Passed to the Bump launch and matched in onActivityResult to tell its result apart from
     * other returns.
     */
    final static int bumpRequestCode = 0;
    /**
     * Created lazily by GetGalleryViewAdapter, so BeforeActivityCreated, onResume and the gallery
     * all share one instance.
     */
    private AddImgAdp imageAdapter = null;
    private DefinesGalleryView definesGalleryView = null;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Set from the id of the clicked card button; onImageReceived treats it as the centre of the
	 * window of image views it will show.
	 */
	int curIndex = 0;
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
        // Builds the adapter before any view exists, so the gallery can fetch it when SetHandler
        // attaches it.
        GetGalleryViewAdapter();
        return true;
	}

	@Override
	public void onResume() {
		if(ApplicationData.EP_DEBUG) {
			Log.i("ShareContactActivity", "OnResume");
		}
        // Re-reads the stored card so edits made in the contact screen show on return; count and
        // views are recomputed from the profile each time.
        GetGalleryViewAdapter().notifyDataSetChanged();
        super.onResume();
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}
	
	@Override
	public void CallDidYouKnow(Context context, int rate_index) {
		return;
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		
		Context context = getBaseContext();
		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

        DefinesTitleButtonHeaderView definesHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
        definesHeaderView.SetTitle(EPLocal.GetString(109));
        
		DefinesTextView definesTextView = new DefinesTextView(context);
		definesTextView.SetPadding(EPUtility.DP(20), EPUtility.DP(10),
				EPUtility.DP(20), EPUtility.DP(10));
		definesTextView.SetSize(12);
		definesTextView
				.SetText("Your electronic contact card is below. Use the QR button to share it.");

        // The view handed in must be a DefinesGalleryView, otherwise the cast throws
        // ClassCastException.
        definesGalleryView = (DefinesGalleryView)definesView;
        definesGalleryView.SetHandler(this);
        definesGalleryView.SetBackgroundColor(Color.WHITE);
		
		// create main vertical container
		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		verLayout.SetGravity(Gravity.TOP);
		verLayout.SetBackgroundColor(Color.WHITE);
		verLayout.SetWidthWrap(false);
		verLayout.SetHeightWrap(false);

		// create horizontal layout for all buttons on bottom of each card
		DefinesLinearView horLayout = new DefinesLinearView(context, true);
		horLayout.SetBackgroundColor(Color.WHITE);
		horLayout.SetGravity(Gravity.BOTTOM);
		horLayout.SetWidthWrap(false);
		horLayout.SetHeightWrap(false);

		DefinesButtonView qrBtn = new DefinesButtonView(context, "QR", "qr",
				this);
		horLayout.AddDefinesView(qrBtn, context);

		// Top-to-bottom order: header, hint text, gallery, then the button row.
		verLayout.AddDefinesView(definesHeaderView, context);
		verLayout.AddDefinesView(definesTextView, context);
		verLayout.AddDefinesView(definesGalleryView, context);
		verLayout.AddDefinesView(horLayout, context);
		return (verLayout);
	}

	
	public class AddImgAdp extends BaseAdapter implements ImageReceivedCallback {

        private Activity activity;

		public AddImgAdp(Activity activity, Context context) {
			this.activity = activity;
		}

		/**
		 * Queries the profile on every call. Only a result of exactly 1 gives one card; 0, 2 or
		 * any other value gives an empty gallery.
		 */
		public int getCount() {
			ArrayList<Map<String,String>> info_list = new ArrayList<Map<String,String>>();
			int num = ApplicationData.GetUserProfile().GetMyContactInfo(ShareContactActivity.this, info_list);
			if (num != 1)
				num = 0;
			return (num);
		}

		/**
		 * Positions act as both item and id, because the data is read again from the profile in
		 * getView.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// build or update the contact card view for the item
		public View getView(int position, View convertView, ViewGroup parent) {
			View cellView;
			Context context = parent.getContext();

			// If the profile does not return exactly one entry, the card stays undecoded and an
			// empty card is drawn.
			MECard mecardContact = new MECard();

			ArrayList<Map<String,String>> info_list = new ArrayList<Map<String,String>>();
			if (ApplicationData.GetUserProfile().GetMyContactInfo(context, info_list) == 1) {
				mecardContact.Decode(info_list.get(0).get("val"));
			}

			// Recycled views are refilled in place by UpdateView instead of being rebuilt.
			if (convertView == null) { // not recycled, build a new card view

				DefinesContactCardView contactView = new DefinesContactCardView(
						ShareContactActivity.this, mecardContact, position,
						false, ShareContactActivity.this);
				cellView = contactView.BuildView(context);
			} else {
				cellView = DefinesContactCardView.UpdateView(context,
						convertView, mecardContact, position);
			}
			return cellView;
		}

        /**
         * Runs the displayer on the UI thread only when its view id is within one of curIndex. For
         * example, curIndex 3 accepts ids 2, 3 and 4, and drops the rest.
         */
        public void onImageReceived(ImageDisplayer displayer) {
            if (activity != null) {
            	int id = displayer.GetCurrentImageView().getId();
            	if(curIndex >= id-1 && curIndex <= id+1)
            	{
                    if(ApplicationData.EP_DEBUG) {
                    	Log.i("SlidesActivity","Decoding ImageView");
                    }
                    activity.runOnUiThread(displayer);
            	}
            	else
            	{
                    if(ApplicationData.EP_DEBUG) {
                    	Log.i("SlidesActivity","ImageView discarded");
                    }
            	}
            }
        }
	}

    /**
     * Title is the given name followed by a localized suffix. The positive button ends this
     * activity; the negative button only closes the dialog.
     */
    public void CreateReceiveNoteDialog(String Name) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
       
        alert.setTitle(Name + EPLocal.GetString(221));

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        input.setId(100);
        alert.setView(input);
        input.setHint(EPLocal.GetString(206));

        alert.setPositiveButton(EPLocal.GetString(82),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                });

        alert.setNegativeButton(EPLocal.GetString(13),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alert.show();
    }
    
	@Override
	public void onClick(View v) {

		// Every clicked view must carry a tag, because getTag().equals throws on null.
		if (v.getTag().equals("qr") || v.getTag().equals("bump")) {
			// is there an active identity currently?
			UserProfile user_profile = ApplicationData.GetUserProfile();
			ArrayList<Map<String,String>> info_list = new ArrayList<Map<String,String>>();
			// Both sharing paths need at least one stored card; with none, a toast appears and the
			// contact editor opens instead.
			if (user_profile.GetMyContactInfo(this, info_list) > 0) {

				if (v.getTag().equals("qr")) {
					NorbeRaLaunchFactory.LaunchQRActivity(this,
							v.getContext());
					// finish() removes this screen, so leaving the QR screen does not come back
					// here.
					finish();					
				} else if (v.getTag().equals("bump")) {
					// Bump needs a network connection; when offline, only a toast is shown.
					if (ApplicationData.isOnline(this)) {
					NorbeRaLaunchFactory.LaunchBumpActivity(this, this,
							bumpRequestCode,
							"Bump with another phone to share your contact information.",
							"");
					}
					else {
					    Toast.makeText(this, EPLocal.GetString(214), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
                Toast.makeText(this, EPLocal.GetString(215), Toast.LENGTH_SHORT).show();
				// "0" is passed where the edit branch passes the clicked card's index.
				NorbeRaLaunchFactory.LaunchContactActivity(this, this, "0");
			}
		} else if(v.getTag().equals("HomeButton")) {
			super.onClick(v);
		} else if(v.getTag().equals("delete")) {
			// Only records the index here; a toast is shown when it is zero or less.
			curIndex = v.getId();
            if (curIndex <= 0) {
    	        Toast.makeText(this, EPLocal.GetString(162), Toast.LENGTH_SHORT).show();
            }
		} else if(v.getTag().equals("edit")) {
			curIndex = v.getId();
			// The index travels to the contact screen as a decimal string.
			NorbeRaLaunchFactory.LaunchContactActivity(this, this, String.valueOf(curIndex));
		} else if(v.getTag().equals("phone")) {
			if(curIndex > 0) {
				curIndex = v.getId();
				NorbeRaLaunchFactory.LaunchPhone(this, ((TextView)v).getText().toString());
			}
		} else if(v.getTag().equals("email")) {
			curIndex = v.getId();
			NorbeRaLaunchFactory.LaunchEmailActivity(this, this, ((TextView)v).getText().toString(),"","");
		} else if(v.getTag().equals("url")) {
			curIndex = v.getId();
			NorbeRaLaunchFactory.LaunchWebActivity(this, this, "http://" + ((TextView)v).getText().toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
	  Context context = getBaseContext();
	  // Only the Bump request code leads to a send. A non-OK result for it does nothing, and any
	  // other request code with a result intent shows the failure dialog.
	  if (requestCode == bumpRequestCode) {
	    if (resultCode == RESULT_OK) {
	      // The listener must be set before sending, so that received data and disconnects reach
	      // this activity.
	      conn = (BumpConnection) returnIntent.getParcelableExtra("EXTRA_CONNECTION");
	      conn.setListener(this);
	      
	      String send_str = new String();
	      MECard me_card = new MECard();
	      
	      // get current (1st) active ME Card
	      ArrayList<Map<String,String>> me_card_list = new ArrayList<Map<String,String>>();
	      // Only the first entry's "val" is sent. With no card, send_str stays empty and an empty
	      // payload goes out.
	      boolean valid = (ApplicationData.GetUserProfile().GetMyContactInfo(context, me_card_list) > 0);
	      
	      if(valid) {
	      	send_str = me_card_list.get(0).get("val");
	      }
	
	      try {
	      	if(ApplicationData.EP_DEBUG) {
	      		Log.i("ShareContactActivity","Sending: " + send_str);
	  	    }
	        // getBytes uses the platform default charset. Any send exception is logged and not
	        // rethrown.
	        conn.send((send_str).getBytes());
	      } catch(Exception e) {
	    	Log.e("ShareContactActivity", "Exception: " + e.getLocalizedMessage());
	      }
	    }
	  } else {
	      if(returnIntent != null) {
	        BumpConnectFailedReason reason = (BumpConnectFailedReason) returnIntent.getSerializableExtra("EXTRA_REASON");
	          AlertDialog alertDialog = new AlertDialog.Builder(ShareContactActivity.this).create();
	          alertDialog.setTitle("Bump Failure");
	          alertDialog.setMessage("Try again!");
        
	          alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                return;
	            }
	          });
	      
	          alertDialog.show();
	        }
	  }
	  // super runs for every request code, after the Bump handling.
	  super.onActivityResult(requestCode, resultCode, returnIntent);
	}

	@Override
	public void bumpDataReceived(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		// Decodes the bytes with the default charset, matching how onActivityResult encodes them.
		BufferedReader r = new BufferedReader(new InputStreamReader(bis));
		StringBuilder total = new StringBuilder();
		String line;   
		try {
		// readLine drops line terminators, so a multi-line payload is joined with no separator
		// between lines.
		while ((line = r.readLine()) != null) {
			total.append(line);
		}
		} catch(IOException err) {
			Log.e("ShareContactActivity", err.getLocalizedMessage());
		}

          MECard me_card = new MECard();
          boolean result = me_card.Decode(total.toString());
          if(result) {
            if(ApplicationData.EP_DEBUG) {
              Log.i("ShareContactActivity","bumpDataReceived: " + bis.toString());
            }
            // The store key is last name, a colon, then first name; empty names give ":" and
            // similar keys.
            String user = me_card.GetLastName();
            user += ":";
            user += me_card.GetFirstName();
            EPUtility.truncateWhenUTF8(user, 20);
            UserProfile user_profile = ApplicationData.GetUserProfile();
            // A card is added only when no "contact"/"mecard" item already has this key; a
            // duplicate only produces a toast.
            if(!user_profile.ItemExists("contact", "mecard", user)) {
              user_profile.AddWithPerm("privt", "contact", "mecard", user, UserProfile.GetTime(this), "store", total.toString());
            } else {
              Toast.makeText(this, "Contact already exists!", Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(this, "Unable to decode contact!", Toast.LENGTH_SHORT).show();
          }
          // Disconnects after both successful and failed decodes, so only one card is taken per
          // connection.
          conn.disconnect();
	}

	@Override
	public void bumpDisconnect(BumpDisconnectReason reason) {
    	if(ApplicationData.EP_DEBUG) {
    	    Log.i("ShareContactActivity","BumpDisconnect: ");
    	}
	}

	@Override
	public BaseAdapter GetGalleryViewAdapter() {
        if (imageAdapter == null) {
        	imageAdapter = new AddImgAdp(this, getBaseContext());
        }
        return(imageAdapter);
	}

	@Override
	public void OnItemSelected(int position) {
	}

}
