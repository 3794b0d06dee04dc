/*
 * Builds the Android view trees for list cells, dialogs, banners and media items. Most methods
 * configure one of the Defines* builder objects and return either its BuildView result (a new
 * view) or its BuildViewFromTags result, which refills an existing view by finding its children
 * through their tags. The other methods assemble LinearLayout and RelativeLayout hierarchies
 * directly. Create* and Fill* methods come in matching pairs, so the tags a Create method assigns
 * must be the same ones its Fill method looks up. Before building, many methods read shared
 * application state: note, like and schedule flags from the user profile, the categories XML, the
 * agenda table (whose selectors they change), and the static screenWidth and bHighDensity fields
 * of NorbeRaActivity. Short overloads fill in default arguments and forward to the most complete
 * overload.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/////////////////////////////////////////////////////////////////////////
public class NorbeRaViewFactory
{
	/**
	 * Returns a bare ImageView with no image set; the "adImage" tag is its only setup and is the
	 * value findViewWithTag would match on, as other methods in this class do with their own tags.
	 */
	public static View BuildAdImageView(Context context)
	{
		ImageView v = new ImageView(context);
		v.setTag("adImage");
		
		return v;
	}
	
	////////////////////////////////////////
	public static View CreateTitle3LineView(Activity context, String title, String line1, String line2, String line3)
	{
		// The three lines go into slots 0, 1 and 2 in order, and the title is set before BuildView
		// is called, so the built view already holds all four strings.
		DefinesTitle3Lines t3l = new DefinesTitle3Lines(context);
		
		t3l.SetTitle(title);
		t3l.SetLine(0, line1);
		t3l.SetLine(1, line2);
		t3l.SetLine(2, line3);
		
		return t3l.BuildView(context);
	}

	////////////////////////////////////////
	public static View CreateContactCellView(Activity act, MECard card, int index, View.OnClickListener listener)
	{
		// The card and index go straight to the contact card builder together with a fixed true
		// flag, and BuildView produces a new view rather than refilling an existing one.
		DefinesContactCardView cv = new DefinesContactCardView(act, card, index, true, listener);
		return cv.BuildView(act);
	}

	////////////////////////////////////////
	public static View FillSpeakerCellView(Activity activity, Context context, View v, SpeakerData speakerData, DefinesSpeakerViewHandler listener)
	{
		// The note flag is set only when a "speakers"/"note" profile item exists for this id and
		// its value is non-empty; an item with an empty value counts as no note. The like flag
		// depends only on whether a "like" item exists.
		boolean bNote = false;
		boolean bLike = false;
			
		// Get the note, if exists
		UserProfileItem item = ApplicationData.GetUserProfile().GetItem("speakers", "note", speakerData.GetId());
	    if(item != null)
		{
	    	if(!item.GetVal().equals(""))
	    		bNote = true;
	    	else
	    		bNote = false;
		}
		
		// Check to see if exists and is liked
		bLike = ApplicationData.GetUserProfile().ItemExists("speakers", "like", speakerData.GetId());
		
		// The flags are handed to the builder through SetParameters together with the name, title
		// and organisation, and the final argument is always false here.
		DefinesSpeakerView speakerView = new DefinesSpeakerView(context, listener);
		speakerView.SetStoreImages(activity, true);
		speakerView.SetIconImage(speakerData.GetImage());
		speakerView.SetParameters(speakerData.GetFirstName(), 
				speakerData.GetLastName(), 
				speakerData.GetTitle(), 
				speakerData.GetOrg(), 
				bNote, bLike, false);
		
		// Rewrites the children of the recycled view v, found by their tags, instead of inflating
		// a new one, so v must be a view built by the same builder type.
		return speakerView.BuildViewFromTags(context, v);
	}

	////////////////////////////////////////
	public static View FillMemberCellView(Activity activity, Context context, View v, SpeakerData memberData, DefinesSpeakerViewHandler listener)
	{
		// Same derivation as FillSpeakerCellView, but the profile lookups use the "members"
		// category. A note with an empty value still leaves bNote false.
		boolean bNote = false;
		boolean bLike = false;
			
		// Get the note, if exists
		UserProfileItem item = ApplicationData.GetUserProfile().GetItem("members", "note", memberData.GetId());
	    if(item != null)
		{
	    	if(!item.GetVal().equals(""))
	    		bNote = true;
	    	else
	    		bNote = false;
		}
		
		// Check to see if exists and is liked
		bLike = ApplicationData.GetUserProfile().ItemExists("members", "like", memberData.GetId());
		
		DefinesSpeakerView memberView = new DefinesSpeakerView(context, listener);
		memberView.SetStoreImages(activity, true);
		memberView.SetIconImage(memberData.GetImage());
		memberView.SetParameters(memberData.GetFirstName(), 
				memberData.GetLastName(), 
				memberData.GetTitle(), 
				memberData.GetOrg(), 
				bNote, bLike, false);
		
		// Refills the existing view v through its tags, so no new view is allocated for a recycled
		// row.
		return memberView.BuildViewFromTags(context, v);
	}

	////////////////////////////////////////
	public static View CreateSpeakerCellView(Activity activity, Context context, SpeakerData speakerData, DefinesSpeakerViewHandler listener)
	{
		// Creates a new speaker row in two steps: BuildView makes the layout, and
		// BuildViewFromTags then fills it. New rows and recycled rows therefore take the same fill
		// path.
		View v;
		
		boolean bNote = false;
		boolean bLike = false;
			
		// Get the note, if exists
		UserProfileItem item = ApplicationData.GetUserProfile().GetItem("speakers", "note", speakerData.GetId());
	    // A non-empty note value is required for the note icon; an existing but empty item gives
	    // the same result as a missing one.
	    if(item != null)
		{
	    	if(!item.GetVal().equals(""))
	    		bNote = true;
	    	else
	    		bNote = false;
		}
		
		// Check to see if exists and is liked
		bLike = ApplicationData.GetUserProfile().ItemExists("speakers", "like", speakerData.GetId());
		
		DefinesSpeakerView speakerView = new DefinesSpeakerView(context, listener);
		speakerView.SetStoreImages(activity, true);
		speakerView.SetIconImage(speakerData.GetImage());
		speakerView.SetParameters(speakerData.GetFirstName(), 
				speakerData.GetLastName(), 
				speakerData.GetTitle(), 
				speakerData.GetOrg(), 
				bNote, bLike, false);
		// The freshly built view is passed straight back into BuildViewFromTags, which writes the
		// name, image and flags into the children it finds by tag.
		v = speakerView.BuildView(context);
		
		return speakerView.BuildViewFromTags(context, v);
	}

	////////////////////////////////////////
	public static View CreateMemberCellView(Activity activity, Context context, SpeakerData speakerData, DefinesSpeakerViewHandler listener)
	{
		// Same two-step build as CreateSpeakerCellView, but the note and like flags come from the
		// "members" profile category even though the data object is named speakerData.
		View v;
		
		boolean bNote = false;
		boolean bLike = false;
			
		// Get the note, if exists
		UserProfileItem item = ApplicationData.GetUserProfile().GetItem("members", "note", speakerData.GetId());
	    if(item != null)
		{
	    	if(!item.GetVal().equals(""))
	    		bNote = true;
	    	else
	    		bNote = false;
		}
		
		// Check to see if exists and is liked
		bLike = ApplicationData.GetUserProfile().ItemExists("members", "like", speakerData.GetId());
		
		DefinesSpeakerView speakerView = new DefinesSpeakerView(context, listener); 
		speakerView.SetStoreImages(activity, true);
		speakerView.SetIconImage(speakerData.GetImage());
		speakerView.SetParameters(speakerData.GetFirstName(), 
				speakerData.GetLastName(), 
				speakerData.GetTitle(), 
				speakerData.GetOrg(), 
				bNote, bLike, false);
		// BuildView creates the row, then BuildViewFromTags fills it, the same path a recycled row
		// would take.
		v = speakerView.BuildView(context);
		
		return speakerView.BuildViewFromTags(context, v);
	}

	////////////////////////////////////////
	public static View CreateFindEventDialogView(Context context, View.OnClickListener okButtonOnClickListener, String headerIcon, String headerTitle, String headerDetail, boolean bExit, EditText editEvent)
	{
		// Builds a vertical dialog body: a header row with icon and bold title, an optional detail
		// line, an optional caller-owned EditText, and then a row with two buttons. Nothing is
		// shown; the caller places the returned view in a dialog.
		LinearLayout outerLayout, layout;
		LinearLayout.LayoutParams buttonParams;

		outerLayout = new LinearLayout(context);
		outerLayout.setGravity(Gravity.TOP);
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		ImageView iv = new ImageView(context);
		// The icon name becomes the asset path "images/<headerIcon>.png"; for example "find"
		// resolves to "images/find.png".
		ApplicationData.AddImageToImageView(context, iv, "images/" + headerIcon + ".png");
		iv.setPadding(10, 10, 10, 10);
		layout.addView(iv);
    	
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.TOP);
		tv.setText(headerTitle);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);	
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setPadding(10, 10, 10, 10);
		layout.addView(tv);

		outerLayout.addView(layout);

		// The detail row is added only for a non-null, non-empty string, so an empty detail adds
		// no blank padded row.
		if(headerDetail != null && headerDetail.length() > 0)
		{
			LinearLayout paddingLayout = new LinearLayout(context);
			paddingLayout.setOrientation(LinearLayout.VERTICAL);
			paddingLayout.setPadding(10, 3, 10, 3);
			
			TextView stv = new TextView(context);
			stv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			stv.setText(headerDetail);
			
			paddingLayout.addView(stv);
			
			outerLayout.addView(paddingLayout);		
		}
		
		// The EditText belongs to the caller, who reads its text later. It is added into this
		// tree, and Android throws IllegalStateException if a view that already has a parent is
		// added again, so each dialog needs a fresh EditText.
		if(editEvent != null)
		{
			LinearLayout paddingLayout = new LinearLayout(context);
			paddingLayout.setOrientation(LinearLayout.VERTICAL);
			paddingLayout.setPadding(10, 3, 10, 3);
			
			// The minimum width is the static screen width minus 40 pixels; on a 720 pixel wide
			// screen the field is at least 680 pixels wide.
			editEvent.setMinimumWidth(NorbeRaActivity.screenWidth - 40);
			editEvent.setHint("Event Name");
			editEvent.setGravity(Gravity.TOP);
			
			paddingLayout.addView(editEvent);
			
			outerLayout.addView(paddingLayout);		
		}
		
		// Make horizontal layout for buttons
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setPadding(10, 3, 10, 3);

		Button okButton = new Button(context);
		// Both buttons share one listener, so the listener tells them apart by their "event:ok"
		// and "event:cancel" tags. Changing a tag breaks that dispatch.
		okButton.setTag("event:ok");
		okButton.setText(EPLocal.GetString(82));
		okButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		okButton.setOnClickListener(okButtonOnClickListener);

		Button cancelButton = new Button(context);
		cancelButton.setTag("event:cancel");
		// bExit picks which localized string the cancel button shows, index 198 when true and 13
		// otherwise.
		if(bExit)
			cancelButton.setText(EPLocal.GetString(198));
		else
			cancelButton.setText(EPLocal.GetString(13));
		cancelButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		cancelButton.setOnClickListener(okButtonOnClickListener);
		
		// Both buttons are added with one shared params object of weight 1, which splits the row
		// width equally between them. addView with params replaces the params set on each button
		// earlier, and cancel is added first, so it sits on the left.
		buttonParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		buttonParams.weight = 1;
		
		layout.addView(cancelButton, buttonParams);
		layout.addView(okButton, buttonParams);

		outerLayout.addView(layout);

		return outerLayout;

	}
	
	////////////////////////////////////////
	public static View CreateUsernameDialogView(Context context, View.OnClickListener okButtonOnClickListener, String headerIcon, String headerTitle, String headerDetail, String badgeHint,
												EditText editBadge, EditText editUser, EditText editPassword)
	{
		// Builds a login dialog body of up to three caller-owned fields (badge, user, password),
		// each added only when non-null, under a header and above a two-button row. The same
		// single-parent rule for the passed EditTexts applies as in CreateFindEventDialogView.
		LinearLayout outerLayout, layout;
		LinearLayout.LayoutParams buttonParams;
		
		int DP5 = EPUtility.DP(5);

		outerLayout = new LinearLayout(context);
		outerLayout.setGravity(Gravity.TOP);
		outerLayout.setOrientation(LinearLayout.VERTICAL);

		layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		// The header icon is a transparent-backed ImageButton whose image comes from a drawable
		// resource looked up by name, not from an asset path as in the event dialog.
		ImageButton iv = new ImageButton(context);
		iv.setBackgroundColor(Color.TRANSPARENT);
		
		iv.setImageResource(ApplicationData.GetDrawableResource(headerIcon, context));
		iv.setPadding(DP5, DP5, DP5, DP5);
		layout.addView(iv);
    	
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.TOP);
		tv.setText(headerTitle);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);	
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setPadding(DP5, DP5, DP5, DP5);
		layout.addView(tv);

		outerLayout.addView(layout);

		if(headerDetail != null && headerDetail.length() > 0)
		{
			LinearLayout paddingLayout = new LinearLayout(context);
			paddingLayout.setOrientation(LinearLayout.VERTICAL);
			paddingLayout.setPadding(10, 3, 10, 3);
			
			TextView stv = new TextView(context);
			stv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			stv.setText(headerDetail);
			
			paddingLayout.addView(stv);
			
			outerLayout.addView(paddingLayout);		
		}
		
		// The badge field takes a caller-supplied hint. It is single-line, and its IME action is
		// Done, so the keyboard shows a finishing action rather than moving on.
		if(editBadge != null)
		{
			LinearLayout paddingLayout = new LinearLayout(context);
			paddingLayout.setOrientation(LinearLayout.VERTICAL);
			paddingLayout.setPadding(10, 3, 10, 3);
			
			editBadge.setMinimumWidth(NorbeRaActivity.screenWidth - 40);
			editBadge.setHint(badgeHint);
			editBadge.setGravity(Gravity.TOP);
			editBadge.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editBadge.setSingleLine();
			
			paddingLayout.addView(editBadge);
			
			outerLayout.addView(paddingLayout);
			
			// The "or" separator appears only when both a badge field and a user field are
			// present, sitting between the two alternative ways to sign in.
			if(editUser != null)
			{
				LinearLayout orLayout = new LinearLayout(context);
				orLayout.setOrientation(LinearLayout.HORIZONTAL);
				orLayout.setGravity(Gravity.CENTER);
				
				TextView textView = new TextView(context);
				textView.setText("or");
				
				orLayout.addView(textView);
				
				outerLayout.addView(orLayout);
			}
		}
		
		if(editUser != null)
		{
			LinearLayout paddingLayout = new LinearLayout(context);
			paddingLayout.setOrientation(LinearLayout.VERTICAL);
			paddingLayout.setPadding(10, 3, 10, 3);
			
			editUser.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editUser.setMinimumWidth(NorbeRaActivity.screenWidth - 40);
			editUser.setHint(EPLocal.GetString(133));
			editUser.setGravity(Gravity.TOP);
			// IME_ACTION_NEXT makes the keyboard action move focus onward from the user field,
			// toward the password field that follows it.
			editUser.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			
			editUser.setSingleLine();
			
			paddingLayout.addView(editUser);
			
			outerLayout.addView(paddingLayout);
		}
		
		if(editPassword != null)
		{
			LinearLayout paddingLayout = new LinearLayout(context);
			paddingLayout.setOrientation(LinearLayout.VERTICAL);
			paddingLayout.setPadding(10, 3, 10, 3);
			
			editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editPassword.setMinimumWidth(NorbeRaActivity.screenWidth - 40);
			editPassword.setHint(EPLocal.GetString(85));
			// PasswordTransformationMethod masks the typed characters on screen, while getText
			// still returns the plain value.
			editPassword.setTransformationMethod(new PasswordTransformationMethod());
			editPassword.setGravity(Gravity.TOP);
			
			paddingLayout.addView(editPassword);
			
			outerLayout.addView(paddingLayout);
		}
		
        // Make horizontal layout for buttons
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		layout.setPadding(10, 3, 10, 3);

		Button okButton = new Button(context);
		// The "user:ok" and "user:cancel" tags are how the shared click listener tells the two
		// buttons apart.
		okButton.setTag("user:ok");
		okButton.setText(EPLocal.GetString(82));
		okButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		okButton.setOnClickListener(okButtonOnClickListener);

		Button cancelButton = new Button(context);
		cancelButton.setTag("user:cancel");
		cancelButton.setText(EPLocal.GetString(13));
		cancelButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		cancelButton.setOnClickListener(okButtonOnClickListener);
		
		// Weight 1 on a shared params object gives the two buttons equal halves of the row, with
		// cancel on the left because it is added first.
		buttonParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		buttonParams.weight = 1;
		
		layout.addView(cancelButton, buttonParams);
		layout.addView(okButton, buttonParams);

		outerLayout.addView(layout);

		return outerLayout;

	}
	
	////////////////////////////////////////
	public static View CreateExhibitorPreviewView(Activity act, String imgPath, String title, String location, 
			boolean bNote, boolean bLike)
	{
		// Forwards with a null download handler; every other argument is passed through unchanged.
		return CreateExhibitorPreviewView(act, null, imgPath, title, location, bNote, bLike); 
	}
	
	////////////////////////////////////////
	public static View CreateExhibitorPreviewView(Activity act, DownloadLibraryHandler dlHandler, String imgPath, String title, String location, 
		boolean bNote, boolean bLike)
	{
		// The background colour string is parsed twice with Color.parseColor and is not guarded
		// here, so an unparseable EP_BACKGROUND_COLOR throws IllegalArgumentException out of this
		// method.
		DefinesStandardMediaView titleView = new DefinesStandardMediaView(act, dlHandler);
		
		titleView.SetBackgroundColor(Color.parseColor(ApplicationData.Get(act).EP_BACKGROUND_COLOR));
		titleView.SetStoreImages(act, true);
		titleView.SetDefaultIconImage(act, "default_expo");
		titleView.SetIconImage(imgPath);
		
		// The rounded-corner background image is used only when the colour parses to exactly
		// opaque black (for example "#000000"); any other colour keeps the plain background.
		if(Color.parseColor(ApplicationData.Get(act).EP_BACKGROUND_COLOR) == Color.BLACK)
			titleView.SetBgImg("default_roundedcornerbg");
		
		titleView.ShowAccessory(true);
		titleView.SetBackgroundBack();

		// A null title or location is skipped, leaving whatever the builder uses by default in
		// that slot.
		if(title != null)
			titleView.SetTitle(title);
		
		if(location != null)
			titleView.SetSubTitle(location);
		
		titleView.SetSubTitleColor(Color.GRAY);
		titleView.SetNote(bNote);
		titleView.SetLike(bLike);
		
		return titleView.BuildView(act);

	}
	
	////////////////////////////////////////
	public static void SetMiniIcon(View v, boolean val, String name)
	{
		// Toggles one tagged icon inside v. A missing tag is silently ignored, and false uses
		// INVISIBLE rather than GONE, so the icon keeps its space and the other icons do not
		// shift.
		ImageView iconImageView = (ImageView)v.findViewWithTag(name);
		if(iconImageView != null)
		{
			if(val)
				iconImageView.setVisibility(View.VISIBLE);
			else
				iconImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	public static void AddMiniIcon(Context context, RelativeLayout relLayout, int screenWidth, int rightMargin, String image, String name, boolean val)
	{
		// Forwards with bDimmed false, so the icon is drawn fully opaque.
		AddMiniIcon(context, relLayout, screenWidth, rightMargin, image, name, val, false);
	}
	
	/**
	 * Places one small icon near the right edge of relLayout. The view starts at the left edge and
	 * is pushed right by left padding, so its visible bitmap area is iconSize square. The
	 * rightMargin argument is passed through EPUtility.DP before use.
	 */
	public static void AddMiniIcon(Context context, RelativeLayout relLayout, int screenWidth, int rightMargin, String image, String name, boolean val, boolean bDimmed)
	{
		ImageView iv_mini = new ImageView(context);
		int topMargin = EPUtility.DP(3);
		int iconSize = EPUtility.DP(18);
		
		// The view is made larger by its padding so an 18 dp square remains for the bitmap.
		// CENTER_INSIDE keeps the bitmap from being stretched within that space.
		iv_mini.setLayoutParams(new ViewGroup.LayoutParams(screenWidth - EPUtility.DP(rightMargin) + iconSize, iconSize + topMargin));
		iv_mini.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv_mini.setBackgroundColor(Color.TRANSPARENT);

		iv_mini.setPadding(screenWidth - EPUtility.DP(rightMargin),
						   topMargin, 
						   0, 
						   0);
		iv_mini.setImageBitmap(ApplicationData.GetBitmap(image, context));
		
		// Hidden icons use INVISIBLE, so they keep their place and can be switched on later with
		// SetMiniIcon under the same tag.
		if (val)
			iv_mini.setVisibility(View.VISIBLE);
		else
			iv_mini.setVisibility(View.INVISIBLE);

		// setAlpha takes 0 to 255 here, so 128 draws the dimmed icon at about half opacity and 255
		// fully opaque.
		if(bDimmed)
			iv_mini.setAlpha(128);
		else
			iv_mini.setAlpha(255);
		
		relLayout.addView(iv_mini);
	}
	

	////////////////////////////
	public static void AddAbsoluteBitmap(Context context, RelativeLayout relLayout, String bitmapName, String tagName, int xOffset, int yOffset, 
			boolean bJustifyRight, int width, int height, int alpha, boolean visible)
	{
		// Forwards with id 0, which the full overload treats as no id.
		AddAbsoluteBitmap(context, relLayout, bitmapName, tagName, xOffset, yOffset, bJustifyRight, width, height, alpha, visible, 0);
	}
	
	////////////////////////////
	public static void AddAbsoluteBitmap(Context context, RelativeLayout relLayout, String bitmapName, String tagName, int xOffset, int yOffset, 
			 							 boolean bJustifyRight, int width, int height, int alpha, boolean visible, int id)
	{
		// Create layout to hold image
		LinearLayout imageLayout = new LinearLayout(context);
		// Each call adds its own full-size wrapper to relLayout, so bitmaps added later are
		// stacked above earlier ones. The wrapper's RIGHT gravity is what lets a justified image
		// sit against the right edge.
		imageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		if(bJustifyRight)
			imageLayout.setGravity(Gravity.RIGHT);
		relLayout.addView(imageLayout);
	
		// Create image view
		ImageView iv = new ImageView(context);
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setTag(tagName);
		
		// If an ID was supplied, set it
		if(id != 0)
		{
			// Zero is the "no id" value for this method, so an id is assigned only when the caller
			// passes a nonzero one; the image can then be found with findViewById as well as by
			// its tag.
			iv.setId(id);
		}

		// Hidden bitmaps use GONE, so unlike the mini icons they take no space until made visible.
		if(visible)
			iv.setVisibility(View.VISIBLE);
		else
			iv.setVisibility(View.GONE);
		
		// The view is enlarged by the offsets, and the padding on the offset side takes them back,
		// so the image area stays width by height. For example, xOffset 10, yOffset 5, width 40
		// and height 30 give a 50 by 35 view with 10 left and 5 top padding, leaving 40 by 30.
		iv.setLayoutParams(new ViewGroup.LayoutParams(width + xOffset, height + yOffset));
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// When justified right, the x offset becomes right padding, so it measures the distance in
		// from the right edge instead of from the left.
		if(bJustifyRight)
			iv.setPadding(0, yOffset, xOffset, 0);
		else
			iv.setPadding(xOffset, yOffset, 0, 0);
		
		iv.setImageBitmap(ApplicationData.GetBitmap(bitmapName, context));
		// alpha is passed straight to setAlpha, so callers must give a value from 0 to 255.
		iv.setAlpha(alpha);
		
		// Add image at this place in the stack
		imageLayout.addView(iv);

	}
	
	////////////////////////////////////////
	public static View CreateExhibitorTextView(Context context, String title, String booth, boolean bNote, boolean bLike)
	{
		// context must be an Activity, or the cast throws ClassCastException. The display width
		// here is the raw width in pixels.
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay(); 
		int screenWidth = display.getWidth();
		int height = EPUtility.DP(80);
		
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setBackgroundColor(Color.TRANSPARENT);
		
		//	Create the Title SubTitle portion of the view
		DefinesTitleSubTitleView titleView = new DefinesTitleSubTitleView(context);
		
		// The title block is centred both ways within the fixed cell height, and its subtitle
		// holds the booth text in grey.
		titleView.SetGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		titleView.SetTitle(title);
		titleView.SetSubTitle(booth);
		titleView.SetSubtitleColor(Color.GRAY);
		titleView.SetHeight(height);

		relLayout.addView(titleView.BuildView(context));
		
		// Add the arrow icon at the right of the view...
		ImageView iv_access = new ImageView(context);
		iv_access.setBackgroundColor(Color.TRANSPARENT);
		// The arrow is placed by padding alone: the left padding puts it near the right edge, and
		// the top padding of (height minus the arrow height) divided by 2 centres it vertically in
		// the cell.
		iv_access.setPadding(	screenWidth- EPUtility.DP(20), 
								(height - EPUtility.DP(22)) / 2,
								0, 
								0);
		iv_access.setImageBitmap(ApplicationData.GetBitmap("arrow", context));

		relLayout.addView(iv_access);

		// Add the mini icons (star, etc.)
		AddMiniIcon(context, relLayout, screenWidth, 40, "mini_star", "like", bLike);
		AddMiniIcon(context, relLayout, screenWidth, 20, "mini_note", "note", bNote);

		return relLayout;
	}
	
	////////////////////////////////////////
	public static View CreateBannerCellView(Context context, String color, String title)
	{
		// Builds a horizontal banner: a gradient image over a solid colour, followed by white
		// title text on the same colour.
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Determine Background color...
		ImageView iv2 = new ImageView(context);
		int iColor = Color.WHITE;
		try {
            // A malformed colour string is logged and leaves iColor at its initial white, so the
            // banner still draws.
            iColor = Color.parseColor(color);
        } catch (IllegalArgumentException iae) {
			Log.i("ApplicationData", "IllegalArgumentException: " + iae.getLocalizedMessage());
        }
		iv2.setBackgroundColor(iColor);
		iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Alpha 250 of 255 lets only a little of the row behind show through the banner image.
		iv2.setAlpha(250);
		
		int id = ApplicationData.GetDrawableResource("gradient_banner", context);
		iv2.setImageResource(id);
		
		// Add text on top of banner
		TextView tv = new TextView(context);

		// The colour is parsed again for the text background, and on failure it is reset to white
		// explicitly.
		try {
            iColor = Color.parseColor(color);
        } catch (IllegalArgumentException iae) {
			Log.i("ApplicationData", "IllegalArgumentException: " + iae.getLocalizedMessage());
			iColor = Color.WHITE;
        }
		tv.setBackgroundColor(iColor);
		tv.setPadding(5, 0, 0, 0);
		tv.setTextColor(Color.WHITE);
		// setTextSize with a bare number is read as scaled pixels, so 12 follows the user's font
		// size setting.
		tv.setTextSize(12);
		tv.setText(title);
		
		linLayout.addView(iv2);
		linLayout.addView(tv);
		
		return linLayout;
	}
	
	////////////////////////////////////////
	public static View CreateIconBannerCellView(Context context, String img, String title)
	{
		// Forwards an empty count, which the full overload takes to mean no count label.
		return CreateIconBannerCellView(context, img, title, "");
	}
	
	////////////////////////////////////////
	public static View CreateIconBannerCellView(Context context, String img, String title, String count)
	{
		int bannerHeight = EPUtility.DP(30);
		
		RelativeLayout relLayout = new RelativeLayout(context);
		
		// A newly constructed layout normally has no params yet, so the else branch usually runs.
		// It uses AbsListView.LayoutParams, the params type list views expect on their item views.
		ViewGroup.LayoutParams params = relLayout.getLayoutParams();
        if (params != null) {
            int pixelHeight = bannerHeight;
            params.height = pixelHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            relLayout.setLayoutParams(params);
        } else {
            int pixelHeight = bannerHeight;
            AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixelHeight);
            relLayout.setLayoutParams(params1);
        }
        
		relLayout.setBackgroundColor(ApplicationData.Get(context).GetBannerColor());

		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		linLayout.setGravity(Gravity.CENTER_VERTICAL);
				
		//	Add a gradient...
		int[] colors = { Color.parseColor("#7F000000"), Color.parseColor("#00FFFFFF"), Color.parseColor("#7FFFFFFF") };
		GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		linLayout.setBackgroundDrawable(g);
		
		ImageView iv = new ImageView(context);
		iv.setPadding(5, 1, 5, 0);
		String path = "images/" + img;
		if(NorbeRaActivity.bHighDensity)
			path += "@2x.png";
		else
			path += ".png";		
		ApplicationData.AddImageToImageView(context, iv, path);
		
		TextView tv = new TextView(context);
		tv.setPadding(5, 1, 5, 0);
		tv.setTextColor(Color.WHITE);
		// High-density screens get smaller text sizes, 12 for the title and 11 for the count,
		// against 14 and 13 otherwise.
		if(NorbeRaActivity.bHighDensity)
			tv.setTextSize(12); 
		else
			tv.setTextSize(14); 
		tv.setText(title);

		linLayout.addView(iv);
		linLayout.addView(tv);
		
		// count must not be null. An empty string skips the count label, and any other value is
		// shown right-aligned at the end of the row.
		if(!count.equals(""))
		{
			TextView cv = new TextView(context);
			// MATCH_PARENT width together with RIGHT gravity pushes the count text to the far
			// right of the remaining space.
			cv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			cv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			cv.setPadding(5, 1, 10, 0);
			cv.setTextColor(Color.WHITE);
			if(NorbeRaActivity.bHighDensity)
				cv.setTextSize(11); 
			else
				cv.setTextSize(13); 
			
			cv.setText(count);

			linLayout.addView(cv);
		}

		relLayout.addView(linLayout);

		return relLayout;
	}
	
	////////////////////////////////////////
	public static View CreateIconTitleCellView(Context context, String img, String title)
	{
		// Builds a row with an icon and black title text, stacked in a RelativeLayout above a
		// translucent full-size image view.
		RelativeLayout relLayout = new RelativeLayout(context);
		
		ViewGroup.LayoutParams params = relLayout.getLayoutParams();
        if (params != null) {
            EPUtility.DP(55);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            relLayout.setLayoutParams(params);
        } else {
            // A fresh layout has no params yet, so this branch normally runs and sets the list row
            // height from EPUtility.DP(55).
            int pixelHeight = EPUtility.DP(55);
            AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pixelHeight);
            relLayout.setLayoutParams(params1);
        }
        
        ImageView iv2 = new ImageView(context);
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setAlpha(100);

		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		linLayout.setGravity(Gravity.CENTER_VERTICAL);
				
		ImageView iv = new ImageView(context);
		iv.setPadding(10, 10, 10, 10);
		// img is used as a complete asset path, unlike the banner cell, which adds "images/" and a
		// density suffix itself.
		ApplicationData.AddImageToImageView(context, iv, img);
		
		TextView tv = new TextView(context);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(20); 
		tv.setText(title);

		linLayout.addView(iv);
		linLayout.addView(tv);

		relLayout.addView(iv2);
		relLayout.addView(linLayout);

		return relLayout;
	}

	////////////////////////////////////////
	public static View CreateOffsetBannerCellView(Context context, String img, String title, int color)
	{
		// Builds a banner whose text is indented from the left, over a tinted gradient image.
		int bannerHeight = EPUtility.DP(40);

		RelativeLayout relLayout = new RelativeLayout(context);

		ImageView iv = new ImageView(context);
		int bannerColor = 0xffeeeeee;
		// -1 means use the default light grey 0xffeeeeee. Opaque white is also -1 as an int, so
		// passing white gives the grey default.
		if(color != -1)
			bannerColor = color;
		iv.setBackgroundColor(bannerColor);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setMinimumHeight(bannerHeight);
		// The background image is drawn at alpha 100 of 255 over the banner colour, so the
		// gradient drawable stays faint.
		iv.setAlpha(100);

		int id = ApplicationData.GetDrawableResource("gradient_banner", context);
		iv.setImageResource(id);

		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		linLayout.setMinimumHeight(bannerHeight);
		linLayout.setGravity(Gravity.CENTER_VERTICAL);

		TextView tv = new TextView(context);

		tv.setPadding(EPUtility.DP(50), 0, EPUtility.DP(5), 0);
		// The text colour is chosen for contrast with the banner colour: black on light colours
		// and white on dark ones, as judged by ColorIsLight.
		if(EPUtility.ColorIsLight(bannerColor))
			tv.setTextColor(Color.BLACK);
		else
			tv.setTextColor(Color.WHITE);

		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		tv.setText(title);

		linLayout.addView(tv);

		relLayout.addView(iv);
		relLayout.addView(linLayout);

		return relLayout;
	}
	
	////////////////////////////////////////
	public static View CreateAgendaCategoryView(Activity context, int pos, boolean showAccessory)
	{
		// Builds an agenda category row. Position 0 is a summary row titled by the
		// EP_SCHEDULEGLANCE_TITLE define, and position n is category n-1; for example, pos 3 reads
		// category index 2.
		int DP5 = EPUtility.DP(5);
		EPUtility.DP(10);
		int cellHeight = EPUtility.DP(80);
		int imageWidth = EPUtility.DP(23);
		String imgPath = "";
		
		Display display = context.getWindowManager().getDefaultDisplay(); 
		int screenWidth = display.getWidth();

		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		CategoriesXml catXml = ApplicationData.GetCategoriesXml(context);

		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setBackgroundColor(Color.TRANSPARENT);
		relLayout.setMinimumWidth(100);
		
		// Get Icon and Title for specific category
		int catIndex = 0;
		String txt = "";
		String img = "";
		// The summary row always uses the bundled black background asset, and imgPath stays empty,
		// so its image is later loaded from assets.
		if(pos == 0)
		{
			if(NorbeRaActivity.bHighDensity)
				img += "images/cat_cell_bg_black@2x.png";			
			else
				img += "images/cat_cell_bg_black.png";			
			txt = ApplicationData.GetDefine(context, "EP_SCHEDULEGLANCE_TITLE");
		}
		else
		{	
			catIndex = pos - 1;
			// The image id comes from GetElement(0, catIndex) and is used only when that element
			// exists. The title comes from GetElement(catIndex) and is trimmed, and that trimmed
			// text is also used as the categoryid when counting.
			NorbeRaElement typeElem = catXml.GetElement(0, catIndex);
			if(typeElem != null)
	    	{
	    		String id = typeElem.GetAttribute("id");
				if(NorbeRaActivity.bHighDensity)
					img += "event_images/cat_bg_" + id + "@2x.png";			
				else
					img += "event_images/cat_bg_" + id + ".png";			

				// The relative event image path, such as "event_images/cat_bg_<id>.png", is
				// resolved by GetEventImagePath into the imgPath used to load the file.
				imgPath = ApplicationData.Get(context).GetEventImagePath(context, img);
	    	}
			txt = catXml.GetElement(catIndex).GetAttribute("s");
			txt = txt.trim();
		}

		// Count the items - don't even do this if large data mode...
		int numItems = 0;
		// Counting is skipped entirely when the EP_LARGE_DATA_MODE define is "true", and the
		// number label is then left blank.
		if(!ApplicationData.GetDefine(context, "EP_LARGE_DATA_MODE").equals("true"))
		{
			// Get number of items in category and update count
			AgendaTable agendaTable = (AgendaTable)  ApplicationData.GetTable(context,"agenda");		
			// These selectors change the shared agenda table. Afterwards the "date" selector stays
			// cleared and the "parent" selector stays added; only the temporary "categoryid"
			// selector is removed again after counting.
			agendaTable.ClearSelector("date");
			agendaTable.AddSelector("parent", "");
			if(pos == 0)
			{
				numItems = agendaTable.GetNumItems();
			}
			else
			{
				agendaTable.AddSelector("categoryid", txt);
				numItems = agendaTable.GetNumItems();
				agendaTable.ClearSelector("categoryid");
			}			
		}

		// Create horizontal layout
		LinearLayout linLayout = new LinearLayout(context);
		linLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
		linLayout.setOrientation(LinearLayout.HORIZONTAL);
		linLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		
		// Add the arrow icon at the right of the view...
		ImageView iv_access = new ImageView(context);
		// The tags "access", "img", "label" and "num" are what FillAgendaCategoryView looks up, so
		// they must match exactly.
		iv_access.setTag("access");
		iv_access.setBackgroundColor(Color.TRANSPARENT);
		// The arrow is positioned purely by padding: the left padding puts it near the right edge,
		// and the top padding roughly centres it in cellHeight.
		iv_access.setPadding(	screenWidth- EPUtility.DP(20), 
								(cellHeight - 22) / 2,
								0, 
								0);
		iv_access.setImageBitmap(ApplicationData.GetBitmap("disclosurebutton", context));

		relLayout.addView(iv_access);
		
		// INVISIBLE keeps the arrow's space, so the layout looks the same whether or not the
		// accessory is shown.
		if(showAccessory)
			iv_access.setVisibility(View.VISIBLE);
		else
			iv_access.setVisibility(View.INVISIBLE);		
		
		// Add Icon for Category
		ImageView iv = new ImageView(context);
		iv.setTag("img");
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, cellHeight));
		
		Resources res = context.getResources();  
		// An empty imgPath means the image comes from the app assets by its relative name;
		// otherwise it is read from the resolved event image file path.
		if(imgPath == null || imgPath.equals(""))
		{
			BitmapDrawable drawable = new BitmapDrawable(res, EPUtility.CreateBitampFromAssets(context, img));
			iv.setImageDrawable(drawable);
		}
		else // This is event image
		{
			BitmapDrawable drawable = new BitmapDrawable(imgPath);
			iv.setImageDrawable(drawable);		
		}
		linLayout.addView(iv);
		
		// Add Category text in center
		TextView listLabel = new TextView(context);
		listLabel.setTag("label");
		listLabel.setBackgroundColor(Color.TRANSPARENT);
		listLabel.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));
		listLabel.setPadding(EPUtility.DP(15), 0, 0, 0);
		
		listLabel.setMinHeight(EPUtility.DP(64));
		// The label's maximum width leaves room for the image and count, for example 720 - 60 - 46
		// = 614 pixels when imageWidth is 46.
		int maxWidth = screenWidth - 60 - imageWidth;
		listLabel.setMaxWidth(maxWidth);
		listLabel.setGravity(Gravity.CENTER_VERTICAL);
		listLabel.setText(txt);
		// Exactly two lines are reserved, and longer titles end in an ellipsis, so every row has
		// the same height.
		listLabel.setLines(2);
		listLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		listLabel.setEllipsize(TextUtils.TruncateAt.END);
		listLabel.setMinimumHeight(cellHeight);
		linLayout.addView(listLabel);

		// Create vertical layout for the number
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
		verLayout.setOrientation(LinearLayout.VERTICAL);
		verLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
		
		// Add text with number		
		TextView numLabel = new TextView(context);
		numLabel.setTag("num");
		numLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		numLabel.setPadding(0, 0, EPUtility.DP(DP5), 0);
		
		numLabel.setGravity(Gravity.RIGHT);
		// The count text is written only outside large data mode, where numItems was actually
		// computed.
		if(!ApplicationData.GetDefine(context, "EP_LARGE_DATA_MODE").equals("true"))
			numLabel.setText("" + numItems);
		verLayout.addView(numLabel);
		
		linLayout.addView(verLayout);
		
		relLayout.addView(linLayout);

		return relLayout;
	}

	////////////////////////////////////////
	public static View FillAgendaCategoryView(Activity context, View v, int pos, boolean showAccessory)
	{
		// Refills a row built by CreateAgendaCategoryView, using the same title, image and count
		// rules for pos. The view must contain the four tagged children, or the lookups return
		// null and the calls on them throw.
		String txt;
		
		CategoriesXml catXml = ApplicationData.GetCategoriesXml(context);
		String imgPath = "";
		
		// Get Icon and Title for specific category
		int catIndex = 0;
		String img = "";
		if(pos == 0)
		{
			if(NorbeRaActivity.bHighDensity)
				img += "images/cat_cell_bg_black@2x.png";			
			else
				img += "images/cat_cell_bg_black.png";			
			txt = ApplicationData.GetDefine(context, "EP_SCHEDULEGLANCE_TITLE");
		}
		else
		{	
			// Position n maps to category n-1, since position 0 is the summary row.
			catIndex = pos - 1;
			NorbeRaElement typeElem = catXml.GetElement(0, catIndex);
			if(typeElem != null)
	    	{
	    		String id = typeElem.GetAttribute("id");
				if(NorbeRaActivity.bHighDensity)
					img += "event_images/cat_bg_" + id + "@2x.png";			
				else
					img += "event_images/cat_bg_" + id + ".png";			
				
				imgPath = ApplicationData.Get(context).GetEventImagePath(context, img);
	    	}
			txt = catXml.GetElement(catIndex).GetAttribute("s");
			txt = txt.trim();
		}

		// Count the items - don't even do this if large data mode...
		int numItems = 0;
		if(!ApplicationData.GetDefine(context, "EP_LARGE_DATA_MODE").equals("true"))
		{
			// Get number of items in category and update count
			AgendaTable agendaTable = (AgendaTable)  ApplicationData.GetTable(context,"agenda");		
			// This leaves the shared agenda table with its date selector cleared and its parent
			// selector added; only the categoryid selector is removed after counting.
			agendaTable.ClearSelector("date");
			agendaTable.AddSelector("parent", "");
			if(pos == 0)
			{
				numItems = agendaTable.GetNumItems();
			}
			else
			{
				agendaTable.AddSelector("categoryid", txt);
				numItems = agendaTable.GetNumItems();
				agendaTable.ClearSelector("categoryid");
			}			
		}

		// Finds the children by the tags set in CreateAgendaCategoryView, so a recycled row is
		// updated in place.
		ImageView iv_access = (ImageView) v.findViewWithTag("access");
		if(showAccessory)
			iv_access.setVisibility(View.VISIBLE);
		else
			iv_access.setVisibility(View.INVISIBLE);		
		
		ImageView iv = (ImageView) v.findViewWithTag("img");
		Resources res =context.getResources();  
		// An empty imgPath loads the bundled asset; a resolved event image path is read from the
		// file instead.
		if(imgPath == null || imgPath.equals(""))
		{
			BitmapDrawable drawable = new BitmapDrawable(res, EPUtility.CreateBitampFromAssets(context, img));
			iv.setImageDrawable(drawable);
		}
		else
		{
			BitmapDrawable drawable = new BitmapDrawable(imgPath);
			iv.setImageDrawable(drawable);		
		}
		
		TextView numLabel = (TextView) v.findViewWithTag("num");
		// In large data mode the count label is not touched, so a recycled row keeps whatever text
		// it already had.
		if(!ApplicationData.GetDefine(context, "EP_LARGE_DATA_MODE").equals("true"))
			numLabel.setText("" + numItems);

		TextView listLabel = (TextView) v.findViewWithTag("label");
		listLabel.setText(txt);

		return v;
	}

	////////////////////////////////////////
	public static View CreateSessionCellView(Context context, AgendaData agendaData)
	{
		// Builds the session cell with no handler and turns the builder into a view immediately.
		return CreateDefinesSessionCellView(context, agendaData, null).BuildView(context);
	}

	////////////////////////////////////////
	public static DefinesView CreateDefinesSessionCellView(Context context, AgendaData agendaData, DefinesCellViewHandler dcHandler)
	{		
		// Gathers an agenda item's display values and the user's flags into a session cell
		// builder, which it returns unbuilt so the caller can call BuildView. context must be an
		// Activity so the display metrics can be read.
		String imgPath = "";

		// Get the display density
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		CategoriesXml catXml = ApplicationData.GetCategoriesXml(context);
		DefinesSessionCellView cellView = new DefinesSessionCellView(context, dcHandler);

		// Get data based on column names
		String timeStart = EPUtility.GetLocalizedTime2(context, agendaData.GetStart());
		String timeEnd = EPUtility.GetLocalizedTime2(context, agendaData.GetStop());
		String location = agendaData.GetLocation();
		String title = agendaData.GetTitle();
		String date = "";
		int i;

		// Newlines in the title become spaces so it stays on its line, and a null title becomes an
		// empty string.
		if(title != null)
		{
			title = title.replace("\n", " ");			
		}
		else
		{
			title = new String();
		}

		date = EPUtility.GetLocalizedShortDate2(context, agendaData.GetDate());

		String img = "event_images/";
		String type = agendaData.GetCategory();
		int num = catXml.GetNumSubItems(0);
		// Scans the categories for the first one whose "s" attribute equals the item's category. A
		// match sets the image name, and break stops at that first match; with no match, img stays
		// "event_images/" and imgPath stays empty.
		for(i = 0; i < num; i++)
		{
			NorbeRaElement elem1 = catXml.GetElement(i);
			if(type != null && type.equals(elem1.GetAttribute("s")))
			{
				// High density screens get the @2x image
				if(metrics.densityDpi > 160)
					img += "cat_bg_" + elem1.GetAttribute("id") +	"@2x.png";
				else 
					img += "cat_bg_" + elem1.GetAttribute("id") + ".png";
				
				imgPath = ApplicationData.Get(context).GetEventImagePath(context, img);
				break;
			}
		}
		String subSessionText = "";
		// A non-empty parent id marks a sub-session, which gets the EP_SUBSESSION_TITLE text in
		// upper case.
		if(!agendaData.GetParentId().equals(""))
		{
			subSessionText = ApplicationData.Get(context).EP_SUBSESSION_TITLE.toUpperCase();
		}
		
		boolean bNote = false;
		
		// Get the note, if exists
		UserProfileItem item = ApplicationData.GetUserProfile().GetItem("agenda", "note", agendaData.GetId());
	    // The note counts only when its value is non-empty. Schedule and like are true when their
	    // profile items exist at all.
	    if(item != null)
		{
	    	if(!item.GetVal().equals(""))
	    		bNote = true;
	    	else
	    		bNote = false;
		}
		
		// Check to see if exists and is scheduled
		boolean bSchedule = ApplicationData.GetUserProfile().ItemExists("agenda", "schedule", agendaData.GetId());
		
		// Check to see if show is liked
		boolean bLike = ApplicationData.GetUserProfile().ItemExists("agenda", "like", agendaData.GetId());
			
		cellView.SetParameters(title, date, location, timeStart, timeEnd, img, subSessionText, bSchedule, bNote, bLike);
		// The resolved file path is stored separately from the relative img name, so the builder
		// holds both.
		cellView.SetImgPath(imgPath);

		return cellView;
	}

	////////////////////////////////////////
	public static View FillSessionCellView(Activity context, View v, AgendaData agendaData)
	{
		// Refills a recycled session row through the static DefinesSessionCellView setters,
		// deriving the same values as CreateDefinesSessionCellView. Unlike that method, a null
		// title is passed on as null here rather than replaced with an empty string.
		String imgPath = "";

		// Get the display density
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		CategoriesXml catXml = ApplicationData.GetCategoriesXml(context);

		// Get data based on column names
		String timeStart = EPUtility.GetLocalizedTime2(context, agendaData.GetStart());
		String timeEnd = EPUtility.GetLocalizedTime2(context, agendaData.GetStop());
		String location = agendaData.GetLocation();
		String title = agendaData.GetTitle();
		String date = "";
		int i;

		if(title != null)
		{
			title = title.replace("\n", " ");			
		}

		date = EPUtility.GetLocalizedShortDate2(context, agendaData.GetDate());

		String img = "event_images/";
		String type = agendaData.GetCategory();
		int num = catXml.GetNumSubItems(0);
		// The first category whose "s" attribute matches selects the image, with the "@2x" file
		// when densityDpi is above 160.
		for(i = 0; i < num; i++)
		{
			NorbeRaElement elem1 = catXml.GetElement(i);
			if(type != null && type.equals(elem1.GetAttribute("s")))
			{
				// High density screens get the @2x image
				if(metrics.densityDpi > 160)
					img += "cat_bg_" + elem1.GetAttribute("id") +	"@2x.png";
				else 
					img += "cat_bg_" + elem1.GetAttribute("id") + ".png";
				
				imgPath = ApplicationData.Get(context).GetEventImagePath(context, img);
				break;
			}
		}
		
		boolean bNote = false;
		
		// Get the note, if exists
		UserProfileItem item = ApplicationData.GetUserProfile().GetItem("agenda", "note", agendaData.GetId());
	    if(item != null)
		{
	    	if(!item.GetVal().equals(""))
	    		bNote = true;
	    	else
	    		bNote = false;
		}
		
		// Check to see if exists and is scheduled
		boolean bSchedule = ApplicationData.GetUserProfile().ItemExists("agenda", "schedule", agendaData.GetId());
		
		// Check to see if show is liked
		boolean bLike = ApplicationData.GetUserProfile().ItemExists("agenda", "like", agendaData.GetId());
		
		DefinesSessionCellView.SetTitle(v, title);
		DefinesSessionCellView.SetDate(v, date, timeStart, timeEnd);
		DefinesSessionCellView.SetLocation(v, location);
		// The three mini icons are toggled by the tags "schedule", "note" and "like", which must
		// match the tags the session cell layout uses.
		DefinesSessionCellView.SetMiniIcon(v, bSchedule, "schedule");
		DefinesSessionCellView.SetMiniIcon(v, bNote, "note");
		DefinesSessionCellView.SetMiniIcon(v, bLike, "like");

		// The sub-session marker is shown only when the item has a non-empty parent id.
		if(!agendaData.GetParentId().equals(""))
			DefinesSessionCellView.SetSubsessionShow(context, v, true);
		else
			DefinesSessionCellView.SetSubsessionShow(context, v, false);
			
		DefinesSessionCellView.SetImagePath(context, v, imgPath, img);
		
		return v;
	}

	////////////////////////////////////////
	public static DefinesView CreateTwitterCellView(Activity activity, String content)
	{
		// Stores the content string in a web view builder and returns it unbuilt; the caller
		// decides when to build it.
		DefinesWebView webView = new DefinesWebView(activity);
		
		webView.setStr(content);
		
		return webView;
	}
	
	////////////////////////////////////////
	public static DefinesView CreateDefinesView(Activity activity, String str)
	{
		// Maps a view type name to a new Defines view instance. str must not be null, and an
		// unknown name logs a message, shows a short toast, and returns null, which the caller
		// must handle.
		DefinesView definesView = null;
		
		if(str.equals("ListView"))
        {
        	definesView = new DefinesListView(activity);
        }
        else if(str.equals("GalleryView"))
        {
        	definesView = new DefinesGalleryView(activity);
        }
        else if(str.equals("ScrollView"))
        {
        	definesView = new DefinesScrollView(activity);
        }
        else if(str.equals("ExpListView"))
        {
        	definesView = new DefinesExpListView(activity);
        }        
        else if(str.equals("BasicView"))
        {
        	definesView = new DefinesBasicView(activity);
        }        
        else if(str.equals("BasicListView"))
        {
        	definesView = new DefinesBasicListView(activity);
        }        
        else if(str.equals("WebView"))
        {
        	definesView = new DefinesWebView(activity);
        }        
        else
        {
            Log.i("NorbeRaViewFactory", "Undefined view in CreateView: " + str);
    		Toast.makeText(activity, "Undefined view in CreateView: " + str, Toast.LENGTH_SHORT).show();
        }
		
		return definesView;
	}
	
	////////////////////////////////////////
	public static View CreateMediaCell(Activity activity, MediaXml mediaHandler, int pos, boolean bStoreImages)
	{
		// Forwards with no image handler.
		return CreateMediaCell(activity, mediaHandler, pos, bStoreImages, null);
	}
	
	////////////////////////////////////////
	public static View CreateMediaCell(Activity activity, MediaXml mediaHandler, int pos, boolean bStoreImages, DefinesImageViewHandler listener)
	{
		// Builds one media cell from the element at pos in the media XML, and returns null when no
		// element exists there. The Type sub-element is required; most branches also read Name and
		// Desc without checking for null.
		View v = null;
		NorbeRaElement elem = mediaHandler.GetElement(0, pos);
		if(elem != null)
		{
			String icon = "";
			// The icon is optional and stays an empty string when the Icon sub-element is absent,
			// which the branches below treat as no icon.
			NorbeRaElement iconElem = elem.GetSubElement("Icon");
			if(iconElem != null)
			{
				icon = iconElem.GetAttribute("s");
			}

			String type = elem.GetSubElement("Type").GetAttribute("s");
			
			if(type.equals("ad"))
			{
				LinearLayout layout = new LinearLayout(activity);
				v = layout;

				DefinesImageView definesAdView = new DefinesImageView(activity, listener);
				
				if(elem.GetSubElement("Img") != null)
				{
					String color = elem.GetSubElement("Img").GetAttribute("c");
					// The colour attribute is applied only when it starts with "#". A value that
					// fails to parse falls back to white for both the wrapper and the ad view.
					if(color != null && !color.equals("") && color.startsWith("#"))
					{
						int iColor = Color.WHITE;
						try {
				            iColor = Color.parseColor(color);
				        } catch (IllegalArgumentException iae) {
							Log.i("ApplicationData", "IllegalArgumentException: " + iae.getLocalizedMessage());
				        }
						layout.setBackgroundColor(iColor);
						definesAdView.SetBackgroundColor(iColor);
					}
					
					// The minimum height scales with screen width at a ratio of 80 to 680, using
					// integer division, and is capped at EPUtility.DP(100). For example, a 1080
					// pixel width gives 86400 / 680 = 127.
					int minHeight = (activity.getWindowManager().getDefaultDisplay().getWidth()*80)/680;
					
					if (minHeight > EPUtility.DP(100)) {
						minHeight = EPUtility.DP(100);
					}
					
					definesAdView.SetImage(elem.GetSubElement("Img").GetAttribute("s"));
					definesAdView.SetMinimumHeight(minHeight);
					
					// The ad image is centred inside a horizontal wrapper that carries the
					// background colour, and the wrapper is what gets returned.
					View ad = definesAdView.BuildView2(activity);
					
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setGravity(Gravity.CENTER);
					layout.setMinimumHeight(minHeight);
					layout.addView(ad);	
				}				
				else
					v = definesAdView.BuildView(activity);
			}

			else if(type.equals("youtube"))
			{
				DefinesYouTubeView cellView = new DefinesYouTubeView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetStoreImages(activity, bStoreImages);
				cellView.SetDefaultIconImage(activity, "icon_youtube");
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				cellView.SetSubTitle(elem.GetSubElement("Desc").GetText());
				v = cellView.BuildView(activity);
			}
			else if(type.equals("alert"))
			{
				DefinesAlertCellView cellView = new DefinesAlertCellView(activity);
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				// The non-greedy pattern strips each HTML tag on its own; for example, "<b>Hi</b>
				// there" becomes "Hi there".
				String html = elem.GetSubElement("Desc").GetText().replaceAll("\\<.*?>","");
				cellView.SetMessage(html);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("message"))
			{
				DefinesMessageCellView cellView = new DefinesMessageCellView(activity);
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				String html = elem.GetSubElement("Desc").GetText().replaceAll("\\<.*?>","");
				cellView.SetMessage(html);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("amazon"))
			{
				DefinesAmazonView cellView = new DefinesAmazonView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetStoreImages(activity, bStoreImages);
				cellView.SetISBN(activity, elem.GetSubElement("URL").GetAttribute("s"));
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				cellView.SetSubTitle(elem.GetSubElement("Desc").GetText());
				v = cellView.BuildView(activity);
			}
			else if(type.equals("book"))
			{
				DefinesBookView cellView = new DefinesBookView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetStoreImages(activity, bStoreImages);
				cellView.SetISBN(activity, elem.GetSubElement("URL").GetAttribute("s"));
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				cellView.SetSubTitle(elem.GetSubElement("Desc").GetText());
				v = cellView.BuildView(activity);
			}
			else if(type.equals("xpub"))
			{
				DefinesXpubView cellView = new DefinesXpubView(activity);
				DownloadLibrary library = ApplicationData.Get(activity).GetDownloadLibrary(activity);
				String url = elem.GetSubElement("URL").GetAttribute("s");
				DownloadLibraryItem item = library.GetItem(url);
				// When the library holds an xpub entry for this URL, the first slide image inside
				// it is used as the icon if it is stored locally. Otherwise the view is given the
				// URL and the store flag so it can get the image itself.
				if(item != null && item.GetType() == "xpub")
				{
					item = ((DownloadLibrary) item).GetItem(url + "/OEBPS/images/slide1.jpg");
					if(item == null || !item.GetLocal())
					{
						Log.i("NorbeRaViewFactory", "Unable to get item for xpub: " + url + "/OEBPS/images/slide1.jpg");
						cellView.SetStoreImages(activity, bStoreImages);
						cellView.SetXpubURL(activity, url);
					}
					else
					{
						cellView.SetIconImage(item.GetFilePath());
					}
				}
				else
				{
					cellView.SetStoreImages(activity, bStoreImages);
					cellView.SetXpubURL(activity, url);
				}
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				v = cellView.BuildView(activity);
			}
			else if(type.equals("video"))
			{
				DefinesVideoView cellView = new DefinesVideoView(activity);
				cellView.SetStoreImages(activity, bStoreImages);
				// Video cells require an Img sub-element; its value becomes the background image.
				String img = elem.GetSubElement("Img").GetAttribute("s");
				cellView.SetBackgroundImage(activity, img);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("pdf"))
			{
				DefinesPdfView cellView = new DefinesPdfView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_pdf");
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				cellView.SetSubTitle(elem.GetSubElement("Desc").GetText());
				v = cellView.BuildView(activity);
			}
			else if(type.equals("html"))
			{
				DefinesEvaluationView cellView = new DefinesEvaluationView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_paper");
				// The icon is applied again after the default icon, so a non-empty icon is the
				// last image set on the builder.
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				cellView.SetSubTitle(elem.GetSubElement("Desc").GetText());
				v = cellView.BuildView(activity);
			}
			else if(type.equals("cache/html"))
			{
				DefinesPaperView cellView = new DefinesPaperView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_paper");
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				cellView.SetSubTitle(elem.GetSubElement("Desc").GetText());
				v = cellView.BuildView(activity);
			}
			else if(type.equals("ext/html"))
			{
				DefinesRecordingCellView cellView = new DefinesRecordingCellView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_exthtml");
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				cellView.SetSubTitle(elem.GetSubElement("Desc").GetText());
				v = cellView.BuildView(activity);
			}
			else if(type.equals("int/html"))
			{
				DefinesEvaluationView cellView = new DefinesEvaluationView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_paper");
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetTitle(elem.GetSubElement("Name").GetAttribute("s"));
				v = cellView.BuildView(activity);
			}
			else
			{
				// Any unrecognised type falls back to an image cell showing "ep_map", so the
				// method returns a view for every element that exists.
				DefinesImageView definesImageview = new DefinesImageView(activity, null);
				definesImageview.SetImage("ep_map");
				v = definesImageview.BuildView2(activity);
			}
		}
		
		return v;
	}

	////////////////////////////////////////
	public static View CreateAdCell(Activity activity, String img, String url, int color, int width, int height, 
			boolean bStoreImages, DefinesImageViewHandler listener)
	{
		// When img is non-empty, the image is centred in a full-width, wrap-height wrapper
		// coloured with color; otherwise the bare image builder's BuildView result is returned.
		View v = null;
		DefinesImageView definesImageView = new DefinesImageView(activity, listener);
		
		if(img != null && !img.equals(""))
		{
			definesImageView.SetImage(img);
			definesImageView.SetBackgroundColor(color);
			
			View v2 = definesImageView.BuildView2(activity);
			
			LinearLayout layout = new LinearLayout(activity);
			v = layout;
			layout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
			layout.setBackgroundColor(color);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			layout.addView(v2);			
		}				
		else
			v = definesImageView.BuildView(activity);
		
		return v;
	}
	
	////////////////////////////////////////
	public static View CreateMediaCell(Activity activity, String icon, String type, String img, String url,
									   String name, String desc, int color, int width, int height, boolean bStoreImages)
	{
		// Forwards with no image handler.
		return CreateMediaCell(activity, icon, type, img, url, name, desc, color, width, height, bStoreImages, null);
	}		
	
	////////////////////////////////////////
	public static View CreateMediaCell(Activity activity, String icon, String type, String img, String url,
									   String name, String desc, int color, int width, int height, boolean bStoreImages,
									   DefinesImageViewHandler listener)
	{
		// Forwards with both like and note set to false.
		return CreateMediaCell(activity, icon, type, img, url, name, desc, color, width, height, bStoreImages, false, false, listener);
	}
	
	////////////////////////////////////////
	public static View CreateMediaCell(Activity activity, String icon, String type, String img, String url,
									   String name, String desc, int color, int width, int height, boolean bStoreImages,
									   boolean bLike, boolean bNote, DefinesImageViewHandler listener)
	{
		View v = null;
		boolean bHandled = true;
		
		// The do/while(false) block works as a breakable block: a null type breaks out with
		// bHandled false, and the fallback map image is used.
		do
		{
			if(type == null)
			{
				bHandled = false;
				break;
			}		
			
			if(type.equals("ad"))
			{
				DefinesImageView definesAdView = new DefinesImageView(activity, listener);
				// The ad gets its dimensions before the image is set. A positive height fixes the
				// wrapper's height; zero or less lets it wrap its content.
				definesAdView.SetDimensions(width, height);

				if(img != null && !img.equals(""))
				{
					definesAdView.SetImage(img);
					definesAdView.SetStoreImages(activity, bStoreImages);
					definesAdView.SetBackgroundColor(color);

					View v2 = definesAdView.BuildView2(activity);
				
					LinearLayout layout = new LinearLayout(activity);
					v = layout;

					if (height > 0)
						layout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, height));
					else
						layout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.WRAP_CONTENT));
					
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setGravity(Gravity.CENTER);
					layout.setBackgroundColor(color);
					layout.addView(v2);
				}				
				else
					v = definesAdView.BuildView(activity);

			}
			else if(type.equals("youtube"))
			{
				DefinesYouTubeView cellView = new DefinesYouTubeView(activity);
				// Apart from the pdf branch, the branches that read icon call equals on it, so
				// callers must pass an empty string rather than null when there is no icon.
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetStoreImages(activity, bStoreImages);
				cellView.SetDefaultIconImage(activity, "icon_youtube");
				cellView.SetTitle(name);
				cellView.SetSubTitle(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("alert"))
			{
				DefinesAlertCellView cellView = new DefinesAlertCellView(activity);
				cellView.SetTitle(name);
				cellView.SetMessage(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("message"))
			{
				DefinesMessageCellView cellView = new DefinesMessageCellView(activity);
				cellView.SetTitle(name);
				cellView.SetMessage(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("amazon"))
			{
				DefinesAmazonView cellView = new DefinesAmazonView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetStoreImages(activity, bStoreImages);
				cellView.SetISBN(activity, url);
				cellView.SetTitle(name);
				cellView.SetSubTitle(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("book"))
			{
				DefinesBookView cellView = new DefinesBookView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetStoreImages(activity, bStoreImages);
				cellView.SetISBN(activity, url);
				cellView.SetTitle(name);
				cellView.SetSubTitle(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("xpub"))
			{
				DefinesXpubView cellView = new DefinesXpubView(activity);
				DownloadLibrary library = ApplicationData.Get(activity).GetDownloadLibrary(activity);
				DownloadLibraryItem item = library.GetItem(url);
				if(item != null && item.GetType() == "xpub")
				{
					item = ((DownloadLibrary) item).GetItem(url + "/OEBPS/images/slide1.jpg");
					if(item == null || !item.GetLocal())
					{
						Log.i("NorbeRaViewFactory", "Unable to get item for xpub: " + url + "/OEBPS/images/slide1.jpg");
						cellView.SetStoreImages(activity, bStoreImages);
						cellView.SetXpubURL(activity, url);
					}
					else
					{
						cellView.SetIconImage(item.GetFilePath());
					}
				}
				else
				{
					cellView.SetStoreImages(activity, bStoreImages);
					cellView.SetXpubURL(activity, url);
				}
				cellView.SetTitle(name);
				cellView.SetSubTitle(desc);
				// Only the xpub branch and the internal types branch pass the like and note flags
				// on to their builders.
				cellView.SetLike(bLike);
				cellView.SetNote(bNote);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("video"))
			{
				DefinesVideoView cellView = new DefinesVideoView(activity);
				cellView.SetStoreImages(activity, bStoreImages);
				cellView.SetBackgroundImage(activity, img);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("pdf"))
			{
				DefinesPdfView cellView = new DefinesPdfView(activity);
				if(icon != null && !icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_pdf");
				cellView.SetTitle(name);
				cellView.SetSubTitle(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("html"))
			{
				DefinesEvaluationView cellView = new DefinesEvaluationView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_url");
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetTitle(name);
				cellView.SetSubTitle(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("cache/html"))
			{
				DefinesPaperView cellView = new DefinesPaperView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_paper");
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetTitle(name);
				cellView.SetSubTitle(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("ext/html"))
			{
				DefinesRecordingCellView cellView = new DefinesRecordingCellView(activity);
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetDefaultIconImage(activity, "icon_exthtml");
				if(!icon.equals(""))
					cellView.SetIconImage(icon);
				cellView.SetTitle(name);
				cellView.SetSubTitle(desc);
				v = cellView.BuildView(activity);
			}
			else if(type.equals("int/html") || type.equals("int/pdf") || type.equals("cache/html") || type.equals("int/xpub"))
			{
				DefinesStandardMediaView cellView = new DefinesStandardMediaView(activity);
				if(!icon.equals(""))
					cellView.SetDefaultIconImage(activity, icon);
				else
					cellView.SetDefaultIconImage(activity, "icon_paper");
				cellView.SetTitle(name);
				cellView.SetLike(bLike);
				cellView.SetNote(bNote);
				v = cellView.BuildView(activity);
			}
			else
			{
				bHandled = false;
			}
		}while(false);

		// Null or unrecognised types reach here and get the "ep_map" image cell, so the method
		// returns a view in every case.
		if(!bHandled)
		{
			DefinesImageView definesImageView = new DefinesImageView(activity, listener);
			definesImageView.SetImage("ep_map");
			v = definesImageView.BuildView2(activity);
		}
		
		return v;
	}
	
	////////////////////////////////////////
	public static View FillMediaCellView(Context context, View v, MediaData mediaData, boolean bLike, boolean bNote)
	{
		// Refills the recycled view v from mediaData through its tags, with the like and note
		// flags applied.
		DefinesStandardMediaView cellView = new DefinesStandardMediaView(context);
		cellView.SetLike(bLike);
		cellView.SetNote(bNote);
		return cellView.BuildViewFromTags(context, mediaData, v);
	}
	
	////////////////////////////////////////
	public static View CreateMediaCell(Activity activity, MediaData mediaData, boolean bStoreImages)
	{
		// Forwards with no image handler.
		return CreateMediaCell(activity, mediaData, bStoreImages, null);
	}
	
	////////////////////////////////////////
	public static View CreateMediaCell(Activity activity, MediaData mediaData, boolean bStoreImages, DefinesImageViewHandler listener)
	{
		// Forwards with the like and note flags set to false.
		return CreateMediaCell(activity, mediaData, bStoreImages, false, false, listener);
	}
	
	////////////////////////////////////////
	public static View CreateMediaCell(Activity activity, MediaData mediaData, boolean bStoreImages, boolean bLike, boolean bNote, DefinesImageViewHandler listener)
	{
		// Turns MediaData into the arguments of the string-based overload, mainly by normalising
		// the colour.
		String bgcolor = mediaData.GetColor();

		/*
		 * Handle width and height...
		 */
		int maxWidth = mediaData.GetWidth();
		int minHeight = EPUtility.DP(80);
		// With no colour given, the background is 0x0FFFFFFF, white at alpha 15 of 255, which is
		// nearly transparent.
		int iBgColor = 0x0FFFFFFF;
		if(bgcolor != null && !bgcolor.equals(""))
		{
			// A colour without its leading "#" gets one added, so "FF0000" becomes "#FF0000" and
			// parses as red. A string that still fails to parse falls back to opaque white.
			if(!bgcolor.startsWith("#"))
			{
				bgcolor = "#" + bgcolor;				
			}

			try {
				iBgColor = Color.parseColor(bgcolor);
			} catch (IllegalArgumentException iae) {
				Log.i("ApplicationData", "IllegalArgumentException: " + iae.getLocalizedMessage());
				iBgColor = Color.WHITE;
			}	
		}

		// The minimum height from EPUtility.DP(80) is passed as the height argument, so ad cells
		// built through here get a fixed row height.
		return CreateMediaCell(activity, mediaData.GetIcon(), mediaData.GetType(), mediaData.GetImg(), mediaData.GetURL(), 
			mediaData.GetName(), mediaData.GetDesc(), iBgColor, maxWidth, minHeight, bStoreImages, bLike, bNote, listener);
	}
	
	//////////////////////////////////////////
	public boolean AddViews(String tableName, int num)
	{
		return false;
	}

	//////////////////////////////////////////
	public View GetView(String id, int index)
	{
		return null;
	}

	////////////////////////////////////////
	public static View CreateGroupView(Context context, boolean bExpanded)
	{
		// Builds an empty group header whose expanded state is fixed when the builder is
		// constructed.
		DefinesGroupView groupItemView = new DefinesGroupView(context, bExpanded);
		return groupItemView.BuildView(context);
	}

	////////////////////////////////////////
	public static View FillGroupView(Context context, View v, String title, boolean bExpanded)
	{
		// Forwards empty strings for the count and the image.
		return FillGroupView(context, v, title, "", "", bExpanded);
	}

	////////////////////////////////////////
	public static View FillGroupView(Context context, View v, String title, String count, boolean bExpanded)
	{
		// Forwards an empty string for the image.
		return FillGroupView(context, v, title, count, "", bExpanded);
	}

	////////////////////////////////////////
	public static View FillGroupView(Context context, View v, String title, String count, String img, boolean bExpanded)
	{
		// The title and count are written into the existing header v through its tags, and
		// bExpanded is given to the builder's constructor.
		DefinesGroupView groupItemView = new DefinesGroupView(context, bExpanded);
		groupItemView.SetTitle(title);
		groupItemView.SetCount(count);

		return groupItemView.BuildViewFromTags(context, v);
	}

	////////////////////////////////////////
	public static View CreateIssueItemView(Context context, String img, String title, String numItems, boolean bLike, boolean bNote, boolean bDownloaded)
	{
		// Builds only the bare layout; FillIssueItemView writes the title, icon, flags and article
		// count into it later through its tags.
		DefinesIssueItemView issueItemView = new DefinesIssueItemView(context);
		return issueItemView.BuildView(context);
	}
	
	////////////////////////////////////////
	public static View FillIssueItemView(Context context, View v, String img, String title, String numItems, boolean bLike, boolean bNote, boolean bDownloaded)
	{
		// Sets all the issue fields on a new builder, with the accessory always shown, then writes
		// them into v through its tags.
		DefinesIssueItemView issueItemView = new DefinesIssueItemView(context);
		
		issueItemView.SetTitle(title);
		issueItemView.SetIconImage(img);
		issueItemView.SetLike(bLike);
		issueItemView.SetNote(bNote);
		issueItemView.ShowAccessory(true);
		issueItemView.SetArticleCount(numItems);
		
		return issueItemView.BuildViewFromTags(context, v);
	}
	
	////////////////////////////////////////
	public static View CreateMediaIntHtmlItemView(Context context)
	{
		DefinesIntHtmlItemView intHtmlItemView = new DefinesIntHtmlItemView(context);
		return intHtmlItemView.BuildView(context);
	}
	
	////////////////////////////////////////
	public static View FillMediaIntHtmlItemView(Context context, View v, MediaData mediaData, boolean bLike, boolean bNote, boolean bAuth, boolean bDownloaded)
	{
		// MetaId3 becomes the subtitle, and -1 for subRightPad means no extra right padding.
		String type = mediaData.GetType();
		String title = mediaData.GetName();
		String url = mediaData.GetURL();
		String img = mediaData.GetImg();
		String metaId3 = mediaData.GetMetaId3();
		return FillMediaIntHtmlItemView(context, v, type, title, metaId3, -1, url, img, bLike, bNote, bAuth, bDownloaded);
	}
	
	////////////////////////////////////////
	public static View FillMediaIntHtmlItemView(Context context, View v, MediaData mediaData, int subRightPad, boolean bLike, boolean bNote, boolean bAuth, boolean bDownloaded)
	{
		// Same as the overload above, but passes the caller's subRightPad through.
		String type = mediaData.GetType();
		String title = mediaData.GetName();
		String url = mediaData.GetURL();
		String img = mediaData.GetImg();
		String metaId3 = mediaData.GetMetaId3();
		return FillMediaIntHtmlItemView(context, v, type, title, metaId3, subRightPad, url, img, bLike, bNote, bAuth, bDownloaded);
	}
	
	////////////////////////////////////////
	public static View FillMediaIntHtmlItemView(Context context, View v, String type, String title, String subtitle, int subRightPad, String url, String img, boolean bLike, boolean bNote, boolean bAuth, boolean bDownloaded)
	{
		DefinesIntHtmlItemView intHtmlItemView = new DefinesIntHtmlItemView(context);
		
		intHtmlItemView.SetTitle(title);
		intHtmlItemView.SetSubtitle(subtitle);
		intHtmlItemView.SetIconImage(img);
		intHtmlItemView.SetLike(bLike);
		intHtmlItemView.SetNote(bNote);
		intHtmlItemView.ShowAccessory(true);
		intHtmlItemView.SetDownloaded(bDownloaded);
		intHtmlItemView.SetAuth(bAuth);
		
		// Only a positive padding is applied; zero or -1 leaves the builder's default.
		if(subRightPad > 0)
			intHtmlItemView.SetSubRightPad(subRightPad);
		
		return intHtmlItemView.BuildViewFromTags(context, v);
	}
	
	////////////////////////////////////////
	public static View CreateMediaIntHtmlItemView2(Context context, String type, String title, String url, String img, boolean bAuth, boolean bDownloaded)
	{
		// Builds a new view directly instead of refilling one by tags, with the accessory always
		// shown.
		DefinesIntHtmlItemView2 intHtmlItemView = new DefinesIntHtmlItemView2(context);
		
		intHtmlItemView.SetTitle(title);
		intHtmlItemView.SetIconImage(img);
		intHtmlItemView.ShowAccessory(true);
		intHtmlItemView.SetDownloaded(bDownloaded);
		intHtmlItemView.SetAuth(bAuth);
		
		return intHtmlItemView.BuildView(context);
	}
	
	////////////////////////////////////////
	public static View CreateMessageItemView(Context context, DefinesMessageItemViewHandler listener)
	{
		DefinesMessageItemView cellView = new DefinesMessageItemView(context, listener);
		return cellView.BuildView(context);
	}
	
	////////////////////////////////////////
	public static View FillMessageItemView(Context context, View v, MessageInfo messageInfo, DefinesMessageItemViewHandler listener)
	{
		// Forwards with maxHeight -1, linkify off and the action sheet hidden.
		return FillMessageItemView(context, v, messageInfo, -1, false, false, listener);
	}
	
	////////////////////////////////////////
	public static View FillMessageItemView(Context context, View v, MessageInfo messageInfo, boolean bLinkify, boolean bShowActionSheet, DefinesMessageItemViewHandler listener)
	{
		// Forwards with maxHeight -1.
		return FillMessageItemView(context, v, messageInfo, -1, bLinkify, bShowActionSheet, listener);
	}
	
	////////////////////////////////////////
	public static View FillMessageItemView(Context context, View v, MessageInfo messageInfo, int maxHeight, boolean bLinkify, boolean bShowActionSheet, DefinesMessageItemViewHandler listener)
	{
		// Both timestamps are divided by 60 before subtracting, so timechange is in minutes. For
		// example, a difference of 135 gives "2h ago" (135 / 60), and 3000 gives "2d ago" (3000 /
		// 1440).
		long firstsec = Long.valueOf(messageInfo.GetTs())/60;
		long secondsec = EPUtility.GetUTCTimeInSec(context)/60;
		
		long timechange = secondsec - firstsec;

		String newtime;
		// A timestamp of -1 marks a message that has not been sent yet. A negative difference,
		// such as a future timestamp, is shown as zero minutes.
		if (  messageInfo.GetTs() == -1) // message not yet sent
		{
			newtime ="Sending ...";
		}
		else if(timechange<0)
		{
			newtime= "0 m ago" ;
		}
		else if (timechange<60)
		{
			newtime= String.valueOf(timechange) + "m ago";
		}
		else if (timechange<1440){
			newtime= String.valueOf(timechange/60) + "h ago";
		}
		else{
			newtime= String.valueOf(timechange/1440) + "d ago";
		}

		return FillMessageItemView(context, v, messageInfo.GetIcon(), messageInfo.GetName(), messageInfo.GetFirst(), messageInfo.GetLast(),
				newtime, messageInfo.GetMsg(), messageInfo.GetIndex(), messageInfo.bIsMyMessage, bLinkify, bShowActionSheet, maxHeight, listener);
	}

	////////////////////////////////////////
	public static View FillMessageItemView(Context context, View v, String avatar, String name, String first, String last, String timeStamp, String message, int index, boolean isMyMessage, boolean bLinkify, DefinesMessageItemViewHandler listener)
	{
		return FillMessageItemView(context, v, avatar, name, first, last, timeStamp, message, index, isMyMessage, bLinkify, false, -1, listener);
	}
	
	////////////////////////////////////////
	public static View FillMessageItemView(Context context, View v, String avatar, String name, String first, String last,
			String timeStamp, String message, int index, boolean isMyMessage, boolean bLinkify,
			boolean bShowActionSheet, int maxHeight, DefinesMessageItemViewHandler listener)
	{
		// The handler is attached with SetHandler after the parameters are set, and the text is
		// then written into v through its tags.
		DefinesMessageItemView cellView = new DefinesMessageItemView(context);
		
		cellView.SetParameters(name, first, last, timeStamp, avatar, message, index, isMyMessage, bLinkify);
		cellView.ShowActionSheet(bShowActionSheet);
		cellView.SetHandler(listener);
		
		return cellView.BuildViewFromTags(context, v);
	}
	
	////////////////////////////////////////
	public static View ClearMessageItemView(Context context, View v)
	{
		// Blanks the name and message text of a recycled message view, so old content does not
		// show before it is filled again.
		DefinesMessageItemView cellView = new DefinesMessageItemView(context);
		cellView.SetName("");
		cellView.SetMessageText("");
		
		return cellView.BuildViewFromTags(context, v);
	}
	
	////////////////////////////////////////
	public static DefinesView CreateCellView(Context context, String table, String tid, DefinesCellViewHandler dcHandler)
	{
		// table must not be null. For "agenda", the row with id tid is loaded into a new
		// AgendaData and turned into an unbuilt session cell builder; any other table name returns
		// null.
		DefinesView view = null;
		
		// Only agenda items produce a cell view here
		if(table.equals("agenda"))
		{
			AgendaTable agendaTable = (AgendaTable) ApplicationData.GetTable(context, "agenda");
			AgendaData agendaData = new AgendaData();
			agendaTable.GetTableData(tid, agendaData);
			view = NorbeRaViewFactory.CreateDefinesSessionCellView(context, agendaData, dcHandler);
		}
		
		return view;
	}
}
