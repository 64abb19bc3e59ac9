/*
 * List view that measures itself tall enough for all its rows, instead of scrolling, by replacing
 * the height spec in onMeasure.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class CNFListView extends ListView {

	public CNFListView(Context context) {
		super(context);
	}

	public CNFListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
