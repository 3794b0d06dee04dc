/*
 * Builds a full-screen translucent overlay with an arrow image above a nine-patch bubble, and
 * lists one clickable row per entry inside the bubble; each row has an icon and a label, and rows
 * past the primary count also get a disclosure icon. The caller's parallel lists of names, labels,
 * icon names and states are copied, and each row's views get ids of a base constant plus the row
 * index, which lets the update methods and click handling map a view back to its list position.
 * Show toggles between fade-in and fade-out, and onAnimationEnd then flips the visibility and the
 * showing flag. Tapping a primary row toggles it, clears the other primary rows, reports to the
 * handler and fades out; other rows only report and fade out.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for both the overlay and every row, and as the listener
 * for both fade animations, so one set of callbacks serves all of them.
 */
public class PopoverView extends LinearLayout implements View.OnClickListener, Animation.AnimationListener {

	/**
	 * Changes only in onAnimationEnd, so while a fade is running it still holds the state from
	 * before that fade.
	 */
	protected boolean showing = false;
	/**
	 * Used as the overlay's top padding minus 5dp, which sets how far down the arrow and bubble
	 * sit.
	 */
	protected int heightOffset	= 0;
	protected Context context	= null;
	protected PopoverViewHandler handler = null;
	
	/**
	 * nameList, labelList, iconList and stateList are parallel: the same index describes the same
	 * row.
	 */
	protected ArrayList<String>		nameList;

	protected ArrayList<String>		labelList;
	protected ArrayList<String>		iconList;
	protected ArrayList<Boolean>	stateList;
	/**
	 * Rows with an index below this value are primary filters that act as mutually exclusive
	 * toggles, and the rest get a disclosure icon.
	 */
	protected int					numPrimaryFilters;
	
	static final int EP_POPOVER_TAG = 500;
	static final int EP_POPOVER_TITLE_TAG = 50;
	static final int EP_POPOVER_POINTER_IMG_TAG = 51;
	static final int EP_POPOVER_BG_TAG = 52;
	static final int EP_POPOVER_SEP_TAG = 53;
	
	/**
	 * A view id is a base plus the row index, so row 3 gets button id 103, label id 203 and icon
	 * id 303; keeping indices below 100 keeps the ranges apart, and onClick rejects any other
	 * offset.
	 */
	static final int EP_POPOVER_BUTTON_BASE = 100;
	static final int EP_POPOVER_LABEL_BASE = 200;
	static final int EP_POPOVER_ICON_BASE = 300;
	static final int EP_POPOVER_DIS_BASE = 400;
	
