/*
 * Drives the account screens end to end under Robolectric against the test backend held in server.
 * The tests cover logging in with field and password checks, registering with the code the backend
 * recorded for the phone, opening the terms and recovery screens, changing the password, and
 * logging out. Each test clicks real views and waits for the toast each step should show. It then
 * checks the stored token and chat-client state, and where a password matters it asks the backend
 * directly whether that password works.
 */
package com.dorrira.client;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorrira.client.activity.FindPassWordActivity;
import com.dorrira.client.activity.LoginActivity;
import com.dorrira.client.activity.SettingActivity;
import com.dorrira.client.activity.TreatyActivity;
import com.hyphenate.chat.EMClient;
import com.tincent.android.util.TXShareFileUtil;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

/** Account jobs (A1-A5): log in, register, terms, find/change password, log out. */
public class AccountJobsTest extends Harness {

	private Activity home() throws Exception {
		// Clears the first-start flag before start, so the tests can open the home tabs.
		TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
		return start();
	}

	private static String prefs(String key) {
		// A missing key reads as "", which the assertions treat as no stored token.
		return TXShareFileUtil.getInstance().getString(key, "");
	}

	/** The Me tab of home. */
	private static void me(Activity home) {
		((TabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(4).performClick();
	}

	/** Android pauses and resumes the screen below another that opens and closes. */
	private static void comeBack(Activity a) throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		settle(200);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id, String toast) throws Exception {
		a.findViewById(id).performClick();
		// Matches the latest toast only. A step passes once its message is shown, and a repeat of
		// an earlier identical message would match too.
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean canLogIn(String phone, String pwd) throws Exception {
		// Logs in on the backend without the app. The password goes through encoded, then is
		// URL-escaped, and code 1 means accepted.
		return post("/api/login", "phone=" + phone + "&password=" + URLEncoder.encode(encoded(pwd), "UTF-8")).getInt("code") == 1;
	}

	@Test
	public void logInChecksFieldsAndPassword() throws Exception {
		signIn("13800000011");
		// signIn sets up the account and emptying the token leaves the app logged out, so the Me
		// tab shows its login button.
		pref(Constants.USER_TOKEN, "");
		Activity home = home();
		me(home);
		home.findViewById(R.id.btnLogin).performClick();
		Activity login = follow();
		assertTrue(login instanceof LoginActivity);
		click(login, R.id.btnLogin, "电话号码不能为空");
		type(login, R.id.editPhone, "13800000011");
		click(login, R.id.btnLogin, "密码不能为空");
		type(login, R.id.editPwd, "wrong-one");
		click(login, R.id.btnLogin, "密码错误");
		// A wrong password stores no token.
		assertEquals("", prefs(Constants.USER_TOKEN));

		type(login, R.id.editPwd, "secret1");
		click(login, R.id.btnLogin, "登录成功");
		assertTrue(login.isFinishing());
		assertNotEquals("", prefs(Constants.USER_TOKEN));
		// A successful login also signs the chat client in under the phone number.
		assertEquals("13800000011", EMClient.getInstance().getCurrentUser());
		comeBack(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llUserInfo).getVisibility());
		waitFor(() -> "宠友0011".equals(((TextView) home.findViewById(R.id.txtUserName)).getText().toString()));
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		Activity login = launch(LoginActivity.class);
		login.findViewById(R.id.txtToRegister).performClick();
		assertEquals("注册", ((TextView) login.findViewById(R.id.txtTitle)).getText().toString());
		type(login, R.id.editRegisterPhone, "13800000012");
		click(login, R.id.btnSendVcode, "发送成功");
		assertFalse(login.findViewById(R.id.btnSendVcode).isEnabled());
		click(login, R.id.btnRegister, "验证码不能为空");

		// The code is taken from the backend's record for this phone.
		type(login, R.id.editVcode, server.smsCode("13800000012"));
		type(login, R.id.editRegisterPwd, "secret2");
		click(login, R.id.btnRegister, "登录成功");
		assertNotEquals("", prefs(Constants.USER_TOKEN));
		// Registration stores the password in the same encoded form canLogIn sends.
		assertEquals(encoded("secret2"), prefs(Constants.EASE_PWD));
		assertTrue(canLogIn("13800000012", "secret2"));
	}

	@Test
	public void loginScreenLinksToTermsAndPasswordRecovery() throws Exception {
		Activity login = launch(LoginActivity.class);
		login.findViewById(R.id.txtTreaty).performClick();
		Activity terms = follow();
		assertTrue(terms instanceof TreatyActivity);
		assertTrue(texts(terms).contains("掌上宠吧服务条款"));
		login.findViewById(R.id.txtForgetPwd).performClick();
		Activity find = follow();
		assertTrue(find instanceof FindPassWordActivity);
		assertTrue(texts(find).contains("找回密码"));
	}

	@Test
	public void changePasswordWithCaptchaAndSmsCode() throws Exception {
		signIn("13800000013");
		Activity home = home();
		me(home);
		home.findViewById(R.id.btnSetting).performClick();
		Activity settings = follow();
		settings.findViewById(R.id.llUpdatePassword).performClick();
		Activity change = follow();
		assertTrue(change instanceof FindPassWordActivity);
		assertTrue(texts(change).contains("修改密码"));
		// Without a phone number, sending the code is refused before anything else.
		click(change, R.id.btnSendVcode, "电话号码不能为空");
		type(change, R.id.editPhone, "13800000013");
		change.findViewById(R.id.btnSendVcode).performClick();
		// The send button is disabled once the code is requested, so its state shows when the
		// backend has a code to read.
		waitFor(() -> !change.findViewById(R.id.btnSendVcode).isEnabled());
		String code = server.smsCode("13800000013");
		assertNotNull(code);

		type(change, R.id.editVcode, code);
		type(change, R.id.editPwd, "newpass1");
		click(change, R.id.btnVerifyUpdate, "确认密码不能为空");
		type(change, R.id.editVerifyPwd, "newpass2");
		click(change, R.id.btnVerifyUpdate, "输入的密码不相同");
		type(change, R.id.editVerifyPwd, "newpass1");
		click(change, R.id.btnVerifyUpdate, "修改成功");
		assertTrue(change.isFinishing());
		assertEquals(encoded("newpass1"), prefs(Constants.EASE_PWD));
		assertTrue(canLogIn("13800000013", "newpass1"));
		// secret1, which the first test logs in with after signIn, must no longer work.
		assertFalse(canLogIn("13800000013", "secret1"));
	}

	@Test
	public void logOutShowsTheLoggedOutHeader() throws Exception {
		String token = signIn("13800000014");
		Activity home = home();
		me(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llUserInfo).getVisibility());
		home.findViewById(R.id.btnSetting).performClick();
		Activity settings = follow();
		assertTrue(settings instanceof SettingActivity);
		settings.findViewById(R.id.llExit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("你确定要退出？"));
		confirm.findViewById(R.id.btn_yes).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("", prefs(Constants.USER_TOKEN));
		assertFalse(EMClient.getInstance().isLoggedInBefore());
		// The logout reaches the backend on its own time, so the test polls until the old token
		// reports status 0.
		waitFor(() -> "0".equals(post("/api/check_login_status", "token=" + token).getJSONObject("data").getString("status")));

		comeBack(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.llLogin).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.llUserInfo).getVisibility());
	}
}
