/*
 * Robolectric tests for the lock-screen flow. Home starts the lock and update services, and the
 * update service stores the ad. A screen-off broadcast opens MainActivity as the lock screen. A
 * right slide pays a reward, and a left slide opens the ad's download page or, when offline, the
 * offline page. The tests also run the download service end to end, check its failure notice, and
 * check that turning off the "mLock" setting stops the lock screen. Figures such as ad 101, 0.51
 * and the 0.02 reward come from the test backend.
 */
package com.belnolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belnolio.backend.BackendStandIn;
import com.belnolio.lockscreen.LockScreenService;
import com.belnolio.otheractivity.DownloadActivity;
import com.belnolio.otheractivity.NoWifiActivity;
import com.belnolio.utils.service.DownloadService;
import com.belnolio.utils.service.LockService;
import com.belnolio.utils.service.UpdataService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/** J14 and J15: the lock screen, its ad, and downloads. */
public class LockTest extends AppTestBase {

	private void runUpdataService(Intent intent) {
		// Runs UpdataService once and waits for "xiazai", which it commits together with the other
		// ad fields.
		Robolectric.buildService(UpdataService.class, intent).create().startCommand(0, 1);
		waitFor("lock-screen ad stored", () -> prefs("imageinfo").contains("xiazai"));
	}

	private ActivityController<MainActivity> screenOff(Intent lockService) {
		// Arms LockService, sends screen-off, and builds the lock screen from the intent the
		// service started; NEW_TASK must be set because a service starts it.
		Robolectric.buildService(LockService.class, lockService).create().startCommand(0, 1);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Intent shown = waitForStarted(app(), MainActivity.class);
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(MainActivity.class, shown).setup();
	}

	/** A finger on the middle icon, slid to x and lifted, delivered through the window as the system does. */
	private static void slide(MainActivity lock, int toX) {
		View space = lock.findViewById(R.id.lock_space);
		View mid = lock.findViewById(R.id.dragBitmap_2);
		Rect hit = new Rect();
		mid.getHitRect(hit);
		int[] at = new int[2];
		space.getLocationInWindow(at);
		// The icon's centre in window coordinates: lock_space's position in the window plus the
		// icon's hit rectangle, which is relative to its parent.
		float x = at[0] + hit.centerX(), y = at[1] + hit.centerY();
		View window = lock.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Move and lift happen at toX from lock_space's left edge; the tests use 315 for the right
		// end and 5 for the left.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + toX, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + toX, y, 0));
	}

