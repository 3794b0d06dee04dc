/*
 * Lists the QR values the user has scanned before, newest data fetched from the user profile, and
 * acts on a tapped row by the kind of value it holds. On its first resume it opens the QR reader,
 * unless it was started with a qr history URN. Later resumes reload the list instead. scanMapList
 * is the shared state. It is refilled from the profile whenever the list asks for its count or the
 * content is reloaded, and row views and clicks read it by position. qrReaderLaunched records that
 * the reader, or a screen opened from a row, has been started. That makes the next resume show the
 * list and lets the empty-history toast appear.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

public class QRHistoryActivity extends NorbeRaActivity implements DefinesListViewHandler {
    DefinesListView definesListView = null;
	private BaseAdapter listViewAdapter = null;
    /**
     * Each map is one scan record. "ts" holds epoch seconds as a string, "val" holds the scanned
     * text and "idx" is used as the contact id. List positions index straight into this list.
     */
    private ArrayList<Map<String,String>> scanMapList = new ArrayList<Map<String,String>>();
    private boolean qrReaderLaunched = false;
    /**
     * Cleared only when the launch extras hold a qr history URN, so the activity opens on the list
     * rather than the reader.
     */
    private boolean bLaunchQRReader = true;

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) { 
        // If the intent has no extras, getExtras returns null and the resulting exception is
        // caught here, which leaves the reader launch enabled.
        try {
            Bundle extras = getIntent().getExtras();
            String url = extras.getString("url");

            if (url != null) {
                ArrayList<String> parameters = new ArrayList<String>();
                if (EPUtility.ParseURN(url, "qr", "history", parameters)) {
                    bLaunchQRReader = false;
                }
            }
        } catch (Exception ex) { Log.e("QRActivity", "BeforeActivityCreated: " + ex.getLocalizedMessage()); }

        return true; 
    }
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() { return true; }
	
	@Override
	public void CallDidYouKnow(Context context, int classID) { }

	@Override
	public void onResume() {
        super.onResume();

        // On the first resume the reader starts and the flag is set. Returning from the reader or
        // another screen lands in the else branch, which reloads the history. listViewAdapter is
        // assigned only in GetListViewAdapter, so that must have run before this branch.
        if (!qrReaderLaunched && bLaunchQRReader) {
            NorbeRaLaunchFactory.LaunchQRReceiveActivity(this, this);
            qrReaderLaunched = true;
        } else {
            LoadContent();
		    listViewAdapter.notifyDataSetChanged();
        }
    }
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
    public void LoadContent() {
        // GetScannedHistory fills scanMapList and returns the count. The toast only appears once
        // the reader has been started, so opening straight into an empty history shows no message.
        int scannedItems = ApplicationData.GetUserProfile().GetScannedHistory(this, scanMapList);

        if (scannedItems == 0) {
            if (qrReaderLaunched) {
                Toast.makeText(this, "No QR scanned. Press the 'Scan' button.", Toast.LENGTH_SHORT).show();
            }
        }
    }

	@Override
	protected boolean HasHandler() { return true; }
	
	@Override
	protected DefinesView SetHandler(DefinesView dv) {
		Context context = getBaseContext();
		DefinesLinearView definesLinearView = new DefinesLinearView(context, false);
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());

        String title = ApplicationData.GetLayoutTitle(context, "QR");
        // Falls back to a fixed title when the layout supplies an empty one.
        if (title.length() == 0) title = "QR History";

		resultsHeaderView.SetTitle(title);
		resultsHeaderView.SetText(context, "Scan", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		// The tag "Scan" is what onClick compares against to start the reader.
		resultsHeaderView.SetTag(context, "Scan", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		definesLinearView.AddDefinesView(resultsHeaderView, context);
		
		definesListView = new DefinesListView(this);
		definesListView.SetHandler(this);

		definesLinearView.AddDefinesView(definesListView, context);
		
		return definesLinearView;
	}
	
	public int GetRowHeight() { return 50; };
	
	public int NumDefinesListViewItems() {
        // Refetches the history each time the count is asked for, so the rows that the adapter
        // then builds by position see the same list.
        ApplicationData.GetUserProfile().GetScannedHistory(this, scanMapList);
		return scanMapList.size();
	}

	@Override
	public View DefinesListViewItemView(View convertView, int position) {
        RelativeLayout mainLayout = new RelativeLayout(this);
        String val;
        String dateString;
        String title[] = new String[1];
        long elapsedTime;

        // A "ts" value that is not numeric throws NumberFormatException here. Both times are cut
        // to whole minutes before subtracting. For example, ts 1000 and now 4630 give 16 and 77
        // minutes, an elapsed time of 61.
        Long epoch = Long.valueOf(scanMapList.get(position).get("ts"));
        long epochM = epoch / 60;
        long nowM = (EPUtility.GetUTCTimeInSec(this)/60);
        elapsedTime = nowM - epochM;

        // This layout, the detail layout and the title view are all added to the RelativeLayout
        // without placement rules, so they overlap. Each layout's gravity places its content: the
        // time text goes bottom-right and the arrow goes right and centered.
        LinearLayout elapseTime = new LinearLayout(this);
        elapseTime.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        elapseTime.setMinimumHeight(EPUtility.DP(50));
        elapseTime.setGravity(Gravity.BOTTOM | Gravity.RIGHT);

        // Now add detailbutton image
        LinearLayout detail = new LinearLayout(this);
        detail.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        detail.setMinimumHeight(EPUtility.DP(50));
        detail.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        
        String AccessoryBitmapName = "disclosurebutton@2x";

        ImageView iv = new ImageView(this);
        iv.setLayoutParams(new LayoutParams(EPUtility.DP(16), EPUtility.DP(16)));
        iv.setScaleType(ScaleType.FIT_CENTER);

        // Now get the actual bitmap
        Bitmap bitMap = ApplicationData.GetBitmap(AccessoryBitmapName, this);

        if (bitMap != null) {
            iv.setImageBitmap(bitMap);
        }
        else Toast.makeText(this, "Resource Error, unable to find bitmap: " + AccessoryBitmapName, Toast.LENGTH_SHORT).show();
        detail.addView(iv);

        // And set the text
        if (elapsedTime < 0)
            dateString = "0 m ago";
        else if( elapsedTime < 60 ) {
            dateString = String.valueOf(elapsedTime) + " m ago";  
        }
        else if (elapsedTime < (24*60)) {
            dateString = String.valueOf((elapsedTime / 60)) + " h ago";
        }
        else {
            dateString = String.valueOf((elapsedTime / (24*60))) + " d ago";
        }

        TextView dateTextView = new TextView(this);
        dateTextView.setText(dateString);
        dateTextView.setTextSize(11);
        dateTextView.setPadding(0, 0, EPUtility.DP(4), EPUtility.DP(2));
        elapseTime.addView(dateTextView);

        val = scanMapList.get(position).get("val");

        String type[] = new String[1];
        String activity[] = new String[1];
        String icon = "";

        // For a URN the icon depends on the activity part. Any activity not listed leaves the icon
        // empty, and the title comes from GeTitleFromURN.
        if (EPUtility.IsURN(val)) {
            ArrayList<String> valueList = new ArrayList<String>();

            EPUtility.ParseURNForTypeAndActivity( val, activity, type, valueList);

            if (activity[0].equals("agenda")) {
                icon = "tab_program_sta_b";
            }
            else if (activity[0].equals("speakers")) {
                icon = "tab_speaker_sta_b";
            }
            else if (activity[0].equals("members")) {
                icon = "tab_exec_sta_b";
            }
            else if (activity[0].equals("expo")) {
                icon = "tab_expo_sta_b";
            }
            else if (activity[0].equals("media")) {
                icon = "tab_mouse_sta_b";
            }

            // Get the title
            EPUtility.GeTitleFromURN( this, val, title );
        }
        else if (EPUtility.IsMECARD(val)) {
            MECard mecard = new MECard();
            if (mecard.Decode(val)) {
                // The title is set only when both names are non-empty, otherwise title[0] keeps
                // its initial value.
                if (!mecard.GetFirstName().equals("") && !mecard.GetLastName().equals("")) {
                    title[0] = mecard.GetFirstName();
                    title[0] += " ";
                    title[0] += mecard.GetLastName();
                }
            }
            icon = "tab_profile_sta_b";
        }
        else {
            // Values that are neither a URN nor a MECARD are shown as raw text with a generic
            // icon.
            title[0] = val;
            icon = "tab_mouse_sta_b";
        }

        DefinesIconWithTitle titleIconView = new DefinesIconWithTitle(this);
		titleIconView.SetIcon(icon);

		// 0xB3 is 179 of 255, about 70% opacity.
		titleIconView.SetAlpha(0xB3);
		titleIconView.SetTitle(title[0]);
		titleIconView.SetWidth(EPUtility.DP(50));
        titleIconView.SetBackgroundColor(0);
		mainLayout.addView(titleIconView.BuildView(this));

		mainLayout.addView(elapseTime);
        mainLayout.addView(detail);
        
		return mainLayout;
	}
	
	@Override
	public void DefinesListViewOnItemClick(View convertView, int position) {
        String val;
        String url;
				
		// A position past the end of the current list shows a toast instead of opening anything.
		if (position < scanMapList.size()) {
            // Setting the flag means that returning from the opened screen reloads the list rather
            // than starting the reader.
            qrReaderLaunched = true;
            val = scanMapList.get(position).get("val");

            // HTTP is tested before URN and MECARD. Values that match none of the three also go to
            // the web activity.
            if (EPUtility.IsHTTP(val)) {
                NorbeRaLaunchFactory.LaunchWebActivity(this, this, val);
            }
            else if (EPUtility.IsURN(val)) {
                url = val;
                NorbeRaLaunchFactory.LaunchURN(this, url, this);
            }
            else if (EPUtility.IsMECARD(val)) {
                MECard mecard = new MECard();

                if (mecard.Decode(val)) {
                    String first = mecard.GetFirstName();
                    String last = mecard.GetLastName();
                    String title = mecard.GetTitle();
                    String company = mecard.GetOrg();
                    String phone = mecard.GetPhone();
                    String email = mecard.GetEmail();
                    String urlVal = mecard.GetURL();
                    String note = mecard.GetNote();

                    String contactText = last;
                    contactText += ":";
                    contactText += first;

                    EPUtility.truncateWhenUTF8(contactText, 20);

                    ArrayList<Map<String, String>> contactMapList = new ArrayList<Map<String, String>>();
                    UserProfile userProfile = ApplicationData.GetUserProfile();
	                String contactUuid = scanMapList.get(position).get("idx");

                    // The record's "idx" is looked up as a stored contact. Exactly one match opens
                    // the contact screen. Any other result shows every MECARD field, joined by
                    // spaces, in a long toast.
                    if (userProfile.GetContact(this, contactUuid, contactMapList) == 1) {
                        NorbeRaLaunchFactory.LaunchContactActivity(this, this, contactUuid);
                    }
                    else {
                        String contactDetails = first + " ";
                        contactDetails += last + " ";
                        contactDetails += title + " ";
                        contactDetails += company + " ";
                        contactDetails += phone + " ";
                        contactDetails += email + " ";
                        contactDetails += urlVal + " ";
                        contactDetails += note;
                        Toast.makeText(this, contactDetails, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                NorbeRaLaunchFactory.LaunchWebActivity(this, this, val);
            }
        }
		else Toast.makeText(this, "Invalid contact page", Toast.LENGTH_LONG).show();	
	}
	
	@Override
	public BaseAdapter GetListViewAdapter() {
		// The adapter is created lazily and then reused, and onResume calls notifyDataSetChanged
		// on this same instance.
		if( listViewAdapter == null )
			listViewAdapter = new CustomViewAdapter(this);
		
		return listViewAdapter;
	}

	@Override
	public void onClick(View view) {
		Object action = view.getTag();
		
		// "Scan" starts the reader and sets the flag so the list reloads on return. "HomeButton"
		// is passed to the base class, and any other tag is ignored.
		if (action.equals("Scan")) {
            NorbeRaLaunchFactory.LaunchQRReceiveActivity(this, this);
            qrReaderLaunched = true;
        }
		else if (action.equals("HomeButton") == true )
			super.onClick(view);
	}

    /**
     * Opens the URN first and records it in the profile only if that launch succeeds and a title
     * can be resolved. The entry is marked "scanned" with the current UTC seconds. An "id"-type
     * URN with exactly one parameter, such as ["42"], stores that id, and any other URN stores an
     * empty id.
     */
    public void LaunchURN(String url) {
        if (NorbeRaLaunchFactory.LaunchURN(this, url, this)) {
            UserProfile userProfile = ApplicationData.GetUserProfile();
            String timestamp = String.valueOf(EPUtility.GetUTCTimeInSec(this));
            String activity[] = new String[1];
            String type[] = new String[1];
            ArrayList<String> parameters = new ArrayList<String>();

            EPUtility.ParseURNForTypeAndActivity(url, activity, type, parameters);

            String title[] = new String[1];
            if (EPUtility.GeTitleFromURN( this, url, title )) {
                // only valid if we were able to get a title
                if ("id".equals(type[0])   && parameters.size() == 1) {
                    String id = parameters.get(0);
                    userProfile.AddWithPrivate(activity[0], "scanned", id, timestamp, url);
                }
                else {
                    userProfile.AddWithPrivate(activity[0], "scanned", "", timestamp, url);
                }
            }
        }
    }
}
