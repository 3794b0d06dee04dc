/*
 * Text-entry screen: the caller passes a prompt and default text as intent extras. It gets back
 * RESULT_OK with the edited text under EXTRA_RESULT, or RESULT_CANCELED. Both buttons share one
 * click listener that dispatches on view id.
 */
package com.bumptech.bumpapi;

import com.norbera.harmonize13.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class EditTextActivity extends Activity {
	
	public static final String EXTRA_PROMPT = "EXTRA_PROMPT";
	public static final String EXTRA_DEFAULT = "EXTRA_DEFAULT";
	public static final String EXTRA_RESULT = "EXTRA_RESULT";
	
	private EditText text;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bump_edit_text);
		
		findViewById(R.id.edit_text_cancel).setOnClickListener(onClickListener);
		findViewById(R.id.edit_text_okay).setOnClickListener(onClickListener);
		
		Intent intent = getIntent();
		
		String strPrompt = intent.getStringExtra(EXTRA_PROMPT);
		String strText = intent.getStringExtra(EXTRA_DEFAULT);
		
		TextView prompt = (TextView)findViewById(R.id.prompt_edit_text);
		prompt.setText(strPrompt);
		
		text = (EditText)findViewById(R.id.text_edit_text);
		text.setText(strText);
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		
		text.requestFocus();
		
		// The keyboard request is posted to the view with a 100 ms delay, so it runs after
		// onResume returns rather than within it.
		text.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager)text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(text, 0);
			}
		}, 100);
	}
	
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if(v.getId() == R.id.edit_text_cancel) { 
				onCancelButton(v);
			} else if(v.getId() == R.id.edit_text_okay) { 
				onOkayButton(v);
			}
		}
	};
	
	public void onOkayButton(View v) {
		Intent result = new Intent();
		// The result holds the text as it is at the moment of the click, which may be empty.
		result.putExtra(EXTRA_RESULT, text.getText().toString());
		setResult(RESULT_OK, result);
		finish();
	}
	
	public void onCancelButton(View v) {
		// Cancel returns no data intent, so callers must check the result code before reading
		// EXTRA_RESULT.
		setResult(RESULT_CANCELED);
		finish();
	}
}
