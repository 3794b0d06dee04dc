/*
 * Builds the banner row for a group header: a tinted banner image underneath, with an icon, a bold
 * single-line title and a right-aligned count laid over it. BuildView creates the widget tree and
 * tags its parts with fixed ids. BuildViewFromTags then finds those ids in a built view to fill in
 * the title and count and to set visibility. Download callbacks go to the DefinesImageView helpers
 * along with the icon view. They are relayed to the optional handler only when their url matches
 * this row's url.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesGroupView extends DefinesView implements DownloadLibraryHandler, ImageReceivedCallback {
	private String title = "";
	private String count = "";
	/**
	 * Fixed ids let BuildViewFromTags find the children of a built row through findViewById.
	 */
	private final static int TITLE_TEXT_VIEW = 201;
	private final static int COUNT_TEXT_VIEW = 202;
	public static final int ICON_IMG_VIEW = 203;
	private final static int GROUP_VIEW = 204;
	private ImageView iconIv = null;
	private DownloadLibrary imageLibrary = null;		
	private String url = "";
	private DownloadLibraryHandler handler = null;
	private boolean bVisible = true;
	
	public DefinesGroupView(Context contextIn, boolean bGroupExpanded) {
		super(contextIn);
	}
	public void SetVisible(boolean bIsVisible) {
		bVisible = bIsVisible;
	}	
	public void SetTitle(String newTitle) {
		title = newTitle;
	}
	public void SetCount(String newCount) {
		count = newCount;
	}		
	
	public View BuildView(Context context) {
		
			int height = EPUtility.DP(35);
			RelativeLayout relLayout = new RelativeLayout(context);
			relLayout.setId(GROUP_VIEW);
			ImageView iv = new ImageView(context);
			int bannerColor = ApplicationData.Get(context).SECONDARY_COLOR;
			iv.setBackgroundColor(bannerColor);
			iv.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)));
			iv.setMinimumHeight(height);
			// An alpha of 100 on the 0 to 255 scale leaves the banner image partly transparent
			// over its background colour.
			iv.setAlpha(100);
			int resID = ApplicationData.GetDrawableResource("gradient_banner",  context);
			iv.setImageResource(resID);
			
			LinearLayout linLayout = new LinearLayout(context);
			linLayout.setOrientation(LinearLayout.HORIZONTAL);
			linLayout.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height)));
			linLayout.setMinimumHeight(height);
			linLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			iconIv = new ImageView(context);		
			iconIv.setId(ICON_IMG_VIEW);
			linLayout.addView(iconIv);
				
			TextView tv = new TextView(context);

			tv.setPadding(EPUtility.DP(50), 0, 0, 0);
			
			// The text colour follows the banner colour's lightness: black on light banners, white
			// on dark ones, so the title keeps its contrast.
			if(EPUtility.ColorIsLight(bannerColor))
				tv.setTextColor(Color.BLACK);
			else
				tv.setTextColor(Color.WHITE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			tv.setId(TITLE_TEXT_VIEW);
			tv.setSingleLine();
			tv.setTypeface(null, Typeface.BOLD);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			
			linLayout.addView(tv);
			
			
			TextView tvCount = new TextView(context);
			tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
			tvCount.setTypeface(null, Typeface.BOLD);
			tvCount.setId(COUNT_TEXT_VIEW);
			tvCount.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height)));
			tvCount.setGravity(Gravity.CENTER|Gravity.RIGHT); 
			tvCount.setPadding(0, 0, EPUtility.DP(10), 0);
			// ARGB string: white at alpha 0xC8, which is 200 of 255, so the count is slightly
			// translucent.
			tvCount.setTextColor(Color.parseColor("#C8FFFFFF"));
			linLayout.addView(tvCount);
			
			// The banner image is added first so it is drawn beneath the text row in the
			// RelativeLayout.
			relLayout.addView(iv);
			relLayout.addView(linLayout);
			return relLayout;
	}
	public View BuildViewFromTags(Context context, View v) {
		TextView tv = (TextView)v.findViewById(TITLE_TEXT_VIEW);
		if(tv != null)
			tv.setText(title);
		TextView tvCount = (TextView)v.findViewById(COUNT_TEXT_VIEW);
		if(tvCount != null)
			tvCount.setText(count);
		
		// v must contain the GROUP_VIEW layout; the root that BuildView returns qualifies, since
		// findViewById also matches the view itself.
		RelativeLayout relLayout = (RelativeLayout)v.findViewById(GROUP_VIEW);
		if(bVisible)
			relLayout.setVisibility(View.VISIBLE);
		else
			relLayout.setVisibility(View.INVISIBLE);
		
		return v;
	}
	@Override
	public void DownloadLibraryUpdate(String updatedUrl) {
	
		// Icon handling is delegated to the shared DefinesImageView helper, with this passed as
		// the callback, before any handler notification.
		DefinesImageView.DownloadLibraryUpdate(url, updatedUrl, iconIv, imageLibrary, this);

		// Only updates for this row's own url reach the handler.
		if(url.equals(updatedUrl)) {
			if(handler != null)
				handler.DownloadLibraryUpdate(updatedUrl);
		}
		
	}
	public void DownloadLibraryUpdateFailed(String updatedUrl, boolean bNoSpace) {
		DefinesImageView.DownloadLibraryUpdateFailed(url, updatedUrl, iconIv, 0, imageLibrary, this);
		if(url.equals(updatedUrl)) {
			if(handler != null)
				handler.DownloadLibraryUpdateFailed(updatedUrl, bNoSpace);
		}
		
	}
	public void DownloadLibraryUpdatePercent(String url, int val) {
		// empty on purpose
	}
	public void DownloadLibraryAuthenticationError(String url) {
		// empty on purpose
	}
}
