/*
 * Shows short toasts through the application context, so no activity is needed. showDebugtoast
 * shows only when the app's FLAG_DEBUGGABLE bit is set.
 */
package com.drabedex.zhizhu.utils;

import android.content.pm.ApplicationInfo;
import android.widget.Toast;

import com.drabedex.zhizhu.runtime.RT;

public class ToastUtil {
	public static void showtoast(String msg) {
		Toast.makeText(RT.application, msg, Toast.LENGTH_SHORT).show();
	}

	/** 只在可调试的包中显示 */
	public static void showDebugtoast(String msg) {
		if ((RT.application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			showtoast(msg);
		}
	}
}
