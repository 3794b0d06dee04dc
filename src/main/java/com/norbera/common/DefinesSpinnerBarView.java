/*
 * Shows a given list of strings in a Spinner inside a padded horizontal bar drawn with the
 * "gradient_search" background, and passes the position of each selection to a handler. BuildView
 * creates the spinner, so GetSpinner returns null before BuildView has run.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

public class DefinesSpinnerBarView extends DefinesView implements AdapterView.OnItemSelectedListener {
	DefinesSpinnerBarViewHandler handler = null;
	EditText textView = null;
	ArrayList<String> items = new ArrayList<String>();
	Activity activity = null;
	Spinner spinner = null;
	
	public DefinesSpinnerBarView( Activity activity, Context context, ArrayList<String> items, DefinesSpinnerBarViewHandler handler ) {
		super(context);
		this.activity = activity;
		this.handler = handler;
		this.items = items;
	}
	
	public View BuildView( Context context )
	{
		LinearLayout linLayout = new LinearLayout( context );
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		linLayout.setGravity( Gravity.CENTER );
		linLayout.setPadding( 10, 10, 10, 5 );
		int resId = ApplicationData.GetDrawableResource( "gradient_search", context );
		linLayout.setBackgroundResource(resId);

	    // The spinner and its adapter are built with the activity rather than the context passed
	    // in.
	    spinner = new Spinner( activity );
		spinner.setOnItemSelectedListener(this);
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>( activity, android.R.layout.simple_spinner_item, items );
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    spinner.setAdapter(adapter);

   		linLayout.addView( spinner );
		return( linLayout );
	}
	
	/**
	 * position is the zero-based index into items. The handler must not be null, and the int it
	 * returns is ignored.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		handler.OnSpinnerBarViewChange(position);		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public Spinner GetSpinner() { return( spinner ); }
}
