package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Shows a badge/username/password prompt and saves what is entered under login_identifier through
 * ApplicationData. Click handling is wired through this object, so the body view's buttons must
 * carry the tags "user:ok" or "user:cancel".
 */
public class LoginDialog implements View.OnClickListener{
	
	protected AlertDialog alertDialog;
	protected AlertDialog.Builder builder;
	protected UsernameDialog userDialog = null;   //Dialog to show for Username
	protected Activity activity = null;           //The activity that we'll be showing this dialog on top of
	protected String badgeId = "";                //The badge ID that the user will enter
	protected String user = "";                   //The username you used to get this code so you can login with
	protected String pass = "";					  //The password you used to get this code so you can login with
	protected boolean bCancelled = false;		  //Was this dialog cancelled?
	protected String  login_identifier = "";      //This is used to identify this log in information in the app data object
	protected EditText badgeEdit = null;
	protected EditText userEdit = null;
	protected EditText passEdit = null;
	
	LoginDialogHandler handler = null;
	
	String msg;
	String icon;
	
	
	//Initialize and prompt for username
	public LoginDialog( Activity context,				//The context to show this dialog on top of
					    LoginDialogHandler lHandler,	//The parent fragment interface to handle events 
		    		    String identifier,				//The login identifier to get previously saved user information
		    		    String msg,						//Message to display in body of dialog
		    		    String icon) {					//Name of the icon image file to use
			
		activity = context;
		handler = lHandler;
			
		login_identifier = identifier;
		
		this.msg = msg;
		this.icon = icon;
		
	}

    //Show this dialog
	public void Show() {
		
		if( alertDialog == null ) 
			CreateLogin();
		
		alertDialog.show();
	}
	
    //Check if we have valid credentials
	public boolean NoCredentials() {
		
		// An empty stored username means nothing has been saved for this identifier yet. "not set"
		// is a separate state, so this returns false after a cancel.
		String user = ApplicationData.GetUsername(this.activity, login_identifier);
		return( user.equals("") );		
	}
	
	public boolean CancelledCredentials() {
		
		String user = ApplicationData.GetUsername(this.activity, login_identifier);
		// "not set" is written only by the cancel path in onClick, so this tells a user who
		// declined apart from one never prompted.
		return( user.equals("not set" ) );
	}
	
	
	//Create the dialog that is used to prompt the user
	public boolean CreateLogin() {
		
		// The field edits are built here for every identifier. Only the ICS identifier below
		// replaces them or nulls them out, and a fresh badgeEdit is built only there.
		builder = new AlertDialog.Builder(activity);
		boolean bRetVal = false;
		userEdit = new EditText(this.activity);
		passEdit = new EditText(this.activity);
		View bodyView = null;
		String badgeHint = "";
		String msgBody = "";
		
		//Store the user ID and the password (when required)
		if( "urn:norbera:udent:ics".equals(login_identifier) ) {
		
			//Get the user and password if there is one
			String user = ApplicationData.GetUsername(this.activity, login_identifier);
			String pass = ApplicationData.GetPassword(this.activity, login_identifier);
		
			builder = new AlertDialog.Builder(activity);
			badgeHint = ApplicationData.GetDefine(this.activity, "EP_ICS_USER_DLG_ID_HINT");
			msgBody = ApplicationData.GetDefine(this.activity, "EP_ICS_USER_DLG_SUBTITLE");
		
			String loginType = ApplicationData.GetDefine(this.activity, "EP_ICS_LOGIN_TYPE");
			// The login type may contain both "Username" and "ID", in which case both the
			// username/password fields and the badge field are shown.
			if( loginType.contains("Username") ) {
			    userEdit = new EditText(activity);
			    // One stored username serves both modes. A non-empty saved password means the
			    // value was a username; otherwise it was a badge ID (see line 107).
			    if( pass.length() > 0 )
				    userEdit.setText(user);
			
			    passEdit = new EditText(activity);
			    passEdit.setText(pass);
			} else {
				userEdit = null;
				passEdit = null;
			}
		
			if( loginType.contains("ID") ) {
			    badgeEdit = new EditText(activity);
			    if( pass.length() == 0 )
				    badgeEdit.setText(user);
			} else {
				badgeEdit = null;
			}
		}
		
		//Show the custom private dialog
		bodyView = NorbeRaViewFactory.CreateUsernameDialogView(activity, this, icon, msg, msgBody, badgeHint, badgeEdit, userEdit, passEdit);
		
		builder.setView(bodyView);
		alertDialog = builder.create();
		bRetVal = true;
		
		return( bRetVal );
	}
	
	//This returns true if the user pressed cancel on the dialog
	public boolean WasCancelled() {
		return( bCancelled );
	}
	
	
	//Callback when buttons are clicked on the login dialog
	@Override
	public void onClick(View view) {
		
		//Each button has a tag to identify uniquely
		String tag = (String)(view.getTag());
		
		if( tag != null ) {
			
		    // Values are trimmed on OK but left untrimmed on cancel.
		    if( tag.equals("user:ok") ) {
			    bCancelled = false;
			    if( badgeEdit != null )
			        badgeId = badgeEdit.getText().toString().trim();
			    if( userEdit != null )
				    user = userEdit.getText().toString().trim();
			    if( passEdit != null )
				    pass = passEdit.getText().toString().trim();
			    
			    // In badge-only mode, or when the username is left empty, the badge ID is stored as
			    // the username, which is why CreateLogin later loads it back into badgeEdit when the
			    // password is empty.
			    if( (userEdit == null && passEdit == null) || user.length() == 0 ) {
			    	user = badgeId;
			    }
			
			    //Save the username/password in the app data structure
			    ApplicationData.SetUsername(activity, login_identifier, user);
			    ApplicationData.SetPassword(activity, login_identifier, pass);

		        // The dialog is dismissed before the handler runs, so the handler may show another
		        // dialog.
		        alertDialog.dismiss();
		        //Tell the parent to do something now that we've got a login
		        handler.LoginOk(user, pass);
		        
		    } else 	if( tag.equals("user:cancel") ) {
			    bCancelled = true;
			    if( badgeEdit != null )
			        badgeId = badgeEdit.getText().toString();
			    if( userEdit != null )
				    user = userEdit.getText().toString();
			    if( passEdit != null )
				    pass = passEdit.getText().toString();
			
			    // The "not set" marker is only written when nothing was typed in the username
			    // mode, or always in badge-only mode. Typed input is never saved on cancel.
			    if( userEdit != null && pass.length() == 0 && user.length() == 0 ) {
			        user = "not set";
			        ApplicationData.SetUsername(activity, login_identifier, user);
			    } else if( badgeEdit != null && userEdit == null ) {
			    	//If only ID is asked then check that on cancel
			    	user = "not set";
			        ApplicationData.SetUsername(activity, login_identifier, user);
			    }
			    alertDialog.dismiss();
			    //Tell the parent to do something now that the login has been cancelled
			    handler.LoginCancel();
		    }
		}
		
	}
}
