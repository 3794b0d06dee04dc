/*
 * Runs a one-to-one conversation screen: it sends text from the message bar, supplies per-row data
 * to the message list and reloads when profile updates arrive. Sending stores the message twice,
 * as a "from" entry under the other user and a "to" entry under the own user. It then syncs and
 * refills the value, type and timestamp lists that the row methods read by position.
 * ItemIsMyMessage picks, for each row, whose names, photo and side are used.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class EPMessagingActivity extends MessagingActivity
{
    private UserProfile up = null;

    /*
    Called when the message bar send button is clicked
     */
    public void OnMessageBarButtonClick(String buttonName, final String messageText)
    {
        if (messageText.length() > 0)
        {
            up = ApplicationData.GetUserProfile();

            UserData ud = new UserData();

            // Refuse to send if my account is blocked (blank name) or set to hidden
            if ( up.GetUserDataFromId(up.GetMyId(), ud) )
            {
                String myName = ud.GetName();
                myFirst = ud.GetFirst();
                myLast = ud.GetLast();

                String state = ud.GetState();
                String message = "";
                boolean bShowMessage = false;

                // The blank-name test comes first, so a blocked account that is also hidden gets
                // the blocked message rather than the invisible one.
                if (myName.trim().equals(""))
                {
                    message = "Unable to send message. Please contact organization management. Your account may have been blocked";
                    bShowMessage = true;
                }
                else if (state.equals("hide"))
                {
                    message = "Unable to post message. You cannot send messages when set to invisible, please update your user profile by going to settings.";
                    bShowMessage = true;
                }

                if (bShowMessage)
                {
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle(EPLocal.GetString(41));
                    alertDialog.setMessage(message);

                    alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });

                    alertDialog.show();

                    // Returning skips storing and syncing; the typed text stays in the bar because
                    // it is cleared only after a send.
                    return;
                }
            }


            // If the own record is not found, the checks above are skipped and the message is
            // still sent. The "from" and "to" types written here are what ItemIsMyMessage later
            // tells apart.
            up.AddWithPermForUser(theirId, "nfrom", "message", "from", myId, String.valueOf(EPUtility.GetUTCTimeInSec(this)), "store", messageText);
            up.AddWithPerm("oto", "message", "to", theirId, String.valueOf(EPUtility.GetUTCTimeInSec(this)), "store", messageText);

            // These lists are emptied so GetMessages refills them after the sync rather than
            // adding to the old rows.
            valList.clear();
            typeList.clear();
            tsList.clear();
            up.Sync(this, "normal");
            up.GetMessages(theirId, valList, typeList, tsList, permList);
            messageBar.GetTextView().setText("");
            UpdateList();
            definesListView.ScrollToBottom();
        }
    }

    public int GetMessages()
    {
        UserProfile up = ApplicationData.GetUserProfile();
        return up.GetMessages(theirId, valList, typeList, tsList, permList);
    }

    public void onPause()
    {
        // This conversation is marked read on every pause, before the base class pauses.
        messageBar.onPause(getBaseContext());
        UserProfile up = ApplicationData.GetUserProfile();
        up.MarkMessagesAsRead(theirId, this);
        super.onPause();
    }

    public String GetTitle()
    {
        return theirName;
    }

    public String NameToDisplay(int position)
    {
        return ItemIsMyMessage(position) ? myName : theirName;
    }

    public String FirstNameToDisplay(int position)
    {
        return ItemIsMyMessage(position) ? myFirst : theirFirst;
    }

    public String LastNameToDisplay(int position)
    {
        return ItemIsMyMessage(position) ? myLast : theirLast;
    }

    /**
     * Returns the stored timestamp, or "-1" for an own message newer than the last sync when a
     * sync has happened (tsLast > 0) less than an hour ago. Example: tsLast 5000, message at 5010,
     * now 6000 gives 1000 < 3600, so an own message yields "-1" and the other user's yields
     * "5010".
     */
    public String TimeStamp(int position)
    {
        String ts = tsList.get(position);

        UserProfile up = ApplicationData.GetUserProfile();
        int tsLast = Integer.valueOf(up.GetLastLocalTs());
        if (Integer.valueOf(ts) > tsLast)
        {
            if (tsLast > 0)
            {
                if (Math.abs((EPUtility.GetUTCTimeInSec(this) - tsLast)) < 60 * 60)
                {
                    if (ItemIsMyMessage(position))
                        ts = "-1";
                }
            }
        }

        return ts;
    }

    public String MessageToDisplay(int position)
    {
        return valList.get(position);
    }

    public String PhotoToDisplay(int position)
    {
        String photo = "";
        UserData ud = new UserData();

        UserProfile up = ApplicationData.GetUserProfile();

        if (ItemIsMyMessage(position))
        {
            if ( up.GetUserDataFromId(myId, ud) )
                photo = ud.GetImage();
        }
        else
        {
            if ( up.GetUserDataFromId(theirId, ud) )
                photo = ud.GetImage();
        }

        return photo;
    }

    public boolean PhotoPositionLeft(int position)
    {
        return ItemIsMyMessage(position);
    }

    /**
     * Any type other than "from" counts as own, so the "to" entries written on send show as own
     * messages.
     */
    public boolean ItemIsMyMessage(int position)
    {
        return typeList.get(position).equals("from") ? false : true;
    }

    /**
     * Reloads the lists on each row-count request and returns the count that GetMessages reports.
     */
    public int GetNumberOfRows()
    {
        return GetMessages();
    }

    public void UserProfileUpdate(UserProfileItem upi)
    {
        // Only message-table changes for either participant cause a reload, adapter refresh and
        // scroll to the bottom; every update still reaches the base class.
        if ( upi.GetTable().equals("message") &&
             (upi.GetUser().equals(myId) || upi.GetUser().equals(theirId)))
        {
            UserProfile up = ApplicationData.GetUserProfile();
            up.GetMessages(theirId, valList, typeList, tsList, permList);
            GetListViewAdapter().notifyDataSetChanged();
            DefinesListView lv = definesListView.GetDefinesListView();
            lv.ScrollToBottom();
        }

        super.UserProfileUpdate(upi);
    }
}
