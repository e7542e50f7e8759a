/*
 * Keeps a static list of listeners and, on login or logout, posts one UI-thread task per
 * registered listener that calls its matching callback. Adding a listener is allowed only from the
 * main looper; removal has no thread check.
 */
package com.drabedex.zhizhu.observer;

import android.os.Looper;

import com.drabedex.zhizhu.ZhiZhuApplication;
import com.drabedex.zhizhu.runtime.RT;

import java.util.ArrayList;

public class UserObservers {

	private static final String TAG = "onMessageChanged";

	private static final ArrayList<UserChangedListener> observers = new ArrayList<UserChangedListener>();

	/**
	 * Both callbacks are empty, so a subclass overrides only the event it needs.
	 */
	public static abstract class UserChangedListener {
		public void onLogout() {

		}

		public void onLogin() {

		}
	}

	public static void onUserLogout() {
		for (final UserChangedListener listener : observers) {
			ZhiZhuApplication.runOnUiThread(new Runnable() {
				public void run() {
					listener.onLogout();
				}
			});
		}
	}

	public static void onUserLogin() {
		for (final UserChangedListener listener : observers) {
			ZhiZhuApplication.runOnUiThread(new Runnable() {
				public void run() {
					listener.onLogin();
				}
			});
		}
	}

	public static void removeObserver(UserChangedListener observer) {
		observers.remove(observer);
	}

	public static void addObserver(UserChangedListener observer) {
		// Compares against the application's main looper, so a call from a worker thread throws at
		// once.
		if (Looper.myLooper() != RT.application.getMainLooper()) {
			throw new RuntimeException("观察者应该在主线程添加");
		}
		observers.add(observer);
	}

}
