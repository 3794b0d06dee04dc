/*
 * Comment screen for one record, which is named by the table and tid extras of the launching
 * Intent. GetMessages loads the comments into mapDataList and prefixes every comment whose ts
 * matches one of the user's spam marks. Posting, removing and marking as spam write to the
 * UserProfile, reload the comments and refresh the list; posting and removing also sync "disc".
 * The row callbacks read mapDataList by index, so their indexes refer to the most recent
 * GetMessages result.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class EPCommentingActivity extends MessagingActivity implements DefinesCellViewHandler {

	protected String table = "";
	protected String tid = "";
	protected String first = "";
	protected String last = "";

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		boolean result = true;
		super.BeforeActivityCreated(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// if an extras bundle exists, then we should have the following keys set:
			table = extras.getString("table");
			// Missing keys become empty strings, so the later equals checks and URN building never
			// see null.
			if (table == null) {
				table = "";
			}
			tid = extras.getString("tid");
			if (tid == null) {
				tid = "";
			}
		}
		
		title = "Comments";

		return result;
	}
	
	@Override
    public String GetTitle() {
		return title;
	}
	
	@Override
	public int GetMessages() {
		UserProfile up = ApplicationData.GetUserProfile();
		// Comments are read from the table that came in the extras.
		int result = up.GetComments(this, table, tid, mapDataList);
		
		// now lets add in the spam indicator
		// first finds what you as a user have marked as spam, the comments were gotten previously, now search looking for matches ...
		ArrayList<String> spamTsList = new ArrayList<String>();
		// Spam marks are matched to comments by timestamp equality. If a timestamp appears twice
		// in spamTsList, the comment gets the prefix twice.
		if (up.FindItemsByTableTypeAndId(table, "spam", tid, "idx", spamTsList) > 0) {
			// if something is found then spamTsList will have the timestamps of each thing marked as spam
			for (int idx=0; idx < spamTsList.size(); idx++) {
				for (int idx2=0; idx2 < mapDataList.size(); idx2++) {
					if (spamTsList.get(idx).equals(mapDataList.get(idx2).get("ts"))) {
	        			// lets place a spam indication
	        			String msg = "MARKED AS SPAM\n";
	        			msg += mapDataList.get(idx2).get("val");
	        			mapDataList.get(idx2).put("val", msg);
					}
				}
			}
		}

		return result;
	}

	@Override
	public String MessageToDisplay(int index) {
		return mapDataList.get(index).get(valAdapterMap.get("msg"));
	}
	
	@Override
	public boolean ShowActionSheet() {
		return true;
	}
	
	@Override
	public void DefinesMessageBarKeyboardShow() {
	}
	
	@Override
	public void OnMessageBarButtonClick(String buttonName, String messageText) {
		// Empty text is ignored. If the user's own data cannot be found, the post goes ahead
		// without the name and visibility checks.
		if (messageText.length() > 0) {
			UserProfile up = ApplicationData.GetUserProfile();
			UserData userData = new UserData();
			if (up.GetUserDataFromId(up.GetMyId(), userData)) {
				String myName = userData.GetName();
				String state = userData.GetState();
				String message = "";
				boolean bShowMessage = false;
				// A blank name or state "hide" blocks posting and shows an alert instead.
				if (myName.trim().equals("")) {
					message = "Unable to send message. Please contact organization management. Your account may have been blocked";
					bShowMessage = true;
				} else {
					if (state.equals("hide")) {
						message = "Unable to post comment. You cannot create comments when set to invisible, please update your user profile by going to settings.";
						bShowMessage = true;
					}
				}
				if (bShowMessage) {
					AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(EPLocal.GetString(41));
					alertDialog.setMessage(message);
					alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							} });
					alertDialog.show();
					return;
				}
			}
			
			// The same ts is used for both the synced record and the local comment, because
			// RemoveMessage and MarkAsSpam later find a comment by its ts.
			String ts = UserProfile.GetTime(this);
			up.AddWithPermForUser(myId, "disc", table, "comment", tid, ts, "store", messageText);
			up.AddComment(this, myId, table, tid, ts, messageText);
			GetMessages();
			UpdateList();
			up.Sync(this, "disc");
		}
	}
	
	// header view showing the item being commented on
	@Override
	public DefinesView CreateCellView() {
		DefinesView view = NorbeRaViewFactory.CreateCellView(this, table, tid, this);
		return view;
	}

	// opens the item being commented on
	@Override
	public void OnCellViewClick() {
		// Example: table "news" and tid "42" give "urn:norbera:all:news:id:42".
		String urn = "urn:norbera:all:";
		urn += table;
		urn += ":id:";
		urn += tid;
		Intent intent = NorbeRaLaunchFactory.CreateIntent(this, urn);
		this.startActivityForResult(intent, 0);
	}	
	
	@Override
	public String NameToDisplay(int index) {
		String name = "";
		UserData userData = new UserData();
		UserProfile up = ApplicationData.GetUserProfile();
		if (up.GetUserDataFromId(mapDataList.get(index).get("userid"), userData)) {
			// Side effect: FirstNameToDisplay and LastNameToDisplay return these fields whatever
			// index they are given, so they show the row this method looked up last.
			first = userData.GetFirst();
			last = userData.GetLast();
			name = userData.GetFirst() + " " + userData.GetLast();
		}
		return name;
	}
	
	@Override
	public String PhotoToDisplay(int index) {
		String image = "";
		UserData userData = new UserData();
		UserProfile up = ApplicationData.GetUserProfile();
		if (up.GetUserDataFromId(mapDataList.get(index).get("userid"), userData)) {
			image = userData.GetImage();
		}
		return image;
	}
	
	@Override
	public boolean PhotoPositionLeft(int index) {
		return true;
	}
	
	@Override
	public boolean ItemIsMyMessage(int index) {
		boolean result = false;
		String messageUserId = mapDataList.get(index).get(valAdapterMap.get("userid"));
		result = myId.equals(messageUserId);
		
		return result;
	}
	
	@Override
	public boolean CanMarkAsSpam() {
		return true;
	}

	@Override
	public boolean CanDeleteMsg() { return true; }
	
	@Override
	public void RemoveMessage(int index) {
		String userId = mapDataList.get(index).get(valAdapterMap.get("userid"));
		String ts = mapDataList.get(index).get(valAdapterMap.get("ts"));

		UserProfile up = ApplicationData.GetUserProfile();
		up.AddWithPerm("disc", table, "comment", tid, ts, "remove", "");
		up.RemoveComment(this, userId, table, tid, ts);
		
		GetMessages();
		UpdateList();
		
		up.Sync(this, "disc");
	}
	
	// marks msg at index as spam
	@Override
	public void MarkAsSpam(int index) {
		String userId = mapDataList.get(index).get(valAdapterMap.get("userid"));
		String ts = mapDataList.get(index).get(valAdapterMap.get("ts"));
		UserProfile up = ApplicationData.GetUserProfile();
		// The spam mark is stored under "privt" with the sender's id and is not synced here. Only
		// the list display changes.
		up.AddWithPerm("privt", table, "spam", tid, ts, "store", userId);
		GetMessages();
		GetListViewAdapter().notifyDataSetChanged();
	}
	
	@Override
	public String TimeStamp(int index) {
		String ts = mapDataList.get(index).get(valAdapterMap.get("ts"));
		UserProfile up = ApplicationData.GetUserProfile();
		// Gives "-1" for the user's own comment when it is newer than the last local ts, that ts
		// is positive, and the current UTC time is within 3600 s of it. Example: tsLast 1000, now
		// 2000, ts 1500 and an own message give "-1".
		int tsLast = Integer.valueOf(up.GetLastLocalTs());
		if (Integer.valueOf(ts) > tsLast) {
			if (tsLast > 0) {
				if (Math.abs(EPUtility.GetUTCTimeInSec(this) - tsLast) < 3600) {
					// own message newer than the last local timestamp within the last hour
					if (ItemIsMyMessage(index)) {
						ts = "-1";
					}
				}
			}
		}
		return ts;
	}
	
	@Override
	public boolean MessageBarSingleLine() {
		return false;
	}
	
	@Override
	public int MessageMaxCharacters() {
		return 500;
	}
	
	@Override
	public void UserProfileUpdate(UserProfileItem item) {
		String itemTable = item.GetTable();
		String itemType = item.GetType();
		String itemTid = item.GetTid();
		// Refreshes only for comments on this record, and always passes the update on to super.
		if (itemTable.equals(table) && itemType.equals("comment") && itemTid.equals(tid)) {
			GetMessages();
			GetListViewAdapter().notifyDataSetChanged();
			DefinesListView definesLv = definesListView.GetDefinesListView();
			definesLv.ScrollToBottom();
		}
		
		super.UserProfileUpdate(item);
	}

	@Override
	public String FirstNameToDisplay(int index) {
		return first;
	}

	@Override
	public String LastNameToDisplay(int index) {
		return last;
	}
}