	/**
	 * The label, icon and state lists must hold at least as many items as inNameList, or the copy
	 * loop throws IndexOutOfBoundsException; extra items are ignored.
	 */
	public PopoverView(Context context, Activity activity, ArrayList<String> inNameList, ArrayList<String> inLabelList, ArrayList<String> inIconList, ArrayList<Boolean> inStateList, String title, int inNumPrimaryFilters, int _heightOffset, PopoverViewHandler _handler) {
		super(context);
		
		nameList	= new ArrayList<String>();
		labelList	= new ArrayList<String>();
		iconList	= new ArrayList<String>();
		stateList 	= new ArrayList<Boolean>();
		
		int dp5 = EPUtility.DP(5);
		int dp10 = EPUtility.DP(10);
		int dp15 = EPUtility.DP(15);
		int dp120 = EPUtility.DP(120);
		int dp180 = EPUtility.DP(180);
		
		this.context = context;
		heightOffset 		= _heightOffset;
		numPrimaryFilters 	= inNumPrimaryFilters;
		handler 			= _handler;
		
		// Copies the elements into new lists, so later add or remove calls on the caller's lists
		// do not change the rows.
		for (int inIndex = 0; inIndex < inNameList.size(); inIndex++) {
			nameList.add(inNameList.get(inIndex));
			labelList.add(inLabelList.get(inIndex));
			iconList.add(inIconList.get(inIndex));
			stateList.add(inStateList.get(inIndex));
		}
		
		this.setGravity(Gravity.RIGHT | Gravity.TOP);
		// Starts hidden with showing false, so the first Show call fades the overlay in.
		this.setVisibility(GONE);
		// onClick reads this tag to tell a tap on the overlay from a tap on a row.
		this.setTag("background");
		this.setOnClickListener(this);
		this.setBackgroundColor(Color.argb(32, 16, 16, 16));
		this.setOrientation(VERTICAL);
		this.setPadding(0, heightOffset-dp5, dp5, 0);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// insert the arrow image at the top
		LinearLayout arrowLayout = new LinearLayout(context);
		arrowLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		arrowLayout.setOrientation(HORIZONTAL);
		arrowLayout.setGravity(Gravity.RIGHT);
		ImageView arrowImageView = new ImageView(context);
		arrowImageView.setImageBitmap(ApplicationData.GetBitmapFromAssetImages("images/menu_arrow", context));
		arrowImageView.setPadding(0,0,EPUtility.DP(20),0);
		arrowLayout.addView(arrowImageView);			
		addView(arrowLayout);
		
		LinearLayout bgLayout = new LinearLayout(context);
		bgLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		bgLayout.setOrientation(VERTICAL);
		Resources res = getResources();
		
		// use the nine-patch to show a scalable background
		int bgFilterId = ApplicationData.GetResourceByName("bg_filter", "drawable", context);
		// A zero id is treated as missing; the bubble then has no background, a toast reports it,
		// and construction goes on.
		if (bgFilterId != 0) {
			Bitmap bubble = BitmapFactory.decodeResource(res, bgFilterId);
			byte[] chunk = bubble.getNinePatchChunk();
			// The bitmap is used as a stretchable background only if it carries a valid nine-patch
			// chunk; otherwise a toast reports it and the bubble stays without a background.
			if (NinePatch.isNinePatchChunk(chunk)) {
				NinePatchDrawable npd = new NinePatchDrawable(bubble, chunk, new Rect(), null);
				bgLayout.setBackgroundDrawable(npd);
			} else {
				Toast toast = Toast.makeText(context, "Resource Error, not nine-patch: bg_filter", Toast.LENGTH_SHORT);
				toast.show();				
			}								
		} else {
			Toast toast = Toast.makeText(context, "Resource Error, unable to find resource: bg_filter", Toast.LENGTH_SHORT);
			toast.show();
		}

		// Add the title bar to the pop-up
		LinearLayout headerLayout = new LinearLayout(context);
		headerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		headerLayout.setPadding(EPUtility.DP(10), EPUtility.DP(10), 0, 0);
		headerLayout.setOrientation(HORIZONTAL);
		headerLayout.setGravity(Gravity.LEFT);
		
		TextView t = new TextView(context);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		t.setTextColor(Color.LTGRAY);
		t.setText(title);
		headerLayout.addView(t);
		bgLayout.addView(headerLayout);
		
		// Add the elements that make up the list
		for (int inIndex = 0; inIndex < nameList.size(); inIndex++) {

			// add a faint separator line before the first non-primary filter
			if (inIndex == numPrimaryFilters && inIndex > 0) {
				// A separator appears only when at least one primary row and at least one other
				// row exist; if numPrimaryFilters is 0 or at least the list size, no line is
				// drawn.
				LinearLayout lsep = new LinearLayout(context);
				lsep.setGravity(Gravity.CENTER);
				lsep.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,1));

				ImageView hsv1 = new ImageView(context);
				hsv1.setMinimumHeight(1);
				hsv1.setMinimumWidth(dp180);
				hsv1.setMaxWidth(dp180);
				hsv1.setPadding(dp10, dp5, dp10, dp5);
				hsv1.setBackgroundColor(Color.LTGRAY);
				
				lsep.addView(hsv1);
				bgLayout.addView(lsep);
				
			}
			
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setTag("button");
			buttonLayout.setPadding(0, 0, dp10 , 0);
			buttonLayout.setId(EP_POPOVER_BUTTON_BASE + inIndex);
			buttonLayout.setOnClickListener(this);
			buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			buttonLayout.setOrientation(HORIZONTAL);
			buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new LayoutParams(EPUtility.DP(45), EPUtility.DP(45)));
			// The icon is left empty here and filled by the SetStateByIndex loop at the end of the
			// constructor, which finds it through this id.
			iv.setId(EP_POPOVER_ICON_BASE + inIndex);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv.setPadding(dp10, dp10, dp10, dp10);
			buttonLayout.addView(iv);
			
			t = new TextView(context);
			t.setMinimumWidth(dp120);
			t.setLines(1);
			t.setEllipsize(TextUtils.TruncateAt.END);
			t.setTextColor(Color.WHITE);
			t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			t.setPadding(dp5, dp10, dp10, dp10);
			t.setText(labelList.get(inIndex));
			// SetLabel finds the label through this id.
			t.setId(EP_POPOVER_LABEL_BASE + inIndex);
			buttonLayout.addView(t);
			
			// This uses the "disclosure" (">") icon to indicate a button should 
			// display a drop down list.
			if (inIndex >= numPrimaryFilters) {
				ImageView iv2 = new ImageView(context);
				BitmapDrawable bd = new BitmapDrawable(res, EPUtility.CreateBitampFromAssets(context, "images/disclosurebutton.png"));
				iv2.setImageDrawable(bd);
				iv2.setPadding(dp10, dp10, dp5, dp10);
				buttonLayout.addView(iv2);
			}
			
			bgLayout.addView(buttonLayout);			
		}
		
		// add an empty line onto the end to give some padding to our filter pop-up
		LinearLayout linLayout = new LinearLayout(context);
		// An empty spacer at least 15dp high adds room below the last row.
		linLayout.setMinimumHeight(dp15);
		bgLayout.addView(linLayout);			
		
		addView(bgLayout);

		// call setstate on each button in the list just to get the images initialized properly
		for (int inIndex = 0; inIndex < nameList.size(); inIndex++) {
			// This must run after bgLayout is added, because findViewById only searches views
			// already attached under this overlay; before that, the icon lookup returns null and
			// only the error is logged.
			this.SetStateByIndex(context, inIndex, stateList.get(inIndex));
		}
	}
	
	// checks on the current state of the popup and toggles its visibility
	public void Show() {
		// Because showing flips only when an animation ends, a second call during a fade-in
		// restarts the fade-in instead of fading out.
		if (showing)
		{
			FadeView();
		}
		else
		{
			UnFadeView();
		}
	}
			

	public void FadeView()
	{
		if (showing)
		{
			// Visibility turns to GONE only when this animation ends, in onAnimationEnd.
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_out);
			anim.setAnimationListener(this);
			this.startAnimation(anim);
		}
	}

	public void UnFadeView()
	{
		if (!showing) 
		{
			// The overlay must be visible before the animation starts, or the fade-in would not be
			// drawn.
			this.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this.getContext(), android.R.anim.fade_in);
			anim.setAnimationListener(this);
			this.startAnimation(anim);
		}
	}
	
	// Toggle the icon image for a button to reflect whether it is in a selected state
	public void SetStateByIndex(Context context, int index, boolean state) {

		// An index at or past the list size is ignored without any message.
		if (index < nameList.size()) {
			stateList.set(index, state);
			ImageView iv = (ImageView)findViewById(index + EP_POPOVER_ICON_BASE);
			if (iv != null) {
				// For icon name "filter", a selected row loads images/filter_sel.png and an
				// unselected one loads images/filter.png.
				String imageName = iconList.get(index);
				
				// a selected button uses the "_sel" version of its icon
				if (state) {
					imageName += "_sel";
				} else {
					imageName = "" + imageName;
				}
				
				Resources res = getResources();
				BitmapDrawable bd = new BitmapDrawable(res, EPUtility.CreateBitampFromAssets(context, "images/" + imageName + ".png"));
				iv.setImageDrawable(bd);					
			} else {
				// The state has already been stored, so only the icon update is skipped.
				Log.e("PopoverView", "SetStateByIndex");
			}
				
		}
	}
	
	/**
	 * Applies the state to every row whose name matches, so duplicate names all change, and an
	 * unmatched name does nothing.
	 */
	public void SetState(Context context, String name, boolean state) {

		for (int index = 0; index < nameList.size(); index++) {
			if (nameList.get(index).equals(name)) {
				SetStateByIndex(context, index, state);					
			}
		}			
	}

	// Sets the label text of every entry with a matching name
	public void SetLabel(Context context, String name, String label) {
		for (int index = 0; index < nameList.size(); index++) {
			if (nameList.get(index).equals(name)) {
				// The stored label changes even if the label view is not found.
				labelList.set(index, label);
				TextView t = (TextView)findViewById(index + EP_POPOVER_LABEL_BASE);
				if (t != null) {
					t.setText(label);
				}
			}
		}
	}

	// Since the buttons are dynamically instantiated, we use the id to trigger the action. 
	@Override
	public void onClick(View v) {
		// Only the overlay and the rows use this listener, and each has a "background" or "button"
		// tag, so tapping the overlay outside a row fades the popup out.
		if (v.getTag().equals("background")) {
			FadeView();
		} else if (v.getTag().equals("button")) {
			// A row with id 102 gives btnID 2.
			int btnID = v.getId()-EP_POPOVER_BUTTON_BASE;
			if (btnID >= 0 && btnID < 100) {
				
				// a filter was selected (similar to a checkbox)
				if (btnID < numPrimaryFilters) {

					// toggle the state of the selected button
					if (stateList.get(btnID)) {
						// A second tap on a selected primary row turns it off, so all primary rows
						// can end up unselected.
						stateList.set(btnID, false);
					} else {
						stateList.set(btnID, true);
					}
					
					// update the selected button and uncheck the rest
					for (int index = 0; index < numPrimaryFilters; index++) {
						// With 3 primary rows and a tap on unselected row 1, row 1 becomes true,
						// rows 0 and 2 become false, and the handler receives row 1's name with
						// true.
						if (index == btnID) {
							// update the state for the button and fire it off to our handler
							SetStateByIndex(context, btnID, stateList.get(btnID));
							if (handler != null) {
								// The boolean that the handler returns is not used.
								handler.PopoverButtonPress(nameList.get(btnID), stateList.get(btnID));
							}
						} else {
							// uncheck all the other primary filters
							stateList.set(index, false);
							SetStateByIndex(context, index, stateList.get(index));
						}
					}
					FadeView();
					
				// the button type is dropdown and simply fire off a handler obj and lets let the handler take care of any corresponding states
				} else {
					if (handler != null) {
						// A non-primary row's state is sent unchanged, since a tap never toggles
						// it; only SetState or SetStateByIndex change it.
						handler.PopoverButtonPress(nameList.get(btnID), stateList.get(btnID));
					}
					FadeView();
				}
			} else {
				Log.e("PopoverView", "Invalid index on button up " + btnID);				
			}
		}
		// When the debug flag is on, every click is logged, including taps on the overlay.
		if (ApplicationData.EP_DEBUG) {
			Log.i("PopoverView", "Click received");
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// Both fades share this callback, and showing tells which one just ended: true means a
		// fade-out, false means a fade-in.
		if (showing) {
			// Setting GONE takes the overlay out of the layout, so it stops covering the screen
			// and no longer receives taps.
			this.setVisibility(GONE);
			showing = false;
		} else {
			this.setVisibility(VISIBLE);
			showing = true;
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
