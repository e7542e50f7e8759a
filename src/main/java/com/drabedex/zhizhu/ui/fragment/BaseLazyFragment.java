/*
 * Base fragment that turns onResume and onPause into visibility callbacks and offers readyGo to
 * start an activity.
 */
package com.drabedex.zhizhu.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 懒加载 Fragment：第一次可见时调用 onFirstUserVisible，之后每次可见/不可见各有回调。
 */
public abstract class BaseLazyFragment extends Fragment {
	/**
	 * Kept per instance, so a newly created fragment gets onFirstUserVisible again.
	 */
	private boolean isFirstVisible = true;

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstVisible) {
			isFirstVisible = false;
			onFirstUserVisible();
		} else {
			onUserVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every pause, including the one after the first visible resume.
		onUserInvisible();
	}

	protected void readyGo(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(getActivity(), clazz);
		// A null bundle starts the activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected abstract View getLoadingTargetView();

	protected abstract void onFirstUserVisible();

	protected abstract void onUserVisible();

	protected abstract void onUserInvisible();

	protected abstract int getContentViewLayoutID();
}
