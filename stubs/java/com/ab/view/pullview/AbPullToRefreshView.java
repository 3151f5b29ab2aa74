/*
 * Stub pull-to-refresh layout that wraps its first XML child and adds a hidden header above it and
 * a hidden footer below it. It claims a vertical drag past the touch slop while that child sits at
 * its top or end. A release more than 60 pixels away calls the header or footer listener and shows
 * that view. The loading flag then blocks further pulls until onHeaderRefreshFinish or
 * onFooterLoadFinish hides it again.
 */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stands in for the outside library AndBase (com.ab.view.pullview.AbPullToRefreshView).
 * A vertical LinearLayout around the content child from XML: pulling down while the content is at
 * its top calls onHeaderRefresh, pulling up at its end calls onFooterLoad; the header or footer
 * progress stays shown until onHeaderRefreshFinish() / onFooterLoadFinish().
 */
public class AbPullToRefreshView extends LinearLayout {
	private static final int PULL_DISTANCE = 60;
	private AbListViewHeader headerView;
	private AbListViewFooter footerView;
	private View target;
	private OnHeaderRefreshListener headerListener;
	private OnFooterLoadListener footerListener;
	private int touchSlop;
	private float downY;
	private boolean loading;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = new AbListViewHeader(context);
		footerView = new AbListViewFooter(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		target = getChildAt(0);
		if (target != null) {
			// the content takes the room left by the header and footer
			LayoutParams lp = (LayoutParams) target.getLayoutParams();
			lp.height = 0;
			lp.weight = 1;
		}
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Takes over the drag as soon as it starts (before the list claims it) at the list's top or end. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getRawY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !loading) {
			float dy = e.getRawY() - downY;
			return (dy > touchSlop && atTop()) || (dy < -touchSlop && atBottom());
		}
		return false;
	}

	/** A drag of more than PULL_DISTANCE px, on release, starts the refresh or the load. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getRawY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP && !loading) {
			float dy = e.getRawY() - downY;
			if (dy > PULL_DISTANCE && atTop() && headerListener != null) {
				loading = true;
				headerView.setVisibility(VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (dy < -PULL_DISTANCE && atBottom() && footerListener != null) {
				loading = true;
				footerView.setVisibility(VISIBLE);
				footerListener.onFooterLoad(this);
			}
		}
		return true;
	}

	private boolean atTop() {
		if (target instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) target;
			View first = list.getChildAt(0);
			return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& first != null && first.getTop() >= list.getPaddingTop());
		}
		return target == null || !target.canScrollVertically(-1);
	}

	private boolean atBottom() {
		if (target instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) target;
			View last = list.getChildAt(list.getChildCount() - 1);
			return list.getCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom());
		}
		return target == null || !target.canScrollVertically(1);
	}

	public void onHeaderRefreshFinish() {
		loading = false;
		headerView.setVisibility(GONE);
	}

	public void onFooterLoadFinish() {
		loading = false;
		footerView.setVisibility(GONE);
	}

	public AbListViewHeader getHeaderView() {
		return headerView;
	}

	public AbListViewFooter getFooterView() {
		return footerView;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		footerListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/** A small progress bar with a text, hidden when idle. */
	static class StateView extends LinearLayout {
		ProgressBar progressBar;

		StateView(Context context, String text) {
			super(context);
			setGravity(Gravity.CENTER);
			setPadding(0, 10, 0, 10);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			TextView textView = new TextView(context);
			textView.setText(text);
			textView.setPadding(10, 0, 0, 0);
			addView(progressBar);
			addView(textView);
			setVisibility(GONE);
		}
	}

	public static class AbListViewHeader extends StateView {
		AbListViewHeader(Context context) {
			super(context, "正在刷新...");
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}

	public static class AbListViewFooter extends StateView {
		AbListViewFooter(Context context) {
			super(context, "加载中...");
		}

		public void setFooterProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}
	}
}
