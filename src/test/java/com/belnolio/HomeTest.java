/*
 * Robolectric tests for the home screen and the pages reached from it, run against the test
 * backend started by the base class. They check the balances shown on home, the banner pager built
 * from downloaded images, and that two back presses leave the app. They also cover routing of the
 * web, offline and credit mall pages, a lottery that pays once per day, and the share popup's
 * success and failure. Most steps wait on the main looper because the app does its HTTP on
 * background threads.
 */
package com.belnolio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnolio.backend.BackendStandIn;
import com.belnolio.circle.CircleActivity;
import com.belnolio.more.MoreFragment;
import com.belnolio.otheractivity.NoWifiActivity;
import com.belnolio.otheractivity.WebviewActivity;
import com.belnolio.shangcheng.CreditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.security.Permission;
import java.time.Duration;

/** J6–J8, J13 and J16: home screen, web pages, credit mall, lottery and share. */
public class HomeTest extends AppTestBase {
	/**
	 * One key-down event reused for every simulated back press.
	 */
	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	private HomeActivity home() {
		// Follows the launcher screen to HomeActivity, which needs the logged-in preferences set
		// beforehand.
		return follow(launch(), HomeActivity.class);
	}

	@Test
	public void homeShowsFiguresAndBannerThenLeavesOnSecondBack() {
		BackendStandIn.User user = loggedIn();
		// Set on the backend user; home must show them with the trailing zeros kept, such as
		// "1.50元".
		user.balance = new BigDecimal("1.50");
		user.sumbalance = new BigDecimal("2.75");
		// The controller is kept so the test can later pause, stop and destroy home.
		ActivityController<HomeActivity> shown = followWithLifecycle(launch(), HomeActivity.class);
		HomeActivity home = shown.get();
		waitFor("balance", () -> "1.50元".equals(text(home, R.id.zhanghu_qian)));
		assertEquals("2.75元", text(home, R.id.kehuode_qian));
		// Home is expected to store the backend's uid in the "main" preferences.
		assertEquals("10001", prefs("main").getString("uid", ""));

		ViewPager pager = home.findViewById(R.id.viewpager);
		// A drawable on the first page means the banner images were fetched and decoded.
		waitFor("banner images", () -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals(3, pager.getAdapter().getCount());
		for (int i = 1; i <= 3; i++) {
			// Each banner image is saved under /sdcard/test/ as banner1.png to banner3.png.
			assertTrue(new File("/sdcard/test/banner" + i + ".png").exists());
		}
		// Four seconds of main-looper time should turn the banner once, from page 0 to page 1.
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());

		// Clicking a banner opens WebviewActivity with that banner's page URL.
		pager.getChildAt(0).performClick();
		Intent web = waitForStarted(home, WebviewActivity.class);
		assertEquals("http://backend.example/page/banner1", web.getStringExtra("url"));

		// The first back is consumed and only warns with a toast.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The second back calls System.exit; this manager turns that into a SecurityException so
		// the test JVM keeps running.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			// Left empty so every other permission check passes while the manager is installed.
			public void checkPermission(Permission perm) {
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
			fail("the second back leaves the app");
		} catch (SecurityException expected) {
			// Home is expected to call finish before exit, so it is already finishing when the
			// exception arrives.
			assertTrue(home.isFinishing());
		} finally {
			// Restored in finally so later tests run without the exit trap.
			System.setSecurityManager(previous);
		}
		// once Home is gone its banner no longer turns
		shown.pause().stop().destroy();
		// After destroy, another four seconds must leave the page where it was.
		int item = pager.getCurrentItem();
		ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(item, pager.getCurrentItem());
	}

	@Test
	public void homeStaysUpWithoutServer() {
		loggedIn();
		// The backend is stopped before launch, so every request fails.
		backend.stop();
		HomeActivity home = home();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		// The balance stays empty and home stays open, neither crashing nor finishing.
		assertEquals("", text(home, R.id.zhanghu_qian));
		assertFalse(home.isFinishing());
	}

