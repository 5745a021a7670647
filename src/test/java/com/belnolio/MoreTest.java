/*
 * Drives the trial-app list, the FAQ and feedback pages, settings, the update check and the
 * exchange history through Robolectric against the backend inherited from AppTestBase. Tests seed
 * backend fields such as trialLevels, records or newestVersion, then check what the screens show
 * and what the backend recorded. Helpers read icon widths, fake list scroll states through
 * AbsListView's internal hook, and wait for a newly shown trial dialog. Stopping the backend
 * before a later tap checks the failure toasts.
 */
package com.belnolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnolio.backend.BackendStandIn;
import com.belnolio.more.ChangjianActivity;
import com.belnolio.more.DuihuanlishiActivity;
import com.belnolio.more.MoreFragment;
import com.belnolio.more.ShezhiActivity;
import com.belnolio.more.YijianActivity;
import com.belnolio.shendu.ShenduDialog;
import com.belnolio.shendu.ShenduListViewActivity;
import com.belnolio.utils.DialogUpdata;
import com.belnolio.utils.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** J9, J11 and J12: trial apps, the "more" menu and the exchange history. */
public class MoreTest extends AppTestBase {

	/**
	 * Reads the intrinsic width of the icon view's background. The backend serves 64-pixel-wide
	 * PNG icons, so 64 means the downloaded icon is shown; the tests expect 48 before that.
	 */
	private static int iconWidth(ListView list, int position) {
		Drawable icon = ((ImageView) list.getChildAt(position).findViewById(R.id.sItemIcon)).getBackground();
		return icon.getIntrinsicWidth();
	}

