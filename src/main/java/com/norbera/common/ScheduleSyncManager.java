/*
 * Keeps the user's agenda schedule in sync with a server. Run checks that sync is enabled and the
 * device is online, then either shows a one-time login warning or calls Sync. Sync builds XML of
 * the local schedule changes newer than a stored local timestamp, headed by the project name, the
 * current UTC time and the last server timestamp, and posts it with HttpPostFileUpload.
 * HttpPostFileReceived parses the reply and applies its store and remove items to the user
 * profile. Only when the reply reports no error are both stored timestamps advanced. The error
 * callbacks show toasts and, unless user-profile login is enabled, the ICS login dialog.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ScheduleSyncManager extends RemoteScheduleManager implements HttpPostFileHandler, LoginDialogHandler {
  /**
   * Static, so the warning is shown at most once per process across all instances.
   */
  private static boolean warningMsgDisplayed = false;
  /**
   * Lower bound that a reply's last timestamp must exceed before its items are applied.
   */
  static final long TS_2000 = 946706400;
  ProgressDialog progressBar = null;
  IcsManagerHandler icsMgrhandler = null;

  /**
   * Timestamp of the last local change put into the outgoing XML. It is persisted only after a
   * reply without error, so a failed post leaves the stored mark unchanged and the same changes
   * are selected again on the next build.
   */
  String lastLocalTs;

  private HttpPostFileUpload scheduleSyncPostUpload = null;

  LoginDialog icsLoginDialog = null;

  public ScheduleSyncManager(Activity _activity, IcsManagerHandler _ics_mgrhandler) {
    super(_activity);
    activity = _activity;
    icsMgrhandler = _ics_mgrhandler;
    icsLoginDialog = new LoginDialog(activity, this, "urn:norbera:udent:ics", ApplicationData.GetDefine(_activity, "EP_ICS_USER_DLG_MSG"), "ep_addtoschedule");
  }

  public void Run() {
    // only sync when schedule sync is enabled and the device is online
    if (ApplicationData.GetDefine(activity, "EP_ICS_ENABLED").equals("Disabled"))
    {
      return;
    }
    
    if(!ApplicationData.isOnline(activity))
    {
      return;
    }
    
    String user = ApplicationData.GetUsername(activity, "urn:norbera:udent:ics");

    // If the schedule login warning hasn't been shown before, show it
    if (!warningMsgDisplayed && !ApplicationData.GetDefine(activity, "EP_ICS_ENABLED").equals("Disabled") && (user.length() == 0) && !user.equals("not set") && !ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true")) {
      Warning(activity, "Would you like to download your schedule? Schedule login allows you to synchronize your event schedule between all your devices and your web based schedule organizer.");
      warningMsgDisplayed = true;
    } else {
      Sync();
    }
  }

  /**
   * With user-profile login enabled, posting happens only while logged in; otherwise the current
   * profile is always posted.
   */
  public void Sync() {
    // run for special case of loggedin
    if (ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true")) 
    {
      if (ApplicationData.GetUserProfile().IsLoggedIn()) 
      {
        UserProfile up = ApplicationData.GetUserProfile();
        String data = BuildOutputXml(activity, up);
        PostXmlData(data);
      }
    } else // normal case loggedout
    {
      UserProfile up = ApplicationData.GetUserProfile();
      String data = BuildOutputXml(activity, up);
      PostXmlData(data);
    }
  }

  /**
   * Settings are kept per conference under urn:norbera:<confid>:schedulesync:ts:val; a missing or
   * empty value reads as "0".
   */
  public String GetLastTs() {
    String conf_id = ApplicationData.GetCurrentConfid(null);
    String val = ApplicationData.GetSettingString("urn:norbera:" + conf_id + ":schedulesync:ts:val", activity);
    if (val == null || val.length() == 0) {
      val = "0";
    }
    return val;
  }

  /**
   * Same scheme as GetLastTs, under the tslocal key, and it also defaults to "0".
   */
  public String GetLastLocalTs() {
    String conf_id = ApplicationData.GetCurrentConfid(null);
    String val = ApplicationData.GetSettingString("urn:norbera:" + conf_id + ":schedulesync:tslocal:val", activity);
    if (val == null || val.length() == 0) {
      val = "0";
    }
    return val;
  }

  public void SetLastTs(String ts) {
    String conf_id = ApplicationData.GetCurrentConfid(null);
    ApplicationData.SetSettingString("urn:norbera:" + conf_id + ":schedulesync:ts:val", ts, activity);
  }

  public void SetLastLocalTs(String ts) {
    String conf_id = ApplicationData.GetCurrentConfid(null);
    ApplicationData.SetSettingString("urn:norbera:" + conf_id + ":schedulesync:tslocal:val", ts, activity);
  }

  /**
   * The header carries the stored server timestamp. Items are the schedule entries the profile
   * returns for the stored local timestamp. lastLocalTs is taken from the last returned entry, so
   * with three entries it becomes the third entry's timestamp.
   */
  public String BuildOutputXml(Context context, UserProfile userProfile) {
    // to bootstrap off last remote 
    String lastTs = GetLastTs(); // all data with this ts or earlier should NOT be sent
                                // default = "0";
    
    String confid = ApplicationData.GetDefine(activity, "EP_PROJECT_NAME");
    String path = ApplicationData.GetLocalPath("schedulesync.xml", ApplicationData.GetCurrentConfid(null));
    ScheduleSyncXml scheduleSyncXml = new ScheduleSyncXml(path);
    // The XML is built in schedulesync.xml under the current conference's local path.
    scheduleSyncXml.Create();
    String curTs = String.valueOf(EPUtility.GetUTCTimeInSec(activity));
    scheduleSyncXml.SetHeader(confid, curTs, lastTs);

    ArrayList<String> idList = new ArrayList<String>();
    ArrayList<String> operList = new ArrayList<String>();
    ArrayList<String> tsList = new ArrayList<String>();
    
    int num = userProfile.GetFieldArrayFromTypeWithOperAndTs("agenda", "schedule", idList, operList, tsList, GetLastLocalTs());
    
    if(num>0)
    {
      lastLocalTs = tsList.get(num - 1);
    }
    for (int i = 0; i < num; i++) {
      scheduleSyncXml.AddItem(tsList.get(i), operList.get(i), idList.get(i));
    }
    return scheduleSyncXml.GetXmlAsString();
  }

  /**
   * Posting is skipped with a log line when sync is disabled, the data is empty or the upload URL
   * is empty. The request uses a 7000 timeout. The result of Request is only logged and true is
   * always returned; the outcome arrives later through the HttpPostFile callbacks.
   */
  public boolean PostXmlData(String data) {
    if (progressBar != null) {
      progressBar.dismiss();
    }
    
    if (!ApplicationData.GetDefine(activity, "EP_ICS_ENABLED").equals("Disabled")) {
      if (progressBar != null) {
        progressBar.dismiss();
      }
      if (data != null && !data.equals("")) {
        String url = ApplicationData.GetDefine(activity, "EP_ICS_UPLOAD_URL");
        url = url.replace("localhost", "10.0.2.2");

        if (url != null && !url.equals("")) 
        {
          scheduleSyncPostUpload = new HttpPostFileUpload(url, "urn:norbera:udent:ics", data, "schedulesync", this);
          scheduleSyncPostUpload.SetTimeout(7000);
          if (scheduleSyncPostUpload.Request(url, activity, "urn:norbera:udent:ics")) 
          {
            if (ApplicationData.EP_DEBUG)
              Log.i("DayScheduleActivity", "Schedule Updating: \n" + data);
          } else 
          {
            if (ApplicationData.EP_DEBUG)
              Log.i("DayScheduleActivity", "Unable to update Schedule");
          }
        } else {
          Log.e("DayScheduleActivity", "Invalid Upload URL");
        }
      } else {
        Log.e("DayScheduleActivity", "ScheduleXml data invalid");
      }
    }
    return true;
  }

  /**
   * Stores the entry under keyfield "agenda", file "schedule" and key "0", using the id as the
   * uid.
   */
  void AddItem(String id, String oper, String ts) {
    String keyfield = "agenda", filename = "schedule", uid = id, key = "0";
    ApplicationData.GetUserProfile().Add(keyfield, filename, uid, key, ts, oper, id);
  }

  void RemoveItem(String id, String ts) {
    String keyfield = "agenda", filename = "schedule", uid = id, key = "0";
    ApplicationData.GetUserProfile().Remove(keyfield, filename, uid, key, ts);
  }

  /**
   * Handles the server reply: its text is wrapped as a UTF-8 stream and parsed.
   */
  @Override
  public void HttpPostFileReceived(String val) {
    String conf_id = ApplicationData.GetCurrentConfid(null);
    InputStream istream = null;
    try {
      istream = new ByteArrayInputStream(val.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      Log.e("ScheduleSync", "UnsupportedEncodingException: " + e.getLocalizedMessage());
    }
    // parse the input
    String file_name = "/data/data/" + activity.getPackageName() + "/files/userprofile.xml";
    // The parser is bound to userprofile.xml in the app's private files directory.
    ScheduleSyncXml scheduleSyncXml = new ScheduleSyncXml(file_name);
    if (scheduleSyncXml.parseXmlFileValid(istream)) {
      Toast.makeText(activity, "Updating Schedule on Server ...", Toast.LENGTH_SHORT).show();
      String lastTs;
      long lastTsLong = 0;
      boolean operationOccurred = false;
      if (ApplicationData.EP_DEBUG)
        Log.i("ScheduleSync", "Log: " + scheduleSyncXml.GetComment());
      // The user is marked logged in as soon as the reply parses, before its conference and
      // timestamp are checked.
      SetLoggedIn(activity, true);
      lastTs = scheduleSyncXml.GetLastTS();
      try {
        // If the timestamp does not parse, lastTsLong stays 0, fails the TS_2000 check below, and
        // no items are applied.
        lastTsLong = Integer.parseInt(lastTs);
      } catch (NumberFormatException e) {
        e.getLocalizedMessage();
      }
      // Items are applied only when the reply's conference id equals the current one and its
      // timestamp exceeds TS_2000.
      if (conf_id.equals(scheduleSyncXml.GetConfid()) && lastTsLong > TS_2000) {
        int num = scheduleSyncXml.GetNumSubItems(0);
        if (ApplicationData.EP_DEBUG)
          Log.i("ScheduleSync", "Number items: " + num);

        for (int i = 0; i < num; i++) {
          String item_oper = scheduleSyncXml.GetItemOper(i);
          String item_ts = scheduleSyncXml.GetItemTs(i);
          String item_id = scheduleSyncXml.GetItemId(i);
          // Items with an empty id are skipped, and any operation other than "remove" or "store"
          // is ignored.
          if (item_id.length() > 0) {
            if (item_oper.equals("remove")) {
              if (ApplicationData.EP_DEBUG)
                Log.i("ScheduleSync", "****************************************");
              if (ApplicationData.EP_DEBUG)
                Log.i("ScheduleSync", "RemoveItem: " + item_id);
              if (ApplicationData.EP_DEBUG)
                Log.i("ScheduleSync", "****************************************");
              RemoveItem(item_id, item_ts);
              operationOccurred = true;
            } else {
              if (item_oper.equals("store")) {
                if (ApplicationData.EP_DEBUG)
                  Log.i("ScheduleSync", "****************************************");

                if (ApplicationData.EP_DEBUG)
                  Log.i("ScheduleSync", "AddItem: " + item_id);

                if (ApplicationData.EP_DEBUG)
                  Log.i("ScheduleSync", "****************************************");

                AddItem(item_id, item_oper, item_ts);
                operationOccurred = true;
              }
            }
          }
        }
        // Items above are applied even when the reply reports an error; only the saved timestamps
        // wait for an error value of "false".
        if (scheduleSyncXml.GetError().equals("false")) {
          SetLastTs(scheduleSyncXml.GetLastTS());
          if (lastLocalTs != null) {
            SetLastLocalTs(lastLocalTs);
          }
        }

      } else {
        Log.e("ScheduleSync", "Invalid ScheduleSync Received confid=" + scheduleSyncXml.GetConfid() + " ts=" + lastTsLong);
      }
      // Called for every reply that parses, including a rejected one, with whether any item was
      // applied.
      icsMgrhandler.IcsManagerUpdated(operationOccurred);
    } else {
      if (ApplicationData.EP_DEBUG)
        Log.i("ScheduleSync", "UserProfileXml Empty");
    }
  }

  @Override
  public void HttpPostFileUsernameCancel() {
    if (progressBar != null) {
      progressBar.dismiss();
    }
  }

  @Override
  public void HttpPostFileSent() {
    if (ApplicationData.EP_DEBUG)
      Log.i("DayScheduleActivity", "Schedule successfully sent");
    if (progressBar != null) {
      progressBar.dismiss();
    }
  }

  @Override
  public void HttpPostFileSentError(int val)  {
    if (val == 401) {
      Toast.makeText(activity, "Invalid login, please try again.", Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(activity, "Invalid login or error connecting to the server", Toast.LENGTH_LONG).show();
      Log.e("DayScheduleActivity", "Schedule error sending");
    }
    if (!ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true")) {
      icsLoginDialog.Show();
    }

    if (progressBar != null) {
      progressBar.dismiss();
    }
  }

  @Override
  public void HttpPostFileReceivedError(int responseCode) {
    if (!ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true")) {
      icsLoginDialog.Show();
    }
    Toast.makeText(activity, "Error in connection to server", Toast.LENGTH_LONG).show();
  }

  @Override
  public void HttpPostFileDisplayLogin(String login_identifier) {
    if (!ApplicationData.GetDefine(activity, "EP_USERPROFILE_ENABLED").equals("true")) {
      icsLoginDialog.Show();
    }
  }

  @Override
  public void LoginCancel() {
    String user = "not set";
    ApplicationData.SetUsername(activity, "urn:norbera:udent:ics", user);
  }

  @Override
  public void LoginOk(String user, String pass) {
    Sync();
  }

}
