/*
 * Stand-in for the WeChat SDK (a sign-in and share service that cannot be had here).
 * WeChat counts as installed when the package com.tencent.mm is installed on the device.
 * A sign-in answers with the account handed to the static field `account`, or a cancel when none was handed;
 * a share logs the title and link it would send.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import org.json.JSONObject;

public class WXApi {
	/** The signed-in account: openid, token, nickname, avatar, sex, city. */
	public static JSONObject account;

	public interface AuthListener {
		void onResp(JSONObject account);

		void onCancel();
	}

	private final Context context;

	public WXApi(Context context, String appId) {
		this.context = context;
	}

	public boolean isWXAppInstalled() {
		try {
			context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void sendAuth(AuthListener listener) {
		if (account == null) {
			listener.onCancel();
		} else {
			listener.onResp(account);
		}
	}

	public void shareWebPage(String title, String description, String url, Bitmap thumb, int scene) {
		Log.i("WXApi", "share to scene " + scene + ": " + title + " " + url);
	}
}
