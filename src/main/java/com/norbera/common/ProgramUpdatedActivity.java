/*
 * Reads a success flag from the extras and shows a header with an OK button above a centred
 * message. Tapping OK finishes the activity; any other click goes to the base class.
 */
package com.norbera.common;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Tells whether a program (content) update succeeded ("programUpdateResult").
 */
public class ProgramUpdatedActivity extends NorbeRaActivity {
	private boolean programUpdateResult = false;

	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing extra, or no extras at all, leaves false, so the failure message is shown.
			programUpdateResult = extras.getBoolean("programUpdateResult", false);
		}
		return true;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	public void CallDidYouKnow(Context context, int position) {
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}

	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		Context context = getBaseContext();
		DefinesLinearView verLayout = new DefinesLinearView(context, false);
		resultsHeaderView = new DefinesTitleButtonHeaderView(this, this, IsRoot());
		resultsHeaderView.SetTitle("Program Update");
		resultsHeaderView.SetText(context, "OK", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		// onClick matches on this tag; the visible text is set separately above.
		resultsHeaderView.SetTag(context, "OK", DefinesTitleButtonHeaderView.BUTTON_RIGHT_1);
		verLayout.AddDefinesView(resultsHeaderView, context);
		final String message = programUpdateResult
				? "The program has been updated."
				: "The program could not be updated. Please try again later.";
		verLayout.AddDefinesView(new DefinesView(context) {
			@Override
			public View BuildView(Context c) {
				TextView tv = new TextView(ProgramUpdatedActivity.this);
				tv.setText(message);
				// Opaque black in ARGB.
				tv.setTextColor(0xFF000000);
				tv.setTextSize(18);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(20, 40, 20, 40);
				return tv;
			}
		}, context);
		return verLayout;
	}

	@Override
	public void onClick(View v) {
		// Calling equals on the literal means a view with a null tag is passed to super instead of
		// failing.
		if ("OK".equals(v.getTag())) {
			finish();
		} else {
			super.onClick(v);
		}
	}
}
