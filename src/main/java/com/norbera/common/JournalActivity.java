/*
 * Shows journal volumes as expandable groups and their issues as children, pulling every count,
 * title and image from the JournalManager fetched from ApplicationData on each call. Issue rows
 * are flagged as liked or noted using URL maps rebuilt from the user profile on resume. A click
 * opens the issue unless its num is "0", which is treated as still downloading. Collapsed groups
 * are remembered by group id across pause, resume and saved instance state, and reapplied after
 * the list is refreshed.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JournalActivity extends NorbeRaActivity implements DefinesExpListViewHandler, android.view.View.OnClickListener,NorbeRaLaunchFactoryHandler,
																		JournalManagerHandler, DefinesActionBarViewHandler{
	
	private String urn = "";
	private DefinesExpListView expListView = null;
	private ExpListAdapter expListViewAdapter = null;
	/**
	 * Group count last seen; stays 0 until the list first has groups, which gates the one-time
	 * expand-all in JournalManagerUpdate.
	 */
	private int numListViewItems = 0;
	/**
	 * Starts empty rather than null, so the first onResume expands every group.
	 */
	private long[] collapsedIds = {};
	/**
	 * Only the values, issue URLs, are read here, through containsValue.
	 */
	Map <String, String> issueLikeUrlMap = new HashMap<String, String>();
	Map <String, String> issueNoteUrlMap = new HashMap<String, String>();
	
	protected boolean BuildAgendaIdList(){
		return true;
	}
	
  	protected boolean HasHandler(){
   		return true;
   	}
  	
  	protected DefinesView SetHandler(DefinesView definesView){
		Context con = getBaseContext();
		DefinesRelativeView relLayout = new DefinesRelativeView(con);
		DefinesLinearView verLayout = new DefinesLinearView(con, false);	
	    
		// expListView is created only here; onStart, onPause, onDestroy and the collapse helpers
		// dereference it, so this must run before them.
		expListView = new DefinesExpListView(this);
		expListView.SetHandler(this);
		verLayout.AddDefinesView(expListView, con);
	    
		relLayout.AddDefinesView(verLayout, con);

		return relLayout;
  	}
  	
	protected boolean BeforeActivityCreated(Bundle savedInstanceState){
		try{
	       	Bundle extras = getIntent().getExtras();
	    	if(extras != null){
	    		// A missing "url" extra leaves urn empty; exceptions are logged and creation
	    		// continues.
	    		urn = extras.getString("url");
	    		if(urn == null){
	    			urn = "";
	    		}
	    	}
	    }
	    catch(Exception e){Log.e("JournalActivity","BeforeActivityCreated: " + e.getLocalizedMessage());}
    	
		ApplicationData.Get(this).GetJournalManager(this, this);
    	
		return true;
	}	
	
	protected boolean BuildActivityAfterViewsCreated(){

		return true;
	}
 
 	public void CallDidYouKnow(Context con, int whichQuote){
	}	
	
	public ExpListAdapter GetExpListViewAdapter(){
		if(expListViewAdapter == null){
			expListViewAdapter = new ExpListAdapter(this);
		}	
		return expListViewAdapter;
	}
	    
	public View DefinesExpListViewGroupItemView(View v, int groupPosition, boolean isExpanded){    
		View ret = null;
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		String[] title = new String[1];
		String[] year = new String[1];
		// Out-parameters are one-element arrays filled by the manager; a false return yields an
		// empty placeholder view instead of null.
		if(jMgr.GetVolumes(groupPosition, title, year)){	
								
			// A recycled view is refilled; a new one is created only when none is passed in.
			if(v==null){
				v = (View) NorbeRaViewFactory.CreateGroupView(getBaseContext(), isExpanded);
			}
			
			v = NorbeRaViewFactory.FillGroupView(getBaseContext(), v, title[0], isExpanded);		
			ret = v;
		}
		else{
			Log.e("JournalActivity","Unable to get volume.");
			ret = new View(this);
		}
		
		return ret;
	}
	   
	public View DefinesExpListViewItemView(View v, int groupPosition, int childPosition, boolean isLastChild){
		View ret = null;
		
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		String[] title = new String[1];
		String[] url = new String[1];
		String[] img = new String[1];
		String[] num = new String[1];
		
		if(jMgr.GetIssue(groupPosition, childPosition, title, url, img, num)){
			boolean bLike = false;
			// Like and note flags come from the URL maps built in onResume.
			if(issueLikeUrlMap.containsValue(url[0]))bLike = true;
	
			boolean bNote = false;
			if(issueNoteUrlMap.containsValue(url[0]))bNote = true;
			
			if(v==null){
				v = (View) NorbeRaViewFactory.CreateIssueItemView(JournalActivity.this, img[0], title[0], num[0], bLike, bNote, true);
			}
			
			// An issue with num "0" is shown without an image; a new view is created with the
			// original image and then refilled without it.
			if(num[0].equals("0")){
				img[0] = "";
			}
			v = NorbeRaViewFactory.FillIssueItemView(JournalActivity.this, v, img[0], title[0], num[0], bLike, bNote, true);

			ret = v;
		}
		else{
			Log.e("JournalActivity","Unable to get issue.");
			ret = new View(JournalActivity.this);
		}
		
		return ret;
	}
	    
	public void DefinesExpListViewOnItemClick(View v, int groupPosition, int childPosition){	
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		String[] title = new String[1];
		String[] url = new String[1];
		String[] img = new String[1];
		String[] num = new String[1];									
		
		boolean launched = false;
				
		// The wait toast also appears when the issue cannot be fetched, not only when num is "0".
		if(jMgr.GetIssue(groupPosition, childPosition, title, url, img, num)){
			if(!num[0].equals("0")){
				NorbeRaLaunchFactory.LaunchIssueActivity(this, v.getContext(), groupPosition, childPosition, this);
				launched = true;
			}
		}
		if(!launched)Toast.makeText(this,"Please wait, issue is still downloading.", Toast.LENGTH_SHORT).show();		
    }

	public int NumDefinesExpListViewGroupItems(){
		int i = GetNumberofSections();
		
		return i;
	}

	public int NumDefinesExpListViewItems(int groupPosition){
		int i = GetNumberOfRows(groupPosition);

		return i;
	}

	private void UpdateList(){	
		GetExpListViewAdapter().notifyDataSetChanged();		
	}	

	private int GetNumberofSections(){
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);

		return jMgr.GetNumVolumes();		
	}

	private int GetNumberOfRows(int section){
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);

		return jMgr.GetNumIssues(section);		
	}
	

	
    public boolean ActionBarHidden(){
		// The login prompt bar is hidden once the user is logged in.
		UserProfile up = ApplicationData.GetUserProfile();
		return up.IsLoggedIn();	
	}
	
	public String ActionBarText(){
		return "Login to access all features";
	}

	public String ActionBarIcon(){		
		return "button_login_xml";
	}
		
	public void ActionBarButtonPressed(){
		UserProfile up = ApplicationData.GetUserProfile();
		if(!up.IsLoggedIn()){
			NorbeRaLaunchFactory.LaunchEPWebActivity(this, "urn:norbera:all:webview:link:login_login.html", "");
		}
	}	
	
	public int ActionBarHeight(){
		return 45;
	}

	public void UserProfileSyncSuccess(){	
		super.UserProfileSyncSuccess();
		UpdateList();
	}


	public void JournalManagerUpdate(){
		// Expands all groups only the first time the adapter reports any groups; after that, or
		// once restoreCollapsedState has set the count, updates keep the user's collapse state.
		if(numListViewItems == 0){
			numListViewItems = GetExpListViewAdapter().getGroupCount();
			if(numListViewItems != 0){
				expListView.ExpandAll();
			}			
		}
		UpdateList();
	}

	public void JournalManagerFailed(){
		Toast.makeText(this, "Journal Connection Lost", Toast.LENGTH_LONG).show();		
	}

	public void JournalManagerAuthRequired(){		
		Toast.makeText(this, "Journal Authentication required", Toast.LENGTH_LONG).show();		
	}
	
	public void onStart() {		
		super.onStart();		
		// onResume runs after this and reapplies the remembered collapsed groups, overriding the
		// expand-all for saved ids.
		expListView.ExpandAll();
	}

	
	public void onResume() {		
		super.onResume();
		restoreCollapsedState(collapsedIds);
		
		if(ApplicationData.EP_DEBUG)Log.i("JournalActivity","Resuming JournalActivity.");

		super.onResume();
		JournalManager jMgr = ApplicationData.Get(this).GetJournalManager(this, this);
		
		// Maps are rebuilt only when volumes exist; with none, the previous flags are kept.
		if(jMgr.GetNumVolumes() != 0){

			//Collect the issues liked or noted by the user.
			
			UserProfile up = ApplicationData.GetUserProfile();
			ArrayList <String> idList = new ArrayList<String>();
			
			issueLikeUrlMap.clear();
	    	// Each map is cleared before refilling, so likes or notes no longer in the profile
	    	// stop showing.
	    	if(	up.GetFieldArrayFromType("mediaext", "like", idList) > 0){
	    		jMgr.FindIssuesWithIds(idList, issueLikeUrlMap);
	    	}
	    		    	    	
	    	idList.clear();
			issueNoteUrlMap.clear();
	    	if( up.GetFieldArrayFromType("mediaext", "note", idList) > 0){
	    		jMgr.FindIssuesWithIds(idList, issueNoteUrlMap);    		
	    	}
		}
    	jMgr.OnResume();
    	UpdateList();    	
	}
	
	
	public void onPause() {		
		super.onPause();
		// Captured here so the collapse state survives a pause even without a saved bundle.
		collapsedIds = getCollapsedIds();
	}
	
    public void onDestroy() {				
		super.onDestroy();
		
		EPUtility.UnbindDrawables(expListView.GetView());		
    }
    
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
		collapsedIds = getCollapsedIds();
		outState.putLongArray("CollapsedIds", collapsedIds);
		
    }
    
    // Recall onscreen rotation etc. state
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        long[] coll = state.getLongArray("CollapsedIds");
        if(coll != null){collapsedIds = coll; restoreCollapsedState(coll);}
    }

    /**
     * Get list of group IDs that are currently collapsed
     */
    private long[] getCollapsedIds() {
    	// Scans every group; the adapter getter never returns null, so the result is an array,
    	// empty when all groups are expanded. With four groups where 1 and 3 are collapsed, it
    	// holds the ids of groups 1 and 3.
    	long longArr[] = null;
    	ArrayList<Long> idList = null;
    	ExpandableListAdapter a = GetExpListViewAdapter();
    	if(a!=null){
            long id;
            idList = new ArrayList<Long>();
            for (int i=0; i<a.getGroupCount(); i++) {
                if (!expListView.GetLv().isGroupExpanded(i)) {
                    id = a.getGroupId(i);
                    idList.add(id);
                }
            }
            longArr = toLongArray(idList);
    	}
        return longArr;
    }

    /**
     * Null ids do nothing. Otherwise the adapter is refreshed first so the loop sees the current
     * group count, then each group is collapsed if its id is listed and expanded if not. With only
     * group 1's id and three groups, groups 0 and 2 expand and 1 collapses.
     */
    private void restoreCollapsedState(long[] ids) {
    	if(ids != null){
	        ExpandableListView expLv = expListView.GetLv();
	
	        GetExpListViewAdapter().notifyDataSetChanged();
	        ExpandableListAdapter a = GetExpListViewAdapter();
	        if(a!=null){
		        // Setting this count also stops the first-update expand-all in
		        // JournalManagerUpdate.
		        numListViewItems = GetExpListViewAdapter().getGroupCount();
		        long id;
		        for (int i=0; i<numListViewItems; i++) {
		            id = a.getGroupId(i);
		            if (inArray(ids, id)) {
		                expLv.collapseGroup(i);
		            }
		            else{
		            	expLv.expandGroup(i);
		            }
		        }
	        }
    	}
    }

    private static boolean inArray(long[] array, long id) {
        // Linear scan; an empty array never matches.
        for (long element : array) {
            if (element == id) {
                return true;
            }
        }
        return false;
    }

    private static long[] toLongArray(List<Long> list) {
        // Unboxes each Long into a primitive array of the same length and order.
        long[] ret = new long[list.size()];
        int i = 0;
        for (Long e : list)
                ret[i++] = e.longValue();
        return ret;
    }
    
}
