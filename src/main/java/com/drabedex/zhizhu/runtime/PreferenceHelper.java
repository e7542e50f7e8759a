/*
 * Wraps two SharedPreferences files, "zhizhu" and "zhizhu_shared", picked by a boolean. Writes go
 * to one lazily created Editor per file and stay pending until commit(), which writes both files
 * and clears the editors. Reads go straight to the files, so a value stored but not yet committed
 * is not returned by the getters. ins() rebuilds the singleton when RT.application changes, and
 * any pending edits of the old instance are not carried over.
 */
package com.drabedex.zhizhu.runtime;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装：写入先缓存在 Editor 中，commit() 时一起提交。
 * flag 为 false 是默认存储，true 是第二个存储。
 */
public class PreferenceHelper {
	private static PreferenceHelper instance;

	private final Application application;
	private SharedPreferences.Editor editor;
	private SharedPreferences.Editor sharedEditor;

	private PreferenceHelper(Application application) {
		this.application = application;
	}

	public static synchronized PreferenceHelper ins() {
		if (instance == null || instance.application != RT.application) {
			instance = new PreferenceHelper(RT.application);
		}
		return instance;
	}

	private SharedPreferences prefs(boolean shared) {
		return application.getSharedPreferences(shared ? "zhizhu_shared" : "zhizhu", Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor editor(boolean shared) {
		if (shared) {
			if (sharedEditor == null) sharedEditor = prefs(true).edit();
			return sharedEditor;
		}
		if (editor == null) editor = prefs(false).edit();
		return editor;
	}

	public void storeLongShareData(String key, long value) {
		editor(false).putLong(key, value);
	}

	public long getLongShareData(String key, long defValue) {
		return prefs(false).getLong(key, defValue);
	}

	public int getIntShareData(String key, int defValue) {
		return prefs(false).getInt(key, defValue);
	}

	public void storeShareData(String key, byte[] value) {
		storeShareData(key, value, false);
	}

	public void storeShareData(String key, byte[] value, boolean shared) {
		// The bytes become a String using the platform default charset before being stored.
		editor(shared).putString(key, new String(value));
	}

	public String getStringShareData(String key, boolean shared) {
		return prefs(shared).getString(key, null);
	}

	public synchronized void commit() {
		if (editor != null) editor.commit();
		if (sharedEditor != null) sharedEditor.commit();
		// Cleared so the next write starts a fresh Editor; calling commit again with nothing
		// pending does nothing.
		editor = null;
		sharedEditor = null;
	}
}
