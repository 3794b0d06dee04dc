/*
 * Supplies one ImageView per path for a list or gallery. Each image is decoded on the calling
 * thread every time getView runs.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A gallery of images given by file path or asset path; each view's id is its position.
 */
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> imagePaths;

	public ImageAdapter(Context context, ArrayList<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is an ImageView; otherwise a new one is made.
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		iv.setId(position);
		iv.setAdjustViewBounds(true);
		String path = imagePaths.get(position);
		// A leading "/" means an absolute file, so "/sdcard/a.jpg" is decoded from disk and
		// "img/a.png" is read from the app's assets.
		Bitmap bmp = path.startsWith("/") ? BitmapFactory.decodeFile(path) : EPUtility.CreateBitampFromAssets(context, path);
		iv.setImageBitmap(bmp);
		return iv;
	}
}
