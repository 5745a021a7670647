package com.belnolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user does: the launcher under Robolectric, with the backend stand-in running
 * and the proxy settings pointing at it; prints what the first screen shows. Run it with
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		// LoginActivity may forward straight to another screen. That screen is built too, so the
		// printout shows what a user sees. Only one hop is followed.
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class), next).setup().get();
		}
		System.out.println("First screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first, printing visible TextViews (EditText and Button included)
	 * with their id name, or blank without an id. Visibility is checked per view only, so children
	 * of a hidden parent still print.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println("  " + view.getClass().getSimpleName() + " " + id + ": \"" + text.getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
