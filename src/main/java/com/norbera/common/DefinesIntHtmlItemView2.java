/*
 * Builds a compact list cell with a square icon, an optional background image, a lock mini icon
 * and a single bold title. Unlike the refill pattern, everything is decided inside BuildView: the
 * icon is created and its download started there, its alpha comes from bDownloaded, the lock's
 * visibility from bAuth and the title text from title. All setters must therefore be called before
 * BuildView, and BuildViewFromTags offers no way to refill a view. Download callbacks act on the
 * icon and url recorded during the last BuildView.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class DefinesIntHtmlItemView2 extends DefinesView implements DownloadLibraryHandler, ImageReceivedCallback {
	private boolean putBackgroundBack = false;
	private boolean bDownloaded = false;
	private boolean bAuth = false;
	private String title = "";	
	private boolean bShowAccessory = false;
	private String defaultIconImg = "icon_paper";
	private String bgImg = "";
	private ImageView bgIv = null;
	private ImageView iconIv = null;
	private TextView titleTv = null;

	private DownloadLibrary imageLibrary = null;
	private String url = "";
	private String iconImg = "";
	private DownloadLibraryHandler handler = null;
	
	public static void SetMiniIcon(View v,boolean val,String name) {
		// Finds the icon by tag; INVISIBLE hides it but keeps its layout space.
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
	
	public void ShowAccessory(boolean val) {
		bShowAccessory = val;
	}
	
	protected String GetCellBackground() {
		return bgImg;
	}
	public void SetBgImg(String bgImgName) { // sets the background image (on top of or behind small icon based on SetBackgroundBack/Front)
		bgImg = bgImgName;
	}
	/**
	 * The argument must be non-null, since trim is called on it directly.
	 */
	public void SetTitle(String str) {
		title = str.trim();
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
	
	protected void SetIconImage(String img) {
		// Null is stored as an empty string so CreateIconImage always receives a non-null name.
		if (img != null) {
			iconImg = img;
		}
		else {
			iconImg = "";
		}
	}
	
	/**
	 * Creates a new 80 by 80 dp ImageView; the local variable shadows the field, and BuildView
	 * stores the result in the field so download callbacks can reach it. Records imageLibrary and
	 * url for those callbacks, starts the load via DefinesImageView.BuildImageView with a
	 * placeholder resource, logs a false result, then applies alpha.
	 */
	private ImageView CreateIconImage(Context context,String img,int alpha) {
		int p5 = EPUtility.DP(5);
		ImageView iconIv = new ImageView(context);
		iconIv.setMinimumWidth(iconWidth());
		iconIv.setMinimumHeight(iconHeight());
		LayoutParams params = new LinearLayout.LayoutParams(iconWidth(), iconHeight()); 
		iconIv.setLayoutParams(params);
		// CENTER_CROP fills the whole square, cropping the image instead of letting it fit inside
		// with margins.
		iconIv.setScaleType(ScaleType.CENTER_CROP);
		iconIv.setBackgroundColor(Color.TRANSPARENT);
		iconIv.setPadding(0,0,p5,0);
		iconIv.setAdjustViewBounds(true);
		
		imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		url = img;
		int defaultImgRes;
		// An empty or null defaultIconImg falls back to the "default_slide_loading" drawable.
		if ((defaultIconImg != null) && (!defaultIconImg.equals("")) ) {
			defaultImgRes = ApplicationData.GetDrawableResource(defaultIconImg,context);
		}
		else {
			defaultImgRes = ApplicationData.GetDrawableResource("default_slide_loading",context);
		}
		
		DefinesImageView definesImageView = new DefinesImageView();
		if (!definesImageView.BuildImageView(context, img, iconIv,true,defaultImgRes,null,this,false)) {
			String s = "DefinesStandardMedia";
			Log.e(s,"BuildImageView Failed " + img);
		}
		iconIv.setAlpha(alpha);	
		return iconIv;
	}
	
	private int iconHeight() {
		return EPUtility.DP(80);
	}
	
	private int iconWidth() {
		return EPUtility.DP(80);
	}
	
	
	@Override
	public View BuildView(Context context) {
		int cellHeight = 82;
		int cellPixelHeight = EPUtility.DP(cellHeight);
		
		int p10 = EPUtility.DP(10);
		int p20 = EPUtility.DP(20);
		
		int textColor = Color.parseColor(ApplicationData.Get(activity).EP_FOREGROUND_COLOR);
		
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setBackgroundColor(0);	
		relLayout.setMinimumWidth(50);
				
		// disclosure accessory
		NorbeRaViewFactory.AddAbsoluteBitmap(context,relLayout,"disclosurebutton@2x","access",
				p10,EPUtility.DP(31),true,p20,p20,255,bShowAccessory);
		
		// Not-yet-downloaded items fade both the icon and the lock to alpha 100 instead of 255.
		int alpha = 255;
		if (!bDownloaded) {
			alpha = 100;
		}
		iconIv = CreateIconImage(context,iconImg,alpha);
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setBackgroundColor(0);	
		LayoutParams params = new ViewGroup.LayoutParams(iconWidth(),cellPixelHeight); 
		iconLayout.setLayoutParams(params);
		iconLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		iconLayout.addView(iconIv);

		// Add order in the RelativeLayout sets stacking: views added later draw above earlier
		// ones.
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
		
		int pLock = EPUtility.DP(20);
		// Places the 20 dp lock 34 dp in from the icon's right edge: 80 - 34 = 46 dp across and 44
		// dp down.
		int pwOffset = iconWidth()-EPUtility.DP(34);
		int phOffset = EPUtility.DP(44);
		NorbeRaViewFactory.AddAbsoluteBitmap(context,relLayout,"mini_lock","like",
				pwOffset,phOffset,false,pLock,pLock,alpha,bAuth);
		
		LinearLayout verLayout = new LinearLayout(context);
		// Left padding of iconWidth() (80 dp) keeps the title clear of the icon; the right padding
		// of 62 is not passed through EPUtility.DP.
		verLayout.setPadding(iconWidth(), 0, 62, 0);
		verLayout.setBackgroundColor(0);
		verLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,cellPixelHeight));
		verLayout.setOrientation(LinearLayout.VERTICAL);
		verLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		titleTv = new TextView(context);
		titleTv.setGravity(Gravity.CENTER_VERTICAL);
		titleTv.setPadding(5,5,5,5);
		titleTv.setLines(1);
		titleTv.setTextColor(textColor);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		titleTv.setTypeface(null,Typeface.BOLD);
		titleTv.setEllipsize(TruncateAt.END);
		// The title is fixed when BuildView runs; a later SetTitle has no effect on a view that is
		// already built.
		titleTv.setText(title);
		
		verLayout.addView(titleTv);
		
		// placeholder column
		LinearLayout dummyLayout = new LinearLayout(context);
		dummyLayout.setOrientation(LinearLayout.HORIZONTAL);
		dummyLayout.setLayoutParams(new ViewGroup.LayoutParams(320,LayoutParams.FILL_PARENT));
		   
	    relLayout.addView(verLayout);

	    relLayout.addView(dummyLayout);
		// wrap in an outer view
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.LEFT);
		layout.addView(relLayout);
		
		return layout;
	}

	/**
	 * Always returns null, so callers cannot reuse a built cell through this class.
	 */
	public View BuildViewFromTags(Context context, View v) {
		return null;
	}	
	
	@Override
	public void DownloadLibraryUpdate(String imageUrl) {
		// Forwards to handler only when the finished download matches the url recorded by
		// CreateIconImage.
		DefinesImageView.DownloadLibraryUpdate(url,imageUrl,iconIv,imageLibrary,this);
		if (url.equals(imageUrl))
			if (handler != null) {
				handler.DownloadLibraryUpdate(imageUrl);
			}
	}
	
	@Override
	public void DownloadLibraryUpdateFailed(String imageUrl,boolean bNoSpace) {
		// Same url matching as the success path; bNoSpace is forwarded unchanged.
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
	
	public DefinesIntHtmlItemView2(Context context) {
		super(context);
	}
}
