/*
 * Handles WeChat login and web-page sharing through WXApi, building a fresh WXApi for APP_ID with
 * the application context on each call. ins() lazily creates one shared instance.
 */
package com.drabedex.zhizhu.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drabedex.zhizhu.runtime.RT;
import com.tencent.mm.opensdk.openapi.WXApi;

import org.json.JSONObject;

/**
 * 微信登录与分享
 */
public class WXAccount {
	private static final String APP_ID = "YOUR_WX_APP_ID";
	private static WXAccount instance;

	public static WXAccount ins() {
		if (instance == null) instance = new WXAccount();
		return instance;
	}

	public interface WxLoginListener {
		void onSuccess(String openid, String token, String nickname, String avatar, int sex, String sign);

		void onError(int errcode, String errmsg);

		void onCancel();
	}

	private WXApi api() {
		return new WXApi(RT.application, APP_ID);
	}

	/** 已安装微信返回 1 */
	public int checkWXAPP() {
		return api().isWXAppInstalled() ? 1 : 0;
	}

	public void login(final WxLoginListener listener) {
		api().sendAuth(new WXApi.AuthListener() {
			@Override
			public void onResp(JSONObject account) {
				// The last onSuccess argument receives the "city" field. The opt getters make
				// missing strings empty and a missing sex 0.
				listener.onSuccess(account.optString("openid"), account.optString("token"), account.optString("nickname"),
						account.optString("avatar"), account.optInt("sex"), account.optString("city"));
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
	}

	/** 分享网页链接；没有缩略图时用 thumbRes */
	public void shareToWX(String title, String description, String url, Bitmap thumb, int thumbRes, int scene, int type) {
		// Falls back to decoding the thumbRes drawable when no thumbnail is given; scene is passed
		// through to shareWebPage.
		if (thumb == null) {
			thumb = BitmapFactory.decodeResource(RT.application.getResources(), thumbRes);
		}
		api().shareWebPage(title, description, url, thumb, scene);
	}
}
