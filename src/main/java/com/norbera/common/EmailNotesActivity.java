/*
 * Builds the notes email when the activity starts, hands it to the email launcher with the
 * configured report title as subject, and then finishes, so the activity never stays on screen.
 * The other overrides return fixed values.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

//-----------------------------------------------------------------------
public class EmailNotesActivity extends NorbeRaActivity implements
        NorbeRaLaunchFactoryHandler, View.OnClickListener {

    Email           email    = new Email();

    // -----------------------------------------------------------------------
    @Override
    public void onStart() {
        super.onStart();

        Context ctx  = this.getBaseContext();
        // The report is built on the UI thread during onStart, before the launcher is called.
        final EmailNotes notes = new EmailNotes( this );
        notes.email(this);
        NorbeRaLaunchFactory.LaunchEmailActivity( this, this, "",
                ApplicationData.GetDefine( ctx, "EP_EMAIL_REPORT_TITLE"),
                notes.GetEmail() );
        // Finishing right after the launch keeps this activity out of the back stack.
        this.finish();
    }

    // -------------------------------------------------------------------
    @Override
    protected boolean HasHandler() {
        // These overrides return constants and build no views or handlers.
        return false;
    }

    // -------------------------------------------------------------------
    @Override
    protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
        return true;
    }

    // --------------------------------------------------------------------------------------
    @Override
    public void CallDidYouKnow(Context ctx, int TaskId) {
    }

    // -------------------------------------------------------------------
    @Override
    protected boolean BuildActivityAfterViewsCreated() {
        return true;
    }

    // -------------------------------------------------------------------
    @Override
    protected DefinesView SetHandler( DefinesView view ) {
        return null;
    }
}
