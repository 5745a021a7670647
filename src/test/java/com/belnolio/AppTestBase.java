package com.belnolio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnolio.backend.BackendStandIn;
import com.belnolio.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Starts the backend stand-in for each test and points the app's HTTP at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String IMEI = "864000000000001";
	protected BackendStandIn backend;

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the backend pick a free port. Setting the proxy sends all plain HTTP, such
		// as backend.example, to it without any DNS lookup.
		backend = new BackendStandIn("1.0");
		int port = backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** LoginActivity as the system starts it from the launcher. */
	protected static LoginActivity launch() {
		// The same action, category and component the launcher sends.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.belnolio", LoginActivity.class.getName());
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** A user with a password, bound to this device and logged in. */
	protected BackendStandIn.User loggedIn() {
		BackendStandIn.User user = new BackendStandIn.User();
		user.uid = "10001";
		user.mobilenum = "13800138000";
		user.password = "secret1";
		user.appkey = "ak10001";
		user.imei = IMEI;
		backend.users.add(user);
		// The IMEI matches user.imei so the device counts as bound. The isregist and islogin1
		// flags make the app skip registration and login.
		prefs("setting").edit().putString("imei", IMEI).putString("isregist", "true")
				.putString("islogin1", "true").commit();
		return user;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		// checkedPerformClick returns false for a view that is disabled or not visible, so such a
		// click fails the test instead of passing silently.
		assertTrue(shadowOf((View) activity.findViewById(id)).checkedPerformClick());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds (background threads do the HTTP). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Waits up to 10 s of wall time, draining the main looper each round, because the app
		// posts its HTTP results there from background threads.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next activity the given one started, waiting for it. */
	protected static Intent waitForStarted(Context activity, Class<?> cls) {
		// A one-element array, because a lambda can only capture effectively final locals. Starts
		// of other activities are taken off the queue and dropped while waiting.
		Intent[] found = new Intent[1];
		waitFor("start of " + cls.getSimpleName(), () -> {
			Intent next = Shadow.<ShadowContextWrapper>extract(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
				found[0] = next;
			}
			return found[0] != null;
		});
		assertNotNull(found[0]);
		return found[0];
	}

	/** Waits until no thread but the test's own and those given has a stack (as text) that matches. */
	protected static void waitForNoThread(String what, Set<Thread> except, Predicate<String> stack) {
		// Stacks are compared as text. The calling thread and the threads in except, for example
		// those that existed before a screen opened, are ignored.
		waitFor(what, () -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
				&& !except.contains(e.getKey()) && stack.test(Arrays.toString(e.getValue()))));
	}

	/** No thread is left in a message loop of the app's own: such a thread would never end. */
	protected static void waitForNoAppLooper() {
		waitForNoThread("the app's loopers to end", Collections.emptySet(),
				stack -> stack.contains("android.os.Looper.loop(") && stack.contains("com.belnolio."));
	}

	/** The next start of the given service, from any of the app's contexts. */
	protected Intent startedService(Class<?> cls) {
		Intent next;
		// Starts of other services are consumed and dropped. The test fails if the queue runs out
		// before a match.
		do {
			next = shadowOf(app()).getNextStartedService();
			assertNotNull("no start of " + cls.getSimpleName(), next);
		} while (!next.getComponent().getClassName().equals(cls.getName()));
		return next;
	}

	/** Follows to the next screen as the system would. */
	protected static <T extends Activity> T follow(Context from, Class<T> cls) {
		return followWithLifecycle(from, cls).get();
	}

	/** Follows to the next screen, leaving its later lifecycle (pause, stop, destroy) to the test. */
	protected static <T extends Activity> ActivityController<T> followWithLifecycle(Context from, Class<T> cls) {
		// setup() runs create, start, postCreate, resume and visible in order.
		return Robolectric.buildActivity(cls, waitForStarted(from, cls)).setup();
	}
}
