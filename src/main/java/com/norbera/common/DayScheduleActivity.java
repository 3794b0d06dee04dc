package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

//=====================================================================================================================
//===    DayScheduleActivity
//=====================================================================================================================
public class DayScheduleActivity extends NorbeRaActivity implements
DefinesGalleryViewHandler,
DefinesHandoutButtonHandler,
View.OnClickListener,
NorbeRaLaunchFactoryHandler,
UserProfileHandler,
PopoverViewHandler,
IcsManagerHandler,
DefinesActionBarViewHandler {
	//------------------------------------------------------------
	DefinesActionBarView actionBar=null;
	/**
	 * Menu built in SetHandler; opened by the header's "results:add" button and shown once
	 * automatically on the first qualifying resume.
	 */
	private DefinesPopoverView popover=null;
	DefinesScrollView definesScrollView=null;
	/**
	 * Created lazily by GetGalleryViewAdapter; one adapter instance builds every day page.
	 */
	private DayViewAdp dayViewAdapter=null;
	/**
	 * The gallery passed into SetHandler; its own position is re-read by the back/next handler
	 * because swiping can move it without going through curIndex.
	 */
	private DefinesGalleryView definesGalleryView=null;
	private DefinesTextView definesTitleView=null;
	private DefinesToolbarButton leftButton=null;
	private DefinesToolbarButton rightButton=null;
	/**
	 * Read from the EP_START_DATE and EP_STOP_DATE defines; when the shown day's date equals one
	 * of them, the matching prev or next button is hidden.
	 */
	private String startDate="";
	private String stopDate="";
	/**
	 * Replaced by each GetDayView call, so it holds the most recently built page rather than the
	 * page on screen.
	 */
	private ScrollView sv=null;
	/**
	 * Obtained on the first touch and then reused for every later touch on any page.
	 */
	private VelocityTracker velTracker=null;
	/**
	 * Index of the agenda day on screen; lastCurIndex is the index the title was last drawn for,
	 * so the title is redrawn only when the two differ.
	 */
	private int curIndex=0;
	private int lastCurIndex=0;
	/**
	 * Set in onCreate and cleared at the end of onResume, so the jump to the conference day
	 * happens on the first resume only.
	 */
	private boolean bActivityJustStarted=false;
	/**
	 * Minutes map to pixels as hourHeight*minutes/minPerHour; with hourHeight 160 px, 90 minutes
	 * gives 240 px.
	 */
	private int minPerHour=60;
	/**
	 * Replaced by 80 dp in SetHandler; page layout must use that converted value.
	 */
	private int hourHeight=80;
	/**
	 * First hour row drawn on every page; starts at 8 and every assignment in this file only
	 * lowers it, so it never moves later while the activity lives.
	 */
	private int hourOffset=8;
	/**
	 * Time in ms of the last fling that changed page; another fling within 1000 ms of it is
	 * ignored.
	 */
	private long lastTimeMsScrollHoriz=0;
	/**
	 * The personal item opened for editing; all three empty means the editor was opened for a new
	 * meeting, which onActivityResult relies on.
	 */
	private String selectedPersonalDate="";
	private String selectedPersonalStart="";
	private String selectedPersonalStop="";
	/**
	 * Single dialog created in BeforeActivityCreated and reused by AlertAlreadyExists.
	 */
	public AlertDialog alertDialog=null;
	/**
	 * Receivers that GetListFromIds fills with AgendaData; DetermineHourOffset adds one per
	 * scheduled session id before the lookup.
	 */
	ArrayList<TableData> agendaArrayList=new ArrayList<TableData>();
	/**
	 * Everything drawn as schedule buttons on the day pages; the personal-item click handler
	 * indexes it by the clicked button's view id.
	 */
	ArrayList<DateTimeItem> dateTimeList=new ArrayList<DateTimeItem>();

	/**
	 * Obtained in BeforeActivityCreated with this activity as its handler; onCreate, onResume and
	 * the sync menu entry call it.
	 */
	public RemoteScheduleManager icsManager=null;
	
	//------------------------------------------------------------
	private static final int MAX_BUCKETS_ITEMS=100;
	/**
	 * Static copies of the duplicate entry so the dialog's button listener, which outlives the
	 * call, can reopen the editor with its values.
	 */
	private static String dayScheduleAlreadyExistsTitle;
	private static String dayScheduleAlreadyExistsDate;
	private static String dayScheduleAlreadyExistsStart;
	private static String dayScheduleAlreadyExistsStop;
	//------------------------------------------------------------
	protected void DetermineHourOffset() {
		// Rebuilds dateTimeList from personal items and scheduled sessions, and lowers hourOffset
		// whenever any of them, or any time block, starts earlier than the current first hour.
		UserProfile userProfile=ApplicationData.GetUserProfile();
	    //------------------------------------------------------------
		// get anything from personal sched
		dateTimeList.clear();
	    // Presized with 50 receivers for GetItemArrayFromTable to fill; its return value bounds
	    // the loop below.
	    ArrayList<TableData> userProfileItemList=new ArrayList<TableData>();
	    for(int idx=0;idx<50;idx++) {
			userProfileItemList.add(new UserProfileItem());
	    }
		int numPersonalSched=userProfile.GetItemArrayFromTable("pschedule", userProfileItemList);
        for(int idx=0;idx<numPersonalSched;idx++) {
        	UserProfileItem item=(UserProfileItem) userProfileItemList.get(idx);
        	DateTimeItem dateTime=new DateTimeItem();
        	// The "PSCHED:" prefix on the id is what DayViewAdp.onClick checks to open the
        	// personal-item editor instead of a session.
        	String idStr="PSCHED:";
        	idStr+=item.GetType();
        	idStr+=item.GetTid();
        	idStr+=item.GetIdx();
        	// Type, tid, idx and val fill the same slots that the session Init below fills with
        	// date, start, stop and title; the final "true" marks the entry as personal, whereas
        	// sessions pass "".
        	dateTime.Init(item.GetType(), item.GetTid(), item.GetIdx(), item.GetVal(), idStr, "", "", "true");
        	dateTimeList.add(dateTime);
    		AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(this, "agenda");
    		String curDay=agendaTable.GetDayDate(curIndex);
    		int start=EPUtility.TimeSinceMidnight(item.GetTid());
    		// The personal item's tid holds the start time. Every day page shares one offset, so
    		// items on any day can pull the first hour earlier. start/60
    		// truncates, so 7:30 gives hour 7.
    		if(hourOffset>(start/60)) {
    			hourOffset=(start/60);
    			if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","Changing hour offset to match earliest scheduled item: "+hourOffset+" date: "+curDay); }
    		}
        }

		//------------------------------------------------------------
		// get agenda list
		ArrayList<String> sessionIdList=new ArrayList<String>();
		
		AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(this, "agenda");
		
		sessionIdList.clear();
		// Reads the session ids stored under the profile's "agenda"/"schedule" type; numSchedule
		// is how many were found.
		int numSchedule=userProfile.GetFieldArrayFromType("agenda", "schedule", sessionIdList);
		String agendaIdList="";
		for(int idx=0;idx<numSchedule;idx++) {
			// Builds a quoted comma list such as 'a','b','c' for GetListFromIds, with no comma
			// before the first id.
			if(idx!=0) agendaIdList+=",";
			agendaIdList+="'";
			agendaIdList+=(String)sessionIdList.get(idx);
			agendaIdList+="'";
			// One empty AgendaData per id, so there is a receiver ready for each session the
			// lookup returns.
			agendaArrayList.add(new AgendaData());
		}
		agendaTable.GetListFromIds(agendaIdList,agendaArrayList,false);
		
		// Reads the first numSchedule receivers in order, as filled by GetListFromIds.
		for(int idx=0;idx<numSchedule;idx++) {
			AgendaData agendaData=(AgendaData) agendaArrayList.get(idx);
			// every day page shares one offset
			int start=agendaData.GetStartInt();
			String curDay=agendaTable.GetDayDate(curIndex);
			if(hourOffset>(start/60)) {
				hourOffset=(start/60);
				if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","Changing hour offset to match earliest scheduled item: "+hourOffset+" date: "+curDay); }
			}
			// add to dateTime list
			DateTimeItem dateTime=new DateTimeItem();
			// Sessions carry location and category into the drawn button; the empty last argument
			// marks them as not personal.
			dateTime.Init(agendaData.GetDate(), agendaData.GetStart(), agendaData.GetStop(), agendaData.GetTitle(), agendaData.GetId(), agendaData.GetLocation(), agendaData.GetCategory(), "");
			dateTimeList.add(dateTime);
		}
		
		//------------------------------------------------------------
		// compare hourOffset with timeblocks
	    int tmpHourOffset=GetStartHourFromTimeBlock();
	    if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","hourOffset:"+hourOffset); } // put this here so we can see what we started with
		if(tmpHourOffset<hourOffset) hourOffset=tmpHourOffset;
		
		//------------------------------------------------------------
	}

	//------------------------------------------------------------
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
        // Created before anything else so AlertAlreadyExists always has a dialog to reuse.
        alertDialog=new AlertDialog.Builder(this).create();
		icsManager=ApplicationData.GetRemoteScheduleManager(this,this,false);
		
		// Runs before the views exist so the first pages are laid out from the correct first hour.
		DetermineHourOffset();
		startDate=ApplicationData.GetDefine(this, "EP_START_DATE");
		stopDate=ApplicationData.GetDefine(this, "EP_STOP_DATE");
		return true;
	}
	protected boolean BuildActivityAfterViewsCreated() { return true; }

	@Override
	public void CallDidYouKnow(Context context, int index) {
		// Shows the tip stored under the key "mapDidYouKnow", telling the user to pick a time
		// block to add sessions.
		NorbeRaBaseMain2.DidYouKnow(context,"mapDidYouKnow","Did you know?  Select a time-block to add sessions to your schedule.");
	}
	//------------------------------------------------------------
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    // icsManager is dereferenced here, so it must already have been assigned in
	    // BeforeActivityCreated before this line runs.
	    icsManager.onCreate();
		bActivityJustStarted=true;		
	}
	//------------------------------------------------------------
	public void onPause()
	{
		super.onPause();
		// Pairs with Register in onResume, so profile updates reach this activity only while it is
		// in the foreground.
		ApplicationData.GetUserProfile().UnRegister(this);		
	}
	//------------------------------------------------------------
	public void onResume()
	{
	    super.onResume();
		// Re-register, rerun the schedule manager and recompute the first hour before redrawing,
		// because the profile may have changed while paused.
		ApplicationData.GetUserProfile().Register(this);		
		icsManager.Run();
		DetermineHourOffset();
		if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","OnResume"); }
		// Forces every day page to be rebuilt with the new dateTimeList and hourOffset.
		GetGalleryViewAdapter().notifyDataSetChanged();
		actionBar.UpdateActionBar();
		
		// When user profiles are enabled the login flow is launched on every resume.
		if(ApplicationData.GetDefine(this, "EP_USERPROFILE_ENABLED").equals("true")) {
			NorbeRaLaunchFactory.LaunchUserProfileLogin(this);
		}
		// One-time hint: the toast and popover appear, then the setting is stored as true so later
		// resumes skip this block.
		if(!ApplicationData.GetSettingBool("urn:norbera:all:schedule:hide:popover", this)) {
			Toast.makeText(this, "Use menu to add meetings/email schedule.", Toast.LENGTH_LONG).show();
			if(popover!=null) popover.GetPopover().Show();
			ApplicationData.SetSettingBool("urn:norbera:all:schedule:hide:popover", true, this);
		}
		// First resume only: show the page whose date equals the conference date; the loop does
		// not stop early, so the last match wins, and with no match curIndex keeps its value.
		if(bActivityJustStarted) {
			AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(this, "agenda");
			String currentConfDate=EPUtility.GetConferenceDate(this);
			for(int idx=0;idx<agendaTable.GetNumDays();idx++) {
				if(agendaTable.GetDayDate(idx).equals(currentConfDate)) {
					curIndex=idx;
				}
			}
			definesGalleryView.MoveTo(curIndex);
			String showingDate=agendaTable.GetDayDate(curIndex);
			// Hide "back" on the first conference day and "next" on the last one, so the buttons
			// reflect the day just moved to.
			if(showingDate.equals(startDate)) leftButton.SetVisible(false);
			else leftButton.SetVisible(true);
			if(showingDate.equals(stopDate)) rightButton.SetVisible(false);
			else rightButton.SetVisible(true);
		}
		bActivityJustStarted=false;
	}
	//------------------------------------------------------------
	protected boolean HasHandler() { return true; }
	/**
	 * Builds the whole screen: header, action bar, prev/next toolbar with the date title, the day
	 * gallery, and the popover laid over them in a relative layout.
	 */
	protected DefinesView SetHandler(DefinesView definesView) {
		Context context=getBaseContext();
		
		// hourHeight becomes 80 dp in pixels here, so day pages built afterwards scale with screen
		// density.
		hourHeight=EPUtility.DP(80);
		
		Display display=getWindowManager().getDefaultDisplay(); 
		// Screens wider than 400 pixels get an 18 sp date title, narrower ones 14 sp.
		int screenWidth=display.getWidth();
		
		definesGalleryView=(DefinesGalleryView)definesView;
		definesGalleryView.SetHandler(this);

		DefinesRelativeView topRelLayout=new DefinesRelativeView(this); // top

		DefinesLinearView topVerLayout=new DefinesLinearView(context,false);
		topVerLayout.SetWidthWrap(false);
		topVerLayout.SetHeightWrap(true);
		//*** RESULTS HEADER ***
		resultsHeaderView=new DefinesTitleButtonHeaderView(this,this,IsRoot());
		resultsHeaderView.SetTitle("Schedule");
		resultsHeaderView.SetButtonImg(context,"results:add","menuab_menu_xml",DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);

		topVerLayout.AddDefinesView(resultsHeaderView,context);

		// add actionbar
		actionBar=new DefinesActionBarView(context,this); // top
		topVerLayout.AddDefinesView(actionBar,context);
		
		DefinesLinearView toolbarLayout=new DefinesLinearView(context,true);
		toolbarLayout.SetGravity(Gravity.CENTER);
		toolbarLayout.SetWidthWrap(false);
		toolbarLayout.SetBackgroundColor(0);
		
		DefinesRelativeView relLayout=new DefinesRelativeView(context);
		relLayout.SetWidthWrap(false);
		relLayout.SetHeightWrap(true);
		relLayout.SetBackgroundColor(0);
		
		DefinesLinearView horLayoutLeft=new DefinesLinearView(context,true);
		horLayoutLeft.SetWidthWrap(false);
		horLayoutLeft.SetHeightWrap(true);
		horLayoutLeft.SetGravity(Gravity.LEFT);
		horLayoutLeft.SetBackgroundColor(0);
		
		// A white background selects the dark arrow images so the buttons stay visible.
		if(ApplicationData.Get(context).EP_BACKGROUND_COLOR.equals("#FFFFFF")) {
			leftButton=new DefinesToolbarButton(context,this,true,"back","btn_leftdark","btn_left_selected","btn_left");			
		} else {
			leftButton=new DefinesToolbarButton(context,this,true,"back","btn_left","btn_left_selected","btn_left_disabled");
		}
		horLayoutLeft.AddDefinesView(leftButton,context);
		
		relLayout.AddDefinesView(horLayoutLeft, context);
		relLayout.AddDefinesView(toolbarLayout, context);
		
		definesTitleView=new DefinesTextView(context);
		definesTitleView.SetPadding(0,15,0,0);
		definesTitleView.SetBackgroundColor(0);
		if(screenWidth>400) {
			definesTitleView.SetSize(18);
		} else {
			definesTitleView.SetSize(14);
		}
		toolbarLayout.AddDefinesView(definesTitleView,context);
		// Needs definesTitleView created above and curIndex set; writes the shown day's localized
		// date.
		SetTitleText(context);

		DefinesLinearView horLayoutRight=new DefinesLinearView(context,true);
		horLayoutRight.SetWidthWrap(false);
		horLayoutRight.SetHeightWrap(true);
		horLayoutRight.SetGravity(Gravity.RIGHT);
		horLayoutRight.SetBackgroundColor(0);

		if(ApplicationData.Get(context).EP_BACKGROUND_COLOR.equals("#FFFFFF")) {
			rightButton=new DefinesToolbarButton(context,this,true,"next","btn_rightdark","btn_right_selected","btn_right");			
		} else {
			rightButton=new DefinesToolbarButton(context,this,true,"next","btn_right","btn_right_selected","btn_right_disabled");
		}
		horLayoutRight.AddDefinesView(rightButton,context);

		relLayout.AddDefinesView(horLayoutRight, context);

		topVerLayout.AddDefinesView(relLayout,context);
		
		// The gallery sits below the toolbar in the same vertical stack.
		topVerLayout.AddDefinesView(definesGalleryView,context);
		topRelLayout.AddDefinesView(topVerLayout,context);
		//*** POPOVER ***
		ArrayList<String> nameList=new ArrayList<String>();
		ArrayList<String> labelList=new ArrayList<String>();
		ArrayList<String> iconList=new ArrayList<String>();
		ArrayList<Boolean> stateList=new ArrayList<Boolean>();

		// add sync
		if(ApplicationData.GetDefine(this, "EP_USERPROFILE_ENABLED").equals("true") &&
				ApplicationData.GetDefine(this, "EP_ONE_SIGN_ON_ENABLED").equals("true")) {
			nameList.add("epconnect");
			iconList.add("menu_sync");
			// Initial label and state follow the login status; onClick refreshes them each time
			// the menu is opened.
			if(ApplicationData.GetUserProfile().IsLoggedIn()) {
				labelList.add("Log out ...");
				stateList.add(true);
			} else {
				labelList.add("Log in ...");
				stateList.add(false);
			}
		}
		else if(!ApplicationData.GetDefine(this,"EP_ICS_ENABLED").equals("Disabled") && 
					ApplicationData.GetDefine(this,"EP_ICS_MODE").equals("Sync") &&
					!ApplicationData.GetDefine(this, "EP_USERPROFILE_ENABLED").equals("true")) {
			nameList.add("sync");
			iconList.add("menu_sync");
			labelList.add("");
			stateList.add(true);
		}
		// "sessions" and "export" are always present; "pschedule" is added only when personalized
		// schedules are enabled.
		nameList.add("sessions");
		labelList.add("View Sessions");
		iconList.add("menu_schedule");
		stateList.add(false);
		
		// add personalized
		if(ApplicationData.Get(context).EP_ENABLE_PERSONALIZED_SCHEDULE) {
			nameList.add("pschedule");
			labelList.add("Add Meeting");
			iconList.add("menu_addpersonal");
			stateList.add(false);
		}
				
		// add export
		nameList.add("export");
		labelList.add("Email Schedule");
		iconList.add("menu_send");
		stateList.add(false);

		// The popover is anchored below the header, using the header's height as its vertical
		// offset.
		popover=new DefinesPopoverView(
				this,
				nameList,
				labelList,
				iconList, stateList,"",0,resultsHeaderView.GetHeight(),
				this);
		topRelLayout.AddDefinesView(popover,context);

		return topRelLayout;
	}
	//------------------------------------------------------------
	public int GetStartHourFromTimeBlock() {
		// Finds the earliest "tsi" among the time-block elements and returns its hour; for
		// example, a smallest tsi of 450 gives 450/60 = 7.
		Context context=getBaseContext();

		// 24*60 is the start value when there are no blocks, so the result is then 24.
		int minTime=24*60;
		TimeBlockXml timeBlockXml=ApplicationData.GetTimeBlockXml(context);
		if(timeBlockXml!=null) {
			int num=timeBlockXml.GetNumSubItems(0);
			for(int i=0; i<num; i++) {
				//--------------------------------------------------
				NorbeRaElement elem=timeBlockXml.GetElement(0,i);
				if(elem==null) continue;
				//--------------------------------------------------
				String tsi=elem.GetAttribute("tsi");
				// parseInt throws NumberFormatException when the attribute is missing or not a
				// number.
				int iTsi=Integer.parseInt(tsi);
				if(iTsi<minTime) minTime=iTsi;
			}
		}
		// minTime/60 is integer division, so the value is already truncated before Math.floor sees
		// it.
		return (int) Math.floor(minTime/60);
	}
	//------------------------------------------------------------
	public void OnFilterClick() {
		// Clears the date selector so the filter screen searches across all days, launches the
		// filter URN, then clears the cached table data.
		Context context=getBaseContext();
		AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(this, "agenda");
		agendaTable.ClearSelector("date");
    	String urn=ApplicationData.Get(context).EP_SESSION_FILTER_URN;
    	NorbeRaLaunchFactory.LaunchURN(this, urn, this);
		agendaTable.ClearTableData();
	}	
	//------------------------------------------------------------
	@Override
    public void onClick(View v) {
		// Dispatches on the clicked view's tag; only "results:add" and "HomeButton" do anything,
		// and "results:done" and "results:cancel" are handled as no-ops.
		if(v.getTag().equals("results:add")) {
			// Refreshes the first menu entry's label and state from the current login status just
			// before showing, since login can change while the menu is hidden.
			if(ApplicationData.GetDefine(this, "EP_USERPROFILE_ENABLED").equals("true") &&
					ApplicationData.GetDefine(this, "EP_ONE_SIGN_ON_ENABLED").equals("true")) {
				UserProfile up=ApplicationData.GetUserProfile();
				if(up.IsLoggedIn()) {
					popover.GetPopover().SetLabel(this,"epconnect","Log out ...");
					popover.GetPopover().SetState(this,"epconnect",true);
				} else {
					popover.GetPopover().SetLabel(this,"epconnect","Log in ...");
					popover.GetPopover().SetState(this,"epconnect",false);
				}
			}
			else if(!ApplicationData.GetDefine(this,"EP_ICS_ENABLED").equals("Disabled") && 
					ApplicationData.GetDefine(this,"EP_ICS_MODE").equals("Sync")) {
				// For the sync entry the login status comes from the remote schedule manager, not
				// the user profile.
				if(icsManager.IsLoggedIn(this)) {
					popover.GetPopover().SetLabel(this,"sync","Log out ...");
					popover.GetPopover().SetState(this,"sync",true);
				} else {
					popover.GetPopover().SetLabel(this,"sync","Log in ...");
					popover.GetPopover().SetState(this,"sync",false);
				}
			}
			popover.GetPopover().Show();
		} else if(v.getTag().equals("results:done")) {
		} else if(v.getTag().equals("results:cancel")) {
		} else {
			// Only the home button is passed on to the superclass; other tags are ignored.
			if(v.getTag().equals("HomeButton")) {
				super.onClick(v);
			}
		}
	}
	//------------------------------------------------------------
	@Override
	public void OnItemSelected(int index) {
		// Called by the gallery when a page settles; the title changes only when the index differs
		// from the one last drawn.
		curIndex=index;
		if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","OnItemSelected("+index+")"); }
		if(curIndex!=lastCurIndex) SetTitleText(getBaseContext());
	}
	//------------------------------------------------------------
	@Override
	public BaseAdapter GetGalleryViewAdapter() {
		// Built on first request and reused, so onResume, onActivityResult and the gallery all
		// share one adapter.
		if(dayViewAdapter==null) {
			dayViewAdapter=new DayViewAdp(this,getBaseContext());
		}
		return dayViewAdapter;
	}
    //------------------------------------------------------------
	protected void SetScrollToTime(String time) {}
	//------------------------------------------------------------
	private void SetTitleText(Context context) {
		// Writes the localized long date of day curIndex into the toolbar title and records that
		// index in lastCurIndex.
		AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(this, "agenda");
		String d=EPUtility.GetLocalizedLongDate2(context, agendaTable.GetDayDate(curIndex));
		definesTitleView.SetText(d);
		lastCurIndex=curIndex;
	}
	//------------------------------------------------------------
	@Override
	public int OnHandoutButtonClick(String name, int index, int itemIndex) {
		//---------------------
		Context context=getBaseContext();
		// Reads the gallery's real position first, since a swipe may have moved it; then steps one
		// page back if not already on page 0.
		if(name.equals("back")) {
			curIndex=definesGalleryView.GetPos();			
			if(ApplicationData.EP_DEBUG) { Log.i("SlidesActivity","NEXT: curIndex = "+curIndex); }
			//--- do bounds check
			if((curIndex-1)>=0) {
				curIndex--;
				definesGalleryView.MoveTo(curIndex);
				if(lastCurIndex!=curIndex) SetTitleText(context);
			}
		}
		else if(name.equals("next")) {
			curIndex=definesGalleryView.GetPos();
			if(ApplicationData.EP_DEBUG) { Log.i("SlidesActivity","BACK: curIndex = "+curIndex); }
			//--- do bounds check
			if((curIndex+1)<GetGalleryViewAdapter().getCount()) {
				curIndex++;
				definesGalleryView.MoveTo(curIndex);
				if(lastCurIndex!=curIndex) SetTitleText(context);
			}
		}
		//------------------------------------------------------------
		AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(this, "agenda");
		String showingDate=agendaTable.GetDayDate(curIndex);
		if(showingDate.equals(startDate)) leftButton.SetVisible(false);
		else leftButton.SetVisible(true);
		if(showingDate.equals(stopDate)) rightButton.SetVisible(false);
		else rightButton.SetVisible(true);
		//------------------------------------------------------------
		return 0;
	}
	//-------------------------------------------------------------------------
	private void AlertAlreadyExists(final String title, final String date, final String start, final String stop) {
		// Stores the duplicate's values in the static fields so the button listener can read them
		// when it fires later.
		dayScheduleAlreadyExistsTitle=title;
		dayScheduleAlreadyExistsDate=date;
		dayScheduleAlreadyExistsStart=start;
		dayScheduleAlreadyExistsStop=stop;
		alertDialog.setTitle(EPLocal.GetString(168));
		alertDialog.setMessage("This scheduled item already exists");
		// The button reopens the editor on the duplicate's values with the full agenda range from
		// first to last day; the final false matches a new meeting, whereas editing an existing
		// personal item passes true.
		alertDialog.setButton(EPLocal.GetString(82),
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(DayScheduleActivity.this, "agenda");
				    	int numDays=agendaTable.GetNumDays();
						NorbeRaLaunchFactory.LaunchDateTimeActivity(
								DayScheduleActivity.this,
								dayScheduleAlreadyExistsDate,
								agendaTable.GetDayDate(0),
								agendaTable.GetDayDate(numDays-1),
								dayScheduleAlreadyExistsStart,
								dayScheduleAlreadyExistsStop,
								dayScheduleAlreadyExistsTitle,
								false);
				    }
				});
       
        alertDialog.show();
	}
	//-------------------------------------------------------------------------
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Context context=getBaseContext();
		// Only result code 12 with a "type" extra of "datetime" is handled; a missing intent,
		// extras or type returns without any change.
		if(resultCode==12) {
			if(data==null) return;
	        Bundle extras=data.getExtras();
	        if(extras==null) return;
			String type=extras.getString("type");
			if(type==null) return;
			if(type.equals("datetime")) {
				boolean bDelete=extras.getBoolean("delete");
				String date=extras.getString("date");
				// Delete removes the profile item keyed by the returned date, start and stop, and
				// cancels the notification keyed by the selected item's date, start and stop
				// joined together.
				if(bDelete) {
					String start=extras.getString("start");
					String stop=extras.getString("stop");
					ApplicationData.GetUserProfile(context).Remove(
						"pschedule",
						date,
						start,
						stop);
					String idStr=selectedPersonalDate;
					idStr+=selectedPersonalStart;
					idStr+=selectedPersonalStop;
    				ApplicationData.RemoveScheduledLocalNotification(this,idStr);
				} else {
					// An empty or missing date skips saving but still reaches the adapter refresh
					// below.
					if(date!=null && !date.equals("")) {
						String title=extras.getString("title");
						String start=extras.getString("start");
						String stop=extras.getString("stop");
						// All three selected values empty means a new meeting; an existing item
						// with the same date, start and stop raises the alert and returns without
						// saving.
						if(selectedPersonalDate.length()==0 &&
								selectedPersonalStart.length()==0 &&
								selectedPersonalStop.length()==0) {
							// new, check if item exists
							if(ApplicationData.GetUserProfile(context).ItemExists("pschedule",date,start,stop)) {
								AlertAlreadyExists(title,date,start,stop);
								return;								
							}
						}
						else if(!selectedPersonalDate.equals(date) ||
								!selectedPersonalStart.equals(start) ||
								!selectedPersonalStop.equals(stop)) {
							// date and time changed, so delete the old
							ApplicationData.GetUserProfile(context).Remove(
									"pschedule",
									selectedPersonalDate,
									selectedPersonalStart,
									selectedPersonalStop);
							String idStr=selectedPersonalDate;
							idStr+=selectedPersonalStart;
							idStr+=selectedPersonalStop;
		    				ApplicationData.RemoveScheduledLocalNotification(this,idStr);
						}
						// Selection is cleared before adding, so the next result is treated as new
						// unless an item is selected again.
						selectedPersonalDate="";
						selectedPersonalStart="";
						selectedPersonalStop="";
						// Notification key is date+start+stop concatenated; for example a date D,
						// start 09:00:00 and stop 10:00:00 give D09:00:0010:00:00.
						String idStr=date;
						idStr+=start;
						idStr+=stop;
						ApplicationData.GetUserProfile(context).Add(
								"pschedule",
								date,
								start,
								stop,
								"store",
								title);
						// The notification intent reopens this activity.
						Intent notificationIntent=new Intent(this,DayScheduleActivity.class);
    					ApplicationData.SetLocationNotification(this,notificationIntent,idStr);
						SetScrollToTime(start);
					}
				}
				// dataset has changed, notify
				GetGalleryViewAdapter().notifyDataSetChanged();
			}
		}
	}	
	//-------------------------------------------------------------------------------------
	//	UserProfileHandler
	//-------------------------------------------------------------------------------------
	public void UserProfileUpdate(UserProfileItem item) {
		// Recomputes dateTimeList and the first hour before the superclass handles the update.
		if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","UserProfileUpdate"); }
		DetermineHourOffset();
		super.UserProfileUpdate(item);
	}
	//------------------------------------------------------------
	public void IcsManagerUpdated(boolean val) {
		// Only a true result triggers the recompute and redraw; false leaves the pages as they
		// are.
		if(val) { 
			DetermineHourOffset();
			GetGalleryViewAdapter().notifyDataSetChanged();			
		}
	}
	//-------------------------------------------------------------------------------------
	// 	UserProfileHandler
	//-------------------------------------------------------------------------------------
	public String UserProfileType() { return "schedule"; }
	public String UserProfileTid() { return ""; }
	//-------------------------------------------------------------------------------------
	public void AlertNoScheduleToExport(Activity activity)
	{
		// A non-cancelable alert whose only button dismisses it.
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder
			.setMessage(EPLocal.GetString(99))
			.setCancelable(false)
			.setPositiveButton(EPLocal.GetString(82),null);
		AlertDialog alert=builder.create();
		alert.show();
	}
	//-------------------------------------------------------------------------------------
	// 	PopoverViewHandler
	//-------------------------------------------------------------------------------------
	public boolean PopoverButtonPress(String name, boolean state) {
		// Handles the popover entries by name and always returns true after refreshing the action
		// bar.
		if(name.equals("pschedule")) {
			// Clearing the selection makes onActivityResult treat the editor's result as a new
			// meeting.
			selectedPersonalDate="";
			selectedPersonalStart="";
			selectedPersonalStop="";
		   	AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(this, "agenda");
	    	int numDays=agendaTable.GetNumDays();
			// Opens the editor on the day shown with a default 08:00 to 09:00 slot, limited to the
			// first through last agenda day.
			NorbeRaLaunchFactory.LaunchDateTimeActivity(
					this,
					agendaTable.GetDayDate(curIndex),
					agendaTable.GetDayDate(0),
					agendaTable.GetDayDate(numDays-1),
					"08:00:00",
					"09:00:00",
					"",
					false);
		} else if(name.equals("sessions")) {
			NorbeRaLaunchFactory.LaunchAgendaDayActivity(this,this,"");
		} else if(name.equals("epconnect")) {
			// Logged-in users go to settings; otherwise the login web page opens.
			UserProfile up=ApplicationData.GetUserProfile();
			if(up.IsLoggedIn()) {
				NorbeRaLaunchFactory.LaunchURN(this,"urn:norbera:all:settings::",this);
			} else {				
				NorbeRaLaunchFactory.LaunchEPWebActivity(this,"urn:norbera:all:webview:link:login_login.html","");
			}
		} else if(name.equals("sync")) {
			// Logged in: ask to log out; otherwise clear the stored ICS credentials and rerun the
			// manager so it starts fresh.
			if(icsManager.IsLoggedIn(this)) {
				icsManager.ConfirmLogout();
			} else {
				ApplicationData.SetUsername(this,"urn:norbera:udent:ics","");
				ApplicationData.SetPassword(this,"urn:norbera:udent:ics","");
				icsManager.Run();
			}
		} else if(name.equals("export")) {
			// Export builds ICS text from the profile and agenda, writes it to schedule.ics under
			// the project's external path, and offers it for sending.
			String org=ApplicationData.GetDefine(this, "EP_ORG_NAME");
	    	String conf=ApplicationData.GetDefine(this, "EP_PROJECT_NAME");
	    	String username=ApplicationData.GetUsername(this,"urn:norbera:udent:ics");
	    	// An empty or "not set" ICS username becomes "nousername" for the ICS data.
	    	if(username.equals("") || username.equals("not set")) username="nousername";
		   	AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(this, "agenda");
	    	String data=ApplicationData.Get(this).CreateICS_FromSchedule(this,ApplicationData.GetUserProfile(),agendaTable,username,org,conf,true,true);
	    	// No data means nothing to export, so the user gets an alert and no file is written.
	    	if(data==null || data.equals("")) {
	    		AlertNoScheduleToExport(this);
	    	} else {
	    		String path=DownloadLibrary.GetExternalPath(conf);
	    		path+="/schedule.ics";
				File f=new File(path);
	            // A write failure is logged only; the email step below depends solely on whether
	            // the file exists.
	            try {
	            	FileOutputStream fileOut=new FileOutputStream(f);
	            	OutputStreamWriter osw=new OutputStreamWriter(fileOut);
	            	osw.write(data);
	            	osw.flush();
	            	osw.close();
	            } catch(IOException e) {
	            	Log.e("DayScheduleActivity","IOException: "+e.getLocalizedMessage());
	            }
	            if(f.exists()) {
		            //--- generate email intent, attaching ICS file
		            String app_name=ApplicationData.GetDefine(this, "EP_APP_NAME");
		            String subject=app_name;
		            subject+=" Event Schedule";

	                String msg="My entire schedule for ";
	                msg+=app_name;
	                msg+=" is attached. To add all sessions to the calendar, follow the steps below:\n\n";

	                msg+="iOS devices:\n";
	                msg+="Open the email in your Mail app, select the attached .ics file and press the Add All button.\n\n";

	                msg+="Android Devices:\n";
	                msg+="To support calendar files, please first install the free app 'ICS Importer' you Android app store. Once installed, follow these steps: \n";
	                msg+="1. Press the View button for the attachment in this email\n";
	                msg+="2. Select ICS Importer when prompted\n";
	                msg+="3. Choose the calendar into which you would like to import the events\n";
	                msg+="4. Press the Add to Calendar button\n\n";

	                msg+="Google Calendar:\n";
	                msg+="1. Save the attached .ics file on your computer.\n";
	                msg+="2. Click the down-arrow next to Other calendars and select Import calendar.\n";
	                msg+="3. Click Choose file and find the file that contains your events, then click Open.\n";
	                msg+="4. Select the Google Calendar where you'd like to import events, then click Import.\n\n";

	                msg+="Outlook Calendar:\n";
	                msg+="1. Save the attached .ics file on your computer.\n";
	                msg+="2. Open the Calendar view in Outlook.\n";
	                msg+="3. Drag and drop the .ics file onto one of your calendar categories.\n\n";

		            msg+="Sent via the ";
		            msg+=app_name;
		            msg+=" NorbeRa conference app.\n";

		            // The file is sent as EXTRA_STREAM with type text/calendar, and the chooser
		            // lets the user pick the sending app.
		            Uri uri=Uri.fromFile(f);
		            Intent i=new Intent(Intent.ACTION_SEND);
		    		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		    		i.putExtra(Intent.EXTRA_TEXT, msg);
		    		i.setType("text/calendar");
		    		i.putExtra(Intent.EXTRA_STREAM,uri);
		            startActivity(Intent.createChooser(i,"Email:"));
	            }
	    	}
		}
		// Runs after every entry, since several of them can change the login state the action bar
		// shows.
		actionBar.UpdateActionBar();
		return true;
	}
	//------------------------------------------------------------
	public void UserProfileSyncSuccess() {}
	public void UserProfileSyncFailure(int errCode, String errMsg) {}
	//------------------------------------------------------------
	@Override
	public void ActionBarButtonPressed() {
		// Opens the login page only when the user is not logged in; otherwise the press does
		// nothing.
		UserProfile up=ApplicationData.GetUserProfile();
		if(!up.IsLoggedIn()) {
			NorbeRaLaunchFactory.LaunchEPWebActivity(this,"urn:norbera:all:webview:link:login_login.html","");
		}
	}
	//------------------------------------------------------------
	@Override
	public boolean ActionBarHidden() { return true; }
	@Override
	public int ActionBarHeight() { return 45; }
	@Override
	public String ActionBarIcon() { return "button_login_xml"; }
	@Override
	public String ActionBarText() { return "Login to access all features"; }
	//--------------------------------------------------------------------------------
	public class DayViewAdp extends BaseAdapter implements View.OnTouchListener,View.OnClickListener {
		int GalItemBg;
		/**
		 * Both are stored by the constructor; activity is used to launch screens from button
		 * clicks.
		 */
		private Activity activity;
		private Context context;
		
		/**
		 * buttonXOffset is the left gutter for hour labels, converted to 50 dp in the constructor;
		 * buttonWidth is recomputed for each page from the screen width.
		 */
		private int buttonXOffset=50;
		private int buttonWidth=260;
		//--------------------------------------------------------------------------------
		public DayViewAdp(Activity hostActivity,Context c) {
			activity=hostActivity;
			context=c;
			buttonXOffset=EPUtility.DP(50);
		}
	    //--------------------------------------------------------------------------------
		public int getCount() {
			// One page per agenda day.
			AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(DayScheduleActivity.this, "agenda");
			return agendaTable.GetNumDays();
		}
	    //--------------------------------------------------------------------------------
		public Object getItem(int position) {
			// Pages carry no separate data object, so the position serves as both item and id.
			return position;
		}
	    //--------------------------------------------------------------------------------
		public long getItemId(int position) {
			return position;
		}
	    //--------------------------------------------------------------------------------
		public Bitmap BuildButtonBitmap(Context context, int numMin, int width) {
			// numMin is used directly as the bitmap height in pixels.
			int height=numMin;				
			Bitmap buttonBmp=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			Canvas btnCanvas=new Canvas();
			btnCanvas.setBitmap(buttonBmp);
			Paint btnPaint=new Paint();
			btnPaint.setAntiAlias(true);
			btnPaint.setColor(Color.WHITE);
			btnPaint.setAlpha(170);
			GradientDrawable grd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] { Color.YELLOW, Color.WHITE });
			grd.setShape(GradientDrawable.RECTANGLE);
			grd.setCornerRadius(20.0f);
			grd.draw(btnCanvas);
			return buttonBmp;
		}
	    //--------------------------------------------------------------------------------
		public Drawable BuildButtonDrawable(int color) {
			// Top-to-bottom gradient from the given color to white with a 5-pixel corner radius.
			int[] colors={color,Color.WHITE};
			GradientDrawable grd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
			grd.setShape(GradientDrawable.RECTANGLE);
			grd.setCornerRadius(5.0f);
			return grd;
		}
	    //--------------------------------------------------------------------------------
		public boolean ScheduleExceedsMax(ArrayList<ArrayList<String>> idListList) {
			// A bucket holding exactly MAX_BUCKETS_ITEMS ids is taken as capped by the bucket
			// algorithm; one such bucket is enough to return true.
			int bucketNum=idListList.size();
        	for(int bIdx=0; bIdx<bucketNum; bIdx++) {
        		if(idListList.get(bIdx).size()==MAX_BUCKETS_ITEMS) return true;
        	}
        	return false;
        }
	    //--------------------------------------------------------------------------------
		public View CreateButton(
			Context context,
			String name,
			String sub_name,
			String file,
			String id,
			int index,
			int color,
			int strSize,
			int startMin,
			int numMin,
			int width,
			boolean gradient,
			String personalImg) {

			// outside 1
			RelativeLayout absLayout=new RelativeLayout(context);
			// outside 2
			LinearLayout linLayout=new LinearLayout(context);
			// absLayout stacks the background column, arrow, optional personal icon, title and
			// subtitle all at its top left, so padding alone places each piece; later views draw
			// on top of earlier ones.
			linLayout.setOrientation(LinearLayout.VERTICAL);
			// inside
			LinearLayout relLayout=new LinearLayout(context);
			relLayout.setOrientation(LinearLayout.VERTICAL);
			relLayout.setGravity(Gravity.TOP|Gravity.LEFT);
			relLayout.setPadding(0,0,0,0);
			// numMin here is a height in pixels; the box is 2 pixels shorter so stacked buttons
			// keep a small gap.
			relLayout.setLayoutParams(new ViewGroup.LayoutParams(width,numMin-2));
			// The adapter receives clicks; the tag carries the id that onClick dispatches on, and
			// the view id carries the index used for personal items.
			relLayout.setOnClickListener(this);
			relLayout.setTag(id);
			relLayout.setId(index);
			
            View view=null;

			int[] shadowColors={color,color};
			// Flat buttons get a shadow strip below them, fading from translucent grey to
			// transparent, at least 10 pixels tall.
			if(!gradient) {
				shadowColors[0]=0x30333333;
				shadowColors[1]=(0);            
				GradientDrawable grd=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,shadowColors);
				grd.setAlpha(204); // 20% transparent
				grd.setShape(GradientDrawable.RECTANGLE);
		        view=new View(context);
		        view.setMinimumHeight(10);
		        view.setBackgroundDrawable(grd);				
			}

			int[] colors={color,color};
			// The masks cap the alpha while keeping the RGB; for example 0xFF3366CC becomes
			// 0xB03366CC and 0x603366CC.
			if(gradient) {
				colors[0]=0xB0FFFFFF&color;
				colors[1]=0x60FFFFFF&color;
			}
										
			// Diagonal fill from bottom right to top left, with a 2-pixel stroke of black at 64 of
			// 255 alpha and 8-pixel corners.
			GradientDrawable grd=new GradientDrawable(GradientDrawable.Orientation.BR_TL,colors);
			grd.setShape(GradientDrawable.RECTANGLE);
			grd.setStroke(2,Color.argb(64,0,0,0));
			grd.setCornerRadius(8f);
			relLayout.setBackgroundDrawable(grd);

			int personalImgOffset=0;
			int pad=EPUtility.DP(5);
			int iconSize=EPUtility.DP(30);

			ImageView personalImageView=null;
			// A personal icon takes a 30 dp square at the left and pushes the title right by the
			// same 30 dp.
			if(!personalImg.equals("")) {
				personalImgOffset=EPUtility.DP(30);
				personalImageView=new ImageView(context);
				personalImageView.setPadding(pad,pad,pad,pad);
				personalImageView.setLayoutParams(new ViewGroup.LayoutParams(iconSize,iconSize));
				personalImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				personalImageView.setImageBitmap(ApplicationData.GetBitmap(personalImg, context));
			}

			// Single line with end ellipsis; the max width leaves 20 dp free for the arrow at the
			// right.
			TextView tv=new TextView(context);
			tv.setGravity(Gravity.TOP | Gravity.LEFT);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setLines(1); // this is required to enable ellipses!
			tv.setSingleLine();
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, strSize);
			tv.setGravity(Gravity.TOP | Gravity.LEFT);
			// Dark gray text on the light gradient buttons, white on flat ones.
			if(gradient) tv.setTextColor(Color.DKGRAY);
			else tv.setTextColor(Color.WHITE);
			tv.setMaxWidth(width-EPUtility.DP(20));
	        tv.setPadding(pad+personalImgOffset,0,pad,pad);

			tv.setText(name);
			
			TextView tv2=null;
			if(!sub_name.equals("")) {
				// A subtitle appears only on buttons at least half an hour tall; with hourHeight
				// 160 px that is 80 px, and exactly 80 px gets a font 5 sp smaller.
				if(numMin>=hourHeight/2) {
					tv2=new TextView(context);
					// When the button color is within 40 of light gray, white is used so the
					// subtitle stays readable.
					if(EPUtility.ColorDifference(Color.LTGRAY,color)<40) tv2.setTextColor(Color.WHITE);
					else tv2.setTextColor(Color.LTGRAY);
					if(numMin==hourHeight/2) tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, strSize-5);
					else tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, strSize);
					
					// The 20 dp top padding places the subtitle under the title in the same
					// corner.
					int offset=EPUtility.DP(20);
					tv2.setPadding(pad,offset,pad,pad);
					tv2.setEllipsize(TextUtils.TruncateAt.END);
					tv2.setLines(1); // this is required to enable ellipses!
					tv2.setSingleLine();
					tv2.setText(sub_name);
					tv2.setMaxWidth(width-EPUtility.DP(20));
				}
			}
			linLayout.addView(relLayout);
			
			if(view!=null) linLayout.addView(view);
			// Left padding of width minus 20 dp puts the arrow at the right edge; for example with
			// numMin 160 px and 22 dp at density 2 (44 px) the top padding is (160-44)/2 = 58.
			ImageView iv_access=new ImageView(context);
			iv_access.setMaxWidth(EPUtility.DP(15));
			iv_access.setMaxHeight(EPUtility.DP(15));
			iv_access.setBackgroundColor(0);
			
			// The arrow's top padding centres it vertically on the button. It is half of the
			// button height left over after the arrow.
			iv_access.setPadding(width-EPUtility.DP(20),(numMin-EPUtility.DP(22))/2,0,0);
			if(gradient) iv_access.setImageBitmap(ApplicationData.GetBitmap("arrow_w", context));
			else iv_access.setImageBitmap(ApplicationData.GetBitmap("arrow_w", context));
			
			// Add order sets draw order: background first, text last on top.
			absLayout.addView(linLayout);
			absLayout.addView(iv_access);
			if(personalImageView!=null) absLayout.addView(personalImageView);
			absLayout.addView(tv);
			if(tv2!=null) absLayout.addView(tv2);
			
			return absLayout;
		}
	    //--------------------------------------------------------------------------------
	    public View GetDayView(Context context,View oldView,int position)
	    {
	    	// Builds a fresh page for one agenda day: hour rows, past-time shading, time-block
	    	// buttons, bucketed schedule buttons and, on the conference date, a red current-time
	    	// line.
	    	boolean debug=true;
	    	
	    	int dayIndex=position;

			// Rows run from hourOffset up to 23; maxHourTime is exclusive.
			int minHourTime=hourOffset;
			int maxHourTime=24; // one past last hour
			
			// get current time block, determine if we are after conference start
			int currentTime=EPUtility.TimeSinceMidnight(EPUtility.GetConferenceDateTime(DayScheduleActivity.this));
			// The position is scaled from fractional hours and shifted by the same half-hour
			// offset as the buttons. For example, at 9:45 (585 minutes) with hourOffset 8, (9.75-8)
			// gives 1.75*hourHeight plus half an hour.
			int currentTimePos=(int) (((currentTime/60.0f)-minHourTime)*hourHeight)+(hourHeight*30)/minPerHour;
			
	    	AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(DayScheduleActivity.this, "agenda");
			TimeBlockXml timeBlockXml=ApplicationData.GetTimeBlockXml(context);
			CategoriesXml categoriesXml=ApplicationData.GetCategoriesXml(context);
			//--------------------------------------------------------------------------------
			Display display=getWindowManager().getDefaultDisplay();
			int screenWidth=display.getWidth();

			//--------------------------------------------------------------------------------
			DayScheduleActivity.this.sv=new ScrollView(context);
			DayScheduleActivity.this.sv.setBackgroundColor(0);
			DayScheduleActivity.this.sv.setOnTouchListener(this);
			//--------------------------------------------------------------------------------
			// outside layout
			RelativeLayout relLayout=new RelativeLayout(context);
			relLayout.setBackgroundColor(0);
			relLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,ViewGroup.LayoutParams.MATCH_PARENT));
			//--------------------------------------------------------------------------------
			// inside layout
			LinearLayout verLayout=new LinearLayout(context);
			verLayout.setBackgroundColor(0);
			verLayout.setOrientation(LinearLayout.VERTICAL);
			verLayout.setLayoutParams(new ViewGroup.LayoutParams(screenWidth,ViewGroup.LayoutParams.MATCH_PARENT));

			//--------------------------------------------------------------------------------
			// if day < today, fill hours+
			if(EPUtility.CompareDate2(agendaTable.GetDayDate(dayIndex), EPUtility.GetConferenceDate(DayScheduleActivity.this))<0) {
				ImageView priorTime=new ImageView(context);
				priorTime.setPadding(50,(hourHeight*24),0,0);
				priorTime.setBackgroundColor(Color.argb(64, 0, 0, 0));
				relLayout.addView(priorTime);
			}
			else if(EPUtility.CompareDate2(agendaTable.GetDayDate(dayIndex), EPUtility.GetConferenceDate(DayScheduleActivity.this))==0) {
				ImageView priorTime=new ImageView(context);
				priorTime.setPadding(50,currentTimePos,0,0);
				priorTime.setBackgroundColor(Color.argb(64, 0, 0, 0));
				relLayout.addView(priorTime);
			}
			//--------------------------------------------------------------------------------
	    	Bitmap lineBmp=Bitmap.createBitmap(screenWidth-50,1,Bitmap.Config.ARGB_8888);
			Canvas canvas=new Canvas();
			canvas.setBitmap(lineBmp);
			Paint paint=new Paint();
			paint.setColor(Color.GRAY);
			canvas.drawLine(0,0,screenWidth,1,paint);
			//--------------------------------------------------------------------------------
			// fill layout with hours/lines
			for(int idx=minHourTime;idx<maxHourTime;idx++) {
				LinearLayout linLayout=new LinearLayout(context);
				// idx*10 is under 256, so the color int has a zero alpha byte and the row stays
				// transparent.
				if(debug) linLayout.setBackgroundColor(idx*10+0x000000);
				linLayout.setOrientation(LinearLayout.HORIZONTAL);
				linLayout.setGravity(Gravity.CENTER_VERTICAL);
				// Each row is exactly hourHeight tall, so row h starts at
				// (h-hourOffset)*hourHeight; its label is centred, which is why buttons add half
				// an hour.
				linLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,hourHeight));
				TextView tv=new TextView(context);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
				tv.setPadding(5,0,5,0);
				
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));

				tv.setBackgroundColor(0);
				String time;
				// Labels: 0 to 11 as "n AM", 12 as "12 PM", 13 to 23 minus 12 as PM; for example
				// 15 gives "3 PM".
				if(idx<12) time=idx+"\nAM";
				else if(idx==12)  time=idx+" \nPM";
				else time=(idx-12)+" \nPM";
				tv.setText(time);
				ImageView iv=new ImageView(context);
				iv.setPadding(3, 0, 0, 0);
				iv.setBackgroundColor(Color.GRAY);
				iv.setImageBitmap(lineBmp);
				linLayout.addView(tv);
				linLayout.addView(iv);
				verLayout.addView(linLayout);
           }
            relLayout.addView(verLayout);
			//--------------------------------------------------------------------------------            
            buttonWidth=screenWidth-(buttonXOffset+10);
			// Time blocks are added first, so schedule buttons added afterwards draw over them.
			if(timeBlockXml!=null) DrawButtonsFromTimeBlocks(context,timeBlockXml,dayIndex,"button_alt",relLayout);
			
			BucketAlgorithm bucketAlg=new BucketAlgorithm();
			BucketSchedule bucketSchedule=new BucketSchedule(dateTimeList,categoriesXml);

			ArrayList<ArrayList<String>> idListList=new ArrayList<ArrayList<String>>();
			ArrayList<Integer> tsiList=new ArrayList<Integer>();
			ArrayList<Integer> teiList=new ArrayList<Integer>();
			// Fills idListList with one id list per bucket for this date and tsiList/teiList with
			// each bucket's start and end minutes, capped by MAX_BUCKETS_ITEMS.
			bucketAlg.Run(bucketSchedule,agendaTable.GetDayDate(dayIndex),idListList,tsiList,teiList,MAX_BUCKETS_ITEMS);
			DrawButtonsFromIdList(context,idListList,tsiList,teiList,bucketSchedule,agendaTable.GetDayDate(dayIndex),"button",relLayout);
            
			// The warning appears each time an overflowing page is built.
			if(ScheduleExceedsMax(idListList)) Toast.makeText(
					DayScheduleActivity.this,
					"Too many concurrent scheduled sessions, some items may not show ...",
					Toast.LENGTH_LONG).show();
			//--------------------------------------------------------------------------------
			if(agendaTable.GetDayDate(dayIndex).equals(EPUtility.GetConferenceDate(DayScheduleActivity.this))) {
				Bitmap lineBmp1=Bitmap.createBitmap(screenWidth,4,Bitmap.Config.ARGB_8888);
				Canvas canvas1=new Canvas();
				canvas1.setBitmap(lineBmp1);
				Paint paint1=new Paint();
				paint1.setColor(Color.RED);
				paint1.setStrokeWidth(10.0f);
				canvas1.drawLine(0,0,screenWidth,0,paint1);
				ImageView iv=new ImageView(context);
				iv.setPadding(50,currentTimePos,0,0);
				iv.setBackgroundColor(0);
				iv.setImageBitmap(lineBmp1);
				relLayout.addView(iv);
			}
			//--------------------------------------------------------------------------------
			DayScheduleActivity.this.sv.addView(relLayout); // finally the bottom layout
			
			// The page's scroll view carries its day index as its id.
			DayScheduleActivity.this.sv.setId(position);

			return DayScheduleActivity.this.sv;
	    }
	    //--------------------------------------------------------------------------------
		public void DrawButtonsFromTimeBlocks(Context context,TimeBlockXml timeBlockXml,int day,String buttonName,RelativeLayout relLayout) {
			// Draws each time block whose day matches this page's date, in its column; for example
			// tsi 540, tei 600, hourHeight 160, hourOffset 8 gives height 160 and top 1440-1280+80
			// = 240.
			AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(DayScheduleActivity.this, "agenda");
			CategoriesXml categoriesXml=ApplicationData.GetCategoriesXml(context);			
	    	int num=timeBlockXml.GetNumTimeBlocks();
	    	for(int idx=0; idx<num; idx++) {
	    		// The page date is converted with GetDateFromDate2 so it compares with the time
	    		// block's day format.
	    		String d=EPUtility.GetDateFromDate2(agendaTable.GetDayDate(day));
	    		if(timeBlockXml.GetDay(idx).equals(d)) {
					int tsi=timeBlockXml.GetStart(idx);
					int startPos=hourHeight*tsi/minPerHour;
					
					int tei=timeBlockXml.GetEnd(idx);
					int endPos=hourHeight*tei/minPerHour;
					
					String id=timeBlockXml.GetId(idx);
					
					int color=Color.GRAY;
					String colorStr=categoriesXml.GetCategoryColor(timeBlockXml.GetType(idx));
					// An unparseable category color leaves the block gray and logs the error.
					try {
						color=Color.parseColor(colorStr);
					} catch(Exception e) {
						Log.e("BucketSchedule", "Unable to parse color: "+colorStr);
					}
					
					String name=timeBlockXml.GetName(idx);

					int colpos=timeBlockXml.GetColPos(idx);
					int numcol=timeBlockXml.GetNumCol(idx);

					// A zero column count is skipped before it is used as a divisor.
					if(numcol==0) continue;
					
					int height=endPos-startPos;
					
					//--------------------------------------------------
					int width=buttonWidth/numcol;
					
					int start=(startPos-hourOffset*hourHeight)+(hourHeight*30)/minPerHour; // add a half hour offset
					
					// Time blocks always use the gradient style, no subtitle and 15 sp text.
					View v=CreateButton(DayScheduleActivity.this,name,"",buttonName,id,idx,color,15,start,height,width-2,true,"");
					
					FrameLayout container=new FrameLayout(context);
					
					RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width-2,height);
					params.leftMargin=buttonXOffset+width*colpos;
					params.topMargin=start;
					container.addView(v);
					relLayout.addView(container,params);
				}
			}
		}
	    //--------------------------------------------------------------------------------
		public int MaxScheduleItemsPerBlock() {
			// Maximum buttons side by side from the screen width in dp: 10 at 1024 or more, 7 at
			// 768, 5 at 480, else 3; for example 1080 px at density 3 is 360 dp, giving 3.
			Display display=getWindowManager().getDefaultDisplay();

			DisplayMetrics metrics=new DisplayMetrics();
			display.getMetrics(metrics);
			int width=(int) (display.getWidth()/metrics.density);
			
			int rv=3;
			if(width>=1024) rv=10;
			else if(width>=768) rv=7;
			else if(width>=480) rv=5;
			return rv;
		}
	    //--------------------------------------------------------------------------------
		public void DrawButtonsFromIdList(Context context,ArrayList<ArrayList<String>> idListList,ArrayList<Integer> tsiList,ArrayList<Integer> teiList,BucketObject obj,String date,String buttonName,RelativeLayout relLayout) {
			// Draws each bucket either as one summary button or as side-by-side buttons, one per
			// item.
			int maxScheduleItemsPerBlock=MaxScheduleItemsPerBlock();
        	int bucketNum=idListList.size();
        	for(int bIdx=0; bIdx<bucketNum; bIdx++) {
        		ArrayList<String> curList=idListList.get(bIdx);
    			//--------------------------------------------------
    			int numId=curList.size();
    			// Too many items for the width collapse into one gray "N Items Scheduled" button
    			// whose id is the agenda URN with the ids joined by "|", which onClick launches.
    			if(numId>maxScheduleItemsPerBlock) {
					int tsi=tsiList.get(bIdx);
					int tei=teiList.get(bIdx);
					int startPos=hourHeight*tsi/minPerHour;
					int endPos=hourHeight*tei/minPerHour;
					// one button that lists all items of this block
			    	String id="urn:norbera:all:agenda:id:";
					for(int idx=0; idx<numId; idx++) {
						id+=curList.get(idx);
						if(idx!=(numId-1)) id+="|";
					}
					// The summary button's view id is 0; it is only used for PSCHED ids, which
					// this button never has.
					int eventIdx=0;
					int color=Color.parseColor("#808285");
					String name=numId+" Items Scheduled";
					String sub_name="View all";
					int height=endPos-startPos;
					// Buttons are at least 30 pixels tall so very short items stay tappable.
					if(height<30) height=30;
					int width=buttonWidth/1;
					int offset=5+(0*width);

					// Flat style narrows the row by 20 pixels and starts 15 pixels in instead of
					// 5.
					if(!obj.Gradient()) {
						width=(buttonWidth-20)/1;
						offset=15+(0*width);
					}

					int start=(startPos-hourOffset*hourHeight)+(hourHeight*30)/minPerHour; // add a half hour offset
					
					String personalImg="";

					View v=CreateButton(DayScheduleActivity.this,name,sub_name,buttonName,id,eventIdx,color,15,start,height,width-2,obj.Gradient(),personalImg);
					
					FrameLayout container=new FrameLayout(context);
					
					container.setPadding(buttonXOffset+offset,start,0,0);
					container.addView(v);
					relLayout.addView(container);					
    			} else {
            		for(int idx=0; idx<numId; idx++) {
            			// Each id is resolved to its index in the bucket object; -1 is logged and
            			// skipped, leaving its column empty.
            			int eventIdx=obj.GetIndex(curList.get(idx));
            			if(eventIdx!=-1) {
            				// Called with the page date before the start, end and other fields are
            				// read.
            				obj.SetIndex(eventIdx, date);
    						int tsi=obj.GetStart(eventIdx);
    						int startPos=hourHeight*tsi/minPerHour;
    						int tei=obj.GetEnd(eventIdx);
    						int endPos=hourHeight*tei/minPerHour;
    						String id=obj.GetId(eventIdx);
    						int color=obj.GetColor(eventIdx);
    						String name=obj.GetName(eventIdx);
    						String sub_name=obj.GetSubName(eventIdx);
    						int height=endPos-startPos;
    						if(height<30) height=30;
    						// Items share the row equally; for example buttonWidth 600 and 3 items
    						// give width 200 and offsets 5, 205 and 405.
    						int width=buttonWidth/numId;
    						int offset=5+(idx*width);
    						
    						if(!obj.Gradient()) {
    							width=(buttonWidth-20)/numId;
    							offset=15+(idx*width);
    						}

    						int start=(startPos-hourOffset*hourHeight)+(hourHeight*30)/minPerHour; // add a half hour offset
    						
    						String personalImg="";
    						// Personal entries get the small personal icon in the button.
    						if(obj.GetPersonal(eventIdx).equals("true")) personalImg="mini_personal";

    						View v=CreateButton(DayScheduleActivity.this,name,sub_name,buttonName,id,eventIdx,color,15,start,height,width-2,obj.Gradient(),personalImg);
    						
    						FrameLayout container=new FrameLayout(context);
    						
    						// Placement is done by container padding, left for the column and top
    						// for the time.
    						container.setPadding(buttonXOffset+offset,start,0,0);
    						container.addView(v);
    						relLayout.addView(container);
            			} else {
            				Log.e("DayScheduleActivity", "Unable to get EventIndex for item "+idx+" from UserProfile(schedule): "+curList.get(idx));
            			}
    				}          		
        		}
    		}   			
		}
	    //--------------------------------------------------------------------------------
	    public View getView(int position,View convertView,ViewGroup parent)
	    {
	    	// Delegates to GetDayView with the parent's context.
	    	return GetDayView(parent.getContext(),(ScrollView)convertView,position);
	    }
	    //--------------------------------------------------------------------------------
	    public boolean onTouch(View v,MotionEvent event) {
	    	// Returns true for mostly horizontal motion so the scroll view does not consume it; a
	    	// page change also needs over 1500 px/s and one second since the last fling.
	    	boolean handled=false;
	    	Context context=getBaseContext();
	        if(velTracker==null) velTracker=VelocityTracker.obtain();
	        velTracker.addMovement(event);
	        // Velocity in pixels per second; both components are made positive before comparing.
	        velTracker.computeCurrentVelocity(1000);
	        float xVel=velTracker.getXVelocity();
	        if(xVel<0.0f) xVel=-xVel;
	        float yVel=velTracker.getYVelocity();
	        if(yVel<0.0f) yVel=-yVel;
	        if(xVel>yVel) {
	        	long time=EPUtility.GetTimeMs(context);
	        	if(time>(lastTimeMsScrollHoriz+1000)) {
	        		if((xVel)>1500.0f) {
	    				if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","Gallery move in x = "+velTracker.getXVelocity()); }
	    				// A positive x velocity, a finger moving right, goes back one day;
	    				// otherwise forward.
	    				if(velTracker.getXVelocity()>0.0f) OnHandoutButtonClick("back",0,0);
	    				else OnHandoutButtonClick("next",0,0);
	                	lastTimeMsScrollHoriz=time;
	                }
	        	}
	            handled=true;
	        }
	        return handled;
	    }
		//--------------------------------------------------------------------------------        
		public void AlertUnableToFind(Activity activity)
		{
			// Non-cancelable alert shown when a clicked id matches no time block and is empty.
			AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			builder
				.setMessage(EPLocal.GetString(127))
				.setCancelable(false)
				.setTitle("Not Found")
				.setPositiveButton(EPLocal.GetString(82),null);
			AlertDialog alert=builder.create();
			alert.show();
		}
		//------------------------------------------------------------
		public void onClick(View v) {
			// Dispatches on the button tag: personal items open the editor, agenda URNs are
			// launched, and other ids are looked up as time blocks, then as session ids.
			String id=(String)v.getTag();
			if(id!=null) {
				if(id.startsWith("PSCHED:")) {
					// The view id set in CreateButton indexes dateTimeList to find the clicked
					// item.
					int dateTimeIndex=v.getId();
					final DateTimeItem item=dateTimeList.get(dateTimeIndex);
					// Recording the selection tells onActivityResult which item is being edited,
					// so a changed date or time removes the old entry.
					selectedPersonalDate=item.GetDate();
					selectedPersonalStart=item.GetStart();
					selectedPersonalStop=item.GetStop();
			    	AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(DayScheduleActivity.this, "agenda");
			    	int numDays=agendaTable.GetNumDays();
					NorbeRaLaunchFactory.LaunchDateTimeActivity(
							DayScheduleActivity.this,
							item.GetDate(),
							agendaTable.GetDayDate(0),
							agendaTable.GetDayDate(numDays-1),
							item.GetStart(),
							item.GetStop(),
							item.GetTitle(),
							true);
				}
				else if(id.startsWith("urn:norbera:all:agenda:id:")) {
					// Summary buttons carry the agenda URN with the joined ids, which the launch
					// factory opens.
					NorbeRaLaunchFactory.LaunchURN(DayScheduleActivity.this, id, DayScheduleActivity.this);
				} else {
					TimeBlockXml timeBlockXml=ApplicationData.GetTimeBlockXml(context);
					if(timeBlockXml==null) return;
					
					// Finds the time block element whose "id" matches the tag, reading its day,
					// times and category type.
					int num=timeBlockXml.GetNumSubItems(0);
					for(int i=0; i<num; i++) {
						//--------------------------------------------------
						NorbeRaElement elem=timeBlockXml.GetElement(0,i);
						if(elem==null) continue;
						//--------------------------------------------------
						if(id.equals(elem.GetAttribute("id"))) {
							String day=elem.GetAttribute("day"); // corresponds to DATE
			  				String tsi=EPUtility.TsiTo24HourTime(elem.GetAttribute("tsi"));
			  				String tei=EPUtility.TsiTo24HourTime(elem.GetAttribute("tei"));
			  				String blockType=elem.GetAttribute("type");
			  				if(blockType==null) blockType="";

				    		AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(DayScheduleActivity.this, "agenda");
			  				// A block type limits the search to that category; without one the
			  				// category selector is cleared.
			  				if(blockType.length()>0) agendaTable.AddSelector("categoryid",blockType);
			  				else agendaTable.ClearSelector("categoryid");
			  				
			  				ArrayList<TableData> agendaDataList=new ArrayList<TableData>();
			  		    	for(int idx=0;idx<2;idx++) agendaDataList.add(new AgendaData());

			  				ArrayList<String> agendaIdList=new ArrayList<String>();
			  				
			  				// Results sort by start, then session number, then title;
			  				// EP_SUBSESSION_ORDERING "Title" swaps the last two.
			  				String second="sessnum";
			  				String third="title";
							String subSessionOrdering=ApplicationData.GetDefine(context, "EP_SUBSESSION_ORDERING");
		      			    if(subSessionOrdering.equals("Title")) {
		      			    	second="title";
		      			    	third="sessnum";
		      			    }
			  				
			  				agendaTable.SearchTimeIds(EPUtility.GetDate2FromDate(day),tsi,tei,"start",second,third,agendaIdList,true);
			  				// The category selector is cleared after the search so it does not
			  				// narrow other queries on the shared table.
			  				agendaTable.ClearSelector("categoryid");
				  	
			  				// A single matching session opens its detail view directly; otherwise
			  				// the block's list of sessions opens.
			  				if(agendaIdList.size()==1) {
			  					NorbeRaLaunchFactory.LaunchSessionViewActivity(activity, context, agendaIdList.get(0),(NorbeRaLaunchFactoryHandler)activity);
			  					return;
			  				}
			  				
					    	NorbeRaLaunchFactory.LaunchAgendaTimeBlockActivity(activity,context,day,blockType,tsi,tei);
					    	
							return;
						}
							
					}
					// A non-empty id that is not a time block is opened as a session.
					if(!id.equals("")) {
						// look up as session item
						if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","looking up id as session item:"+id); }
						AgendaTable agendaTable=(AgendaTable) ApplicationData.GetTable(DayScheduleActivity.this, "agenda");
						AgendaData agendaData=new AgendaData();
						agendaTable.GetTableData(id,agendaData);
						NorbeRaLaunchFactory.LaunchSessionViewActivity(activity, context, id,(NorbeRaLaunchFactoryHandler)activity);
						if(ApplicationData.EP_DEBUG) { Log.i("DayScheduleActivity","Launching SessionView for "+"id: "+id); }
						return;
					}
					// Reached only for an empty id, which cannot be resolved.
					AlertUnableToFind(DayScheduleActivity.this);
				}				
			}
		}
	}
}
