/*
 * Keeps a local database of profile rows, contact cards, comments and user records, and syncs the
 * rows with a server. Rows are written through AddItem, which picks update or insert, and read
 * through the GetItem, Exists and Find queries. All of these are scoped to the current confid. A
 * sync runs Login or Sync, then BuildOutputXml, then PostXmlData, and the reply arrives through
 * HttpPostFileReceived into ProcessUserProfileXmlResponse. That method merges the reply through a
 * cache table, notifies the registered handlers and starts the timer, whose runnable calls
 * TimerUpdate, which calls Sync again. State is shared through the static myid, uid and bSync, the
 * queue field (which alternates between "normal" and "disc") and three per-confid timestamp
 * settings; the constructor must open the database before any query runs.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * The AsyncTask side only logs in doInBackground and calls TimerUpdate from onPostExecute. The
 * HttpPostFileHandler callbacks receive the outcome of the upload that PostXmlData starts.
 */
public class UserProfile extends AsyncTask<URL, Context, String> implements HttpPostFileHandler
{
    /**
     * Sync interval in seconds. TimerStart is given this times 1000, so 20 becomes a 20000 ms
     * delay. ProcessUserProfileXmlResponse falls back to it when the server's rate is not a number
     * or lies outside 5 to 200.
     */
    public final static int DEFAULT_USERPROFILE_QUERY_RATE = 20;

    public final static String USERPROFILE_USER_STATE_HIDE = "hide";
    public final static String USERPROFILE_USER_STATE_AVAIL = "avail";

    /**
     * Values for the perm column, which is varchar(5). GetUserProfileItems never sends PERM_SYSTEM
     * rows, and DeleteAllUserData keeps them. Server rows with PERM_DISC go to the messaging table
     * instead of userprofile. MarkMessagesAsRead turns PERM_FROM_NEW into PERM_FROM_OLD. AddItem
     * uses the literal "privt", the same as PERM_PRIVATE, when perm is empty.
     */
    public final static String PERM_PRIVATE = "privt";
    public final static String PERM_PUBLIC = "pub";
    public final static String PERM_DISC = "disc";
    public final static String PERM_SYSTEM = "priv";
    public final static String PERM_UNPUBLIC = "unpub";
    public final static String PERM_FROM_NEW = "nfrom";
    public final static String PERM_FROM_OLD = "ofrom";
    public final static String PERM_TO_NEW = "nto";
    public final static String PERM_TO_OLD = "oto";

    /**
     * Codes stored in lastErrCode and passed to handlers through NotifyUserProfileSyncFailure. A
     * numeric err value from the server is used as the code directly, and
     * UP_ERRCODE_INVALID_SERVER_RESPONSE covers transport errors and err values that are not
     * numbers.
     */
    public static final int UP_ERRCODE_NO_USER_EXISTS = 1001;
    public static final int UP_ERRCODE_INCORRECT_PASSWORD = 1002;
    public static final int UP_ERRCODE_USER_PASS_NOT_SET = 1003;
    public static final int UP_ERRCODE_INACTIVE_USER = 1004;
    public static final int UP_ERRCODE_UNKNOWN_AUTH_ERR = 1005;
    public static final int UP_ERRCODE_TIMEOUT = 1010;
    public static final int UP_ERRCODE_INVALID_TIME_ERR = 1011;
	public static final int UP_ERRCODE_INVALID_SERVER_RESPONSE						= 1035;  
	
    /**
     * Static, so halting affects every instance. Sync and TimerUpdate do nothing while it is
     * false. The constructor sets it true as its last step, and HaltSync and ResumeSync toggle it.
     */
    public static boolean bSync = false;
	/**
	 * Static id of the signed-in user. The constructor loads it from the row user/id/"", and a
	 * server reply overwrites it. AddItem blanks a row's user field when it equals this value, so
	 * this user's rows are stored with user "".
	 */
	private static String myid = "";
	/**
	 * Static model identifier. It is written once under app/uid with PERM_SYSTEM and read back on
	 * later launches.
	 */
	private static String uid = "";
	/**
	 * Either "normal" or "disc", set by Login and Sync. It picks which last server timestamp goes
	 * in the outgoing header and which setting the reply's timestamp is saved to. TimerUpdate
	 * alternates between the two values.
	 */
	private String queue = "";
	long ts = 0;

	/**
	 * The ts of the last item sent in the current sync. After a successful reply it is saved as
	 * the local timestamp, and rows with exactly this ts are moved back by one second.
	 */
	private String lastLocalTs = "0";

	/**
	 * Zero after a successful sync. NotifyUserProfileSyncFailure stores the failing code here
	 * before it calls any handler.
	 */
	private int lastErrCode = 0;
	private String lastErrMsg = "";
	
	/**
	 * Current interval in seconds. It starts at the default and is replaced by the server's rate
	 * when that rate lies between 5 and 200.
	 */
	int serverQueryRate = DEFAULT_USERPROFILE_QUERY_RATE;
			
	HttpPostFileUpload userProfilePostUpload = null;
		
	/**
	 * Handlers are notified in registration order. Register rejects a handler already present by
	 * identity.
	 */
	LinkedList<UserProfileHandler> handlerList = new LinkedList<UserProfileHandler>();

	/**
	 * Reusable slots that GetUserProfileItems fills through GetItemList, which receives this
	 * list's size after the 0 argument. BuildOutputXml and Login cast its entries to
	 * UserProfileItem, so every slot must be one.
	 */
	ArrayList<TableData> itemList = new ArrayList<TableData>();
	
	/**
	 * Opened in the constructor and shared by every query in this class.
	 */
	NorbeRaDatabase db = null;

	/**
	 * Cast from the constructor's context. It serves as the Context for the UTC clock, the
	 * settings store and the upload request.
	 */
	Activity activity = null;
		
    /**
     * A Handler created with no arguments is bound to the looper of the thread that builds this
     * object, so timer runs happen on that thread.
     */
    private Handler mHandler = new Handler();  
	
	/**
	 * Used by BuildOutputXml to form the path /data/data/<package>/files/userprofile.xml.
	 */
	String packageName = "";
	
	private UserTable userTable = null;

	/**
	 * Takes Build.MODEL cut to at most 10 characters, stores the result in the static uid and
	 * returns it. For example, a 12-character model "ABCDEFGHIJKL" becomes "ABCDEFGHIJ", and a
	 * 6-character model is kept whole.
	 */
	public  static String GetModelIdentifier()
	{		
		uid = Build.MODEL;
		
		uid = uid.substring(0,uid.length() < 10 ? uid.length() : 10);
	    return uid;
	}

	/**
	 * Moves an old contacts XML into userprofile rows and then deletes the XML. Only entries with
	 * both a first and a last name are stored. Entry 0 becomes the user's own card through
	 * AddMyContactInfo. Every other kept entry becomes a contact/mecard row whose tid is
	 * "last:first" and whose idx is the current UTC second plus the entry's index.
	 */
	public  void ConvertContactsIfRequired(Context context)
	{		
		if(ApplicationData.ContactsXmlExists(context))
		{
			ContactsXml contactsXml = ApplicationData.GetContactsXml_Old(context);
								
			if(contactsXml != null)
			{
				int index = 0;
				
				if(contactsXml.GetNumSubItems(0) > 0)
				{
					MECard mecard;
									
					int num = contactsXml.GetNumSubItems(0);
									
					if(num > 0)
					{
						String idxStr = null;
						String last_first;
						String first;
						String last;
																																			
						for(index = 0; index < num; index++)
						{
							first = contactsXml.GetFirstName(index);
							last = contactsXml.GetLastName(index);
							
							// Entries missing either name are skipped, but the index still
							// advances, so the idx offsets of later entries keep the gap.
							if(first.length() > 0 && last.length() > 0)
							{
								last_first = last;
								last_first += ":";
								last_first += first;
								
								EPUtility.truncateWhenUTF8(last_first, 20);
								
								mecard = new MECard();
								
								mecard.SetFirstName(first);
								mecard.SetLastName(last);
								mecard.SetTitle(contactsXml.GetTitle(index));
								mecard.SetOrg(contactsXml.GetOrg(index));
								mecard.SetPhone(contactsXml.GetPhone(index));
								mecard.SetURL(contactsXml.GetURL(index));
								mecard.SetEmail(contactsXml.GetEmail(index));
								mecard.SetNote(contactsXml.GetNote(index));
																													
								String val = mecard.Encode(2024);
											
								// Spreads idx values across the entries of one run. If the clock
								// reads 5000, entry 3 gets idx "5003" and entry 4 gets "5004", so
								// contacts with the same name still get separate keys.
								idxStr = GetTimeWithOffset(context, index);
																				
								// Only entry 0 is treated as the user's own card. If entry 0 lacks
								// a name, no own card is written and no later entry takes its
								// place.
								if(index == 0)
								{
									AddMyContactInfo(context, val); 
								}
								else
								{
									AddWithPrivate("contact", "mecard", last_first, idxStr, val);
								}
							}
						}
					}
				}

				// Runs whenever the XML parsed, however many entries were stored. Once the file is
				// deleted, ContactsXmlExists stops this conversion from running again.
				ApplicationData.DeleteContactsXml(context);				
			}
		}
	}

    public void SetActivity(Activity activity)
    {
    	this.activity = activity;
    }
    
    /**
     * The context must be an Activity because of the cast. The constructor opens userprofile.db
     * and creates or upgrades its tables, then loads myid and uid. It marks the user logged out
     * when no username is saved, enables schedule rows in sync and converts old contacts. Sync is
     * enabled only as the last step.
     */
    public UserProfile(Context context) 
    {
    	activity = (Activity)context;
    	
    	// Thirty slots give GetUserProfileItems its batch capacity; each sync sends at most that
    	// many items.
    	for(int i = 0; i < 30; i++)
    	{
        	itemList.add(new UserProfileItem());
    	}
    	
    	serverQueryRate = DEFAULT_USERPROFILE_QUERY_RATE;
   
    	packageName = context.getPackageName();
    	    	
    	db = new NorbeRaDatabase(null, "userprofile.db", false);
    	
    	if(db.OpenFile(context))
    	{
	    	// A new file gets all four tables. An existing file gets the name and state columns
	    	// added to its user table, and that step only logs a failure when the columns already
	    	// exist.
	    	if(db.Created())
	    	{
		    	if(ApplicationData.EP_DEBUG) 
				{
		    		Log.i("UserProfile", "UserProfile db created successfully");
		    	}
		    	
		    	CreateUserProfileTable(db);
		    	
		    	CreateUserProfileDefinesTable(db);
		    	
				CreateUserTable(db);
												
				CreateMessagingTable(db);
	    	}
	    	else
	    	{
	    		UpdateUserTable(db);
	    	}
	    	
	    	// On a newly created file the defines table is still empty, so GetVersion fails and
	    	// this block always runs once, writing version 7.0.0 and applying the userprofile
	    	// column changes.
	    	if(DatabaseRequiresUpdating())
		    {
	    		UpdateUserTable(db);
	    		
		    	InsertUpdateUserProfileVersion(db);
	    				    	
		    	ModifyUserProfileDatabase(db);
		    }
    	}
    	else
    	{
    		Log.e("UserProfile", "UserProfile db failed to open successfully");
    	}
    		
    	// Built even when the file failed to open, so later table calls use the same db object
    	// either way.
    	userTable = new UserTable(db, "user");
    	
		UserProfileItem userProfileItem;

    	// This row is written by ProcessUserProfileXmlResponse. When it is absent, the static myid
    	// keeps whatever value it already had.
    	userProfileItem = GetItem("user", "id", "");
		
		if(userProfileItem != null)
		{
			myid = userProfileItem.GetVal();
		}
		
		// On first launch the model identifier is stored as PERM_SYSTEM, which keeps it out of
		// outgoing syncs and out of DeleteAllUserData. Later launches read the stored value
		// instead, so uid stays fixed even if the model string changes.
		if(!ItemExists("app", "uid", ""))
    	{    		
    		AddWithSystem("app", "uid", "", GetModelIdentifier());
    	}
    	else
    	{
    		UserProfileItem item = GetItem("app", "uid", "");

    		if(item != null)
    		{
    			uid = item.GetVal();
    		}
    		else
    		{
    			Log.e("UserProfile", "Unable to retrieve the app UID");
    			// Falls back to Build.MODEL, which also sets the static uid.
    			GetModelIdentifier();
    		}
    	}
		
		// Without a saved username, mark the login status as logged out
		if(ApplicationData.GetUsername(activity, "urn:norbera:udent:userprofile").length() == 0)
		{
			// Writes system/uplogin/status at idx 0. IsLoggedIn and TimerUpdate read this row, and
			// only a val of "loggedin" lets syncing run.
			AddWithPerm(PERM_SYSTEM, "system", "uplogin", "status", "0", "store", "loggedout");
		}
		
		// While this is true, GetUserProfileItems includes rows of type "schedule" in outgoing
		// syncs.
		bEnableUserProfileScheduleSync = true;
		
		ConvertContactsIfRequired(context);

		// Set only after the tables, ids and contacts are ready, so Sync and TimerUpdate cannot
		// run against a half-built object.
		bSync = true;
    }
    
    /**
     * Upgrades the database file without building an instance. The steps run in this order: change
     * userprofile columns, create the defines table, write version 7.0.0, create the user table,
     * add the user columns. Each step only logs a failure, so repeating the call on an upgraded
     * file changes nothing.
     */
    public static void UpdateDatabase(Context context)
    {
        NorbeRaDatabase tmpDb = new NorbeRaDatabase(null, "userprofile.db", false);
    	
    	if(tmpDb.OpenFile(context))
    	{
    		ModifyUserProfileDatabase(tmpDb);
    		
    		CreateUserProfileDefinesTable(tmpDb);
    		
	    	InsertUpdateUserProfileVersion(tmpDb);
	    	
	    	CreateUserTable(tmpDb);
	    			
			UpdateUserTable(tmpDb);
    		
    	}    	
    }
    
