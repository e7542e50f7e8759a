/*
 * Static process-wide values, set in ZhiZhuApplication.onCreate.
 */
package com.drabedex.zhizhu.runtime;

import android.app.Application;

/**
 * 运行时全局对象
 */
public class RT {
	public static Application application;

	/** 升级包下载目录（外部存储） */
	public static String defaultDownLoad;

	/**
	 * Needs application to be set first.
	 */
	public static String getString(int resId) {
		return application.getString(resId);
	}
}
