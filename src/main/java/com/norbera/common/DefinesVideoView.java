/*
 * Builds a video cell by stacking three layers in a RelativeLayout: the poster image from a
 * DefinesImageView, a corner overlay bitmap and a centred play button. With no layout rules the
 * layers sit at the top-left, and each later one draws over the earlier ones. The image name must
 * be set with SetBackgroundImage before BuildView.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class DefinesVideoView extends DefinesView implements DownloadLibraryHandler {
	ImageView playIv = null;
	ImageView cornerIv = null;
	ImageView bgIv = null;
	String url = "";
	DownloadLibrary imageLibrary = null;
	
	String img = "";
	
	public DefinesVideoView(Context context) {
		super(context);
		bgIv = new ImageView(context);
	}
	
	protected void SetBackgroundImage(Context context, String img) {
		this.img = img;
	}

	/**
	 * Name of the overlay bitmap; a subclass may override it to change the corner image.
	 */
	protected String GetCellBackground() {
		return( "bg_cell_video" );
	}

	@Override
	public View BuildView(Context context) {
		RelativeLayout relLayout = new RelativeLayout(context);
		
		cornerIv = new ImageView(context);
		Bitmap bmp = ApplicationData.GetBitmap(GetCellBackground(), context);
		cornerIv.setImageBitmap(bmp);
		DefinesImageView dIv = new DefinesImageView(context, null);
		dIv.SetImage(img);
		// Passes this view's activity, which is null unless SetStoreImages was called, and forces
		// stored-image loading for the poster.
		dIv.SetStoreImages(activity, true);
		
		LinearLayout cornerL =  new LinearLayout(context);
		// The corner box and the play box are both 320 wide, raw values not passed through
		// EPUtility.DP; the play box is 80 high with its icon centred.
		cornerL.setLayoutParams( new ViewGroup.LayoutParams( 320, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		cornerL.addView(cornerIv);
		
		LinearLayout cornerwrapper =  new LinearLayout(context);
		cornerwrapper.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
		cornerwrapper.setGravity( Gravity.LEFT );
		cornerwrapper.addView(cornerL);
		
		LinearLayout playL =  new LinearLayout(context);
		playL.setLayoutParams( new ViewGroup.LayoutParams( 320, 80 ) );
		playL.setGravity( Gravity.CENTER );
		playIv = new ImageView(context);
		bmp = ApplicationData.GetBitmap("button_play", context);
		playIv.setImageBitmap(bmp);
		// Not clickable, so the icon does not consume touches meant for the cell.
		playIv.setClickable(false);
		playL.addView(playIv);
		
		relLayout.addView(dIv.BuildView2(context));
		relLayout.addView(cornerwrapper);
		relLayout.addView(playL);

		return(relLayout);
	}
	
	@Override
	public void DownloadLibraryUpdate(String updatedUrl) {
		if (url.equals(updatedUrl)) {
			Log.e("DefinesImageView","DownloadLibraryUpdate: " + updatedUrl);
			imageLibrary.UnRegister(this);
			DownloadLibraryItem item = imageLibrary.GetItem(url);
			if (item != null) {
				Drawable dd = Drawable.createFromPath(item.GetFilePath());
				bgIv.setImageDrawable( dd );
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
	
	@Override
	public void DownloadLibraryUpdatePercent(String url, int val) {
		
	}

	@Override
	public void DownloadLibraryAuthenticationError(String url) {
	}
}
