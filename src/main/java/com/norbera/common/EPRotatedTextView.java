package com.norbera.common;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * A side banner whose text reads from bottom to top: the view measures as its text turned by 90
 * degrees and draws it so.
 */
public class EPRotatedTextView extends TextView {

	public EPRotatedTextView(Context context) {
		super(context);
		// one small line along the row's height: a wrapped second line would fall outside the
		// width that the first measure gave the view
		setSingleLine(true);
		setTextSize(10);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The specs are swapped in and the result swapped back, so the view is as wide as the text
		// is tall.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Moves the origin to the bottom-left and turns a quarter counterclockwise, so the text
		// runs upward.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		getLayout().draw(canvas);
		canvas.restore();
	}
}
