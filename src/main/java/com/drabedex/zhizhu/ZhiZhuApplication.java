/*
 * Sets up process-wide state at startup and offers a way to post work to the main thread.
 */
package com.drabedex.zhizhu;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.drabedex.zhizhu.runtime.RT;
import com.drabedex.zhizhu.ui.manager.UserManager;

import java.io.File;

public class ZhiZhuApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, because RT-based helpers such as PreferenceHelper, VolleyHelper and ToastUtil
		// read RT.application.
		RT.application = this;
		RT.defaultDownLoad = new File(Environment.getExternalStorageDirectory(), "zhizhu/download").getPath();
		// 恢复已登录的用户
		UserManager.ins().loadUserInfo();
	}

	public static void runOnUiThread(Runnable runnable) {
		// Always posts, so the runnable runs later even when called from the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
