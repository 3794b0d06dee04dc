/*
 * Builds one list row for a session: a rotated side banner, a category image, a bold title with
 * three small status icons on the top line, and the time range with date and the location on the
 * bottom line. SetParameters, and SetImgPath if a file image is wanted, must run before BuildView,
 * which reads those fields; title and subBanner must be non-null there. Each child view gets a tag
 * ("subsession", "category", "title", "date", "location", "schedule", "like", "note"), so the
 * static Set* helpers can find it with findViewWithTag and update an existing row without
 * rebuilding it. When a handler is passed in, a tap on the row is forwarded to
 * handler.OnCellViewClick.
 */
package com.norbera.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefinesSessionCellView extends DefinesView implements View.OnClickListener{
	/**
	 * Root row built by BuildView; each call to BuildView replaces it with a new layout.
	 */
	LinearLayout linLayout ;
	/**
	 * When non-empty, this file path is used for the category image instead of the asset named by
	 * img.
	 */
	private String imgPath ;
	private String subBanner;
	private String title;
	private String date;
	private String location;
	private String timeStart;
	private String timeEnd;
	private String img;
	/**
	 * These three flags set the starting visibility of the schedule, note and like mini icons.
	 */
	private boolean schedule = false;
	private boolean note = false;
	private boolean like = false;
	/**
	 * Stays null with the one-argument constructor, and then the row gets no click listener.
	 */
	private DefinesCellViewHandler handler = null;
	
	public DefinesSessionCellView(Context context) {
		super(context );
	}

	public DefinesSessionCellView(Context context, DefinesCellViewHandler handler) {
		super(context );
		this.handler = handler;	
	}


	/**
	 * Only stores the values; nothing is shown until BuildView. An empty subSession hides the side
	 * banner.
	 */
	public void SetParameters(String title, String date, String location, String timeStart, String timeEnd, String img, String subSession, boolean bSchedule, boolean bNote, boolean bLike){
		this.title 		= title ;
		this.date 		= date ;
		this.location 	= location;
		this.timeStart 	= timeStart;
		this.timeEnd 	= timeEnd;
		this.img 		= img;
		this.subBanner 	= subSession;
		this.schedule 	= bSchedule;
		this.note 		= bNote;
		this.like		= bLike;
	}
	
	public void SetImgPath(String imgPath )	{
		this.imgPath = imgPath;
	}
	
	/**
	 * Hidden icons use INVISIBLE rather than GONE, so each keeps its 18dp slot and the other icons
	 * do not shift. If no view has the tag, nothing happens.
	 */
	public static void SetMiniIcon(View vw, boolean val, String name){
		ImageView iv = (ImageView) vw.findViewWithTag(name);
		if(iv != null) {
			if(val)	iv.setVisibility(View.VISIBLE);
			else iv.setVisibility(View.INVISIBLE);
		}
	}
	
	public static void SetTitle(View vw, String title){
		TextView tv = (TextView) vw.findViewWithTag("title");
		if(tv != null){
			tv.setText(title);
		}
	}
	
	public static void SetLocation(View vw, String loc){
		TextView tv = (TextView) vw.findViewWithTag("location");
		if(tv != null){
			tv.setText(loc);
		}
	}
	
	/**
	 * Same format BuildView uses: timeStart "9:00", timeEnd "10:30" and date "Mon" give
	 * "9:00-10:30  Mon", with two spaces before the date.
	 */
	public static void SetDate(View vw, String date, String timeStart, String timeEnd){
		TextView tv = (TextView) vw.findViewWithTag("date");
		if(tv != null){
			tv.setText(timeStart+"-"+timeEnd+"  "+date);
		}
	}
	
	/**
	 * The banner text shown comes from the EP_SUBSESSION_TITLE define, upper-cased, not from any
	 * stored subSession value. GONE frees the banner's width for the rest of the row.
	 */
	public static void SetSubsessionShow(Context context, View vw, boolean val){
		EPRotatedTextView tv = (EPRotatedTextView) vw.findViewWithTag("subsession");
		if(tv != null){
			if(val){
				tv.setText(ApplicationData.GetDefine(context,"EP_SUBSESSION_TITLE").toUpperCase());
				tv.setVisibility(View.VISIBLE);
			}else{
				tv.setText("");
				tv.setVisibility(View.GONE);
			}
		}
	}
	
	// Used to set the Category Image associate with the session	
	public static void SetImagePath(Context context, View vw, String imgPath, String img){
		// A non-empty imgPath loads that file; otherwise the asset named by img is decoded and the
		// view is capped at 23x70dp. The minimum size is set in both cases.
		ImageView iv = (ImageView) vw.findViewWithTag("category");
		BitmapDrawable dst;
		final int hgt = EPUtility.DP(70);
		final int wd = EPUtility.DP(23);
		
		if(iv!=null){
			if(imgPath != null && !imgPath.equals("")){
				dst = new BitmapDrawable(imgPath);
			}else{
				Resources res = context.getResources();
				dst   = new BitmapDrawable(res, EPUtility.CreateBitampFromAssets(context, img));
				iv.setMaxHeight(hgt);
				iv.setMaxWidth(wd);
			}
			iv.setMinimumHeight(hgt);
			iv.setMinimumWidth(wd);
			iv.setImageDrawable(dst);
		}else{
			Log.e("DefineSessionCellView", "Unable to retrieve category image view");
		}
	}
	
	/**
	 * Creates an 18x18dp icon tagged with name so SetMiniIcon can find it later. It adds 3dp of
	 * right padding as spacing and appends the icon to parent, so icons appear in call order.
	 */
	public ImageView AddMiniIcon(Context context, LinearLayout parent, String imageName, String name, boolean visible)
	{
		ImageView imgIcon = new ImageView(context);
		imgIcon.setTag(name);
		if(visible){
			imgIcon.setVisibility(View.VISIBLE);
		}else{
			imgIcon.setVisibility(View.INVISIBLE);
		}
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(EPUtility.DP(18), EPUtility.DP(18));
		imgIcon.setLayoutParams(params);
		imgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgIcon.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		imgIcon.setPadding(0, 0, EPUtility.DP(3), 0);
		imgIcon.setImageBitmap(ApplicationData.GetBitmap(imageName, context));
		
		parent.addView(imgIcon);
		return imgIcon;
	}
	
	@Override
	public View BuildView(Context context) {
		final int padding5 = EPUtility.DP(5);
		final int padding10 = EPUtility.DP(10);
		linLayout  = new LinearLayout(context);
		linLayout.setTag("session");
		linLayout.setGravity(android.view.Gravity.LEFT);
		if( handler != null )
		{
			linLayout.setOnClickListener(this);
		}
    	// A LinearLayout that was just created has no layout params yet, so the else branch sets
    	// AbsListView.LayoutParams, the type list rows use.
    	android.view.ViewGroup.LayoutParams ll = linLayout.getLayoutParams();
    	if(ll!=null){
    		ll.height = LayoutParams.WRAP_CONTENT;
	    	ll.width = LayoutParams.FILL_PARENT;
	    	linLayout.setLayoutParams(ll);
    	}else{
    		linLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));    
    	}
		
    	// horLayout1 holds the title and has weight 1, so it takes whatever width iconLayout
    	// leaves on the top line.
    	final LinearLayout horLayout1 = new LinearLayout(context);
    	final LinearLayout iconLayout = new LinearLayout(context);
    	
    	{
    		horLayout1.setGravity(Gravity.LEFT | Gravity.TOP);
    		horLayout1.setOrientation(LinearLayout.HORIZONTAL);
    		LayoutParams ppLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1);
    		horLayout1.setLayoutParams( ppLayout );
    	}

    	// iconLayout wraps its content, so the three icons keep their size at the right of the top
    	// line.
    	iconLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
    	iconLayout.setOrientation(LinearLayout.HORIZONTAL);
    	LayoutParams ppLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT );
    	iconLayout.setLayoutParams(ppLayout);
    	
        LinearLayout subLayout = new LinearLayout(context);
        LinearLayout locLayout = new LinearLayout(context);
        
        subLayout.setGravity(android.view.Gravity.LEFT | Gravity.TOP);
        subLayout.setOrientation(LinearLayout.HORIZONTAL);
        locLayout.setGravity(android.view.Gravity.RIGHT | Gravity.TOP);
        locLayout.setPadding(0,0,EPUtility.DP(75), 0);
        locLayout.setOrientation(LinearLayout.HORIZONTAL);
        
 			
	    // Top line: the title area followed by the icons.
	    final LinearLayout horLayout2 = new LinearLayout(context);
		{
			horLayout2.setPadding(0, padding5, 0, 0);
			LayoutParams llHigh = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
			horLayout2.setLayoutParams( llHigh );
			horLayout2.setOrientation(LinearLayout.HORIZONTAL);
		}
		
	    // Bottom line: date on the left, location on the right.
	    final LinearLayout horLayout3 = new LinearLayout(context);
		{
			horLayout3.setPadding(0, 0, 0, padding5);
			LayoutParams llBottom = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			horLayout3.setLayoutParams( llBottom );
			horLayout3.setOrientation(LinearLayout.HORIZONTAL);
			horLayout3.setWeightSum(1);
		}
		
		
		final int textSize = 12;
		

		// Side banner, shown only when subBanner is non-empty; GONE lets the category image move
		// to the left edge.
		EPRotatedTextView sideTV = new EPRotatedTextView(context);
		
		sideTV.setTag("subsession");
		sideTV.setTextSize(textSize);
		LayoutParams sideTVll = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		sideTV.setLayoutParams(sideTVll);

		sideTV.setTextColor(Color.WHITE);
		sideTV.setBackgroundColor(Color.parseColor("#1D2321"));
		sideTV.setText(subBanner);
		if(!subBanner.equals(""))
			sideTV.setVisibility(View.VISIBLE);
		else
			sideTV.setVisibility(View.GONE);
		linLayout.addView(sideTV);
		
	    ImageView imgView = new ImageView(context);
		
		final int hgt = EPUtility.DP(70);
		final int wd = EPUtility.DP(23);
		
		imgView.setLayoutParams(new LayoutParams(wd,hgt));
		imgView.setTag("category");
		imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		BitmapDrawable dst;
		Resources res = context.getResources();
		// Same image choice as SetImagePath, except that the file-path branch sets no maximum
		// size.
		if(imgPath != null && !imgPath.equals("")){
			dst = new BitmapDrawable(imgPath);
			imgView.setMinimumHeight(hgt);
			imgView.setMinimumWidth(wd);
		}
		else {
			dst = new BitmapDrawable(res, EPUtility.CreateBitampFromAssets(context, img));
			imgView.setMinimumHeight(hgt);
			imgView.setMaxHeight(hgt);
			imgView.setMinimumWidth(wd);
			imgView.setMaxWidth(wd);
		}
		imgView.setImageDrawable(dst);
	    linLayout.addView(imgView);
		
		// Color.parseColor throws IllegalArgumentException if EP_FOREGROUND_COLOR is not a valid
		// color string.
		final int color = Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR);
		final int dateColor = Color.GRAY;
		final TextView titleText = new TextView(context);
		{
			titleText.setTag("title");
			titleText.setBackgroundColor(Color.TRANSPARENT);
			// Leading and trailing spaces are trimmed; long titles wrap to at most two lines and
			// end with an ellipsis.
			titleText.setText(title.trim());
			titleText.setTypeface(Typeface.DEFAULT_BOLD);
			titleText.setTextColor(color) ;
			titleText.setEllipsize(TextUtils.TruncateAt.END);
			titleText.setMaxLines(2);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			titleText.setPadding(3, 0, padding10, 0);
		}
		
		
		final TextView dateText = new TextView(context);
		 {
			dateText.setTag("date");
			// Kept in the same format as SetDate so that later updates look the same as the first
			// build.
			dateText.setText(timeStart+"-"+timeEnd+"  "+date);
			dateText.setTextColor(dateColor) ;
			dateText.setGravity(Gravity.LEFT);
			dateText.setPadding(3, 0, padding10, 0);
			dateText.setSingleLine();
			dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
		 
		 final TextView locationText = new TextView(context);
		 {
			locationText.setTag("location");
			locationText.setText(location);
			locationText.setTextColor(dateColor) ;
			locationText.setGravity(Gravity.RIGHT);
			locationText.setPadding(padding10, 0, 0, 0);
			locationText.setSingleLine();
			locationText.setEllipsize(TextUtils.TruncateAt.END);
			locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		}
		
		final LinearLayout linLayout02 = new LinearLayout(context);
		{
			linLayout02.setOrientation(LinearLayout.VERTICAL);
			LayoutParams ll2Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			linLayout02.setLayoutParams(ll2Params);
		}
		
		
		// The final tree is linLayout (horizontal by default) = [sideTV, imgView, linLayout02],
		// where linLayout02 stacks horLayout2 (title | icons) over horLayout3 (date | location).
		horLayout1.addView(titleText);
		// Icon order is schedule, like, note. The tags match the names SetMiniIcon looks up.
		AddMiniIcon(context, iconLayout, "mini_schedule", "schedule", schedule);
		AddMiniIcon(context, iconLayout, "mini_star", "like", like);
		AddMiniIcon(context, iconLayout, "mini_note", "note", note);
		subLayout.addView(dateText);
		locLayout.addView(locationText);
		horLayout2.addView(horLayout1);
		horLayout2.addView(iconLayout);
		horLayout3.addView(subLayout);
		horLayout3.addView(locLayout);

		linLayout02.addView( horLayout2 );
		linLayout02.addView( horLayout3 );

		linLayout.addView( linLayout02 );
		
		return linLayout;
	}

	@Override
	public void onClick(View vw) {
		if( handler != null )
		{
			handler.OnCellViewClick();
		}
	}
}
