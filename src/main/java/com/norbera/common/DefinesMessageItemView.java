/*
 * Builds and fills one message row: a monogram or a downloaded icon on the left, then a name with
 * an action image, the message text and the time stacked on the right. BuildView creates the row
 * and gives its children fixed ids. BuildViewFromTags finds those ids in a given row and fills it
 * with this item's data, choosing icon or monogram and choosing colors by whether the message is
 * the user's own. ReuseView refreshes the children kept from BuildView instead. The action image's
 * tag carries the item index, which onClick passes to the handler's ShowContextMenu.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DefinesMessageItemView extends DefinesView  implements View.OnClickListener, DownloadLibraryHandler, DefinesImageViewHandler {
	
	private String name = "";
	private String messageText = "";
	private String time = "";
	private String first = "";
	private String last = "";
	private String iconImg = "";
	private boolean bIsMyMessage = false;
	private boolean bLinkify = false;
	//For use with custom cellView
	private LinearLayout vertLayout = null;
	private LinearLayout horLayout = null; 
	private LinearLayout headerLayout = null; 
	private LinearLayout footerLayout = null; 
	private LinearLayout footerLayout2 = null; 
	private TextView nameTv = null; 
	private TextView messageTextTv = null; 
	private TextView timeTv = null; 
	private ImageView iconIv = null; 
	private DefinesMonogramView monogramView = null; 
	private boolean bShowActionSheet = false;
	private int messageTextColor = Color.BLACK;
	private DefinesMessageItemViewHandler handler = null;
	/**
	 * Offset added to index in the action image tag and subtracted again in onClick, so index 3 is
	 * stored as 503 and reported as 3.
	 */
	private static final int ACTION_IMG_INDEX = 500;
	/**
	 * Fixed view ids set in BuildView, so a row passed to BuildViewFromTags can be refilled
	 * through findViewById.
	 */
	private static final int HORIZONTAL_VIEW = 105;
	private static final int MONOGRAM_VIEW = 100;
	private static final int ICON_IMG_VIEW = 101;
	private static final int NAME_TEXT_VIEW = 102;
	private static final int TIME_TEXT_VIEW = 103;
	private static final int MESSAGETEXT_TEXT_VIEW = 104;
	private static final int ACTION_IMG_VIEW = 106;
	/**
	 * Position of this item, stored in the action image tag; it is -1 until SetParameters is
	 * called.
	 */
	private int index = -1;
	private String defaultMessageImgStr = "";
	/**
	 * Image library from ApplicationData. BuildViewFromTags checks it for a local copy of iconImg
	 * and adds the image with AddItem when there is none.
	 */
	private DownloadLibrary imageLibrary;
	private int defaultMessageImgRes = 0;
	public DefinesMessageItemView(Context context) {
		super(context);
		imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		defaultMessageImgStr = "default_speaker";
	}
	public DefinesMessageItemView(Context context, DefinesMessageItemViewHandler handler) {
		super(null);
		imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
		defaultMessageImgStr = "default_speaker";
		this.handler  = handler;
	}
	/**
	 * name, first, last and time are trimmed and must not be null. iconImg and messageText are
	 * stored as given, unlike in SetMessageText, which trims.
	 */
	public void SetParameters(String name, String first, String last, String time, String iconImg, String messageText, int index, boolean bIsMyMessage, boolean bLinkify) {
		this.name = name.trim();
		this.time = time.trim();
		this.first = first.trim();
		this.last = last.trim();
		this.iconImg = iconImg;
		this.messageText = messageText;
		this.bIsMyMessage = bIsMyMessage;
		this.bLinkify = bLinkify;
		this.index = index;
	}
	protected String GetCellBackground() {
		return "";
		
	}
	public void SetName(String name) {
		this.name = name.trim();
	}
	public void SetFirst(String first) {
		this.first = first.trim();
	}
	public void SetLast(String last) {
		this.last = last.trim();
	}
	/**
	 * Turning linkify on adds links to an already built text view at once; turning it off leaves
	 * any existing links in place.
	 */
	public void SetLinkify(boolean bLinkify) {
		this.bLinkify = bLinkify;
		if (this.messageTextTv != null && bLinkify)
			Linkify.addLinks(this.messageTextTv, Linkify.ALL);
	}
	/**
	 * Read by BuildViewFromTags to show or hide the action image.
	 */
	public void ShowActionSheet(boolean bShowActionSheet) {
		this.bShowActionSheet = bShowActionSheet;
	}
	public void SetTime(String time) {
		this.time = time.trim();
	}	
	public void SetHandler(DefinesMessageItemViewHandler handler) {
		this.handler = handler;
	}	
	protected void SetIconImage(String img) {
		this.iconImg = img;
	}
	public void SetMessageText(String messageText) {
		this.messageText = messageText.trim();
	}
	/**
	 * Applied only when BuildView creates the text view; BuildViewFromTags sets its own colors
	 * over it.
	 */
	public void SetMessageTextColor(int color) {
		this.messageTextColor = color;
	}	
	public void SetMessageAsNew(boolean messageIsNew) {
	}	
	
	/**
	 * Resolves the default image resource by name, then lets DefinesImageView load img into iv
	 * with this object as its handler. A failed build is only logged, and the same iv is returned.
	 */
	protected ImageView BuildIconImageView(Context context, ImageView iv, String img) {
		iv.setBackgroundColor(Color.TRANSPARENT);
		
		defaultMessageImgRes = ApplicationData.GetDrawableResource(this.defaultMessageImgStr, context);
		DefinesImageView definesImageView = new DefinesImageView();
		if (definesImageView.BuildImageView(context, img, iv, super.storeImages, defaultMessageImgRes, null, this, false) == false) {
			android.util.Log.e("DefinesSpeakerView", "BuildIconImageView:BuildImageView Failed " + img);
		}
		
		return iv;
		
	}   
	protected ImageView CreateIconImage(Context context, String img) {
		ImageView iv = new ImageView(context);

		this.BuildIconImageView(context, iv, img);
		return iv;
	}

	//this is used to inflate views and use tags 
	public View BuildViewFromTags(Context context, View v) {
		// v is the row to fill. Its background becomes a diagonal gradient, darker for the user's
		// own messages and light for others.
		if (v != null) {
			int color1 = 0;
			int color2 = 0;
			if (bIsMyMessage) {
				color1 = Color.parseColor("#939598");
				color2 = Color.parseColor("#808285");
			}
			else {
				color1 = Color.parseColor("#F1F2F2");
				color2 = Color.parseColor("#E6E7E8");
			}

			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] {color1, color2});
			v.setBackgroundDrawable(gradient);
		}
		// The icon is shown only when the library already holds a local copy; otherwise the
		// monogram takes its place and iconImg is added to the library.
		DownloadLibraryItem item = this.imageLibrary.GetItem(iconImg);
		if (item != null && item.GetLocal() == true) {
			{
				ImageView iv = (ImageView) v.findViewById(ICON_IMG_VIEW);
				if (iv != null) {
					iv.setVisibility(View.VISIBLE);
				    
				    try
				    {
						// The default image is set before BuildIconImageView runs.
						// OutOfMemoryError and other exceptions are logged, so the rest of the row
						// is still filled.
						iv.setImageResource(ApplicationData.GetDrawableResource("default_speaker", context));
						BuildIconImageView(context, iv, iconImg);
				    }
				    catch (OutOfMemoryError ex)
				    {
				    	android.util.Log.e("DefinesSpeakerView", "OutOfMemoryError: " + ex.getLocalizedMessage());
				    
				    }
				    catch (Exception e) {
				    	android.util.Log.e("DefinesSpeakerView", "Exception: " + e.getLocalizedMessage());
				    }
				}
				View mv = v.findViewById(MONOGRAM_VIEW);
				if (mv != null) {
					mv.setVisibility(View.GONE);
				}
			}
		}
		else {
			
			this.imageLibrary.AddItem(iconImg);
		
			View mv = v.findViewById(MONOGRAM_VIEW);
			if (mv != null) {

				// Creates the monogram view when this instance never ran BuildView, then names it
				// from first and last and applies it to the view found in the row.
				if (this.monogramView == null)
					this.monogramView = new DefinesMonogramView(context);
				this.monogramView.SetName(first, last);
				this.monogramView.BuildViewFromTags(mv);
			}
			ImageView iv = (ImageView) v.findViewById(ICON_IMG_VIEW);
			if (iv != null) {
				iv.setVisibility(View.GONE);
			}
			
		}
		
		// Name and time share one color pair and the message text uses another: light text on the
		// darker background for the user's own messages, and dark text for everyone else.
		TextView tv = (TextView) v.findViewById(NAME_TEXT_VIEW);
		if (tv != null) {
			tv.setText(name);
			if (bIsMyMessage) {
				tv.setTextColor(Color.parseColor("#BCBEC0"));
			}
			else {
				tv.setTextColor(Color.parseColor("#939598"));
			}
		}
		TextView tv2 = (TextView) v.findViewById(TIME_TEXT_VIEW);
		if (tv2 != null) {
			tv2.setText(time);
			if (bIsMyMessage) {
				tv2.setTextColor(Color.parseColor("#BCBEC0"));
			}
			else {
				tv2.setTextColor(Color.parseColor("#939598"));
			}
		}
		TextView tv3 = (TextView) v.findViewById(MESSAGETEXT_TEXT_VIEW);
		if (tv3 != null) {
			tv3.setText(messageText);
			if (bLinkify)
				Linkify.addLinks(tv3, Linkify.ALL);
			if (bIsMyMessage) {
				tv3.setTextColor(Color.parseColor("#E6E7E8"));
			}
			else {
				tv3.setTextColor(Color.parseColor("#231F20"));
			}
		}		
		
		ImageView iv2 = (ImageView) v.findViewById(ACTION_IMG_VIEW);
		if (iv2 != null) {
			if (this.bShowActionSheet) {
				iv2.setVisibility(View.VISIBLE);
				// the tag carries the item index offset by ACTION_IMG_INDEX
				iv2.setTag(new Integer(ACTION_IMG_INDEX + index));
			}
			else {
				// INVISIBLE rather than GONE keeps the action image's space, so the header keeps
				// the same layout either way.
				iv2.setVisibility(View.INVISIBLE);
			}
		}		
		
		return v;
	}

	@Override
	public View BuildView(Context context) {
		// When true, the monogram view is painted red.
		boolean debug = false;
		int defaultIconWidth = EPUtility.DP(70);
		int defaultIconHeight = EPUtility.DP(85);
		int padding3 = EPUtility.DP(3);
		int padding5 = EPUtility.DP(5);
		int padding10 = EPUtility.DP(10);
		int padding25 = EPUtility.DP(25);


		horLayout = new LinearLayout(context);
		// Both horLayout and vertLayout carry this object as their tag.
		horLayout.setTag(this);
		horLayout.setId(HORIZONTAL_VIEW);
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ll.setGravity(Gravity.TOP);
		ll.setPadding(padding3, padding3, 0, padding3);
		horLayout.addView(ll);
		
		// Both the monogram and the icon image are added here, and BuildView leaves both of them
		// visible; BuildViewFromTags later hides one of them.
		monogramView = new DefinesMonogramView(context);
		View v = monogramView.BuildView(context);
		if (debug)
			v.setBackgroundColor(Color.RED);
		v.setId(MONOGRAM_VIEW);
		ll.addView(v);

		iconIv = new ImageView(context);
		iconIv.setMinimumWidth(defaultIconWidth);
		iconIv.setMinimumHeight(defaultIconHeight);
		iconIv.setLayoutParams(new LinearLayout.LayoutParams(defaultIconWidth, defaultIconHeight));
		iconIv.setId(ICON_IMG_VIEW);
		iconIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ll.addView(iconIv);
		
		vertLayout = new LinearLayout(context);
		vertLayout.setOrientation(LinearLayout.VERTICAL);
		vertLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		vertLayout.setTag(this);
		horLayout.addView(vertLayout);
		
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		vertLayout.addView(headerLayout);
		
		nameTv = new TextView(context);
		nameTv.setPadding(padding10, padding3, 0, padding3);
		nameTv.setMinimumHeight(14);
		nameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		nameTv.setText(name);
		nameTv.setId(NAME_TEXT_VIEW);
		nameTv.setGravity(Gravity.LEFT);
		headerLayout.addView(nameTv);
		
		LinearLayout actionLayout = new LinearLayout(context);
		actionLayout.setPadding(0, padding10, padding10, 0);
		actionLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		actionLayout.setGravity(Gravity.RIGHT);
		headerLayout.addView(actionLayout);
		
		// Always built and clickable here. Its visibility and its index tag come from
		// BuildViewFromTags, and onClick depends on that tag.
		ImageView actionSheetIv = new ImageView(context);
		actionSheetIv.setId(ACTION_IMG_VIEW);
		actionSheetIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bmp = ApplicationData.GetBitmapFromAssetImages("images/mini_menu", context);
        actionSheetIv.setImageBitmap(bmp);
    	actionSheetIv.setLayoutParams(new ViewGroup.LayoutParams(padding25, padding25));
    	actionSheetIv.setOnClickListener(this);
    	actionLayout.addView(actionSheetIv);
		
		footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		vertLayout.addView(footerLayout);
		
		messageTextTv = new TextView(context);
		messageTextTv.setPadding(padding10, 0, padding5, padding3);
		messageTextTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
		messageTextTv.setId(MESSAGETEXT_TEXT_VIEW);
		messageTextTv.setTextColor(this.messageTextColor);
    	footerLayout.addView(messageTextTv);
		
		footerLayout2 = new LinearLayout(context);
		footerLayout2.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		vertLayout.addView(footerLayout2);
    	
		timeTv = new TextView(context);
		timeTv.setPadding(0, 0, padding10, 2);
		timeTv.setMinimumHeight(12);
		timeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		timeTv.setText(time);
		timeTv.setId(TIME_TEXT_VIEW);
		timeTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		timeTv.setGravity(Gravity.RIGHT);
    	footerLayout2.addView(timeTv);

		return horLayout;

	}


	/**
	 * Requires BuildView to have run and Destroy not to have run, because it writes through the
	 * stored child views. It returns vertLayout, not the whole row.
	 */
	public View ReuseView(Context context) {
		BuildIconImageView(context, iconIv, iconImg);
		nameTv.setText(name);
		timeTv.setText(time);
		messageTextTv.setText(messageText);
		if (bLinkify)
			Linkify.addLinks(messageTextTv, Linkify.ALL);
		return vertLayout;
	}
	
	/**
	 * Drops only vertLayout, nameTv and timeTv; the other stored views remain referenced.
	 */
	public void Destroy() {
		vertLayout = null;
		nameTv = null;
		timeTv = null;
	}
	
	
	@Override
	public void onClick(View v) {
		if (handler != null) {
			if (v.getId() == ACTION_IMG_VIEW)
			{
				// Only the action image is handled, and only when a handler is set. Its Integer
				// tag minus the offset gives the item index.
				handler.ShowContextMenu(((Integer) v.getTag()) - ACTION_IMG_INDEX);
			}
		}	
	}
	
    //DownloadLibraryHandler
	@Override
	public void DownloadLibraryUpdate(String url) {
	}
	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) {
	}
	@Override
	public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace) {
	}
	@Override
	public void DownloadLibraryAuthenticationError(String url) {
	}
	
	// DefinesImageViewHandler
	@Override
	public void OnDefinesImageViewUpdate(String url) {
	}
	@Override
	public void OnDefinesImageViewUpdateFailed(String url) {
	}

}
