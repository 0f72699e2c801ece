/*
 * A ListView that reports the total height of its items instead of a bounded height, by replacing
 * the height spec in onMeasure.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/***
 * UnScrollableListView, 不滚动的ListView
 */
public class ListViewNoScroll extends ListView {
	public ListViewNoScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewNoScroll(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size (shifted so it fits the spec's size bits) makes ListView
		// measure every item, so its height is all rows added together.
		int txpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, txpandSpec);
	}
}
