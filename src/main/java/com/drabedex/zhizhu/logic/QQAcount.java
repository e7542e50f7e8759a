/*
 * Starts a QQ login through the Tencent SDK and hands the account fields to the caller's listener.
 * ins() lazily creates one shared instance. login() creates the SDK instance for APP_ID on each
 * call and requests the "all" scope.
 */
package com.drabedex.zhizhu.logic;

import android.app.Activity;

import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ 登录
 */
public class QQAcount {
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private static QQAcount instance;

	public static QQAcount ins() {
		if (instance == null) instance = new QQAcount();
		return instance;
	}

	public interface OnQQLoginListener {
		void onSuccess(String openid, String token, String nickname, String avatar, int sex, String city);

		void onError();

		void onCancel();
	}

	public void login(Activity activity, final OnQQLoginListener listener) {
		Tencent.createInstance(APP_ID, activity).login(activity, "all", new Tencent.IUiListener() {
			@Override
			public void onComplete(JSONObject account) {
				// Fields are read with opt getters, so missing strings become empty and a missing
				// sex becomes 0.
				listener.onSuccess(account.optString("openid"), account.optString("token"), account.optString("nickname"),
						account.optString("avatar"), account.optInt("sex"), account.optString("city"));
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}
}
