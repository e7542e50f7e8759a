/*
 * Robolectric tests that pin UserManager's validation rules. Each check returns a ResultCode whose
 * code tells which field failed and whose message must equal a given string resource. Login and
 * registration check the name, phone or email before the password, while profile update checks the
 * password first. Nickname length is weighted, and the server time offset is stored in seconds.
 */
package com.drabedex.zhizhu;

import static com.drabedex.zhizhu.ui.manager.UserManager.calculateNickLen;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkEmail;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkEmailNameFormat;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkLoginNameAndPasswd;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkMobileCaptcha;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkMobilePhoneNo;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkPhnOrEmail;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkRegEmailAndPasswd;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkRegNameAndPasswd;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkRegPasswd;
import static com.drabedex.zhizhu.ui.manager.UserManager.checkUpdateRegInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.adv.search.R;
import com.drabedex.zhizhu.bean.ResultCode;
import com.drabedex.zhizhu.ui.manager.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountRulesTest extends AppTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Checks the code and that the message is exactly the text of the given string resource.
	 */
	private void expect(int code, int message, ResultCode result) {
		assertEquals(code, result.resultCode);
		assertEquals(context.getString(message), result.resultMessage);
	}

	/**
	 * Only the code is checked on success; 0 means the input passed.
	 */
	private static void passes(ResultCode result) {
		assertEquals(0, result.resultCode);
	}

	@Test
	public void loginNameThenPassword() {
		// Login uses -1 for name errors and -2 for password errors; a blank name fails before
		// anything else.
		expect(-1, R.string.login_name_null, checkLoginNameAndPasswd(context, "  ", "secret1"));
		expect(-1, R.string.login_name_no_exist, checkLoginNameAndPasswd(context, "abc", "secret1"));
		// Both "abc" and "abc张三" give login_name_no_exist, while the six-letter "abcdef" gives
		// account_name_error.
		expect(-1, R.string.login_name_no_exist, checkLoginNameAndPasswd(context, "abc张三", "secret1"));
		expect(-1, R.string.account_name_error, checkLoginNameAndPasswd(context, "abcdef", "secret1"));
		expect(-2, R.string.login_passwd_null, checkLoginNameAndPasswd(context, "13800138000", null));
		// Five characters is too short, and a password containing Chinese characters fails with
		// the second message.
		expect(-2, R.string.login_passwd_fail1, checkLoginNameAndPasswd(context, "13800138000", "12345"));
		expect(-2, R.string.login_passwd_fail2, checkLoginNameAndPasswd(context, "a@b.cn", "abc密码12"));
		// Spaces around the phone number are tolerated.
		passes(checkLoginNameAndPasswd(context, " 13800138000 ", "secret1"));
	}

	@Test
	public void registrationNicknameThenPassword() {
		// Registration uses code 9 for an empty nickname, 10 for one 21 letters long and 8 for a
		// password containing a space.
		expect(9, R.string.login_nick_name, checkRegNameAndPasswd(context, "", "secret1"));
		expect(10, R.string.login_nick_name_fail1, checkRegNameAndPasswd(context, "abcdefghijklmnopqrstu", "secret1"));
		expect(8, R.string.login_passwd_fail1, checkRegNameAndPasswd(context, "小明", "has space"));
		passes(checkRegNameAndPasswd(context, "小明", "secret1"));
	}

	@Test
	public void passwordIsSixToTwentyLettersDigitsOrSymbols() {
		expect(7, R.string.login_passwd_null, checkRegPasswd(context, " "));
		expect(8, R.string.login_passwd_fail1, checkRegPasswd(context, "abcdefghijklmnopqrstu"));
		// Surrounding spaces are trimmed first, leaving the six-character "a1!@#$", which passes;
		// a lone space counts as empty.
		passes(checkRegPasswd(context, " a1!@#$ "));
	}

	@Test
	public void mobilePhoneAndCaptcha() {
		expect(1, R.string.phone_number_null, checkMobilePhoneNo(context, null));
		// A number starting with 2 is rejected, and a "+86" prefix is accepted.
		expect(2, R.string.login_phone_name_fail, checkMobilePhoneNo(context, "23800138000"));
		passes(checkMobilePhoneNo(context, "+8613800138000"));
		expect(3, R.string.account_input_code_tip, checkMobileCaptcha(context, ""));
		// An empty captcha gives 3 and non-digits give 4.
		expect(4, R.string.account_code_format_error, checkMobileCaptcha(context, "验证码"));
		passes(checkMobileCaptcha(context, "1234"));
	}

	@Test
	public void emailLengthAndFormat() {
		// checkEmail takes an Activity; this one is only built, and its lifecycle is not run.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		expect(5, R.string.login_name_null, checkEmail(activity, ""));
		expect(6, R.string.login_email_name_fail, checkEmail(activity, "a@b"));
		// Domains without a dot fail the format check with code 6.
		expect(6, R.string.login_email_name_fail, checkEmail(activity, "abcd@efg"));
		passes(checkEmail(activity, "a@b.cn"));

		expect(5, R.string.login_name_null, checkRegEmailAndPasswd(context, null, "secret1"));
		// A 41-character address is rejected as too long, with the other code-6 message.
		expect(6, R.string.login_email_name_fail1, checkRegEmailAndPasswd(context, "a@b.cn" + "x".repeat(35), "secret1"));
		expect(6, R.string.login_email_name_fail, checkRegEmailAndPasswd(context, "abcd@efg", "secret1"));
		// With a valid email, an empty password gives code 7.
		expect(7, R.string.login_passwd_null, checkRegEmailAndPasswd(context, "a@b.cn", ""));
		passes(checkRegEmailAndPasswd(context, "a@b.cn", "secret1"));

		assertTrue(checkEmailNameFormat("first.last+tag@mail.example.cn"));
		assertFalse(checkEmailNameFormat("first@example"));
	}

	@Test
	public void phoneOrEmail() {
		// Accepts a 13-digit number with the 86 country code, or an email address; "123456" and
		// "abc" are neither.
		assertTrue(checkPhnOrEmail(context, "8613800138000"));
		assertFalse(checkPhnOrEmail(context, "123456"));
		assertTrue(checkPhnOrEmail(context, "a@b.cn"));
		assertFalse(checkPhnOrEmail(context, "abc"));
	}

	@Test
	public void profileUpdateChecksPasswordBeforeNicknameByWeightedLength() {
		// With both fields empty the password error wins, so the password is checked first here.
		expect(7, R.string.login_passwd_null, checkUpdateRegInfo(context, "", ""));
		expect(8, R.string.login_passwd_fail1, checkUpdateRegInfo(context, "", "12345"));
		expect(9, R.string.login_nick_name, checkUpdateRegInfo(context, " ", "secret1"));
		// Seven CJK characters weigh 21 and fail; six weigh 18 and pass.
		expect(10, R.string.login_nick_name_fail1, checkUpdateRegInfo(context, "一二三四五六七", "secret1"));
		passes(checkUpdateRegInfo(context, "一二三四五六", "secret1"));
	}

	@Test
	public void nicknameLengthCountsWideCharsAsThreeUnlessOnlyTwo() {
		assertEquals(0, calculateNickLen(""));
		// Exactly two wide characters count 1 each, so "中文" is 2; three count 3 each, giving 9;
		// "a中" is 1 + 3 = 4.
		assertEquals(2, calculateNickLen("中文"));
		assertEquals(9, calculateNickLen("中文字"));
		assertEquals(4, calculateNickLen("a中"));
	}

	@Test
	public void timeDiffIsServerMinusLocalSeconds() {
		// The offset is 0 before anything is saved.
		assertEquals(0, UserManager.ins().getTimeDiff());
		// The server time is passed in seconds, 100 ahead of local, so the stored value is server
		// minus local.
		UserManager.ins().saveTimeDiff(System.currentTimeMillis() / 1000 + 100);
		// One second of slack covers a clock tick between the save and the read.
		assertTrue(Math.abs(UserManager.ins().getTimeDiff() - 100) <= 1);
	}
}
