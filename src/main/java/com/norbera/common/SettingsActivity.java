/*
 * Settings screen showing a title header above a six-row list of buttons, each tagged with a
 * string that onClick uses to dispatch. The credential buttons (twitter, ics, xpub, pdf) set
 * identifier, build the EditText fields and show a dialog. Later "user:ok" and "user:cancel"
 * clicks read those same fields to save or discard. This makes identifier, the three edit fields
 * and alertDialog shared state from one click to the next. The userprofile button opens a web page
 * instead, chosen from the stored login status and connectivity.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SettingsActivity extends NorbeRaActivity implements DefinesListViewHandler, View.OnClickListener {
	/**
	 * Set in SetHandler from the list view that is passed in.
	 */
	protected DefinesListView definesListView = null;
	/**
	 * Created on first request in GetListViewAdapter and reused after that.
	 */
	private BaseAdapter listViewAdapter = null;

	/**
	 * A fixed prefix plus the button's service name. It chooses which stored username and password
	 * the OK handler overwrites.
	 */
	protected String identifier;
	protected AlertDialog.Builder builder;
	protected AlertDialog alertDialog;

	/**
	 * null means the current dialog has no such field. The OK handler checks each field for null,
	 * and only the ics dialog can leave userEdit and passEdit null.
	 */
	protected EditText badgeEdit = null;
	protected EditText userEdit = null;
	protected EditText passEdit = null;

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int pos) {
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		
		Context context = this.getBaseContext();
		DefinesLinearView  definesLinearView = new DefinesLinearView(context, false);

		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle(EPLocal.GetString(108));
		definesLinearView.AddDefinesView(resultsHeaderView, context);		

		// The view passed in must be a DefinesListView, or this cast throws ClassCastException.
		definesListView = (DefinesListView) definesView;
		((DefinesListView) definesView).SetHandler(this);
		definesLinearView.AddDefinesView(definesView, context);
		
		return definesLinearView;
	}
	
	public void DefinesListViewOnItemClick(View arg1, int pos) {
		return;
	}

	@Override
	public View DefinesListViewItemView(View parent, int pos) {

		Context context = this.getBaseContext();

		// Each position builds its own padded button. Position 3, and any position above 5,
		// returns null.
		if (pos == 0) { // Twitter  
			LinearLayout bgLl = new LinearLayout(context);
			bgLl.setPadding(20, 5, 20, 5);
			Button tView = new Button(context);
			// When the flag is set, the Twitter button is still shown but disabled.
			if(ApplicationData.Get(context).EP_HIDE_ALL_TWITTER)
				tView.setEnabled(false);
			tView.setText(EPLocal.GetString(121)); // Twitter
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the button fills the row's width.
			tView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			// The tag must match the string onClick compares against, or the click falls through
			// to the invalid-tag log.
			tView.setTag("twitter"); 
			tView.setBackgroundResource(ApplicationData.GetLayoutResource("buttonshape", context));
			tView.setGravity(Gravity.CENTER);
			tView.setOnClickListener(this);
			bgLl.addView(tView);
			return bgLl;
		} else if (pos == 1) { // ICS
			LinearLayout bgLl = new LinearLayout(context);
			bgLl.setPadding(20, 5, 20, 5);
			Button tView = new Button(context);
			String t = ApplicationData.GetDefine(context, "EP_ICS_ENABLED");
			// Only the exact value "Disabled" disables ICS. Any other value leaves the button
			// enabled, including an empty one.
			if (t.equals("Disabled") ) tView.setEnabled(false);
			tView.setText(EPLocal.GetString(211));
			tView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			tView.setTag("ics"); 
			tView.setBackgroundResource(ApplicationData.GetLayoutResource("buttonshape", context));
			tView.setGravity(Gravity.CENTER);
			tView.setOnClickListener(this);
			bgLl.addView(tView);
			return bgLl;
		} else if (pos == 2) { // Site
			LinearLayout bgLl = new LinearLayout(context);
			bgLl.setPadding(20, 5, 20, 5);
			Button tView = new Button(context);
			tView.setText(EPLocal.GetString(212));
			tView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			tView.setTag("xpub"); 
			tView.setBackgroundResource(ApplicationData.GetLayoutResource("buttonshape", context));
			tView.setGravity(Gravity.CENTER);
			tView.setOnClickListener(this);
			bgLl.addView(tView);
			return bgLl;
		} else if (pos == 4) { // PDF
			LinearLayout bgLl = new LinearLayout(context);
			bgLl.setPadding(20, 5, 20, 5);
			Button tView = new Button(context);
			tView.setText("PDF Access"); // PDF
			tView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			tView.setTag("pdf"); 
			tView.setBackgroundResource(ApplicationData.GetLayoutResource("buttonshape", context));
			tView.setGravity(Gravity.CENTER);
			tView.setOnClickListener(this);
			bgLl.addView(tView);
			return bgLl;
		} else if (pos == 5) { // userprofile
			LinearLayout bgLl = new LinearLayout(context);
			bgLl.setPadding(20, 5, 20, 5);
			Button tView = new Button(context);
			String t = ApplicationData.GetDefine(context, "EP_USERPROFILE_ENABLED");
			// Here the rule is the reverse of ICS: the button is enabled only when the define is
			// exactly "true".
			if (!t.equals("true") ) tView.setEnabled(false);
			tView.setText("Connect Settings"); 
			tView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			tView.setTag("userprofile"); 
			tView.setBackgroundResource(ApplicationData.GetLayoutResource("buttonshape", context));
			tView.setGravity(Gravity.CENTER);
			tView.setOnClickListener(this);
			bgLl.addView(tView);
			return bgLl;
		} 
		return null;
	}

	@Override
	public BaseAdapter GetListViewAdapter() {
		if (listViewAdapter == null) listViewAdapter = new CustomViewAdapter(this);
		return listViewAdapter;
	}

	@Override
	public int NumDefinesListViewItems() {
		// Six covers positions 0 to 5, including position 3, which gets no view.
		return 6;
	}	

	@Override
	public void onClick(View v) {

		// equals is called on the tag directly, so every view whose clicks reach here must carry a
		// tag.
		if(v.getTag().equals("HomeButton")) // Home 
			super.onClick(v);
		else if (v.getTag().equals("user:ok")) { // Ok
			// The badge is saved as the username only when it has text and the password field is
			// absent or empty. For example, an ID-only ICS dialog with badge text saves that text
			// and an empty password. Otherwise the username field's text is saved, or "" when
			// there is no username field.
			if ((badgeEdit != null) && (badgeEdit.getText().toString().length() > 0) && 
					((passEdit == null)  || (passEdit.getText().toString().length() == 0))) {
				// if password field is absent or empty and badge number has content
				ApplicationData.SetUsername(this, identifier , badgeEdit.getText().toString());
			} else {
				ApplicationData.SetUsername(this, identifier , userEdit != null ? userEdit.getText().toString() : "");
			}
			// With no password field the stored password is set to "", which replaces any earlier
			// value.
			if (passEdit != null)
				ApplicationData.SetPassword(this, identifier , passEdit.getText().toString());
			else
				ApplicationData.SetPassword(this, identifier , "");

			// Relies on a dialog having been shown first, since alertDialog is set only when a
			// credential dialog opens.
			alertDialog.dismiss();
		} else if (v.getTag().equals("user:cancel")) { //cancel
			alertDialog.dismiss();

		} else if (v.getTag().equals("twitter")) { 
			
			identifier = "urn:norbera:udent:" + "twitter";
			String userNameString = ApplicationData.GetUsername(this, identifier); // Get User Name
			String passwordString = ApplicationData.GetPassword(this, identifier); // Get Password
			
			builder = new AlertDialog.Builder(this);
			// Clears any badge field left over from an earlier ICS dialog, so it cannot win the OK
			// check.
			badgeEdit = null;

			userEdit = new EditText(this);
			userEdit.setText(userNameString);
			passEdit = new EditText(this);
			passEdit.setText(passwordString);

			View dlg = NorbeRaViewFactory.CreateUsernameDialogView(this,
					this, "nav_twitter", "Twitter Authentication", "", null,
					null, userEdit, passEdit);
			builder.setView(dlg);
			alertDialog = builder.create();  
			alertDialog.show();
			} else if (v.getTag().equals("ics")) { 
				identifier = "urn:norbera:udent:" + "ics";
				String userNameString = ApplicationData.GetUsername(this, identifier); // Get User Name
				String passwordString = ApplicationData.GetPassword(this, identifier); // Get Password
				
				builder = new AlertDialog.Builder(this);
				
				// Fill in entry types
				String idDlg = ApplicationData.GetDefine(this, "EP_ICS_USER_DLG_ID_HINT");
				String title = ApplicationData.GetDefine(this, "EP_ICS_USER_DLG_SUBTITLE");
				String define = ApplicationData.GetDefine(this, "EP_ICS_LOGIN_TYPE");
				// The login type is matched by substring. A value containing both "Username" and
				// "ID" shows all three fields. A value containing neither shows none, and OK then
				// saves empty strings for both.
				if (define.contains("Username")) {
					userEdit = new EditText(this);
					if (userNameString.length() > 0) 
						userEdit.setText(userNameString);
					passEdit = new EditText(this);
					passEdit.setText(passwordString);
				} else  {
					userEdit = null;
					passEdit = null;
				}
				if (define.contains("ID")) {
					badgeEdit = new EditText(this);
					// The badge is prefilled with the stored username only when no password is
					// stored. This mirrors the OK rule that saves a badge as the username when the
					// password is empty.
					if (passwordString.length() == 0)
						badgeEdit.setText(userNameString);
				} else
					badgeEdit = null;
				
				String header = ApplicationData.GetDefine(this, "EP_ICS_USER_DLG_MSG"); 
				
				View dlg = NorbeRaViewFactory.CreateUsernameDialogView(this, this, "ep_addtoschedule", header, title, idDlg, badgeEdit, userEdit, passEdit);
				builder.setView(dlg);
				alertDialog = builder.create();  
				alertDialog.show();
			
			} else if (v.getTag().equals("xpub")) { // Site Authentication
			identifier = "urn:norbera:udent:" + "xpub";
			String userNameString = ApplicationData.GetUsername(this, identifier); // Get User Name
			String passwordString = ApplicationData.GetPassword(this, identifier); // Get Password
			
			builder = new AlertDialog.Builder(this);
			badgeEdit = null;

			userEdit = new EditText(this);
			userEdit.setText(userNameString);
			passEdit = new EditText(this);
			passEdit.setText(passwordString);

			View dlg = NorbeRaViewFactory.CreateUsernameDialogView(this, this, "ep_slides", "Slide Authentication", "", null, null, userEdit, passEdit);
			builder.setView(dlg);
			alertDialog = builder.create();  
			alertDialog.show();
			} else if (v.getTag().equals("pdf")) { // PDF Authentication
			identifier = "urn:norbera:udent:" + "pdf";
			String userNameString = ApplicationData.GetUsername(this, identifier); // Get User Name
			String passwordString = ApplicationData.GetPassword(this, identifier); // Get Password
			
			builder = new AlertDialog.Builder(this);
			badgeEdit = null;

			userEdit = new EditText(this);
			userEdit.setText(userNameString);
			passEdit = new EditText(this);
			passEdit.setText(passwordString);

			View dlg = NorbeRaViewFactory.CreateUsernameDialogView(this, this, "ep_slides", "PDF Authentication", "", null, null, userEdit, passEdit);
			builder.setView(dlg);
			alertDialog = builder.create();  
			alertDialog.show();
			} else if (v.getTag().equals("userprofile")) { 
			
				UserProfile up = ApplicationData.GetUserProfile();
				UserProfileItem upData;
				
				// A missing status item is handled like a logged-out user: the login page when
				// online, the no-internet page when offline.
				upData = up.GetItem("system", "uplogin", "status");
				
		        if (upData != null) {
		        	String val = upData.GetVal();
		        	// Only "loggedin" opens the logout page. Any other status goes through the
		        	// same online check as a missing item.
		        	if (val.equals("loggedin") )
		        		NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_logout.html","");
		        	else {
	        			if (ApplicationData.isOnline(this)) {
		        			NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html","");
		        		} else {
		        			NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:page_nointernet.html","");
		        		}
		        	}
		        } else if (ApplicationData.isOnline(this))
	        		NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html","");
	        	else
	        		NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:page_nointernet.html","");
			} else {
			// An unknown tag is only logged, and nothing else happens.
			Log.e("SettingsActivity", "Invalid tag");			
		}
	}

}
