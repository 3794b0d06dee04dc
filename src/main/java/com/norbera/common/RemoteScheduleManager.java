/*
 * Gives schedule-sync subclasses shared login handling and two confirmation dialogs. The logged-in
 * state is a boolean setting, and logging out also blanks the stored username and password under
 * one key. Subclasses supply Run, which the Warning dialog's positive button calls after
 * dismissing.
 */
package com.norbera.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Toast;

public abstract class RemoteScheduleManager {
    protected Activity activity = null;

    public RemoteScheduleManager(Activity activity) { this.activity = activity; }

    /**
     * Only the Logout button changes state. Cancel just closes the dialog.
     */
    public void ConfirmLogout() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle("Are you sure you want to logout?");
        alert.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                SetLoggedIn(activity, false);
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) { }
        });

        alert.show();
    }

    /**
     * The flag is written through the given context but the credentials through the stored
     * activity. Setting true leaves the credentials untouched.
     */
    public void SetLoggedIn(Context context, boolean val) {
        ApplicationData.SetSettingBool("urn:norbera:all:schedulesync:loggedin:val", val, context);

        // clear stored credentials on logout
        if (!val) {
            ApplicationData.SetUsername(activity, "urn:norbera:udent:ics", "");
            ApplicationData.SetPassword(activity, "urn:norbera:udent:ics", "");
        }
    }

    public boolean IsLoggedIn(Context context) {
        return ApplicationData.GetSettingBool("urn:norbera:all:schedulesync:loggedin:val", context);
    }

    public abstract void Run();

    public void onCreate() { }

    /**
     * The dialog cannot be cancelled, so the user must press one of the buttons. The negative
     * button stores the username "not set", which differs from the empty string written on logout.
     * The positive button dismisses the dialog and then calls Run.
     */
    public void Warning(Context context, String warningMsg) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(context);
        builder.setMessage(warningMsg)
                .setCancelable(false)
                .setNegativeButton(EPLocal.GetString(13), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String s = "not set";
                        ApplicationData.SetUsername(activity, "urn:norbera:udent:ics", s);
                        Toast.makeText(activity, "Use Settings Tab if you change your mind", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Run();
                    }
                });
        AlertDialog alert = builder.create();
        WindowManager.LayoutParams WMLP = alert.getWindow().getAttributes();
        // Shifts the dialog by 100 pixels on the y axis from its gravity position.
        WMLP.y = 100; //y position
        alert.getWindow().setAttributes(WMLP);
        alert.show();
    }
}
