/*
 * ListView that calls onLoadMore once per load, either on a footer tap or, with auto load on, when
 * scrolling stops at the last row. mPullLoading blocks further calls until stopLoadMore resets it
 * and the footer label. setFooterView must come before setPullLoadEnable or stopLoadMore, and a
 * listener must be set before any load can start.
 */
package com.drabedex.zhizhu.ui.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 支持“加载更多”的 ListView：点击底部行，或开启自动加载时滑到最后一行，调用一次 onLoadMore，直到 stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private XFooterView mFooterView;
	private boolean mEnablePullLoad;
	private boolean mEnableAutoLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This view is its own scroll listener; a later setOnScrollListener call would replace it
		// and stop auto loading.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setFooterView(XFooterView footer) {
		mFooterView = footer;
		addFooterView(footer);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Matches mEnablePullLoad as set so far, so the footer is hidden until loading is enabled.
		footer.show(mEnablePullLoad);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.show(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	/** 没有下拉刷新头部：唯一的调用方把它关掉 */
	public void setPullRefreshEnable(boolean enable) {
	}

	/** 没有下拉刷新头部，无需停止 */
	public void stopRefresh(int delay) {
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setLoading(false);
	}

	private void startLoadMore() {
		// When loading is disabled or a load is already running, taps and scroll triggers do
		// nothing.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setLoading(true);
		mListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so with 10 data rows the footer is position 10 and must be
		// visible for auto load.
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	/**
	 * Required by the interface; only state changes are used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
