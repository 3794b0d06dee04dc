/*
 * Builds a scrollable form for adding or editing a meeting: a title field, plus date, start and
 * end fields that open picker dialogs instead of taking typed text. Starting values come from
 * Intent extras. A non-empty "date" extra is parsed together with "start" and "stop"; otherwise
 * the date comes from "startDate" and the times default to 8:00 and 8:30. Picker callbacks write
 * into the year/month/day and hour/minute fields, then refresh the matching display text, and
 * selectedStartTime tells the shared time listener which pair to update. On done or delete the
 * displayed text is converted back to database strings and returned with result code 12, while a
 * picked date outside startDate–stopDate, or a start not before the end, raises an alert instead.
 */
package com.norbera.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Date;

public class DateTimeActivity extends NorbeRaActivity implements
		View.OnClickListener {

	
	private TextView dateEditView;
	
	
	/**
	 * Ids passed to showDialog by the field click handlers and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_START_DIALOG_ID = 1;
	static final int TIME_STOP_DIALOG_ID = 2;
	
	/**
	 * mYear holds years since 1900, the form java.util.Date uses, so 2015 is stored as 115; mMonth
	 * is zero-based (0 is January) on both the Date and the DatePicker side.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private int mStartHour;
	private int mStartMinute;
	
	private int mStopHour;
	private int mStopMinute;
	
	/**
	 * Set true by a tap on the start field and false by a tap on the end field, just before the
	 * dialog opens; the time listener and updateTimeDisplay() read it to pick the start or stop
	 * pair.
	 */
	private boolean selectedStartTime = false;
	
	private TextView startEditView;
	private TextView stopEditView;
	
	private EditText titleEditView;
	
	/**
	 * Filled from extras: date, start and stop describe the meeting in database format, and
	 * dateStart/dateStop bound the dates the picker accepts; an empty date selects the defaults
	 * below.
	 */
	private String date = "";
	private String dateStart = "";
	private String dateStop = "";
	private String start = "";
	private String stop = "";
	private String title = "";
	/**
	 * When true the header reads "Edit Meeting" and a delete button is added below the fields.
	 */
	boolean bDelete = false;

	/**
	 * One dialog instance is reused by both alerts, and each alert resets its title, message and
	 * button before showing it.
	 */
	public AlertDialog alertDialog = null;
	
	@Override
	protected DefinesView SetHandler(DefinesView definesView) {
		return null;
	}

	@Override
	protected boolean BuildActivityAfterViewsCreated() {
		return true;
	}

	@Override
	protected boolean HasHandler() {
		return false;
	}

	/**
	 * Builds the whole view tree in code and installs it with setContentView, then fills the three
	 * picker-driven fields from the loaded values.
	 */
	@Override
	protected boolean BeforeActivityCreated(Bundle savedInstanceState) {

		Context context = getBaseContext();
		
		alertDialog  = new AlertDialog.Builder(this).create();

		// Raw pixel width, used below to size the title field as screen width minus 80, which
		// matches the 40 + 40 horizontal padding of its row.
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		
		Bundle extras = getIntent().getExtras();
		// Without extras every string keeps its empty initial value.
		if (extras != null) {
			date = extras.getString("date");
			dateStart = extras.getString("startDate");
			dateStop = extras.getString("stopDate");
			start = extras.getString("start");
			stop = extras.getString("stop");
			title = extras.getString("title");
			bDelete = extras.getBoolean("delete");

		}

	
		if (!date.equals("")) {
			Date d = EPUtility.DBDateToDate(date);
			
			// getYear already subtracts 1900, so mYear is kept in that offset form here.
			mYear = d.getYear();
			mMonth = d.getMonth();
			mDay = d.getDate();

			d = EPUtility.DBTimeToDate(start);
			mStartHour = d.getHours();
			mStartMinute = d.getMinutes();

			d = EPUtility.DBTimeToDate(stop);
			mStopHour = d.getHours();
			mStopMinute = d.getMinutes();
			
			Date startD = EPUtility.DBDateToDate(dateStart);
			Date stopD = EPUtility.DBDateToDate(dateStop);
			
			
		} else {
			
			// No existing date: the day comes from dateStart and a default 8:00–8:30 slot is
			// shown.
			Date d = EPUtility.DBDateToDate(dateStart);
			
			mYear = d.getYear();
			mMonth = d.getMonth();
			mDay = d.getDate();

			mStartHour = 8;
			mStartMinute = 0;

			mStopHour = 8;
			mStopMinute = 30;
			
			Date startD = EPUtility.DBDateToDate(dateStart);
			Date stopD = EPUtility.DBDateToDate(dateStop);

		}
		
		ScrollView sv = new ScrollView(this);
		sv.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		sv.setBackgroundColor(Color.parseColor("#E4E5E6"));
		
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setBackgroundColor(Color.parseColor("#E4E5E6"));
		verLayout.setOrientation(LinearLayout.VERTICAL);

		
		DefinesTitleDoneCancelHeaderView headerView = 
			new DefinesTitleDoneCancelHeaderView(this, this);
		
		if (bDelete) {
			headerView.SetText("Edit Meeting");
		} else {
			headerView.SetText("Add Meeting");
		}
		
		verLayout.addView(headerView.BuildView(this));
		
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setPadding(40, 30, 40, 20);
		
		titleEditView = new EditText(context);
		titleEditView.setText(title);
		titleEditView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		titleEditView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleEditView.setPadding(20, 20, 20, 20);
		titleEditView.setLayoutParams(
		        new LayoutParams(screenWidth-80, 
		                LayoutParams.WRAP_CONTENT)); 
		titleEditView.setHint("Enter Meeting Title");
		
		// Resizing the window for the soft keyboard lets the ScrollView keep the lower fields
		// reachable while typing the title.
		getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		titleLayout.addView(titleEditView);
		
		verLayout.addView(titleLayout);
		
		
		LinearLayout dateLayout = new LinearLayout(context);
		dateLayout.setGravity(Gravity.CENTER_VERTICAL);
		dateLayout.setPadding(20, 10, 40, 10);
		dateLayout.setLayoutParams(
		        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
		                ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView dateTextView = new TextView(context);
		dateTextView.setTextColor(Color.BLACK);
		dateTextView.setMinimumWidth(200);
		dateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		dateTextView.setPadding(20, 0, 20, 0);
		dateTextView.setText("Date");
		
		dateLayout.addView(dateTextView);
		
		dateEditView = new EditText(context);
		dateEditView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		dateEditView.setLines(2);
		dateEditView.setGravity(Gravity.CENTER);
		// Not focusable and no cursor, so a tap runs the click listener and opens the picker
		// rather than the keyboard.
		dateEditView.setFocusable(false);
		dateEditView.setCursorVisible(false);
		dateEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    showDialog(DATE_DIALOG_ID);
            }
        });
		dateEditView.setTag("DateEdit");
		dateEditView.setLayoutParams(
		        new LayoutParams(LayoutParams.MATCH_PARENT, 
		                LayoutParams.WRAP_CONTENT));  
		dateEditView.setPadding(20,0,10,0);
		
		dateLayout.addView(dateEditView);
		verLayout.addView(dateLayout);
		
		LinearLayout startLayout = new LinearLayout(context);
		startLayout.setGravity(Gravity.CENTER_VERTICAL);
		startLayout.setPadding(20, 10, 40, 10);
		startLayout.setLayoutParams(
		        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
		                LayoutParams.WRAP_CONTENT));

		TextView startTextView = new TextView(context);
		startTextView.setTextColor(Color.BLACK);
		startTextView.setMinimumWidth(200);
		startTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		startTextView.setPadding(20, 0, 20, 0);
		startTextView.setText("Starts");
		startLayout.addView(startTextView);

		
		startEditView = new EditText(context);
		startEditView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		startEditView.setGravity(Gravity.CENTER);
		startEditView.setFocusable(false);
		startEditView.setCursorVisible(false);
		startEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The flag is set before showDialog so the shared time listener later writes the
            	// start pair.
            	selectedStartTime = true;
                showDialog(TIME_START_DIALOG_ID);
            }
        });
		startEditView.setLayoutParams(
		        new LayoutParams(LayoutParams.MATCH_PARENT, 
		                LayoutParams.WRAP_CONTENT));  
		startEditView.setPadding(20,0,10,0);


		startLayout.addView(startEditView);
		verLayout.addView(startLayout);
		
		

		LinearLayout stopLayout = new LinearLayout(context);
		stopLayout.setGravity(Gravity.CENTER_VERTICAL);
		stopLayout.setPadding(20, 10, 40, 10);
		stopLayout.setLayoutParams(
		        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
		                LayoutParams.WRAP_CONTENT));

		TextView stopTextView = new TextView(context);
		stopTextView.setTextColor(Color.BLACK);
		stopTextView.setMinimumWidth(200);
		stopTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		stopTextView.setPadding(20, 0, 20, 0);
		stopTextView.setText("Ends");
		stopLayout.addView(stopTextView);

		stopEditView = new EditText(context);
		stopEditView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		stopEditView.setGravity(Gravity.CENTER);
		stopEditView.setFocusable(false);
		stopEditView.setCursorVisible(false);
		stopEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	selectedStartTime = false;
                showDialog(TIME_STOP_DIALOG_ID);
            }
        });
		stopEditView.setLayoutParams(
		        new LayoutParams(LayoutParams.MATCH_PARENT, 
		                LayoutParams.WRAP_CONTENT)); 
		stopEditView.setPadding(20,0,10,0);
		stopLayout.addView(stopEditView);
		verLayout.addView(stopLayout);
		
		// The delete button exists only in edit mode; its "results:delete" tag routes it to the
		// matching branch of onClick.
		if (bDelete) {

			LinearLayout bgLayout = new LinearLayout(context);
			bgLayout.setPadding(20, 20, 20, 20);
			bgLayout.setGravity(Gravity.CENTER);
			bgLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 
					LayoutParams.WRAP_CONTENT));
			bgLayout.setOrientation(LinearLayout.VERTICAL);		

			int buttonWidth = EPUtility.DP(200);
			int buttonHeight = EPUtility.DP(50);
			
			Button button = new Button(context);
			button.setTextColor(Color.WHITE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			button.setTag("results:delete");
			button.setText("Delete Event");
			button.setLayoutParams(new LayoutParams(buttonWidth, buttonHeight));
			button.setBackgroundResource(ApplicationData.GetLayoutResource("button_red", context));
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(this);
			bgLayout.addView(button);
			verLayout.addView(bgLayout);
		}
		
		sv.addView(verLayout);
		
		setContentView(sv);

		// update the 'date', 'start', 'stop' edittext fields
		updateDateDisplay();
		// Both time fields are filled explicitly, because updateTimeDisplay() without an argument
		// refreshes only the one selectedStartTime names.
		updateTimeDisplay(true);
		updateTimeDisplay(false);

		return true;
	}
	
	/**
	 * Looks up a drawable by name; an id of 0 means the lookup failed, and a toast is shown
	 * instead of setting the image.
	 */
	protected void SetBackgroundDrawableXml(Context context, ImageView button, String imgName) {
		int resID = ApplicationData.GetResourceByName(imgName, "drawable", context);
		
        if (resID != 0)  {
            button.setImageResource(resID);
        }
        else
            Toast.makeText(context, "Resource Error, unable to find resource: button_delete", Toast.LENGTH_SHORT).show();

	}

	/**
	 * Called through showDialog with one of the three ids, and reads the current fields as the
	 * picker's starting values; any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog;
		
		switch (id) {
		case DATE_DIALOG_ID:

			// Adds 1900 back because the picker wants a full year, for example 115 becomes 2015.
			DatePickerDialog picker = new DatePickerDialog(this, mDateSetListener, mYear+1900, mMonth, mDay);

			dialog = picker;
			
			break;
		case TIME_START_DIALOG_ID:

			// Passing false selects 12-hour mode; both time dialogs share mTimeSetListener, which
			// relies on selectedStartTime.
			dialog = new TimePickerDialog(this, mTimeSetListener, mStartHour, mStartMinute, false);
			
			break;
		case TIME_STOP_DIALOG_ID:
			
			dialog = new TimePickerDialog(this, mTimeSetListener, mStopHour, mStopMinute, false);
			
			break;
		default:
			dialog = null;
			
			break;
		}
		
		return dialog;
	}

	/**
	 * Stores the picked time into the start or stop pair chosen by selectedStartTime, then
	 * refreshes only that field.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (selectedStartTime) {
				mStartHour = hourOfDay;
				mStartMinute = minute;
			}
			else {
				mStopHour = hourOfDay;
				mStopMinute = minute;
			}

			updateTimeDisplay();
		}
	};

	/**
	 * Rejects a day outside dateStart..dateStop and otherwise stores it. Both ends are allowed
	 * because the comparisons are strict: with a range of March 1–10, March 10 is accepted and
	 * March 11 raises AlertDateRange while keeping the previous date.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			
			Date startD = EPUtility.DBDateToDate(dateStart);
			Date stopD = EPUtility.DBDateToDate(dateStop);
			
			// The deprecated Date constructor takes years since 1900 and a zero-based month, which
			// gives midnight of the picked day, the same form the range dates are compared in.
			Date curD = new Date(year-1900, monthOfYear, dayOfMonth);
			
			if (curD.getTime() > stopD.getTime() || curD.getTime() < startD.getTime() ) {
				AlertDateRange();
				return;
			}

			mYear = year-1900;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	/**
	 * Shows the allowed range in human-readable form, converted from the database strings.
	 */
	private void AlertDateRange() {
	    
		alertDialog.setTitle(EPLocal.GetString(41));
		alertDialog.setMessage("Date range should be between " + EPUtility.DBDateToHRDate(dateStart)
				+ " and " + EPUtility.DBDateToHRDate(dateStop));
        alertDialog.setButton(
                EPLocal.GetString(82), new DialogInterface.OnClickListener() {
                	@Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
      
        alertDialog.show();
    }
	
private void AlertTimeRange() {
        
        alertDialog.setTitle("Invalid Time");
		alertDialog.setMessage("Start time must come before end time.");
        alertDialog.setButton(EPLocal.GetString(82), new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
      
        alertDialog.show();
    }


	/**
	 * mYear is already offset by 1900, so it goes straight into the Date constructor.
	 */
	private void updateDateDisplay() {
		Date d = new Date(mYear, mMonth, mDay);
		
		
		dateEditView.setText(EPUtility.DateToHRDate(d));
	}

	/**
	 * Builds a Date carrying the chosen hour and minute and writes only its time part, formatted
	 * by DateToHRTime, into the start or end field.
	 */
	private void updateTimeDisplay(boolean bStart) {
		if (bStart) {
			Date d = new Date(mYear-1900, mMonth, mDay, mStartHour, mStartMinute);
			
			startEditView.setText(EPUtility.DateToHRTime(d));
			

			
		} else {
			Date d = new Date(mYear-1900, mMonth, mDay, mStopHour, mStopMinute);
			
			stopEditView.setText(EPUtility.DateToHRTime(d));

		}
	}

	/**
	 * Refreshes whichever time field the last picker edited.
	 */
	private void updateTimeDisplay() {
		updateTimeDisplay(selectedStartTime);
	}
	
	/**
	 * Dispatches on the view's tag; done, cancel and delete all finish the activity except when
	 * the time check fails.
	 */
	@Override
	public void onClick(View v) {

		if (v.getTag().equals("results:done")) {
			
			// Times are parsed back from the displayed text, not from the hour/minute fields, so
			// the result passes through the human-readable format.
			Date date_start = EPUtility.HRTimeToDate(startEditView.getText().toString());
			Date date_stop = EPUtility.HRTimeToDate(stopEditView.getText().toString());
			
			// The start must be strictly earlier: 8:00 to 8:00 fails and shows AlertTimeRange
			// without finishing.
			if (date_start.before(date_stop)) {

				Intent intent = new Intent();
				intent.putExtra("type", "datetime");

				intent.putExtra("title", titleEditView.getText().toString());

				String tmpDate = EPUtility.HRDateToDBDate(dateEditView.getText().toString());
				
				intent.putExtra("date", tmpDate);
				
				String start = EPUtility.HRTimeToDBTime(startEditView.getText().toString());
				intent.putExtra("start", start);
				
				String stop = EPUtility.HRTimeToDBTime(stopEditView.getText().toString());
				
				intent.putExtra("stop", stop);
				intent.putExtra("delete", false);

				// The caller receives result code 12 with delete false for a save.
				setResult(12, intent);
				finish();
				
			} else {
				// alert time range error
				AlertTimeRange();
			}
		} else if (v.getTag().equals("results:cancel")) {

			finish();
		} else if (v.getTag().equals("results:delete")) {
			// The delete result skips the time check and carries no title, only the date, times
			// and delete set to true.
			Intent intent = new Intent();
			intent.putExtra("type", "datetime");
		
			String tmpDate = EPUtility.HRDateToDBDate(dateEditView.getText().toString());
			
			intent.putExtra("date", tmpDate);
			
			intent.putExtra("start", EPUtility.HRTimeToDBTime(startEditView.getText().toString()));
			intent.putExtra("stop", EPUtility.HRTimeToDBTime(stopEditView.getText().toString()));
			intent.putExtra("delete", true);
			
			setResult(12, intent);
			finish();
			
		} else if (v.getTag().equals("HomeButton")) {	
			// The home button is handled by the base activity.
			super.onClick(v);
			
		}

	}
	
	@Override
	public void CallDidYouKnow(Context context, int didYouKnowId) {
		return;
	}

}
