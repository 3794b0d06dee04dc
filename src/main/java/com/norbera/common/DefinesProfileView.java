/*
 * Builds and refills a profile card: a nine-patch background, a photo slot with a progress spinner
 * and a hidden monogram tile, an optional small badge, and the name text. BuildView creates the
 * layout with fixed view ids and ends by calling BuildViewFromTags. That method fills those ids
 * from the values stored by SetParameters and the other setters, and it can also refill a card
 * built earlier. The photo is loaded through the shared image library. This object is the download
 * handler and forwards success or failure to the DefinesProfileViewHandler.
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
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DefinesProfileView extends DefinesImageView implements DownloadLibraryHandler
{
    private String first = "";
    private String last = "";
    private String name = "";
    private String title = "";
    private String subTitle = "";
    private ImageView iconIv = null;
    private ImageView iconIv2 = null;
    private LinearLayout horLayout = null;
    /**
     * Image name or url of the photo. In monogram mode it is looked up in the image library and
     * queued there when no local copy exists.
     */
    private String iconImg = "";
	private String iconImgFg = "";
    private TextView nameTv = null;
    private TextView titleTv = null;
    private TextView subtitleTv = null;
    private DownloadLibrary imageLibrary = null;
    /**
     * The image most recently passed to BuildIconImageView; it is passed with the reported path to
     * the static download callbacks.
     */
    private String url = "";
    /**
     * Placeholder resource id. It stays zero until BuildIconImageView resolves it from
     * defaultSpeakerImgStr.
     */
    private int defaultSpeakerImgRes = 0;
    private String defaultSpeakerImgStr = "";
    private DefinesProfileViewHandler handler = null;
    private boolean bMonogram = false;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private ProgressBar progressBar = null;
    /**
     * Stored so that BuildView can apply a visibility that was chosen before the views existed.
     */
    private boolean bProgVisible = false;
    /**
     * View ids that let BuildViewFromTags find each part of the card. Only ICON_IMG_VIEW is
     * visible outside this class.
     */
    static final int ICON_IMG_VIEW = 101;
    private static final int BG_IMG_VIEW = 100;
    private static final int NAME_TEXT_VIEW = 102;
    private static final int TITLE_TEXT_VIEW = 103;
    private static final int ORG_TEXT_VIEW = 104;
    private static final int MONOGRAM_VIEW = 10100;
    private static final int ICON_IMG_FG_VIEW = 105;

    public DefinesProfileView(Context context, DefinesProfileViewHandler handler) {
        super(context, null);
        this.handler= handler;
        imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
        // The placeholder switches to default_speaker only when the configured background color
        // parses to exactly opaque white.
        defaultSpeakerImgStr = "default_speaker_w";
        if (Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR) == Color.WHITE)
        		defaultSpeakerImgStr = "default_speaker";           	
    }

    // setParameters needs to be called BEFORE build view so the (possible) monogram will
    // be correct
    public void SetParameters(String first, String last, String title, String org) {
    		// first and last are stored untrimmed here, unlike in SetFirstName and SetLastName.
    		// title and org must be non-null because their setters call trim.
    		this.first = first;
    		this.last = last;
        // The joined name is trimmed, so an empty last name gives "Ann" rather than "Ann ".
        SetName(first + " " + last);
        SetTitle(title);
        SetSubTitle(org);
    }
    
    public void SetMonogram(boolean val) {
    		bMonogram = val;
    }

    protected String GetCellBackground() {
        return "profile_1";
    }

    public void SetName(String name) {
        this.name = name.trim();
    }
    public void SetFirstName(String name) {
        this.first = name.trim();
    }
    public void SetLastName(String name) {
        this.last = name.trim();
    }

    public void SetTitle(String name) {
        this.title = name.trim();
    }

    public void SetSubTitle(String subTitle) {
        this.subTitle = subTitle.trim();
    }

    protected void SetIconImage(String img) {
        iconImg = img;
    }
    
    /**
     * The spinner and the photo swap places: showing one sets the other to GONE. Before BuildView
     * both views are null and only the flag is recorded.
     */
    protected void SetProgressVisible(boolean val) {
	    	bProgVisible = val;
	    if (bProgVisible) {
	    	if (progressBar != null) 
	    		progressBar.setVisibility(View.VISIBLE);
	    	if (iconIv != null) 
	    		iconIv.setVisibility(View.GONE);
	    }
	    else {
	    	if (progressBar != null) 
	    		progressBar.setVisibility(View.GONE);
	    	if (iconIv != null) 
	    		iconIv.setVisibility(View.VISIBLE);
	    }
    }

    protected void SetForegroundDrawable(String drawable) {
        this.iconImgFg = drawable;        
    }
    
    /**
     * The icon is found by tag, not by id. Hiding it uses INVISIBLE, so it keeps its space in the
     * row, whereas AddMiniIcon starts hidden icons as GONE.
     */
    public static void SetMiniIcon(View v, boolean val, String name) {
        ImageView iv = (ImageView)v.findViewWithTag(name);
	    	if (iv != null) {
	    		if (val)
	    			iv.setVisibility(View.VISIBLE);
	    		else
	    			iv.setVisibility(View.INVISIBLE);
	    	}
    }

    /**
     * The tag set here is what SetMiniIcon later searches for.
     */
    public ImageView AddMiniIcon(Context context, LinearLayout layout, String imageName, String name, boolean bVis)
    {
    	ImageView iv = new ImageView(context);
	    
	    
	    iv.setBackgroundColor(Color.CYAN);
	    iv.setTag(name);
	    if (bVis)
	    		iv.setVisibility(View.VISIBLE);
	    else
	    		iv.setVisibility(View.GONE);

	    // Each icon is an 18 dp square. The 3 dp right padding sits inside that square and spaces
	    // the icons apart in the row.
	    int padding = EPUtility.DP(3);
	    int width = EPUtility.DP(18);
	    int height = width;
	    iv.setLayoutParams(new ViewGroup.LayoutParams(width, height));
	    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    iv.setBackgroundColor(Color.TRANSPARENT);
	    iv.setPadding(0, 0, padding, 0);

	    Bitmap bitmap = ApplicationData.GetBitmap(imageName, context);
	    iv.setImageBitmap(bitmap);
	    layout.addView(iv);
	    
	    return iv;
    }
    
    /**
     * Stores img as url for the download callbacks, then asks a fresh DefinesImageView to fill
     * iconView. The default speaker drawable is the fallback and this object is the download
     * handler. A failure is only logged, and the same view is returned either way.
     */
    protected ImageView BuildIconImageView(Context context, ImageView iconView, String img)
    {
        url = img;
        iconView.setBackgroundColor(0);
        defaultSpeakerImgRes = ApplicationData.GetDrawableResource(defaultSpeakerImgStr, context);

    	    DefinesImageView definesImageView = new DefinesImageView();
    	    if (!definesImageView.BuildImageView(
    	    		context, img, iconView, storeImages, defaultSpeakerImgRes, null, this, false))
    	    {
    	        Log.e("DefinesSpeakerView", "BuildIconImageView:BuildImageView Failed " + img);
    	    }

        return iconView;
    }

    protected ImageView CreateIconImage(Context context, String img)
    {
        ImageView iv = new ImageView(context);
        BuildIconImageView(context, iv, img);
        return iv;
    }

    public View BuildViewFromTags(Context context, View view)
    {
        // set background
        ImageView bgImageView = (ImageView)view.findViewById(BG_IMG_VIEW);
        if (bgImageView != null) {
            // The background name comes from GetCellBackground, so a subclass can override it.
            int resID = ApplicationData.GetDrawableResource(GetCellBackground(), context);
            bgImageView.setImageResource(resID);
        }
    	    // set profile icon image
        ImageView iconImageView = (ImageView)view.findViewById(ICON_IMG_VIEW);
    	    // In monogram mode the photo appears only when the library already holds a local copy.
    	    // Otherwise the monogram tile is shown in its place and the image is queued.
    	    if (bMonogram) {
            // The library is fetched again on every call, which also restores the field after
            // Destroy has set it to null.
            imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
    			DownloadLibraryItem item = imageLibrary.GetItem(iconImg);
    			if ((item != null) && (item.GetLocal())) {
                if (iconImageView != null) {
                		iconImageView.setVisibility(View.VISIBLE);
                    try {
                        // The placeholder is set before loading starts. Decode OutOfMemoryError
                        // and other exceptions are logged and swallowed so that the remaining
                        // views still get filled.
                        iconImageView.setImageResource(defaultSpeakerImgRes);
                        BuildIconImageView(context, iconImageView, iconImg);
                    }
                    catch(OutOfMemoryError e)
                    {
                        Log.e("DefinesSpeakerView", "OutOfMemoryError: " + e.getLocalizedMessage());
                    } catch(Exception e) {
                        Log.e("DefinesSpeakerView", "Exception: " + e.getLocalizedMessage());
                    }
                }
    				View mv = (View)view.findViewById(MONOGRAM_VIEW);
    				if (mv != null) mv.setVisibility(View.GONE);
    			}
    			else {
    	    			// An empty image name is not queued, but the monogram is still shown.
    	    			if (iconImg.length()>0)
    	    				imageLibrary.AddItem(iconImg);
	        		View mv = (View)view.findViewById(MONOGRAM_VIEW);
	        		if (mv != null) {
	        			// A throwaway DefinesMonogramView computes the letters and color from
	        			// first and last and writes them into the existing tile. This is why
	        			// SetParameters has to come first.
	        			DefinesMonogramView monogramView = new DefinesMonogramView(context);
	        			monogramView.SetName( first, last);
	    				monogramView.BuildViewFromTags(mv);
	        		}			
                if (iconImageView != null) iconImageView.setVisibility(View.GONE);
    			}
    	    }
    	    else {
            if (iconImageView != null) {
                try {
                    iconImageView.setImageResource(defaultSpeakerImgRes);
                    BuildIconImageView(context, iconImageView, iconImg);
                }
                catch(OutOfMemoryError e)
                {
                    Log.e("DefinesSpeakerView", "OutOfMemoryError: " + e.getLocalizedMessage());
                } catch(Exception e) {
                    Log.e("DefinesSpeakerView", "Exception: " + e.getLocalizedMessage());
                }
            }
        }

    	    // This view exists only if BuildView saw a foreground drawable. Its image is read from
    	    // the images/ asset folder.
    	    ImageView fgImageView = (ImageView)view.findViewById(ICON_IMG_FG_VIEW);
        if (fgImageView != null) {
            try {
                fgImageView.setImageBitmap(ApplicationData.GetBitmapFromAssetImages("images/" + iconImgFg, context));
            }
            catch(OutOfMemoryError e)
            {
                Log.e("DefinesSpeakerView", "OutOfMemoryError: " + e.getLocalizedMessage());
            } catch(Exception e) {
                Log.e("DefinesSpeakerView", "Exception: " + e.getLocalizedMessage());
            }
        }

        // set name
        TextView nameTextView = (TextView)view.findViewById(NAME_TEXT_VIEW);
        if (nameTextView != null)
            nameTextView.setText(name);

        // set title
        TextView titleTextView = (TextView)view.findViewById(TITLE_TEXT_VIEW);
        if (titleTextView != null)
            titleTextView.setText(title);

        // set organization
        TextView subtitleTextView = (TextView)view.findViewById(ORG_TEXT_VIEW);
        if (subtitleTextView != null)
            subtitleTextView.setText(subTitle);

        return view;
    }

    public View BuildView(final Context context)
    {
    		// Sizes are converted from dp once, and each name gives its dp value; for example
    		// width175 is 175 dp, used both for the card height and for the badge box.
    		int left10 = EPUtility.DP(10);
    		int left20 = EPUtility.DP(20);
    		int left30 = EPUtility.DP(30);
    		int left40 = EPUtility.DP(40);
    		int left50 = EPUtility.DP(50);
    		int left60 = EPUtility.DP(60);
    		int width95 = EPUtility.DP(95);
    		int width175 = EPUtility.DP(175);

    		RelativeLayout relLayout = new RelativeLayout(context);
    		// -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the card fills the available width and
    		// is 175 dp tall.
    		relLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, width175));
    		Resources res = context.getResources();
    		int resID =ApplicationData.GetResourceByName("bg_profile", "drawable", context);
    		if (resID != 0) {
    	    	    	// The resource is decoded as a bitmap so its nine-patch chunk can be
    	    	    	// checked. If the resource is missing or is not a nine-patch, a short
    	    	    	// toast reports it and the card gets no background.
    	    	    	Bitmap bmp = BitmapFactory.decodeResource(res, resID);
    	    	    	byte[] chunk = bmp.getNinePatchChunk();
            	    	if(NinePatch.isNinePatchChunk(chunk)) {
            	    		NinePatchDrawable drawable = new NinePatchDrawable(bmp, chunk, new Rect(), null);
            	    		relLayout.setBackgroundDrawable(drawable);
            	    	}
            	    	else {
            	    		Toast.makeText(context, "Resource Error, not nine-patch: bg_profile", Toast.LENGTH_SHORT).show();
            	    	}
    		}
    		else {
    			Toast.makeText(context, "Resource Error, unable to find resource: bg_profile", Toast.LENGTH_SHORT).show();
    		}
        	LinearLayout linLayout = new LinearLayout(context);
        	linLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        	// The row is horizontal by default, with the photo column first and the text column
        	// after it.
        	linLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	    relLayout.addView(linLayout);    	

        // icon view (foreground)
        LinearLayout iconLayout = new LinearLayout(context);
        iconLayout.setLayoutParams(new ViewGroup.LayoutParams(-2, -1));
        // The photo column is inset 50 dp from the left and 40 dp from the top.
        iconLayout.setPadding(left50, left40, 0, 0);
        iconLayout.setBackgroundColor(Color.TRANSPARENT);
        iconLayout.setGravity(Gravity.CENTER);
        // The spinner and the photo share this column; the SetProgressVisible call below leaves
        // only one of them visible.
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        iconLayout.addView(progressBar);
        
        iconIv = new ImageView(context);
        iconIv.setLayoutParams(new LinearLayout.LayoutParams(width95, width95));
        iconIv.setId(ICON_IMG_VIEW);
        iconIv.setScaleType(scaleType);
        iconIv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {  handler.OnDefinesProfileImageClick(); }
         } );
        iconLayout.addView(iconIv);
        SetProgressVisible(bProgVisible);
        
        // The tile is built from an unnamed monogram view, so it starts with default letters and
        // the first palette color. It stays hidden until BuildViewFromTags needs it.
        DefinesMonogramView monogramView = new DefinesMonogramView(context);
        View v = monogramView.BuildView(context);
        v.setId(MONOGRAM_VIEW);
        v.setVisibility(View.GONE);
        iconLayout.addView(v);
        linLayout.addView(iconLayout);
        
        // icon view foreground image
        if (!iconImgFg.equals("")) {
	        LinearLayout iconLayout2 = new LinearLayout(context);
	        iconLayout2.setLayoutParams(new ViewGroup.LayoutParams(width175, width175));
	        // With no rules the box sits at the card's top left, and its contents are pushed to
	        // the bottom right. The 30 dp badge therefore spans 125 to 155 dp across (175 - 20 -
	        // 30) and 135 to 165 dp down (175 - 10 - 30).
	        iconLayout2.setPadding(0, 0, left20, left10);
	        iconLayout2.setBackgroundColor(Color.TRANSPARENT);
	        iconLayout2.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
	        
	        iconIv2 = new ImageView(context);
	        iconIv2.setLayoutParams(new LinearLayout.LayoutParams(left30, left30));
	        iconIv2.setScaleType(ImageView.ScaleType.FIT_CENTER);
	        iconIv2.setId(ICON_IMG_FG_VIEW);
	        iconLayout2.addView(iconIv2);
	        relLayout.addView(iconLayout2);
        }
        
        // text view
        LinearLayout verLayout = new LinearLayout(context);
        verLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        verLayout.setOrientation(LinearLayout.VERTICAL);
        // The text column starts 20 dp from the photo and 60 dp from the top.
        verLayout.setPadding(left20, left60, 0, 0);
        linLayout.addView(verLayout);

        nameTv = new TextView(context);
        nameTv.setTextSize(20.0f);
        // The name uses the app's configured foreground color at 20 sp.
        nameTv.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));
        nameTv.setText(name);
        nameTv.setId(NAME_TEXT_VIEW);
        nameTv.setBackgroundColor(Color.TRANSPARENT);
        nameTv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        verLayout.addView(nameTv);

        // The title and subtitle views are kept in fields that ReuseView later writes to.
        titleTv = new TextView(context);
        titleTv.setPadding(left20, left10, 0, left10);
        titleTv.setTextSize(14.0f);
        titleTv.setTextColor(Color.GRAY);
        titleTv.setText(title);
        titleTv.setId(TITLE_TEXT_VIEW);
        titleTv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        subtitleTv = new TextView(context);
        subtitleTv.setPadding(left20, left10, 0, left10);
        subtitleTv.setTextSize(14.0f);
        subtitleTv.setTextColor(Color.GRAY);
        subtitleTv.setText(subTitle);
        subtitleTv.setId(ORG_TEXT_VIEW);
        subtitleTv.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // Filling is delegated so that a new card and a recycled card go through the same code.
        return BuildViewFromTags(context, relLayout);
    }

    public Drawable GetProfileBackground(Context context)
    {
    		// Three layers: profile_1 on the left, profile_2 in the middle, profile_3 on the
    		// right. The insets stretch the middle piece between the two ends across the display
    		// width.
    		Drawable[] drawables = new Drawable[3];
        int resID = ApplicationData.GetDrawableResource("profile_1", context);
        Resources res = context.getResources(); 
    	    drawables[0] = res.getDrawable(resID);
        resID = ApplicationData.GetDrawableResource("profile_2", context);
	    	drawables[1] = res.getDrawable(resID);
        resID = ApplicationData.GetDrawableResource("profile_3", context);
	    	drawables[2] = res.getDrawable(resID);

        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);

        // set profile image center
    	    int leftDivide = drawables[0].getIntrinsicWidth();

    	    // context must be an Activity, because the display width is read from its window
    	    // manager.
    	    Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
    	    // Example: on a 480px display with a 100px right piece, the middle layer's right inset
    	    // is 100 and the right layer's left inset is 380.
    	    int rightDivide = display.getWidth() - drawables[2].getIntrinsicWidth();
    	    layerDrawable.setLayerInset(1, leftDivide, 0, drawables[2].getIntrinsicWidth(), 0);
    	    layerDrawable.setLayerInset(2, rightDivide, 0, 0, 0);

        return layerDrawable;
    }

    /**
     * Reloads the photo and resets the texts on the views kept from BuildView. BuildView must have
     * run, and Destroy must not have, or the null fields make this fail.
     */
    public View ReuseView(Context context)
    {
        BuildIconImageView(context, iconIv, iconImg);
        nameTv.setText(name);
        titleTv.setText(title);
        subtitleTv.setText(subTitle);

        return horLayout;
    }
    
    /**
     * Passes the saved url, the reported path, the photo view and the library to the shared static
     * helper, then tells the handler if one is set.
     */
    @Override
    public void DownloadLibraryUpdate(String path) {
    	    DefinesImageView.DownloadLibraryUpdate(url, path, iconIv, imageLibrary, this);
        if (handler != null) handler.OnDefinesProfileViewUpdate(path);
    }

    /**
     * Same as the success path, except that the placeholder resource is also passed to the shared
     * helper.
     */
    public void DownloadLibraryUpdateFailed(String path) {
		DefinesImageView.DownloadLibraryUpdateFailed(url, path, iconIv, defaultSpeakerImgRes, imageLibrary, this);
        if (handler != null) handler.OnDefinesProfileViewUpdateFailed(path);
    }
	/**
	 * Progress percentages are ignored.
	 */
	@Override
	public void DownloadLibraryUpdatePercent(String url, int percent) {	}
    
    /**
     * Drops the references to the views and the library. After this, ReuseView fails on the null
     * views, while BuildViewFromTags fetches the library again.
     */
    public void Destroy() {
		iconIv = null;
		horLayout = null;
		nameTv = null;
		titleTv = null;
		subtitleTv = null;
		imageLibrary = null;
    }
    
    /**
     * Read only in BuildView, so it must be set beforehand to affect the photo.
     */
    public void SetScaleType(ImageView.ScaleType scale) {
    		this.scaleType = scale;
    }
    
    
    /**
     * Reloads the photo and the badge on views that already exist. context here is an inherited
     * field, and iconIv2 is non-null only when BuildView created the badge.
     */
    public void Refresh() {
        if (iconIv != null) {
	        	iconIv.setImageResource(defaultSpeakerImgRes);
	        	BuildIconImageView(context, iconIv, iconImg);
        }
        if (iconIv2 != null) {
            iconIv2.setImageBitmap(ApplicationData.GetBitmapFromAssetImages("images/" + iconImgFg, context));
        }
    }
}
