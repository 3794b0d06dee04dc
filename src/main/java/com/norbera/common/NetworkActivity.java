/*
 * Builds an Android screen that lists the current conference's users in name order, with an
 * alphabetical index, a search bar, an action bar and a popover of message and profile filters.
 * UpdateList gets the user table from the user profile, rebuilds the id list and the alphabet
 * indexer, and asks the adapter to redraw. DefinesListViewItemView then looks up each row's user
 * by id and sets its note, like and message icons. onResume uses popover and actionBar without
 * null checks, so SetHandler must have built them first. The activity registers for profile
 * updates in onResume and unregisters in onPause.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/***
* NetworkActivity shows the event's user list with an alphabetical index,
* a search bar and message / profile filters.
* 
* The bundle passed to this Activity may contain a "title" and a "urn" string.
*/
public class NetworkActivity extends NorbeRaActivity implements 
DefinesIndexedListViewHandler, NorbeRaLaunchFactoryHandler, DefinesSpeakerViewHandler, DefinesSearchBarViewHandler,
PopoverViewHandler, DefinesActionBarViewHandler, UserProfileHandler {

	/**
	 * Static, so every instance of this activity shares it and it outlives recreation;
	 * BeforeActivityCreated appends a 0 each time it runs.
	 */
	private static ArrayList<Integer> indexArray = new ArrayList<Integer>();

	/**
	 * Rebuilt by every UpdateList call; the three section callbacks read it directly, so
	 * UpdateList must have run before the list asks for sections.
	 */
	private AlphabetIndexer alphaIndexer;
	
	private String title = "";
	private String hint = "Find by Name";
	
	/**
	 * Replaced on each UpdateList; OnSearchBarSelect and onDestroy call ClearWhereIn on whichever
	 * table was fetched last.
	 */
	private UserTable userTable = null;
	/**
	 * Table name used for note and like lookups in the profile, for the popover's filters and for
	 * the search overlay.
	 */
	protected String table = "user";
	
	private DefinesEPPopoverView popover = null;
	private DefinesActionBarView actionBar = null;
	
	private DefinesSearchBarView searchBar = null;
	
	protected DefinesListView definesListView = null;
	private CustomIndexedViewAdapter listViewAdapter = null;
	
	/**
	 * User ids in name order, filled by GetIdListCollateUnicode; a list position indexes straight
	 * into it.
	 */
	protected ArrayList<String> userList = new ArrayList<String>();
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		
		// If the intent has no extras, getExtras returns null; the NullPointerException is logged,
		// title stays "" and urn keeps its value.
		try {
			Bundle extras = getIntent().getExtras();
			title = (String) extras.getString("title");
			urn = (String) extras.getString("urn");
		}catch (Exception ex){
			Log.e("NetworkActivity", "BeforeActivityCreated: " + ex.getLocalizedMessage());			
		}	

		// UpdateList checks popover for null, so it also works before SetHandler has built the
		// popover; a missing popover counts as no active filter.
		UpdateList();
		
		indexArray.add(0);		
		return true;
	}
	
	public UserTable GetUserTable(){
		
		// The local variable hides the field, so the field changes only when UpdateList assigns
		// the result.
		UserTable userTable = ApplicationData.GetUserProfile().GetTable();
		return userTable;
	}
	
	@Override
	public void onResume(){
		
		super.onResume();
		
		NorbeRaLaunchFactory.LaunchUserProfileLogin(this);
		
		ApplicationData.GetUserProfile().Register(this);
		
		UpdateList();
		
		// Sized 3 to match the three popover buttons created in SetHandler.
		String[] nameList = new String[3];
		if(popover.GetPopover().GetActivePrimaryFilter(nameList)){
			
			for(int idx = 0; idx < nameList.length; idx ++){
				
				// Re-applies every active filter except "myprofile", because pressing that button
				// opens a profile screen instead of filtering.
				if(nameList[idx] != null && nameList[idx].equals("myprofile") == false){
					PopoverButtonPress(nameList[idx], true);
				}
			}
		}
		
		popover.GetPopover().UpdateFilterState();
		
		// A URN that parses as network/filter with exactly one value, "msg" or "newmsg", switches
		// on that filter; any other value is ignored.
		if(urn  != null){
			ArrayList<String> valueList = new ArrayList<String>();
			if(EPUtility.ParseURN(urn, "network", "filter", valueList)){
				if(valueList.size() == 1){
					
					if(valueList.get(0).equals("msg")){
						PopoverButtonPress("msg", true);
					}else if(valueList.get(0).equals("newmsg")){
						PopoverButtonPress("newmsg", true);
					}
				}
			}
		}
		
		actionBar.UpdateActionBar();
		GetListViewAdapter().notifyDataSetChanged();
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int id) {

	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {

		Context context = this.getBaseContext();
		
		// Color.parseColor throws IllegalArgumentException if the configured colour string cannot
		// be parsed.
		int bgColor = Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR);
	
		DefinesRelativeView relLayout = new DefinesRelativeView(context);

		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		
		//Header
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, this.IsRoot());
		resultsHeaderView.SetTitle(title);
		verLayout.AddDefinesView(resultsHeaderView, context);
		
		actionBar = new DefinesActionBarView(context, this);
		verLayout.AddDefinesView(actionBar, context);
		
		// Search 
		searchBar = new DefinesSearchBarView(context, this, true);
		searchBar.SetHint(hint);
		searchBar.SetFocus(false);
		verLayout.AddDefinesView(searchBar, context);
		
		// Separator + List
		DefinesSeparatorView defSep = new DefinesSeparatorView(context);
		verLayout.AddDefinesView(defSep, context);
		
		definesListView = new DefinesListView(context);
		definesListView.SetBackgroundColor(bgColor);
		definesListView.SetHandler(this);
		definesListView.SetScrollFast(true);
		verLayout.AddDefinesView(definesListView, context);
		
		// The vertical stack goes in first and the popover is added after it, so the popover is
		// drawn over the list.
		relLayout.AddDefinesView(verLayout, context);
		
		// Popover placed on top
		ArrayList<String> nameList = new ArrayList<String>();
		// The name, label and icon lists are parallel: index i in each describes the same popover
		// button.
		nameList.add("msg");
		nameList.add("newmsg");
		nameList.add("myprofile");
				
		ArrayList<String> labelList = new ArrayList<String>();
		labelList.add("Messages");
		labelList.add("New Messages");
		labelList.add("My Profile");
		
		ArrayList<String> iconList = new ArrayList<String>();
		iconList.add("menu_messages");
		iconList.add("menu_messages");
		iconList.add("menu_profile");

		ArrayList<Boolean> stateList = new ArrayList<Boolean>();
		EPPopoverView.FillFilters(context, table, nameList, labelList, iconList, stateList);
		
		// The 3 matches the number of buttons, and the header height is passed so the popover sits
		// below the header.
		popover = new DefinesEPPopoverView(this, nameList, labelList, iconList, stateList, 3, resultsHeaderView.GetHeight(), table, this);
		relLayout.AddDefinesView(popover, context);
		
		SetFilterButton();
		
		return relLayout;
	}

	@Override
	public View DefinesListViewItemView(View resultView, int position) {

		Context context = this.getBaseContext();
		UserProfile up = ApplicationData.GetUserProfile();

		DefinesSpeakerView titleView = null;

		// Standard view recycling: a new speaker view is built only when there is no view to
		// reuse; otherwise the speaker view is taken from the recycled view's tag.
		if (resultView == null) {

			titleView = new DefinesSpeakerView(context, this);
			titleView.SetStoreImages(this, true);
			resultView = titleView.BuildView(context);
		} else {

			titleView = (DefinesSpeakerView) resultView.getTag();
		}
		
		titleView.SetMonogram(true);

		if (ApplicationData.EP_DEBUG){
			Log.i("NetworkActivity", "GetTableData: " + Integer.toString(position));
		}
	
		UserData userData = new UserData();
		
		// Loads only the main user fields for the id at this position; position must be below
		// userList.size().
		userTable.GetTableDataMainOnly(ApplicationData.GetCurrentConfid(this), userList.get(position), userData);
		
		titleView.SetIconImage(userData.GetImage());
		titleView.SetName(userData.GetFirst() + " " + userData.GetLast());
		titleView.SetFirstName(userData.GetFirst());
		titleView.SetLastName(userData.GetLast());
		
		boolean bNote = false;
		UserProfileItem item = up.GetItem(table, "note", userData.GetId());
		// The note icon shows only when a note item exists and its value is non-empty; with no
		// item, bNote stays false.
		if(item != null){
			if(item.GetVal().equals("") == false){
				bNote = true;
			}else{
				bNote = false;
			}
		}
		
		boolean bLike = up.ItemExists(table, "like", userData.GetId());
		
		boolean bMessage = false;
		boolean bNewMessage = false;
		
		// Your own row never gets message icons. "nfrom" is checked before "ofrom", so at most one
		// of the two message icons is on.
		if(up.IsMyId(userData.GetId()) == false && (up.ItemExists("message", "from", userData.GetId()) == true)){
			if(up.ItemExistsWithPerm("nfrom", "message", "from", userData.GetId()) == true){
				bNewMessage = true;
			}else if(up.ItemExistsWithPerm("ofrom", "message", "from", userData.GetId()) == true){
				bMessage = true;
			}
		}
		
		// All four icons are set on every call, so a recycled row does not keep the icons of the
		// user it showed before.
		DefinesSpeakerView.SetMiniIcon(resultView, bNewMessage, "newmsg");
		DefinesSpeakerView.SetMiniIcon(resultView, bMessage, "msg");
		DefinesSpeakerView.SetMiniIcon(resultView, bNote, "note");
		DefinesSpeakerView.SetMiniIcon(resultView, bLike, "like");
	
		return titleView.BuildViewFromTags(context, resultView);
	}

	@Override
	public void DefinesListViewOnItemClick(View v, int position) {
		
		String myId = ApplicationData.GetUserProfile().GetMyId();
		
		// Tapping your own row opens your profile; tapping any other row opens messaging with that
		// user.
		if(userList.get(position).equals(myId) == true){
			
			NorbeRaLaunchFactory.LaunchUserProfileActivity(this, getBaseContext(), myId, table, this);
		}else{
			
			NorbeRaLaunchFactory.LaunchEPMessagingActivity(this, userList.get(position));
		}
	}

	/***
	* <p>Retrieves the Adapter from the ListView which displays this Activity's data.</p>
	*/
	@Override
	public BaseAdapter GetListViewAdapter() {
		
		// Created lazily on first use and reused afterwards, so every notifyDataSetChanged call
		// reaches the same adapter.
		if(listViewAdapter == null){			
			listViewAdapter = new CustomIndexedViewAdapter(this);
		}

		return listViewAdapter;
	}

	/***
	* <p>Returns the number of items in the datamember which this ListView displays.</p>
	*/
	@Override
	public int NumDefinesListViewItems() {
		
		return userList.size();
	}
	
	@Override
	public int DefinesIndexedListViewPositionForSection(int section) {

		return alphaIndexer.getPositionForSection(section);
	}

	@Override
	public int DefinesIndexedListViewSectionForPosition(int position) {

		return alphaIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] DefinesIndexedListViewSections() {

		return alphaIndexer.getSections();
	}
	
	@Override
	public void OnDefinesSpeakerViewUpdate(String iconURL){
		
		// Redraws the rows when a speaker image update arrives, so the new icon appears.
		GetListViewAdapter().notifyDataSetChanged();
	}
	
	@Override
	public void OnDefinesSpeakerViewUpdateFailed(String iconURL){
		
	}

	@Override
	public int OnSearchBarButtonClick(String buttonName, String searchString) {
		return 0;
	}

	@Override
	public int OnSearchBarButtonKeyInput(String searchString) {
		
		return 0;
	}

	@Override
	public void OnSearchBarSelect(String content) {
		
		// Clears the table's where-in restriction before the search overlay opens on the same
		// table.
		userTable.ClearWhereIn();
		NorbeRaLaunchFactory.LaunchSearchOverlay(this, this.table, this.hint);
	}

	@Override
	public void onClick(View v) {
		
		Context context = this.getBaseContext();

		// The constant-first equals on the second test handles a view whose tag is null.
		if((v.getTag() != null) && v.getTag().equals("HomeButton")){
			
			super.onClick(v);				
		}else if("results:filter".equals(v.getTag())){
	
			popover.GetPopover().Show();
			DidYouKnow(context, "FilterClick", "Use the filter to reduce the number of speakers to just those you are interested in.");		
		}
	}
	
	private void SetFilterButton(){
		
		// The tag "results:filter" must match the one checked in onClick, or the button will not
		// open the popover.
		resultsHeaderView.SetButtonImg(this, "results:filter", "menuab_menu_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
	}
	
	@Override
	public boolean PopoverButtonPress(String name, boolean state) {

		boolean bSuccess = false;
		
		if(name.equals("myprofile")){
			
			UserProfile up = ApplicationData.GetUserProfile();
			String myId = up.GetMyId();
			
			boolean bShowMessage = false;
			String message = "";
			
			UserData userData = new UserData();
			if(up.GetUserDataFromId(myId, userData)){
				
				String myName = userData.GetName();
		
				// A blank name shows an alert and returns false without opening any profile.
				if(myName.trim().equals("")){
					message = "Unable to access profile. Please contact organization management. Your account may have been blocked";
					bShowMessage = true;
				}
				
				if(bShowMessage){
					
					AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setTitle(EPLocal.GetString(41));
					alertDialog.setMessage(message);
					alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					alertDialog.show();
					
					return false;
				};
			}
			
			// Opens the profile when an id is known, or the login page when the user is logged
			// out; the branch returns true either way, even when neither applies.
			if(myId != null && !myId.equals("")){
				NorbeRaLaunchFactory.LaunchUserProfileActivity(this, getBaseContext(), myId, table, this);
			}else if(up.IsLoggedIn() == false){
				NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html", "");
			}
				
			bSuccess = true;
		}else{
			
			// Other buttons toggle a popover filter. The list is rebuilt only for primary filters;
			// the action bar is refreshed in every case.
			bSuccess = popover.GetPopover().ButtonPress(this, name, state);
			
			popover.GetPopover().UpdateFilterState();
			
			if(popover.IsPrimaryFilter(name) == true){
				
				this.UpdateList();
			}
			
			actionBar.UpdateActionBar();
		}
		
		return bSuccess;
	}

	public void SearchOverlayItemSelected(String userId){
		
		NorbeRaLaunchFactory.LaunchEPMessagingActivity(this, userId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		
		userTable.ClearWhereIn();
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		// Matches the Register call in onResume, so profile updates reach this activity only while
		// it is in the foreground.
		ApplicationData.GetUserProfile().UnRegister(this);
	}
	
	@Override
	public void UserProfileUpdate(UserProfileItem item) {

		// A change to the message table only redraws rows, a change to the user table rebuilds the
		// list, and a profile photo change redraws rows.
		if(item.GetTable().equals("message") == true){
			
			GetListViewAdapter().notifyDataSetChanged();
		}else if(item.GetTable().equals("user") == true){
			
			this.UpdateList();
		}else if((item.GetType().equals("profile") == true) && ((item.GetTid().equals("photo") == true))){
			
			GetListViewAdapter().notifyDataSetChanged();
		}
		
		super.UserProfileUpdate(item);
	}
	
	public void UpdateList(){
		
		userTable = GetUserTable();
		alphaIndexer = userTable.GetAlphabetIndexer(ApplicationData.GetCurrentConfid(this));
		userTable.SetMyId(ApplicationData.GetUserProfile().GetMyId());
		
		ArrayList<String> orderList = new ArrayList<String>();
		orderList.add("name");
		
		// The table gets your id only while a filter is active and "" otherwise. This overrides
		// the SetMyId call a few lines above.
		if((popover  != null) && popover.GetPopover().FilterActive()){
			
			userTable.SetMyId(ApplicationData.GetUserProfile().GetMyId());
		}else{
			
			userTable.SetMyId("");
		}
		userTable.GetIdListCollateUnicode(ApplicationData.GetCurrentConfid(this), orderList, userList);
		
		this.GetListViewAdapter().notifyDataSetChanged();
		
	}

	@Override
	public void UserProfileSyncSuccess() {
			
		GetListViewAdapter().notifyDataSetChanged();
	}

	@Override
	public void UserProfileSyncFailure(int errorId, String errorStr) {
		
	}
	
	@Override
	public void ActionBarButtonPressed(){
		
		// When logged out the bar opens login. When logged in with an active filter it clears all
		// filters, rebuilds the list and resets the header button.
		if(ApplicationData.GetUserProfile().IsLoggedIn() == false){
			
			// Login
			NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html", "");
		}else if((popover  != null) && popover.GetPopover().FilterActive()){
			
			popover.ClearAllFilters();
			
			this.UpdateList();
			popover.GetPopover().UpdateFilterState();

			this.SetFilterButton();
		}
		
		actionBar.UpdateActionBar();
		
	}
	
	@Override
	public boolean ActionBarHidden(){
		
		// Hidden when there is no action bar, or when logged in with no active filter. For
		// example, logged in with the "msg" filter on gives false, so the bar shows.
		if((actionBar == null) || ((ApplicationData.GetUserProfile().IsLoggedIn() == true) && ((popover == null) || (popover.GetPopover().FilterActive() == false)))){
			
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int ActionBarHeight(){
		
		// Fixed height, returned whatever the login or filter state.
		return 45;
	}
	
	@Override
	public String ActionBarIcon(){
		
		String icon = null;
		
		if(ApplicationData.GetUserProfile().IsLoggedIn() == false){
					icon = "button_login_xml";
		}else{
			
			icon = "button_filter_off_xml";
		}
		
		return icon;
	}
	
	@Override
	public String ActionBarText(){
		
		// Stays null when logged in with no active filter, the same case in which ActionBarHidden
		// returns true.
		String text = null;
		
		// Login Text
		if(ApplicationData.GetUserProfile().IsLoggedIn() == false){
			
			text = "Login to access all features";		
		}else if((popover  != null) && popover.GetPopover().FilterActive()){
			
			String msg = "Remove Filters: ";
			text = popover.GetCurrentFilterString(msg);
		}
		
		return text;
	}

	@Override
	public void OnDefinesSpeakerImageClick(){
		
	}
}
