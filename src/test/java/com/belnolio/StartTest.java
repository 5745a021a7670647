package com.belnolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belnolio.login.LoginActivity;
import com.belnolio.login.RegistActivity;

import org.junit.Test;

/** J1: the launcher routes by the stored login state. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunOpensRegistration() {
		LoginActivity login = launch();
		RegistActivity regist = follow(login, RegistActivity.class);
		// With nothing stored, the launcher hands over to registration and closes itself.
		assertTrue(login.isFinishing());
		assertNotNull(regist.findViewById(R.id.regist_num));
		// "直接登录" shows the login form, though no account is stored yet
		click(regist, R.id.login_btn);
		LoginActivity form = follow(regist, LoginActivity.class);
		assertNotNull(form.findViewById(R.id.login_num));
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
	}

	@Test
	public void registeredButLoggedOutShowsLoginForm() {
		// Only isregist is set, so the stored state reads as registered but not logged in.
		prefs("setting").edit().putString("isregist", "true").commit();
		LoginActivity login = launch();
		assertNotNull(login.findViewById(R.id.login_num));
		assertEquals(false, login.isFinishing());
	}

	/** aapt gives each resource the id that the committed R.java names. */
	@Test
	public void resourcesKeepTheIdsOfR() throws Exception {
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (java.lang.reflect.Field field : type.getFields()) {
				// R.styleable's int fields are attribute indexes, not resource ids.
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				try {
					String name = app().getResources().getResourceName(field.getInt(null));
					assertEquals("com.belnolio:" + type.getSimpleName() + "/" + field.getName(), name);
					checked++;
				} catch (android.content.res.Resources.NotFoundException absent) {
					// a resource no screen uses is not shipped
				}
			}
		}
		// Guards against the loop passing when nearly every lookup is skipped.
		assertTrue(checked > 100);
	}

	@Test
	public void loggedInOpensHome() {
		loggedIn();
		LoginActivity login = launch();
		follow(login, HomeActivity.class);
	}
}