	private static String notificationText() {
		NotificationManager nm = (NotificationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Text of the last notification in the shadow's list, or null when none was posted.
		return all.isEmpty() ? null : String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void screenOffShowsLockScreenAndRightSlidePays() {
		BackendStandIn.User user = loggedIn();
		// Started directly; home is expected to start the lock, update and keyguard services.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent lockService = startedService(LockService.class);
		runUpdataService(startedService(UpdataService.class));
		assertEquals("101", prefs("imageinfo").getString("adid", ""));
		assertEquals("101", prefs("imageinfo").getString("imagename", ""));
		assertEquals("0.51", prefs("imageinfo").getString("money", ""));
		assertEquals("com.example.app1", prefs("imageinfo").getString("type", ""));
		// The image is saved by HttpDownloder under /sdcard/test/ and named by the ad id.
		assertTrue(new File("/sdcard/test/101").length() > 0);
		LockScreenService keyguard = Robolectric.buildService(LockScreenService.class,
				startedService(LockScreenService.class)).create().get();
		KeyguardManager.KeyguardLock systemLock = ReflectionHelpers.getField(keyguard, "keyguardLock");
		// LockScreenService keeps a KeyguardLock in a field and must have disabled the system
		// keyguard.
		assertFalse(shadowOf(systemLock).isEnabled());

		// the device has been up for 30 days: more milliseconds than an int holds
		ShadowSystemClock.advanceBy(Duration.ofDays(30));
		// Threads that exist before the lock screen opens, so the final wait ignores them.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> shownLock = screenOff(lockService);
		MainActivity lock = shownLock.get();
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		// Weekday in GMT+8: DAY_OF_WEEK 1 is Sunday and maps to index 0, padded by two spaces on
		// each side.
		assertEquals("  星期" + "天一二三四五六".charAt(now.get(Calendar.DAY_OF_WEEK) - 1) + "  ", text(lock, R.id.lock_week));
		// The date as MM月dd日 and a seconds field starting with a colon show that the clock has
		// started.
		waitFor("clock", () -> text(lock, R.id.lock_data).equals(new SimpleDateFormat("MM月dd日").format(new Date()))
				&& text(lock, R.id.lock_miao).startsWith(":"));
		// The right side shows the unlock reward and the left side shows the ad's money.
		waitFor("unlock reward", () -> "￥0.02".equals(text(lock, R.id.right_money)));
		assertEquals("￥0.51", text(lock, R.id.left_money));
		assertTrue(lock.findViewById(R.id.main_bg).getBackground() instanceof BitmapDrawable);
		// Back is consumed and the lock screen stays.
		assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(lock.isFinishing());

		// Sliding to the right end unlocks and must credit 0.02 on the backend and post a notice.
		slide(lock, 315);
		waitFor("credited", () -> new BigDecimal("0.02").equals(user.balance));
		waitFor("notification", () -> "解锁成功，获得0.02元奖励".equals(notificationText()));
		// A new LockService start is expected after unlocking.
		assertNotNull(startedService(LockService.class));
		assertTrue(lock.isFinishing());
		for (String cmd : new String[] { "getuserisgavemoney", "rightlockjie" }) {
			// Both reward requests must send uptime in whole seconds equal to the clock, even
			// after 30 days.
			assertEquals(SystemClock.elapsedRealtime() / 1000, Long.parseLong(backend.lastQuery.get(cmd).get("openseconds")));
		}
		shownLock.pause().stop().destroy();
		// After destroy, no new thread running MainActivity's inner classes may remain.
		waitForNoThread("the clock to stop", before, stack -> stack.contains("com.belnolio.MainActivity$"));
	}

	@Test
	public void leftSlideOpensDownloadOrOfflinePageAndLockCanBeOff() {
		loggedIn();
		// An empty intent is enough; UpdataService does not read it.
		runUpdataService(new Intent());
		Intent lockService = new Intent(app(), LockService.class);
		MainActivity online = screenOff(lockService).get();
		// A left slide with a network present opens the download page.
		slide(online, 5);
		waitForStarted(app(), DownloadActivity.class);

		// With no active network, the same slide must open the offline page.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity offline = screenOff(lockService).get();
		slide(offline, 5);
		waitForStarted(app(), NoWifiActivity.class);

		// Drains started activities so the final null check sees only what the last broadcast
		// started.
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// each LockService armed above has shown its lock screen
		}
		// The LockService receivers armed earlier remain registered, so with the setting off the
		// broadcast must start nothing.
		prefs("setting").edit().putBoolean("mLock", false).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void adDownloadPageRecordsClickAndDownloads() {
		loggedIn();
		runUpdataService(new Intent());
		MainActivity lock = screenOff(new Intent(app(), LockService.class)).get();
		slide(lock, 5);
		ActivityController<DownloadActivity> shownPage = followWithLifecycle(app(), DownloadActivity.class);
		DownloadActivity page = shownPage.get();
		// The backend's ad details must fill the name, size, money, icon and web page.
		waitFor("ad details", () -> "App1".equals(text(page, R.id.app_name)));
		assertEquals("大小:3M", text(page, R.id.app_size));
		assertEquals("奖金:0.51", text(page, R.id.app_money));
		assertNotNull(((ImageView) page.findViewById(R.id.app_icon)).getDrawable());
		assertEquals("http://backend.example/page/app1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		click(page, R.id.download);
		// The backend records each click as its imei and ad id.
		waitFor("click recorded", () -> backend.adClicks.size() == 1);
		assertEquals("101", backend.adClicks.get(0)[1]);
		assertEquals(IMEI, backend.adClicks.get(0)[0]);
		Intent download = startedService(DownloadService.class);
		assertEquals("App1", download.getStringExtra("appname"));
		// startId 7 keys the download notification.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 7);
		Intent[] started = new Intent[1];
		// The assignment inside the lambda keeps the intent that matched, and polling goes on
		// until an ACTION_VIEW install intent arrives.
		waitFor("install", () -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(started[0].getAction()));
		Intent install = started[0];
		File apk = new File(app().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "App1.apk");
		// The file is the app name plus ".apk" in the app's external downloads folder, and 20000
		// bytes long.
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(20000, apk.length());
		assertEquals("下载完成", notificationText());
		// the page stays while the installer or the screen-off hides it
		shownPage.pause().stop();
		assertFalse(page.isFinishing());
		shownPage.start().resume();
		click(page, R.id.back_home);
		follow(page, HomeActivity.class);

		// without the ad's details the page still re-arms the lock screen
		backend.stop();
		// Drains started services so the wait below sees only the page's own start.
		while (shadowOf(app()).getNextStartedService() != null) {
			// the services started so far
		}
		// Started with no extras.
		Robolectric.buildActivity(DownloadActivity.class).setup();
		waitFor("lock re-armed", () -> {
			Intent next = shadowOf(app()).getNextStartedService();
			return next != null && next.getComponent().getClassName().equals(LockService.class.getName());
		});
	}

	@Test
	public void failedDownloadSaysSoInNotification() {
		// Without an app name, the file takes its name from the URL; the backend has no such file,
		// so the download must end in the failure notice.
		Intent bad = new Intent(app(), DownloadService.class).putExtra("downloadurl", "http://backend.example/files/missing.apk");
		Robolectric.buildService(DownloadService.class, bad).create().startCommand(0, 3);
		waitFor("failure notice", () -> "下载失败".equals(notificationText()));
	}
}
