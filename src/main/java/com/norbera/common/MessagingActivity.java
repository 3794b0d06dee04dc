/*
 * Abstract base for a two-person conversation screen: it reads the title, url and partner id from
 * the launch extras, loads both users' names from the user profile, and builds a vertical view
 * tree with a header, an action bar, an optional cell view, a bottom-anchored message list and a
 * message bar. Subclasses supply each row's text, names, photo and timestamp through the abstract
 * methods. The list handler creates or recycles a row and then fills it. Each row's view id is
 * ACTION_BAR_VIEW_TAG plus its position, which is how the context menu and ShowContextMenu recover
 * which message was chosen. onResume registers with the user profile and refreshes the list and
 * action bar, and onPause unregisters.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class MessagingActivity 
	extends NorbeRaActivity
	implements DefinesListViewHandler,
		DefinesActionBarViewHandler,
		DefinesMessageBarViewHandler,
		DefinesMessageItemViewHandler
{
	////////////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////////////
	private static final String TAG = "MessagingActivity";
	/**
	 * Offset added to a row position to form that row's view id; row 4 gets id 3104, and
	 * onCreateContextMenu subtracts it to get 4 back.
	 */
	protected static final int ACTION_BAR_VIEW_TAG = 3100;
	/**
	 * Menu item ids; the row index travels separately as the menu group id.
	 */
	protected static final int MENU_MARK_AS_SPAM = Menu.FIRST;
	protected static final int MENU_REMOVE = Menu.FIRST+1;
	/**
	 * Field keys of a message record; BeforeActivityCreated maps each to an adapter field name in
	 * valAdapterMap.
	 */
	protected static final String MESSAGE_FIELD_MSG = "msg";
	protected static final String MESSAGE_FIELD_TS = "ts";
	protected static final String MESSAGE_FIELD_ID = "userid";
	
	////////////////////////////////////////////////////////////////////
	// Globals
	////////////////////////////////////////////////////////////////////
	protected String title = "";
	/**
	 * Filled from the "url" extra, not an extra named "urn".
	 */
	protected String urn = "";

	// title header and action bars
	protected DefinesTitleButtonHeaderView 	titleHeaderView = null;
	protected DefinesActionBarView			actionBar = null;
	protected DefinesView					cellView = null;
	protected DefinesMessageBarView			messageBar = null;
	
	// List view and list adapter
	protected DefinesListView definesListView = null;
	protected BaseAdapter listViewAdapter = null;
	
	// user data
	protected String theirId = "";
	protected String theirName = "";
	protected String myId = "";
	protected String myName = "";
	protected String myFirst = "";
	protected String myLast = "";
	protected String theirFirst = "";
	protected String theirLast = "";
	
	/**
	 * Static, so these lists are shared by every instance of this class and its subclasses.
	 */
	protected static ArrayList<String> permList = new ArrayList<String>();
	protected static ArrayList<String> valList = new ArrayList<String>();
	protected static ArrayList<String> typeList = new ArrayList<String>();
	protected static ArrayList<String> tsList = new ArrayList<String>();
	// maps message fields to the adapter fields they populate
	protected Map<String, String> valAdapterMap = new HashMap<String,String>();
	
	/**
	 * When non-empty, its size is the row count; when empty, GetMessages supplies the count.
	 */
	protected ArrayList<Map<String,String>> mapDataList = new ArrayList<Map<String,String>>();

	/**
	 * Lets the maximum-characters toast show once; nothing in this class sets it back to true.
	 */
	protected boolean bMaxCharactersAlertShow = true;

	///////////////////////////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////////////////////

	protected boolean BeforeActivityCreated(Bundle icicle) 
	{
		Bundle extras = getIntent().getExtras();
		// Each missing extra becomes "", so later lookups never receive null from here.
		if (extras != null) {
			title = extras.getString("title");
			if (title == null) {
				title = "";
			}
			urn = extras.getString("url");
			if (urn == null) {
				urn = "";
			}
			theirId = extras.getString(MESSAGE_FIELD_ID);
			if (theirId == null) {
				theirId = "";
			}
		}
		Log.i(TAG,"Init: " + theirId);
		 // get my user information
		UserProfile up = ApplicationData.GetUserProfile();
		myId = up.GetMyId();
		 
		 // get their user information
		UserData userData = new UserData();
		// Names are copied only when the lookup returns true; otherwise the partner's names stay
		// "".
		if(up.GetUserDataFromId(theirId, userData)){
			theirName = userData.GetName();
			theirFirst = userData.GetFirst();
			theirLast = userData.GetLast();
		}
		
		UserData myData = new UserData();
		 
		if(up.GetUserDataFromId(myId, myData)){
			myName = myData.GetName();
			myFirst = myData.GetFirst();
			myLast = myData.GetLast();
		}
				
		// Message "msg" feeds adapter field "val"; "ts" and "userid" keep the same names.
		valAdapterMap.put(MESSAGE_FIELD_MSG, "val");
		valAdapterMap.put(MESSAGE_FIELD_TS, "ts");
		valAdapterMap.put(MESSAGE_FIELD_ID, "userid");

		return true;
	}
	
	protected boolean BuildActivityAfterViewsCreated() 
	{
		return true;
	}

	protected boolean HasHandler()
	{
		return true;
	}

	/**
	 * Builds and returns a new tree; the view argument is never read.
	 */
	protected DefinesView SetHandler(DefinesView view)
	{
		Context context = getBaseContext();

		DefinesLinearView messagingView = new DefinesLinearView(context,false);
		
		// title header view
		titleHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		titleHeaderView.SetTitle(GetTitle());
		messagingView.AddDefinesView(titleHeaderView, context);
		
		DefinesRelativeView rootView = new DefinesRelativeView(context);
		
		// Aligned and weighted to the bottom so the message bar sits at the screen's foot with the
		// list directly above it.
		DefinesLinearView lowerLinearView = new DefinesLinearView(context,false);
		lowerLinearView.SetAlignBottom(true);
		lowerLinearView.SetGravity(Gravity.BOTTOM);
		
		// Add action/login bar
		actionBar = new DefinesActionBarView(context, this);
		messagingView.AddDefinesView(actionBar, context);
		
		// cell view if necessary
		cellView = CreateCellView();
		if( cellView != null){
			messagingView.AddDefinesView(cellView, context);
		}
		
		// List view
		definesListView = new DefinesListView(context);
		definesListView.SetHandler(this);
		// Weight 1 makes the list take the height left over after the message bar.
		definesListView.SetWeight(1);
		// Rows stack from the bottom up, in chat order.
		definesListView.SetStackFromBottom(true);
		definesListView.SetScrollFromBottom(true);
		definesListView.SetBackgroundColor(Color.BLACK);
		definesListView.SetHeaderDivider(true);
		lowerLinearView.AddDefinesView(definesListView, context);

		// Message Bar
		messageBar = new DefinesMessageBarView(context, this,true);
		// Limit comes from MessageMaxCharacters, which is 0 unless a subclass overrides it.
		messageBar.SetMaxCharacters(MessageMaxCharacters());
		messageBar.SetFocusOnStart(false);
		lowerLinearView.AddDefinesView(messageBar, context);		
		
		rootView.AddDefinesView(lowerLinearView, context);
		
		// The order of AddDefinesView calls sets the vertical order: header, action bar, cell
		// view, then the list with its bar.
		messagingView.AddDefinesView(rootView, context);
		
		return messagingView;
	}

	////////////////////////////////////////////////////////////////////
	// Virtualize
	////////////////////////////////////////////////////////////////////
	
	// Methods dealing with MessageBarView
	public abstract String MessageToDisplay(int pos);

	public int MessageMaxCharacters()
	{
		return 0;
	}
	
	// Methods dealing with MessageItemView
	public abstract String NameToDisplay(int pos);
	public abstract String FirstNameToDisplay(int pos);
	public abstract String LastNameToDisplay(int pos);
	public abstract String PhotoToDisplay(int pos);
	public abstract boolean PhotoPositionLeft(int pos);
	public abstract String TimeStamp(int pos);
	public abstract boolean ItemIsMyMessage(int pos);

	/**
	 * Fallback row count, used only while mapDataList is empty.
	 */
	public int GetMessages(){
		return 0;
	}

	////////////////////////////////////////////////////////////////////
	// Global
	////////////////////////////////////////////////////////////////////

	public abstract String GetTitle();

	////////////////////////////////////////////////////////////////////
	//	Set Input Mode
	///////////////////////////////////////////////////////////////////
	public void DefinesMessageBarKeyboardShow()
	{
	}

	public void OnMessageBarButtonClick(String buttonText, String inputText)
	{
	}

	////////////////////////////////////////////////////////////////////
	//	List View Handler
	////////////////////////////////////////////////////////////////////
	public BaseAdapter GetListViewAdapter()
	{
	    // Created lazily on first use and reused afterwards, so UpdateList and UserProfileUpdate
	    // notify the same adapter.
	    if(null == listViewAdapter) {
	    	listViewAdapter = new CustomViewAdapter(this);
	    }
	    return listViewAdapter;
	}
	public int GetNumberOfRows() 
	{  
		// With three maps in mapDataList there are 3 rows; with none, GetMessages decides, which
		// is 0 here.
		return mapDataList.size() == 0 ? GetMessages() : mapDataList.size();
	}
	public View CreateRowView(int pos)
	{
		// Create new view
		View cellView = NorbeRaViewFactory.CreateMessageItemView(this,this);
    	return cellView;
	}
	public View FillRowView(int pos, View cellView) 
	{	 
		String message = MessageToDisplay(pos);
		String photoUrl = PhotoToDisplay(pos);
		String name = NameToDisplay(pos);
		String first = FirstNameToDisplay(pos);
		String last = LastNameToDisplay(pos);
		int timeStamp = TimeStampToDisplay(pos);
		boolean isNew = false;
		boolean photoLeft = PhotoPositionLeft(pos);
		// Messages whose photo is not on the left are right-justified.
		boolean righJustify = !photoLeft;
		boolean hasDropShadow = false;
		boolean imMine = ItemIsMyMessage(pos);
		boolean showActionSheet = ShowActionSheet();
		
		MessageInfo messageInfo = new MessageInfo(message,name, first, last,photoUrl,timeStamp, pos, imMine, righJustify, isNew, hasDropShadow);
		cellView = NorbeRaViewFactory.FillMessageItemView(this,cellView,messageInfo,true,showActionSheet,this);
		// Id 3100 + pos lets onCreateContextMenu recover pos; registering makes a long press open
		// that menu.
		cellView.setId(ACTION_BAR_VIEW_TAG + pos);
		registerForContextMenu(cellView);
    	return cellView;
	}

		
	////////////////////////////////////////////////////////////////////
	@Override
	public int NumDefinesListViewItems() 
	{
		return GetNumberOfRows();
	}
		
	@Override
	public View DefinesListViewItemView(View cellView, int pos) 
	{
	
		// Recycled views are refilled rather than recreated; the position argument 0 is ignored by
		// the default check.
		if (NeedsNewView(0, cellView))
		{
			cellView = CreateRowView(pos);
		}

		cellView = FillRowView(pos, cellView);

		return cellView;
	}
	
	@Override
	public void DefinesListViewOnItemClick(View cellView, int pos) 
	{
		if (cellView.getTag().equals("CellView"))
		{
		}
		return;
	}

	/**
	 * Only a null view needs creating here; pos is not read.
	 */
	protected boolean NeedsNewView(int pos, View cellView) {
		return (cellView == null);
	}

	protected void UpdateList()
	{
		GetListViewAdapter().notifyDataSetChanged();
	}
		
	////////////////////////////////////////////////////////////////////
	@Override
	public void onResume()
	{
		super.onResume();
		// Registered only while the activity is visible; onPause removes it before calling super.
		ApplicationData.GetUserProfile().Register(this);

		UpdateList();
		// actionBar is assigned in SetHandler, which must have run before this point.
		actionBar.UpdateActionBar();
	}

	@Override
	public void onPause()
	{
		ApplicationData.GetUserProfile().UnRegister(this);
		super.onPause();
	}
	
	@Override
	public void UserProfileSyncSuccess()
	{
		super.UserProfileSyncSuccess();
	}	

	@Override
	public void UserProfileSyncFailure(int errCode, String errMsg)
	{
		super.UserProfileSyncFailure(errCode, errMsg);
	}

	public boolean ShowActionSheet()
	{
		return false;
	}
	
	@Override
	public void CallDidYouKnow(android.content.Context context, int view)
	{
	}	
	
	/**
	 * A string like "1700" gives 1700 and null gives 0; a non-numeric or out-of-int-range string
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	public int TimeStampToDisplay(int pos){
		String timestamp = TimeStamp(pos);
    	
    	int ts = 0;
    	if(null != timestamp)
    	{
    		ts = Integer.valueOf(timestamp);
    	}
    	
    	return ts;
	}
	
	protected void RemoveMessage(int index)
	{
		Log.i(TAG,"RemoveMessage Not Implemented in MessagingActivity");
	}
	
	protected void MarkAsSpam(int index)
	{
		Log.i(TAG,"MarkAsSpam Not Implemented in MessagingActivity");
	}
	
	public boolean ActionBarHidden()
	{
		// The bar is hidden whenever the user is logged in.
		return ApplicationData.GetUserProfile().IsLoggedIn();
	}
	
	public int ActionBarHeight()
	{
		return 45;	
	}
	
	public String ActionBarText()
	{
		return "Login to access all features";
	}
	
	public String ActionBarIcon()
	{
		return "button_login_xml";
	}
	
	public void ActionBarButtonPressed()
	{
		// The login web page opens only while the bar is visible, that is, while logged out.
		if(!ActionBarHidden())
		{
			NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html", "");
		}
	}

	public DefinesView CreateCellView() 
	{
		return null;
	}
	
	void MaxCharactersReached()
	{
		if(bMaxCharactersAlertShow)
		{
			// Duration 0 is Toast.LENGTH_SHORT; the flag then blocks repeats.
			Toast.makeText(this, "Maximum characters reached", 0).show();
			bMaxCharactersAlertShow = false;
		}
	}
	
	public boolean CanMarkAsSpam()
	{
		return false;
	}
	public boolean CanDeleteMsg()
	{
		return false;
	}

	public boolean MessageBarSingleLine()
	{
		return true;
	}
	
	// Context Menu
	@Override
	public void ShowContextMenu(int view)
	{		
		// The argument is a row position, so position 2 looks up view id 3102. The view is
		// registered only for the duration of openContextMenu.
		View contextMenuView = definesListView.GetLv().findViewById(view + ACTION_BAR_VIEW_TAG);
		
		registerForContextMenu(contextMenuView);
		openContextMenu(contextMenuView);
		unregisterForContextMenu(contextMenuView);
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{				
		super.onCreateContextMenu(menu, v, menuInfo); 
		
		// Recovers the row position; id 3107 gives 7.
		int index = v.getId() - ACTION_BAR_VIEW_TAG;
						
		boolean canRemove = false;
		boolean isMyMessage = false;
		
		isMyMessage = ItemIsMyMessage(index);
		canRemove = CanDeleteMsg();
		
		// Remove is offered only on the user's own messages when the subclass allows deletion.
		if(canRemove && isMyMessage)
		{
			// The index is stored as the group id so onContextItemSelected can read it back with
			// getGroupId.
			menu.add(index, MENU_REMOVE, 0, "Remove Message");
		}
		
		// Spam marking is offered only on other users' messages.
		if(CanMarkAsSpam() && !isMyMessage)
		{
			menu.add(index, MENU_MARK_AS_SPAM, 0, "Mark as Spam");
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{		
		int index = item.getGroupId();
		boolean handled = true;
		
		 switch (item.getItemId()) 
		 {
		 	case MENU_MARK_AS_SPAM:
		 		MarkAsSpam(index);
		 		break;
		 	case MENU_REMOVE:
		 		RemoveMessage(index);
		 		break;  
		 	default:
		 		// Items this class did not add go to the superclass, which reports whether it
		 		// handled them.
		 		handled = super.onContextItemSelected(item);
		 	break;
		 }	

		 return handled;
	}
	
	@Override
	public void UserProfileUpdate(UserProfileItem upi)
	{
		// Only a profile photo change triggers a list refresh, so rows redraw with the new photo.
		if (upi.GetType().equals("profile") && upi.GetTid().equals("photo"))
		{
			GetListViewAdapter().notifyDataSetChanged();
		}
		super.UserProfileUpdate(upi);
	}

}
