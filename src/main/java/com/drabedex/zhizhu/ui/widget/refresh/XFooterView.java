/*
 * Footer row for XListView: one centred text view whose label shows whether more items are
 * loading.
 */
package com.drabedex.zhizhu.ui.widget.refresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表底部“查看更多”行，加载中显示“正在加载...”。
 */
public class XFooterView extends LinearLayout {
	private final TextView mHintView;

	public XFooterView(Context context) {
		super(context);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		// Converts 14 dp to pixels, truncating, so density 1.5 gives 21 px top and bottom.
		int padding = (int) (14 * getResources().getDisplayMetrics().density);
		mHintView.setPadding(0, padding, 0, padding);
		addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setLoading(false);
	}

	public void setLoading(boolean loading) {
		mHintView.setText(loading ? "正在加载..." : "查看更多");
	}

	/** 隐藏时只收起内容，行高随之为 0 */
	public void show(boolean show) {
		// GONE rather than INVISIBLE, so the wrapping row takes no height.
		mHintView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
