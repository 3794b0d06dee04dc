/*
 * Builds a member list cell: an icon on the left, beside a column of name, title, subtitle and an
 * email/URL handout button row. Callers set the texts and, through SetIconImage, the icon name
 * before BuildView; ReuseView then refreshes the same widgets without rebuilding them. When
 * storeImages is true, an http icon comes from the DownloadLibrary cache; otherwise it comes from
 * an ImageReceiver. Other names are resolved through ApplicationData as drawable resources or
 * bitmaps. When a cached image is missing, the cell registers with the library, and
 * DownloadLibraryUpdate swaps the image in once the finished URL matches its url field.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class DefinesMemberCellView extends DefinesView implements DownloadLibraryHandler
{
	int pos = 0;
	String first = "";
	String last = "";
	String name = "";
	String title = "";
	String subTitle = "";
	ImageView bgIv = null;
	ImageView iconIv = null;
	LinearLayout horLayout = null;
	String iconImg = "";
	TextView nameTv = null;
	TextView titleTv = null;
	TextView subtitleTv = null;
	DownloadLibrary imageLibrary = null;
	Bitmap defaultSpeakerImg;   // initialized in the constructor
	/**
	 * The URL this cell is waiting on from the image library; it is reset to empty on each icon
	 * build and compared against the URL passed to library callbacks.
	 */
	String url = "";
	int defaultSpeakerImgRes = 0;
	String defaultSpeakerImgStr = "";
	DefinesHandoutViewHandler handler = null;
	boolean hasEmailButton = false;
	boolean hasUrlButton = false;

	public DefinesMemberCellView(Context context, DefinesHandoutViewHandler handler)
	{
		super(context);
		this.handler = handler;
		defaultSpeakerImgStr = "default_speaker_w";
		defaultSpeakerImg = ApplicationData.GetBitmap("default_speaker_w", context);
	}

	/**
	 * The name is first and last joined by a space and then trimmed, so "Ann" and "" give "Ann"; a
	 * null title or org fails in trim.
	 */
	public void SetParameters(String first, String last, String title, String org)
	{
		this.first = first;
		this.last = last;
		SetName(this.first + " " + this.last);
		SetTitle(title);
		SetSubTitle(org);
	}

	public String GetFirst()
	{
		return this.first;
	}

	public String GetLast()
	{
		return this.last;
	}

	/**
	 * An empty string means no background image; a subclass can return a drawable name, which
	 * BuildView adds after the icon so it is drawn above it.
	 */
	protected String GetCellBackground()
	{
		return "";
	}

	public void SetHasEmailButton(boolean val)
	{
		hasEmailButton = val;
	}

	public void SetHasUrlButton(boolean val)
	{
		hasUrlButton = val;
	}

	public void SetName(String value)
	{
		name = value.trim();
	}

	public void SetTitle(String value)
	{
		title = value.trim();
	}

	public void SetPos(int pos)
	{
		this.pos = pos;
	}

	public void SetSubTitle(String value)
	{
		subTitle = value.trim();
	}

	protected void SetIconImage(String img)
	{
		iconImg = img;
	}

	/**
	 * Always shows the default speaker drawable first and replaces it only when a real image is
	 * found. Clearing url means an earlier pending download no longer matches callbacks. The
	 * result is null for an empty name, but CreateIconImage and ReuseView ignore it and keep using
	 * the view passed in.
	 */
	protected ImageView BuildIconImageView(Context context, ImageView iv, String img)
	{
		iv.setBackgroundColor(0x00000000);

		defaultSpeakerImgRes = ApplicationData.GetDrawableResource(defaultSpeakerImgStr, context);
		iv.setImageResource(defaultSpeakerImgRes);
		url = "";

		// With no image name, the default drawable set above stays visible.
		if (img.equals(""))
		{
			Log.e("DefinesSpeakerView", "No image to load");
			iv = null;
		}
		else
		{
			if (storeImages==true)
			{
				if (img.startsWith("http") == true)
				{
					if (ApplicationData.EP_DEBUG == true)
					{
						Log.i("DefinesSpeakerView", "Loading: " + img);
					}

					imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);

					DownloadLibraryItem item = imageLibrary.GetItem(img);

					// A download is queued when the library has no entry, the entry has no file
					// path, or it is not local; registering first means this cell is listening for
					// the item's update.
					if (item == null || item.GetFilePath().equals("") || item.Local() == false)
					{
						url = img;
						imageLibrary.Register(this);
						imageLibrary.AddItem(img);
					}
					else
					{
						File file = new File(item.GetFilePath());

						// A directory or a missing path skips decoding and goes to the reset
						// branch.
						if (file.exists() && !file.isDirectory())
						{
							Drawable drw = null;
							
							try
							{
								drw = Drawable.createFromPath(item.GetFilePath());
							}
							catch (Exception e)
							{
								Log.e("DefinesSpeakerView", "Exception: " + e);
							}
							catch (OutOfMemoryError e)
							{
								Log.e("DefinesSpeakerView", "OutOfMemoryError: " + e);

								System.gc();
							}
							
							if (drw != null)
							{
								iv.setImageDrawable(drw);
							}
							else
							{
								// Unreadable local file: download it again
								item.SetLocal(false);
								item.SetDownload(true);
								imageLibrary.AddItem(img);
							}
						}
						else
						{
							// The entry is reset in the library, but this call queues no download,
							// so the default image stays for now.
							imageLibrary.ResetItem(item.GetURL());
							
							if (ApplicationData.EP_DEBUG == true)
							{
								Log.i("DefinesImageView", "BuildView2: file does not exists - " + item.GetFilePath());
							}
						}
					}
				}
				else
				{
					// A non-http name is treated as a drawable resource name.
					int resID = ApplicationData.GetDrawableResource(img, context);
					iv.setImageResource(resID);
				}
			}
			else
			{
				if (img.startsWith("http") == true)
				{
					if (ApplicationData.EP_DEBUG == true)
					{
						Log.i("DefinesSpeakerView", "Loading: " + img);
					}

					try
					{
						// ImageReceiver receives the view and the default resource id; any checked
						// exception from it is rethrown unchecked.
						new ImageReceiver(img, this, iv, defaultSpeakerImgRes);
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				}
				else
				{
					// Without storeImages, a non-http name is loaded as a bitmap by name.
					Bitmap bitmap = ApplicationData.GetBitmap(img, context);

					iv.setImageBitmap(bitmap);
					bitmap = null;
				}
			}
		}

		return iv;
	}

	protected ImageView CreateIconImage(Context context, String img)
	{
		ImageView iv = new ImageView(context);

		BuildIconImageView(context, iv, img);

		return iv;
	}

	public View BuildView(Context context)
	{
		RelativeLayout relLayout = new RelativeLayout(context);
		relLayout.setMinimumWidth(100);
		relLayout.setBackgroundColor(0x00000000);
		relLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		if (GetCellBackground().equals("") == false)
		{
			bgIv = new ImageView(context);
			int resID = ApplicationData.GetDrawableResource(GetCellBackground(), context);
			bgIv.setImageResource(resID);
		}
		
		LinearLayout iconLayout = new LinearLayout(context);
		iconLayout.setBaselineAligned(false);
		// Fixed 100 by 80 icon area, matching the 100-pixel minimum width of the left column.
		iconLayout.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
		iconLayout.setBackgroundColor(0x00000000);
		iconLayout.setGravity(Gravity.CENTER);

		iconIv = CreateIconImage(context, iconImg);
		// Ids 100 to 103 tell the icon and the three text views apart inside the cell.
		iconIv.setId(100);
		
		String borderEnabled = ApplicationData.GetDefine(context, "EP_SPEAKER_IMAGE_BORDER_ENABLED");  // false/true
		
		// Only the exact string "true" enables the border: the icon is cropped to fill, and a
		// corner overlay is added after it so it is drawn on top.
		if (borderEnabled != null && borderEnabled.equals("true"))
		{
			iconIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		else
		{
			iconIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iconIv.setPadding(0, 2, 0, 2);
		}

		iconLayout.addView(iconIv);

		relLayout.addView(iconLayout);
		
		if ( borderEnabled != null && borderEnabled.equals("true"))
		{
			ImageView speakerBorderIv = new ImageView(context);
			int cornerId = ApplicationData.GetDrawableResource("default_corner_bg", context);
			speakerBorderIv.setImageResource(cornerId);
			relLayout.addView(speakerBorderIv);
		}
		
		if (GetCellBackground().equals("") == false)
		{
			relLayout.addView(bgIv);
		}

		horLayout = new LinearLayout(context);
		horLayout.setBaselineAligned(false);
		// Tags the root with this cell object, so code that holds only the view can get the cell
		// back.
		horLayout.setTag(this);
		horLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Build info/button vertical layout
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setBaselineAligned(false);
		verLayout.setOrientation(LinearLayout.VERTICAL);
		
		nameTv = new TextView(context);
		nameTv.setPadding(10, 5, 10, 3);
		nameTv.setTextSize(18);
		// Color.parseColor throws IllegalArgumentException if the configured foreground colour
		// string cannot be parsed.
		nameTv.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));
		nameTv.setText(name);
		nameTv.setId(101);
		nameTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		titleTv = new TextView(context);
		titleTv.setPadding(10, 0, 10, 0);
		titleTv.setTextSize(14);
		titleTv.setTextColor(Color.GRAY);
		titleTv.setText(title);
		titleTv.setId(102);
		titleTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		subtitleTv = new TextView(context);
		subtitleTv.setPadding(10, 0, 10, 3);
		subtitleTv.setTextSize(14);
		subtitleTv.setTextColor(Color.GRAY);
		subtitleTv.setText(subTitle);
		subtitleTv.setId(103);
		subtitleTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Add the email and url buttons
		DefinesHandoutView handoutView = new DefinesHandoutView(context, handler);
		
		if ( hasEmailButton )
		{
			handoutView.AddEmail(context, true);
		}
		else
		{
			handoutView.AddEmail(context, false);		
		}			

		if ( hasUrlButton )
		{
			handoutView.AddUrl(context, true, 0);
		}
		else
		{
			handoutView.AddUrl(context, false, 0);
		}

		verLayout.addView(nameTv);
		verLayout.addView(titleTv);
		verLayout.addView(subtitleTv);
		verLayout.addView(handoutView.BuildView(context));		
		
		horLayout.addView(relLayout);
		horLayout.addView(verLayout);	

		return horLayout;
	}

	/**
	 * Needs an earlier BuildView, since it writes into the widgets BuildView created; the handout
	 * buttons are not rebuilt, so changes to the email or URL flags only show after a new
	 * BuildView.
	 */
	public View ReuseView(Context context)
	{
		BuildIconImageView(context, iconIv, iconImg);
		nameTv.setText(name);
		titleTv.setText(title);
		subtitleTv.setText(subTitle);

		return horLayout;
	}

	public void DownloadLibraryAuthenticationError(String url)
	{

	}

	public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace)
	{
		// Failures for other URLs are ignored; url stays set, so a later successful update can
		// still match.
		if (this.url.equals(url))
		{
			Log.e("DefinesImageView", "DownloadLibraryUpdateFailed: " + this.url);
		}
	}

	public void DownloadLibraryUpdatePercent(String url, int val)
	{
		// Currently not used
	}

	public void DownloadLibraryUpdate(String changedUrl)
	{
		// Only the download this cell asked for is handled, because other cells share the same
		// library.
		if (url.equals(changedUrl))
		{
			Log.e("DefinesImageView", "DownloadLibraryUpdate: " + changedUrl);

			if (imageLibrary != null)
			{
				// Unregisters before decoding, so this cell gets no further callbacks; if decoding
				// fails, the default image stays.
				imageLibrary.UnRegister(this);

				DownloadLibraryItem item = imageLibrary.GetItem(url);

				if (item != null)
				{
					Drawable drw = null;
					
					try
					{
						drw = Drawable.createFromPath(item.GetFilePath());
					}
					catch (Exception e)
					{
						Log.e("DefinesSpeakerView", "Exception: " + e);
					}
					catch (OutOfMemoryError e)
					{
						Log.e("DefinesSpeakerView", "OutOfMemoryError: " + e);

						System.gc();
					}
					
					if (drw != null)
					{
						iconIv.setImageDrawable(drw);
					}
				}
			}
		}
	}

	/**
	 * Drops widget and library references; BuildView must run again before ReuseView, which reads
	 * the cleared widget fields.
	 */
	public void Destroy()
	{
		bgIv = null;
		iconIv = null;
		horLayout = null;
		nameTv = null;
		titleTv = null;
		subtitleTv = null;
		imageLibrary = null;
		defaultSpeakerImg = null;
	}
}
