package com.norbera.common;

import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Rows of slide decks: a name and a thumbnail that an ImageReceiver fetches for the owner.
 */
public class SlideCustomAdapter extends CustomDownloadIconTextAdapter {
	private final ImageReceivedCallback owner;

	public SlideCustomAdapter(ArrayList<String> names, ArrayList<String> thumbUrls, ImageReceivedCallback owner) {
		super(names, thumbUrls);
		this.owner = owner;
	}

	// The thumbnail is fetched each time its row is bound to a position
	@Override
	protected void BindIcon(ImageView thumb, int position, boolean newRow) {
		// Starts a new fetch on every bind, new row or reused; iconUrls needs an entry at this
		// position.
		new ImageReceiver(iconUrls.get(position), owner, thumb);
	}
}
