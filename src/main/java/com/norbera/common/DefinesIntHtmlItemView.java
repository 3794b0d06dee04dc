/*
 * Builds one list cell made of a disclosure arrow, note, star and lock mini icons, a left icon
 * loaded through the shared image download library, an optional background image, and a title and
 * subtitle column. The setters only store state in fields. BuildView creates an empty skeleton
 * whose key views carry the fixed ids declared below. BuildViewFromTags later finds those ids in a
 * built view and fills in the icon, mini icon visibility, alpha and text from the stored state, so
 * the setters must run before it. Download callbacks act on the icon recorded by the last fill.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesIntHtmlItemView extends DefinesView implements DownloadLibraryHandler, ImageReceivedCallback {
	/**
	 * View ids passed to AddAbsoluteBitmap or setId in BuildView and looked up again with
	 * findViewById in BuildViewFromTags, so the two methods must keep using the same constants.
	 */
	final static int ICON_NOTE = 100;
	final static int ICON_LIKE = 101;
	final static int ICON_LOCK = 102;
	final static int ICON_IMAGE_VIEW = 103;
	final static int TEXTVIEW_TITLE = 104;
	final static int TEXTVIEW_SUBTITLE = 105;
	
	/**
	 * When false, BuildViewFromTags draws the icon and lock at alpha 100 instead of 255.
	 */
	private boolean bDownloaded = false;
	private boolean bAuth = false;
	private String title = "";
	private String subtitle = "";	
	/**
	 * Right padding of the subtitle, applied in both BuildView and BuildViewFromTags.
	 */
	private int subRightPad = 5;
	private boolean bShowAccessory = true;
	private ImageView iconIv = null;
	private TextView titleTv = null;
	private TextView subtitleTv = null;
	private DownloadLibrary imageLibrary = null;
	private String url = "";
	/**
	 * Drawable name used as the placeholder while the icon loads; an empty or null value falls
	 * back to "default_slide_loading".
	 */
	private String defaultIconImg = "icon_paper";
	private String iconImg = "";
	private DownloadLibraryHandler handler = null;
	private boolean bNote = false;
	private boolean bLike = false;
	private boolean putBackgroundBack = false;
	private String bgImg = "";
	private ImageView bgIv = null;
	
	/**
	 * Looks the view up by tag rather than id; INVISIBLE keeps the icon's space in the layout,
	 * unlike the GONE used in BuildViewFromTags.
	 */
	public static void SetMiniIcon(View v,boolean val,String name) {
		ImageView iv = (ImageView)v.findViewWithTag(name);
    	if (iv != null) {
    		if (val == true) {
    			iv.setVisibility(View.VISIBLE);
    		}
    		else {
    			iv.setVisibility(View.INVISIBLE);
    		}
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
		
	public void SetTitle(String str) {
		// A null argument leaves the previous title unchanged; otherwise surrounding whitespace is
		// trimmed.
		if (str != null) {
			title = str.trim();
		}
	}
	
	public void SetSubtitle(String str) {
		if (str != null) {
			subtitle = str.trim();
		}
	}
	
	protected String GetCellBackground() {
		return bgImg;
	}
	public void SetBgImg(String bgImgName) { // sets the background image (on top of or behind small icon based on SetBackgroundBack/Front)
		bgImg = bgImgName;
	}
	public void SetBackgroundBack() { // sets background to show underneath icon
		putBackgroundBack = true;
	}
	public void SetBackgroundFront() { // puts background above the small icon
		putBackgroundBack = false;
	}
	protected void SetDefaultIconImage(Context context,String img) {
		defaultIconImg = img;
	}
	
	protected void SetDownloaded(boolean downloaded) {
		bDownloaded = downloaded;
	}
	
	protected void SetAuth(boolean auth) {
		bAuth = auth;
	}
	
	protected void SetSubRightPad(int padding) {
		// The value is passed through EPUtility.DP before it is stored, so callers give the
		// padding in the same units as the other EPUtility.DP calls here.
		subRightPad = EPUtility.DP(padding);
	}
	
	protected void SetIconImage(String img) {
		// Null is stored as an empty string, so FillIconImage always gets a non-null name.
		if (img != null) {
			iconImg = img;
		}
		else {
			iconImg = "";
		}
	}
	
	/**
	 * Sizes the given view to iconWidth by iconHeight, then records the library, url and view in
	 * fields so the download callbacks can match later updates to this icon. The actual load is
	 * handed to DefinesImageView.BuildImageView with this object as callback; a false result is
	 * only logged. Alpha is set last, after the image request.
	 */
	private ImageView FillIconImage(Context context,ImageView iv,String img,int alpha) {
		int p5 = EPUtility.DP(5);
				
		iv.setMinimumWidth(iconWidth());
		iv.setMinimumHeight(iconHeight());
		LayoutParams params = new LinearLayout.LayoutParams(iconWidth(), iconHeight()); 
		iv.setLayoutParams(params);
		iv.setScaleType(ScaleType.FIT_CENTER);
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setPadding(p5,p5,p5,p5);
		iv.setAdjustViewBounds(true);
		
		imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		url = img;
		iconIv = iv;
		int defaultImgRes;
		// Example: after SetDefaultIconImage(ctx, "") the resource looked up is
		// "default_slide_loading", not an empty name.
		if ((defaultIconImg != null) && (!defaultIconImg.equals("")) ) {
			defaultImgRes = ApplicationData.GetDrawableResource(defaultIconImg,context);
		}
		else {
			defaultImgRes = ApplicationData.GetDrawableResource("default_slide_loading",context);
		}
		
		DefinesImageView definesImageView = new DefinesImageView();
		if (!definesImageView.BuildImageView(context, img, iv,true,defaultImgRes,null,this,false)) {
			String s = "DefinesStandardMedia";
			Log.e(s,"BuildImageView Failed " + img);
		}
		iv.setAlpha(alpha);	
		return iv;
	}
			
	private int iconHeight() {
		return EPUtility.DP(80);
	}
	
	private int iconWidth() {
		return EPUtility.DP(70);
	}
	
	@Override
	public View BuildView(Context context) {
		int p5 = EPUtility.DP(5);
		int p10 = EPUtility.DP(10);
		int p20 = EPUtility.DP(20);
		
		int p32 = EPUtility.DP(32);
				
		// The icon column is iconHeight() wide (80 dp), 10 dp wider than the 70 dp icon, and the
		// text column below is padded by the same value minus 5 dp.
		int imgWidth = iconHeight();
		
		int cellPixelHeight = EPUtility.DP(90);
		
		// Color.parseColor throws IllegalArgumentException if the configured foreground color
		// string cannot be parsed.
		int textColor = Color.parseColor(ApplicationData.Get(activity).EP_FOREGROUND_COLOR);
		
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setBackgroundColor(0);
		relLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,cellPixelHeight));
		relLayout.setGravity(Gravity.RIGHT);
		
		// disclosure accessory
		NorbeRaViewFactory.AddAbsoluteBitmap(context,relLayout,"disclosurebutton@2x","access",
				p10,EPUtility.DP(35),true,p20,p20,255,bShowAccessory);
		
		// Note, star and lock start hidden; BuildViewFromTags decides their visibility from bNote,
		// bLike and bAuth.
		NorbeRaViewFactory.AddAbsoluteBitmap(context,relLayout,"mini_note","note",
				p10,p10,true,p20,p20,255,false,ICON_NOTE);
		
		NorbeRaViewFactory.AddAbsoluteBitmap(context,relLayout,"mini_star","like",
				p32,p10,true,p20,p20,255,false,ICON_LIKE);
		
		int alpha = 255;
		int pwLock = EPUtility.DP(14);
		int phLock = EPUtility.DP(14);
		int pwOffset = EPUtility.DP(40);
		int phOffset = EPUtility.DP(68);
		NorbeRaViewFactory.AddAbsoluteBitmap(context,relLayout,"mini_lock","like",
				pwOffset,phOffset,false,pwLock,phLock,alpha,false,ICON_LOCK);
									
		// Left empty here; the image is loaded only when BuildViewFromTags calls FillIconImage
		// with this id.
		iconIv = new ImageView(context);
		iconIv.setId(ICON_IMAGE_VIEW);
		
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setBackgroundColor(0);
		iconLayout.setLayoutParams(new ViewGroup.LayoutParams(imgWidth,cellPixelHeight));
		iconLayout.setGravity(Gravity.CENTER);
		iconLayout.addView(iconIv);
		// A RelativeLayout draws children in the order added, so the add order alone decides
		// whether the background sits under or over the icon column.
		if (putBackgroundBack) {  // want this to appear underneath the little icon
			if (!GetCellBackground().equals("")) {
				bgIv = new ImageView(context);
				bgIv.setImageBitmap(ApplicationData.GetBitmap(GetCellBackground(), context));
				
				relLayout.addView(bgIv);						
			}
			relLayout.addView(iconLayout);
		}
		else { // else we want this to appear above the little icon
			relLayout.addView(iconLayout);
			if (!GetCellBackground().equals("")) {
				bgIv = new ImageView(context);
				bgIv.setImageBitmap(ApplicationData.GetBitmap(GetCellBackground(), context));
				
				relLayout.addView(bgIv);						
			}
		}
					
		LinearLayout verLayout = new LinearLayout(context);
		// Left padding of 80 dp minus 5 dp (75 dp) starts the text just past the icon column while
		// the layout itself spans the full width.
		verLayout.setPadding(imgWidth-p5, 0, p5, 0);
		verLayout.setBackgroundColor(0);
		verLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,cellPixelHeight));
		verLayout.setOrientation(LinearLayout.VERTICAL);
		verLayout.setBackgroundColor(0);
		verLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		titleTv = new TextView(context);
		titleTv.setGravity(Gravity.CENTER_VERTICAL);
		// The 50 dp right padding keeps the two-line title clear of the mini icons and disclosure
		// arrow drawn near the right edge.
		titleTv.setPadding(0,p5,EPUtility.DP(50),p5);
		titleTv.setLines(2);
		
		titleTv.setTextColor(textColor);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		titleTv.setEllipsize(TruncateAt.END);
		
		titleTv.setId(TEXTVIEW_TITLE);
		verLayout.addView(titleTv);
		
		subtitleTv = new TextView(context);
		subtitleTv.setGravity(Gravity.CENTER_VERTICAL);
		subtitleTv.setPadding(0,p5,subRightPad,p5);
		subtitleTv.setLines(1);
		subtitleTv.setSingleLine();
		subtitleTv.setTextColor(textColor);
		subtitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		subtitleTv.setEllipsize(TruncateAt.END);
		subtitleTv.setTextColor(Color.GRAY);
		subtitleTv.setId(TEXTVIEW_SUBTITLE);
		verLayout.addView(subtitleTv);
				
		// placeholder column
		LinearLayout dummyLayout = new LinearLayout(context);
		dummyLayout.setOrientation(LinearLayout.HORIZONTAL);
		dummyLayout.setLayoutParams(new ViewGroup.LayoutParams(320,LayoutParams.FILL_PARENT));
		dummyLayout.setBackgroundColor(0);
		   
	    relLayout.addView(verLayout);
	    relLayout.addView(dummyLayout);
		// wrap in an outer view
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.LEFT);
		layout.addView(relLayout);
		return layout;
	}

	/**
	 * Fills a view produced by BuildView, not a fresh one; any id it cannot find is silently
	 * skipped. Each icon step catches OutOfMemoryError and other exceptions and only logs them, so
	 * one failed bitmap does not stop the remaining fields from being set.
	 */
	public View BuildViewFromTags(Context context, View v) {
		boolean bAvail = true;
		if (!bDownloaded) {
			bAvail = false;
		}
    	int alpha = 255;
    	if (!bAvail) {
    		alpha = 100;
    	}                    	
		ImageView iv = (ImageView)v.findViewById(ICON_IMAGE_VIEW);
    	if (iv != null) {
    		try {
    			// Rebinds url and iconIv to this view, so later download callbacks update this
    			// row's icon.
    			FillIconImage(context,iv,iconImg,alpha);
    		} catch (OutOfMemoryError err) {
    			String s = "DefinesSpeakerView";
    			Log.e(s,"OutOfMemoryError: " + err.getLocalizedMessage());
    			
    		} catch (Exception e) {
    			String s = "DefinesSpeakerView";
    			Log.e(s,"Exception: " + e.getLocalizedMessage());
            }
    	}
    	
		ImageView ivLike = (ImageView)v.findViewById(ICON_LIKE);
    	if (ivLike != null) {
    		try {
	    		if (bLike) {
	    			ivLike.setVisibility(View.VISIBLE);
	    		}
	    		else {
	    			// GONE removes the star from layout, whereas the lock below uses INVISIBLE and
	    			// keeps its space.
	    			ivLike.setVisibility(View.GONE);
	    		}
    		} catch (OutOfMemoryError err) {
    			String s = "DefinesSpeakerView";
    			Log.e(s,"OutOfMemoryError: " + err.getLocalizedMessage());
    			
    		} catch (Exception e) {
    			String s = "DefinesSpeakerView";
    			Log.e(s,"Exception: " + e.getLocalizedMessage());
            }
    	}
    	
		ImageView ivNote = (ImageView)v.findViewById(ICON_NOTE);
    	if (ivNote != null) {
    		try {
			    if (bNote) {
			    	ivNote.setVisibility(View.VISIBLE);
			    }
			    else {
			    	ivNote.setVisibility(View.GONE);
			    }
    		} catch (OutOfMemoryError err) {
    			String s = "DefinesSpeakerView";
    			Log.e(s,"OutOfMemoryError: " + err.getLocalizedMessage());
    			
    		} catch (Exception e) {
    			String s = "DefinesSpeakerView";
    			Log.e(s,"Exception: " + e.getLocalizedMessage());
            }
    	}
    	
		ImageView ivLock = (ImageView)v.findViewById(ICON_LOCK);
    	if (ivLock != null) {
    		try {
    			// The lock follows the same faded alpha as the icon when the item is not
    			// downloaded.
    			ivLock.setAlpha(alpha);
			    if (bAuth) {
		    		ivLock.setVisibility(View.VISIBLE);
			    }
			    else {
			    	ivLock.setVisibility(View.INVISIBLE);
			    }
    		} catch (OutOfMemoryError err) {
    			String s = "DefinesSpeakerView";
    			Log.e(s,"OutOfMemoryError: " + err.getLocalizedMessage());
    			
    		} catch (Exception e) {
    			String s = "DefinesSpeakerView";
    			Log.e(s,"Exception: " + e.getLocalizedMessage());
            }
    	}
    	
		TextView tv = (TextView)v.findViewById(TEXTVIEW_TITLE);
		if (tv != null) {
    		tv.setText(title);
		}
    			
		TextView tv2 = (TextView)v.findViewById(TEXTVIEW_SUBTITLE);
		if (tv2 != null) {
    		tv2.setText(subtitle);
    		// Reapplies subRightPad so a SetSubRightPad call made after BuildView takes effect on
    		// refill.
    		tv2.setPadding(0,5,subRightPad,5);
		}
   	
		return v;
	}
	
	@Override
	public void DownloadLibraryUpdate(String imageUrl) {
		// The shared helper receives both the recorded url and the incoming one, and the forward
		// below happens only when they match, so updates for other rows' images are not passed on.
		DefinesImageView.DownloadLibraryUpdate(url,imageUrl,iconIv,imageLibrary,this);
		if (url.equals(imageUrl))
			if (handler != null) {
				handler.DownloadLibraryUpdate(imageUrl);
			}
	}
	
	@Override
	public void DownloadLibraryUpdateFailed(String imageUrl,boolean bNoSpace) {
		// Same matching as DownloadLibraryUpdate; bNoSpace is passed through unchanged to handler.
		DefinesImageView.DownloadLibraryUpdateFailed(url,imageUrl,iconIv,0,imageLibrary,this);
		if (url.equals(imageUrl))
			if (handler != null) {
				handler.DownloadLibraryUpdateFailed(imageUrl,bNoSpace);
			}
	}
	
	@Override
	public void DownloadLibraryUpdatePercent(String url,int val) {
	}
		
	@Override
	public void DownloadLibraryAuthenticationError(String url) {
	}
	
	public DefinesIntHtmlItemView(Context context) {
		super(context);
	}
}
