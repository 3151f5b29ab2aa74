/*
 * A GridView that measures itself at full content height, so inside a scrolling list item it shows
 * every cell instead of scrolling on its own.
 */
package com.ALVERIA.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在列表项里的 GridView，高度撑开到全部内容
 */
public class FollowGridView extends GridView {

	public FollowGridView(Context context) {
		super(context);
	}

	public FollowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FollowGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes the GridView measure all its rows; the value is shifted
		// right by 2 because a MeasureSpec keeps its mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
