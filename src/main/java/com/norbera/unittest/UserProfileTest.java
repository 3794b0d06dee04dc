/*
 * Runs a fixed sequence of edits and server syncs on the user profile note keyed agenda, note,
 * 2000, and checks its value after each sync. Run first checks that the device is online, logged
 * in and has an external drive, then registers this test for sync callbacks and posts RunState to
 * the UI thread. Each RunState step changes the note, starts a sync and advances state.
 * UserProfileSyncSuccess checks the note against the expected value for the new state and, on a
 * match, posts RunState again, so steps advance only after successful syncs. A failed check or a
 * sync failure sets result to -1 and unregisters the test.
 */
package com.norbera.unittest;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.norbera.common.ApplicationData;
import com.norbera.common.UserProfile;
import com.norbera.common.UserProfileHandler;
import com.norbera.common.UserProfileItem;

public class UserProfileTest extends UnitTest implements UserProfileHandler {

	/**
	 * Current step: Prep, Start, Past, Merge, then Finish; ResetTest sets it back to Prep.
	 */
	String state = "Prep";
	
	
	
    /**
     * Posted to the UI thread by Run and by UserProfileSyncSuccess to perform the next step.
     */
    final Runnable mUpdateResults = new Runnable()  {  
   
        public void run()  {   
            RunState();
        }
    };
	
    final Runnable syncRunnable = new Runnable() {
    	public void run()   
    	{
    		// do the sync
    		UserProfile up = ApplicationData.GetUserProfile();
       		up.Sync(activity,"normal");
    	}
    };

     
    public Handler tmpHandler = new Handler();
    
	public UserProfileTest(Activity activity, UnitTestHandler handler)    
	{
		super(activity,handler);

		name = "UserProfile Test";
	}
	
	@Override
	public int Run(Context context)
	{
		// Returns 1 when the steps were started and 0 when a precondition failed; in the failure
		// case result is -1.
		int ret = 0;
		result = 1;
    	handler.UnitTestUpdate();
    	    	
		if (!ApplicationData.isOnline(activity)) {
			Log("Requires Internet");
			result = -1;
			handler.UnitTestFinished(false);
		}
		else {
			UserProfile up = ApplicationData.GetUserProfile();	  	
			if (!up.IsLoggedIn()) {	
				Log("Not logged in, login");
				result = -1;
				handler.UnitTestFinished(false);
			} else {
				if (!ApplicationData.ExternalDriveAvailable()) {
					Log("External drive not available");
					result = -1;
					handler.UnitTestFinished(false);
				} else {			
					// Registered before the first sync starts, so that sync's callbacks reach this
					// test.
					up.Register(this);
					activity.runOnUiThread(mUpdateResults);
					ret = result;
				}
			}
		}
	  
		return ret;
	}   
   
	/*
	 * ResetTest
	 */
	public void ResetTest() 
	{
		// Cleared before super.ResetTest so that a rerun starts from the first step.
		state = "Prep";
		super.ResetTest();
	}
	
