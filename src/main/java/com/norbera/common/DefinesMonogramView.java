/*
 * Builds a 70 by 85 dp tile that shows a person's initials. The first name's first character is
 * drawn in white and centered. The last name's first character is drawn as a large translucent
 * black letter in the bottom right corner. Both sit over a background color taken from a 26-entry
 * palette. SetName must run before BuildView, which creates the tile, or before BuildViewFromTags,
 * which finds an existing tile by its view ids and refills it.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesMonogramView extends DefinesView 
{
/**
 * Fixed view ids, so BuildViewFromTags can find the parts of a tile that was built earlier.
 */
private static final int BG_VIEW = 1009;
private static final int FIRST_LETTER_VIEW = 1010;
private static final int SECOND_LETTER_VIEW = 1020;
String first;
String last;
char l1,l2;
String[] colorRef = {
		"#89031A",
		"#AA091C",
		"#C61C28",
		"#CE4C24",
		"#D89339",
		"#8CC63F",
		"#39B54A",
		"#009245",
		"#006837",
		"#014422",
		"#017F73",
		"#02665C",
		"#03617A",
		"#227A99",
		"#0071BC",
		"#046296",
		"#03537F",
		"#404ABC",
		"#2E3192",
		"#1B1464",
		"#54297A",
		"#5E195E",
		"#7C0150",
		"#5B0F2E",
		"#603813",
		"#534741"
};
char [] firstLetter = new char[1];
char [] lastLetter = new char[1];
int index = 0;

public DefinesMonogramView(Context context) {
	super(context);
}

public void SetName(String first, String last)
{
	this.first = first;
	this.last = last;
	// first and last must be non-null. An empty name leaves its letter unchanged, which is the
	// default char on a fresh instance.
	if (first.length() > 0) {
		first.getChars(0, 1, firstLetter, 0);
		l1 = firstLetter[0];
	}
	if (last.length() > 0) {
		last.getChars(0, 1, lastLetter, 0);
		l2 = lastLetter[0];
		// getNumericValue maps letters of either case to 10..35, so "Carter" gives 12 - 10 = 2.
		// Results outside 1..25 leave index unchanged: A gives 0, a digit or a symbol gives a
		// negative value. On a fresh instance index then stays 0.
		int val = Character.getNumericValue(l2) - Character.getNumericValue('A');
		if ((val > 0) && (val < 26))
			index = val;
	}
}
										
public View BuildView(final Context context)
{
    RelativeLayout relLayout = new RelativeLayout(context);
    relLayout.setId(BG_VIEW);
    relLayout.setBackgroundColor(Color.parseColor(colorRef[index]));
    relLayout.setLayoutParams(new ViewGroup.LayoutParams(EPUtility.DP(70), EPUtility.DP(85)));
  
	TextView tv2 = new TextView(context);
	tv2.setPadding(0, 0, EPUtility.DP(5), 0);
	tv2.setGravity(Gravity.RIGHT+Gravity.BOTTOM);
    tv2.setLayoutParams(new ViewGroup.LayoutParams(EPUtility.DP(70), EPUtility.DP(85)));
	tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
	tv2.setText(String.valueOf(l2));
	// Alpha 70 out of 255 makes the last-name letter a faint shadow.
	tv2.setTextColor(Color.argb(70, 0, 0, 0));
	tv2.setId(SECOND_LETTER_VIEW);
	// The last-name letter is added first so that the white first-name letter added next draws on
	// top of it.
	relLayout.addView( tv2);
	
	TextView tv1 = new TextView(context);
	tv1.setGravity(Gravity.CENTER);
    tv1.setLayoutParams(new ViewGroup.LayoutParams(EPUtility.DP(70), EPUtility.DP(85)));
	tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 54);
	tv1.setText(String.valueOf(l1));
	tv1.setTextColor(Color.WHITE);
	tv1.setId(FIRST_LETTER_VIEW);
	relLayout.addView( tv1);
	    
	return relLayout;
}

/**
 * view must be a RelativeLayout built by BuildView, or the cast fails. The color and letters are
 * recomputed from the current SetName state.
 */
public void BuildViewFromTags(View view)
{
	RelativeLayout relLayout = (RelativeLayout)view;
	if (relLayout != null) {
	    relLayout.setBackgroundColor(Color.parseColor(colorRef[index]));
		relLayout.setVisibility(View.VISIBLE);
	}
	TextView tv1 = (TextView)view.findViewById(FIRST_LETTER_VIEW);
	if (tv1 != null) {
		tv1.setText(String.valueOf(l1));
	}
	TextView tv2 = (TextView)view.findViewById(SECOND_LETTER_VIEW);
	if (tv2 != null) {
		tv2.setText(String.valueOf(l2));
	}
}

}
