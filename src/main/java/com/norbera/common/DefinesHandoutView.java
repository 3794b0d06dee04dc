/*
 * Assembles a horizontal bar of handout buttons, split into a left group and a right-aligned group
 * by each button's isLeft flag. Each Add method creates a specific button subclass, registers this
 * view as its click handler and appends it to the list. List order becomes display order within
 * each group. Clicks from any button pass through OnHandoutButtonClick to this view's own handler,
 * whose return value becomes the button's new index. Buttons must be added before BuildView, which
 * builds each listed button's view in one pass.
 */
package com.norbera.common;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class DefinesHandoutView extends DefinesView implements DefinesHandoutButtonHandler {
	private DefinesHandoutViewHandler handler = null;
	private ArrayList<DefinesHandoutButton> handoutButtonList;
	
	public DefinesHandoutView(Context contextIn, DefinesHandoutViewHandler newHandler) {
		super(contextIn);
		handler = newHandler;
		handoutButtonList = new ArrayList<DefinesHandoutButton>();
	}
	/**
	 * Starts with an empty handoutButtonList and no handler.
	 */
	public DefinesHandoutView(NorbeRaElement elem, Context contextIn) {
		super(elem, contextIn);
		handoutButtonList = new ArrayList<DefinesHandoutButton>();
		
	}
	
	public DefinesHandoutButton AddSlides(Context context, boolean enabled) {
		DefinesHandoutButton button = new DefinesSlidesHandout(context, this, enabled);
		handoutButtonList.add(button);
		return button;
	}
	public DefinesHandoutButton AddMap(Context context, boolean enabled) {
		DefinesHandoutButton button = new DefinesMapHandout(context, this, enabled);
		handoutButtonList.add(button);
		return button;
	}
	public DefinesHandoutButton AddNearMe(Context context, boolean enabled) {
		DefinesHandoutButton button = new DefinesNearMeHandout(context, this, enabled);
		handoutButtonList.add(button);
		return button;
	}	
	public DefinesHandoutButton AddMic(Context context, boolean enabled) {
		DefinesHandoutButton button = new DefinesMicHandout(context, this, enabled);
		handoutButtonList.add(button);
		return button;
	}	
	/**
	 * Unlike the other Add methods this one returns nothing, so the button can be reached only
	 * through the list, for example by GetButton.
	 */
	public void AddShare(Context context, boolean enabled, int itemIndex) {
		DefinesHandoutButton button = new DefinesShareHandout(context, this, enabled);
		// The item index travels back to the handler with every click from this button.
		button.SetItemIndex(itemIndex);
		handoutButtonList.add(button);
	}
	public DefinesUrlHandout AddUrl(Context context, boolean enabled, int itemIndex) {
		DefinesUrlHandout button = new DefinesUrlHandout(context, this, enabled);
		button.SetItemIndex(itemIndex);
		handoutButtonList.add(button);
		return button;
	}
	public DefinesEmailHandout AddEmail(Context context, boolean enabled) {
		DefinesEmailHandout button = new DefinesEmailHandout(context, this, enabled);
		handoutButtonList.add(button);
		return button;
	}	
	public DefinesMessageHandout AddMessage(Context context, boolean enabled, boolean newMessages) {
		DefinesMessageHandout button = new DefinesMessageHandout(context, this, enabled, newMessages);
		handoutButtonList.add(button);
		return button;
	}	
	public DefinesCommentHandout AddComment(Context context, boolean enabled, boolean bCommentsExist) {
		DefinesCommentHandout button = new DefinesCommentHandout(context, this, enabled, bCommentsExist);
		handoutButtonList.add(button);
		return button;
	}	
	public DefinesScheduleHandout AddSchedule(Context context, boolean enabled, int index) {
		DefinesScheduleHandout button = new DefinesScheduleHandout(context, this, enabled, index);
		handoutButtonList.add(button);
		return button;
	}	
	public DefinesHandoutButton AddNotes(Context context, boolean enabled, int index) {
		DefinesNotesHandout button = new DefinesNotesHandout(context, this, enabled, index);
		handoutButtonList.add(button);
		return button;
	}	
	public DefinesHandoutButton AddLike(Context context, boolean enabled, int index) {
		DefinesHandoutButton button = new DefinesLikeHandout(context, this, enabled, index);
		handoutButtonList.add(button);
		return button;
	}	
	/**
	 * Linear search returning the first button whose name equals name, or null when none matches;
	 * with duplicate names, the earliest added button wins.
	 */
	public DefinesHandoutButton GetButton(Context context, String name) {
		if(handoutButtonList != null) {
			
			for(int idx = 0; idx < handoutButtonList.size(); idx++) {
				if(handoutButtonList.get(idx).GetName().equals(name))
					return handoutButtonList.get(idx); 
			
			}
		}
		return null;
	}

	@Override
	public View BuildView(Context context) {
		
		int padding = EPUtility.DP(10);
						
		LinearLayout linLayout = new LinearLayout(context);
		// Baseline alignment is turned off so children are not lined up by text baseline.
		linLayout.setBaselineAligned(false);
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout leftLayout = new LinearLayout(context);
		leftLayout.setBaselineAligned(false);
		leftLayout.setOrientation(LinearLayout.HORIZONTAL);
		leftLayout.setPadding(padding, 0, 0, 0);
		
		LinearLayout rightLayout = new LinearLayout(context);
		rightLayout.setBaselineAligned(false);
		rightLayout.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout.setGravity(Gravity.RIGHT);
		// The right group fills the remaining width with right gravity, which pushes its buttons
		// to the bar's right edge after the left group.
		rightLayout.setLayoutParams((new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)));
		rightLayout.setPadding(0, 0, padding, 0);
		
		int num = handoutButtonList.size();
		// Example: buttons added as left A, right B, left C give A then C on the left and B on the
		// right, keeping add order within each side.
		for(int idx = 0; idx < num; idx++) {
			if(handoutButtonList.get(idx).isLeft()) {
				leftLayout.addView(handoutButtonList.get(idx).BuildView(context));
			} else {
				rightLayout.addView(handoutButtonList.get(idx).BuildView(context));
			}
		}
			
		linLayout.addView(leftLayout);
		linLayout.addView(rightLayout);
		
		return linLayout;
	}
	@Override
	public int OnHandoutButtonClick(String name, int index, int itemIndex) {
		// Needs a handler from the first constructor; the returned index is the one the clicking
		// button adopts.
		return handler.OnHandoutButtonClick(name, index, itemIndex);
		
	}
	
}
