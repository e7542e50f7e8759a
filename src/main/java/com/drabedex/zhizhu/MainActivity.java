/*
 * Shows the home screen, keeps its options menu in step with the login state, and asks the server
 * once per creation whether a different app version is out. The menu is built from UserManager's
 * current state. On login or logout, userListener calls invalidateOptionsMenu, so Android rebuilds
 * the menu through onCreateOptionsMenu. Choosing log out clears the session and then notifies the
 * observers, and that notification rebuilds this menu. The version check runs from onCreate and,
 * depending on the response, shows one of two update dialogs.
 */
package com.drabedex.zhizhu;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.adv.search.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.drabedex.zhizhu.observer.UserObservers;
import com.drabedex.zhizhu.ui.activity.BaseActivity;
import com.drabedex.zhizhu.ui.activity.FeedBackActivity;
import com.drabedex.zhizhu.ui.activity.LoginActivity;
import com.drabedex.zhizhu.ui.dialog.ForceUpdateDialog;
import com.drabedex.zhizhu.ui.dialog.UpdateDialog;
import com.drabedex.zhizhu.ui.manager.UserManager;
import com.drabedex.zhizhu.utils.PackageUtil;
import com.drabedex.zhizhu.utils.VolleyHelper;

import org.json.JSONObject;

/**
 * 首页：承载 MainFragment，菜单里有登录/退出登录和意见反馈
 */
public class MainActivity extends BaseActivity {
	private static final int MENU_LOGIN = 1;
	private static final int MENU_LOGOUT = 2;
	private static final int MENU_FEEDBACK = 3;

	/**
	 * Registered in onCreate and removed in onDestroy, so it only reacts while this activity
	 * exists.
	 */
	private final UserObservers.UserChangedListener userListener = new UserObservers.UserChangedListener() {
		@Override
		public void onLogin() {
			invalidateOptionsMenu();
		}

		@Override
		public void onLogout() {
			invalidateOptionsMenu();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		UserObservers.addObserver(userListener);
		checkUpdate();
	}

	@Override
	protected void onDestroy() {
		UserObservers.removeObserver(userListener);
		super.onDestroy();
	}

	@Override
	protected View getLoadingTargetView() {
		// This screen has no loading swap: mVaryViewHelperController stays null, so the inherited
		// showLoading and hideLoading do nothing.
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (UserManager.ins().isLogin()) {
			// A logged-in user sees only the logout item, labelled with the nickname, e.g.
			// "退出登录(小明)"; otherwise only the login item appears. The feedback item is added in
			// both cases.
			menu.add(0, MENU_LOGOUT, 0, "退出登录(" + UserManager.ins().getNickName() + ")");
		} else {
			menu.add(0, MENU_LOGIN, 0, "登录");
		}
		menu.add(0, MENU_FEEDBACK, 0, "意见反馈");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_LOGIN:
				startActivity(new Intent(this, LoginActivity.class));
				return true;
			case MENU_LOGOUT:
				// Logout runs before observers are notified, so the rebuilt menu reads isLogin()
				// as false and shows the login item again.
				UserManager.ins().logout();
				UserObservers.onUserLogout();
				return true;
			case MENU_FEEDBACK:
				startActivity(new Intent(this, FeedBackActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 检查新版本：版本号与本应用不同时提示升级，force 为 1 时强制升级
	 */
	private void checkUpdate() {
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://203.0.113.20/version", (JSONObject) null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Any code other than 200 ends the check quietly; network errors are also
						// ignored, by the empty error listener.
						if (response.optInt("code") != 200) {
							return;
						}
						JSONObject data = response.optJSONObject("data");
						String version = data.optString("version");
						// Plain string inequality decides. Installed "1.2" with server "1.3"
						// prompts, and so would a server version older than the installed one.
						if (version.equals(PackageUtil.getVersionName(MainActivity.this))) {
							return;
						}
						// A force value of 1 picks the forced dialog; any other value, including a
						// missing field read as 0, picks the normal one.
						if (data.optInt("force") == 1) {
							ForceUpdateDialog dialog = new ForceUpdateDialog(MainActivity.this);
							dialog.setUpdateContent(data.optString("content"));
							dialog.setUpdateUrl(data.optString("url"));
							dialog.setVersionCode(version);
							dialog.show();
						} else {
							UpdateDialog dialog = new UpdateDialog(MainActivity.this);
							dialog.setUpdateContent(data.optString("content"));
							dialog.setUpdateUrl(data.optString("url"));
							dialog.setVersionCode(version);
							dialog.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// Caching is off, so every launch asks the server afresh instead of reusing an earlier
		// reply.
		request.setShouldCache(false);
		VolleyHelper.getInstance().addRequest(request, TAG_LOG);
	}
}
