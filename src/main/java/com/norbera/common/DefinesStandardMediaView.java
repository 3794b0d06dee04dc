/*
 * Builds a list cell with a downloadable icon on the left, a title and optional subtitle beside
 * it, an optional disclosure arrow, and two small like/note badges in the top right corner. The
 * setters only store text, flags and image names in fields. BuildView reads those fields once to
 * create the view tree, and BuildViewFromTags refreshes a tree built earlier by finding its
 * children through the fixed numeric ids. The icon is loaded through DefinesImageView with this
 * object as the callback. Download events for the stored url are passed on to the optional
 * handler, so setters must run before BuildView to be shown.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

// ------------------------------------------------------------------------
public class DefinesStandardMediaView extends DefinesView implements DownloadLibraryHandler, ImageReceivedCallback {
	/**
	 * These ids are set on child views so BuildViewFromTags can find them with findViewById in a
	 * tree built earlier; they must stay distinct within that tree.
	 */
	final private static int ICON_IMG_VIEW = 100;
	final private static int TITLE_VIEW=101;
	final private static int SUB_VIEW=102;
	final private static int ACCESSORY_VIEW=103;
	final private static int MINI_LIKE_VIEW = 104;
	final private static int MINI_NOTE_VIEW = 105;

	/**
	 * RelativeLayout draws children in the order they are added. When this is true, the background
	 * image is added before the icon and is drawn beneath it; when false, it is added after the
	 * icon and covers it.
	 */
	boolean putBackgroundBack = false;
	
	String title = "";
	String subTitle = "";
	boolean showAccessory = false;

	int defaultIconImgRes = 0;
	String defaultIconImg;
	
	String bgImg = "";
	
	ImageView bgIv = null;
	ImageView iconIv = null;

	TextView titleTv = null;
	TextView subtitleTv = null;
	
	int subtitleColor = Color.BLACK;
	
	/**
	 * Kept from CreateIconImage so the download callbacks can hand the same library back to
	 * DefinesImageView.
	 */
	DownloadLibrary imageLibrary = null;

	/**
	 * The icon url given to CreateIconImage; both download callbacks compare incoming urls against
	 * it.
	 */
	String url = "";
		String iconImg = "";

	/**
	 * Optional listener; when null, download events are handled here and go no further.
	 */
	DownloadLibraryHandler handler = null;
	
	private boolean bNote = false;
	private boolean bLike = false;
	
	// ------------------------------------------------------------------------
	public DefinesStandardMediaView(Context context) {
		super(context);
	}
	
	// ------------------------------------------------------------------------
	public DefinesStandardMediaView(Context context, DownloadLibraryHandler handlerParam) {
		super(context);

		handler = handlerParam;
	}
	
	// ------------------------------------------------------------------------
	public static void SetMiniIcon(View v, boolean val, String name) {
		// Finds the badge by the tag string AddMiniIcon gave it ("like" or "note") and does
		// nothing if no such view exists. INVISIBLE keeps its slot, so the other badge does not
		// shift.
		ImageView iv = (ImageView) v.findViewWithTag(name);
		
		if (iv != null) {
			if (val) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.INVISIBLE);
			}
		}
	} // SetMiniIcon

	// ------------------------------------------------------------------------
	public void SetLike(boolean val) {
		bLike = val;
	} // SetLike
	
	// ------------------------------------------------------------------------
	public void SetNote(boolean val) {
		bNote = val;
	} // SetNote
	
	// ------------------------------------------------------------------------
	public void ShowAccessory(boolean val) {
		showAccessory = val;
	} // ShowAccessory
	
	// ------------------------------------------------------------------------
	protected String GetCellBackground() {
		return (bgImg);
	} // GetCellBackground
	
	// ------------------------------------------------------------------------
	public void SetBgImg(String bgImgName) {
		bgImg = bgImgName;
	}
	
	// ------------------------------------------------------------------------
	public void SetTitle(String titleText) {
		// The argument must be non-null because it is trimmed directly, unlike SetSubTitle, which
		// maps null to an empty string.
		title = titleText.trim();
	} // SetTitle
	
	// ------------------------------------------------------------------------
	public void SetSubTitle(String subTitleText){
		// Null and blank input both end up as "", which BuildView treats as having no subtitle:
		// the subtitle is hidden and the title gets two lines.
		if (subTitleText != null) {
			subTitle = subTitleText.trim();
		} else {
			subTitle = "";
		}
		
	} // SetSubTitle
	
	// ------------------------------------------------------------------------
	public void SetSubTitleColor(int color){
		subtitleColor = color;
	} // SetSubTitleColor
	
	// ------------------------------------------------------------------------
	public void SetBackgroundBack(){
		putBackgroundBack = true;
	} // SetBackgroundBack
	
	// ------------------------------------------------------------------------
	public void SetBackgroundFront(){
		putBackgroundBack = false;
	} // SetBackgroundFront
	
	// ------------------------------------------------------------------------
	protected void SetDefaultIconImage(Context context, String imageName) {
	    // The name is resolved to a drawable only inside CreateIconImage, so it must be set before
	    // BuildView. Null or empty falls back to "default_slide_loading".
	    defaultIconImg = imageName;
	} // SetDefaultIconImage
	
	// ------------------------------------------------------------------------
	protected void SetIconImage(String imageName) {
		// Null is stored as "". The value is used as the download url in CreateIconImage.
		if (imageName != null) {
			iconImg = imageName;
		} else {
			iconImg = "";
		}
	} // SetIconImage

	// ------------------------------------------------------------------------
	private ImageView CreateIconImage(Context context, String imageUrl) {
		// 120 x 80 dp matches w and h in BuildView, where the text column is padded left by the
		// same w so it starts past the icon.
		int w = EPUtility.DP(120);
		int h = EPUtility.DP(80);

		// Create the basic image view object with known size

		iconIv = new ImageView(context);
		iconIv.setMinimumWidth(w);
		iconIv.setMinimumHeight(h);

		iconIv.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		iconIv.setScaleType(ScaleType.FIT_CENTER);
		iconIv.setBackgroundColor(Color.TRANSPARENT);
		iconIv.setPadding(EPUtility.DP(10), EPUtility.DP(5), EPUtility.DP(10), EPUtility.DP(5));
		iconIv.setAdjustViewBounds(true);

		// Next determine the image resource to use if the image download fails

		int defaultImgRes;
		// Picks the placeholder resource shown until the download succeeds, or if it fails.
		if ((defaultIconImg == null) || defaultIconImg.equals("")) {
			defaultImgRes = ApplicationData.GetDrawableResource("default_slide_loading", context);
		} else {
			defaultImgRes = ApplicationData.GetDrawableResource(defaultIconImg, context);
		}

		// Finally, build the image view and use it to hold our actual image

		imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		
		// Recorded so the later DownloadLibraryUpdate and DownloadLibraryUpdateFailed calls can
		// tell whether an event concerns this cell's icon.
		url = imageUrl;

		DefinesImageView definesImageView = new DefinesImageView();

		// A failure is only logged; iconIv is still returned and placed in the layout.
		if (!definesImageView.BuildImageView(context,
								   			 imageUrl,
								   			 iconIv,
								   			 true,
								   			 defaultImgRes,
											 null,
								   			 this,
											 false))
		{
			Log.e("DefinesStandardMedia", "BuildImageView Failed " + imageUrl);
		}

		return (iconIv);
	} // CreateIconImage

	// ------------------------------------------------------------------------
	public ImageView AddMiniIcon(Context context, LinearLayout horLayout, int screenWidth, int offset, String imageName, String name, boolean visible) {
		// The tag is what SetMiniIcon later searches for with findViewWithTag.
		ImageView iv = new ImageView(context);
		iv.setTag(name);

		if (visible) {
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.INVISIBLE);
		}
			
		int dp3 = EPUtility.DP(3);
		int dp18 = EPUtility.DP(18);

		// Each badge is an 18 dp square, and its 3 dp right padding spaces it from the next badge.
		LayoutParams ivParam = new LayoutParams(dp18, dp18);

		iv.setLayoutParams(ivParam);

		iv.setScaleType(ScaleType.CENTER_INSIDE);
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setPadding(0, 0, dp3, 0);
        Resources res = context.getResources();
        
        BitmapDrawable d = new BitmapDrawable(res, ApplicationData.GetBitmap(imageName, context));
        
        // The target density controls how large the bitmap is drawn: 240 when the high-density
        // flag is set, 120 otherwise.
        if (NorbeRaActivity.bHighDensity) {
            d.setTargetDensity(240);
        } else {
            d.setTargetDensity(120);
        }

        iv.setImageDrawable(d);

		horLayout.addView(iv);
		
		return (iv);
	} // AddMiniIcon

	// ------------------------------------------------------------------------
	@Override
    public View BuildView(Context context) {
		// w and h must equal the icon size used in CreateIconImage. The text column padding and
		// the accessory offset are derived from them.
		int w = EPUtility.DP(120);
		int h = EPUtility.DP(80);
		int m10 = EPUtility.DP(10);
		int m2 = EPUtility.DP(2);

		// Color.parseColor throws IllegalArgumentException if the configured foreground string is
		// not a valid color.
		int textColor = Color.parseColor(ApplicationData.Get(this.activity).EP_FOREGROUND_COLOR);

		// The context must be an Activity or the cast fails. The display width is in pixels and is
		// used to push the accessory arrow to the right edge.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();

		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setBackgroundColor(Color.TRANSPARENT);
		relLayout.setMinimumWidth(EPUtility.DP(100));

		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams layoutParams = new LayoutParams(w, h);

		iconLayout.setLayoutParams(layoutParams);
		iconLayout.setGravity(Gravity.CENTER);

		// CreateIconImage stores the new view in iconIv, which is why the return value is ignored
		// here. The id must be set after creation.
		CreateIconImage(context, iconImg);
		iconIv.setId(ICON_IMG_VIEW);

		iconLayout.addView(iconIv);
	
		// Only the position of the background relative to the icon differs between the two
		// branches; it decides which of the two is drawn on top.
		if (putBackgroundBack) {
			if (!GetCellBackground().equals(""))
			{
				bgIv = new ImageView(context);
				bgIv.setImageBitmap(ApplicationData.GetBitmap(GetCellBackground(), context));
				relLayout.addView(bgIv);
			}
	
			relLayout.addView(iconLayout);
		} else {
			relLayout.addView(iconLayout);
			
			if (!GetCellBackground().equals(""))
			{
				bgIv = new ImageView(context);
				bgIv.setImageBitmap(ApplicationData.GetBitmap(GetCellBackground(), context));
				relLayout.addView(bgIv);
			}
		}
		
		LinearLayout verLayout = new LinearLayout(context);
		// Children of a RelativeLayout without rules all start at the top left. Padding the text
		// column by w keeps the title and subtitle clear of the 120 dp icon.
		verLayout.setPadding(w, 0, 0, 0);
		verLayout.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams verParams = new LayoutParams(LayoutParams.FILL_PARENT, h);
		verLayout.setLayoutParams(verParams);
		verLayout.setOrientation(LinearLayout.VERTICAL);
		verLayout.setGravity(Gravity.CENTER_VERTICAL);

		titleTv = new TextView(context);
		titleTv.setId(TITLE_VIEW);
		titleTv.setGravity(Gravity.CENTER_VERTICAL);
		titleTv.setPadding(m10, m2, m10, 0);
		// With no subtitle, the title may wrap to two lines. With a subtitle, it is forced to one
		// line and ellipsized at the end.
		if (subTitle.equals("")) {
			titleTv.setLines(2);
		} else {
			titleTv.setLines(1);
			titleTv.setSingleLine();
		}
		titleTv.setTextColor(textColor);
		titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleTv.setEllipsize(TextUtils.TruncateAt.END);
		titleTv.setText(title);

		verLayout.addView(titleTv);

		subtitleTv = new TextView(context);
		subtitleTv.setId(SUB_VIEW);
		subtitleTv.setGravity(Gravity.CENTER_VERTICAL);
		subtitleTv.setPadding(m10, m2, m10, m2);
		subtitleTv.setLines(1);
		subtitleTv.setTextColor(subtitleColor);
		subtitleTv.setEllipsize(TextUtils.TruncateAt.END);
		subtitleTv.setText(subTitle);
		// GONE rather than INVISIBLE so an empty subtitle takes no height and the title centers
		// vertically within h.
		if (subTitle.equals("")) {
			subtitleTv.setVisibility(View.GONE);
		} else {
			subtitleTv.setVisibility(View.VISIBLE);
		}
		
		verLayout.addView(subtitleTv);
		
		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);

		// 320 is raw pixels. This layout gets no children and only adds an empty layer on top of
		// the cell.
		LayoutParams horParams = new LayoutParams(320, LayoutParams.FILL_PARENT);
		horLayout.setLayoutParams(horParams);

		ImageView iv_access = new ImageView(context);
		iv_access.setId(ACCESSORY_VIEW);
		iv_access.setBackgroundColor(Color.TRANSPARENT);
		// The left padding pushes the arrow near the right edge, and the top padding centers it
		// vertically. For example, with screenWidth 480, DP(20) = 30 and h = 120, the padding is
		// 450 left and (120 - 22) / 2 = 49 top.
		iv_access.setPadding(screenWidth - EPUtility.DP(20), (h - 22) / 2, 0, 0);
		iv_access.setImageBitmap(ApplicationData.GetBitmap("disclosurebutton", context));
		if (showAccessory) {
			iv_access.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the arrow's space, so the layout looks the same whether or not it is
			// shown.
			iv_access.setVisibility(View.INVISIBLE);
		}
		relLayout.addView(iv_access);

		LinearLayout miniHorLayout = new LinearLayout(context);
		miniHorLayout.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams miniHorParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		miniHorLayout.setLayoutParams(miniHorParams);
		miniHorLayout.setOrientation(LinearLayout.HORIZONTAL);
		miniHorLayout.setPadding(0, EPUtility.DP(3), 0, 0);
		// Right gravity pins the badges to the right. The like badge is added first, so it sits
		// left of the note badge.
		miniHorLayout.setGravity(Gravity.RIGHT);

		ImageView mini_like_iv = AddMiniIcon(context, miniHorLayout, screenWidth, 60, "mini_star", "like", bLike);
		mini_like_iv.setId(MINI_LIKE_VIEW);
		
		ImageView mini_note_iv = AddMiniIcon(context, miniHorLayout, screenWidth, 30, "mini_note", "note", bNote);
		mini_note_iv.setId(MINI_NOTE_VIEW);

		// The order of addView sets the drawing order: badges, then the text column, then the
		// empty horLayout on top.
		relLayout.addView(miniHorLayout);

		relLayout.addView(verLayout);
		relLayout.addView(horLayout);

		// BuildViewFromTags later expects to receive this returned wrapper, or a tree containing
		// it, so the ids can be found.
		LinearLayout wrapper = new LinearLayout(context);

		wrapper.setGravity(Gravity.LEFT);
		wrapper.addView(relLayout);

		return (wrapper);
	} // BuildView
        
	// ------------------------------------------------------------------------
    public View BuildViewFromTags(Context context, MediaData mediaData, View v) {
		// The view must come from BuildView, otherwise findViewById returns null and the calls
		// below fail. The title comes from mediaData rather than the title field, while subtitle,
		// like and note come from this object's fields. The icon, background and accessory are not
		// touched.
		TextView titleTv = (TextView) v.findViewById(TITLE_VIEW);		

		titleTv.setText(mediaData.GetName());

		if (subTitle.equals("")) {
			titleTv.setLines(2);
		} else {
			titleTv.setLines(1);
			titleTv.setSingleLine();
		}

		TextView subtitleTv = (TextView) v.findViewById(SUB_VIEW);		
		subtitleTv.setText(subTitle);

		if (subTitle.equals("")) {
			subtitleTv.setVisibility(View.GONE);
		} else {
			subtitleTv.setVisibility(View.VISIBLE);
		}
		
		ImageView mini_like_iv = (ImageView) v.findViewById(MINI_LIKE_VIEW);

		if (bLike) {
			mini_like_iv.setVisibility(View.VISIBLE);
		} else {
			mini_like_iv.setVisibility(View.INVISIBLE);
		}
		
		ImageView mini_note_iv = (ImageView) v.findViewById(MINI_NOTE_VIEW);

		if (bNote) {
			mini_note_iv.setVisibility(View.VISIBLE);
		} else {
			mini_note_iv.setVisibility(View.INVISIBLE);
		}
		
		return (v);
    } // BuildViewFromTags

	// ------------------------------------------------------------------------
	@Override
	public void DownloadLibraryUpdate(String updatedUrl) {
		// DefinesImageView applies the downloaded image to iconIv. The handler hears only about
		// the url this cell asked for.
		DefinesImageView.DownloadLibraryUpdate(url, updatedUrl, iconIv, imageLibrary, this);

		if (url.equals(updatedUrl) && (handler != null)) {
			handler.DownloadLibraryUpdate(updatedUrl);
		}
	} // DownloadLibraryUpdate

	// ------------------------------------------------------------------------
	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) {
	} // DownloadLibraryUpdatePercent

	// ------------------------------------------------------------------------
	@Override
	public void DownloadLibraryUpdateFailed(String updatedUrl, boolean bNoSpace) {
		// As with a successful update, the handler is told only when the failed url is this cell's
		// own url.
		DefinesImageView.DownloadLibraryUpdateFailed(url, updatedUrl, iconIv, 0, imageLibrary, this);

		if (url.equals(updatedUrl) && (handler != null)) {
			handler.DownloadLibraryUpdateFailed(updatedUrl, bNoSpace);
		}
	} // DownloadLibraryUpdateFailed

	// ------------------------------------------------------------------------
	@Override
	public void DownloadLibraryAuthenticationError(String url) {
	} // DownloadLibraryAuthenticationError

} // class DefinesStandardMediaView
