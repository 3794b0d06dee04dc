/*
 * Presents a modal event-search dialog and launches the matching event or events through
 * NorbeRaLaunchFactory. Before the view is built, BeforeActivityCreated reads an optional
 * "urn:norbera:" url that sets the cancel behaviour and an organization filter, then loads the
 * stored project data and requests a fresh projects.xml. Each onResume shows the dialog through
 * mRunEventDialog, which also creates the editText that submitButton reads, so a search can only
 * happen after the dialog has been shown. A search collects matching project indices, IsValidState
 * filters them, and the remaining confids form a launch urn. Cancelling either finishes at once
 * with result 12 or shows a toast and finishes with result 10 two seconds later.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class EventFindActivity extends NorbeRaActivity implements
NorbeRaLaunchFactoryHandler,
ProjectsDataHandler,
DefinesEventViewHandler,
View.OnClickListener
{
	/**
	 * Holds the project list; it is created in BeforeActivityCreated and read again before every
	 * search.
	 */
	private ProjectsData projectsData = null;
	
	private EditText editText = null;

	protected DefinesListView definesListView = null;
	
	private int bgColor = -3355444;
	
	/**
	 * Set from the launch url. "cancel" makes the cancel button finish at once, while any other
	 * value goes through cancelButton; the dialog view also receives type.equals("exit") as a
	 * flag.
	 */
	private String type = "";
	/**
	 * Organization filter taken from the second url value; while it is empty, projects of every
	 * organization pass IsValidState.
	 */
	private String only_org = "";
	
	/**
	 * The builder and dialog live on between runs, so returning to the activity reshows the same
	 * dialog with the text already typed.
	 */
	final FindEventRunnable mRunEventDialog = new FindEventRunnable() {
		public void run() {			
			// Create the dialog box once
			if (builder == null) {
				builder = new AlertDialog.Builder(EventFindActivity.this);

				editText = new EditText(EventFindActivity.this);
				editText.setSingleLine();
				editText.setText("");

				View view = NorbeRaViewFactory.CreateFindEventDialogView(EventFindActivity.this, EventFindActivity.this, "tab_search_sta_sel", "Event Search", EPLocal.GetString(163),
						type.equals("exit"), editText);
				this.builder.setView(view);
			}
			if (alertDialog == null) {
				alertDialog = builder.create();
				// With both cancel options off, neither the back key nor a touch outside the
				// dialog closes it.
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setCancelable(false);
				alertDialog.show();
			} else {
				alertDialog.show();
			}
		}
	};
	
	/**
	 * Any message finishes the activity with result 10; cancelButton posts one with a 2000 ms
	 * delay, so the toast stays on screen for two seconds before the activity finishes.
	 */
	public Handler exitHandler =   new Handler() {  
			public void handleMessage(Message msg) 
			{  	                            
				EventFindActivity.this.setResult(10);
				EventFindActivity.this.finish();
			}  
			};
			

	/**
	 * Runnable base that keeps the dialog builder and dialog as fields between runs, which lets
	 * cancelButton reach the dialog through GetAlertDialog.
	 */
	public abstract class FindEventRunnable implements Runnable  {
		protected final String identifier = "urn:norbera:udent:eventcode";
		protected AlertDialog.Builder builder;
		protected AlertDialog alertDialog;
		
		protected EditText eventEdit = null;
		
		public AlertDialog GetAlertDialog() {
			return alertDialog;
		}
		
		public String GetIdentifier() {
			return identifier;
		}
		
		public String GetEventCodeEdit() {
			return eventEdit.getText().toString();
		}
		
	}
	
	@Override
	public void CallDidYouKnow(Context context, int listIndex)
	{		
	}
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) 
	{	
		Context context = this.getBaseContext();
		
		// Create the directory for the primary event
		ApplicationData.CreateEventDirectory(context, ApplicationData.Get(this).GetPrimaryConfid(this));
		
		// Defaults to "exit" and is replaced only by a matching "urn:norbera:" url in the
		// extras.
		type = "exit";

		Bundle extras = getIntent().getExtras(); 
		if(extras != null) {
			String url = extras.getString("url");
			ArrayList<String> listValues = new ArrayList<String>();
			// Only urls with the "urn:norbera:" prefix are parsed. ParseURN is given "event" and
			// "find" and fills listValues; any count other than one or two leaves type as "exit"
			// with no filter.
			if(url != null && !url.equals("") && url.startsWith("urn:norbera:")) {
				EPUtility.ParseURN(url,"event", "find", listValues);
				if(listValues.size() == 1) {
					// type = cancel / exit
					type = listValues.get(0);
				} else if(listValues.size() == 2) {
					// type and organization filter
					type = listValues.get(0);
					only_org = listValues.get(1);
				}
			}
		}
		
		// Reads the stored project data, then requests projects.xml from the configured domain;
		// submitButton calls ReadProjectsData again before each search.
		projectsData = new ProjectsData(this, this);
		projectsData.ReadProjectsData();		
		
		String url = ApplicationData.Get(this).GetDomain(this) + "doc/clients/projects.xml";
		
			// Online
			if (ApplicationData.isOnline(EventFindActivity.this)) {
				projectsData.Request(url);
			} else {
				projectsData.Request(url);
			}

		return true;
	}
	@Override
	protected boolean BuildActivityAfterViewsCreated() 
	{
		return true;
	}
	@Override
	protected boolean HasHandler() 	{
		return true;
	}
	@Override
	protected DefinesView SetHandler(DefinesView view)
	{
		return null;
	}

	@Override
	protected View BuildView() {
		Context context =   this.getBaseContext();

		// Create top portion
		LinearLayout topLayout = new LinearLayout(context);		
		// Builds a strip 80 pixels high and as wide as its parent, holding nothing but the
		// gradient background.
		ViewGroup.LayoutParams buttonParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,80);
		topLayout.setLayoutParams(buttonParams);
				
		// Gradient from the banner color to the background color
		int [] colors = new int[2];
		colors[0] = ApplicationData.Get(context).BANNER_COLOR;
		colors[1] = bgColor;
		GradientDrawable grd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,colors);
		// An alpha of 204 out of 255 leaves the gradient about 80% opaque.
		grd.setAlpha(204);
		grd.setShape(GradientDrawable.RECTANGLE);
		
		topLayout.setBackgroundDrawable(grd);

		return topLayout;
	}

	
	@Override
	public void ProjectsDataUpdate(Context context) 
	{
		if (ApplicationData.EP_DEBUG) 
			Log.i("EventFindActivity","ProjectsDataUpdate");
	}
		
	@Override
	public void ProjectsDataUpdateFailed() 
	{	
		if (ApplicationData.EP_DEBUG) 
			Log.i("EventFindActivity","ProjectsDataUpdateFailed");

	}

	@Override
	public void OnDefinesEventViewUpdate(String view_id) {
	}
	
	@Override
	public void OnDefinesEventViewUpdateFailed(String view_id) {
	}

	/**
	 * Decides whether a project index may be launched. Its master state must suit the build: only
	 * "published" normally, "proof" or "published" in a proof build. Its version must not be "0",
	 * the active and event flags must be "1", Express editions require the express flag "1", and a
	 * non-empty only_org must equal the project's org. For example, a proof build accepts a
	 * "published" project with version "2", active "1" and event "1", from any org when only_org
	 * is empty.
	 */
	boolean IsValidState(int proj_id) {
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		
		String proj_state = projectsXml.GetProjectMasterState(proj_id);
		
		String proj_version = projectsXml.GetProjectVersion(proj_id);
		String proj_active = projectsXml.GetProjectActive(proj_id);
		String proj_express = projectsXml.GetProjectExpress(proj_id);
		String proj_event = projectsXml.GetProjectEvent(proj_id);
		String proj_org = projectsXml.GetProjectOrg(proj_id);

		String version_state = "published";

		if (ApplicationData.IsProof(this))
			version_state = "proof";

		boolean is_valid = false;
		
		if (version_state.equals("published")) {
			if (proj_state.equals(version_state))
				is_valid = true;
		}
		else if (version_state.equals("proof")) {
			if (proj_state.equals("proof") || proj_state.equals("published"))
				is_valid = true;
		}
		
		boolean is_express = true;
		if(ApplicationData.GetDefine(this, "EP_EDITION").equals("Express")) {
			if(!proj_express.equals("1"))
				is_express = false;
		}
		
		boolean is_org = true;
		if(only_org.length() > 0) {
			if(!only_org.equals(proj_org))
				is_org = false;
		}
		
		return is_valid 
		&& !proj_version.equals("0") 
		&& proj_active.equals("1") 
		&& is_express 
		&& proj_event.equals("1") 
		&& is_org;
	}
	
	// Display an alert message
	public void DisplayMsg(String msg)
	{
		// Shows a non-cancelable alert whose two buttons only close it; submitButton uses it for
		// every failed search.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	
		builder.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
			
		})
		.setNegativeButton(EPLocal.GetString(13), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
			
			}
			
		});
		
		AlertDialog alert = builder.create();	
		alert.show();
		
	}
	
	public void submitButton()
	{
		// editText exists only after mRunEventDialog has run from onResume. The project data is
		// re-read so that each search uses what is stored at that moment.
		String search_word = editText.getText().toString();
		
		projectsData.ReadProjectsData();
		
		ArrayList<Integer> proj_idx_list = new ArrayList<Integer>();
		
		ProjectsXml projectsXml = projectsData.GetProjectsXml();
		// An empty project list shows message 199 and no search is run.
		if (projectsXml.GetNumItems() == 0) {
			DisplayMsg(EPLocal.GetString(199));
		}
		else 
		{
			// Search for all
			if (search_word.equals("all")) {
				// The exact, case-sensitive word "all" selects every index from 0 to
				// GetNumSubItems(0)-1 without searching.
				for (int idx=0; idx<projectsXml.GetNumSubItems(0); idx++) {
					proj_idx_list.add(idx);
				}
			}
			// Search based on a criteria
			else {
				// GetIndexSearch appends the indices of matching projects to proj_idx_list.
				projectsXml.GetIndexSearch(search_word, proj_idx_list);
			}
			
			if(proj_idx_list.size() > 0) {
				// A single match is launched directly with "start"; several are joined with "|"
				// under "nosearch", for example "urn:norbera:all:event:nosearch:a|b" for
				// confids a and b.
				if(proj_idx_list.size() == 1) {
					
					// Get correct state
					if(IsValidState(proj_idx_list.get(0))) {
						String url = "urn:norbera:all:event:start:";
						
						url += projectsXml.GetProjectConfid(proj_idx_list.get(0));
						
						NorbeRaLaunchFactory.LaunchURN(EventFindActivity.this, url, this);
					} else {
						// Error out if not valid state
						DisplayMsg(EPLocal.GetString(167));
					}
				}
				else {
					// Invalid projects are skipped. append becomes true at the first valid confid,
					// so "|" is written only between entries; if no project passes, it stays false
					// and message 167 is shown instead of launching. For indices 4, 7 and 9 where
					// only 7 fails, the url ends with the confids of 4 and 9 joined by "|".
					boolean append = false;
					String url = "urn:norbera:all:event:nosearch:";
					for(int i=0; i<proj_idx_list.size(); ++i) {
						// Get correct state
						if(IsValidState(proj_idx_list.get(i))) { 
							if(append)
								url += "|";
							append = true;
							
							url += projectsXml.GetProjectConfid(proj_idx_list.get(i));
						}
					}
					// If we have more than 1, we pass A | for either
					if(append)
						NorbeRaLaunchFactory.LaunchURN(EventFindActivity.this, url, this);
					else 
						DisplayMsg(EPLocal.GetString(167));
				}
			} else {
				// Could not find an event
				DisplayMsg(EPLocal.GetString(167));
			}
		}		
	}
	
	/**
	 * Dismisses the search dialog, shows toast 219 and schedules the delayed finish with result 10
	 * through exitHandler. The dialog must already exist, which onResume ensures.
	 */
	public void cancelButton()
	{
		AlertDialog alertDialog = mRunEventDialog.GetAlertDialog(); 
		alertDialog.dismiss();
		Toast.makeText(EventFindActivity.this,EPLocal.GetString(219),Toast.LENGTH_SHORT).show();
		exitHandler.sendEmptyMessageDelayed(10, 2000L);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume: the first run creates the dialog, and later runs show it again.
		runOnUiThread(mRunEventDialog);
	}
	
	/**
	 * Routes clicks by view tag; a view with no tag or with any other tag is ignored.
	 */
	public void onClick(View v) 
	{	
	
		if (v.getTag() == null)
			return;
		
		if (v.getTag().equals("event:ok")) 		
			submitButton();
		else if (v.getTag().equals("event:cancel")) {
			// A "cancel" type from the launch url finishes at once with result 12; every other
			// type shows the toast and finishes with result 10 after two seconds.
			if(type.equals("cancel")) {
				setResult(12);
				finish();
			} else {
				cancelButton();
			}
		}
		else if (v.getTag().equals("HomeButton")) {
			// The home button is handled by the base activity.
			super.onClick(v);
		}
	}
}
