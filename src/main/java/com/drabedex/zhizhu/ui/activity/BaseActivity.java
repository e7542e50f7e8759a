/*
 * Base activity for the app's screens. TAG_LOG is the subclass's simple class name, e.g.
 * "ShowBrandActivity", and showLoading and hideLoading act only after a subclass sets
 * mVaryViewHelperController.
 */
package com.drabedex.zhizhu.ui.activity;

import android.app.Activity;
import android.view.View;

import com.drabedex.zhizhu.ui.widget.loading.VaryViewHelperController;

public abstract class BaseActivity extends Activity {
	/** 日志标记，也是网络请求的 tag */
	protected final String TAG_LOG = getClass().getSimpleName();

	protected VaryViewHelperController mVaryViewHelperController;

	/** 加载中视图替换的目标 */
	protected abstract View getLoadingTargetView();

	protected void showLoading(String msg) {
		if (mVaryViewHelperController != null) {
			mVaryViewHelperController.showLoading(msg);
		}
	}

	protected void hideLoading() {
		if (mVaryViewHelperController != null) {
			mVaryViewHelperController.restore();
		}
	}
}
