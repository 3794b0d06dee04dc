/*
 * Lets the user compose a tweet and sends it off the UI thread. The text starts as a hashtag
 * define plus an optional link parsed from the launching intent. BeforeActivityCreated builds that
 * text, DefinesBasicViewItemView builds the editor with a live 140-character counter, and onClick
 * starts TwitterSendAsync with stored credentials. When those are missing or rejected, the task's
 * result opens a login dialog; onClick treats views tagged user:ok and user:cancel as its buttons
 * and retries with the typed credentials. A sent tweet saves them and finishes the activity.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class TweetActivity extends NorbeRaActivity implements DefinesBasicViewHandler, View.OnClickListener{
	/**
	 * Created in onPostExecute; the user:ok and user:cancel branches dismiss it, so they rely on
	 * the dialog having been shown.
	 */
	AlertDialog alertDialog;
	AlertDialog.Builder builder;
	private DefinesBasicView definesBasicView = null;
	private EditText textView = null;
	/**
	 * Created together with the login dialog and read by the user:ok branch.
	 */
	private EditText userEdit = null;
	private EditText passEdit = null;
	/**
	 * Shared by setup, the text watcher and onClick; the watcher keeps it equal to the editor
	 * contents.
	 */
	String noteText = "";
	private TextView remaining = null;
	private Integer cursorLocation = null;
	
	private Button okButton = null;
	private Button cancelButton = null;
	
	//---------------------------------------------------------------------------
	private class TwitterSendAsync extends AsyncTask<Void, Void, Void> {
		String noteText = "";
		boolean showLogin = false;
		boolean tweetSent = false;
		boolean sendFailure = false;
		boolean authInvalid = false;
		String user = "";
		String pass = "";
		TwitterSendAsync(String note){
			noteText = note;
		}

        @Override 
        protected Void doInBackground(Void... params) {
      		// An empty user name skips the network and leads straight to showLogin, as does
      		// GetTwitterAccess returning false.
      		if ((user.length() > 0) && 
      				TwitterUtility.GetTwitterAccess(TweetActivity.this, user, pass)) {
      			// Access is checked again after login; failing here counts as invalid credentials
      			// rather than a send failure.
      			if (TwitterUtility.HasTwitterAccess(TweetActivity.this) == false){
      				authInvalid = true;	
      			}
      			else if (TwitterUtility.Tweet(noteText)){
      				// Credentials are saved only once a tweet has actually been sent.
      				ApplicationData.SetUsername(TweetActivity.this, "urn:norbera:udent:twitter", user);
      				ApplicationData.SetPassword(TweetActivity.this, "urn:norbera:udent:twitter", pass);
      				tweetSent = true;
      			}
      			else{
      				sendFailure = true;	
      			}
      		}
      		else{
  				showLogin = true;
      		}
        	return null; 
        }

        @Override 
        protected void onPostExecute(Void param) {
			// Dismissed in every outcome before any toast or dialog is shown.
			if (TweetActivity.this.progressBar != null){
				TweetActivity.this.progressBar.dismiss();
			}
			if (sendFailure){
				Toast.makeText(TweetActivity.this, "Unable to send tweet", Toast.LENGTH_SHORT).show();
				if (alertDialog != null){
					alertDialog.dismiss();
				}
			}
			else if (tweetSent){
				//successful tweet
				if (alertDialog != null){
					alertDialog.dismiss();
				}
				Toast.makeText(TweetActivity.this, "Tweet Sent!", Toast.LENGTH_SHORT).show();
				setResult(12);
				finish();
			}
			else{
				// Rebuilds the dialog with fresh edit fields prefilled with the last user and
				// pass, so they can be corrected.
				if (authInvalid || showLogin){
					if (authInvalid){
						Toast.makeText(TweetActivity.this, "Invalid username and password", Toast.LENGTH_SHORT).show();
					}
					builder = new AlertDialog.Builder(TweetActivity.this);
					userEdit = new EditText(TweetActivity.this);
					passEdit = new EditText(TweetActivity.this);
					userEdit.setText(user);
					passEdit.setText(pass);
					
					View view = NorbeRaViewFactory.CreateUsernameDialogView(
							TweetActivity.this,
							TweetActivity.this,
							"nav_twitter",
							"Twitter Authentication",
							"",
							null,
							null,
							userEdit,
							passEdit
						);
		
					builder.setView(view);
					alertDialog = builder.create();
					alertDialog.show();
				}
			}
        }
	}
	
	
	//---------------------------------------------------------------------------
	protected boolean BeforeActivityCreated(Bundle savedInstanceState){
		Context context = this.getBaseContext();
		// The starting text is the TWITTER_HASH_TAG define followed by a space.
		noteText = ApplicationData.GetDefine(context,
			"TWITTER_HASH_TAG"
		) + " ";
		try{		 
			// Missing extras make getString throw; the catch below logs it, and the activity still
			// starts with only the hashtag text.
			Bundle extras = getIntent().getExtras();
	        String urn = extras.getString("urn");
	        Boolean noHttp = extras.getBoolean("noHttp");
			if (urn != null){
				String[] activity = new String[1];
				String[] type = new String[1];
				ArrayList<String> valueList = new ArrayList<String>();
				if (
			   		EPUtility.ParseURNForTypeAndActivity(
			   			urn,
			   			activity,
			   			type,
			   			valueList
			   		) == true
			   		&& valueList.size() == 1
				){
					if (!noHttp){
						noteText += " http://";
					}
					noteText += valueList.get(0);
				}
			}
		}
		catch (Exception e){
			Log.e("TweetActivity", "BeforeActivityCreated: "+e.getLocalizedMessage());
		}
		return true;
	}
	//---------------------------------------------------------------------------
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}
	//---------------------------------------------------------------------------
	protected boolean HasHandler(){
		return true;
	}
	//---------------------------------------------------------------------------
	protected DefinesView SetHandler(DefinesView definesView){
		definesBasicView = (DefinesBasicView) definesView;
		definesBasicView.SetHandler(this);
		return definesView;
	}
	//---------------------------------------------------------------------------
	public void CallDidYouKnow(Context context, int p) {
	}
	//---------------------------------------------------------------------------
	
	public View DefinesBasicViewItemView(){
		Context context = getBaseContext();
		
		int padSmall = EPUtility.DP(3);
		int padLarge = EPUtility.DP(10);
        
        int editHeight = EPUtility.DP(150);
        
        
        LinearLayout verLayout = new LinearLayout(context);
        verLayout.setOrientation(LinearLayout.VERTICAL);
        
            
		//---------------------------------------------------------------------------
		// icon and title
        LinearLayout iconTitleLayout = new LinearLayout(context);
        iconTitleLayout.setGravity(Gravity.CENTER_VERTICAL);
        iconTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        {
			ImageView iv = new ImageView(context);
			iv.setImageBitmap(
				ApplicationData.GetBitmap(
					"nav_twitter",
					context
				)
			);
			iv.setPadding(
				padLarge,
				padLarge,
				padLarge,
				padLarge							
			);
			iconTitleLayout.addView(iv);
			
			TextView titleTv = new TextView(this);
			titleTv.setText(EPLocal.GetString(121));
			titleTv.setTextSize(20);
			titleTv.setTypeface(Typeface.DEFAULT_BOLD);
			titleTv.setPadding(
				padLarge,
				padLarge,
				padLarge,
				padLarge					
			);		
			iconTitleLayout.addView(titleTv);									  		        	
		}
        
        verLayout.addView(iconTitleLayout);								

		LinearLayout remainingLayout = new LinearLayout(context);							
		remainingLayout.setGravity(Gravity.BOTTOM);
		remainingLayout.setGravity(Gravity.RIGHT);
		
		remaining = new TextView(this);

		remaining.setTextSize(14);
		// 140 minus the starting length, which goes negative if the starting text is longer.
		remaining.setText("Remaining Characters: "+Integer.toString(140-noteText.length()));
		remaining.setPadding(
			padLarge,
			0,
			padLarge,
			0	
		);		
		remainingLayout.addView(remaining);
		
		verLayout.addView(remainingLayout);
		//---------------------------------------------------------------------------
		// edit text
		LinearLayout paddingLayout = new LinearLayout(context);
		paddingLayout.setOrientation(LinearLayout.VERTICAL);
		paddingLayout.setPadding(
            	padLarge,
            	padSmall,
            	padLarge,
            	padSmall
            );
		
		textView = new EditText(context);
		textView.setMinHeight(editHeight);
		textView.setMaxHeight(editHeight);
		textView.setGravity(Gravity.TOP);
		
        //---------------------------------------------------------------------------
        // unescape ':' chars.
        noteText = noteText.replace("%3A", ":");
        
        textView.setText(noteText);
        
        textView.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(
					CharSequence s,
					int start,
					int count,
					int after
			) {
			}

			@Override
			public void onTextChanged(
					CharSequence s,
					int start,
					int before,
					int count
			) {
				// Also runs for the setText calls below; after trimming the text is at most 140
				// long, so that nested call only updates the counter.
				noteText = s.toString();
				remaining.setText("Remaining Characters: "+String.valueOf(140-noteText.length()));
				if(noteText.length() > 140){ //if over the character limit for Twitter
					Toast.makeText(TweetActivity.this, "Tweets cannot exceed 140 characters.",
							Toast.LENGTH_SHORT).show(); //notify user
					// Exactly 141 means one character was typed past the limit, so the character
					// before the cursor is removed: with the cursor at 50, index 49 goes and the
					// cursor returns to 49.
					if(noteText.length() == 141){ //remove character if you just went over
						cursorLocation = textView.getSelectionEnd(); //cursor location
						noteText = noteText.substring(0, cursorLocation-1) + noteText.substring(cursorLocation); //remove a character
						textView.setText(noteText); //retrieve original text
						textView.setSelection(cursorLocation-1); //keep cursor in position
					}
					else{ //if input past 141 characters
						// Reached when more than one character overflows at once, as with a paste.
						noteText = noteText.substring(0, 140); //remove all characters after 140
						textView.setText(noteText); //retrieve original text
						textView.setSelection(139); //move cursor to end
					}
				}
			}

			@Override
			public void afterTextChanged(
					Editable s
			) {
			}
        	
        });
        
        // Puts the cursor after the prefilled text.
        textView.setSelection(textView.getText().length());
		paddingLayout.addView(textView);
		verLayout.addView(paddingLayout);

		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		horLayout.setLayoutParams(
				new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				)
		);
		horLayout.setPadding(
            	padLarge,
            	padSmall,
            	padLarge,
            	padSmall
		);
		
		okButton = new Button(context);
		okButton.setText(EPLocal.GetString(104));
	    okButton.setLayoutParams(
	        new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT,
	            	ViewGroup.LayoutParams.WRAP_CONTENT
	        )
	    );		
		okButton.setOnClickListener(this);

		cancelButton = new Button(context);
		cancelButton.setText(EPLocal.GetString(13));
	    cancelButton.setLayoutParams(
	        new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT,
	            	ViewGroup.LayoutParams.WRAP_CONTENT
	        )
	    );		
		cancelButton.setOnClickListener(this);
		

		// Both buttons share one weight-1 params object, so they split the row equally, with
		// Cancel on the left.
		LinearLayout.LayoutParams buttonWeight = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT
		);
		buttonWeight.weight = 1;

		horLayout.addView(cancelButton, buttonWeight);
		horLayout.addView(okButton, buttonWeight);
		verLayout.addView(horLayout);

		return verLayout;
	}
	//---------------------------------------------------------------------------
	public void onClick(View v){
		// Login dialog views are told apart by tag; the activity's own buttons have no tag set
		// here and are matched by reference in the else branch.
		String val = (String)v.getTag();

		if (val != null){
			if (val.equals("user:ok")){
				if (ApplicationData.isOnline(this) == true){
					if (progressBar == null){
						CreateProgressBar();
					}
					if (progressBar != null){
						progressBar.show();
						progressBar.setTitle("");
					}
					if (progressBar != null){
						progressBar.setMessage("Sending Tweet ...");
					}
					// Uses the credentials typed in the dialog, which are saved only if the tweet
					// goes through.
					String user = userEdit.getText().toString();
					String pass = passEdit.getText().toString();
					noteText = textView.getText().toString();
					
					TwitterSendAsync twitterSendAsync = new TwitterSendAsync(noteText);
					twitterSendAsync.user = user;						
					twitterSendAsync.pass = pass;						
					twitterSendAsync.execute();
					// Closes as soon as the send starts; a failed login opens a new dialog from
					// onPostExecute.
					alertDialog.dismiss();

					
				}
				else{
					Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show(); 
				}
			}
			else if (val.equals("user:cancel")){
				alertDialog.dismiss();
			}
			else if (val.equals("HomeButton")){
				// Hands the home button to the base activity's click handling.
				super.onClick(v);
			}
		}
		else{
			if (v == okButton){
				if (ApplicationData.isOnline(this) == true){

					if (progressBar == null){
						CreateProgressBar();
						progressBar.show();
					}
					if (progressBar != null){
						progressBar.show();
						progressBar.setTitle("");
					}
					if (progressBar != null){
						progressBar.setMessage("Sending Tweet ...");
					}
					// Stored Twitter credentials; an empty stored user name makes the task ask for
					// login.
					String user = ApplicationData.GetUsername(this, "urn:norbera:udent:twitter");
					String pass = ApplicationData.GetPassword(this, "urn:norbera:udent:twitter");
					noteText = textView.getText().toString();
					
					// escape all ':' chars.
					noteText = noteText.replace(":", "%3A");
					
					TwitterSendAsync twitterSendAsync = new TwitterSendAsync(noteText);
					twitterSendAsync.user = user;						
					twitterSendAsync.pass = pass;						
					twitterSendAsync.execute();
				}
				else{
					Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show(); 
				}
			}
			else if (v == cancelButton){
				// Finishes without sending, using result code 12, the same code set after a
				// successful send.
				setResult(12);
				finish();
			}
		}		
	}
}