    /**
     * The primary key includes user, so one confid/eptable/type/tid/idx key can hold a separate
     * row for each user. idx defaults to 0, and ts is stored as varchar(10).
     */
    public static void CreateUserProfileTable(NorbeRaDatabase tmpDb)
    {
		String sql = "";

		sql += "CREATE TABLE userprofile (";
		sql += "confid   varchar(20)  NOT NULL,";
		sql += "user     varchar(10)  NOT NULL,";
		sql += "perm     varchar(5)   NOT NULL,";
		sql += "eptable  varchar(10)  NOT NULL,";
		sql += "type     varchar(10)  NOT NULL,";
		sql += "tid      varchar(20)  NOT NULL,";
		sql += "idx      varchar(10)  NOT NULL DEFAULT 0,";
		sql += "ts       varchar(10)  NOT NULL,";
		sql += "oper     varchar(10)  NOT NULL,";
		sql += "val      text         NOT NULL,";
		sql += "PRIMARY KEY (confid, user, eptable, type, tid, idx)";
		sql += ")";

		if(tmpDb.ExecQuery(sql))
		{
	    	Log.e("UserProfile", "UserProfile userprofile table created successfully");
		}
		else
		{
	    	Log.e("UserProfile", "UserProfile userprofile table create failed");
		}
    }

    /**
     * Comments are keyed by confid, userid, eptable, tid and ts. A second comment from the same
     * user on the same target with the same ts therefore updates the first one in AddComment
     * instead of adding a row.
     */
    public static void CreateMessagingTable(NorbeRaDatabase tmpDb)
    {
		String sql = "";

		sql += "CREATE TABLE messaging (";
		sql += "confid   varchar(20)  NOT NULL,";
		sql += "userid   varchar(20)  NOT NULL,";
		sql += "eptable  varchar(10)  NOT NULL,";
		sql += "tid      varchar(20)  NOT NULL,";
		sql += "ts       varchar(10)  NOT NULL,";
		sql += "val      text  \t\tNOT NULL,";
		sql += "PRIMARY KEY (confid, userid, eptable, tid, ts)";
		sql += ")";
		
		if(tmpDb.ExecQuery(sql))
		{
	    	Log.e("UserProfile", "UserProfile messaging table created successfully");
		}
		else
		{
	    	Log.e("UserProfile", "UserProfile messaging table create failed");
		}
    }
    
