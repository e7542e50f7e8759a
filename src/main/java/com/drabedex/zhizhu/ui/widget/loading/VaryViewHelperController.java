/*
 * Swaps a loading view in and out at the target view's place in its parent. currentView tracks
 * which of the two views is attached.
 */
package com.drabedex.zhizhu.ui.widget.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adv.search.R;

/**
 * 在目标视图的位置上切换显示“加载中”视图，restore() 换回目标视图。
 */
public class VaryViewHelperController {
	private final View targetView;
	private View currentView;
	private View loadingView;

	public VaryViewHelperController(View view) {
		targetView = view;
		currentView = view;
	}

	public void showLoading(String msg) {
		// Inflated once and reused; later calls only change the message text.
		if (loadingView == null) {
			loadingView = LayoutInflater.from(targetView.getContext()).inflate(R.layout.loading, null);
		}
		((TextView) loadingView.findViewById(R.id.tv_message)).setText(msg);
		showLayout(loadingView);
	}

	public void restore() {
		showLayout(targetView);
	}

	private void showLayout(View view) {
		// Repeat calls do nothing, so a second showLoading only updates the text.
		if (view == currentView) {
			return;
		}
		ViewGroup parent = (ViewGroup) currentView.getParent();
		int index = parent.indexOfChild(currentView);
		parent.removeViewAt(index);
		// The target must already have a ViewGroup parent. The replacement takes the same child
		// index and the target's layout params.
		parent.addView(view, index, targetView.getLayoutParams());
		currentView = view;
	}
}
