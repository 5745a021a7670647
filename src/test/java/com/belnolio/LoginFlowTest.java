/*
 * Drives the registration, statement, login, login-problems, find-password and account screens
 * through Robolectric against the backend object inherited from AppTestBase. It checks toasts,
 * which screen opens next and the users the backend stores. Each test seeds the setting
 * preferences or a logged-in user, then walks the screens with type, click and follow. SMS codes
 * are read from the backend's lastSms map, since no real message is delivered. Stopping the
 * backend partway turns later requests into network-failure toasts. SmsInbox feeds one message row
 * to the registration code page through the content resolver.
 */
package com.belnolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import com.belnolio.backend.BackendStandIn;
import com.belnolio.login.DengluwentiActivity;
import com.belnolio.login.FindpasswordActivity;
import com.belnolio.login.FindpasswordActivity2;
import com.belnolio.login.LoginActivity;
import com.belnolio.login.RegistActivity;
import com.belnolio.login.RegistActivity2;
import com.belnolio.login.RegistActivity3;
import com.belnolio.login.StatementActivity;
import com.belnolio.more.ChangepasswordActivity;
import com.belnolio.more.ZhanghaoguanliActivity;
import com.belnolio.otheractivity.GerenxinxiActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J2–J5 and J10: registration, statement, login, find password, account. */
public class LoginFlowTest extends AppTestBase {

