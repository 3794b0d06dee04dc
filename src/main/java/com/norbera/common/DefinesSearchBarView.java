/*
 * Builds a horizontal search bar: a text field filling the spare width, then an optional clear
 * button and an optional search button. Each text change goes to the handler's
 * OnSearchBarButtonKeyInput, a tap on the field to OnSearchBarSelect, and the buttons and the
 * Enter key to OnSearchBarButtonClick with "ok" or "cancel" plus the current text. Hint, focus and
 * clear-button settings are read only in BuildView, so they must be set first. SetText and
 * HideKeyboard skip quietly before a build, while onResume, onPause and the listeners use the
 * field directly and need BuildView to have run.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

//=====================================================================================================================================
// Search bar with optional clear and search buttons
//
public class DefinesSearchBarView extends DefinesView implements View.OnClickListener, View.OnKeyListener
{
	DefinesSearchBarViewHandler handler = null;
	EditText textView = null;
	/**
	 * Set from the constructor; when false the bar has no search button and Enter is the only way
	 * to send "ok".
	 */
	boolean  bIncludeButton = true;
	boolean  bClearButton = false;
	/**
	 * When false, BuildView gives the field InputType.TYPE_NULL so it does not take keyboard text
	 * input.
	 */
	boolean setFocus = true;
	String hint = "Find by Title";

	public DefinesSearchBarView (Context context, DefinesSearchBarViewHandler barHandler, boolean includeButton)
	{
		super(context);
		handler = barHandler;
		bIncludeButton = includeButton;
	}


	public void SetClearButton(boolean val)
	{
		bClearButton = val;
	}

	public void HideKeyboard(Context context)
	{
		if (textView != null)
		{
			InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}


	public void SetFocus(boolean val)
	{
		setFocus = val;
	}

	public void SetHint(String val)
	{
		hint = val;
	}

	public void SetText(String val)
	{
		if (textView != null)
		{
			textView.setText(val);
		}
	}

	@Override
	public View BuildView (Context context)
	{
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		linLayout.setPadding(10, 8, 5, 5);
		linLayout.setBackgroundColor(bgColor);

		// This gradient replaces the bgColor background set just above, so the bar shows light
		// grays whatever bgColor holds.
		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { 0xffeeeeee ,0xffefefef, 0xffeeeeee });
		linLayout.setBackgroundDrawable(gradient);

		textView = new EditText(context);
		textView.setTag("text");
		// Weight 1.0 lets the field take all width the buttons leave free.
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f ));
		textView.setHint(hint);
		textView.requestFocus();
		textView.setText("");
		// Equal minimum and maximum pin the field to 35 pixels high.
		textView.setMinHeight(35);
		textView.setMaxHeight(35);
		textView.setOnKeyListener(this);
		textView.setOnClickListener(this);

		if (setFocus == false)
		{
			 textView.setInputType(InputType.TYPE_NULL);
		}

		TextWatcher inputTextWatcher = new TextWatcher()
		{
			public void afterTextChanged(Editable s)
			{
				// The handler gets the whole current text after each edit, including text set
				// through SetText.
				handler.OnSearchBarButtonKeyInput(textView.getText().toString());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}
		};

		// The watcher is added after the setText("") above, so that first clear does not reach the
		// handler.
		textView.addTextChangedListener(inputTextWatcher);

		linLayout.addView(textView);

		if (bClearButton)
		{
			ImageButton buttonClear = new ImageButton(context);
			buttonClear.setTag("cancel");
			buttonClear.setImageResource(ApplicationData.GetDrawableResource("btn_cancel", context));
			buttonClear.setBackgroundColor(Color.TRANSPARENT);
			buttonClear.setOnClickListener(this);

			linLayout.addView(buttonClear);
		}
		
		if ( bIncludeButton )
		{
			ImageButton button = new ImageButton(context);
			button.setTag("ok");
			button.setImageResource(ApplicationData.GetDrawableResource("btn_search", context));
			button.setBackgroundColor(Color.TRANSPARENT);
			button.setOnClickListener(this);

			linLayout.addView(button);
		}
		
		return linLayout;
	}

	/**
	 * Needs BuildView to have run, since textView is used without a null check.
	 */
	public void onResume (Context context)
	{
		// toggleSoftInput flips the keyboard's current state, so if it is already showing when the
		// text is empty, this hides it.
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Show the keyboard only while the search text is empty
		if ( textView.getText().toString().equals( "" ) )
			inputMethodManager.toggleSoftInput(0, 0);
		else
		{
			InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}

	//--------------------------------------------------------------------------------------------------
	public void onPause (Context context)
	{
		InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(textView.getWindowToken(), 0);

	}

	@Override
	public void onClick(View v)
	{
		// The tags come from BuildView: "text" for the field, "ok" for the search button and
		// "cancel" for the clear button.
		if (v.getTag().equals("text"))
		{
			handler.OnSearchBarSelect(textView.getText().toString());
			// This uses the view's stored context, while the button branches below use the clicked
			// view's context.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(textView, InputMethodManager.SHOW_IMPLICIT);
		}
		else if (v.getTag().equals("ok"))
		{
			handler.OnSearchBarButtonClick("ok", textView.getText().toString());
			InputMethodManager input = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
		else if (v.getTag().equals("cancel"))
		{
			// The clear button only reports "cancel" with the current text; clearing the field is
			// left to the handler.
			handler.OnSearchBarButtonClick("cancel", textView.getText().toString());
			InputMethodManager input = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			input.hideSoftInputFromWindow(textView.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		boolean keyConsumed = false;

		// Only KEYCODE_ENTER is handled; key down and key up are both consumed, and key up reports
		// to the handler as "ok".
		if(keyCode == KeyEvent.KEYCODE_ENTER)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				handler.OnSearchBarButtonClick("ok", textView.getText().toString());
				// With text present this hides the keyboard; with an empty field it toggles the
				// keyboard instead.
				onResume(context);
			}
			keyConsumed = true;
		}

		return keyConsumed;
	}

	//--------------------------------------------------------------------------------------------------
}
