/*
 * Builds a list-cell view for an event. The cell has a side banner, an icon loaded through the
 * shared download library, and a title and subtitle on a translucent gradient, with an optional
 * accessory arrow. Callers store text with SetParameters or the setters and then call one of three
 * methods. BuildView makes fresh views, ReuseView refills the views this instance last built, and
 * BuildViewFromTags refills any view by its child ids. The url field remembers the requested icon,
 * so download callbacks notify the handler only for a matching image.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesEventView 
extends DefinesImageView 
implements DownloadLibraryHandler {
	/**
	 * Fixed ids given to child views in BuildView so that BuildViewFromTags can find them again
	 * inside a recycled view.
	 */
	private static final int BG_IMG_VIEW = 100;
	private static final int ICON_IMG_VIEW = 101;
	private static final int TITLE_TEXT_VIEW = 103;
	private static final int ORG_TEXT_VIEW = 104;
	private static final int SIDE_BANNER_VIEW = 105;
	
	/**
	 * When true, BuildView adds the disclosure arrow; SetParameters overwrites this value.
	 */
	boolean showAccessory = true;
	
	String title = "";
	String subTitle = "";
	String sideBannerColor = "";
	String sideBannerStr = "";
	String sideBannerTxtColor = "";
	ImageView bgIv = null;
	ImageView iconIv = null;
	LinearLayout horLayout = null;
	String iconImg = "";
	TextView titleTv = null;
	TextView subtitleTv = null;
	
	/**
	 * Shared library taken from ApplicationData and handed to the download helpers; Destroy clears
	 * it.
	 */
	DownloadLibrary imageLibrary = null;
	/**
	 * The image last passed to BuildIconImageView; callbacks for any other url are not passed on
	 * to the handler.
	 */
	String url = "";
	/**
	 * Resource id of the loading placeholder, resolved from defaultEventImgStr; 0 means it has not
	 * been resolved yet.
	 */
	int defaultEventImgRes = 0;
	String defaultEventImgStr = "";
	DefinesEventViewHandler handler = null;
	boolean bHighDensity = false;
	Bitmap defaultEventImg;
	
	/**
	 * Uses the placeholder name without _w only when the app background colour parses to exactly
	 * white, and the _w variant for any other colour.
	 */
	public DefinesEventView(Context context, DefinesEventViewHandler handler) {
		super(context,null);
		
		bHighDensity = false;
		
		this.handler = handler;
		imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		defaultEventImgStr = "default_slide_loading_w";
		if (Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR) == Color.WHITE)
			defaultEventImgStr = "default_slide_loading";
		defaultEventImg = ApplicationData.GetBitmap(defaultEventImgStr, context);
	}
	
	/**
	 * Same as the other constructor except that it stores the given density flag.
	 */
	public DefinesEventView(Context context, DefinesEventViewHandler handler, boolean bHighDensity) {
		super(context,null);
		
		this.bHighDensity = bHighDensity;
		
		this.handler = handler;
		imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		defaultEventImgStr = "default_slide_loading_w";
		if (Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR) == Color.WHITE)
			defaultEventImgStr = "default_slide_loading";
		defaultEventImg = ApplicationData.GetBitmap(defaultEventImgStr, context);
	}

	
	public void SetParameters(
			String title, 
			String subTitle,
			String sideBannerStr,
			String sideBannerColor,
			String sideBannerTxtColor,
			boolean showAccessory
			) {
		// The setters trim every string, so a null title, subtitle or banner argument throws
		// NullPointerException.
		this.showAccessory = showAccessory;
		SetTitle(title);
		SetSubTitle(subTitle);
		SetSideBanner(sideBannerColor, sideBannerStr, sideBannerTxtColor);
	}
	
	/**
	 * Empty by default, so no background image view is made; a subclass can return a drawable name
	 * to add one.
	 */
	protected String GetCellBackground() {
		return "";
	}

	
	public void SetTitle(String str) {
		title = str.trim();
	}
	public void SetSubTitle(String str) {
		subTitle = str.trim();
	}
	
	public void SetSideBanner(String color, String str, String txtColor) {
		sideBannerStr = str.trim();
		sideBannerColor = color.trim();
		sideBannerTxtColor = txtColor.trim();
	}

	protected void SetIconImage(String img) {
		iconImg = img;
	}

	
	/**
	 * Records img as the current url before the load starts, so the later callback for it is
	 * recognised. The placeholder resource is resolved again on each call and passed as the
	 * fallback. A false result from BuildImageView is only logged, and the same ImageView is still
	 * returned.
	 */
	protected ImageView BuildIconImageView(Context context, ImageView iv, String img) {
   		url = img;
   		iv.setBackgroundColor(0);
   		defaultEventImgRes = ApplicationData.GetDrawableResource(defaultEventImgStr, context);
   		DefinesImageView definesImageView = new DefinesImageView();
   		if (!definesImageView.BuildImageView(context, img, iv, storeImages, defaultEventImgRes, null, this, true))
   			Log.e("DefinesSpeakerView", "BuildIconImageView:BuildImageView Failed " + img);

   		return iv;
	}
	
	protected ImageView CreateIconImage(Context context, String img) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	
            BuildIconImageView(context, iv, img);
            
            return iv;
	}

	/**
	 * Refills a view built earlier, perhaps by another instance, by finding its children through
	 * the fixed ids. Each child is optional and skipped when missing.
	 */
	public View BuildViewFromTags(Context context, View v) {
		ImageView iv = (ImageView)v.findViewById(BG_IMG_VIEW);
		if (iv != null) {
			int resID = ApplicationData.GetDrawableResource(GetCellBackground(), context);
			iv.setImageResource(resID);
		}
		TextView sideBanner = (EPRotatedTextView)v.findViewById(DefinesEventView.SIDE_BANNER_VIEW);
		if (sideBanner != null) {
			// Here the text alone decides visibility, whereas BuildView needs both text and
			// colour. A missing colour falls back to a white background and black text.
			if (!sideBannerStr.equals("")) {
				sideBanner.setVisibility(View.VISIBLE);
			} else {
				sideBanner.setVisibility(View.INVISIBLE);
			}
			if (!sideBannerColor.equals(""))
				sideBanner.setBackgroundColor(Color.parseColor(sideBannerColor));
			else
				sideBanner.setBackgroundColor(Color.WHITE);
			if (!sideBannerTxtColor.equals(""))
				sideBanner.setTextColor(Color.parseColor(sideBannerTxtColor));
			else
				sideBanner.setTextColor(Color.BLACK);
			sideBanner.setText(sideBannerStr);
			sideBanner.setId(DefinesEventView.SIDE_BANNER_VIEW);
		}
		ImageView iv_id = (ImageView)v.findViewById(ICON_IMG_VIEW);
		if (iv_id != null) {
			// Shows the placeholder first and then starts the real load. Errors are logged and
			// caught, so the title and subtitle below are still filled.
			try {
				if (defaultEventImgRes == 0)
					defaultEventImgRes = ApplicationData.GetDrawableResource(defaultEventImgStr, context);
				iv_id.setImageResource(defaultEventImgRes);
				BuildIconImageView(context, iv_id, this.iconImg);
			} catch (OutOfMemoryError e) {
				Log.e("DeifnesSpeakerView", "OutOfMemoryError: " + e.getLocalizedMessage());
			} catch (Exception e) {
				Log.e("DeifnesSpeakerView", "Exception: " + e.getLocalizedMessage());
			}
		}
		
		TextView tv = (TextView)v.findViewById(TITLE_TEXT_VIEW);
		if (tv != null)
			tv.setText(title);
	
        tv = (TextView)v.findViewById(ORG_TEXT_VIEW);
        if (tv != null)
        	tv.setText(subTitle);
		return v;
	}
	
	/**
	 * Makes a new hierarchy on each call and stores the icon, text and row views in the fields
	 * that ReuseView and the download callbacks use.
	 */
	public View BuildView(Context context) {
		// The context must be an Activity; the screen width is used only to place the accessory
		// arrow.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
		int screenWidth = display.getWidth();
		
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setBackgroundColor(0);
		
		LinearLayout topLayout = new LinearLayout(context);
		topLayout.setGravity(Gravity.CENTER_VERTICAL);
		topLayout.setBackgroundColor(0);
		topLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// The same test is repeated below, so bgIv is added only when it was created here.
		if (!GetCellBackground().equals("")) {
			// background image
			bgIv = new ImageView(context);
			bgIv.setId(BG_IMG_VIEW);
		}

		// side banner
		EPRotatedTextView rotatedTextView = new EPRotatedTextView(context);
		rotatedTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.FILL_PARENT));
		rotatedTextView.setVisibility(View.INVISIBLE);
		rotatedTextView.setId(SIDE_BANNER_VIEW);
		rotatedTextView.setTextColor(Color.WHITE);
		// The banner stays invisible unless both text and colour are non-empty, but it is still
		// added and keeps its place in the row.
		if (!sideBannerStr.equals("") && !sideBannerColor.equals("")) {
			rotatedTextView.setBackgroundColor(Color.parseColor(sideBannerColor));
			rotatedTextView.setText(sideBannerStr);
			rotatedTextView.setVisibility(View.VISIBLE);
		}
		
		// image
		topLayout.addView(rotatedTextView);
		// An 80 by 80 dp box holds the icon, and 5 dp of padding on each side leaves a 70 by 70 dp
		// area that the centre-cropped image fills.
		RelativeLayout iconLayout = new RelativeLayout(context);
		iconLayout.setLayoutParams(new ViewGroup.LayoutParams(
                EPUtility.DP(80),
                EPUtility.DP(80)));
		iconLayout.setBackgroundColor(0);
		iconLayout.setGravity(Gravity.CENTER);
		iconIv = new ImageView(context);
		iconIv.setId(ICON_IMG_VIEW);
		iconIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int margin = EPUtility.DP(5);
		int margin2 = EPUtility.DP(10);
		iconIv.setPadding(margin,margin,margin,margin);
		iconLayout.addView(iconIv);
		topLayout.addView(iconLayout);

		// background image
		if (!GetCellBackground().equals("")) {
			topLayout.addView(bgIv);
		}

		horLayout = new LinearLayout(context);
		horLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		horLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Tagging the row with this object lets code that holds the view reach the
		// DefinesEventView that built it.
		horLayout.setTag(this);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		horLayout.setKeepScreenOn(true);
		// A top-to-bottom gradient from white to light grey; alpha 204 of 255 makes it 80 percent
		// opaque.
		int[] colors = { 0, 0 };
    	colors[0] = Color.WHITE;
    	colors[1] = Color.LTGRAY;
    	GradientDrawable grd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        grd.setAlpha(204);
        grd.setShape(GradientDrawable.RECTANGLE);
        horLayout.setBackgroundDrawable(grd);
        
		// Weight 1 gives the text column the row width left after the icon block.
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,1));
		verLayout.setOrientation(LinearLayout.VERTICAL);
		
		titleTv = new TextView(context);
		titleTv.setPadding(margin,margin,margin2,0);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		titleTv.setTypeface(null, Typeface.BOLD);
		titleTv.setTextColor(Color.BLACK);
		titleTv.setText(title);
		titleTv.setId(TITLE_TEXT_VIEW);
		titleTv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		
        subtitleTv = new TextView(context);
        subtitleTv.setPadding(margin2,margin2,margin2,0);
        subtitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleTv.setTextColor(Color.GRAY);
        subtitleTv.setText(subTitle);
        subtitleTv.setId(ORG_TEXT_VIEW);
        subtitleTv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

		verLayout.addView(titleTv);
		verLayout.addView(subtitleTv);

		horLayout.addView(topLayout);
		horLayout.addView(verLayout);
		
		// accessory arrows
		if (showAccessory) {
			ImageView iv_access = new ImageView(context);
			iv_access.setBackgroundColor(0);
			iv_access.setPadding(screenWidth-20, 29, 0, 0);
			iv_access.setImageBitmap(ApplicationData.GetBitmap("disclosurebutton", context));
			relLayout.addView(iv_access);
		}
		relLayout.addView(horLayout);
		
		return relLayout;
	}
	
	/**
	 * Needs an earlier BuildView on this instance, because it writes to the stored views. The side
	 * banner and background are not refreshed. It returns the RelativeLayout from BuildView,
	 * reached as the row's parent.
	 */
	public View ReuseView(Context context) {
		BuildIconImageView(context, iconIv, iconImg);
		titleTv.setText(title);
		subtitleTv.setText(subTitle);
		return (View)horLayout.getParent();
	}


	/**
	 * Passes the current url and icon view to the shared helper. It then notifies the handler only
	 * when the finished url equals the one this cell last requested.
	 */
	@Override
	public void DownloadLibraryUpdate(String url1) {
		DefinesImageView.DownloadLibraryUpdate(url,url1,iconIv,imageLibrary,this);
		if (url.equals(url1) && handler != null)
			handler.OnDefinesEventViewUpdate(url1);
	}

	/**
	 * Mirrors the success path, and also hands the helper the placeholder resource.
	 */
	public void DownloadLibraryUpdateFailed(final String url1) {
		DefinesImageView.DownloadLibraryUpdateFailed(url,url1,iconIv,defaultEventImgRes,imageLibrary,this);
		if (url.equals(url1) && handler != null)
			handler.OnDefinesEventViewUpdateFailed(url1);
	}
	
	/**
	 * Download progress is ignored.
	 */
	public void DownloadLibraryUpdatePercent(String url, int val) {
	}
	
	/**
	 * Drops the references to views, library and placeholder bitmap. ReuseView must not run
	 * afterwards, since it dereferences these fields.
	 */
	public void Destroy() {
		bgIv = null;
		iconIv = null;
		horLayout = null;
		titleTv = null;
		subtitleTv = null;
		imageLibrary = null;
		defaultEventImg = null;
	}
}
