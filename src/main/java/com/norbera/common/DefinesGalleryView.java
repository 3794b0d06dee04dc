/*
 * Wraps an EPGalleryView that BuildView creates. Its size, adapter source and handler are set
 * through setters before BuildView runs. BuildView picks one adapter in priority order: an
 * explicit ImageAdapter, then a new ImageAdapter over the image path list, then the handler's
 * adapter. Selection changes reach the handler as positions. MoveTo, GetPos and ScrollTo use the
 * gallery field, so BuildView must have run first.
 */
package com.norbera.common;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;

public class DefinesGalleryView extends DefinesView implements AdapterView.OnItemSelectedListener {
	EPGalleryView gallery = null;
	ArrayList<String> imgList = null;
	ImageAdapter adapter = null;
	int curPos = 0;
	int width = 0;
	int height = 0;
	DefinesGalleryViewHandler handler = null;
	
	
	public DefinesGalleryView(Context contextIn) {
		super(contextIn);
	}
	public void SetWidthHeight(int w, int h) {
		width = w;
		height = h;
	}
	public void SetHandler(DefinesGalleryViewHandler newHandler) {
		handler = newHandler;
	}
	public void SetImageList(ArrayList<String> newImgList) {
		imgList = newImgList;
	}
	public void SetImageAdapter(ImageAdapter newAdapter) {
		adapter = newAdapter;
	}
	public void MoveTo(int index) {
		// An index at or past the adapter's count is only logged, not applied; negative indexes
		// are not filtered here.
		if(index < gallery.getCount()) {
			if(ApplicationData.EP_DEBUG)
				Log.i("DefinesGalleryView", "MoveTo: " + index);
			gallery.setSelection(index, true);
		} else {
			if(ApplicationData.EP_DEBUG)
				Log.i("DefinesGalleryView", "Unable to MoveTo: " + index);			
		}
			
	}

	public int GetPos() {
		// Returns the id of the selected child view rather than its adapter position.
		return gallery.getSelectedView().getId();
	}
	public int ScrollTo(int x) {
		gallery.scrollTo(x, 0);
		if(ApplicationData.EP_DEBUG)
			Log.i("DefinesGalleryView", "ScrollTo(" + x  + ")");
		return x;
	}
	@Override
	public View BuildView(Context context) {
		
		gallery = new EPGalleryView(context);
		
		// A zero in either dimension falls back to full width and content height.
		if(width != 0 && height != 0)
			gallery.setLayoutParams((new ViewGroup.LayoutParams(width, height)));
		else
			gallery.setLayoutParams((new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
		gallery.setSpacing(20);
		gallery.setOnItemSelectedListener(this);
		gallery.setBackgroundColor(bgColor);
		if(adapter != null)
			gallery.setAdapter(adapter);
		else if(imgList != null)
			gallery.setAdapter(new ImageAdapter(context, imgList));
		else
			if(handler != null)
				gallery.setAdapter(handler.GetGalleryViewAdapter());
		
		view = gallery;
		return gallery;
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if(handler != null)
			handler.OnItemSelected(position);
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}	
	

}
