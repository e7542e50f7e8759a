/*
 * Package helpers: this app's version name, and whether a file parses as an APK.
 */
package com.drabedex.zhizhu.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package is not found.
			return "";
		}
	}

	/** 文件能否作为安装包解析 */
	public static boolean getUninstallApkInfo(Context context, String path) {
		return context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES) != null;
	}
}
