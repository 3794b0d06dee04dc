/*
 * Builds a horizontal message input bar: an EditText, an optional image send button with a centred
 * "Send" label, and an optional clear button, all reporting to a DefinesMessageBarViewHandler. The
 * Set* configuration methods only store flags that BuildView reads, so they must be called before
 * BuildView. A text watcher enables the send button and darkens its label while there is text, and
 * it also enforces the optional character limit. Sending by the button or by an ENTER key-down
 * passes the text to the handler, clears the field and hides the soft keyboard. onResume and
 * onPause show and hide the keyboard around the activity lifecycle.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DefinesMessageBarView extends DefinesView implements View.OnClickListener, View.OnKeyListener {

	private DefinesMessageBarViewHandler handler = null;
	private ImageButton button = null;
	private EditText textView = null;
	private TextView sendTv = null;
	/**
	 * Character limit for the field; 0 or any negative value means no limit, because the watcher
	 * only checks it when it is greater than zero.
	 */
	private int maxChar = 0;
	private boolean bSingleLine = true;
	private boolean bIncludeButton = true;
	private boolean bClearButton = false;
	private boolean setFocus = true;
	/**
	 * Cleared by the first onResume that finds a built text view, so the keyboard is forced open
	 * only once for each instance.
	 */
	private boolean bFirst = true;
	private boolean bSetFocusOnStart = false;
	Context context = null;
	
	/**
	 * includeButton decides whether BuildView creates the send button and its label; without them,
	 * button and sendTv stay null and the text watcher has no effect.
	 */
	public DefinesMessageBarView(Context context, DefinesMessageBarViewHandler handler, boolean includeButton) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.bIncludeButton = includeButton;
	}

	/**
	 * Returns null until BuildView has run.
	 */
	public TextView GetTextView() {
		return textView;
	}
	
	public void SetClearButton(boolean val) {
		bClearButton = val;
	}
	
	public void SetMaxCharacters(int maxChar) {
		this.maxChar = maxChar;
	}
	public void SetSingleLine(boolean bSingleLine) {
		this.bSingleLine = bSingleLine;
	}
	/**
	 * Does nothing before BuildView, because textView is still null then.
	 */
	public void HideKeyboard(Context context){
		if (textView != null) {
			InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}
	
	/**
	 * With false, BuildView gives the field the input type TYPE_NULL.
	 */
	public void SetFocus(boolean val) {
		this.setFocus = val;
	}
	public void SetFocusOnStart(boolean val) {
		this.bSetFocusOnStart = val;
	}
	@Override
	public View BuildView(Context context) {
		int padding = 10;
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		linLayout.setPadding(padding,8,5,2);
		linLayout.setBackgroundColor(bgColor);
		// Three near-white stops for a bottom-to-top gradient, which then replaces the bgColor
		// background set just above.
		int colors[] = new int[] {0xffeeeeee, 0xffefefef, 0xffeeeeee};    

		GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);

		linLayout.setBackgroundDrawable(g);

		textView = new EditText(context);
		textView.setTag("text");
		textView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		textView.setHint("");
		textView.setText("");
		// Equal minimum and maximum fix the field height at 35 pixels; the value is not converted
		// from dp.
		textView.setMinHeight(35);
		textView.setMaxHeight(35);
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		textView.setOnKeyListener(this);
		textView.setOnClickListener(this);
		textView.setGravity(Gravity.TOP);
		// No editor action listener is attached, so sending is handled by onKey on ENTER and by
		// the ok button.
		textView.setImeOptions(EditorInfo.IME_ACTION_SEND);
		
		if (setFocus == false) {
			textView.setInputType(InputType.TYPE_NULL);
		}
		if (bSetFocusOnStart) {
			textView.requestFocus();
		}
		{
			final Context toastContext = this.context;
			TextWatcher inputTextWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Every check sits inside this test, so without the send button neither the
					// enabling nor the character limit applies.
					if (button != null) {
						if (s.length() > 0) 
							button.setEnabled(true);
						else
							button.setEnabled(false);
					
						if (maxChar > 0) {
							if (s.length() > maxChar) {
								Toast.makeText(toastContext, "Message cannot exceed " + maxChar + " characters.", Toast.LENGTH_SHORT).show();
								String msgText = s.toString();
								// One character over the limit means a single keystroke, so the
								// character just before the cursor is removed. Example with
								// maxChar 5: typing x into "hello" after "he" gives "hexllo" with
								// cursor end 3; substring(0,2) plus substring(3) gives "hello",
								// and the cursor goes back to 2.
								if (s.length() == maxChar + 1) {
									int cursorLocation = textView.getSelectionEnd();
									msgText = msgText.substring(0,  cursorLocation - 1) + msgText.substring(cursorLocation);
									// setText runs this watcher again, but the new length is no
									// longer over the limit, so the trimming stops there.
									textView.setText(msgText);
									textView.setSelection(cursorLocation - 1);
								}
								else {
									// Longer overflows, such as a paste, keep only the first
									// maxChar characters and place the cursor one before the end.
									msgText = msgText.substring(0, maxChar);
									textView.setText(msgText);
									textView.setSelection(maxChar - 1);
								}
							}
						}
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// the send label only exists when the button is included
					if (sendTv == null)
						return;
					if (textView.getText().toString().equals(""))
						sendTv.setTextColor(Color.GRAY);
					else							
						sendTv.setTextColor(Color.BLACK);
				}
			};
			textView.addTextChangedListener(inputTextWatcher);
		}
		
		linLayout.addView(textView);
		
		// A RelativeLayout lets the Send label sit centred on top of the image button; it is added
		// even when no button is included.
		RelativeLayout buttonLayout = new RelativeLayout(context);
		linLayout.addView(buttonLayout);
		
		// The clear button is added after buttonLayout, so it sits at the far right of the bar.
		if (bClearButton) {
			ImageButton buttonClear = new ImageButton(context);
			buttonClear.setTag("cancel");
			buttonClear.setImageResource(ApplicationData.GetDrawableResource("btn_cancel", context));
			buttonClear.setBackgroundColor(Color.TRANSPARENT);
			buttonClear.setOnClickListener(this);
			linLayout.setGravity(Gravity.TOP);
			linLayout.addView(buttonClear);
		}
		
		if (bIncludeButton) {
			
			button = new ImageButton(context);
			button.setTag("ok");
			button.setImageResource(ApplicationData.GetDrawableResource("button_blank_xml", context));
			button.setBackgroundColor(Color.TRANSPARENT);
			// Starts disabled because the field starts empty; the watcher enables it once text is
			// typed.
			button.setEnabled(false);
			button.setOnClickListener(this);
			buttonLayout.addView(button);
			
			sendTv = new TextView(context);
			sendTv.setTextColor(Color.GRAY);
			sendTv.setGravity(Gravity.CENTER);
			sendTv.setText("Send");
			sendTv.setPadding(0, 0, 0, 10);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.WRAP_CONTENT,
			        RelativeLayout.LayoutParams.WRAP_CONTENT);	 
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			sendTv.setLayoutParams(params);
			buttonLayout.addView(sendTv);
		}
		
		return linLayout;
	}

	/**
	 * Forces the soft keyboard visible and toggles it only once. A call made before BuildView does
	 * nothing and leaves bFirst set for a later call.
	 */
	public void onResume(Activity activity) {
		if (textView != null) {
			//show keyboard when view opens if it is the first time
			if (bFirst) {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				
		        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		        inputMethodManager.toggleSoftInput(0, 0);
				bFirst = false;
			}
		}	
	}

	/**
	 * Expects BuildView to have run, because it reads the window token of textView.
	 */
	public void onPause(Context context) {
		//hide keyboard		
		InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(textView.getWindowToken(), 0);

	}

	@Override
	public void onClick(View v) {
		// Views are told apart by the string tags set in BuildView: "text", "ok" and "cancel";
		// "cancel" clears the text.
		if (v.getTag().equals("text")) {
			InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
			handler.DefinesMessageBarKeyboardShow();
		}
		else if (v.getTag().equals("ok")) {
			// The handler gets the text before the field is cleared. Clearing then runs the
			// watcher, which disables the button and greys the label.
			handler.OnMessageBarButtonClick("ok", textView.getText().toString());
			textView.setText("");
			InputMethodManager input = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				
			input.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
		else if (v.getTag().equals("cancel")) {
			textView.setText("");
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		boolean rc = false;
		// An ENTER key-down sends and the matching key-up is only consumed; text can be empty
		// here since the button enable check is bypassed.
		if (keyCode == KeyEvent.KEYCODE_ENTER) 
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				handler.OnMessageBarButtonClick("ok", textView.getText().toString());
				textView.setText("");
				InputMethodManager input = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				input.hideSoftInputFromWindow(textView.getWindowToken(), 0);
			}

			// Both ENTER actions return true, so the EditText's own ENTER handling does not run;
			// every other key returns false and passes through.
			rc = true;
		}
		return rc;
		
	}
    
}
