/*
 * Builds a feed cell: an author line across the top, then a row with a 60 dp icon over the time
 * and a four-line title beside them. The setters store text and image names, and BuildView reads
 * them once, so they must be called first. The icon comes from a bundled resource, a cached
 * download or a later asynchronous fetch. In both fetch cases the default icon shows first and is
 * replaced when DownloadLibrary calls DownloadLibraryUpdate or when ImageReceiver hands an
 * ImageDisplayer to onImageReceived in DefinesView.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class DefinesTwitterCellView extends DefinesView implements DownloadLibraryHandler, ImageReceivedCallback {
	boolean putBackgroundBack = false;
	String title = "";
	String author = "";
	String time = "";
	int defaultIconImgRes = 0;
	String bgImg = "";
	ImageView bgIv = null;
	ImageView iconIv = null;
	TextView titleTv = null;
	TextView subtitleTv = null;
	DownloadLibrary imageLibrary = null;
	
	String url = "";
	
	String iconImg = "";
	
	public DefinesTwitterCellView(Context context) {
		super(context);
	}

	protected String GetCellBackground() {
		return( bgImg );
	}

	public void SetBgImg(String bgImgName) {
		bgImg = bgImgName;
	}

	public void SetTitle(String titleText) {
		// Unlike the author and time setters there is no null check here, so titleText must not be
		// null.
		title = titleText.trim();
	}

	public void SetAuthor(String authorName) {
		if(authorName != null){
			author = authorName.trim();
		}else{
			author = "";
		}
	}

	public void SetTime(String timeText) {
		if(timeText != null){
			time = timeText.trim();
		}else{
			time = "";
		}
	}

	public void SetBackgroundBack() {
		putBackgroundBack = true;
	}

	public void SetBackgroundFront() {
		putBackgroundBack = false;
	}

	protected void SetDefaultIconImage(Context context, String img) {
		// The name is resolved to a resource id at call time, so the context must be valid then;
		// the id stays 0 if this is never called.
		defaultIconImgRes = ApplicationData.GetDrawableResource(img, context);
	}
	
	protected void SetIconImage(String img) {
		if(img != null){
			iconImg = img;
		}else{
			iconImg = "";
		}
	}
	
	private ImageView CreateIconImage(final Context context, LinearLayout linLayout, String img) {
		// The wrapper is fixed at 60 dp square, matching the icon's minimum and maximum sizes, so
		// FIT_CENTER scales the image into that box.
		linLayout.setLayoutParams( new ViewGroup.LayoutParams( EPUtility.DP(60), EPUtility.DP(60) ));
		iconIv = new ImageView(context);
		iconIv.setPadding(5, 5, 5, 5);
		iconIv.setMaxHeight(EPUtility.DP(60));
		iconIv.setMinimumHeight(EPUtility.DP(60));
		iconIv.setMaxWidth(EPUtility.DP(60));
		iconIv.setMinimumWidth(EPUtility.DP(60));
		iconIv.setScaleType( ImageView.ScaleType.FIT_CENTER );
		linLayout.addView(iconIv);
		if (storeImages) {
			if (img.equals("")) {
				try {
					iconIv.setImageResource(defaultIconImgRes);
				}
				catch (OutOfMemoryError e) {
					Log.e("DefinesTwitterCellView", "OutOfMemoryError: " + e.getLocalizedMessage());
				}
			}
			else if (img.startsWith("http://")) {
				// Check directly to see if exists, if not then down load
				imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
				DownloadLibraryItem item = imageLibrary.GetItem(img);
				// A cached item with a non-empty path is decoded straight from disk; if that file
				// is gone, no image is set and only a debug log is written.
				if (item != null && item.GetFilePath().equals("") == false) {
					File newFile = new File(item.GetFilePath());
					if (newFile.exists() == true && newFile.isDirectory() == false) {						
						try {
							Bitmap bm = ApplicationData.GetBitmapFromPath(item.GetFilePath(),context);
							iconIv.setImageBitmap(bm);
						} 
						catch (OutOfMemoryError e) {
							Log.e("DefinesTwitterCellView", "OutOfMemoryError: " + e.getLocalizedMessage());
						}
						catch (Exception e) {
							Log.e("DefinesTwitterCellView", "Exception: " + e.getLocalizedMessage());
						}
					}
					else {
						if (ApplicationData.EP_DEBUG) {
							Log.i("DefinesImageView","BuildView2: file does not exists (img:  " + img + "):" + item.GetFilePath());
						}
					}
				} else {
					// Not yet cached: show the default icon, store img in url so the download
					// callbacks can recognise it, then register and queue the download.
					iconIv.setImageResource(defaultIconImgRes);
					url = img;
					imageLibrary.Register(this);
					imageLibrary.AddItem(img);
				}
			} else {
				iconIv.setImageBitmap(ApplicationData.GetBitmap(img, context));
			}
		} else {
			if (img.equals("")) {
				iconIv.setImageResource(defaultIconImgRes);
			} else if (img.startsWith("http://")) {
				try {
					iconIv.setImageResource(defaultIconImgRes);
				} catch (java.lang.OutOfMemoryError e) {
					Log.e("DefinesTwitterCellView", "setImageDrawable out of memory: " + e.getLocalizedMessage());
				} catch (Exception e) {
					Log.e("DefinesTwitterCellView", "setImageDrawable exception: " + e.getLocalizedMessage());
				}
				try {
					// ImageReceiver gets this cell as its callback; onImageReceived in DefinesView
					// runs the displayer on the UI thread only when activity was set through
					// SetStoreImages.
					new ImageReceiver(img, this, iconIv);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			} else {
				iconIv.setImageBitmap(ApplicationData.GetBitmap(img, context));
			}
		}
		return (iconIv);
	}

	@Override
	public View BuildView(Context context) {
		LinearLayout tweetCellLinLayout = new LinearLayout(context);
		CreateIconImage(context, tweetCellLinLayout, iconImg);

		// author + tweetCellLinLayout + time
		
		LinearLayout verLayout = new LinearLayout(context);
		verLayout.setOrientation( LinearLayout.VERTICAL );
		// Color.parseColor throws IllegalArgumentException if the configured colour string is not
		// a valid colour.
		verLayout.setBackgroundColor(Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR));
		
		TextView tweetTv = new TextView(context);
		tweetTv.setPadding(5,2,5,0);
		tweetTv.setLines(1);
		tweetTv.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));
		tweetTv.setTextSize(10);
		tweetTv.setText(author);
		verLayout.addView(tweetTv);
		
		LinearLayout verLayoutImg = new LinearLayout(context);
		verLayoutImg.setOrientation( LinearLayout.VERTICAL );
		
		verLayoutImg.addView(tweetCellLinLayout);
		
		TextView timeTv = new TextView(context);
		timeTv.setPadding(5,2,5,0);
		timeTv.setLines(1);
		timeTv.setTextColor(Color.GRAY);
		timeTv.setTextSize(10);
		timeTv.setText(time);
		verLayoutImg.addView(timeTv);
		
		LinearLayout horLayout = new LinearLayout(context);
		horLayout.setOrientation( LinearLayout.HORIZONTAL );
		horLayout.addView(verLayoutImg);
		
		titleTv = new TextView(context);
		titleTv.setPadding(5,2,5,0);
		titleTv.setLines(4);
		titleTv.setTextColor(Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR));
		titleTv.setTextSize(14);
		titleTv.setText(title);
		horLayout.addView(titleTv);

		verLayout.addView(horLayout);
		return( verLayout );
	}

	@Override
	public void DownloadLibraryUpdate(String updatedUrl) {
		if (url.equals(updatedUrl)) {
			Log.e("DefinesImageView","DownloadLibraryUpdate: " + updatedUrl);
			imageLibrary.UnRegister(this);
			DownloadLibraryItem item = imageLibrary.GetItem(url);
			if (item != null) {
				try {
					Drawable dd = Drawable.createFromPath(item.GetFilePath());
					iconIv.setImageDrawable( dd );
				} 
				catch (OutOfMemoryError e) {
					Log.e("DefinesTwitterCellView", "OutOfMemoryError: " + e.getLocalizedMessage());
				}
				catch (Exception e) {
					Log.e("DefinesTwitterCellView", "Exception: " + e.getLocalizedMessage());
				}
			}
		}
	}

	@Override
	public void DownloadLibraryUpdateFailed(String r, boolean noSpace) {
		if (url.equals(r)) {
			Log.e("DefinesImageView","DownloadLibraryUpdateFailed: " + url);
			imageLibrary.UnRegister(this);
		}
	}
	
	/**
	 * Progress and authentication events are ignored.
	 */
	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) {
	}

	@Override
	public void DownloadLibraryAuthenticationError(String url) {
	}
}
