/*
 * Wraps a DefinesCustomListView in a vertical LinearLayout and configures it from flags that
 * callers set before BuildView. The clickable, fast-scroll, separator, weight and height setters
 * only record values that BuildView reads. Visibility, stack-from-bottom and header dividers are
 * also applied to the list at once if it already exists. A DefinesListViewHandler supplies the
 * adapter and receives item clicks; without one, the list is built with no adapter and an error is
 * logged.
 */
package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class DefinesListView extends DefinesView
{
	private boolean clickable = true;
	private boolean scrollFast = false;
	private boolean separator = true;
	private boolean visible = true;
	private boolean stackFromBottom = false;
	private boolean headerDividersEnabled = false;
	
	/**
	 * Created by BuildView and null before it, which is why the setters that touch it check for
	 * null first.
	 */
	private DefinesCustomListView lv = null;
	private LinearLayout linLayout = null;
	private boolean weightSet = false;
	private int weight = 0;
	private boolean heightSet = false;
	private int height = 0;
	private DefinesListViewHandler handler;

	public DefinesListView(Context context)
	{
		super(context);
	}

	public DefinesListView(NorbeRaElement element, Context context, DefinesListViewHandler handler)
	{
		super(element, context);
		this.handler = handler;
	}

	/**
	 * Has no effect before BuildView, because no flag is stored for later.
	 */
	public void SetScrollFromBottom(boolean scrollFromBottom)
	{
		if (lv != null)
		{
			lv.SetScrollFromBottom(scrollFromBottom);
		}
	}

	/**
	 * Only takes effect on the next BuildView, where a set weight wins over a set height.
	 */
	public void SetWeight(int weight)
	{
		this.weightSet = true;
		this.weight = weight;
	}

	public void SetHeight(int height)
	{
		this.heightSet = true;
		this.height = height;
	}

	public ListView GetLv()
	{
		return lv;
	}
	
	/**
	 * The value is stored as well as applied, so a later BuildView keeps it.
	 */
	public void SetHeaderDivider(boolean enabled)
	{
		if (lv != null)
		{
			lv.setHeaderDividersEnabled(enabled);
		}
		
		this.headerDividersEnabled = enabled;
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so a hidden list still takes up its space in the parent
	 * layout.
	 */
	public void SetVisible(boolean val)
	{
		this.visible = val;
		
		// BuildView assigns linLayout and lv together, so a non-null linLayout means lv exists
		// too.
		if (linLayout != null)
		{
			if (visible)
			{
				linLayout.setVisibility(View.VISIBLE);
				lv.setVisibility(View.VISIBLE);
			}
			else
			{
				linLayout.setVisibility(View.INVISIBLE);
				lv.setVisibility(View.INVISIBLE);
			}
		}		
	}
	
	public void SetStackFromBottom(boolean val)
	{
		stackFromBottom = val;
		
		if (lv != null)
		{
			if (stackFromBottom)
			{
				lv.setStackFromBottom(true);
			}
			else
			{
				lv.setStackFromBottom(false);
			}
		}
	}

	public void SetHandler(DefinesListViewHandler handler)
	{
		this.handler = handler;
	}

	public void SetSeparator(boolean val)
	{
		separator = val;
	}

	public void SetClickable(boolean clickable)
	{
		this.clickable = clickable;
	}

	public void SetScrollFast(boolean val)
	{
		scrollFast = val;
	}

	/**
	 * Passes getCount(), one past the last index; for five items it selects position 5.
	 */
	public void ScrollToBottom()
	{
		if (lv != null)
		{
			int count = lv.getCount();
			lv.setSelection(count);
		}
	}
	
	/**
	 * The activity argument is not read, and the handler must be set because it is called without
	 * a null check.
	 */
	public void notifyDataSetChanged(Activity activity)
	{
		handler.GetListViewAdapter().notifyDataSetChanged();
	}

	/**
	 * Each call makes a new layout and list and replaces the stored references, so the setters
	 * then act only on the newest ones.
	 */
	public View BuildView(Context context)
	{
		linLayout = new LinearLayout(context);
		linLayout.setBackgroundColor(bgColor);
		linLayout.setOrientation(LinearLayout.VERTICAL);

		// Picks the size in order: weight first, then the fixed height, otherwise fill the parent
		// in both directions.
		if (weightSet == true)
		{
			linLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, weight));
		}
		else if ( heightSet )
		{
			linLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
		}
		else
		{
			linLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		}

		lv = new DefinesCustomListView(context);
		
		// Setting the cache colour hint to the background colour keeps the scroll cache from
		// drawing a different colour behind rows while scrolling.
		lv.setCacheColorHint(bgColor);
		lv.setClickable(clickable);	
		lv.setFastScrollEnabled(scrollFast);
		lv.setBackgroundColor(bgColor);
		lv.setHeaderDividersEnabled(headerDividersEnabled);

		// With separators off, the divider is removed and its height is set to 0 so no gap stays
		// between rows.
		if (separator == false)
		{
			lv.setDivider(null);
			lv.setDividerHeight(0);
		}

		lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		lv.setTag("ListView");

		if (handler != null)
		{
			lv.setAdapter(handler.GetListViewAdapter());

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
				{
					if (ApplicationData.EP_DEBUG == true)
					{
						Log.i("NorbeRaActivity", "onItemClick()");
					}

					handler.DefinesListViewOnItemClick(view, pos);
				}
			});
		}
		else
		{
			Log.e("DefinesListView", "handler == null");
		}

		linLayout.addView(lv);
		
		if ( visible )
		{
			linLayout.setVisibility(View.VISIBLE);
			lv.setVisibility(View.VISIBLE);
		}
		else
		{
			linLayout.setVisibility(View.INVISIBLE);
			lv.setVisibility(View.INVISIBLE);
		}
		
		if (stackFromBottom)
		{
			lv.setStackFromBottom(true);
		}
		else
		{
			lv.setStackFromBottom(false);
		}

		return linLayout;
	}

	public DefinesListView GetDefinesListView()
	{
		return this;
	}
	
	public void InvalidateViews()
	{
		lv.invalidateViews();
	}
}
