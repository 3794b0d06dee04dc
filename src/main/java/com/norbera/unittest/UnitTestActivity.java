/*
 * Shows the registered unit tests as a tappable list, starts a test when its row is tapped, and
 * redraws the rows when a test reports progress or finishes. onCreate refills the shared test list
 * and builds the ListView. The adapter puts a title row ahead of the tests, so list row n shows
 * test n-1. Tests report back through UnitTestUpdate and UnitTestFinished, which only ask the one
 * adapter to redraw, so each row's colour and log are read from the test's own result and log at
 * draw time.
 */
package com.norbera.unittest;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbera.common.ApplicationData;
import com.norbera.common.DefinesListViewHandler;
import com.norbera.common.EPUtility;

import java.util.ArrayList;

public class UnitTestActivity extends Activity implements UnitTestHandler 
{
	/**
	 * Static, so it outlives the activity; each onCreate clears it and adds a fresh
	 * UserProfileTest.
	 */
	static private ArrayList<UnitTest> testList = new ArrayList<UnitTest>();
	private BaseAdapter listViewAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		ApplicationData.SetPackageName("com.norbera.test");
		Context context = getBaseContext();
		
		/*
		 * Add Unit Tests
		 */
		testList.clear();
		// The test gets this activity both as its Activity and as its UnitTestHandler, which is
		// how its progress reaches UnitTestUpdate and UnitTestFinished below.
		testList.add(new UserProfileTest(this,this));
		
		/*
		 * Set up the list view and tests which we want to run
		 */
		ListView lv = new ListView(context);		
		
		lv.setBackgroundColor(0xFFFFFFFF);
		lv.setAdapter(GetListViewAdapter());

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				
				// row 0 is the title; a running test is left alone, a finished one is reset
				if (pos != 0) {
					// A result of 1 marks a running test, so taps do nothing until it ends; list
					// row 1 maps to testList index 0.
					if (testList.get(pos-1).GetResult() == 1) {
						
					} else if (testList.get(pos-1).GetResult() == -1) {
						((UnitTest)testList.get(pos-1)).ResetTest();
					} else if (testList.get(pos-1).GetResult() == 0) {
						testList.get(pos-1).ResetTest();
					} else {
						// Any other result value, for example 2, starts the test with its log
						// shown; Run gets the base context, not the activity.
						Log.i("UnitTestActivity", "Running Test " + testList.get(pos-1).GetName() + " ************************************");
						testList.get(pos-1).SetShowLog(true);
						testList.get(pos-1).Run(getBaseContext());
					}
				}
			}
		});
		
		
		lv.setTextFilterEnabled(true);
				
		// view the list
		setContentView(lv);
	}
		
	public BaseAdapter GetListViewAdapter()
	{
		// Created once and then reused, so notifyDataSetChanged from the callbacks reaches the
		// same adapter the ListView holds.
		if (listViewAdapter == null) 
			listViewAdapter = new CustomViewAdapter();
		return listViewAdapter;
	}

	/*
	 * UTHandler
	 */
	public void UnitTestUpdate()
	{
		GetListViewAdapter().notifyDataSetChanged();
	}
	
	/**
	 * The pass or fail flag is not used here; the row colour is read from the test's result when
	 * the row is redrawn.
	 */
	public void UnitTestFinished(boolean result)
	{
		GetListViewAdapter().notifyDataSetChanged();
	}
	
	/*
	 * CustomViewAdapter - display list of unit tests
	 */
	public class CustomViewAdapter extends BaseAdapter 
	{ 
		DefinesListViewHandler handler;
		
		/**
		 * pos is a testList index, not a list row. Results map to colours: 0 green, 1 yellow, -1
		 * red, 2 white; any other value keeps the white the caller set.
		 */
		public void SetBackgroundColor(int pos, View v) 
		{
			if (testList.get(pos).GetResult() == 0) {
				v.setBackgroundColor(0xFF00FF00);
			} else if (testList.get(pos).GetResult() == 1) {
				v.setBackgroundColor(0xFFFFFF00);
			} else if (testList.get(pos).GetResult() == -1) {
				v.setBackgroundColor(0xFFFF0000);
			} else if (testList.get(pos).GetResult() == 2) {
				v.setBackgroundColor(0xFFFFFFFF);
			}
		}

		/**
		 * Builds a new view tree on every call and ignores convertView, so nothing from another
		 * row is carried over.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			TextView tv;
			LinearLayout horLayout;

			Context context = getBaseContext();
			
			// if title
			if (position == 0) {			
				horLayout = new LinearLayout(context);
				horLayout.setBackgroundColor(0xFFFFFFFF);
				horLayout.setOrientation(LinearLayout.HORIZONTAL);
				
				tv = new TextView(context);
				tv.setText("Unit Tests");
				tv.setTextColor(0xFF000000);
				tv.setBackgroundColor(0x00000000);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setPadding(10,10,10,10);
				tv.setTextSize(34);
				horLayout.addView(tv);
			} 
			// if remaining
			else {
				// Converts the list row to a testList index: row 1 becomes index 0, because row 0
				// is the title.
				position--;
				
				// form outer layout for this row
				LinearLayout verLayout = new LinearLayout(context);
				verLayout.setBackgroundColor(0xFFFFFFFF);
				verLayout.setMinimumHeight(EPUtility.DP(20)*4);
				verLayout.setOrientation(LinearLayout.VERTICAL);
				
				// form inner layout for title
				horLayout = new LinearLayout(context);
				horLayout.setBackgroundColor(0xFFFFFFFF);
				horLayout.setOrientation(LinearLayout.HORIZONTAL);
				SetBackgroundColor(position, horLayout);
				
				tv = new TextView(context);
		
				tv.setText(testList.get(position).GetName());
				tv.setTextSize(24.0f);
				tv.setTextColor(0xFF000000);
				tv.setBackgroundColor(0x00000000);
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setPadding(10,10,10,10);
	
				horLayout.addView(tv);
				verLayout.addView(horLayout);
				
				/*
				 * Add a textview for the test log
				 */
				TextView et = new TextView(context);
				et.setTextSize(16.0f);
				et.setTextColor(0xFF000000);
				et.setBackgroundColor(0xFFFFFFFF);
				et.setText(testList.get(position).GetLog());
				// The log view takes no space unless ShowLog is set, as the click handler does
				// before calling Run.
				if (testList.get(position).ShowLog())
					et.setVisibility(View.VISIBLE);
				else 
					et.setVisibility(View.GONE);
				verLayout.addView(et);
				// Lets the single return below hand back the outer vertical layout for test rows.
				horLayout = verLayout;
			} 
			
			return horLayout;
		}
	 
		/*
		 * Standard Stuff
		 */
		@Override
		public int getCount() 
		{
			// One extra row for the title; with one test the list has 2 rows.
			return testList.size() + 1;
		} 
		
		public Object getItem(int position) 
		{
			return null;
		}
		
		public long getItemId(int position)
		{
			return position;
		}
	}

}
