package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of an icon and a name (layout list_item_icon_text). An icon is an asset path, or an http
 * URL whose copy in the image library is shown once it has been downloaded.
 */
public class CustomDownloadIconTextAdapter extends BaseAdapter {
	private final ArrayList<String> names;
	protected final ArrayList<String> iconUrls;

	/**
	 * names sets the row count. iconUrls may be shorter, and rows past its end show no icon.
	 */
	public CustomDownloadIconTextAdapter(ArrayList<String> names, ArrayList<String> iconUrls) {
		this.names = names;
		this.iconUrls = iconUrls;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(
					ApplicationData.GetResourceByName("list_item_icon_text", "layout", context), parent, false);
		}
		((TextView) row.findViewById(ApplicationData.GetResourceId("text", context))).setText(names.get(position));
		// row != convertView is true only for a row inflated just now.
		BindIcon((ImageView) row.findViewById(ApplicationData.GetResourceId("icon", context)), position, row != convertView);
		return row;
	}

	/**
	 * Shows the row's icon; newRow tells a freshly inflated row from a reused one.
	 */
	protected void BindIcon(ImageView icon, int position, boolean newRow) {
		Bitmap bmp = position < iconUrls.size() ? GetIcon(icon.getContext(), iconUrls.get(position)) : null;
		if (bmp != null) {
			icon.setImageBitmap(bmp);
			icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, not GONE, so the icon keeps its space whether or not a bitmap is set.
			icon.setVisibility(View.INVISIBLE);
		}
	}

	private static Bitmap GetIcon(Context context, String url) {
		if (url.length() == 0) return null;
		// Anything not starting with "http", which includes "https", is read as an asset path.
		if (!url.startsWith("http")) return EPUtility.CreateBitampFromAssets(context, url);
		DownloadLibrary library = ApplicationData.Get(context).GetImageLibrary(context);
		DownloadLibraryItem item = library.GetItem(url);
		if (item == null) {
			// A URL not yet in the library is added and shows nothing now. A later getView finds
			// the item, and shows its file once Local() is true.
			library.AddItem(context, url);
			return null;
		}
		return item.Local() ? BitmapFactory.decodeFile(item.GetFilePath()) : null;
	}
}
