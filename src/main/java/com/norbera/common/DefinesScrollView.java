/*
 * Wraps one lazily created LinearLayout in a HorizontalScrollView, letting callers add child views
 * under an integer id and look them up again by that id. The layout and the scroll view are each
 * created once and reused afterwards, so BuildView returns the same scroll view on every call.
 */
package com.norbera.common;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

//=====================================================================================================================================
// Trivial scrolling view
//
public class DefinesScrollView extends DefinesView
{
	private int width = 0;
	private int height = 0;
	private HorizontalScrollView sv = null;
	private LinearLayout linLayout = null;
	private DefinesScrollViewHandler handler = null;

	public DefinesScrollView (Context context)
	{
		super(context);
	}

	public void SetHandler( DefinesScrollViewHandler scrollHandler )
	{
		handler = scrollHandler;
	}

	public void SetWidth( int width1 )
	{
		width = width1;
	}

	public void SetHeight( int height1 )
	{
		height = height1;
	}

	public void AddView( Context context, int posX, int posY, int index, View view ) 
	{
		linLayout = GetLinearLayout( context );

		// The index becomes the view's id so GetView can find it again; with two views under one
		// index, the lookup finds only one of them.
		view.setId( index );

		linLayout.addView( view );
	}

	public View GetView( Context context, int index )
	{
		linLayout = GetLinearLayout( context );
		// The index must belong to a view added through AddView; otherwise findViewById returns
		// null and the invalidate call below throws.
		View view = linLayout.findViewById( index );
		view.invalidate();
		return view;
	}

	public LinearLayout GetLinearLayout( Context context )
	{
		// Creating the layout here lets AddView run before or after BuildView and still fill the
		// same layout.
		if( linLayout == null )
			linLayout = new LinearLayout( context );

		return linLayout;
	}

	/**
	 * Returns sv, created on first call with the linear layout as its child.
	 */
	@Override
	public View BuildView( Context cxt )
	{
		if( sv == null )
		{
			sv = new HorizontalScrollView( cxt );
			sv.addView( GetLinearLayout( cxt ) );
		}
		return sv;
	}
}
