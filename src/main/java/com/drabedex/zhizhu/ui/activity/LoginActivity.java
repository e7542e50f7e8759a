/*
 * Offers WeChat and QQ login. Each provider's profile callback is packed into JSON with type 1 for
 * WeChat or 2 for QQ and posted to a registration endpoint by thirdPartLogin. On code 200 the
 * "data" object fills UserManager's loginUser, which is saved; login observers are notified and
 * the screen closes. One lazily created loading dialog serves both paths. WeChat shows it only
 * after the provider succeeds, QQ shows it before calling the provider, and every error, cancel or
 * server reply dismisses it.
 */
package com.drabedex.zhizhu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adv.search.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drabedex.zhizhu.log.DLOG;
import com.drabedex.zhizhu.logic.QQAcount;
import com.drabedex.zhizhu.observer.UserObservers;
import com.drabedex.zhizhu.ui.dialog.LoadingDialog;
import com.drabedex.zhizhu.ui.manager.UserManager;
import com.drabedex.zhizhu.utils.ToastUtil;
import com.drabedex.zhizhu.utils.VolleyHelper;
import com.drabedex.zhizhu.wxapi.WXAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener{
	private final String TAG = "LoginActivity";
	private RelativeLayout ll_mainview;
	private RelativeLayout rl_title;
	private TextView tv_cancel;
	private ImageView iv_webchat_login, iv_qq_login;
	
	private LoadingDialog loadingDialog;
	public void autoLoad_activity_login() {
		ll_mainview = (RelativeLayout) findViewById(R.id.ll_mainview);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		iv_webchat_login = (ImageView) findViewById(R.id.iv_webchat_login);
		iv_qq_login = (ImageView) findViewById(R.id.iv_qq_login);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** set screen no title **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		autoLoad_activity_login();
		
		iv_qq_login.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		iv_webchat_login.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.iv_webchat_login:
			// Anything other than exactly 1 from checkWXAPP stops here with a toast and no dialog.
			if (WXAccount.ins().checkWXAPP()!=1) {
				ToastUtil.showtoast("您还未安装微信");
				return;
			}
			WXAccount.ins().login(new WXAccount.WxLoginListener() {
				@Override
				public void onSuccess(String openid, String token, String nickname,
						String avatar, int sex, String sign) {
					DLOG.d("wx_login_onSuccess", "nickname");
					JSONObject user = new JSONObject();
					try {
						user.put("nickname", nickname);
						user.put("openid", openid);
						user.put("sex", sex);
						// The WeChat callback's sign value is sent under the "city" key.
						user.put("city", sign);
						user.put("headimgurl", avatar);
						user.put("type", 1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DLOG.e("login", "json = " + user.toString());
					// Created once and reused on later attempts, keeping its "登录中..." text.
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(LoginActivity.this);
						loadingDialog.setContent("登录中...");
					}
					loadingDialog.show();
					thirdPartLogin(user);
				}

				@Override
				public void onError(int errcode, String errmsg) {
					DLOG.d("wx_login_onError", "errcode="+errcode+" errmsg="+errmsg);
					ToastUtil.showtoast("登录失败");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void onCancel() {
					DLOG.d("wx_login_onCancel", "onCancel");
					ToastUtil.showtoast("登录取消");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
				
			});
			break;
		case R.id.iv_qq_login:
			// Shown before control passes to QQ, so both onError and onCancel below must dismiss
			// it.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(LoginActivity.this);
				loadingDialog.setContent("登录中...");
			}
			loadingDialog.show();
			QQAcount.ins().login(this, new QQAcount.OnQQLoginListener() {

				@Override
				public void onSuccess(String openid, String token,
						String nickname, String avatar, int sex, String city) {
					JSONObject user = new JSONObject();
					try {
						user.put("nickname", nickname);
						user.put("openid", openid);
						user.put("sex", sex);
						user.put("city", city);
						user.put("headimgurl", avatar);
						user.put("type", 2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DLOG.e("login", "json = "+user.toString());
					thirdPartLogin(user);
				}

				@Override
				public void onError() {
					ToastUtil.showtoast("登录失败");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}

				@Override
				public void onCancel() {
					ToastUtil.showtoast("登录取消");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			});
			break;

		default:
			break;
		}
	}
	@Override
	protected View getLoadingTargetView() {
		return null;
	}
	
	public void thirdPartLogin(JSONObject json){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://203.0.113.20/user/reg", json , 
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						// Dismissed before the response is examined, so it closes for null,
						// failing and successful replies alike.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (response != null) {
							int code = response.optInt("code");
							if (code == 200) {
								// optJSONObject returns null when "data" is missing or not an
								// object, and that null goes straight to fromJson.
								JSONObject json = response.optJSONObject("data");
								UserManager.ins().loginUser.fromJson(json);
								UserManager.ins().saveUserInfo();
								
								ToastUtil.showtoast("登录成功");
								
								// Observers are notified only after the user is saved, so
								// listeners that read UserManager see the new login.
								UserObservers.onUserLogin();
								finish();
							} else {
								// Covers every code but 200, including a missing code, which
								// optInt reads as 0.
								ToastUtil.showtoast("登录失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showtoast("登录失败");
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
					}
				});
		// Caching is off so each login attempt reaches the server.
		jsonObjectRequest.setShouldCache(false);
		VolleyHelper.getInstance().addRequest(jsonObjectRequest, TAG_LOG);
	}
}
