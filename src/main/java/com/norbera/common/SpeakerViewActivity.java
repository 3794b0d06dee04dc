/*
 * Shows one speaker or member as a single list. Row 0 is the speaker header, row 1 the handout
 * buttons (like, notes, url, email) and row 2 the description; an optional sessions block and an
 * optional media block follow, each led by a banner row. BeforeActivityCreated reads the intent
 * extras, loads the speaker row and fills prebuilt session and media lists. numSessions and
 * numMedia then drive both the row count and the position mapping in the view and click callbacks.
 * Notes and likes are stored in the user profile under the current table name, and onResume
 * records a view, refreshes the rows and sets the filter icon.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import java.util.ArrayList;

public class SpeakerViewActivity extends NorbeRaActivity implements DefinesListViewHandler, DefinesHandoutViewHandler, NorbeRaLaunchFactoryHandler, DefinesSpeakerViewHandler, DefinesImageViewHandler
{
	/**
	 * Cap on prebuilt session rows; the agenda fetch also asks for at most 30.
	 */
	static final int MAX_NUM_SPEAKER_SESSIONS = 30;
	static final int MAX_NUM_SPEAKER_MEDIA = 30;
	
	int requestCode;

	AgendaTable agendaTable = null;
	SpeakerTable speakerTable = null;
	MediaTable mediaTable = null;

	SpeakerData speakerData = new SpeakerData();

	// Session
	int numSessions = 0;
	boolean foundXpub = false;
	boolean foundBuyMedia = false;
	/**
	 * Prebuilt AgendaData slots that the agenda query fills; numSessions limits how many of them
	 * are read.
	 */
	ArrayList<TableData> sessionDataList = new ArrayList<TableData>();

	ArrayList<TableData> mediaDataList = new ArrayList<TableData>();
	/**
	 * Count of media rows including the banner row, or 0 when the speaker has no media.
	 */
	int numMedia = 0;


	// Speaker
	String speakerId = "";
	int speakerIndex = 0;
	String url = "";
	String email = "";
	/**
	 * Table the speaker is read from, under which notes, likes and views are keyed. An intent
	 * extra can replace it, for example with "members".
	 */
	String table = "speakers";

	protected DefinesListView definesListView = null;
	private BaseAdapter listViewAdapter = null;
	DefinesAdView adView = null;
	DefinesTitleView titleView = null;
	DefinesTimeLocCellView locationView = null;

	DefinesSpeakerView speakerView = null;
	DefinesHandoutView handoutView = null;
	DefinesDescriptionView descriptionView = null;


	@Override
	public void CallDidYouKnow(Context context, int requestCode)
	{
	}

	@Override
	protected boolean HasHandler()
	{
		return true;
	}

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState)
	{
		Context context = this.getBaseContext();

		this.sessionDataList = new ArrayList<TableData>();

		try
		{
			// If getExtras returns null, the call below throws and the exception is logged.
			// speakerId then stays "", table stays "speakers" and requestCode stays 0.
			Bundle extras = this.getIntent().getExtras();
			this.speakerId = extras.getString("speakerId");
			this.requestCode = extras.getInt("requestCode");
			
			if(extras.getString("table") != null)
			{
				this.table = extras.getString("table");
			}
		}
		catch (Exception ex)
		{
			Log.e("SessionViewActivity", "BeforeActivityCreated: " + ex.getLocalizedMessage());
		}
		
		// Prebuild up to 30 media items
		for(int i = 0; i < SpeakerViewActivity.MAX_NUM_SPEAKER_MEDIA; i++)
		{
			this.mediaDataList.add(new MediaData());
		}

		this.mediaTable = (MediaTable)ApplicationData.GetTable(this, "media");

		this.agendaTable = (AgendaTable) ApplicationData.GetTable(this, "agenda");
		this.speakerTable = (SpeakerTable) ApplicationData.GetTable(this, this.table);

		// finish() only marks the activity to close, so the steps below still run with whatever
		// speakerData holds.
		if (!this.speakerTable.GetTableData(this.speakerId, this.speakerData))
		{
			Toast.makeText(this, "Invalid Speaker", Toast.LENGTH_SHORT).show();
			this.finish();
		}

		this.url = this.speakerData.GetURL();
		this.email = this.speakerData.GetEmail();



		String title = this.speakerData.GetTitle();
		String org = this.speakerData.GetOrg();
		String image = this.speakerData.GetImage();
		String firstName = this.speakerData.GetFirstName();
		String lastName = this.speakerData.GetLastName();
		
		this.speakerView = new DefinesSpeakerView(context, this);
		speakerView.SetStoreImages(this, true);
		speakerView.SetIconImage(image);
		speakerView.SetParameters(firstName, lastName, title, org, false, false, false);

		this.descriptionView = new DefinesDescriptionView(context);
		descriptionView.SetDescription(this.speakerData.GetDescription());


		// get session

		AgendaTable agendaTable = (AgendaTable)ApplicationData.GetTable(this, "agenda");
		
		// Prebuild up to 30 sessions
		for(int i = 0; i < SpeakerViewActivity.MAX_NUM_SPEAKER_SESSIONS; i++)
		{
			this.sessionDataList.add(new AgendaData());
		}
		
		
		// Returns how many of the 30 slots were filled with this speaker's sessions. A nonzero
		// count is raised by one so the banner counts as a row; for example, 2 sessions give
		// numSessions 3, which covers rows 3 (banner), 4 and 5.
		this.numSessions = agendaTable.GetItemFromId(0, 30, "personid", this.speakerData.GetId(), this.sessionDataList);
		if(this.numSessions > 0) this.numSessions++;  //  for the section header cell
		
		
		
		String mediaIds = this.speakerData.GetMedia();
		
		MediaTable mediaTable = (MediaTable)ApplicationData.GetTable(this, "media");
		
		// Media ids come from the speaker's media field, and numMedia gets the same +1 for its
		// banner.
		this.numMedia = mediaTable.GetListFromIds(mediaIds, this.mediaDataList, false);
		if(this.numMedia > 0) this.numMedia++;  //  for the section header cell



		// Fills the same list a second time, passing "date" and "start"; numSessions keeps the
		// count from the first call.
		agendaTable.GetItemFromId(0, 30, "personid", this.speakerData.GetId(), sessionDataList, "date", "start");

		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated()
	{
		return true;
	}


	@Override
	protected DefinesView SetHandler(DefinesView view)
	{
		Context context = this.getBaseContext();

		// Keeps the list view for the callbacks and sets this activity as its item handler.
		this.definesListView = (DefinesListView) view;
		((DefinesListView) view).SetHandler(this);

		DefinesLinearView headerView = new DefinesLinearView(context, false);
		headerView.SetWidthWrap(false);

		this.resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, this.IsRoot());

		// The header title follows the table: Speakers, Members, or blank for any other table.
		if(this.table.equals("speakers"))
		{
			this.resultsHeaderView.SetTitle(ApplicationData.GetActivityTitle(context, "Speakers"));
		}
		else if(this.table.equals("members"))
		{
			this.resultsHeaderView.SetTitle(ApplicationData.GetActivityTitle(context, "Members"));
		}
		else
		{
			this.resultsHeaderView.SetTitle("");
		}

		headerView.AddDefinesView(this.resultsHeaderView, context);
		// The title header sits above the list inside a linear container, and that container is
		// returned as the activity's view.
		headerView.AddDefinesView(this.definesListView, context);

		return headerView;
	}

	@Override
	public View DefinesListViewItemView(View view, int position)
	{
		
		Context context = this.getBaseContext();

		if (position == 0)
		{
			view = speakerView.BuildView(context);
			view = speakerView.BuildViewFromTags(context, view);
		}
		else if (position == 1)
		{
			// A new handout view is built each time row 1 is drawn, so like and notes states
			// reflect the profile at draw time.
			handoutView = new DefinesHandoutView(context, this);

			String strNotes = NoteGet(this.speakerId);

			if (!ApplicationData.Get(context).EP_HIDE_ALL_LIKE_HANDOUTS)
			{
				if (LikeExists(this.speakerId))
				{
					handoutView.AddLike(context, true, 1);
				}
				else
				{
					handoutView.AddLike(context, true, 0);
				}
			}

			// The notes state is 0 only for an empty stored note; any text sets it to 1.
			if (strNotes != null && strNotes.equals(""))
			{
				handoutView.AddNotes(context, true, 0);
			}
			else
			{
				handoutView.AddNotes(context, true, 1);
			}
			
			// Url and email buttons are shown enabled when a value exists and disabled when it is
			// absent. They are left out entirely when the hide-when-not-available setting is on.
			if (this.url != null && !this.url.equals(""))
			{
				handoutView.AddUrl(context, true, 0);
			}
			else if (!ApplicationData.Get(context).EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE)
			{
				handoutView.AddUrl(context, false, 0);
			}

			if (this.email != null && !this.email.equals(""))
			{
				handoutView.AddEmail(context, true);
			}
			else if (!ApplicationData.Get(context).EP_ALL_HANDOUTS_HIDE_WHEN_NOT_AVAILABLE)
			{
				handoutView.AddEmail(context, false);
			}

			view = handoutView.BuildView(context);
		}
		else if (position == 2)
		{
			view = descriptionView.BuildView(context);
		}
		else if (position >= 3 && position < (this.numSessions + 3))
		{
			// sessionPosition 0 is the banner, and sessionPosition n reads list slot n-1.
			int sessionPosition = position - 3;
			
			if(sessionPosition == 0)
			{
				view = NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_clock", EPLocal.GetString(107));
			}
			else
			{
				AgendaData data = (AgendaData)this.sessionDataList.get(sessionPosition - 1);
				view = NorbeRaViewFactory.CreateSessionCellView(this, data);
			}
		}
		else if (position >= (this.numSessions + 3) && position < (this.numSessions + 3 + this.numMedia))
		{
			// Example: with numSessions 3, media starts at row 6, where row 6 is the banner and
			// row 7 reads mediaDataList slot 0. With numSessions 0, media starts at row 3.
			int mediaPosition = position - (this.numSessions + 3);
			
			if(mediaPosition == 0)
			{
				String mediaTitle = ApplicationData.GetActivityTitle(this, "Media");
				view = NorbeRaViewFactory.CreateIconBannerCellView(context, "nav_media", mediaTitle);
			}
			else
			{
				MediaData mediaData = (MediaData)this.mediaDataList.get(mediaPosition - 1);
				view = NorbeRaViewFactory.CreateMediaCell(this, mediaData, true, this);
			}
		}
		else
		{
			// Rows past the media block get no view.
			view = null;
		}

		return view;
	}

	@Override
	public void DefinesListViewOnItemClick(View view, int position)
	{
		// Uses the same position mapping as DefinesListViewItemView; clicks on rows 0 to 2 and on
		// banners do nothing.
		if (position >= 3 && position < (this.numSessions + 3))
		{
			int sessionPosition = position - 3;
			
			if(sessionPosition == 0)
			{
				//  do nothing - Sessions header
			}
			else
			{
				AgendaData data = (AgendaData)this.sessionDataList.get(sessionPosition - 1);
				
				NorbeRaLaunchFactory.LaunchSessionViewActivity(this, this, data.GetId(), this);
			}
		}
		else if (position >= (this.numSessions + 3) && position < (this.numSessions + 3 + this.numMedia))
		{
			int mediaPosition = position - (this.numSessions + 3);
			
			if(mediaPosition == 0)
			{
				//  do nothing - Media Header
			}
			else
			{
				// The speaker id is set as CURRENTID only for the media launch and cleared right
				// after it.
				NorbeRaLaunchFactory.SetLaunchHashCodes("CURRENTID", this.speakerId);
				MediaData data = (MediaData)this.mediaDataList.get(mediaPosition - 1);
				NorbeRaLaunchFactory.LaunchMediaItem(this, data, this);
				NorbeRaLaunchFactory.ClearLaunchHashCodes();
			}
		}
	}

	@Override
	public BaseAdapter GetListViewAdapter()
	{
		if (this.listViewAdapter == null)
		{
			// Created lazily and reused, so every refresh notifies the same adapter.
			this.listViewAdapter = new CustomViewAdapter(this);
		}

		return this.listViewAdapter;
	}

	@Override
	public int NumDefinesListViewItems()
	{
		// Three fixed rows plus both blocks, whose counts already include their banners.
		return 3 + this.numSessions + this.numMedia;
	}

	@Override
	public int OnHandoutButtonClick(String kind, int index, int state)
	{

		// Only a like click changes the returned state; every other kind returns 0.
		int newState = 0;

		Context context = this.getBaseContext();

		if (kind.equals("notes"))
		{
			NorbeRaLaunchFactory.LaunchNotesActivity(this, context, this.table, "note", this.speakerId, this);
		}
		else if (kind.equals("url"))
		{
			NorbeRaLaunchFactory.LaunchWebViewActivity(this, context, this.url, this);
		}
		else if (kind.equals("email"))
		{
			// When global rerouting is on, mail goes to the configured global address with the
			// speaker's full name, or with "" if either name part is empty. Otherwise mail goes to
			// the speaker's own address with an empty name.
			if (ApplicationData.GetDefine(context, "REROUTE_GLOBAL_EMAILS_ENABLED").equals("true"))
			{
				String theFirstName = speakerData.GetFirstName();
				String theLastName = speakerData.GetLastName();
				String SpeakerName = null;

				if (theFirstName.equals("") || theLastName.equals(""))
				{
					if (ApplicationData.EP_DEBUG)
					{
						Log.i("SpeakerViewActivity", "Either the speaker first or the last name is not defined");
					}

					NorbeRaLaunchFactory.LaunchEmailActivity(this, context, ApplicationData.GetDefine(context, "GLOBAL_EMAIL_ADDRESS"), "", "");
				}
				else
				{
					SpeakerName = theFirstName + " " + theLastName;

					NorbeRaLaunchFactory.LaunchEmailActivity(this, context, ApplicationData.GetDefine(context, "GLOBAL_EMAIL_ADDRESS"), SpeakerName, "");
				}
			}
			else
			{
				String SpeakerName = "";

				NorbeRaLaunchFactory.LaunchEmailActivity(this, context, this.email, SpeakerName, "");
			}

		}
		else if (kind.equals("like"))
		{
			newState = this.OnHandoutButtonClickLike(index, state);
		}

		return newState;
	}

	public int OnHandoutButtonClickLike(int index, int state)
	{
		int newState = 0;

		// Index 0 adds the like and returns 1; any other index removes it and returns 0. The
		// returned state does not depend on whether the profile change succeeded, but the like or
		// unlike operation launches only on success.
		if (index == 0)
		{
			// toggle on
			if (LikeAdd(this.speakerId))
			{
				NorbeRaLaunchFactory.LaunchLikeOperation(this, this.getBaseContext(), this.speakerId, this);
			}

			newState = 1;
		}
		else
		{
			// toggle off
			if (LikeRemove(this.speakerId))
			{
				NorbeRaLaunchFactory.LaunchUnLikeOperation(this, this.getBaseContext(), this.speakerId, this);
			}

			newState = 0;
		}

		return newState;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Context context = this.getBaseContext();
		
		UserProfile up = ApplicationData.GetUserProfile();
		// Counts this view in the user profile under "priv", the table and the speaker id each
		// time the screen resumes.
		UserProfileHelper.IncrementViewed(up, "priv", this.table, this.speakerId);

		// refresh the list
		this.GetListViewAdapter().notifyDataSetChanged();

		// The filter icon changes only when filtering is enabled for the current table. It shows
		// as on when either metaid selector on the shared speaker table holds a value.
		if (( this.table.equals("speakers") && ApplicationData.Get(context).EP_ENABLE_SPEAKERS_FILTERING ) || ( this.table.equals("members") && ApplicationData.Get(context).EP_ENABLE_MEMBERS_FILTERING ) )
		{
			if (this.speakerTable.GetSelectorValue("metaid1").equals("") && this.speakerTable.GetSelectorValue("metaid2").equals(""))
			{
				if (this.resultsHeaderView != null)
				{
					this.resultsHeaderView.SetImg(context, "menuab_filter_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
				}
			}
			else
			{
				if (this.resultsHeaderView != null)
				{
					this.resultsHeaderView.SetImg(context, "menuab_filteron_xml", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
				}
			}
		}
	}

	public boolean NoteAdd(String id)
	{
		// Notes and likes are profile items keyed by table, kind and id, with "0" and "store"
		// passed alongside.
		return ApplicationData.GetUserProfile().Add(this.table, "note", id, "0", "store", id);
	}

	public boolean NoteRemove(String id)
	{
		return ApplicationData.GetUserProfile().Remove(this.table, "note", id);
	}

	public String NoteGet(String id)
	{
		String strReturn = "";

		// A missing profile item gives "" rather than null.
		UserProfileItem item = ApplicationData.GetUserProfile().GetItem(this.table, "note", id);

		if (item != null)
		{
			strReturn = item.GetVal();
		}

		return strReturn;
	}

	public boolean LikeAdd(String id)
	{
		return ApplicationData.GetUserProfile().Add(this.table, "like", id, "0", "store", id);
	}

	public boolean LikeRemove(String id)
	{
		return ApplicationData.GetUserProfile().Remove(this.table, "like", id);
	}

	public boolean LikeExists(String id)
	{
		return ApplicationData.GetUserProfile().ItemExists(this.table, "like", id);
	}

	@Override
	public void OnDefinesSpeakerViewUpdate(String imageId)
	{
		// An image finished loading, so the rows are redrawn to show it.
		this.GetListViewAdapter().notifyDataSetChanged();
	}

	@Override
	public void OnDefinesSpeakerViewUpdateFailed(String imageId)
	{
	}

	@Override
	public void OnDefinesSpeakerImageClick()
	{
	}

	@Override
	public void OnDefinesImageViewUpdate(String imageId)
	{
		// Same redraw, for images loaded by media cells.
		this.GetListViewAdapter().notifyDataSetChanged();
	}

	@Override
	public void OnDefinesImageViewUpdateFailed(String imageId)
	{
	}
}
