/*
 * A ListView measured tall enough for all its items, so inside a scrolling parent it shows every
 * row instead of scrolling itself.
 */
package com.talneren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// 不滚动、按内容全部展开的ListView
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size lets the list take its full content height. The shift keeps the
		// size within the spec's size bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
