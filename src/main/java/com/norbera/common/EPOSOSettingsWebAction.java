/*
 * Handles the settings web page and its actions. ReplaceInPage fills the page's placeholders
 * according to the profile login status, and in the logged-in case adds the user's name and a
 * connection status. ActionSubmitDict stores the calling activity and dispatches two URNs: logout
 * reloads the login page, and settings either opens profile pages or builds a credentials dialog.
 * The dialog's buttons come back to onClick, which saves the entered values under the identifier
 * that ShowScheduleSettings set, so the dialog must be shown before onClick can save. Resume
 * reloads the page once an activity is known.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class EPOSOSettingsWebAction extends EPWebActionHandler implements View.OnClickListener 
{
    String user = "";
    protected AlertDialog.Builder builder;
    protected AlertDialog alertDialog;
    protected String identifier;
    protected EditText userEdit;
    protected EditText passEdit;
    protected EditText badgeEdit;

    /**
     * The edit fields start null; ShowScheduleSettings creates only the ones the configured login
     * type needs.
     */
    EPOSOSettingsWebAction(String actionName)
    {
        super(actionName);
        badgeEdit = null;
        userEdit = null;
        passEdit = null;
    }

    @Override
    public String GetRunningMessage(String URN)
    {
        return "Settings ...";
    }

    @Override
    public String ReplaceInPage(Activity epWebActivity, String data)
    {
        String returnHTML;
        UserProfile up = ApplicationData.GetUserProfile();
        UserProfileItem upItem = up.GetItem(
                "system",
                "uplogin",
                "status"
        );

        // A missing system/uplogin/status item, or any value other than "loggedin", is treated as
        // logged out.
        if (upItem == null || !upItem.GetVal().equals("loggedin"))
        {
            String loggedOutHTML = "";
            // When logged out, the sign-on description comes from a define, the button reads
            // Login, and both the user message and the profile-settings button placeholders are
            // removed.
            loggedOutHTML = data.replace(
                    "##EP_ONE_SIGN_ON_DESCRIPTION##",
                    ApplicationData.GetDefine(epWebActivity, "EP_ONE_SIGN_ON_DESCRIPTION")
            )
            .replace(
                    "##EP_ONE_SIGN_ON_BUTTON_LABEL##",
                    "Login"
            )
            .replace(
                    "##LOGGEDIN_USER_MESSAGE##",
                    ""
            )
            .replace(
                    "##EP_PERSONAL_SETTINGS_BUTTON##",
                    ""
            );
            returnHTML = loggedOutHTML;
        }
        else
        {
            String loggedInHTML = "";
            // When logged in, the description is removed, the button reads Logout and a link
            // button to the user profile URN is inserted; the user message placeholder is filled
            // further down.
            loggedInHTML = data.replace(
                    "##EP_ONE_SIGN_ON_DESCRIPTION##",
                    ""
                    )
                    .replace(
                    "##EP_ONE_SIGN_ON_BUTTON_LABEL##",
                    "Logout"
            )
            .replace(
                    "##EP_PERSONAL_SETTINGS_BUTTON##",
                    "<p align=\"center\"><a href=\"urn:norbera:all:userprofile::\" data-role=\"button\" data-theme=\"c\" data-icon=\"gear\" onclick=\"\">Profile Settings</a></p>"
            );

            String loggedInUserMessage = "";
            UserData ud = new UserData();
            if ( up.GetUserDataFromId(up.GetMyId(), ud) )
            {
                String username = ApplicationData.GetUsername(epWebActivity, "urn:norbera:udent:userprofile");
                // Parse connection status
                String connectStatusStr = "";
                String connectStatusColor = "";

                boolean internetAvailable = ApplicationData.isOnline(epWebActivity);

                // Offline gives red. Online and synced less than 40 seconds ago gives green.
                // Otherwise it is orange, with a waiting text, or the last error message when the
                // last error code is nonzero. Example: now 1000 and last sync 970 gives 30, so
                // green; last sync 950 gives 50, so orange.
                if (internetAvailable)
                {
                    // Compare time of last sync with current time
                    String lastSyncTs = up.GetLastLocalTs();
                    int lastSyncTime = Integer.parseInt(lastSyncTs);
                    long curTime = EPUtility.GetUTCTimeInSec(epWebActivity);

                    if ( curTime - lastSyncTime < 40)
                    {
                        connectStatusColor = "green";
                        connectStatusStr = "connected";
                    }
                    else
                    {
                        connectStatusColor = "orange";
                        if ( up.GetLastErrCode() == 0 )
                            connectStatusStr = "waiting on connection";
                        else
                            connectStatusStr = up.GetLastErrMsg();
                    }
                }
                else
                {
                    // Internet not available according to this device
                    connectStatusColor = "red";
                    connectStatusStr = "disconnected";
                }

                // The username, status text and display name are HTML-escaped before going into
                // the page; the colours and markup are fixed strings.
                String usernameHtml = TextUtils.htmlEncode(username != null ? username : "");
                String connectStatusHtml = TextUtils.htmlEncode(connectStatusStr != null ? connectStatusStr : "");

                // A blank trimmed name is shown as a blocked account, the same test the messaging
                // screen applies before sending.
                if (ud.GetName().trim().length() > 0)
                    loggedInUserMessage = "<p align='center' style=\"text-align:center;color:green;\"><b>Account Active</b></p><b>" + TextUtils.htmlEncode(ud.GetName()) + "</b> you are currently logged in as <b>" + usernameHtml + "</b>. Your connection status is <span style=\"color:" + connectStatusColor + "\">" + connectStatusHtml + "</span>.";
                else
                    loggedInUserMessage = "<p align='center' style=\"text-align:center;color:red;\"><b>Account Blocked</b></p>You are currently logged in as <b>" + usernameHtml + "</b>. Your connection status is <span style=\"color:" + connectStatusColor + "\">" + connectStatusHtml + "</span>.";

                loggedInHTML = loggedInHTML.replace(
                        "##LOGGEDIN_USER_MESSAGE##",
                        loggedInUserMessage
                );
                returnHTML = loggedInHTML;
            }
            else
            {
                // If the own user record is not found, the placeholder is replaced by an empty
                // string.
                loggedInHTML = loggedInHTML.replace(
                        "##LOGGEDIN_USER_MESSAGE##",
                        loggedInUserMessage
                );
                returnHTML = loggedInHTML;
            }
        }

        return returnHTML;
    }

    @Override
    public void onClick(View view)
    {
        // The tags identify the dialog's buttons; identifier and alertDialog must already have
        // been set by ShowScheduleSettings.
        if (view.getTag().equals("user:ok"))
        {
            // A badge ID is saved as the username only when there is no password entered.
            // Otherwise userEdit is used, or an empty username when the login type has no
            // "Username".
            if (badgeEdit != null && badgeEdit.getText().toString().length() > 0 && (passEdit==null || passEdit.getText().toString().length()==0))
            {
                String badgeId = badgeEdit.getText().toString();
                ApplicationData.SetUsername(epWebActivity, identifier, badgeId);
            }
            else
            {
                String username = userEdit != null ? userEdit.getText().toString() : "";
                ApplicationData.SetUsername(epWebActivity, identifier, username);
            }
            // Without a password field the stored password is set to empty, so a badge-only login
            // clears any earlier password.
            if (passEdit != null)
            {
                String password = passEdit.getText().toString();
                ApplicationData.SetPassword(epWebActivity, identifier, password);
            }
            else
            {
                ApplicationData.SetPassword(epWebActivity, identifier, "");
            }
            alertDialog.dismiss();
        }
        else if (view.getTag().equals("user:cancel"))
        {
            alertDialog.dismiss();
        }
        else
        {
            Log.e("SettingsActivity", "Invalid tag");
        }
    }

    public void ShowScheduleSettings()
    {
        // Credentials for the schedule are read and written under this identifier, which onClick
        // reuses when saving.
        identifier = "urn:norbera:udent:ics";
        String user = ApplicationData.GetUsername(epWebActivity, identifier);
        String pass = ApplicationData.GetPassword(epWebActivity, identifier);

        builder = new AlertDialog.Builder(epWebActivity);

        String badgeHint = ApplicationData.GetDefine(epWebActivity, "EP_ICS_USER_DLG_ID_HINT");
        String subTitle = ApplicationData.GetDefine(epWebActivity, "EP_ICS_USER_DLG_SUBTITLE");
        String loginType = ApplicationData.GetDefine(epWebActivity, "EP_ICS_LOGIN_TYPE"); // may contain Username and/or ID

        // The login-type define may contain Username, ID or both. Username adds user and password
        // fields, ID adds a badge field, and a type with neither leaves all three null.
        if (loginType.contains("Username"))
        {
            userEdit = new EditText(epWebActivity);
            if (user.length() > 0)
                userEdit.setText(user);

            passEdit = new EditText(epWebActivity);
            passEdit.setText(pass);
        }
        else
        {
            userEdit = null;
            passEdit = null;
        }

        if (loginType.contains("ID"))
        {
            badgeEdit = new EditText(epWebActivity);
            // The stored username is shown as the badge only when no password is stored, mirroring
            // onClick, which saves a badge only when the password field is empty.
            if (pass.length() == 0)
                badgeEdit.setText(user);
        }
        else
        {
            badgeEdit = null;
        }

        String userMsg = ApplicationData.GetDefine(epWebActivity, "EP_ICS_USER_DLG_MSG");
        View view = NorbeRaViewFactory.CreateUsernameDialogView(
                epWebActivity,
                this,
                "ep_addtoschedule",
                userMsg,
                subTitle,
                badgeHint,
                badgeEdit,
                userEdit,
                passEdit
        );

        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * When logged in this opens the logout page; when logged out it opens the login page if
     * online, or the no-internet page otherwise.
     */
    void upButtonPressed(Activity epWebActivity)
    {
        UserProfile up = ApplicationData.GetUserProfile();
        UserProfileItem upItem = up.GetItem(
                "system",
                "uplogin",
                "status"
        );

        if (upItem != null && upItem.GetVal().equals("loggedin"))
        {
            NorbeRaLaunchFactory.LaunchEPWebActivity(
                    epWebActivity,
                    "urn:norbera:all:webview:link:login_logout.html",
                    ""
            );
        }
        else
        {
            if ( ApplicationData.isOnline(epWebActivity) )
            {
                NorbeRaLaunchFactory.LaunchEPWebActivity(
                        epWebActivity,
                        "urn:norbera:all:webview:link:login_login.html",
                        ""
                );
            }
           else
            {
                NorbeRaLaunchFactory.LaunchEPWebActivity(
                        epWebActivity,
                        "urn:norbera:all:webview:link:page_nointernet.html",
                        ""
                );
            }
        }
    }

    void osoButtonPressed(Activity epWebActivity)
    {
    }

    @Override
    public boolean ActionSubmitDict(JSONObject dict, EPWebActivity epWebActivity_)
    {
        // The activity is kept in the field so that onClick, ShowScheduleSettings and Resume can
        // use it later.
        epWebActivity = epWebActivity_;
        String url = null;

        try
        {
            // A missing "urn" key is logged and leaves url null, so neither action runs, but the
            // indicator is still stopped.
            url = dict.getString("urn");
        }
        catch (JSONException e)
        {
            Log.e("EPOSOSettingsWebAction", "JSONException: " + e.getLocalizedMessage());
        }

        if (url != null && url.equals("urn:norbera:all:webview:action:ep_up_logout"))
        {
            epWebActivity.LoadURN("urn:norbera:all:webview:link:login_login.html", "display_loggedout");
        }
        else if (url != null && url.equals("urn:norbera:all:webview:action:ep_oso_settings"))
        {
            // Only the exact define value "true" routes to the profile pages; any other value
            // opens the credentials dialog.
            String upeFlag = ApplicationData.GetDefine(epWebActivity_, "EP_USERPROFILE_ENABLED");
            if (upeFlag.equals("true"))
                upButtonPressed(epWebActivity_);
            else
                ShowScheduleSettings();
        }

        epWebActivity.StopActivityIndicator();
        return false;
    }

    /**
     * Runs the base resume first; the page reload is skipped while epWebActivity is still null.
     */
    public void Resume()
    {
        super.Resume();

        // Reload the page when resumed
        if (epWebActivity != null)
            epWebActivity.LoadPage();
    }
}
