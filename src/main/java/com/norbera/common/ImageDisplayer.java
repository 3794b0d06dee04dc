package com.norbera.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a received image on its ImageView; run it on the UI thread. With no bitmap, the view
 * gets its default resource, if it has one.
 */
public class ImageDisplayer implements Runnable {
	private final Bitmap bitmap;
	private final ImageView imageView;
	private final int defaultResId;

	public ImageDisplayer(Bitmap bitmap, ImageView imageView, int defaultResId) {
		this.bitmap = bitmap;
		this.imageView = imageView;
		this.defaultResId = defaultResId;
	}

	public ImageView GetCurrentImageView() {
		return imageView;
	}

	@Override
	public void run() {
		// With no bitmap and no default resource, the view keeps whatever image it already had.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
	}
}