    /**
     * Runs each ALTER statement in turn. A failure is logged only in debug builds and never stops
     * the later statements, so the method can be applied to files at any older layout.
     */
    public static void ModifyUserProfileDatabase(NorbeRaDatabase tmpDb)
    {
		String sql = "";
		
		sql = "ALTER TABLE userprofile CHANGE confid confid   varchar(20);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}
		
		sql = "ALTER TABLE userprofile CHANGE user user       varchar(20);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}

		// Adds the perm column to files created before perm existed; on newer files the statement
		// fails and only logs.
		sql = "ALTER TABLE userprofile ADD COLUMN  perm       varchar(5);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}

		sql = "ALTER TABLE userprofile CHANGE eptable eptable varchar(10);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}

		sql = "ALTER TABLE userprofile CHANGE type type       varchar(10);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}

		sql = "ALTER TABLE userprofile CHANGE tid tid         varchar(20);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}

		sql = "ALTER TABLE userprofile CHANGE idx idx         varchar(10);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}

		sql = "ALTER TABLE userprofile CHANGE ts  ts          varchar(10);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}

		sql = "ALTER TABLE userprofile CHANGE oper oper       varchar(10);";
		if(!tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG) 
	    	{
            	Log.i("UserProfile", " UserProfile table modifications failed");
        	}
		}
    }
    
    /**
     * Holds name/value pairs. GetVersion reads the MAJOR_VERSION, MINOR_VERSION and BUILD_VERSION
     * rows from it.
     */
    public static void CreateUserProfileDefinesTable(NorbeRaDatabase tmpDb)
    {
		String sql = "";
    	
    	sql += "CREATE TABLE userprofile_defines (";
    	sql += "name    varchar(80)     NOT NULL,";
    	sql += "value   varchar(8000)   NOT NULL,";
    	sql += "PRIMARY KEY (name)";
    	sql += ")";
 		
		if(tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG)
	    	{
				Log.i("UserProfile", " userprofile_defines table created successfully");
	    	}
		}
		else
		{
	    	if(ApplicationData.EP_DEBUG)
	    	{		
				Log.i("UserProfile", " userprofile_defines table create failed");
	    	}
		}
    }
        
    /**
     * Inserts each version row and then updates it, so the method works whether or not the rows
     * exist. On an existing file the inserts fail on the name key, and the updates still set the
     * values 7, 0 and 0.
     */
    public static void InsertUpdateUserProfileVersion(NorbeRaDatabase tmpDb)
    {
		String sql = "";
		
    	sql = "INSERT INTO userprofile_defines (name, value) VALUES ('MAJOR_VERSION', '";
    	sql += "7";
    	sql += "');";
    		    		
       	if(!tmpDb.Execute(sql))
       	{
           	Log.e("UserProfile", "UserProfile: UserProfile table modifications failed");
       	}

    	sql = "INSERT INTO userprofile_defines (name, value) VALUES ('MINOR_VERSION', '";
    	sql += "0";
    	sql += "');";
 		    		
		if(!tmpDb.Execute(sql))
		{
        	Log.e("UserProfile", "UserProfile: UserProfile table modifications failed");
		}

    	sql = "INSERT INTO userprofile_defines (name, value) VALUES ('BUILD_VERSION', '";
    	sql += "0";
    	sql += "');";
		    		
		if(!tmpDb.Execute(sql))
		{
    		Log.e("UserProfile", "UserProfile: UserProfile table modifications failed");
      	}
	    		
		// Update all the versions in the database
		
    	sql = "UPDATE userprofile_defines SET value='";
    	sql += "7";
    	sql += "' WHERE name='MAJOR_VERSION';";
		if(!tmpDb.Execute(sql))
		{
    		Log.e("UserProfile", "UserProfile: UserProfile table modifications failed");
		}
			    		    		
    	sql = "UPDATE userprofile_defines SET value='";
    	sql += "0";
    	sql += "' WHERE name='MINOR_VERSION';";
		if(!tmpDb.Execute(sql))
		{
    		Log.e("UserProfile", "UserProfile: UserProfile table modifications failed");
		}
	    		
    	sql = "UPDATE userprofile_defines SET value='";
    	sql += "0";
    	sql += "' WHERE name='BUILD_VERSION';";
 		
		if(!tmpDb.Execute(sql))
		{
			Log.e("UserProfile", "UserProfile: UserProfile table modifications failed");
		}
    }
    
    /**
     * One row per (confid, userid), holding first and last name, image, display name and state.
     * ProcessUserProfileXmlResponse and the AddUser methods fill it.
     */
    public static void CreateUserTable(NorbeRaDatabase tmpDb)
    {
        String sql = "";
    	
    	sql += "CREATE TABLE user (";
    	sql += "confid   varchar(20)   NOT NULL,";
    	sql += "userid   varchar(20)   NOT NULL,";
    	sql += "first    varchar(60)   NOT NULL,";
    	sql += "last     varchar(60)   NOT NULL,";
    	sql += "image    varchar(40)   NOT NULL,";
    	sql += "name     varchar(120)  NOT NULL,";
    	sql += "state    varchar(5)\t NOT NULL,";
    	sql += "PRIMARY KEY (confid, userid)";
    	sql += ")";
 		
		if(tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG)
	    	{
				Log.i("UserProfile", " user table created successfully");
	    	}
		}
		else
		{
	    	if(ApplicationData.EP_DEBUG)
	    	{		
				Log.i("UserProfile", " user table create failed");
	    	}
		}
    }
    
    /**
     * Adds the name and state columns to user tables made before those columns existed. Each ALTER
     * fails on newer tables and only logs.
     */
    public static void UpdateUserTable(NorbeRaDatabase tmpDb)
    {
        String sql = "";
                
 		sql = "ALTER TABLE user ADD COLUMN name varchar(120);";
     	
        if(!tmpDb.Execute(sql))
        {
            Log.e("UserProfile", "UserProfile: user table add column name failed");
        }

        // Existing rows get an empty state rather than NULL.
        sql = "ALTER TABLE user ADD COLUMN state varchar(5) DEFAULT '';";
     	
        if(!tmpDb.Execute(sql))
        {
            Log.e("UserProfile", "UserProfile: user table add column state failed");
        }
    }

    public static void CreateUserInfoTable(NorbeRaDatabase tmpDb)
    {
        String sql = "";
    	
    	sql += "CREATE TABLE user_info_index (";
    	sql += "confid   varchar(20)   NOT NULL,";
    	sql += "userid   varchar(20)   NOT NULL,";
    	sql += "title    varchar(120)  NOT NULL,";
    	sql += "company  varchar(120)  NOT NULL,";
    	sql += "PRIMARY KEY (confid, userid)";
    	sql += ")";

 		if(tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG)
	    	{
				Log.i("UserProfile", " user table created successfully");
	    	}
		}
		else
		{
	    	if(ApplicationData.EP_DEBUG)
	    	{		
				Log.i("UserProfile", " user table create failed");
	    	}
		}
    }
    
    public static void CreateUserMetaTable(NorbeRaDatabase tmpDb)
    {
        String sql = "";
         	
    	sql += "CREATE TABLE user_meta_index (";
    	sql += "confid   varchar(20)   NOT NULL,";
    	sql += "userid   varchar(20)   NOT NULL,";
    	sql += "attr     varchar(50)   NOT NULL,";
    	sql += "val      text          NOT NULL,";
    	sql += "PRIMARY KEY (confid, userid, attr  )";
    	sql += ")";
 		
		if(tmpDb.Execute(sql))
		{
	    	if(ApplicationData.EP_DEBUG)
	    	{		
				Log.i("UserProfile", " usermeta table created successfully");
	    	}
		}
		else
		{
	    	if(ApplicationData.EP_DEBUG)
	    	{		
				Log.i("UserProfile", " usermeta table create failed");
	    	}
		}
    }
    
    /**
     * Returns the three version numbers through one-element arrays. It writes them only when all
     * three defines are present and non-empty; otherwise it returns false and leaves the arrays
     * untouched. A stored value that is not numeric makes Integer.parseInt throw
     * NumberFormatException out of this method.
     */
    boolean GetVersion(int[] major, int[] minor, int[] build)
    {
    	boolean bRetVal = false;
    	
        String query;
        String strMajor;
        String strMinor;
        String strBuild;
    	
        query = "SELECT a.value FROM userprofile_defines a WHERE name = 'MAJOR_VERSION'";
     		
		strMajor = db.GetValue(query);
		    		
		if(strMajor.length() > 0)
		{
			query = "SELECT a.value FROM userprofile_defines a WHERE name = 'MINOR_VERSION'"; 
			    		
			strMinor = db.GetValue(query);
			    		
			if(strMinor.length() > 0)
			{
				query = "SELECT a.value FROM userprofile_defines a WHERE name = 'BUILD_VERSION'";

				strBuild = db.GetValue(query);
	     			
				if(strBuild.length() > 0)
				{
					major[0] = Integer.parseInt(strMajor);
	     			minor[0] = Integer.parseInt(strMinor);
					build[0] = Integer.parseInt(strBuild);
					
					bRetVal = true;
				}
			}
		}

		return bRetVal;
    }

    /**
     * Returns true when any version row is missing or the stored major version is below 7. For
     * example, a stored 6.5.0 needs updating, while 7.0.0 as written by
     * InsertUpdateUserProfileVersion does not.
     */
    public boolean DatabaseRequiresUpdating()
    {
        int[] major = new int[1];
    	int[] minor = new int[1];
    	int[] build = new int[1];
    		
        boolean bRetVal = false;
    		
    	if(GetVersion(major, minor, build) == true)
    	{		                
        	if(major[0] < 7)
        	{
        		bRetVal = true;
        	}
        	else if(minor[0] < 0)
        	{
        		bRetVal = true;
        	}
        	else if(build[0] < 0)
        	{
        		bRetVal = true;
        	}
        }
        else
        {
        	bRetVal = true;				
        }
       
    	return bRetVal;
    }
    
    public String GetMyId()
    {
    	return myid;
    }

    public String GetUID()
    {
    	return uid;
    }
    
    /**
     * Rebuilds the table wrapper if the field is null, so callers always get an object bound to
     * this db.
     */
    public UserTable GetTable()
    {
    	if(userTable == null)
    	{
    		userTable = new UserTable(db, "user");
    	}
    	
    	return userTable;
    }
    
    /**
     * Compares against the static myid. Before any id is known myid is "", so an empty idval
     * matches.
     */
    public boolean IsMyId(String idval)
    {
    	return myid.equals(idval);
    }
    
    public int GetLastErrCode()
    {
    	return lastErrCode;
    }
    
    public String GetLastErrMsg()
    {
    	return lastErrMsg;
    }
    
    /**
     * Reads the login row through ApplicationData.GetUserProfile() rather than this instance. Only
     * a stored val of "loggedin" returns true; a missing row or "loggedout" returns false.
     */
    public  boolean IsLoggedIn()
    {
    	boolean bRetVal = false;

    	UserProfileItem upData = ApplicationData.GetUserProfile().GetItem("system", "uplogin", "status");
    	
		if(upData != null)
		{
			if(upData.GetVal().equals("loggedin"))
			{
				bRetVal = true;
			}
		}

		return bRetVal;
    }	
    
    /**
     * Deletes every row of the current confid except PERM_SYSTEM rows. The uid, login status and
     * user id rows therefore survive, and the ExecQuery result is returned.
     */
    public  boolean DeleteAllUserData()
    {
    	boolean bResult = false;
    	
        String query;
    	
        String confid = ApplicationData.GetCurrentConfid(null);

        query = "DELETE FROM userprofile WHERE confid = '";
        query += confid;
        query += "' AND perm !='";
        query += PERM_SYSTEM;
        query += "'";
        
        bResult = db.ExecQuery(query);
        
        return bResult;
    }
    
    /**
     * Moves the user's PERM_FROM_NEW message rows to PERM_FROM_OLD and stamps them with the
     * current UTC second. The new ts puts them at or after the last local timestamp, so
     * GetUserProfileItems sends the change on the next sync.
     */
    public void MarkMessagesAsRead(String userid, Context context)
    {
        String query;
        
        String confid = ApplicationData.GetCurrentConfid(null);
    	          	
    	query = "UPDATE userprofile SET perm='";
    	query += PERM_FROM_OLD;
    	query += "', ts='";
    	query += String.valueOf(EPUtility.GetUTCTimeInSec(context));
    	query += "' WHERE eptable = 'message' AND tid='";
    	query += userid;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND perm='";
    	query += PERM_FROM_NEW;
    	query += "'";
    	
    	if(db.ExecQuery(query) == true)
    	{
        	if(ApplicationData.EP_DEBUG) 
        	{
        		Log.i("UserProfile", "New messages successfully marked as read.");
            }
    	}
    	else
    	{
    		Log.e("UserProfile", "Failed to mark new  messages as read.");
    	}
    }
    
    /**
     * Clears mapDataList, then fills it with the comments on one target, oldest first, each with
     * its author's display name. The confid comes from the EP_PROJECT_NAME define. The WHERE
     * clause requires b.name to be non-empty, so only comments whose author has a user row with a
     * name are returned.
     */
    public int GetComments(Context context, String table, String tid, ArrayList<Map<String, String>> mapDataList)
    {
    	String query = "";

    	mapDataList.clear();
        
        String confid = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");
    	
    	query = "SELECT a.userid, a.ts, a.val, b.name FROM messaging a LEFT OUTER JOIN user b ON a.userid=b.userid AND a.confid=b.confid WHERE a.eptable = '";
    	query += table;
    	query += "' AND a.tid='";
    	query += tid;
    	query += "' AND a.confid='";
    	query += confid;
    	query += "' AND b.name != ''";
    	query += " ORDER BY a.ts ASC";
    	
    	db.GetItemList(query, mapDataList);
    	
    	return mapDataList.size();
    }
   
    /**
     * Lists the stored message rows whose tid is the given user, ordered by idx, with their val,
     * type, ts and perm columns.
     */
    public int GetMessages(Context context, String userid, ArrayList<Map<String, String>> mapDataList)
    {
    	String query = "";

    	mapDataList.clear();
        
        String confid = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");
    	
    	query = "SELECT val, type, ts, perm FROM userprofile WHERE eptable = 'message' AND tid='";
    	query += userid;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND oper='store'";
    	query += " ORDER BY idx ASC";
    	
    	db.GetItemList(query, mapDataList);

    	return mapDataList.size();		
   }
    
    /**
     * Same rows as the map version, but the third column selected is idx, so tsList receives the
     * idx values. The method returns valList's size when GetList succeeds and 0 otherwise.
     */
    public int GetMessages(String userid, ArrayList<String> valList, ArrayList<String> typeList, ArrayList<String> tsList, ArrayList<String> permList)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT val, type, idx, perm FROM userprofile WHERE eptable ='message' AND tid='";
    	query += userid;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND oper='store'";
    	query += " ORDER BY idx ASC";
    	
    	if(db.GetList(query, valList, typeList, tsList, permList) == true)
    	{
    	    return valList.size();
    	}
    	else
    	{
    		return 0;
    	}
    }
    
    /**
     * Returns every stored tid for the table and type, one per row. A tid with several idx or user
     * rows appears several times; the DISTINCT variant below returns each tid once.
     */
    public int GetFieldArrayFromType(String table, String type, ArrayList<String> idList)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT tid FROM userprofile WHERE eptable ='";
    	query += table;
    	query += "' AND type='";
    	query += type;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND oper='store'";
    	
    	if(db.GetList(query, idList) == true)
    	{
    	    return idList.size();
    	}
    	else
    	{
    		return 0;
    	}
    }
    
    public int GetDistinctFieldArrayFromType(String table, String type, ArrayList<String> idList)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT DISTINCT tid FROM userprofile WHERE eptable ='";
    	query += table;
    	query += "' AND type='";
    	query += type;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND oper='store'";
    	
    	if(db.GetList(query, idList) == true)
    	{
    	    return idList.size();
    	}
    	else
    	{
    		return 0;
    	}
    }

    /**
     * DISTINCT applies to the (tid, ts) pair, so a tid appears once for each different ts, newest
     * first.
     */
    public int GetDistinctFieldArrayFromTypeOrderedByTs(String table, String type, ArrayList<String> idList, ArrayList<String> tsList)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT DISTINCT tid, ts FROM userprofile WHERE eptable = '";
    	query += table;
    	query += "' AND type ='";
    	query += type;
    	query += "'";
    	query += " AND confid='";
    	query += confid;
    	query += "' AND oper='store' ORDER BY ts DESC";
    	
    	if(db.GetTwoLists(query, idList, tsList) > 0)
    	{
    		return idList.size();
    	}
    	else
    	{
    		return 0;
    	}
    }
    
    /**
     * Joins the types with OR, so ["a","b"] becomes (type='a' OR type='b' ). typeList must not be
     * empty, or the clause becomes empty parentheses. GROUP BY tid returns one row per tid.
     */
    public int GetDistinctFieldArrayFromTypesOrderedByTs(String table, ArrayList<String> typeList, ArrayList<String> idList, ArrayList<String> tsList)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
  
    	query = "SELECT DISTINCT tid, ts ";
    	query += "FROM userprofile ";
    	query += "WHERE eptable = '";
    	query += table;
    	query += "'";
    	query += " AND (";
    	
    	for(int index = 0; index < typeList.size(); index++)
    	{
    		if(index != 0)
    		{
    			query += " OR ";
    		}
    		
    		query += "type='";
    		query += typeList.get(index);
    		query += "' ";
    	}
    	
    	query += ") ";
    	query += "AND confid='";
    	query += confid;
    	query += "' AND oper='store' GROUP BY tid";
    	query += " ORDER BY ts DESC";   	
    	
    	if(db.GetTwoLists(query, idList, tsList) > 0)
    	{
    		return tsList.size();
    	}
    	else
    	{
    		return 0;
    	}
    }

    /**
     * Same type clause as the method above but without GROUP BY, so a tid repeats once for each
     * distinct ts it carries.
     */
    public int GetDistinctFieldArrayFromTypeOrderedByTs(String table, ArrayList<String> typeList, ArrayList<String> idList, ArrayList<String> tsList)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
  
    	query = "SELECT DISTINCT tid, ts FROM userprofile WHERE eptable = '";
    	query += table;
    	query += "'";
    	query += " AND (";
    	
    	for(int index = 0; index < typeList.size(); index++)
    	{
    		if(index != 0)
    		{
    			query += " OR ";
    		}
    		
    		query += "type='";
    		query += typeList.get(index);
    		query += "' ";
    	}
    	
    	query += ") ";
    	query += "AND confid='";
    	query += confid;
    	query += "' AND oper='store' ORDER BY ts DESC";   	
    	
    	if(db.GetTwoLists(query, idList, tsList) > 0)
    	{
    		return idList.size();
    	}
    	else
    	{
    		return 0;
    	}
    }
    
    /**
     * Lists each distinct stored tid with the given type and perm, leaving out rows whose tid is
     * this user's own id.
     */
    public int GetDistinctFieldArrayFromTypeAndPerm(String table, String type, String perm, ArrayList<String> idList)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT DISTINCT tid FROM userprofile WHERE eptable ='";
    	query += table;
    	query += "' AND tid !='";
    	query += GetMyId();    	
    	query += "' AND type='";
    	query += type;
    	query += "' AND perm ='";
    	query += perm;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND oper='store'";

    	if(db.GetList(query, idList))
    	{
    		return idList.size();
    	}
    	else
    	{
    		return 0;
    	}
    }

    /**
     * Has no oper filter, so removed rows are listed too. Only rows with ts greater than the given
     * ts are returned, one per ts value because of GROUP BY ts, in ascending order. The result is
     * GetThreeLists' return value.
     */
    public int GetFieldArrayFromTypeWithOperAndTs(String table, String type, ArrayList<String> idList, ArrayList<String> operList, ArrayList<String> tsList, String ts)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
  
    	query = "SELECT tid, oper, ts FROM userprofile WHERE eptable ='";
    	query += table;
    	query += "' AND type='";
    	query += type;
    	query += "'";
    	query += " AND confid='";
    	query += confid;
    	query += "' AND ts > '";
    	query += ts;
    	query += "' GROUP BY ts ORDER BY ts ASC";  
    	
    	return db.GetThreeLists(query, idList, operList, tsList);
    }

    /**
     * Fills the given tableData slots with the stored rows of one table, passing its size the same
     * way GetUserProfileItems passes itemList's size.
     */
    public int GetItemArrayFromTable(String table, ArrayList<TableData> tableData)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
  
    	query = "SELECT * FROM userprofile WHERE eptable = '";
    	query += table;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND oper='store'";
    	
    	return db.GetItemList(query, "type", 0, tableData.size(), tableData);
    }


    public UserProfileItem GetItem(String table, String type, String tid)
    {
    	// Uses idx 0 and decodes note values.
    	return GetItem(table, type, tid, true);
    	
    }

    public UserProfileItem GetItem(String table, String type, String tid, boolean convertNote)
    {
    	return GetItem(table, type, tid, 0, convertNote);
    }
    
    /**
     * Matches only rows with oper "store", so a row marked "remove" reads as absent and the method
     * returns null. For type "note" with convertNote true, the stored value goes through
     * ATIVNoteFormat.ReadNote before it is returned.
     */
    public UserProfileItem GetItem(String table, String type, String tid, int idx, boolean convertNote)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT * FROM userprofile WHERE eptable ='";
    	query += table;
    	query += "'";
    	query += " AND type='";
    	query += type;
    	query += "' AND tid='";
    	query += tid;
    	query += "' AND idx='";
    	query += idx;
    	query += "'";
    	query += " AND confid='";
    	query += confid;
    	query += "' AND oper='store'";
    	
    	UserProfileItem  item = new UserProfileItem();
    	 
    	if(db.GetItem(query, item) == true)
		{
    		if(type.equals("note"))
    		{
    			if(convertNote == true)
    			{
    				item.SetVal(ATIVNoteFormat.ReadNote(item.GetVal()));
    			}
    		}
		}
		else
		{
			item = null;
		}

    	return item;    	
    }
    
    public UserProfileItem GetItem(String table, String type, String tid, String idx)
    {
    	return GetItem(table, type, tid, idx, true);
    }
    
    /**
     * Unlike the int overload, this one has no oper filter and also returns rows marked "remove".
     * AddItem calls it with convertNote false to get the raw stored note that WriteNote merges
     * with.
     */
    public UserProfileItem GetItem(String table, String type, String tid, String idx, boolean convertNote)
    {
    	String query;

        String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT * FROM userprofile WHERE eptable ='";
    	query += table;
    	query += "' AND type='";
    	query += type;
    	query += "' AND tid='";
    	query += tid;
    	query += "' AND idx='";
    	query += idx;
    	query += "' AND confid='";
    	query += confid;
    	query += "'";
    	
    	UserProfileItem  item = new UserProfileItem();
    
    	if(db.GetItem(query, item) == true)
		{
    		if(type.equals("note"))
    		{
    			if(convertNote)
    			{
				item.SetVal(ATIVNoteFormat.ReadNote(item.GetVal()));
    			}
    		}
		}
		else
		{
			item = null;
		}
    	
		return item;    
    }    
    
    public boolean GetUserDataFromId(String userid, UserData userData)
    {
    	return userTable.GetItemFromId(userid, userData);
    }
    
    /**
     * Checks idx "0".
     */
    private boolean Exists(String table, String type, String tid)
    {
    	return Exists(table, type, tid, "0");
    }	
    
    /**
     * Counts matching rows of any oper and any user. AddItem and the Remove methods use it to
     * choose between update and insert, so a row marked "remove" is later updated in place instead
     * of inserted again.
     */
    private boolean Exists(String table, String type, String tid, String idx)
    {
        boolean bRetVal = false;

        String query;
		int val = 0;
		
        String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT count(*) FROM userprofile WHERE eptable ='";
    	query += table;
    	query += "' AND type='";
    	query += type;
    	query += "' AND tid='";
    	query += tid;
    	query += "' AND idx='";
    	query += idx;
    	query += "' AND confid='";
    	query += confid;
    	query += "'";

    	Cursor cursor = db.GetCursor(query);
    	
     	if(cursor != null)
    	{
    		// count(*) gives a single row, so the loop reads that one value.
    		while(cursor.moveToNext())
    		{
    			val = cursor.getInt(0);
    		}
    		
    		cursor.close();

    		if(val > 0)
    		{
    			bRetVal =  true;
    		}
    	}
 
    	return bRetVal;
    }	

    // ItemExistsWithPerm()
    //
    //    returns true if a stored item exists that matches the given params
    //    otherwise it returns false
    //
    public boolean ItemExistsWithPerm(String perm, String table, String tid)
    {
    	// Passing null for type and idx drops those conditions from the query.
    	return ItemExistsWithPerm(perm, table, null, tid, null);
    }

    public boolean ItemExistsWithPerm(String perm, String table, String type, String tid)
    {
    	return ItemExistsWithPerm(perm, table, type, tid, null);
    }  
    
    /**
     * Each condition begins with the closing quote of the value before it. For example, perm
     * "pub", table "t", null type, tid "x" and null idx give perm = 'pub' AND eptable ='t' AND
     * tid='x' AND confid=... AND oper='store'.
     */
    public boolean ItemExistsWithPerm(String perm, String table, String type, String tid, String idx)
    {
        boolean bResult = false;
    	String query;
    	
        String confid = ApplicationData.GetCurrentConfid(null);
		
    	query = "SELECT count(*) FROM userprofile WHERE perm = '";
    	query += perm;
    	query += "' AND eptable ='";
    	query += table;
    	
    	if(type != null)
    	{
        	query += "' AND type='";
    		query += type;
    	}
    	
    	query += "' AND tid='";
    	query += tid;
    	query += "'";
    	
    	if(idx != null)
    	{
    		query += " AND idx='";
    		query += idx;
    		query += "'";
    	}
    	
    	query += " AND confid='";
    	query += confid;
    	query += "' AND oper='store'";

    	Cursor cursor = db.GetCursor(query);
    	
     	if(cursor != null)
    	{
    		int val = 0;

    		while(cursor.moveToNext())
    		{
    			val = cursor.getInt(0);
    		}
    		
    		cursor.close();

    		if(val > 0)
    		{
    			bResult =  true;
    		}
    	}
    	
    	return bResult;
    }    

    /**
     * Counts only stored rows. A null idx leaves idx out of the query, so a row at any idx counts.
     */
    public boolean ItemExists(String table, String type, String tid, String idx)
    {
    	boolean bResult = false;
    	String query;
    	
    	String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT count(*) FROM userprofile WHERE eptable ='";
    	query += table;
    	query += "' AND type='";
    	query += type;
    	query += "' AND tid='";
    	query += tid;
    	
    	if(idx != null)
    	{
    		query += "' AND idx='";
    		query += idx;
    	}

    	query += "' AND confid='";
    	query += confid;
    	query += "' AND oper='store'";
    	
    	Cursor cursor = db.GetCursor(query);

    	if(cursor != null)
    	{
    		int val = 0;

    		while(cursor.moveToNext())
    		{
    			val = cursor.getInt(0);
    		}

    		cursor.close();

    		if(val > 0)
    		{
    			bResult =  true;
    			}
    	}

    	return bResult;
    }

    public boolean ItemExists(String table, String type, String tid)
    {
    	return ItemExists(table, type, tid, null);	
    }
    	    
    /**
     * Stores val at idx "0" with PERM_PRIVATE and oper "store", leaving user and ts empty so that
     * AddItem fills confid and the current timestamp.
     */
    public boolean AddWithPrivate(String table, String type, String tid, String val)
    {
    	UserProfileItem item = new UserProfileItem();
    	
    	// Single quotes become backticks, so the stored val never contains the quote character
    	// that delimits literals in this class's concatenated SQL.
    	String tmpVal = val.replace("'", "`");

    	item.Init("", "", PERM_PRIVATE, table, type, tid, "0", "", "store", tmpVal);    	

    	return AddItem(item);
    }
    
    public boolean AddWithPrivate(String table, String type, String tid, String idx, String val)
    {
    	UserProfileItem item = new UserProfileItem();
    	
    	String tmpVal = val.replace("'", "`");

    	item.Init("", "", PERM_PRIVATE, table, type, tid, idx, "", "store", tmpVal);    	

    	return AddItem(item);
    }   

    /**
     * PERM_SYSTEM rows are never sent by GetUserProfileItems, and DeleteAllUserData keeps them.
     */
    public boolean AddWithSystem(String table, String type, String tid, String val)
    {
    	UserProfileItem item = new UserProfileItem();

    	String tmpVal = val.replace("'", "`");

    	item.Init("", "", PERM_SYSTEM, table, type, tid, "0", "", "store", tmpVal);    	

    	return AddItem(item);
    }    

    public boolean AddWithSystem(String table, String type, String tid, String idx, String val)
    {
    	UserProfileItem item = new UserProfileItem();

    	String tmpVal = val.replace("'", "`");

    	item.Init("", "", PERM_SYSTEM, table, type, tid, idx, "", "store", tmpVal);    	
    	
    	return AddItem(item);
    }
    	 
    /**
     * Same path as the other Add helpers, but the caller chooses perm, idx and oper. The ts is
     * left empty for AddItem to stamp.
     */
    public boolean AddWithPerm(String perm, String table, String type, String tid, String idx, String oper, String val)
    {
    	UserProfileItem item = new UserProfileItem();
    	
    	String tmpVal = val.replace("'", "`");
    	
    	item.Init("", "", perm, table, type, tid, idx, "", oper, tmpVal);    	

    	return AddItem(item);
    }   

    /**
     * Read by GetUserProfileItems: when false, rows of type "schedule" are left out of outgoing
     * syncs. The constructor sets it to true.
     */
    boolean bEnableUserProfileScheduleSync;
    
    /**
     * The given user is kept on the row unless it equals myid, in which case AddItem stores "".
     */
    public boolean AddWithPermForUser(String user, String perm, String table, String type, String tid, String idx, String oper, String val)
    {
    	UserProfileItem item = new UserProfileItem();
    	
    	String tmpVal = val.replace("'", "`");
    	
    	item.Init("", user, perm, table, type, tid, idx, "", oper, tmpVal);    	

    	return AddItem(item);
    }   
    
    public boolean Add(String table, String type, String tid, String idx, String oper, String val)
    {
    	UserProfileItem item = new UserProfileItem();
    	
    	String tmpVal = val.replace("'", "`");
    	
    	item.Init("", "", PERM_PRIVATE, table, type, tid, idx, "", oper, tmpVal);    	

    	return AddItem(item);
    }    

    /**
     * A non-empty ts is kept as given, which decides whether GetUserProfileItems picks the row up
     * on the next sync.
     */
    public boolean Add(String table, String type, String tid, String idx, String ts, String oper, String val)
    {
    	UserProfileItem item = new UserProfileItem();
    	
    	String tmpVal = val.replace("'", "`");

        item.Init("", "", PERM_PRIVATE, table, type, tid, idx, ts, oper, tmpVal);    	

    	return AddItem(item);
    }    
        
    public boolean AddItem(UserProfileItem item)
    {
    	return AddItem(item, true);
    }
    
    /**
     * Normalizes the item, then updates it or inserts it. It sets confid to the current one,
     * replaces quotes, blanks a user equal to myid, defaults perm to "privt" and stamps an empty
     * ts with the current UTC second. If a row already exists at the same table, type, tid and
     * idx, its perm, ts, oper and val are updated. Otherwise a new row is inserted. Notes are
     * merged through ATIVNoteFormat.WriteNote when convertNote is true.
     */
    public boolean AddItem(UserProfileItem item, boolean convertNote)
    {
    	boolean bRetVal = false;
    	
    	String confid = ApplicationData.GetCurrentConfid(null);
    	item.SetConfid(confid);

    	String tmpVal = item.GetVal();
    	item.SetVal(tmpVal.replace("'", "`"));
    	
    	// Rows of this user are stored with user "", the same user value
    	// ProcessUserProfileXmlResponse gives to rows it inserts from the server.
    	if(myid.equals(item.GetUser()))
    	{
    		item.SetUser("");
    	}

    	if(item.GetPerm().equals(""))
    	{
    		item.SetPerm("privt");
    	}

    	//*****
		// Add the timestamp if the item being added doesn't have one
		//*****
    	
		if(item.GetTS().equals(""))
		{
			// The fresh ts keeps the row at or after the last local timestamp, so the next sync
			// sends it.
			item.SetTS(String.valueOf(EPUtility.GetUTCTimeInSec(activity)));
		}

		// Exists ignores user. When the item's user is empty, the update key below also leaves
		// user out, so every user's row under this key is overwritten.
		if(Exists(item.GetTable(), item.GetType(), item.GetTid(), item.GetIdx()))
		{    			
			//*****
			// If the type is a note we must convert any status information	
			// before overwriting.
			//*****

			if(item.GetType().equals("note"))
			{
				// The existing row is read raw (convertNote false) so that WriteNote merges the
				// new value with the stored form. A missing row merges with "".
				if (convertNote == true)
				{
					String data = new String();

					UserProfileItem existing = GetItem(item.GetTable(), item.GetType(), item.GetTid(), item.GetIdx(), false);
					if(existing != null)
					{
						data = existing.GetVal();
					}	

					item.SetVal(ATIVNoteFormat.WriteNote(item.GetVal(), data));
				}
			}

			ArrayList<String> fieldList = new ArrayList<String>();
			fieldList.add("perm");
			fieldList.add("ts");
			fieldList.add("oper");
			fieldList.add("val");

			ArrayList<String> valList = new ArrayList<String>();
			valList.add(item.GetPerm());
			valList.add(item.GetTS());
			valList.add(item.GetOper());

			// Replace single quotes in the value
			String truncatedValue = item.GetVal().replace("'", "`");

			valList.add(truncatedValue);

			ArrayList<String> keyList = new ArrayList<String>();
			// The user column joins the key only when set, and keyList and keyValList must stay in
			// the same order.
			if (item.GetUser().length() > 0)
			{ 
				keyList.add("user");
			}
			keyList.add("confid");
			keyList.add("eptable");
			keyList.add("type");
			keyList.add("tid");
			keyList.add("idx");

			ArrayList<String> keyValList = new ArrayList<String>();
			if (item.GetUser().length() > 0)
			{ 			
				keyValList.add(item.GetUser());
			}
			keyValList.add(item.GetConfid());
			keyValList.add(item.GetTable());
			keyValList.add(item.GetType());
			keyValList.add(item.GetTid());
			keyValList.add(item.GetIdx());

			bRetVal = db.UpdateItem("userprofile", fieldList, valList, keyList, keyValList);
		}
		else
		{    			
			//*****
			// If the type is a note we must call ATIVNoteFormat.WriteNote even 
			// when it's a new message.
			//*****

			if(item.GetType().equals("note"))
			{
				if (convertNote == true)
				{
					// New notes still go through WriteNote, merged with "", so every stored note
					// is in the written format.
					item.SetVal(ATIVNoteFormat.WriteNote(item.GetVal(), ""));
				}
			}

			bRetVal = db.InsertItem("userprofile", item);
		}		

    	return bRetVal;
    } 
    
    /**
     * Writes one comment to the messaging table, keyed by the EP_PROJECT_NAME confid.
     * CommentExists decides between updating the val of an existing comment and inserting a new
     * row. The insert passes the six columns as two name/value list pairs, and the db call's
     * result is returned.
     */
    public boolean AddComment(Context context, String userid, String table, String tid, String ts1, String val)
    {
    	boolean bRetVal = false;
    	
    	String confid = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");


		if(CommentExists(context, userid, table, tid, ts1))
		{    			
			// Only the text changes; the comment is found by its whole key
			ArrayList<String> fieldList = new ArrayList<String>();
			fieldList.add("val");

			ArrayList<String> valList = new ArrayList<String>();
			valList.add(val);

			ArrayList<String> keyList = new ArrayList<String>();
			keyList.add("confid");
			keyList.add("userid");
			keyList.add("eptable");
			keyList.add("tid");
			keyList.add("ts");

			ArrayList<String> keyValList = new ArrayList<String>();
			keyValList.add(confid);
			keyValList.add(userid);
			keyValList.add(table);
			keyValList.add(tid);
			keyValList.add(ts1);

			bRetVal = db.UpdateItem("messaging", fieldList, valList, keyList, keyValList);
		}
		else
		{
			ArrayList<String> fieldList = new ArrayList<String>();
			fieldList.add("confid");
			fieldList.add("userid");

			ArrayList<String> valList = new ArrayList<String>();
			valList.add(confid);
			valList.add(userid);

			ArrayList<String> keyList = new ArrayList<String>();
			keyList.add("eptable");
			keyList.add("tid");
			keyList.add("ts");
			keyList.add("val");

			ArrayList<String> keyValList = new ArrayList<String>();
			keyValList.add(table);
			keyValList.add(tid);
			keyValList.add(ts1);
			keyValList.add(val);
			
			bRetVal = db.InsertItem("messaging", fieldList, valList, keyList, keyValList);
		}
	
		return bRetVal;
    } 
    
    /**
     * Deletes the comment matching the full five-part key. When no such comment exists it logs and
     * returns false without touching the table.
     */
    public boolean RemoveComment(Context context, String userid, String table, String tid, String ts1)
    {
    	boolean bRetVal = false;
    	
    	String confid = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");


		if(CommentExists(context, userid, table, tid, ts1))
		{    			
			ArrayList<String> keyList = new ArrayList<String>();
			keyList.add("confid");
			keyList.add("userid");
			keyList.add("eptable");
			keyList.add("tid");
			keyList.add("ts");

			ArrayList<String> keyValList = new ArrayList<String>();
			keyValList.add(confid);
			keyValList.add(userid);
			keyValList.add(table);
			keyValList.add(tid);
			keyValList.add(ts1);
						
			bRetVal = db.DeleteItem("messaging", keyList, keyValList);
		}
		else
		{
			Log.e("UserProfile", "Item did not exist to delete");
		}
	
		return bRetVal;
    } 
    
    /**
     * Maps a synced item onto a comment, using its user as the author and its idx as the comment
     * ts. "store" adds or updates and "remove" deletes; any other oper returns false.
     */
    public boolean ProcessComment(Context context, UserProfileItem item)
    {
    	boolean bRetVal = false;
    	
    	if(item.GetOper().equals("store"))
    	{
        	bRetVal = AddComment(context, item.GetUser(), item.GetTable(), item.GetTid(), item.GetIdx(), item.GetVal());
    	}
    	else if(item.GetOper().equals("remove"))
    	{
        	bRetVal = RemoveComment(context, item.GetUser(), item.GetTable(), item.GetTid(), item.GetIdx());
    	}
    	
    	return bRetVal;
    } 

    /**
     * Deletes the row outright rather than marking it, matching on the item's user as well as its
     * key, so a row stored with user "" is deleted only when the item's user is also "".
     */
    boolean DeleteItem(UserProfileItem item)
    {
    	boolean bRetVal = false;
    	
		if(Exists(item.GetTable(), item.GetType(), item.GetTid(), item.GetIdx()))
		{    			
			ArrayList<String> keyList = new ArrayList<String>();
			keyList.add("user");
			keyList.add("confid");
			keyList.add("eptable");
			keyList.add("type");
			keyList.add("tid");
			keyList.add("idx");
			
			ArrayList<String> keyValList = new ArrayList<String>();
			keyValList.add(item.GetUser());
			keyValList.add(item.GetConfid());
			keyValList.add(item.GetTable());
			keyValList.add(item.GetType());
			keyValList.add(item.GetTid());
			keyValList.add(item.GetIdx());			
	
			bRetVal = db.DeleteItem("userprofile", keyList, keyValList);
			
		}
		
		return bRetVal;
    }    
    
    /**
     * Marks a row removed instead of deleting it: val is emptied and ts and oper come from the
     * item, so a sync can send the change. The existence check uses the three-argument Exists,
     * which looks at idx "0"; the update itself is keyed by the item's own idx.
     */
    public boolean RemoveItem(UserProfileItem item)
    {
    	boolean bRetVal = false;
    	
		if(Exists(item.GetTable(), item.GetType(), item.GetTid()))
		{    			
			ArrayList<String> fieldList = new ArrayList<String>();
			fieldList.add("ts");
			fieldList.add("oper");
			fieldList.add("val");

			ArrayList<String> valList = new ArrayList<String>();
			valList.add(item.GetTS());
			valList.add(item.GetOper());
			valList.add("");
			
			ArrayList<String> keyList = new ArrayList<String>();
			keyList.add("confid");
			keyList.add("eptable");
			keyList.add("type");
			keyList.add("tid");
			keyList.add("idx");
			
			ArrayList<String> keyValList = new ArrayList<String>();
			keyValList.add(item.GetConfid());
			keyValList.add(item.GetTable());
			keyValList.add(item.GetType());
			keyValList.add(item.GetTid());
			keyValList.add(item.GetIdx());			
	
			bRetVal = db.UpdateItem("userprofile", fieldList, valList, keyList, keyValList);
		}
		
		return bRetVal;
    }    
    
    /**
     * Marks a row removed instead of deleting it: oper becomes "remove" and ts becomes the current
     * UTC second, while val is kept. GetItem then treats the row as absent, and the next sync
     * sends the removal because the new ts is at or after the last local timestamp.
     */
    public boolean Remove(String table, String type, String tid, String idx)
    {
    	boolean bRetVal = false;

    	if(Exists(table, type, tid, idx))
		{
    		String confid = ApplicationData.GetCurrentConfid(null);

    		ArrayList<String> fieldList = new ArrayList<String>();
			fieldList.add("ts");
			fieldList.add("oper");

			ArrayList<String> valList = new ArrayList<String>();
			valList.add(String.valueOf(EPUtility.GetUTCTimeInSec(activity)));
			valList.add("remove");

			ArrayList<String> keyList = new ArrayList<String>();
			keyList.add("confid");
			keyList.add("eptable");
			keyList.add("type");
			keyList.add("tid");
			
			if(idx != null)
			{
				keyList.add("idx");
			}

			ArrayList<String> keyValList = new ArrayList<String>();
			keyValList.add(confid);
			keyValList.add(table);
			keyValList.add(type);
			keyValList.add(tid);

			if(idx != null)
			{
				keyValList.add(idx);
			}

			bRetVal = db.UpdateItem("userprofile", fieldList, valList, keyList, keyValList);
		}
    	
    	return bRetVal;
    }
    
    /**
     * Same removal, but stamps the caller's ts instead of the current time, which decides whether
     * the next sync picks the row up.
     */
    public boolean Remove(String table, String type, String tid, String idx, String ts)
    {
    	boolean bRetVal = false;

    	if(Exists(table, type, tid, idx))
		{
    		String confid = ApplicationData.GetCurrentConfid(null);

    		ArrayList<String> fieldList = new ArrayList<String>();
			fieldList.add("ts");
			fieldList.add("oper");

			ArrayList<String> valList = new ArrayList<String>();
			valList.add(ts);
			valList.add("remove");

			ArrayList<String> keyList = new ArrayList<String>();
			keyList.add("confid");
			keyList.add("eptable");
			keyList.add("type");
			keyList.add("tid");
			
			if(idx != null)
			{
				keyList.add("idx");
			}

			ArrayList<String> keyValList = new ArrayList<String>();
			keyValList.add(confid);
			keyValList.add(table);
			keyValList.add(type);
			keyValList.add(tid);

			if(idx != null)
			{
				keyValList.add(idx);
			}

			bRetVal = db.UpdateItem("userprofile", fieldList, valList, keyList, keyValList);
		}
    	
    	return bRetVal;
    }
    
    public boolean Remove(String table, String type, String tid)
    {
    	return Remove(table, type, tid, "0");
    }
    
    /**
     * Loads into itemList the rows of the current confid with ts at or after the saved local
     * timestamp, except perm 'priv' rows and, when schedule sync is off, schedule rows. Rows with
     * exactly the old timestamp are not sent again because SetLastTimeStampBack lowered them. For
     * example, after a sync ending at 5000 those rows become 4999, and ts >= '5000' then picks up
     * only newer writes.
     */
    public int GetUserProfileItems()
    {
    	String query;
    	
    	String lastTS = GetLastLocalTs();
    	String confid = ApplicationData.GetCurrentConfid(null);
    	
    	query = "SELECT * FROM userprofile WHERE ts >= '";
    	query += lastTS;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND perm != 'priv'";
    	
    	if(bEnableUserProfileScheduleSync == false)
    	{
    		query += " AND type != 'schedule'";
        }
    	
    	return db.GetItemList(query, "ts", 0, itemList.size(), itemList);
    }
    
    /**
     * val is inserted into the SQL unquoted, as an expression: "1" gives val = val + 1. Every row
     * of the table, type and tid in this confid is changed whatever its idx, and the new ts puts
     * each one into the next sync.
     */
    public boolean Increment(String table, String type, String tid, String val)
    {
    	boolean bRetVal = false;
    	
    	String confid = ApplicationData.GetCurrentConfid(null);

    	String sql = "";
    	sql += "UPDATE userprofile SET val = val + ";
    	sql += val;
    	sql += ", ts = '";
    	sql += String.valueOf(EPUtility.GetUTCTimeInSec(activity));
    	sql += "' WHERE eptable='";
    	sql += table;
    	sql += "' AND type='";
    	sql += type;
    	sql += "' AND tid='";
    	sql += tid;
    	sql += "' AND confid='";
    	sql += confid;
    	sql += "'";
        
    	bRetVal = db.Execute(sql);
    	
    	return bRetVal;
    }

    /**
     * Same as above, limited to one idx.
     */
    public boolean Increment(String table, String type, String tid, String idx, String val)
    {
    	boolean bRetVal = false;
    	
    	String confid = ApplicationData.GetCurrentConfid(null);

    	String sql = "";
    	sql += "UPDATE userprofile SET val = val + ";
    	sql += val;
    	sql += ", ts = '";
    	sql += String.valueOf(EPUtility.GetUTCTimeInSec(activity));
    	sql += "' WHERE eptable='";
    	sql += table;
    	sql += "' AND type='";
    	sql += type;
    	sql += "' AND tid='";
    	sql += tid;
    	sql += "' AND idx='";
    	sql += idx;
    	sql += "' AND confid='";
    	sql += confid;
    	sql += "'";
        
    	bRetVal = db.Execute(sql);
    	
    	return bRetVal;
    }
    
    /**
     * Searches every table of the current confid for stored rows of the type and returns their
     * tids.
     */
    public int FindItemsByType(String type, ArrayList<String> itemList)
    {
        String query;

        boolean bResult = false;

        query = "SELECT tid FROM userprofile WHERE type='";
        query += type;
        query += "' AND confid='";
        query += ApplicationData.GetCurrentConfid(null);
        query += "' AND oper='store'";
    
        bResult = db.GetList(query, itemList);

        if(bResult)
        {
            return itemList.size();
        }
        else
        {
            return 0;
        }
    }

    /**
     * Joins the types with OR the same way as GetDistinctFieldArrayFromTypesOrderedByTs. GROUP BY
     * returns one row per (tid, idx) pair, sorted by tid then idx. With idxList null only itemList
     * is filled, through GetList.
     */
    public int FindItemsByTypesWithDistinctId(String table, ArrayList<String> typeList, ArrayList<String> itemList, ArrayList<String> idxList)
    {
        String query;

        query = "SELECT tid, idx FROM userprofile WHERE (";
        
        for(int index = 0; index < typeList.size(); index++)
        {
        	if(index != 0)
        	{
        		query += " OR ";
        	}
        	
        	query += "type='";
        	query += typeList.get(index);
        	query += "' ";
        }
        
        query += ") ";
        query += " AND eptable='";
        query += table;
        query += "' AND confid='";
        query += ApplicationData.GetCurrentConfid(null);
        query += "' AND oper='store' ";
        query += " GROUP BY tid, idx";
        query += " ORDER BY tid, idx";

        if(ApplicationData.EP_DEBUG) 
        {
        	Log.i("UserProfile", "Query: " + query);
        }
    
        if(idxList != null)
        {
        	return db.GetTwoLists(query, itemList, idxList);
        }
        else
        {
        	if(db.GetList(query, itemList))
        	{
        		return itemList.size();
        	}
        	else
        	{
        		return 0;
        	}
        }
    }
    
    /**
     * paramToFind is inserted as the selected column, so "idx" returns the idx values of the
     * matching stored rows.
     */
    public int FindItemsByTableTypeAndId(String table, String type, String tid, String paramToFind, ArrayList<String> itemList)
    {
        String query;

        query = "SELECT ";
        query += paramToFind;
        query += " FROM userprofile WHERE eptable='";
        query += table;
        query += "' AND type='";
        query += type;
        query += "' AND tid='";
        query += tid;
        query += "' AND confid='";
        query += ApplicationData.GetCurrentConfid(null);
        query += "' AND oper='store'";
    
        if(db.GetList(query, itemList))
        {
        	return itemList.size();
        }
        else
        {
        	return 0;
        }
    }

    public int FindItemsByTableAndId(String table, String tid, ArrayList<String> itemList)
    {
        String query;

        query = "SELECT tid FROM userprofile WHERE eptable='";
        query += table;
        query += "' AND tid='";
        query += tid;
        query += "' AND confid='";
        query += ApplicationData.GetCurrentConfid(null);
        query += "' AND oper='store'";
    
        if(db.GetList(query, itemList))
        {
        	return itemList.size();
        }
        else
        {
        	return 0;
        }
    }
    
    /**
     * Returns the server timestamp saved after the last "normal" sync of this confid, or "0" when
     * the setting is missing or empty. BuildOutputXml sends it back in the header.
     */
    public String GetLastTs()
    {
		String confid = ApplicationData.GetCurrentConfid(null);

		String val = ApplicationData.GetSettingString("urn:norbera:" + confid + ":userprofile:ts:val", activity);

		if(val == null || val.length() == 0)
		{
			val = "0";
		}

		return val;
    }
    
    /**
     * Same as GetLastTs, for the "disc" queue.
     */
    public String GetLastTsDisc()
    {
		String confid = ApplicationData.GetCurrentConfid(null);

		String val = ApplicationData.GetSettingString("urn:norbera:" + confid + ":userprofile:ts_disc:val", activity);

		if(val == null || val.length() == 0)
		{
			val = "0";
		}

		return val;
    }

    /**
     * Returns the ts of the last row sent, or "0", which GetUserProfileItems uses as the lower
     * bound for rows to send.
     */
    public String GetLastLocalTs()
    {
		String confid = ApplicationData.GetCurrentConfid(null);

		String val = ApplicationData.GetSettingString("urn:norbera:" + confid + ":userprofile:tslocal:val", activity);

		if(val == null || val.length() == 0)
		{
			val = "0";
		}

		return val;
    }
	
    /**
     * Each setter writes the per-confid setting that the matching getter reads; the key embeds the
     * current confid, so every confid keeps its own values.
     */
    public void SetLastTs(String ts)
    {
    	String confid = ApplicationData.GetCurrentConfid(null);
    	
    	ApplicationData.SetSettingString("urn:norbera:" + confid + ":userprofile:ts:val", ts, activity);
    }
    
    public void SetLastTsDisc(String ts)
    {
    	String confid = ApplicationData.GetCurrentConfid(null);
    	
    	ApplicationData.SetSettingString("urn:norbera:" + confid + ":userprofile:ts_disc:val", ts, activity);
    }
 
    public void SetLastLocalTs(String ts)
    {
    	String confid = ApplicationData.GetCurrentConfid(null);
    	
    	ApplicationData.SetSettingString("urn:norbera:" + confid + ":userprofile:tslocal:val", ts, activity);
    }
    
    // SetLastTimeStampBack()
    //  
    // This function takes the given ts and subtracts 1 from every item's ts value
    // matching the given ts
    //
    
    public boolean SetLastTimeStampBack(String ts)
    {
        // Runs after a successful sync with the saved local timestamp, so rows written in that
        // same second fall below the next sync's >= bound and are not sent twice.
        boolean bResult = false;
    	String query;
    	
    	// CAST turns the text ts into a number before subtracting, so '5000' becomes 4999. The
    	// WHERE clause has no confid test, so matching rows of every confid are moved.
    	query = "UPDATE userprofile SET ts=";
    	query += "CAST(ts as integer)-1";
    	query += " WHERE ts = '";
    	query += ts;
    	query += "'";

    	if(db.ExecQuery(query) == true)
    	{
    		bResult = true;
    	}
    	else
    	{
   			Log.e("UserProfile", "Failed: " + query);
    	}
    	
    	return bResult;
    }

    /**
     * Writes the outgoing XML to the package's files directory and returns it as a string, or ""
     * when the file cannot be created. The header holds confid, queue, the current time, the last
     * server timestamp for that queue and the rate. Then the first numItems entries of itemList
     * are added, so numItems must not exceed itemList's size.
     */
    public String BuildOutputXml(int numItems, String queue)
	{
    	String xml;
    	
		UserProfileXml userProfileXml = new UserProfileXml("/data/data/" + packageName + "/files/userprofile.xml");
				
		if(userProfileXml.Create() == true)
		{
			String curTS = String.valueOf(EPUtility.GetUTCTimeInSec(activity));
			
			String lastTs;
			
			if(queue.equals("disc"))
			{
				lastTs = GetLastTsDisc();
			}
			else
			{
				lastTs = GetLastTs();
			}
			
			userProfileXml.SetHeader(ApplicationData.GetCurrentConfid(activity), queue, curTS, lastTs, String.valueOf(serverQueryRate));
			
			for(int index = 0; index < numItems; index++)
			{
				UserProfileItem userProfileItem = (UserProfileItem) itemList.get(index);				
		    	userProfileXml.AddItem(userProfileItem.GetUser(), userProfileItem.GetPerm(), userProfileItem.GetTable(), userProfileItem.GetType(), userProfileItem.GetTid(), userProfileItem.GetIdx(), userProfileItem.GetTS(), userProfileItem.GetOper(), userProfileItem.GetVal());				
			}
				
			xml = userProfileXml.GetXmlAsString();
			
			if(ApplicationData.EP_DEBUG) 
			{
				Log.i("UserProfile", "UserProfile Data: " + xml);
		    }
		}
		else
		{
			Log.e("UserProfile", "Unable to create UserProfileXml");
			xml = "";
		}

		return xml;
	}
	
    /**
     * Posts the XML to the EP_USERPROFILE_URL define with ?webapi=true added, and sends action,
     * confid, username and password as form fields. It returns true once the request starts; the
     * reply arrives later through HttpPostFileReceived or one of the error callbacks.
     */
    public boolean PostXmlData(String data, String action)
    {
    	String user;
		String pass;
		ArrayList<String> ids;
		ArrayList<String> vals;

		String url = ApplicationData.GetDefine(activity, "EP_USERPROFILE_URL");
		
		url = url.replace("http://localhost:8888/", "http://10.0.2.2:8888/");
		
        if((url == null) || (url.equals("")) == true)
        {
        	Log.e("UserProfile", "Invalid UserProfile URL");
        }
        else
        {             
            // Append webapi=true to the request
            url += "?webapi=true";
            
            user = ApplicationData.GetUsername(activity, "urn:norbera:udent:userprofile");
            pass = ApplicationData.GetPassword(activity, "urn:norbera:udent:userprofile");

            userProfilePostUpload = new HttpPostFileUpload(url, "urn:norbera:udent:userprofile", data, "userprofile", this);
            
            userProfilePostUpload.SetTimeout(10000);

            ids = new ArrayList<String>();
            ids.add("action");
            ids.add("confid");
            ids.add("username");
            ids.add("password");
            
            vals = new ArrayList<String>();
            vals.add(action);
            vals.add(ApplicationData.GetCurrentConfid(null));
            vals.add(user);
            vals.add(pass);
          
            
	        if(userProfilePostUpload.Request(activity, url, ids, vals) == true)
	        {
	        	return true;
	        }
	        else 
	        {
	        	if(ApplicationData.EP_DEBUG) 
	        	{
	        		Log.i("UserProfile", "Unable to update UserProfile");
	        	}
	        }
        }
        
        return false;
    }
    
	/**
	 * Sends the pending rows with action "login" on the "normal" queue. Unlike Sync it checks only
	 * the EP_USERPROFILE_ENABLED define, not IsLoggedIn or bSync. lastLocalTs takes the ts of the
	 * last item GetItemList returned; when no rows are pending it keeps its previous value.
	 */
	public boolean Login(Activity activity)
	{
		String data;
		int numItems;
		
		boolean bRetVal = false;
		
        if(ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true"))
        {
    		numItems = GetUserProfileItems();
    		    		
    		if(numItems > 0)
    		{
    			lastLocalTs = ((UserProfileItem) itemList.get(numItems - 1)).GetTS();
    		}
    		
    		queue = "normal";

    		if(ApplicationData.EP_DEBUG) 
    		{
    			Log.i("UserProfile", "Login: " + numItems + " items");
    		}

    		data = BuildOutputXml(numItems, queue);
    		
    		if(ApplicationData.EP_DEBUG) 
    		{
    			Log.i("UserProfile", "Login UserProfile Sent: " + data);
    		}
    				
    		bRetVal = PostXmlData(data, "login");
        }
					
		return bRetVal;
	}
	
	/**
	 * Sends the pending rows with action "sync" on the given queue, but only when logged in, the
	 * define is "true" and bSync is set. If any check fails, queue keeps its old value.
	 */
	public boolean Sync(Activity activity, String newQueue)
	{
		int numItems;
		String data;
		boolean bRetVal = false;
				
		if(IsLoggedIn() && ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true") && bSync == true)
		{
			numItems = GetUserProfileItems();					
			
			queue = newQueue;
			
			if(numItems > 0)
			{
				lastLocalTs = ((UserProfileItem) itemList.get(numItems - 1)).GetTS();				
			}
												
			if(ApplicationData.EP_DEBUG) 
			{
				Log.i("UserProfile", "Sync: " + numItems + " items");
			}

			data = BuildOutputXml(numItems, queue);			
			
			if(ApplicationData.EP_DEBUG) 
			{
				Log.i("UserProfile", "Sync UserProfile Sent: " + data);
			}
				
			bRetVal = PostXmlData(data, "sync");
		}
		
		return bRetVal;
	}
	
	public String GetPermToOld()
	{
		return PERM_TO_OLD;
	}
	
	public String GetPermFromNew()
	{
		return PERM_FROM_NEW;
	}
	
	/**
	 * Looks up the stored row with table "", type "test" and tid "execute", and returns its tid,
	 * or "" when no such row exists.
	 */
	public String GetTestURN()
	{
		UserProfileItem test = GetItem("", "test", "execute");
		
		if(test != null)
		{
			return test.GetTid();
		}
		
		return "";
	}
	
	/**
	 * Each test-state helper stores its val at table "", type "test", tid "state", idx "0" with
	 * perm "pub". The row gets a current timestamp, so the next sync sends it.
	 */
	public void SetTestStateVisible()
	{
		AddWithPerm("pub", "", "test", "state", "0", "store", "VISIBLE");
	}
	
	public void SetTestStateSuccess()
	{
		AddWithPerm("pub", "", "test", "state", "0", "store", "SUCCESS");
	}
	
	public void SetTestStateFailure()
	{
		AddWithPerm("pub", "", "test", "state", "0", "store", "FAILURE");
	}
	
	/**
	 * Counts the user rows for this userid in the current confid; any count above zero returns
	 * true.
	 */
	boolean UserExists(String user)
	{		
		boolean bRetVal = false;
        String query;
		
        String confid = ApplicationData.GetCurrentConfid(null);
    	
		query = "SELECT count(*) FROM user WHERE userid ='";
		query += user;
		query += "' AND confid = '";
		query += confid;
		query += "'";
		
		int val = db.GetNumItems(query);

		if(val > 0)
		{
			bRetVal = true;
		}
		
		return bRetVal;
	}
   
	/**
	 * count(*) always returns one row, whose text Integer.valueOf parses. The confid comes from
	 * EP_PROJECT_NAME, like the other messaging methods.
	 */
	public boolean CommentExists(Context context, String user, String table, String tid, String ts1)
	{		
		boolean bRetVal = false;
        String query;
		
        String confid = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");
    	
		query = "SELECT count(*) FROM messaging WHERE userid ='";
		query += user;
		query += "' AND confid='";
		query += confid;
		query += "' AND eptable='";
		query += table;
		query += "' AND tid='";
		query += tid;
		query += "' AND ts='";
		query += ts1;
		query += "'";
		
		int val = Integer.valueOf(db.GetValue(query));

		if(val > 0)
		{
			bRetVal = true;
		}
		
		return bRetVal;
	}
	
	/**
	 * Sets a user's state, or inserts a row with confid, userid and state. In the update call,
	 * keyList and keyValList are passed as the columns to set and fieldList and valList as the row
	 * key, which is the order UpdateItem takes.
	 */
	public boolean AddUserState(Context context, String userid, String state)
	{
		boolean bRetVal = false;
		String confid = ApplicationData.GetDefine(context, "EP_PROJECT_NAME");

		if(UserExists(userid) == true)
		{
			ArrayList<String> fieldList = new ArrayList<String>();		
			fieldList.add("confid");
			fieldList.add("userid");

			ArrayList<String> valList = new ArrayList<String>();		
			valList.add(confid);
			valList.add(userid);

			ArrayList<String> keyList = new ArrayList<String>();		
			keyList.add("state");

			ArrayList<String> keyValList = new ArrayList<String>();		
			keyValList.add(state);

			bRetVal = db.UpdateItem("user", keyList, keyValList, fieldList, valList);
		}
		else
		{
			ArrayList<String> fieldList = new ArrayList<String>();		
			fieldList.add("confid");
			fieldList.add("userid");

			ArrayList<String> valList = new ArrayList<String>();		
			valList.add(confid);
			valList.add(userid);

			ArrayList<String> keyList = new ArrayList<String>();		
			keyList.add("state");

			ArrayList<String> keyValList = new ArrayList<String>();		
			keyValList.add(state);

			bRetVal = db.InsertItem("user", fieldList, valList, keyList, keyValList);
		}

		return bRetVal;
	}

	/**
	 * Sets first and last name on an existing row. A new row gets confid, userid, first, last and
	 * an empty image. The lists are passed in the same swapped roles as in AddUserState.
	 */
	private boolean AddUserName(String userid, String first, String last)
	{
		boolean bRetVal = false;
		String confid = ApplicationData.GetCurrentConfid(null);

		if(UserExists(userid) == true)
		{
			ArrayList<String> fieldList = new ArrayList<String>();		
			fieldList.add("confid");
			fieldList.add("userid");

			ArrayList<String> valList = new ArrayList<String>();		
			valList.add(confid);
			valList.add(userid);

			ArrayList<String> keyList = new ArrayList<String>();		
			keyList.add("first");
			keyList.add("last");


			ArrayList<String> keyValList = new ArrayList<String>();		
			keyValList.add(first);
			keyValList.add(last);

			bRetVal = db.UpdateItem("user", keyList, keyValList, fieldList, valList);
		}
		else
		{
			ArrayList<String> fieldList = new ArrayList<String>();		
			fieldList.add("confid");
			fieldList.add("userid");
			fieldList.add("first");
			fieldList.add("last");
			fieldList.add("image");

			ArrayList<String> valList = new ArrayList<String>();		
			valList.add(confid);
			valList.add(userid);
			valList.add(first);
			valList.add(last);
			valList.add("");

			bRetVal = db.InsertItem("user", fieldList, valList);
		}

		return bRetVal;
	}

	/**
	 * Sets image on an existing user row; a new row gets empty first and last names along with the
	 * photo.
	 */
	public boolean AddUserPhoto(String userid, String photo)
	{
		boolean bRetVal = false;
		ArrayList<String> fieldList; 
		ArrayList<String> valList; 
		ArrayList<String> keyList; 
		ArrayList<String> keyValList; 

		String confid = ApplicationData.GetCurrentConfid(null);

		if(UserExists(userid) == true)
		{
			fieldList = new ArrayList<String>();		
			fieldList.add("confid");
			fieldList.add("userid");

			valList = new ArrayList<String>();		
			valList.add(confid);
			valList.add(userid);

			keyList = new ArrayList<String>();		
			keyList.add("image");

			keyValList = new ArrayList<String>();		
			keyValList.add(photo);

			bRetVal = db.UpdateItem("user", keyList, keyValList, fieldList, valList);
		}
		else
		{
			keyList = new ArrayList<String>();		
			keyList.add("confid");
			keyList.add("userid");
			keyList.add("first");
			keyList.add("last");
			keyList.add("image");

			keyValList = new ArrayList<String>();		
			keyValList.add(confid);
			keyValList.add(userid);
			keyValList.add("");
			keyValList.add("");
			keyValList.add(photo);

			bRetVal = db.InsertItem("user", keyList, keyValList);
		}
		return bRetVal;
	}
		
	/**
	 * Handles a server reply. A reply that fails to parse only restarts the timer. A reply
	 * carrying an error notifies failure and returns. Otherwise the method updates myid, merges
	 * the items through userprofile_cache into userprofile, messaging and user, notifies each
	 * item, saves the timestamps, adjusts the rate, notifies success and restarts the timer.
	 */
	protected void ProcessUserProfileXmlResponse(String val)
    {
    	int num = 0;
											
		String confid = ApplicationData.GetCurrentConfid(null);
										
		long ts1 = System.currentTimeMillis();
				
		InputStream is = null;
		
		// Java requires every platform to support UTF-8, so the catch is not expected to run; if
		// it did, is would stay null.
		try 
        {
			is = new ByteArrayInputStream(val.getBytes("UTF-8"));
		} 
		catch (UnsupportedEncodingException e) 
		{
			Log.e("UserProfile", "UnsupportedEncodingException: " + e.getLocalizedMessage());
		}
		    						
		String path = ApplicationData.GetLocalPath("userprofile.xml", ApplicationData.GetCurrentConfid(null));

		UserProfileXml userProfileXml = new UserProfileXml(path);
	
		// A reply that fails to parse skips every merge, timestamp and rate update, but still
		// reaches TimerStart below.
		if(userProfileXml.parseXmlFileValid(is) == true)
		{			
			// An err of "false" means success. Any other value is parsed as the code: " 1002 "
			// becomes 1002, UP_ERRCODE_INCORRECT_PASSWORD, and "abc" stays at 1035. This path
			// returns before TimerStart.
			if(userProfileXml.GetErr().equals("false") == false)
			{
				int errCode = 1035;
				
				try
				{
					errCode = Integer.parseInt(userProfileXml.GetErr().trim());
				}
				catch(NumberFormatException e)
				{
					Log.e("UserProfile", "Unable to parse error code: " + e.getLocalizedMessage());
				}
				
				NotifyUserProfileSyncFailure(errCode, userProfileXml.GetLog());
				
				return;
			}
			else
			{
				// Make sure the myid  matches the update identifier
				
				UserProfile userProfile = ApplicationData.GetUserProfile();
				
				// The reply's user becomes myid when myid is empty or different, and is stored
				// through the app-wide instance as the PERM_SYSTEM row user/id/"" that the
				// constructor reads.
				if(myid.length() == 0 || myid.equals(userProfileXml.GetUser()) == false)
				{
					myid = userProfileXml.GetUser();
					
					userProfile.AddWithPerm(UserProfile.PERM_SYSTEM, "user", "id", "", "0", "store", myid);
				}				
			}

			if(ApplicationData.EP_DEBUG) 
			{
				Log.i("UserProfile", "Log: " + userProfileXml.GetLog());
			}

			num = userProfileXml.GetNumSubItems(0);
			
			//*****
			// Try and reduce the items at this point
			//*****
			if(num > 0)
			{
				    			
		    	// The cache table is rebuilt for each reply. DROP fails harmlessly when the table
		    	// is missing, and the same statement as the userprofile layout recreates it.
		    	db.Execute("DROP TABLE userprofile_cache");
				
				String sql = "";
    			    			    			
		    	sql = "";
		    	sql += "CREATE TABLE userprofile_cache (";
		    	sql += "confid   varchar(20)  NOT NULL,";
		    	sql += "user     varchar(20)  NOT NULL,";
				sql += "perm     varchar(5)   NOT NULL,";
		    	sql += "eptable  varchar(10)  NOT NULL,";
		    	sql += "type     varchar(10)  NOT NULL,";
		    	sql += "tid      varchar(20)  NOT NULL,";
		    	sql += "idx      varchar(10)  NOT NULL DEFAULT 0,";
		    	sql += "ts       varchar(10)  NOT NULL,";
		    	sql += "oper     varchar(10)  NOT NULL,";
		    	sql += "val      text         NOT NULL,";
		    	sql += "PRIMARY KEY (confid, user, eptable, type, tid, idx)";
		    	sql += ");";
		    	
		    	db.Execute(sql);
						    	
		    	sql = "BEGIN;";
		    	
		    	db.Execute(sql);
		    			    	
			    // Column names in the order of the values below; every cached row takes the local
			    // confid rather than one from the server.
			    ArrayList<String> cacheFields = new ArrayList<String>(Arrays.asList(
			    		"confid", "user", "perm", "eptable", "type", "tid", "idx", "ts", "oper", "val"));
			    for(int index = 0; index < num; index++)
			    {
			    	UserProfileItem userProfileItem = userProfileXml.GetItem(index);
			    											
					if(userProfileItem != null)
					{    						
						// The inserts run between BEGIN and COMMIT, so they are written as one
						// batch.
						db.InsertItem("userprofile_cache", cacheFields, new ArrayList<String>(Arrays.asList(
								confid, userProfileItem.GetUser(), userProfileItem.GetPerm(),
								userProfileItem.GetTable(), userProfileItem.GetType(), userProfileItem.GetTid(),
								userProfileItem.GetIdx(), userProfileItem.GetTS(), userProfileItem.GetOper(),
								userProfileItem.GetVal())));
					}
			    }
			    
		    	sql = "COMMIT;";
		    	
		    	db.Execute(sql);
			    
		    	// Move over the matches
		    	    	
		    	sql = "REPLACE INTO userprofile (confid,user,perm,eptable,type,tid,idx,ts,oper,val) ";
		    	// For each local row with the same key as a cache row (user is not compared), the
		    	// local key and user are kept and perm, ts, oper and val come from the server.
		    	// Local rows with perm 'disc' are skipped. For example, local ('',privt,ts 5,"A")
		    	// and server (pub,ts 9,store,"B") become ('',pub,9,store,"B").
		    	sql += "SELECT a.confid, a.user, b.perm, a.eptable, a.type, a.tid, a.idx, b.ts, b.oper, b.val ";
		    	sql += "FROM userprofile a ";
		    	sql += "INNER JOIN userprofile_cache b ON a.confid=b.confid AND a.eptable=b.eptable AND a.type=b.type AND a.tid=b.tid AND a.idx=b.idx ";
		    	sql += "WHERE a.perm!='disc'";
		    	
		    	db.Execute(sql);
		    	
		    	// Move over the non-matches
		    	
		    	sql = "INSERT INTO userprofile ";
		    	// Cache rows with no local key match are inserted with user "", matching how
		    	// AddItem stores this user's rows; rows with perm 'disc' are left for the
		    	// messaging steps.
		    	sql += "SELECT a.confid, '', a.perm, a.eptable, a.type, a.tid, a.idx, a.ts, a.oper, a.val ";
		    	sql += "FROM userprofile_cache a ";
		    	sql += "LEFT JOIN userprofile b ON a.confid=b.confid AND a.eptable=b.eptable AND a.type=b.type AND a.tid=b.tid AND a.idx=b.idx ";
		    	sql += "WHERE b.eptable is NULL ";
		    	sql += "AND a.perm != 'disc';";
		    	
		    	db.Execute(sql);
		    	
		    	// Move over any discussion topics
		    	
		    	sql = "INSERT INTO messaging ";
		    	// Stored 'disc' comments become messaging rows, with idx as the comment ts. Rows
		    	// whose key already exists in messaging are skipped, so a repeated reply adds
		    	// nothing.
		    	sql += "SELECT a.confid, a.user, a.eptable, a.tid, a.idx, a.val ";
		    	sql += "FROM userprofile_cache a ";
		    	sql += "LEFT JOIN messaging b ON a.confid=b.confid AND a.user=b.userid AND a.eptable=b.eptable AND a.tid=b.tid AND a.idx=b.ts ";
		    	sql += "WHERE b.eptable is NULL ";
		    	sql += "AND a.type = 'comment' ";
				sql += "AND a.perm = 'disc' ";
				sql += "AND a.oper = 'store';";
				
		    	db.Execute(sql);
		    	
		    	// Remove any discussion topics
		    	
		    	ArrayList<Map<String, String>> deleteMap = new ArrayList<Map<String, String>>();
		    	
		    	// Lists the 'disc' comments marked "remove" in the cache. The LEFT JOIN filters
		    	// nothing, so each listed comment is deleted by key whether or not it exists
		    	// locally.
		    	sql = "SELECT a.confid, a.user, a.eptable, a.tid, a.idx ";
		    	sql += "FROM userprofile_cache a ";
		    	sql += "LEFT JOIN messaging b ON a.confid=b.confid AND a.user=b.userid AND a.eptable=b.eptable AND a.tid=b.tid AND a.idx=b.ts ";
		    	sql += "WHERE a.type = 'comment' ";
				sql += "AND a.perm = 'disc' ";
				sql += "AND a.oper = 'remove';";
						    	
		    	if(db.GetItemList(sql, deleteMap) > 0)
		    	{
					if(deleteMap.size() > 0)
					{
						sql = "BEGIN;";

				    	db.Execute(sql);
						
						// The deletes run between BEGIN and COMMIT, so they are written as one
						// batch.
						ArrayList<String> deleteKeys = new ArrayList<String>(Arrays.asList("confid", "userid", "eptable", "tid", "ts"));
						for(int index = 0; index < deleteMap.size(); index++)
						{
						    db.DeleteItem("messaging", deleteKeys, new ArrayList<String>(Arrays.asList(
						    		deleteMap.get(index).get("confid"), deleteMap.get(index).get("user"),
						    		deleteMap.get(index).get("eptable"), deleteMap.get(index).get("tid"), deleteMap.get(index).get("idx"))));
						}
												    	
						sql = "COMMIT;";

				    	db.Execute(sql);
					}
		    	}
		    	
				// Move over any user names
		    	
		    	sql = "INSERT INTO user ";
		    	// Creates user rows for authors not yet known, using the name entry's val as the
		    	// display name and "" for first, last, image and state. The values follow
		    	// CreateUserTable's column order. This insert does not check oper.
		    	sql += "SELECT a.confid, a.user, '', '', '', a.val, '' ";
		    	sql += "FROM userprofile_cache a ";
		    	sql += "LEFT JOIN user b ON a.confid=b.confid AND a.user=b.userid ";
		    	sql += "WHERE b.userid is NULL ";
		    	sql += "AND a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "name";
		    	sql += "';";
		    	
		    	db.Execute(sql);
		    	
		    	// Sets the display name from stored name entries. Only users of this confid that
		    	// have such an entry are changed, because of the IN subquery, so other users keep
		    	// their names.
		    	sql = "UPDATE user ";
		    	sql += "SET name= (SELECT val ";
		    	sql += "FROM userprofile_cache a ";
		    	sql += "WHERE a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "name";
				sql += "' AND a.oper = 'store'";
				sql += " AND user.userid=a.user) ";
		    	sql += "WHERE confid='";
		    	sql += confid;
		    	sql += "'";
		    	sql += " AND user.userid IN (SELECT a.user FROM userprofile_cache a ";
		    	sql += "WHERE a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "name";
				sql += "' AND a.oper = 'store'";
				sql += " AND user.userid=a.user);";
		    	
		    	db.Execute(sql);
		    	
				// Move over any user photos
		    	
		    	sql = "UPDATE user ";
		    	// Same pattern as the name update, copying stored photo entries into image.
		    	sql += "SET image= (SELECT val ";
		    	sql += "FROM userprofile_cache a ";
		    	sql += "WHERE a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "photo";
				sql += "' AND a.oper = 'store'";
				sql += " AND user.userid=a.user) ";
		    	sql += "WHERE confid='";
		    	sql += confid;
		    	sql += "'";
		    	sql += " AND user.userid IN (SELECT a.user FROM userprofile_cache a ";
		    	sql += "WHERE a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "photo";
				sql += "' AND a.oper = 'store'";
				sql += " AND user.userid=a.user);";
		    	
		    	db.Execute(sql);
		    	
		    	// Move over user state
		    	
		    	sql = "UPDATE user ";
		    	// Same pattern again, copying stored state entries into state.
		    	sql += "SET state= (SELECT val ";
		    	sql += "FROM userprofile_cache a ";
		    	sql += "WHERE a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "state";
				sql += "' AND a.oper = 'store'";
				sql += " AND user.userid=a.user) ";
		    	sql += "WHERE confid='";
		    	sql += confid;
		    	sql += "'";
		    	sql += " AND user.userid IN (SELECT a.user FROM userprofile_cache a ";
		    	sql += "WHERE a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "state";
				sql += "' AND a.oper = 'store'";
				sql += " AND user.userid=a.user);";
		    	
		    	db.Execute(sql);
		    	
		    	//Clear name field	    	
		    	
		    	sql = "UPDATE user ";		    	
		    	// A name entry with oper "remove" empties the user's display name.
		    	sql += "SET name='' ";
		    	sql += "WHERE confid='";
		    	sql += confid;
		    	sql += "'";
		    	sql += " AND user.userid IN (SELECT a.user FROM userprofile_cache a ";
		    	sql += "WHERE a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "name";
				sql += "' AND a.oper = 'remove'";
				sql += " AND user.userid=a.user);";
		    	
		    	db.Execute(sql);

		    	// Clear photo field
		    	sql = "UPDATE user ";		    	
		    	// A photo entry with oper "remove" empties the user's image.
		    	sql += "SET image='' ";
		    	sql += "WHERE confid='";
		    	sql += confid;
		    	sql += "'";
		    	sql += " AND user.userid IN (SELECT a.user FROM userprofile_cache a ";
		    	sql += "WHERE a.eptable='" ;
		    	sql += "user";
		    	sql += "' AND a.type='";
		    	sql += "profile";
		    	sql += "' AND a.tid='";
		    	sql += "photo";
				sql += "' AND a.oper = 'remove'";
				sql += " AND user.userid=a.user);";
		    	
		    	db.Execute(sql);

		    	//*****
				// We need to notify of updates
				//*****				
				
				for(int index = 0; index < num; index++)
				{
					// Handlers are notified after all merging, so a handler that reads the
					// database sees the new values.
					UserProfileItem userProfileItem = userProfileXml.GetItem(index);
											
					if(userProfileItem != null)
					{
						NotifyUserProfileSyncUpdate(userProfileItem);
					}
				}				    			    	
			}
			
			// The reply's last timestamp is saved for the queue that was sent, and goes back as
			// lastTs in the next header for that same queue.
			if(queue.equals("disc"))
			{
	    		SetLastTsDisc(userProfileXml.GetLastTS());    				    		
			}
			else
			{
	    		SetLastTs(userProfileXml.GetLastTS());    		
			}
    		
	    	// An empty lastLocalTs becomes "0" before it is saved and used to shift rows back.
	    	if(lastLocalTs.length() == 0)
	    	{
	    		lastLocalTs = "0";
	    	}
	    	
			SetLastLocalTs(lastLocalTs);
	    	SetLastTimeStampBack(lastLocalTs);
				    	
			// A rate that is not a number falls back to 20. The range check below does the same
			// for values outside 5 to 200: "300" becomes 20, while "60" stays and leads to
			// TimerStart(60000).
			try
			{
	    		serverQueryRate = Integer.parseInt(userProfileXml.GetRate());
			}
			catch(NumberFormatException e)
			{
				serverQueryRate = DEFAULT_USERPROFILE_QUERY_RATE;
			}
			
			if(serverQueryRate > 200 || serverQueryRate < 5)
			{
				serverQueryRate = DEFAULT_USERPROFILE_QUERY_RATE;
			}
			
			NotifyUserProfileSyncSuccess();
		}
		else
		{
    		if(ApplicationData.EP_DEBUG) 
    		{
        		Log.i("UserProfile", "UserProfileXml Empty");
    		}
		}
		
		// Replaces any pending timer post with one at the current rate, so the next TimerUpdate
		// runs that many seconds after this reply.
		TimerStart(serverQueryRate * 1000);

		if(ApplicationData.EP_DEBUG) 
	    {
	    	Log.i("NorbeRaActivity", "Processing UserProfileXml (new): " + num + ": " + (System.currentTimeMillis() - ts1) + "ms");
	    }

	    if(ApplicationData.EP_DEBUG) 
	    {
	    	Log.i("NorbeRaActivity", "Checking DB Messaing Cnt: " + db.GetValue("SELECT count(*) FROM messaging"));
	    }
	    
	    if(ApplicationData.EP_DEBUG) 
	    {
	    	Log.i("NorbeRaActivity", "Checking DB UserProfile Cnt: " + db.GetValue("SELECT count(*) FROM userprofile"));
	    }
	    
	    if(ApplicationData.EP_DEBUG) 
	    {
	    	Log.i("NorbeRaActivity", "Checking DB User Cnt: " + db.GetValue("SELECT count(*) FROM user"));
	    }
	}
    
    @Override
    public void HttpPostFileUsernameCancel()
    {
    	
    }

    public void HttpPostFileDisplayLogin(String login_identifier, String msg, String icon)
    {    	
    }
    
    @Override
    public void HttpPostFileDisplayLogin(String login_identifier) 
    {
    }
    
    /**
     * The upload delivers the reply text here, and it is processed on whatever thread the upload
     * calls back on.
     */
    @Override
	public void HttpPostFileReceived(String val) 
    {
    	ProcessUserProfileXmlResponse(val);
	}
    
    /**
     * Reports a server-response failure and still restarts the timer, so syncing resumes at the
     * current rate.
     */
    @Override
	public void HttpPostFileReceivedError(int responseCode)
    {
    	NotifyUserProfileSyncFailure(UP_ERRCODE_INVALID_SERVER_RESPONSE, "File Receive Error");
    	
    	Log.e("UserProfile", "HttpPostFileReceivedError");
    	
    	// Schedule the next sync at the server query rate
    	TimerStart(serverQueryRate * 1000);
	}
    
	@Override
	public void HttpPostFileSent() 
	{
		if(ApplicationData.EP_DEBUG) 
	    {
			Log.i("UserProfile", "HttpPostFileSent");
	    }
	}
	
	/**
	 * Reports the failure but posts no new timer here; the next attempt depends on a post already
	 * pending on mHandler.
	 */
	@Override
	public void HttpPostFileSentError(int responseCode) 
	{
    	Log.e("UserProfile", "HttpPostFileSentError");

    	NotifyUserProfileSyncFailure(UP_ERRCODE_INVALID_SERVER_RESPONSE, "Invalid Server Response");
	}
	
	/**
	 * Does no work in the background. When the task is executed, onPostExecute runs on the main
	 * thread and triggers TimerUpdate.
	 */
	@Override
	protected String doInBackground(URL... params) 
	{
    	Log.e("UserProfile", "UserProfile running ...");

        return "Done ...";
    }
	
    @Override
    protected void onCancelled()
    {    
    	Log.e("ManifestDownload", "Async task Cancelled");
    } 
 
    @Override
    protected void onPostExecute(String result) 
	{
       	Log.e("UserProfile", "UserProfile resetting timer");

        // Trigger the next sync
        TimerUpdate();
     }

	@Override
	protected void onPreExecute() 
	{
		Log.e("UserProfile", "UserProfile about to run");
	}
	
    protected void onProgressUpdate(String... values) 
    {
    	Log.e("ManifestDownload", "Progress update");
    }
	
    /**
     * removeCallbacks clears every pending post of mUpdateTimeTask first, so at most one post of
     * it is ever pending on this handler.
     */
    void TimerStart(int ms)
    {
    	mHandler.removeCallbacks(mUpdateTimeTask);
    	mHandler.postDelayed(mUpdateTimeTask, ms);
    }
    
    void TimerStop()
    {
    	mHandler.removeCallbacks(mUpdateTimeTask);
    }

    /**
     * Runs only when the login row is "loggedin" and bSync is set, and alternates queues. If queue
     * is "normal", Sync runs with "disc"; if queue is "disc", Sync runs with "normal".
     */
    void TimerUpdate()
    {       
    	UserProfileItem upItem = GetItem("system", "uplogin", "status");
    	
    	if(upItem != null)
		{
    		if(upItem.GetVal().equals("loggedin") && bSync == true)
    		{
				if(!queue.equals("disc"))
    			{
    				Sync(activity, "disc");
		    	}
    			else
    			{
    				Sync(activity, "normal");
    			}
    		}
		}
    }
    
    /**
     * Each run calls TimerUpdate and then posts itself again after 60000 ms. TimerStart, called
     * after each reply, replaces that post, so replies set the actual interval.
     */
    private Runnable mUpdateTimeTask = new Runnable() 
		{
       public void run() 
       {
    	   TimerUpdate();
    	   
           // Schedule next update in one minute
           mHandler.postDelayed(this, 60000);
       }
    };
    
    /**
     * Calls each handler in order. A size change during a callback restarts the iterator from the
     * head, because continuing a LinkedList iterator after a structural change throws
     * ConcurrentModificationException. For example, with A, B and C, if B unregisters itself, A is
     * called again and then C.
     */
    protected void NotifyUserProfileSyncUpdate(UserProfileItem result)
    {
        Iterator<UserProfileHandler> itr;
        UserProfileHandler curHandler;

        int size = handlerList.size();
        
        itr = handlerList.iterator();
    	    	    		                    
        while(itr.hasNext())
        {    
        	curHandler = itr.next();
        	    		      
        	curHandler.UserProfileUpdate(result);
    		
    		// If the list changes size we need to refresh the iterator
        	// to not break the loop 
    		if(handlerList.size() != size)
    		{
    			itr = handlerList.iterator();
    			size = handlerList.size();
    		}
        }    	
    }

    /**
     * The error fields are cleared before any handler runs, so GetLastErrCode inside a callback
     * returns 0.
     */
    protected void NotifyUserProfileSyncSuccess()
    {
        Iterator<UserProfileHandler> itr;
        UserProfileHandler curHandler;

        //*****
		// Initialize the error code
		//*****

		lastErrCode = 0;
		lastErrMsg = "";

    	int size = handlerList.size();
    	
        itr = handlerList.iterator();
    	    	    		                    
        while(itr.hasNext())
        {    
        	curHandler = itr.next();
        	
        	curHandler.UserProfileSyncSuccess();
    		
    		// If the list changes size we need to refresh the iterator
        	// to not break the loop 
    		if(handlerList.size() != size)
    		{
    			itr = handlerList.iterator();
    			size = handlerList.size();
    		}
        }    	
    }
    
    /**
     * The error is stored first, so GetLastErrCode and GetLastErrMsg inside a callback already
     * return these values.
     */
    protected void NotifyUserProfileSyncFailure(int errCode, String errMsg)
    {
        Iterator<UserProfileHandler> itr;
        UserProfileHandler curHandler;
    	
		//*****
		// Store the error code
		//*****

		lastErrCode = errCode;
		lastErrMsg = errMsg;
		
		int size = handlerList.size();
        
        itr = handlerList.iterator();
    	    	    		                    
        while(itr.hasNext())
        {    
        	curHandler = itr.next();
        	    		      
        	curHandler.UserProfileSyncFailure(errCode, errMsg);
    		
    		// If the list changes size we need to refresh the iterator
        	// to not break the loop 
    		if(handlerList.size() != size)
    		{
    			itr = handlerList.iterator();
    			size = handlerList.size();
    		}
        }    	
    }
    
	/**
	 * Compares by reference; registering the same object twice returns false and leaves the list
	 * unchanged.
	 */
	public boolean Register(UserProfileHandler handler)
	{
		int num = handlerList.size();

		for(int index = 0; index < num; index++)
		{
			if(handlerList.get(index) == handler)
			{
				return false;
			}
		}
		
		handlerList.add(handler);
		
		return true;
	}
	
	/**
	 * Removes the first entry that is the same object and returns true, or returns false when none
	 * is.
	 */
	public boolean UnRegister(UserProfileHandler handler)
	{
		int num = handlerList.size();

		for(int index = 0; index < num; index++)
		{
			if(handlerList.get(index) == handler)
			{				
				handlerList.remove(index);
				
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Static, so it stops Sync and TimerUpdate in every instance; the timer keeps posting, but
	 * each run does nothing until ResumeSync.
	 */
	public static void HaltSync()
	{
		bSync = false;
	}
	
	public static void ResumeSync()
	{
		bSync = true;
	}
	
	public static String GetTime(Context context)
	{
		return String.valueOf(EPUtility.GetUTCTimeInSec(context));
	}
	
	/**
	 * Adds offset seconds to the current UTC second: at 5000 with offset 3 it returns "5003".
	 */
	public static String GetTimeWithOffset(Context context, int offset)
	{
		return String.valueOf(EPUtility.GetUTCTimeInSec(context) + offset); 
	}

	/**
	 * Clears mapDataList and reads the user's own card, stored by AddMyContactInfo at
	 * mcontact/mecard, tid "0", idx "0".
	 */
	public  int GetMyContactInfo(Context context, ArrayList<Map<String, String>> mapDataList)
	{
    	String query = "";

    	mapDataList.clear();
        
        String confid = ApplicationData.GetCurrentConfid(context);
    	
    	query = "SELECT ts, val FROM userprofile WHERE eptable = 'mcontact' AND type='mecard' AND tid='0' AND idx='0' ";
    	query += " AND confid='";
    	query += confid;
    	query += "' AND oper='store' ";

    	db.GetItemList(query, mapDataList);
    	
    	return mapDataList.size();
	}
	
	/**
	 * Stores the card with PERM_PRIVATE, which is not 'priv', so the next sync sends it; the
	 * result of AddWithPrivate is returned.
	 */
	public  boolean AddMyContactInfo(Context context, String mecard)
	{
		boolean bRetVal = false;
		
		if(AddWithPrivate("mcontact", "mecard", "0", "0", mecard) == true)
		{
			bRetVal = true;
		}

		return bRetVal;
	}

	/**
	 * Matches on idx, which for converted contacts is the timestamp-plus-index string that
	 * ConvertContactsIfRequired assigned.
	 */
	public int GetContact(Context context, String contactId, ArrayList<Map<String, String>> mapDataList)
	{
    	String query = "";

    	mapDataList.clear();
        
        String confid = ApplicationData.GetCurrentConfid(context);
    	
    	query = "SELECT ts, tid, idx, val FROM userprofile WHERE eptable = 'contact' AND type='mecard' AND idx='";
    	query += contactId;
    	query += "' AND confid='";
    	query += confid;
    	query += "' AND oper='store'";

    	db.GetItemList(query, mapDataList);
		
    	return mapDataList.size();
	}
	
	/**
	 * Sorted by tid, which for converted contacts is "last:first", so they come out by last name
	 * and then first name.
	 */
	public int GetContacts(Context context, ArrayList<Map<String, String>> mapDataList)
	{
    	String query = "";

    	mapDataList.clear();
        
        String confid = ApplicationData.GetCurrentConfid(context);
    	
    	query = "SELECT ts, tid, idx, val FROM userprofile WHERE eptable = 'contact' AND type='mecard' ";
    	query += " AND confid='";
    	query += confid;
    	query += "' AND oper='store' ORDER BY tid ASC";

    	db.GetItemList(query, mapDataList);
		
    	return mapDataList.size();
	}

	/**
	 * Clears scanMapList and lists stored rows of type "scanned" from every table of the current
	 * confid, newest ts first.
	 */
	public  int GetScannedHistory(Context context, ArrayList<Map<String, String>> scanMapList)
	{
		String query;
		
		scanMapList.clear();
		
		query = "SELECT eptable, tid, idx, ts, val FROM userprofile WHERE type = ";
		query += "'";
		query += "scanned";
		query += "'";	
		
		query += " AND confid='";
		query += ApplicationData.GetCurrentConfid(context);
		query += "' AND oper='store' ORDER BY ts DESC";
		
		db.GetItemList(query, scanMapList);
		
		return scanMapList.size();	
	}
}