	/** The host's SMS inbox, which the app reads through content://sms/inbox. */
	public static class SmsInbox extends ContentProvider {
		/**
		 * Static so the test can set the message text before Robolectric creates the provider
		 * instance that reads it.
		 */
		static String body;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, projection, selection and order. It returns one row whose only column,
		 * body, holds the static body, so any inbox query sees exactly the message the test set.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "body" });
			cursor.addRow(new Object[] { body });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * The launcher shows the login form only when the user is registered and islogin1 is not true;
	 * StartTest covers that routing. Storing IMEI keeps the preferences in step with the device id
	 * the tests use.
	 */
	private LoginActivity loginForm() {
		prefs("setting").edit().putString("isregist", "true").putString("islogin1", "false")
				.putString("imei", IMEI).commit();
		return launch();
	}

	@Test
	public void registerWithSmsCodeAndPassword() throws Exception {
		Context context = app();
		// Registration binds the device id sent with the code check to the new user, and the final
		// assertion on user.imei depends on this value.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		RegistActivity regist = follow(launch(), RegistActivity.class);
		click(regist, R.id.regise_btn);
		// No number typed yet. The next attempt has 11 digits but starts with 2, so it reaches the
		// format check instead of the length check.
		assertEquals("请输入11位手机号码！", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.regist_num, "23900139000");
		click(regist, R.id.regise_btn);
		assertEquals("手机号码格式不对！", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.regist_num, "13900139000");
		click(regist, R.id.regise_btn);

		RegistActivity2 codePage = follow(regist, RegistActivity2.class);
		waitForToast("验证码已发送至13900139000，请注意查收");
		// Either 59 or 60 is accepted because one countdown tick may already have passed when the
		// check runs.
		waitFor("countdown", () -> text(codePage, R.id.time_count_grey).matches("(59|60)秒后重试"));
		assertEquals(View.GONE, codePage.findViewById(R.id.time_count).getVisibility());
		// Kept so a resend can be detected: each register call stores a fresh random six-digit
		// code for the number.
		String first = backend.lastSms.get("13900139000");

		// the countdown ends, then the code can be sent again
		ReflectionHelpers.setField(codePage, "time", 0);
		// Setting time to 0 ends the countdown early, and the resend view becomes enabled.
		waitFor("resend enabled", () -> codePage.findViewById(R.id.time_count).isEnabled());
		// Clears the earlier identical toast, so the wait below can only pass on the toast from
		// the resend.
		ShadowToast.reset();
		click(codePage, R.id.time_count);
		waitFor("second code", () -> !first.equals(backend.lastSms.get("13900139000")));
		waitForToast("验证码已发送至13900139000，请注意查收");

		click(codePage, R.id.next);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(codePage, R.id.check_num, "123");
		click(codePage, R.id.next);
		assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
		String code = backend.lastSms.get("13900139000");
		// Picks a code sure to differ from the real one. If the backend sent 000000 the test types
		// 111111, otherwise 000000, so registerupdateuinfo finds no matching entry and answers
		// with an error.
		type(codePage, R.id.check_num, code.equals("000000") ? "111111" : "000000");
		click(codePage, R.id.next);
		waitForToast("验证码错误");

		// the SMS arrives in the inbox and fills the code field
		SmsInbox.body = "【锁屏达人】您的验证码是" + code + "，请在页面中输入";
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		// Wakes any content observer registered on the inbox URI, which makes the page read the
		// row and copy the code into check_num.
		context.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
		waitFor("code from SMS", () -> code.equals(text(codePage, R.id.check_num)));
		click(codePage, R.id.next);

		RegistActivity3 passwordPage = follow(codePage, RegistActivity3.class);
		type(passwordPage, R.id.password_one, "abc123");
		type(passwordPage, R.id.password_two, "abc124");
		click(passwordPage, R.id.next);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(passwordPage, R.id.password_two, "abc123");
		click(passwordPage, R.id.next);
		follow(passwordPage, HomeActivity.class);

		// Checked on the backend's own user record, not on the screen: the password set on the
		// third page and the bound device id.
		BackendStandIn.User user = backend.byNumber("13900139000");
		assertEquals(IMEI, user.imei);
		assertEquals("abc123", user.password);
		assertEquals("true", prefs("setting").getString("islogin1", ""));
	}

	@Test
	public void registeredNumberIsRefused() {
		loggedIn();
		// Built directly because launching while logged in would route to HomeActivity.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		type(regist, R.id.regist_num, "13800138000");
		click(regist, R.id.regise_btn);
		// The backend refuses the number because byNumber finds the user that loggedIn created.
		waitForToast("该手机号已注册");

		// without the server the waiting dialog closes and the failure is shown, for the number and for the code
		backend.stop();
		type(regist, R.id.regist_num, "13900139000");
		click(regist, R.id.regise_btn);
		waitForToast("网络连接失败，请稍后重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// With the server stopped, RegistActivity cannot open the code page, so the page is built
		// with the number and message extras it expects.
		Intent sent = new Intent(app(), RegistActivity2.class).putExtra("number", "13900139000").putExtra("message", "");
		RegistActivity2 codePage = Robolectric.buildActivity(RegistActivity2.class, sent).setup().get();
		type(codePage, R.id.check_num, "123456");
		ShadowToast.reset();
		click(codePage, R.id.next);
		waitForToast("网络连接失败，请稍后重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void statementOpensAndReturns() {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		click(regist, R.id.regist_state);
		StatementActivity statement = follow(regist, StatementActivity.class);
		click(statement, R.id.read_statement);
		follow(statement, RegistActivity.class);
	}

	@Test
	public void loginRefusesWrongPasswordThenOpensHome() {
		BackendStandIn.User user = loggedIn();
		// Cleared so the later assertion proves that the successful login bound the device id
		// again.
		user.imei = null;
		LoginActivity login = loginForm();
		type(login, R.id.login_num, "13800138000");
		click(login, R.id.login);
		// The empty-password check runs without a server round trip, so the toast is asserted at
		// once instead of waited for.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_password, "wrong");
		click(login, R.id.login);
		waitForToast("密码错误");
		type(login, R.id.login_password, "secret1");
		click(login, R.id.login);
		follow(login, HomeActivity.class);
		assertEquals(IMEI, user.imei);
		assertEquals("13800138000", prefs("setting").getString("tel", ""));
	}

	@Test
	public void loginProblemsPageScrollsAndReturns() {
		LoginActivity login = loginForm();
		click(login, R.id.changjianwenti);
		DengluwentiActivity problems = follow(login, DengluwentiActivity.class);
		ScrollView scroll = problems.findViewById(R.id.scrollview);
		// A positive offset makes the scroll observable, since a target of 0 would match the
		// unscrolled view.
		int target = problems.findViewById(R.id.pos_3).getTop();
		assertTrue(target > 0);
		click(problems, R.id.btn_3);
		waitFor("scroll to section 3", () -> scroll.getScrollY() == target);
		// True means the page handled back itself; it then returns to the login form.
		assertTrue(problems.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		follow(problems, LoginActivity.class);
	}

	@Test
	public void findPasswordThenLogInWithTheNewOne() {
		BackendStandIn.User user = loggedIn();
		LoginActivity login = loginForm();
		click(login, R.id.find_password);
		FindpasswordActivity find = follow(login, FindpasswordActivity.class);
		// No user has this number, so findpwd refuses it before any code is sent.
		type(find, R.id.find_num, "13700137000");
		click(find, R.id.next);
		waitForToast("该手机号未注册");
		type(find, R.id.find_num, "13800138000");
		click(find, R.id.next);
		FindpasswordActivity2 reset = follow(find, FindpasswordActivity2.class);
		assertEquals("验证码已发送至13800138000", ShadowToast.getTextOfLatestToast());
		String code = backend.lastSms.get("13800138000");
		// Same wrong-code choice as during registration. The matching code stays stored, so the
		// correct one still works on the next try.
		type(reset, R.id.check_num, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.password_new, "newpass");
		type(reset, R.id.password_second, "newpass");
		click(reset, R.id.next);
		waitForToast("验证码错误");
		type(reset, R.id.check_num, code);
		click(reset, R.id.next);
		waitForToast("密码修改成功，请重新登录");
		LoginActivity again = follow(reset, LoginActivity.class);
		// findpwdupdate wrote the new password straight into the backend's user record.
		assertEquals("newpass", user.password);
		type(again, R.id.login_num, "13800138000");
		type(again, R.id.login_password, "newpass");
		click(again, R.id.login);
		follow(again, HomeActivity.class);
	}

	@Test
	public void accountShowsUserChangesPasswordAndLogsOut() {
		BackendStandIn.User user = loggedIn();
		// The backend formats balances with two decimals, so the screen is expected to show 3.20
		// as the text.
		user.balance = new java.math.BigDecimal("3.20");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.home_geren);
		GerenxinxiActivity account = follow(home, GerenxinxiActivity.class);
		waitFor("account figures", () -> "10001".equals(text(account, R.id.geren_id)));
		assertEquals("13800138000", text(account, R.id.geren_num));
		assertEquals("3.20", text(account, R.id.geren_yue));

		click(account, R.id.change_password);
		ChangepasswordActivity change = follow(account, ChangepasswordActivity.class);
		type(change, R.id.pass_old, "wrong");
		type(change, R.id.pass_new, "next22");
		// On this page password_old holds the repeat of the new password, not the old one.
		type(change, R.id.password_old, "next22");
		click(change, R.id.commit);
		waitForToast("原密码错误");
		type(change, R.id.pass_old, "secret1");
		click(change, R.id.commit);
		ZhanghaoguanliActivity manage = follow(change, ZhanghaoguanliActivity.class);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("next22", user.password);

		click(manage, R.id.exit_login);
		follow(manage, LoginActivity.class);
		// Logging out stores false, so a fresh launch stays on the login form: nothing further is
		// started and the activity does not finish.
		assertEquals("false", prefs("setting").getString("islogin1", ""));
		LoginActivity next = launch();
		assertNull(shadowOf(next).getNextStartedActivity());
		assertNotNull(next.findViewById(R.id.login_num));
		assertFalse(next.isFinishing());
	}
}
