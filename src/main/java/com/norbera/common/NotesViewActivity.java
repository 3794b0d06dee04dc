/*
 * Edits a single note kept in the user profile, keyed by the table, type, uid and idx extras of
 * the starting intent. The stored text is read in BeforeActivityCreated and shown in an EditText
 * built by DefinesBasicViewItemView. SetNote writes it back on the OK button, on onPause, and
 * every five seconds by a Handler loop started once the views exist. notesViewTimerHandler and
 * notesTimerRunnable drive each other: the message runs the runnable, which saves and posts the
 * next message, until onPause removes the pending one. Profile syncing is halted in onResume and
 * resumed in onPause, so it is off while the editor is in front.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NotesViewActivity extends NorbeRaActivity implements DefinesBasicViewHandler, View.OnClickListener {
	/**
	 * Message id that marks the save tick on notesViewTimerHandler.
	 */
	private static int NOTES_VIEW_TIMER_MSG = 10;
	private DefinesBasicView definesBasicView = null;
	private EditText textView = null;
	String idx = "";
	String uid = "";
	String type = "";
	String table = "";
	String noteText = "";
	private Button okButton = null;
	
	/**
	 * Writes only when the text differs from the stored one. For example, stored "a" with new ""
	 * is recorded as "remove", and stored "" with new "b" as "store". Equal texts write nothing
	 * and return false; otherwise the profile's Add result is returned.
	 */
	public static boolean SetNote( Activity activity, String table, String type, String tid, String idx, String val ) {
		boolean bChanged = false;
		String current = GetNote( activity, table, type, tid, idx );
		if ( current.equals("") == false ) {
			if ( current.equals(val) == false )
				bChanged = true;
		} else {
			if ( "".equals(val) == false )
				bChanged = true;
		}
		if ( bChanged ) {
			if ( val.equals("") ) {
				return ApplicationData.GetUserProfile(activity).Add(table, type, tid, idx, "", "remove", val);
			} else {
				return ApplicationData.GetUserProfile(activity).Add(table, type, tid, idx, "", "store", val);
			}
		}
		return false;
	}

	/**
	 * A missing item and an empty note both give "", which SetNote treats as no note.
	 */
	public static String GetNote( Context context, String table, String type, String tid, String idx ) {
		UserProfileItem item = ApplicationData.GetUserProfile(context).GetItem(table, type, tid, idx);
		if ( item != null )
			return item.GetVal();
		return "";
	}
	
	// Saves the note periodically while the view is open
	final Runnable notesTimerRunnable = new Runnable() {
		public void run() {
			SetNote( NotesViewActivity.this, table, type, uid, idx, textView.getText().toString() );
			// Each tick schedules the next, keeping a 5000 ms period until onPause removes the
			// pending message.
			notesViewTimerHandler.sendEmptyMessageDelayed(NOTES_VIEW_TIMER_MSG, 5000);
		}
	};
	
	/**
	 * Built while the activity is constructed on the main thread, so ticks are handled there.
	 */
	public Handler notesViewTimerHandler = new Handler() {
		public void handleMessage(Message m) {
			if ( m.what == NOTES_VIEW_TIMER_MSG )
				runOnUiThread(notesTimerRunnable);
		}
	};
	
	@Override
	public void CallDidYouKnow(Context context, int testId) {
	}
	
	@Override
	protected DefinesView SetHandler(DefinesView view) {
		// Keeps the view as a DefinesBasicView and registers this activity as its handler.
		definesBasicView = (DefinesBasicView)view;
		definesBasicView.SetHandler(this);
		return view;
	}

	@Override
	protected boolean HasHandler() {
		return true;
	}
	
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
		Context context = getBaseContext();
    	try {
    		// If the intent has no extras, the exception is logged and the keys keep their empty
    		// defaults.
    		Bundle extras = getIntent().getExtras();
			uid = extras.getString("uid");
			type = extras.getString("type");
			table = extras.getString("table");
			idx = extras.getString("idx");
    	} catch ( Exception e ) {
    		Log.e("SessionViewActivity", "BeforeActivityCreated: " + e.getLocalizedMessage() );
    	}
    	// Loaded before the views are built so DefinesBasicViewItemView can put the text into the
    	// editor.
    	this.noteText = NotesViewActivity.GetNote(context, table, type, uid, idx);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, keeping the bottom OK row on
        // screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return true;
	}
	
	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		// First save tick comes five seconds after the views exist.
		notesViewTimerHandler.sendEmptyMessageDelayed(NOTES_VIEW_TIMER_MSG, 5000);
		return true;
	}

	@Override
	public View DefinesBasicViewItemView() {
		Context context = getBaseContext();
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setOrientation(LinearLayout.VERTICAL);
		TextView titleTv = new TextView(this);
		titleTv.setText(EPLocal.GetString(40));
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleTv.setTypeface(Typeface.DEFAULT_BOLD);
		titleTv.setPadding(10, 10, 10, 10);
		verLayout.addView(titleTv);

        // The weight of 1 lets this block take the height left between the title and the button
        // row.
        RelativeLayout relLayout = new RelativeLayout(context); 
        relLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        		ViewGroup.LayoutParams.FILL_PARENT, 1));
        verLayout.addView(relLayout);
		
		LinearLayout sub = new LinearLayout(context);
		sub.setOrientation(LinearLayout.VERTICAL);
		sub.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		sub.setPadding(10, 3, 10, 3);

		textView = new EditText(context);
		textView.setGravity(Gravity.TOP);
		textView.setText( noteText );
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Places the cursor after the existing text.
		textView.setSelection(textView.length());
		sub.addView(textView);
		relLayout.addView(sub);

		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		horLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		horLayout.setPadding(10, 3, 10, 3);

		okButton = new Button(context);
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		okButton.setText(EPLocal.GetString(26));
		okButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		okButton.setOnClickListener(this);
		// Weight 1 makes the single button span the row.
		LinearLayout.LayoutParams temp_ = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		temp_.weight = 1;
		horLayout.addView(okButton, temp_);
		verLayout.addView(horLayout);

		return verLayout;
	}
	
	@Override
	public void onClick(View v) {
		if ( v == okButton ) {
			// After this save, the onPause that follows finish finds the text unchanged, so
			// SetNote writes nothing more.
			SetNote( this, table, type, uid, idx, textView.getText().toString() );
			setResult(12);
			finish();
		}
	
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resumes profile syncing and saves the current text. Removing the pending message stops
		// the five-second loop, so no save runs after pausing.
		UserProfile.ResumeSync();
		SetNote( this, table, type, uid, idx, textView.getText().toString() );
		notesViewTimerHandler.removeMessages(NOTES_VIEW_TIMER_MSG);
	}

	@Override
	public void onResume() {
		super.onResume();
		UserProfile.HaltSync();
	}
    /**
     * An overload taking another activity, not the lifecycle callback, so the system never calls
     * it. It asks for the keyboard to be shown and toggles the input method.
     */
    public void onResume( Activity act ) {
        act.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput( 0, 0 );
    }
}
