package com.norbera.common;

import android.content.Context;
import android.widget.Gallery;

/**
 * The gallery strip of a DefinesGalleryView.
 */
@SuppressWarnings("deprecation")
public class EPGalleryView extends Gallery {
	/**
	 * Gallery is deprecated on Android, hence the suppressed warning.
	 */
	public EPGalleryView(Context context) {
		super(context);
	}
}
