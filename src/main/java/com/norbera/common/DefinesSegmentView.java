/*
 * Builds one image button of a segmented control. Its background depends on position, left for
 * index 0, right for the last index and middle otherwise, and its foreground is the image named by
 * the element's "img" attribute. Clicks go to the SegmentHandler with the segment's index. If the
 * foreground image or its bitmap cannot be loaded, the error is logged and the button is returned
 * without either image.
 */
package com.norbera.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

//=====================================================================================================================================
//=====================================================================================================================================
// Segment button DefinesView
//
public class DefinesSegmentView extends DefinesView implements View.OnClickListener
{
	protected int index = -1;
	protected int num = -1;
	protected FrameLayout frameLayout = null;
	protected ImageView imageBgView = null;
	protected ImageView imageFgView = null;
	protected SegmentHandler segmentHandler = null;

	//=====================================================================================================================
	// Constructor
	//=====================================================================================================================

	public DefinesSegmentView(NorbeRaElement element, int index, int num, Context context, SegmentHandler segHandler)
	{
		super(context);

		// Copies the element's elem field so attribute lookups such as GetAttr("img") read from
		// it.
		elem = element.elem;
		this.index = index;
		this.num = num;
		this.segmentHandler = segHandler;
	}

	//=====================================================================================================================
	// BuildView
	//=====================================================================================================================
	@Override
	public View BuildView(Context context)
	{
		ImageButton imageButton = new ImageButton(context);
		imageButton.setOnClickListener(this);
		view = imageButton;

		PngFile bgPng;

		// Index 0 is tested first, so a single segment (num 1) gets the left image; with num 3,
		// index 1 gets middle and index 2 gets right.
		if (index == 0)
		{
			bgPng = ApplicationData.GetPng("ep_seg_left", context);
		}
		else if (index == num-1)
		{
			bgPng = ApplicationData.GetPng("ep_seg_right", context);
		}
		else
		{
			bgPng = ApplicationData.GetPng("ep_seg_middle", context);
		}

		String img = GetAttr("img");
		PngFile imagePng = ApplicationData.GetPng(img, context);

		if (imagePng != null)
		{
			Bitmap bmp = imagePng.GetBitmap(context);

			if (bmp != null)
			{
				// The background is set only together with the foreground, so a failed image load
				// leaves the default ImageButton background.
				imageButton.setBackgroundDrawable(bgPng.GetDrawable(context));
				imageButton.setImageBitmap(bmp);
			}
			else
			{
				Log.e("DefinesSegmentView", "Unable to get bitmap: " + img);
			}
		}
		else
		{
			Log.e("DefinesSegmentView", "Unable to get PngFile: "+img);
		}

		return view;
	}

	//=====================================================================================================================
	// onClick
	//=====================================================================================================================
	@Override
	public void onClick(View v)
	{
		// The handler receives the clicked button and the index fixed at construction.
		segmentHandler.SegmentClick(v, index);
	}
}