	/**
	 * Calls AbsListView's non-public reportScrollStateChange by reflection. The list's scroll
	 * listener sees the new state as it would during a real scroll, while the list itself does not
	 * move.
	 */
	private static void scrollState(ListView list, int state) {
		ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
				ClassParameter.from(int.class, state));
	}

	private static ShenduDialog openItem(Activity activity, ListView list, int position) {
		// Remembered so the wait passes only on a dialog opened by this tap, not on one left from
		// an earlier tap.
		Dialog before = ShadowDialog.getLatestDialog();
		list.performItemClick(list.getChildAt(position), position, position);
		waitFor("trial dialog", () -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog() instanceof ShenduDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		return (ShenduDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void trialAppsListDialogAndDownload() {
		BackendStandIn.User user = loggedIn();
		// getshenducontent returns this as the rate for adid 101, the first app. Any app without
		// an entry gets level 1.
		user.trialLevels.put("101", 3);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		click(home, R.id.home_shendu);
		ShenduListViewActivity trial = follow(home, ShenduListViewActivity.class);
		ListView list = trial.findViewById(R.id.listview);
		waitFor("two apps with icons", () -> list.getChildCount() == 2 && iconWidth(list, 0) == 64 && iconWidth(list, 1) == 64);
		assertEquals("App1", ((TextView) list.getChildAt(0).findViewById(R.id.sItemTitle)).getText().toString());
		assertEquals("试玩应用2，按等级领取奖励", ((TextView) list.getChildAt(1).findViewById(R.id.sItemInfo)).getText().toString());

		// while the list scrolls, icons wait; when it stops they load
		scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Rebinding row 0 while the list reports touch scrolling shows the placeholder instead of
		// starting an icon load.
		list.getAdapter().getView(0, list.getChildAt(0), list);
		waitFor("placeholder", () -> iconWidth(list, 0) == 48);
		// Running the main looper for 300 ms leaves the placeholder in place. This shows the load
		// is held back until scrolling stops, not merely slow.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(48, iconWidth(list, 0));
		scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("icon after scrolling", () -> iconWidth(list, 0) == 64);

		ShenduDialog dialog = openItem(trial, list, 0);
		TextView level3 = dialog.findViewById(R.id.shendu_3);
		assertTrue(level3.getText().toString().contains("第3天"));
		// Only the user's current level, 3 here, is drawn in red; level 1 is not.
		assertEquals(Color.rgb(255, 0, 0), level3.getCurrentTextColor());
		assertTrue(((TextView) dialog.findViewById(R.id.shendu_1)).getCurrentTextColor() != Color.rgb(255, 0, 0));
		dialog.findViewById(R.id.dialog_btn).performClick();
		assertEquals("未检测到该应用，已加入下载队列", ShadowToast.getTextOfLatestToast());
		// com.example.app1 is not installed, so the button queues the download URL from
		// getshenducontent's downlodeurl field.
		Intent download = startedService(DownloadService.class);
		assertEquals("http://backend.example/files/app1.apk", download.getStringExtra("downloadurl"));

		// an installed app is opened instead
		ComponentName main = new ComponentName("com.example.app2", "com.example.app2.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Adding a MAIN and LAUNCHER activity for com.example.app2 makes that app count as
		// installed, so its dialog button starts it instead of downloading.
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
		openItem(trial, list, 1).findViewById(R.id.dialog_btn).performClick();
		assertEquals(main, shadowOf(trial).getNextStartedActivity().getComponent());
		waitForNoAppLooper();

		// a tap without the server's answer says so
		backend.stop();
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitForToast("网络连接失败，请稍后重试");
	}

	@Test
	public void faqScrollsAndFeedbackReachesServer() {
		BackendStandIn.User user = loggedIn();
		MoreFragment more = Robolectric.buildActivity(MoreFragment.class).setup().get();
		click(more, R.id.changjianwenti);
		ChangjianActivity faq = follow(more, ChangjianActivity.class);
		ScrollView scroll = faq.findViewById(R.id.scrollview);
		// Read before the click. The wait also requires a positive offset, so an unscrolled view
		// at 0 cannot pass.
		int target = faq.findViewById(R.id.pos_4).getTop();
		click(faq, R.id.btn_4);
		waitFor("scroll to section 4", () -> target > 0 && scroll.getScrollY() == target);
		click(faq, R.id.back_more);
		MoreFragment more2 = follow(faq, MoreFragment.class);

		click(more2, R.id.yijianfankui);
		YijianActivity feedback = follow(more2, YijianActivity.class);
		// The ampersand and percent sign check the request's URL encoding. The backend splits the
		// raw query on & and then URL-decodes each value, so an unencoded & would cut the message
		// short.
		type(feedback, R.id.textView1, "锁屏很好用 & 100%");
		click(feedback, R.id.commit);
		waitForToast("您的意见已提交成功!");
		assertEquals(1, backend.feedback.size());
		// Each backend feedback entry holds the uid of the user bound to the sent device id, then
		// the message.
		assertEquals(user.uid, backend.feedback.get(0)[0]);
		assertEquals("锁屏很好用 & 100%", backend.feedback.get(0)[1]);
		waitForNoAppLooper();

		// feedback the server did not take is not reported as sent
		backend.stop();
		click(feedback, R.id.commit);
		waitForToast("提交失败，请稍后重试");
	}

	private static int image(Activity activity, int id) {
		// Returns the resource id the view's drawable was loaded from, so switch states can be
		// compared against R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsPersist() {
		MoreFragment more = Robolectric.buildActivity(MoreFragment.class).setup().get();
		click(more, R.id.shezhi);
		ShezhiActivity settings = follow(more, ShezhiActivity.class);
		assertEquals(R.drawable.btn_on, image(settings, R.id.lock_state));
		assertEquals(R.drawable.btn_off, image(settings, R.id.home_state));
		click(settings, R.id.lock_state);
		click(settings, R.id.home_state);
		// Clicking flips each switch. The lock switch starts on, so its stored mLock becomes
		// false, and the reopened page reads both flipped states back.
		assertFalse(prefs("setting").getBoolean("mLock", true));
		ShezhiActivity reopened = Robolectric.buildActivity(ShezhiActivity.class).setup().get();
		assertEquals(R.drawable.btn_off, image(reopened, R.id.lock_state));
		assertEquals(R.drawable.btn_on, image(reopened, R.id.home_state));
	}

	@Test
	public void updateCheck() {
		MoreFragment more = Robolectric.buildActivity(MoreFragment.class).setup().get();
		click(more, R.id.jianchagengxin);
		// With the backend's starting version string the app reports itself as current. Raising
		// verssion to 1.1 then makes the same click open the update dialog.
		waitForToast("当前已经是最新版本");
		backend.newestVersion.put("verssion", "1.1");
		click(more, R.id.jianchagengxin);
		waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof DialogUpdata
				&& ShadowDialog.getLatestDialog().isShowing());
		DialogUpdata dialog = (DialogUpdata) ShadowDialog.getLatestDialog();
		assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
		View go = dialog.findViewById(R.id.update_go);
		go.performClick();
		Intent download = startedService(DownloadService.class);
		// downlink points at app1.apk, and the download intent also carries the app name.
		assertEquals("http://backend.example/files/app1.apk", download.getStringExtra("downloadurl"));
		assertEquals("锁屏达人", download.getStringExtra("appname"));
		waitFor("dialog dismissed", () -> !dialog.isShowing());
	}

	@Test
	public void exchangeHistoryListsRecords() {
		BackendStandIn.User user = loggedIn();
		user.records.add(new String[] { "解锁奖励", "0.02", "2026-12-01" });
		user.records.add(new String[] { "抽奖", "0.50", "2026-12-02" });
		// The history page is expected to send this uid, and gethdrecord finds the user by uid. It
		// answers with the record names joined by commas, and each amount joined to its date by
		// the currency sign and a space.
		prefs("main").edit().putString("uid", user.uid).commit();
		DuihuanlishiActivity history = Robolectric.buildActivity(DuihuanlishiActivity.class).setup().get();
		ListView list = history.findViewById(R.id.listview);
		waitFor("records", () -> list.getAdapter() != null && list.getChildCount() == 2);
		View second = list.getChildAt(1);
		assertEquals("抽奖", ((TextView) second.findViewById(R.id.pos_one)).getText().toString());
		// Row 1 is the second record added, so the second part of each comma-joined list fills it.
		assertEquals("0.50元 2026-12-02", ((TextView) second.findViewById(R.id.pos_two)).getText().toString());
	}
}
