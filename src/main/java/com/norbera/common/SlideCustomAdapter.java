package com.norbera.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of slide decks: a name and a thumbnail that an ImageReceiver fetches for the owner.
 */
public class SlideCustomAdapter extends BaseAdapter {
	private final ArrayList<String> names;
	private final ArrayList<String> thumbUrls;
	private final ImageReceivedCallback owner;

	public SlideCustomAdapter(ArrayList<String> names, ArrayList<String> thumbUrls, ImageReceivedCallback owner) {
		this.names = names;
		this.thumbUrls = thumbUrls;
		this.owner = owner;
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
			ImageView thumb = (ImageView) row.findViewById(ApplicationData.GetResourceId("icon", context));
			new ImageReceiver(thumbUrls.get(position), owner, thumb);
		}
		((TextView) row.findViewById(ApplicationData.GetResourceId("text", context))).setText(names.get(position));
		return row;
	}
}
