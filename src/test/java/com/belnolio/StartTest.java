package com.belnolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belnolio.login.LoginActivity;
import com.belnolio.login.RegistActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J1: the launcher routes by the stored login state. */
public class StartTest extends AppTestBase {

	@Test
	public void firstRunOpensRegistration() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegistActivity regist = follow(login, RegistActivity.class);
		assertTrue(login.isFinishing());
		assertNotNull(regist.findViewById(R.id.regist_num));
	}

	@Test
	public void registeredButLoggedOutShowsLoginForm() {
		prefs("setting").edit().putString("isregist", "true").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull(login.findViewById(R.id.login_num));
		assertEquals(false, login.isFinishing());
	}

	@Test
	public void loggedInOpensHome() {
		loggedIn();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		follow(login, HomeActivity.class);
	}
}
