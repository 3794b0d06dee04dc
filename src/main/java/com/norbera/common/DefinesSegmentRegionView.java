/*
 * Lays out one DefinesSegmentView per sub-item of the given element inside a DefinesLinearView.
 * Each segment gets its position and the total count, which it uses to pick a left, middle or
 * right background, and all segments send clicks to the same SegmentHandler.
 */
package com.norbera.common;

import android.content.Context;
import android.view.View;

public class DefinesSegmentRegionView extends DefinesView
{
	protected DefinesLinearView definesLinearView = null;
	protected SegmentHandler segmentHandler = null;

	//=====================================================================================================================
	// Constructor
	//=====================================================================================================================

	public DefinesSegmentRegionView(NorbeRaElement element, Context context,  SegmentHandler segHandler)
	{
		// Passes null to the superclass and copies element.elem itself, so element must not be
		// null.
		super(null, context);
		elem = element.elem;
		segmentHandler = segHandler;
	}

	//=====================================================================================================================
	// BuildView
	//=====================================================================================================================
	@Override
	public View BuildView(Context context)
	{
		definesLinearView = new DefinesLinearView(context,true);
		
		view = definesLinearView.BuildView(context);

		// The count is read when the view is built, so segments follow the element's sub-items at
		// that time.
		int num = GetNumSubItems(0);

		for (int idx = 0; idx < num; idx++)
		{
			// idx is both the item fetched and the segment's index; passing num lets each segment
			// tell whether it is the last.
			definesLinearView.AddDefinesView(new DefinesSegmentView(GetElement(idx),idx,num,context,segmentHandler),context);
		}

		return definesLinearView.GetView();
	}
}