	/*
	 * RunState - performs the step of the test for the current state
	 */
	public void RunState() 
	{
		if (state.equals("Prep")) {
			UserProfile up = ApplicationData.GetUserProfile();
       		Log("Removing note");
			// The note is added and then removed, so the sync carries a removal for note 2000; the
			// Start check in UserProfileSyncSuccess then expects that item's oper to be "remove".
			up.Add("agenda","note","2000","0","","store","Test");  
			up.Remove("agenda","note","2000");
			Log("Syncing removal");
			up.Sync(activity,"normal");
			
			state = "Start";
			handler.UnitTestUpdate();
		} else if (state.equals("Start")) {
			UserProfile up = ApplicationData.GetUserProfile();
			Log("Adding note 1");			
			up.Add("agenda","note","2000","0","","store","Note 1");  
			Log("Syncing note 1");
			up.Sync(activity,"normal");
			
			state = "Past";
			handler.UnitTestUpdate();
		} else if (state.equals("Past")) { 			
			UserProfile up = ApplicationData.GetUserProfile();
			Log("Adding note 2");
			up.Add("agenda","note","2000","0","","store","Note 2");  
			Log("Syncing note 2");
			up.Sync(activity,"normal");

			state = "Merge";
			handler.UnitTestUpdate();
		} else if (state.equals("Merge")) {			
			UserProfile up = ApplicationData.GetUserProfile();
			UserProfileItem item = up.GetItem("agenda","note","2000");
			
			Log("Resulting Value = " + item.GetVal());
			Log("Adding ending ' Hi'");
			
			UserProfileItem newItem = new UserProfileItem();
			
			// The new value is this fixed prefix, then the value read above, then " Hi"; for a
			// read value of "Note 2" it ends in "Note 2 Hi".
			String val = "ATIV01234567890123456789012345678901";
			val += item.GetVal();
			val += " Hi";
			newItem.Init("","","privt","agenda","note","2000","0","","store",val);
			up.AddItem(newItem,false);
			up.Sync(activity,"normal");
			
			state = "Finish";
			handler.UnitTestUpdate();
		} else if (state.equals("Finish")) {	
			UserProfileItem item = ApplicationData.GetUserProfile().GetItem("agenda","note","2000");		
			Log("Resulting Value = " + item.GetVal());
			// Expected value after the Merge sync; an exact match sets result to 0, and any other
			// value sets it to -1.
			String val = "Note 2 Hi\n---- Merged (Remove Line) ----\nNote 2";
			if (item.GetVal().equals(val)) {
				Log("UserProfile Test: Success");
				result = 0;
				handler.UnitTestFinished(true);
			} else {
				Log("Expected value of: " + val + " instead recvd: " + item.GetVal());
				Log("UserProfile Test: Failure");
				result = -1;
				handler.UnitTestFinished(false);
			}
			// State stays Finish, so any later sync callback checks the same merged value again.
			state = "Finish";
			handler.UnitTestUpdate();		
		}
	}
	
	/*
	 * UserProfileUpdate
	 */
	public void UserProfileUpdate(UserProfileItem item)     
	{   

	}   

	/*
	 * Sync success
	 */
	public void UserProfileSyncSuccess()     
	{   
		boolean val = false;
		// Each branch checks the step that just moved the state here: Start checks the Prep
		// removal, Past expects "Note 1", Merge expects "Note 2", and Finish expects the merged
		// text.
		if (state.equals("Start")) {
			UserProfileItem item = ApplicationData.GetUserProfile().GetItem("agenda","note","2000","0");
			if (item != null && item.GetOper().equals("remove"))
				val = true;
		} else if (state.equals("Past")) {
			UserProfileItem item = ApplicationData.GetUserProfile().GetItem("agenda","note","2000");
			if (item != null && item.GetVal().equals("Note 1"))
				val = true;
		} else if (state.equals("Merge")) {
			UserProfileItem item = ApplicationData.GetUserProfile().GetItem("agenda","note","2000");
			if (item != null && item.GetVal().equals("Note 2"))
				val = true;
		} else if (state.equals("Finish")) {
			UserProfileItem item = ApplicationData.GetUserProfile().GetItem("agenda","note","2000");
			if (item != null && item.GetVal().equals("Note 2 Hi\n---- Merged (Remove Line) ----\nNote 2"))
				val = true;
		} else {
			// Any other state, such as Prep, counts as a pass and moves on to the next step.
			val = true;
		}
		
		if (val) 
			activity.runOnUiThread(mUpdateResults);
		else {
			result = -1;
			handler.UnitTestUpdate();
			handler.UnitTestFinished(false);
			UserProfile up = ApplicationData.GetUserProfile();
			up.UnRegister(this);
		}
	}   
	
	/*
	 * Error during sync
	 */
	public void UserProfileSyncFailure(int errCode, String errMsg)     
	{  
		// A sync failure ends the test and unregisters it, whichever step was running.
		Log("UserProfile SyncFailure " + errCode + " " + errMsg);
		result = -1;
		handler.UnitTestUpdate();
		handler.UnitTestFinished(false);
		UserProfile up = ApplicationData.GetUserProfile();
		up.UnRegister(this);
	}
	
}
