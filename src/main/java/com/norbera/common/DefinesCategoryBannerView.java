/*
 * Category banner text with a trimmed name, size 12, left alignment, 5 px left padding and a
 * gradient. Color strings are parsed with Color.parseColor. A bad string is logged and leaves the
 * color white. The other two constructors run the base one first and then replace its white
 * background.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;

public class DefinesCategoryBannerView extends DefinesTextView
{
	public DefinesCategoryBannerView(Context context,String name,String txtColor)
	{
		super(context);
		SetText(name.trim());
		SetSize(12);
		SetGravity(Gravity.LEFT);
		SetPadding(5, 0,0,0);
		SetGradient(true);
		// For example, "#80FF0000" gives 0x80FF0000, while an unparsable string keeps 0xFFFFFFFF
		// and only logs the error.
		int txtColorVal = 0xFFFFFFFF;
		try { txtColorVal = Color.parseColor(txtColor); }
		catch (IllegalArgumentException e) { Log.e("DefinesCategoryBannerView","IllegalArgumentException: "+e.getLocalizedMessage()); }
		catch (Exception e) { Log.e("DefinesCategoryBannerView","Exception: "+e.getLocalizedMessage()); }
		SetTextColor(txtColorVal);
		int colorVal = 0xFFFFFFFF;
		// The default is a white background, which the other constructors overwrite right after
		// this one returns.
		SetBackgroundColor(colorVal);
	}
	public DefinesCategoryBannerView(Context context,String name,String color,String txtColor)
	{
		this(context,name,txtColor);
		int colorVal = 0xFFFFFFFF;
		try { colorVal = Color.parseColor(color); }
		catch (IllegalArgumentException e) { Log.e("DefinesCategoryBannerView","IllegalArgumentException: "+e.getLocalizedMessage()); }
		catch (Exception e) { Log.e("DefinesCategoryBannerView","Exception: "+e.getLocalizedMessage()); }
		SetBackgroundColor(colorVal);
	}
	/**
	 * Takes an already resolved color int, so no parsing or fallback happens.
	 */
	public DefinesCategoryBannerView(Context context,String name,int colorVal,String txtColor)
	{
		this(context,name,txtColor);
		SetBackgroundColor(colorVal);
	}
}
