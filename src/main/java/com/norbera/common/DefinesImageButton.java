/*
 * Wraps an Android ImageButton and picks its image from the img string: names starting with "http"
 * go through the shared image library, and other names load as drawable resources, or in BuildView
 * as asset bitmaps when they contain a slash. When BuildView2 finds a remote image not yet cached,
 * it registers the button as a DownloadLibraryHandler. DownloadLibraryUpdate later applies the
 * downloaded file and unregisters. SetImage has to run before either build method, because both
 * read img at build time.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;

public class DefinesImageButton extends DefinesView implements DownloadLibraryHandler {

	/**
	 * Image source read by both build methods; an empty value logs an error in BuildView.
	 */
	String img = "";
	ImageButton iv = null;
	DownloadLibrary imageLibrary = null;
	/**
	 * Remote URL this button waits for. It stays empty unless BuildView2 starts a download, so
	 * until then the callbacks ignore every URL.
	 */
	String url = "";
	/**
	 * Pending visibility, stored only while no view exists; BuildView applies it on its
	 * drawable-resource branch.
	 */
	boolean hidden = false;

	public DefinesImageButton(Context context) {
		super(context);
	}

	public DefinesImageButton(NorbeRaElement element, Context context) {
		super(element, context);
	}

	public void SetImage(String imageSource) {
		this.img = imageSource;
	}
	/**
	 * Once a view exists the visibility changes at once and hidden is left untouched; before that
	 * the value is only stored.
	 */
	public void SetHidden(boolean val) {
		if (iv != null) {
			if (val) {
				iv.setVisibility(View.INVISIBLE);
			} else {
				iv.setVisibility(View.VISIBLE);
			}
		} else {
			hidden = val;
		}
	}
	
	public View BuildView2(Context context) {
		iv = new ImageButton(context);
		iv.setMaxHeight(80);
		iv.setAdjustViewBounds(true);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		if (img.startsWith("http")) {
			imageLibrary = ApplicationData.Get(context).GetImageLibrary(context);
			DownloadLibraryItem item = imageLibrary.GetItem(img);
			// Either a missing item or an item with an empty file path counts as not cached.
			if (item == null || item.GetFilePath().equals("")) {
				// not downloaded yet: request it and wait for DownloadLibraryUpdate
				url = img;
				imageLibrary.Register(this);
				imageLibrary.AddItem(img);
			} else {
				File f = new File(item.GetFilePath());
				// If the cached path is gone or is a directory, the button has no image, and only
				// a debug log records it.
				if (f.exists() && !f.isDirectory()) {
					try {
						iv.setImageDrawable(Drawable.createFromPath(item.GetFilePath()));
					} catch (OutOfMemoryError e) {
						Log.e("DefinesImageView", "setImageDrawable out of memory: " + e.getLocalizedMessage());
					} catch (Exception e) {
						Log.e("DefinesImageView", "setImageDrawable exception: " + e.getLocalizedMessage());
					}
				} else {
					if (ApplicationData.EP_DEBUG) Log.i("DefinesImageView", "BuildView2: file does not exists - " + item.GetFilePath());
				}
			}			
		} else {
			// Non-http names are looked up as drawable resource names.
			int resID = ApplicationData.GetDrawableResource(img, context);
			iv.setImageResource(resID);			
		}
		
		return iv;
	}
	@Override
	public View BuildView(Context context) {		
		iv = new ImageButton(context);
		// Transparent background, so the image shows without the default button background behind
		// it.
		iv.setBackgroundColor(Color.TRANSPARENT);
		iv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		if (img.startsWith("http")) {
			// remote images are not loaded here
		} else {
			
			// A slash marks an asset path, which loads as a bitmap rather than as a resource.
			if (img.contains("/")) {
				iv.setImageBitmap(ApplicationData.GetBitmapFromAssetImages(img, context));
			} else {						
				if (!img.equals("")) {
					int resID = ApplicationData.GetDrawableResource(img, context);
					iv.setImageResource(resID);		
					
					if (hidden) {
						iv.setVisibility(View.INVISIBLE);
					} else {
						iv.setVisibility(View.VISIBLE);
					}
					
				} else Log.e("DefinesImageView", "No name specified for image");
			}
		}
		
		return iv;
		
	}
	@Override
	public void DownloadLibraryUpdate(String url) {
		// Notifications for other URLs are ignored, so unrelated downloads in the shared library
		// leave this button alone.
		if (this.url.equals(url)) {
			Log.e("DefinesImageView", "DownloadLibraryUpdate: " + url);
			// Unregisters before loading so later library updates stop reaching this button. It
			// relies on BuildView2 having set imageLibrary and iv, since only that path registers.
			imageLibrary.UnRegister(this);
			DownloadLibraryItem item = imageLibrary.GetItem(this.url);
			if (item != null) {
				iv.setImageDrawable(Drawable.createFromPath(item.GetFilePath()));
			}
		}		
	}

	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) {
	}

	@Override
	public void DownloadLibraryUpdateFailed(String url, boolean bNoSpace) {
		// A failure is only logged, and the button keeps whatever image it had.
		if (this.url.equals(url)) {
			Log.e("DefinesImageView", "DownloadLibraryUpdateFailed: " + this.url);
		}
	}

	@Override
	public void DownloadLibraryAuthenticationError(String url) {	
	}

	
}
