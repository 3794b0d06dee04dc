/*
 * Base class for the configurable views. Each instance keeps its child DefinesViews in list, its
 * built Android view in view, and the colour, gravity and image-loading settings that subclasses
 * read in BuildView. Children come either from the XML element in the second constructor, which
 * only lists them, or from AddDefinesView, which builds and attaches them at once. Lookups search
 * the child tree by name, and onImageReceived moves asynchronous image results onto the UI thread
 * through activity.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public abstract class DefinesView extends NorbeRaXml implements ImageReceivedCallback {
	public enum DefinesViewTypes {
		DefinesListView,
		DefinesTitleView,
		DefinesLocationView,
		DefinesSpeakerView,
		DefinesDescriptionView,
		DefinesMediaView,
		DefinesAdView,
		DefinesSessionView,
		DefinesSearchBar,
		DefinesScrollBar,
		DefinesExpoView,
		DefinesWebView,
		DefinesLinearView,
		DefinesDayBar,
		NumDefinesViewTypes
	};
	
	View view = null;
	protected List<DefinesView> list;
	protected int gravity = Gravity.CENTER_HORIZONTAL;
	protected int bgColor = 0;
	/**
	 * The defaults are an opaque white foreground and a zero (transparent) background, but the
	 * Context constructor replaces both from ApplicationData.
	 */
	protected int fgColor = 0xFFFFFFFF;

	protected Activity activity = null;
	protected boolean storeImages = true;
	
	protected Context context = null;

	/**
	 * view must already be set through SetView and must be a ViewGroup, since the built child is
	 * added to it. The child widget is tagged with its DefinesView so the owner can be found from
	 * the widget.
	 */
	protected boolean AddDefinesView(DefinesView newView, Context context) {
		boolean bAdded;
		if ( newView != null) {
			list.add(newView);
			View nView = newView.BuildView(context);
			nView.setTag(newView);
			((ViewGroup) view).addView(nView);
			bAdded = true;
		} else {
			Log.e("DefinesView", "Unable to create DefinesView: ");
			bAdded = false;
		}
		return bAdded;
	}
	
	public DefinesView(Context context) {
		super( (Element)null, "" );
		this.context = context;
		list = new ArrayList<DefinesView>();
		bgColor = Color.parseColor(ApplicationData.Get(context).EP_BACKGROUND_COLOR);
		fgColor = Color.parseColor(ApplicationData.Get(context).EP_FOREGROUND_COLOR);
	}

	public DefinesView(NorbeRaElement _elem, Context c) {
		super( _elem, "" );
		list = new ArrayList<DefinesView>();
		if ( _elem != null )
		{
			// Each sub-element's tag name picks the child type through NorbeRaViewFactory; tags
			// for which the factory returns null are skipped.
			int numSubItems = GetNumSubItems(0);
			int index = 0;
			while (index < numSubItems) {
				String tag = GetElement(index).GetTagName();
				// activity is still null at this point because SetStoreImages cannot have run
				// during construction. The child is only listed here; view does not exist yet,
				// and BuildView builds the listed children into it.
				DefinesView newView = NorbeRaViewFactory.CreateDefinesView(this.activity, tag);
				if (newView != null)
					list.add(newView);
				index++;
			}
		}
	}	

	public void SetBackgroundColor(int _bgColor) {
		this.bgColor = _bgColor;
	}
	
	public void SetForegroundColor(int _fgColor) {
		this.fgColor = _fgColor;
	}

	public void SetGravity(int _gravity) {
		this.gravity = _gravity;
	}

	public Element GetElement() {
		return( elem );
	}

	@Override
	public String GetAttr(String field) {
		return elem != null ? elem.getAttribute(field) : "";
	}

	public void SetView(View val) {
		view = val;
	}

	public View GetView() {
		return view;
	}

	public int GetNumDefinesView() {
		return list.size();
	}

	public DefinesView GetDefinesView(int index) {
		// An index past the end gives null, but a negative index throws from List.get.
		if( index < list.size() )
			return (DefinesView)list.get(index);
		return( null );
	}

	/**
	 * Searches depth-first, checking this view before its children in list order. For A with
	 * children B (holding C) and D, a search for C visits A, B, then C and never reaches D.
	 */
	public DefinesView GetDefinesView(String viewName) {
		if ( GetName().equals(viewName) )
			return this;
		int numDefinesView = GetNumDefinesView();
		for (int i = 0; i < numDefinesView; i++) {
			DefinesView v = GetDefinesView(i).GetDefinesView(viewName);
			if (v != null)
				return (v);
		}
		return( null );
	}
	
	/**
	 * Unlike the name overload above, only direct children are searched. Their stored view is
	 * returned, which is null if SetView was never called on them.
	 */
	public View GetView(String viewName) {
		if (ApplicationData.EP_DEBUG)
			Log.i("DefinesView","GetView(" + viewName + ")");
		int num = list.size();
		for (int i = 0; i < num; i++)
		{
			DefinesView pView = list.get(i);
			if ( pView.GetName().equals(viewName) )
			{
				if (ApplicationData.EP_DEBUG)
					Log.i("DefinesView","View found");
				return (pView.GetView());
			}
		}
		Log.e("DefinesView","GetView(" + viewName + ") unable to find view");
		return( null );
	}
		
	public abstract View BuildView(Context context);

	public void SetStoreImages(Activity a, boolean val) {
		this.activity  = a;
		storeImages = val;
	}

	@Override
	public void onImageReceived(ImageDisplayer i) {
		// Without an activity the displayer is dropped, so the image never appears.
		if (this.activity != null) {
			this.activity.runOnUiThread(i);
		}
	}

}
