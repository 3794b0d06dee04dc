/*
 * Builds a fixed-height header bar with a centred title, an optional left button (the home button
 * unless hidden), up to two right buttons and a thin progress line, and keeps references to these
 * views so later calls can change them. The setters store image names, text and tags in fields.
 * BuildView reads those fields to decide which buttons to create, and once the views exist the
 * same setters update them in place. Every button shares the one click listener passed in and is
 * told apart by its tag. As a ManifestDownloadHandler it widens the progress line with the
 * download percentage, posting each change to the UI thread.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DefinesTitleButtonHeaderView extends DefinesView implements ManifestDownloadHandler
{
	// Constants for buttons on the title bars:
	public static int BUTTON_RIGHT_1 = 1;
	public static int BUTTON_RIGHT_2 = 2;
	public static int BUTTON_LEFT_1 = 11;
	/**
	 * Text size, in dip, for the text buttons made by CreateTextButton.
	 */
	private static int TEXT_SIZE = 24;
	
	private String title = "";
	/**
	 * A non-empty tag is what BuildView needs before it creates a button, and it is what
	 * SetTitleWidth counts; an empty tag means that slot has no button.
	 */
	private String tagNameL1 = "";
	private String tagNameR1 = "";
	private String tagNameR2 = "";
	/**
	 * Image and text names are kept so BuildView can create the buttons later; a slot with both
	 * set gets both an image view and a text view.
	 */
	private String buttonImgL1 = "";
	private String buttonTxtL1 = "";
	private String buttonImgR1 = "";
	private String buttonTxtR1 = "";
	private String buttonImgR2 = "";
	private String buttonTxtR2 = "";
	/**
	 * Button views stay null until BuildView creates them, and stay null for any slot it skipped,
	 * so every setter checks them before use.
	 */
	private ImageView imgButtonL1 = null;
	private TextView txtButtonL1 = null;
	private ImageView imgButtonR1 = null;
	private TextView txtButtonR1 = null;
	private ImageView imgButtonR2 = null;
	private TextView txtButtonR2 = null;
	private RelativeLayout relLayout = null;
	/**
	 * Grey 2 px line whose width tracks download progress; it is assigned in BuildView, which must
	 * run before any download callback posts mRunInUI.
	 */
	private View prog = null;
	private String titleImgName = "";
	private ImageView titleImg = null;
	private View.OnClickListener handler = null;
	/**
	 * When false, BuildView forces the left slot to be the home button, overriding whatever was
	 * set for BUTTON_LEFT_1.
	 */
	private boolean bHideHome = false;
	private LinearLayout verLayout = null;
	private TextView tv = null;
	
	//=====================================================
	// [DefinesTitleButtonHeaderView method] constructor.
	//
	//=====================================================
	public DefinesTitleButtonHeaderView(Activity nActivity, View.OnClickListener nHandler, boolean nCustomizationHideHome)
	{
		super(nActivity);
		// The activity is needed later to read the display width and to post progress updates with
		// runOnUiThread.
		activity = nActivity;
		bHideHome = nCustomizationHideHome;
		handler = nHandler;
	}
		
	//=====================================================
	// [DefinesTitleButtonHeaderView method] SetImg
	//
	// Sets the image on the indicated button.
	//
	//=====================================================
	public void SetImg(Context context, String imgName, int nBtnID) {
		// Before BuildView this only records the name. Afterwards it loads the resource into the
		// existing image view and hides the text view, so the slot shows the image alone. If the
		// slot got no image view at build time, the name is stored but nothing on screen changes.
		if( nBtnID == BUTTON_LEFT_1 ) {
			buttonImgL1 = imgName;
			if(imgButtonL1 != null) {
				int imageID = ApplicationData.GetDrawableResource(buttonImgL1,  context);
				imgButtonL1.setVisibility(View.VISIBLE);
				imgButtonL1.setImageResource(imageID);
			}
			if( txtButtonL1 != null && imgButtonL1 != null ) {
				txtButtonL1.setVisibility(View.GONE);
			}
		} else if( nBtnID == BUTTON_RIGHT_1 ) {
			buttonImgR1 = imgName; 
			if(imgButtonR1 != null) {
				int imageID = ApplicationData.GetDrawableResource(buttonImgR1,  context);
				imgButtonR1.setVisibility(View.VISIBLE);
				imgButtonR1.setImageResource(imageID);
			}
			if( txtButtonR1 != null && imgButtonR1 != null ) {
				txtButtonR1.setVisibility(View.GONE);
			}
		}
		else if( nBtnID == BUTTON_RIGHT_2 ) {
			buttonImgR2 = imgName; 
			if(imgButtonR2 != null) {
				int imageID = ApplicationData.GetDrawableResource(buttonImgR2,  context);
				imgButtonR2.setVisibility(View.VISIBLE);
				imgButtonR2.setImageResource(imageID);
			}
			if( txtButtonR2 != null && imgButtonR2 != null ) {
				txtButtonR2.setVisibility(View.GONE);
			}
		}
	}
	
	//=====================================================
	// [DefinesTitleButtonHeaderView method] SetText
	//
	// Updates the text of the indicated button
	//
	//=====================================================
	public void SetText(Context context, String newText, int nBtnID) {
		// Mirror of SetImg: the image is hidden only when a text view exists to replace it, so a
		// slot built with an image alone keeps showing the image.
		if( nBtnID == BUTTON_LEFT_1 ) {
			if( imgButtonL1 != null && txtButtonL1 != null ) {
				imgButtonL1.setVisibility(View.GONE);
			}
			if( txtButtonL1 != null ) {
				txtButtonL1.setVisibility(View.VISIBLE);
				txtButtonL1.setText(newText);
			}
			
			buttonTxtL1 = newText;
		} else if (nBtnID == BUTTON_RIGHT_1) {
			if( imgButtonR1 != null && txtButtonR1 != null ) {
				imgButtonR1.setVisibility(View.GONE);
			}
			if( txtButtonR1 != null ) {
				txtButtonR1.setVisibility(View.VISIBLE);
				txtButtonR1.setText(newText);
			}
			
			buttonTxtR1 = newText;
		} else if (nBtnID == BUTTON_RIGHT_2 ) {
			if( imgButtonR2 != null && txtButtonR2 != null ) {
				imgButtonR2.setVisibility(View.GONE);
			}
			if( txtButtonR2 != null ) {
				txtButtonR2.setVisibility(View.VISIBLE);
				txtButtonR2.setText(newText);
			}
			
			buttonTxtR2 = newText;
		}
	}
	
	//=====================================================
	// [DefinesTitleButtonHeaderView method] SetTag
	//
	// Updates the tag of the indicated button
	//
	//=====================================================
	public void SetTag(Context context, String tagName, int nBtnID)
	{
		// The tag goes on both the image view and the text view of a slot, so either one reports
		// the same tag to the shared listener.
		if( nBtnID == BUTTON_LEFT_1 ) {
			tagNameL1 = tagName;
			if( imgButtonL1 != null ) {
				imgButtonL1.setTag(tagNameL1);
			}
			if( txtButtonL1 != null ) {
				txtButtonL1.setTag(tagNameL1);
			}
		}
		else if (nBtnID == BUTTON_RIGHT_1) {
			tagNameR1 = tagName;
			if( imgButtonR1 != null ) {
				imgButtonR1.setTag(tagNameR1);
			}
			if( txtButtonR1 != null ) {
				txtButtonR1.setTag(tagNameR1);
			}
		}
		else if (nBtnID == BUTTON_RIGHT_2) {
			tagNameR2 = tagName;
			if( imgButtonR2 != null ) {
				imgButtonR2.setTag(tagNameR2);
			}
			if( txtButtonR2 != null ) {
				txtButtonR2.setTag(tagNameR2);
			}
		}
		
		// Update the title width once the button has been changed
		SetTitleWidth();
	}
	
	//=====================================================
	// [DefinesTitleButtonHeaderView method] SetTitleImage
	//
	//
	//=====================================================
	public void SetTitleImage(String nTitleImageName) {
		// An empty name is stored but leaves the current bitmap untouched; before BuildView the
		// name is simply kept for CreateTitleImage.
		titleImgName = nTitleImageName;
		if( titleImg != null && !titleImgName.equals("") ) {
			titleImg.setImageBitmap(ApplicationData.GetBitmap(titleImgName, context));
		}
	}

	//=====================================================
	// [DefinesTitleButtonHeaderView method] CreateTitleImage
	//
	//
	//=====================================================
	public ImageView CreateTitleImage() {
		// Always returns a view so BuildView can add it unconditionally; with no name set it is a
		// blank ImageView with default layout.
		ImageView newTitleImg = new ImageView(context);
		
		// Optional. Only display if a custom image name has been specified.
		if(!titleImgName.equals("")) {
			newTitleImg.setImageBitmap(ApplicationData.GetBitmap(titleImgName, context));
			newTitleImg.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT));				
			newTitleImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		
		return newTitleImg;
	}
	
	//=====================================================
	// [DefinesTitleButtonHeaderView method] SetButtonImg
	//
	//=====================================================
	public void SetButtonImg(Context context, String tagName, String imgName, int nBtnID) {
		// SetTag also recomputes the title width, so calling it last covers the whole change.
		SetImg(context, imgName, nBtnID);
		SetTag(context, tagName, nBtnID);
	}
	
	//=====================================================
	// [DefinesTitleButtonHeaderView method] SetButtonTxt
	//
	//=====================================================
	public void SetButtonTxt(Context context, String tagName, String buttonText, int nBtnID) {
		SetText(context, buttonText, nBtnID);
		SetTag(context, tagName, nBtnID);
	}
	
	public void SetTitle(String val) {
		title = val;
		// Before BuildView only the field changes; BuildView later calls SetTitle with the stored
		// value to fill and size the new title view.
		if( tv != null ) {
			tv.setText(val);
			SetTitleWidth();
		}	
	}
	
	/**
	 * Reserves the same width on both sides so the centred title stays clear of the wider button
	 * group. Buttons are counted from non-empty tags, not from view visibility. Example: the home
	 * button plus two right buttons gives left 1, right 2, side 2; if DP(48) returns 96 on a 1080
	 * px display, the max width is 1080 - 2*192 - 10 = 686.
	 */
	private void SetTitleWidth()
	{
		if(tv != null)
		{
			// Determine how many buttons are currently visible:
			int buttonsOnLeft = 0;
			int buttonsOnRight = 0;
			
			if( !tagNameL1.equals("") ) 
				buttonsOnLeft++;
			
			if(! tagNameR1.equals("") )
				buttonsOnRight++;
			
			if(! tagNameR2.equals("") )
				buttonsOnRight++;
			
			// how wide is the screen including the side buttons
			Display display = activity.getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			
			// the width of the larger side (amount it takes away from center)
			int sideWidth = Math.max(buttonsOnLeft, buttonsOnRight);
			// Each button slot is given 48 dp, the same as the image button width in
			// CreateImgButton.
			int buttonsWidthLeftRight = sideWidth * EPUtility.DP(48);
			
			// adjust for 10px padding total
			int finalWidth = screenWidth - (buttonsWidthLeftRight * 2) - 10;

			tv.setMaxWidth(finalWidth);
		}
	}
	
	/**
	 * Fixed 60 dp height that BuildView uses for the title column and the button rows.
	 */
	public int GetHeight() {
		return EPUtility.DP(60);
	}
	
	/**
	 * Builds a new view tree on each call and replaces the stored view references; only slots with
	 * a tag and with an image or text get a button. Children go into the RelativeLayout in this
	 * order: title column, left row, right row, progress line. Later children draw above earlier
	 * ones.
	 */
	public View BuildView(Context context) {
		
		// Size the view
		int height = GetHeight();
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;	
		
		// Create the main layout
		relLayout = new RelativeLayout(context);
		
		relLayout.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));
		
		relLayout.setBackgroundColor(ApplicationData.Get(context).BANNER_COLOR);

		// Vertical layout to center the title
		verLayout = new LinearLayout(context);
		// 1 is LinearLayout.VERTICAL; with centre gravity this puts the title in the middle of the
		// bar.
		verLayout.setOrientation(1);
		
		verLayout.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT, height));
					
		verLayout.setGravity(Gravity.CENTER);
		verLayout.setHorizontalFadingEdgeEnabled(true);
		verLayout.setBackgroundColor(Color.TRANSPARENT);
		
		//Add it
		relLayout.addView(verLayout);
		
		
		///////////
		// buttons
		
		// Horizontal layout to allow it to float over as many buttons as there are
		LinearLayout horLayoutL = new LinearLayout(context);
		// 0 is LinearLayout.HORIZONTAL, so the left button and the title image sit side by side.
		horLayoutL.setOrientation(0);
		
		horLayoutL.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			height));
	
		horLayoutL.setGravity(Gravity.LEFT);
		horLayoutL.setBackgroundColor(Color.TRANSPARENT);
	
		relLayout.addView(horLayoutL);
		
		//	Horizontal layout to allow it to float over as many buttons as there are
		LinearLayout horLayoutR = new LinearLayout(context);
		horLayoutR.setOrientation(0);
		
		// Full width with right gravity packs the right buttons against the right edge; R1 is
		// added first, so it ends up to the left of R2.
		horLayoutR.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			height));
	
		horLayoutR.setGravity(Gravity.RIGHT);
		horLayoutR.setBackgroundColor(Color.TRANSPARENT);
	
		relLayout.addView(horLayoutR);
		
		// Unless the home button is hidden, the left button is the home button.
		if(!this.bHideHome) {
			// The home slot overrides any left-button image and tag set before building; text set
			// for the left slot is still added next to the image.
			tagNameL1 = "HomeButton";
			buttonImgL1 = "menuab_home_xml";
		}
		
		int imageWidth = 48;
		int imageHeight = 60;
		
		// Left button
		if(!tagNameL1.equals("") && ((!buttonImgL1.equals("")) || (!buttonTxtL1.equals("")))) {
			
			LinearLayout imgButtonLayoutL1 = ButtonLayout(imageHeight, imageWidth, Gravity.LEFT);
			imgButtonLayoutL1.setBackgroundColor(Color.TRANSPARENT);
			horLayoutL.addView(imgButtonLayoutL1);
			
			// Make the images scale and display
			if(!buttonImgL1.equals("")) {
				imgButtonL1 = CreateImgButton(context, buttonImgL1, tagNameL1);
				imgButtonLayoutL1.addView(imgButtonL1);
			}
			// Add a text button
			if(!buttonTxtL1.equals("")) {
				txtButtonL1 = CreateTextButton(context, buttonTxtL1, tagNameL1);
				imgButtonLayoutL1.addView(txtButtonL1);
			}
			
				// Add a dividing line to the right of this button
			View vLineL1 = VLine(context, height);
			imgButtonLayoutL1.addView(vLineL1);
		}
		
				
		// Right button set 1
		if(!tagNameR1.equals("") && ((!buttonImgR1.equals("")) || (!buttonTxtR1.equals("")))) {
			LinearLayout imgButtonLayout1 = ButtonLayout(imageHeight, imageWidth, Gravity.RIGHT);
			imgButtonLayout1.setBackgroundColor(Color.TRANSPARENT);
			horLayoutR.addView(imgButtonLayout1);
			
			// Add a dividing line to the left of this button
			View vLineR1 = VLine(context, height);
			imgButtonLayout1.addView(vLineR1);
			// Add an image button
			if(!buttonImgR1.equals("")) {
				imgButtonR1 = CreateImgButton(context, buttonImgR1, tagNameR1);
				imgButtonLayout1.addView(imgButtonR1);
			}
			// Add a text button
			if(!buttonTxtR1.equals("")) {
				txtButtonR1 = CreateTextButton(context, buttonTxtR1, tagNameR1);
				imgButtonLayout1.addView(txtButtonR1);
			}
		}
		
		// Right button set two
		if(!tagNameR2.equals("") && ((!buttonImgR2.equals("")) || (!buttonTxtR2.equals("")))) {		
			LinearLayout imgButtonLayout2 = ButtonLayout(imageHeight, imageWidth, Gravity.RIGHT);
			imgButtonLayout2.setBackgroundColor(Color.TRANSPARENT);
			horLayoutR.addView(imgButtonLayout2);
			
			// Add a dividing line to the left of this button
			View vLineR2 = VLine(context, height);
			imgButtonLayout2.addView(vLineR2);
			// Add an image button
			if(!buttonImgR2.equals("")) {
				imgButtonR2 = CreateImgButton(context, buttonImgR2, tagNameR2);
				imgButtonLayout2.addView(imgButtonR2);
			}
			// Add a text button
			if(!buttonTxtR2.equals("")) {
				txtButtonR2 = CreateTextButton(context, buttonTxtR2, tagNameR2);
				imgButtonLayout2.addView(txtButtonR2);
			}
		}
			
		// Progress indicator (bottom line of header)
		prog = new View(context);
		prog.setBackgroundColor(Color.GRAY);
		// Starts at zero width; the download callbacks widen it to a pixel count derived from the
		// percentage.
		prog.setLayoutParams(new ViewGroup.LayoutParams(0, 2));
		relLayout.addView(prog);
		
		// Optional. Only display if a custom image name has been specified.
		titleImg = CreateTitleImage();
		// Added after the left button, so the title image sits to its right.
		horLayoutL.addView(titleImg);
		
		// Stuff title onto main view
		 tv = new TextView(context);
		 // Provisional limit; SetTitle below calls SetTitleWidth, which replaces it with a limit
		 // based on the button counts.
		 tv.setMaxWidth(width - EPUtility.DP(60));
		 tv.setGravity(Gravity.CENTER);
		 tv.setLayoutParams(new LinearLayout.LayoutParams(
				 ViewGroup.LayoutParams.WRAP_CONTENT,
				 ViewGroup.LayoutParams.FILL_PARENT));
		 
		 tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
		 tv.setTypeface(Typeface.DEFAULT_BOLD);
		 tv.setPadding(5, 2, 5, 2);
		 tv.setLines(1);
		 tv.setSingleLine(true);
		 tv.setEllipsize(TextUtils.TruncateAt.END);
		 tv.setBackgroundColor(Color.TRANSPARENT);
		 
		 SetTitle(title);
		 // Black text on a light banner and white text on a dark one keep the title readable.
		 if(EPUtility.ColorIsLight(ApplicationData.Get(context).BANNER_COLOR))
			 tv.setTextColor(Color.BLACK);
		 else
			 tv.setTextColor(Color.WHITE);

		 // Add Text
		verLayout.addView(tv);

		return(relLayout);
	}
	
	// A generic layout for the buttons on the left/right	
	private LinearLayout ButtonLayout(int imageHeight, int imageWidth, int gravity) {
		LinearLayout imgButtonLayout = new LinearLayout(context);
		imgButtonLayout.setOrientation(0);
		
		imgButtonLayout.setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.FILL_PARENT));
	
		imgButtonLayout.setGravity(gravity);
		imgButtonLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		return imgButtonLayout;
	} 
		
	//=====================================================
	// [DefinesTitleButtonHeaderView method] CreateImageButton
	//
	// Builds an image field all owned by the title bar.	  
	//
	//=====================================================
	private ImageView CreateImgButton(Context context, String imgName, String newTagName) {
		// A zero id means no drawable is loaded; the button is still created at 48 by 60 dp and
		// stays clickable with no image.
		int imageID = ApplicationData.GetDrawableResource(imgName,  context);
		Resources res = context.getResources();
		Drawable drawable = null;
		
		int dp48 = EPUtility.DP(48);
		int dp60 = EPUtility.DP(60);
		
		if(imageID != 0)
			drawable = res.getDrawable(imageID);
		
		ImageView imgButton = new ImageView(context);
		 
		imgButton.setLayoutParams(new ViewGroup.LayoutParams(dp48, dp60));
		if(drawable != null) {
			imgButton.setImageDrawable(drawable);
			// The minimum size follows the drawable's pixel size as EPUtility reports it.
			imgButton.setMinimumHeight(EPUtility.PixelHeight(drawable));
			imgButton.setMinimumWidth(EPUtility.PixelWidth(drawable));
		}
		imgButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgButton.setBackgroundColor(Color.TRANSPARENT);
		imgButton.setTag(newTagName);
		imgButton.setOnClickListener(handler);
		
		return imgButton;
	}
	
	//=====================================================
	// [DefinesTitleButtonHeaderView method] CreateTextButton
	//
	// Build a text button for our title view.
	//
	//=====================================================	
	private TextView CreateTextButton(Context context, String buttonText, String newTagName)
	{
		int padding = EPUtility.DP(6);
		
		TextView txtButton = new TextView(context);
		txtButton.setText(buttonText);

		// The first spec matches any state without pressed and the second matches pressed, so the
		// text is white at rest and takes the parsed colour while held.
		ColorStateList colorStateList = new ColorStateList(
				new int[][] {
				           new int[] { -android.R.attr.state_pressed },
				           new int[] { android.R.attr.state_pressed }
				       },
				       new int[] {
				           Color.WHITE,
				           Color.parseColor("#f5b01d")
				       }
				);
		
		txtButton.setTextColor(colorStateList);
		txtButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
		txtButton.setTag(newTagName);
		txtButton.setPadding(padding, padding, padding, padding);
		txtButton.setOnClickListener(handler);

		return txtButton;
	}
	
	//=====================================================
	// [DefinesTitleButtonHeaderView method] VLine
	//
	// Draws a vertical line separating buttons. 
	//
	//=====================================================
	private View VLine(Context context, int height)
	{
		// Wraps a 1 px wide strip the full bar height in a LinearLayout so it can be added beside
		// the button views.
		LinearLayout vLine = new LinearLayout(context);
		vLine.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView iv_break = new ImageView(context);
		iv_break.setBackgroundColor(Color.parseColor("#AFAFAFAF"));
		iv_break.setLayoutParams(new ViewGroup.LayoutParams(1, height));
		
		vLine.addView(iv_break);
		
		return vLine;
	}
	
	/**
	 * Resets the width to zero and posts the update, so the line disappears whether or not the
	 * download succeeded; returns null as its action code.
	 */
	public ManifestAlertActionCode ManifestDownloadFinished(boolean success) {
		manifestDownloadProg = 0;
		activity.runOnUiThread(mRunInUI);

		return null;
	}
	
	/**
	 * Same reset as ManifestDownloadFinished, but applied directly rather than posted, so it must
	 * be called on the UI thread.
	 */
	public void ClearProgressIndicator() {
		RelativeLayout.LayoutParams progLP = new RelativeLayout.LayoutParams(0, 2);
		prog.setLayoutParams(progLP);
		prog.invalidate();
	}

	/**
	 * Ignored; the header reacts only to manifest progress and completion.
	 */
	public void ManifestAuxillaryFilesDownloadFailed() {
	}

	public void ManifestAuxillaryFilesDownloaded() {
	}

	int manifestDownloadProg = 0;
	/**
	 * Converts the percentage to pixels of display width: 25 on a 720 px display gives 720 * 0.25
	 * = 180. The value is stored in the shared field and applied by mRunInUI on the UI thread,
	 * since views may only change there.
	 */
	public void ManifestDownloadUpdate(int perc) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		float temp = width * ((float)perc / 100);
		manifestDownloadProg = (int)temp;
		activity.runOnUiThread(mRunInUI);
	}

	/**
	 * Reads manifestDownloadProg when it runs, not when it was posted, so it always applies the
	 * most recently stored value.
	 */
	final Runnable mRunInUI = new Runnable() {
	    public void run() {
	    	RelativeLayout.LayoutParams progLP = new RelativeLayout.LayoutParams(manifestDownloadProg, 2);
	    	prog.setLayoutParams(progLP);
	    	prog.invalidate();
	    }
	};
	
	@Override
	public void ManifestAuxillaryPerc(int perc) {
	}
}