	@Test
	public void webAndOfflinePagesReturnHome() {
		// Opened directly with a URL extra rather than from home.
		Intent intent = new Intent(app(), WebviewActivity.class).putExtra("url", "http://backend.example/page/banner2");
		WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
		WebView view = web.findViewById(R.id.webview);
		assertEquals("http://backend.example/page/banner2", shadowOf(view).getLastLoadedUrl());
		// The back_home button and the back key both lead to HomeActivity, and so does the offline
		// page's button.
		click(web, R.id.back_home);
		follow(web, HomeActivity.class);
		WebviewActivity web2 = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
		assertTrue(web2.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
		follow(web2, HomeActivity.class);
		NoWifiActivity offline = Robolectric.buildActivity(NoWifiActivity.class).setup().get();
		click(offline, R.id.back_home);
		follow(offline, HomeActivity.class);
	}

	/**
	 * Checks the mall page that a screen started. Its URL must carry the uid and the balance as
	 * credits. Its layout must be a colored bar over a WebView loading that URL. Its "duiba_app"
	 * JavaScript login call must show the login toast.
	 */
	private void checkMall(android.app.Activity from, String page, BackendStandIn.User user) throws Exception {
		Intent intent = waitForStarted(from, CreditActivity.class);
		// The balance prints through BigDecimal, so 4.00 gives credits=4.00.
		String url = "http://backend.example/mall/" + page + "?uid=10001&credits=" + user.balance;
		assertEquals(url, intent.getStringExtra("url"));
		CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, intent).setup().get();
		// The content root's first child is the layout built in code: child 0 is the colored bar,
		// child 1 the WebView.
		LinearLayout layout = (LinearLayout) ((ViewGroup) mall.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(0xff4e619c, ((ColorDrawable) layout.getChildAt(0).getBackground()).getColor());
		WebView webView = (WebView) layout.getChildAt(1);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		waitFor("listener set", () -> CreditActivity.creditsListener != null);
		Object page0 = shadowOf(webView).getJavascriptInterface("duiba_app");
		// Calls login by reflection as the page's JavaScript would; setAccessible lets the call
		// through whatever the interface class's access.
		java.lang.reflect.Method login = page0.getClass().getMethod("login");
		login.setAccessible(true);
		login.invoke(page0);
		waitForToast("点击了登录，跳转登录页面。");
	}

	@Test
	public void creditMallOpensFromHomeAndMore() throws Exception {
		BackendStandIn.User user = loggedIn();
		user.balance = new BigDecimal("4.00");
		HomeActivity home = home();
		click(home, R.id.home_duihuan);
		checkMall(home, "autoLogin", user);
		// creditsListener is static, so it is cleared here so that the next wait sees the one set
		// by the second mall page.
		CreditActivity.creditsListener = null;
		// MoreFragment is started as an activity here.
		MoreFragment more = Robolectric.buildActivity(MoreFragment.class).setup().get();
		click(more, R.id.duihuanlishi);
		checkMall(more, "records", user);
	}

	@Test
	public void lotteryOncePerDay() {
		BackendStandIn.User user = loggedIn();
		HomeActivity home = home();
		click(home, R.id.home_qiandao);
		CircleActivity circle = follow(home, CircleActivity.class);
		click(circle, R.id.kaishi);
		waitFor("prize", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("恭喜您获得"));
		String prize = user.balance.toPlainString();
		// The toast must name exactly the amount now credited to the user's balance.
		assertEquals("恭喜您获得" + prize + "元", ShadowToast.getTextOfLatestToast());
		// A second spin on the same day is refused.
		click(circle, R.id.kaishi);
		waitForToast("您今天已经抽过奖了");
		ShadowToast.reset();
		click(circle, R.id.back_home);
		HomeActivity again = follow(circle, HomeActivity.class);
		// Returning home must show the new balance, and the home lottery button must then refuse
		// as well.
		waitFor("balance with prize", () -> (prize + "元").equals(text(again, R.id.zhanghu_qian)));
		click(again, R.id.home_qiandao);
		waitForToast("您今天已经抽过奖了");
	}

	private static AlertDialog sharePopup(android.app.Activity activity, int button) {
		// Clicks until a dialog appears, since the popup may only show after a background fetch of
		// the share content.
		waitFor("share popup", () -> {
			click(activity, button);
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		// The popup offers exactly two items, QQ and QQ空间.
		assertArrayEquals(new CharSequence[] { "QQ", "QQ空间" }, shadowOf(popup).getItems());
		return popup;
	}

	@Test
	public void shareFromHomeThroughQQ() {
		loggedIn();
		HomeActivity home = home();
		AlertDialog popup = sharePopup(home, R.id.home_share);
		// Item 0 is QQ; choosing it closes the popup and reports success.
		shadowOf(popup).clickOnItem(0);
		assertFalse(popup.isShowing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWithNothingToShareFails() {
		loggedIn();
		// With empty content, image and link from the backend, sharing through item 1 must fail.
		backend.share.put("content", "");
		backend.share.put("img", "");
		backend.share.put("link", "");
		MoreFragment more = Robolectric.buildActivity(MoreFragment.class).setup().get();
		shadowOf(sharePopup(more, R.id.yaoqinghaoyou)).clickOnItem(1);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
}
