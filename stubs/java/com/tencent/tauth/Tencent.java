/*
 * Stand-in for the QQ SDK (a sign-in service that cannot be had here).
 * A sign-in answers with the account handed to the static field `account`, or a cancel when none was handed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class Tencent {
	/** The signed-in account: openid, token, nickname, avatar, sex, city. */
	public static JSONObject account;

	public interface IUiListener {
		void onComplete(JSONObject account);

		void onCancel();
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		if (account == null) {
			listener.onCancel();
		} else {
			listener.onComplete(account);
		}
	}
}
