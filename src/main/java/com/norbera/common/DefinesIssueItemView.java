/*
 * Builds one list row that shows an icon, or a loading spinner in its place, with a title, an
 * article count and small accessory, note and like markers. BuildView creates an empty template
 * whose children carry fixed ids. BuildViewFromTags then fills a given template from the fields
 * that the setters stored, so SetTitle, SetArticleCount, SetLike, SetNote and SetIconImage must
 * run before it. SetIconImage decides whether the icon is already local. FillIconImage records the
 * icon's url and ImageView, and the DownloadLibraryHandler callbacks use those to update that icon
 * and to pass matching events on to the optional handler.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesIssueItemView extends DefinesView implements  DownloadLibraryHandler, ImageReceivedCallback  {
	
    /**
     * These ids are given to child views in BuildView so that BuildViewFromTags can find them
     * again with findViewById. They only need to differ from each other within one row.
     */
    private final static int ICON_IMG_VIEW = 101;
    private final static int TITLE_TEXT_VIEW = 102;
    private final static int ARTICLE_COUNT_TEXT_VIEW = 103;
    private final static int ICON_LIKE = 104;
    private final static int ICON_NOTE = 105;
    private final static int ICON_PROG_VIEW = 106;

	private String title = "";
	private boolean bShowAccessory = true;
	private ImageView iconIv = null;
	private TextView titleTv = null;
	private DownloadLibrary imageLibrary = null;

	private DownloadLibraryHandler handler = null;
	private String url = "";
	
	/**
	 * Placeholder drawable name passed to BuildImageView. If it is null or empty, FillIconImage
	 * uses "default_slide_loading" instead.
	 */
	private String defaultIconImg = "ic_menu_refresh";
	private String iconImg = "";
	private String articleCount = "";
	private boolean bNote = false;
	private boolean bLike = false;
	private LinearLayout wrapper = null;
	/**
	 * Set only by SetIconImage, and true only when the image library already holds the icon
	 * locally. It decides whether BuildViewFromTags shows the icon or the spinner.
	 */
	private boolean bShowImage = false;

	public DefinesIssueItemView(Context c) {
		super(c);
	}
	
	/**
	 * Finds the child by tag, such as the "note" or "like" tags that BuildView gives through
	 * AddAbsoluteBitmap. It uses INVISIBLE, which keeps the icon's space, while BuildViewFromTags
	 * uses GONE. If no child has that tag, nothing changes.
	 */
	public static void SetMiniIcon(View view, boolean val, String name) {
		ImageView iv = (ImageView)view.findViewWithTag(name);
		if (iv != null) {
			if (val)
				iv.setVisibility(View.VISIBLE);
			else
				iv.setVisibility(View.INVISIBLE);				
		}
	}
	
	public void SetLike(boolean val) {
		bLike = val;
	}
	
	public void SetNote(boolean val) {
		bNote = val;
	}	
		
	public void ShowAccessory(boolean val) {
		bShowAccessory = val;
	}
	
	public void SetTitle(String val) {
		// val must not be null, since trim() on null throws a NullPointerException.
		title = val.trim();
	}
	
	public void SetArticleCount(String val) {	
		articleCount = val;
	}
	
	protected void SetIconImage(String val) {		
		// The flag is reset first, so a null or empty value, or an item that is missing or not
		// local, always leaves the spinner showing. For example, an empty string gives bShowImage
		// false and iconImg "".
		bShowImage = false;
		if (val != null) {
			if (!val.equals("")) {
				// The library is looked up only for a non-empty name. Otherwise imageLibrary keeps
				// whatever value it held before.
				imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
				DownloadLibraryItem dlItem = imageLibrary.GetItem(val);
				if (dlItem != null) {
					if (dlItem.GetLocal()) {
						bShowImage = true;
					}
				}
			}				
			// Stored whether or not the item is local, so FillIconImage passes it to
			// BuildImageView in both cases.
			iconImg = val;
		}
		else
			iconImg = "";		
	}	
	
   /**
    * Sizes the view to 60dp by 60dp with 5dp padding and picks the placeholder drawable. It hands
    * the work to DefinesImageView.BuildImageView with this object as the callback. A failure there
    * is only logged, and the same view is returned anyway.
    */
   private ImageView FillIconImage(Context context, ImageView iconIv, String iconImg)
   {		
	      int MARGIN = EPUtility.DP(5);
	      iconIv.setMinimumWidth(this.iconWidth());
	      iconIv.setMinimumHeight(iconHeight());
	      iconIv.setLayoutParams(new LinearLayout.LayoutParams(iconWidth(), iconHeight()));
	      iconIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
	      iconIv.setBackgroundColor(0);
	      iconIv.setPadding(MARGIN, MARGIN, MARGIN, MARGIN);
	      iconIv.setAdjustViewBounds(true);
	      // The incoming urls in DownloadLibraryUpdate and DownloadLibraryUpdateFailed are
	      // compared against this value.
	      url = iconImg;
	      int drawable = 0;	
	      if (this.defaultIconImg != null && !this.defaultIconImg.equals(""))
	    	  drawable = ApplicationData.GetDrawableResource(this.defaultIconImg, context);
	      else
	    	  drawable = ApplicationData.GetDrawableResource("default_slide_loading", context);	      	  
	      DefinesImageView definesImageView = new DefinesImageView();
	      boolean bSet = definesImageView.BuildImageView(context, iconImg, iconIv, true, drawable, null, this, false);
		  if (!bSet) {
			  Log.e("DefinesStandardMedia", "BuildImageView Failed " + iconImg);
		  }
	      return iconIv;	    
   }
	
	private int iconHeight() {
		return EPUtility.DP(60);
	}

	private int iconWidth() {
		return EPUtility.DP(60);
	}
	
	@Override
	public View BuildView(Context context) {	
	    
	    int PADDING = EPUtility.DP(5);
	    int SMALL_PADDING = EPUtility.DP(6);
	    int ICON_WIDTH = EPUtility.DP(20);
	    int CELL2_WIDTH = EPUtility.DP(35);
	    int CELL3_WIDTH = EPUtility.DP(60);
	    int IMG_SIZE = iconHeight();
	    // This value is in dp and is converted through EPUtility.DP where it is used. In contrast,
	    // the 45 in setMinimumWidth and the 320 in horLayout's params are raw pixels.
	    int CELL_HEIGHT = 60;
	    int textColor = Color.parseColor(ApplicationData.Get(activity).EP_FOREGROUND_COLOR);

	    RelativeLayout relLayout = new RelativeLayout(context);
	    relLayout.setBackgroundColor(Color.TRANSPARENT);
	    relLayout.setGravity(Gravity.RIGHT);
		relLayout.setMinimumWidth(45);
  
		TextView itemCountTv = new TextView(context);
		itemCountTv.setId(ARTICLE_COUNT_TEXT_VIEW);
		itemCountTv.setTextSize(11.0f);
		itemCountTv.getHeight();
		itemCountTv.setTextColor(Color.BLACK);
		itemCountTv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		itemCountTv.setGravity(Gravity.RIGHT);
		itemCountTv.setPadding(0, EPUtility.DP(3), SMALL_PADDING, 0);

		// Places the accessory, note and like markers at offsets of PADDING, CELL2_WIDTH and
		// CELL3_WIDTH, with their visibility taken from the fields at build time. Only note and
		// like get ids, so BuildViewFromTags can toggle those two. The accessory can be reached
		// only through its "access" tag, with SetMiniIcon.
		NorbeRaViewFactory.AddAbsoluteBitmap(context, relLayout, "disclosurebutton@2x", "access", PADDING, EPUtility.DP(20), true, ICON_WIDTH, ICON_WIDTH, 255, bShowAccessory);
		NorbeRaViewFactory.AddAbsoluteBitmap(context, relLayout, "mini_note", "note", CELL2_WIDTH, EPUtility.DP(20), true, ICON_WIDTH, ICON_WIDTH, 90, bNote, ICON_NOTE);
		NorbeRaViewFactory.AddAbsoluteBitmap(context, relLayout, "mini_star", "like", CELL3_WIDTH, EPUtility.DP(20), true, ICON_WIDTH,ICON_WIDTH,90, bLike, ICON_LIKE);

		// The spinner starts hidden. BuildViewFromTags makes it visible while the icon is not
		// local.
		ProgressBar pv = new ProgressBar(context);
		pv.setId(ICON_PROG_VIEW);
		pv.setLayoutParams(new LinearLayout.LayoutParams(EPUtility.DP(40), EPUtility.DP(40)));
		pv.setBackgroundColor(Color.TRANSPARENT);
		pv.setPadding(PADDING, PADDING, PADDING, PADDING);
		pv.isIndeterminate();
		pv.setVisibility(View.GONE);	
		
		// Kept in a field so download callbacks can update the icon of the row most recently
		// filled by BuildViewFromTags.
		iconIv = new ImageView(context);
		iconIv.setId(ICON_IMG_VIEW);
		iconIv.setVisibility(View.GONE);
		
		// The icon and the spinner share a container IMG_SIZE wide. RelativeLayout places children
		// that have no rules at the top-left, so verLayout's left padding of IMG_SIZE keeps the
		// title from overlapping the icon.
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setBackgroundColor(Color.TRANSPARENT);
		iconLayout.setLayoutParams(new ViewGroup.LayoutParams(IMG_SIZE, EPUtility.DP(CELL_HEIGHT)));
		iconLayout.setGravity(Gravity.CENTER);
		iconLayout.addView(iconIv);
		iconLayout.addView(pv);
		relLayout.addView(iconLayout);
		
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setPadding(IMG_SIZE, 0, 0, 0);
		verLayout.setBackgroundColor(Color.TRANSPARENT);
		verLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, EPUtility.DP(CELL_HEIGHT)));
		verLayout.setOrientation(LinearLayout.VERTICAL);
		verLayout.setGravity(Gravity.CENTER_VERTICAL);

		titleTv = new TextView(context);
		titleTv.setGravity(Gravity.CENTER_VERTICAL);
		titleTv.setPadding(PADDING, PADDING, PADDING,0);
		titleTv.setSingleLine();    
		titleTv.setTextColor(textColor);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleTv.setEllipsize(TextUtils.TruncateAt.END);
		titleTv.setId(TITLE_TEXT_VIEW);
		verLayout.addView(titleTv);

		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		horLayout.setLayoutParams(new ViewGroup.LayoutParams(320, -1));
		relLayout.addView(verLayout);
		relLayout.addView(horLayout);
		relLayout.addView(itemCountTv);

		// BuildViewFromTags searches inside this returned wrapper for the ids set above.
		wrapper = new LinearLayout(context);			
		wrapper.setGravity(Gravity.LEFT);
		wrapper.addView(relLayout);

		return wrapper;
	}
	
	//This Function will rebuild the View from the data tag of v
	public View BuildViewFromTags(Context context, View v) {

		// The spinner and the icon are set to opposite visibility, so exactly one of them shows
		// when both views exist.
		ProgressBar pv = (ProgressBar) v.findViewById(ICON_PROG_VIEW);	
		if (pv != null) {	    
			if (!bShowImage) {
				pv.setVisibility(View.VISIBLE);						
			}
			else
				pv.setVisibility(View.GONE);		
		}
		
		// Points the field at this row's icon, so later download callbacks act on it. If the
		// passed view has no such id, the field becomes null.
		iconIv = (ImageView) v.findViewById(ICON_IMG_VIEW);	
		if (iconIv != null) {
	        try {
				iconIv = FillIconImage(context, iconIv, iconImg);	
				if (bShowImage)
					iconIv.setVisibility(View.VISIBLE);
				else
					iconIv.setVisibility(View.GONE);		
	        }
	        catch (OutOfMemoryError ex) {
	    		// Loading errors, including running out of memory, are only logged, and the rest
	    		// of the row is still filled.
	    		Log.e("DefinesSpeakerView", "OutOfMemoryError: " + ex.getLocalizedMessage());
	        }
	        catch (Exception e) {
	    		Log.e("DefinesSpeakerView", "Exception: " + e.getLocalizedMessage());
	        }
		}

		// Unlike SetMiniIcon, the like and note markers use GONE when they are off.
		ImageView ivLike = (ImageView) v.findViewById(ICON_LIKE);
		if (ivLike != null) {
	        try {
	        	if (bLike)
	        		ivLike.setVisibility(View.VISIBLE);
	        	else
	        		ivLike.setVisibility(View.GONE);
	        }
	        catch (OutOfMemoryError ex) {
	    		Log.e("DefinesSpeakerView", "OutOfMemoryError: " + ex.getLocalizedMessage());
	        }
	        catch (Exception e) {
	    		Log.e("DefinesSpeakerView", "Exception: " + e.getLocalizedMessage());
	        }
		}
		
		ImageView ivNote = (ImageView) v.findViewById(ICON_NOTE);	
		if (ivNote != null) {
	        try {
	        	if (bNote)
	        		ivNote.setVisibility(View.VISIBLE);
	        	else
	        		ivNote.setVisibility(View.GONE);
	        }
	        catch (OutOfMemoryError ex) {
	    		Log.e("DefinesSpeakerView", "OutOfMemoryError: " + ex.getLocalizedMessage());
	        }
	        catch (Exception e) {
	    		Log.e("DefinesSpeakerView", "Exception: " + e.getLocalizedMessage());
	        }
		}		
		
		// The title and the count come from the fields. A view that lacks these ids is simply
		// skipped.
		TextView tv = (TextView) v.findViewById(TITLE_TEXT_VIEW);
		if (tv != null)
			tv.setText(title);
		
		TextView atv = (TextView) v.findViewById(ARTICLE_COUNT_TEXT_VIEW);
		if (atv != null)
			atv.setText(articleCount);	
		
		return v;		
	}
		
	@Override
	public void DownloadLibraryUpdate(String url) {
		// Lets DefinesImageView refresh iconIv against the url this row requested. The event goes
		// on to the handler only when the finished url equals that stored url.
		DefinesImageView.DownloadLibraryUpdate(this.url, url, iconIv, imageLibrary, this);		
		if (this.url.equals(url)) {
			if (handler != null)
				handler.DownloadLibraryUpdate(url);
		}
	}
	
	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) {		
	}			
	
	@Override
	public void DownloadLibraryAuthenticationError(String url) {
	}	

	@Override
	public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace) {		
		// Same matching as DownloadLibraryUpdate, with bNoSpace passed through unchanged to the
		// handler.
		DefinesImageView.DownloadLibraryUpdateFailed(this.url, url, iconIv, 0, imageLibrary, this);		
		if (this.url.equals(url)) {
			if (handler != null)
				handler.DownloadLibraryUpdateFailed(url, bNoSpace);
		}
	}	
		
}
