/*
 * Tests sign-in and sign-out through the home page menu. The static WXApi.account and
 * Tencent.account decide which account the WeChat or QQ login hands back; null means none.
 * forgetAccounts resets both after every test so one test's account cannot reach the next. A
 * successful login registers the account with the per-test server under login type and openid, and
 * saves the user to the zhizhu preferences. It then changes the title of the first menu item.
 * Other tests cover cancel, registration with the server down, restoring a saved user from either
 * preference file, and logout.
 */
package com.drabedex.zhizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.adv.search.R;
import com.drabedex.zhizhu.bean.User;
import com.drabedex.zhizhu.ui.activity.LoginActivity;
import com.drabedex.zhizhu.ui.dialog.LoadingDialog;
import com.drabedex.zhizhu.ui.manager.UserManager;
import com.tencent.mm.opensdk.openapi.WXApi;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {
	private MainActivity main;

	@After
	public void forgetAccounts() {
		WXApi.account = null;
		Tencent.account = null;
	}

	/**
	 * Builds the account a login hook returns. The token comes from the openid, so wx-1 gives
	 * t-wx-1.
	 */
	private static JSONObject account(String openid, String nickname) throws Exception {
		return new JSONObject().put("openid", openid).put("token", "t-" + openid).put("nickname", nickname)
				.put("avatar", "http://example.invalid/a.png").put("sex", 1).put("city", "杭州");
	}

	private String menuTitle(int index) {
		// Runs 50 ms of main-looper time first, so menu changes posted to the looper are applied
		// before the title is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Menu menu = shadowOf(main).getOptionsMenu();
		return menu.getItem(index).getTitle().toString();
	}

	/** Starts the home page and opens the login screen from its menu. */
	private LoginActivity openLogin() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before anyone signs in, the first item carries the login title. Clicking the item with
		// id 1 is what starts LoginActivity.
		assertEquals("登录", menuTitle(0));
		shadowOf(main).clickMenuItem(1);
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	@Test
	public void weChatLoginRegistersSavesAndUpdatesTheMenu() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.iv_webchat_login).performClick();
		// Until a package named com.tencent.mm is known to the shadow package manager, the WeChat
		// tap is refused with a toast.
		assertEquals("您还未安装微信", ShadowToast.getTextOfLatestToast());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		WXApi.account = account("wx-1", "小明");
		login.findViewById(R.id.iv_webchat_login).performClick();
		// The loading dialog is read right after the tap, before waitFor runs the looper that
		// delivers the registration answer.
		LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
		assertEquals("登录中...", ((TextView) loading.findViewById(R.id.tv_message)).getText().toString());

		assertTrue(waitFor(login::isFinishing));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(loading.isShowing());
		// Server users are keyed as type/openid. WeChat registers as type 1, so wx-1 is stored
		// under 1/wx-1 and gets id 1 from the fresh server.
		assertEquals(1, server.users.get("1/wx-1").getInt("id"));
		assertTrue(UserManager.ins().isLogin());
		assertEquals("小明", UserManager.ins().getNickName());
		assertTrue(prefs("zhizhu").getString("login_user", "").contains("小明"));
		assertEquals("退出登录(小明)", menuTitle(0));
	}

	@Test
	public void loginWithoutAnAccountHandedOverIsCancelled() throws Exception {
		LoginActivity login = openLogin();
		// Tencent.account is still null, so the QQ login hands back nothing. The tap is treated as
		// a cancel: the dialog closes and the screen stays open.
		login.findViewById(R.id.iv_qq_login).performClick();
		assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertFalse(UserManager.ins().isLogin());
	}

	@Test
	public void qqLoginRegistersAsType2() throws Exception {
		LoginActivity login = openLogin();
		Tencent.account = account("qq-1", "小红");
		login.findViewById(R.id.iv_qq_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// QQ registers as type 2, so the account lands under 2/qq-1 with its city passed through
		// unchanged.
		assertEquals("杭州", server.users.get("2/qq-1").getString("city"));
		assertEquals("退出登录(小红)", menuTitle(0));
	}

	@Test
	public void failedRegistrationClosesTheDialogAndSaysSo() throws Exception {
		LoginActivity login = openLogin();
		// With the server stopped before the tap, registration cannot connect. The loading dialog
		// must still close, and the user stays logged out.
		server.stop();
		Tencent.account = account("qq-1", "小红");
		login.findViewById(R.id.iv_qq_login).performClick();
		assertTrue(waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertFalse(UserManager.ins().isLogin());
	}

	@Test
	public void cancelClosesTheLoginScreen() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.tv_cancel).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void savedUserComesBackAtTheNextStartFromEitherStore() {
		// Saves a user, replaces the in-memory copy with an empty User, then reruns the
		// application's onCreate to show the user is reloaded from zhizhu.
		UserManager.ins().loginUser.id = 7;
		UserManager.ins().loginUser.nickName = "老王";
		UserManager.ins().saveUserInfo();
		UserManager.ins().loginUser = new User();
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(UserManager.ins().isLogin());
		assertEquals("老王", UserManager.ins().getNickName());

		// For the second store, zhizhu is cleared and only zhizhu_shared holds the JSON. The
		// restart loads id 8 and the nickname from there and also copies the user into zhizhu.
		prefs("zhizhu").edit().clear().commit();
		prefs("zhizhu_shared").edit().putString("login_user", "{\"id\":8,\"nickname\":\"小李\"}").commit();
		UserManager.ins().loginUser = new User();
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(8, UserManager.ins().loginUser.id);
		assertEquals("小李", UserManager.ins().getNickName());
		assertTrue(prefs("zhizhu").getString("login_user", "").contains("小李"));
	}

	@Test
	public void logoutFromTheMenuForgetsTheUserAndTheMenuOffersLoginAgain() {
		UserManager.ins().loginUser.id = 3;
		UserManager.ins().loginUser.nickName = "小明";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("退出登录(小明)", menuTitle(0));
		// The item with id 2 logs out. Rerunning onCreate afterwards shows the stored user was
		// cleared too, not only the in-memory one.
		shadowOf(main).clickMenuItem(2);
		assertFalse(UserManager.ins().isLogin());
		assertEquals("登录", menuTitle(0));
		RuntimeEnvironment.getApplication().onCreate();
		assertFalse(UserManager.ins().isLogin());
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
