/*
 * Provides the navigation helpers the other tests use and checks that each of main's buttons
 * starts its screen with the extras that screen reads. click finds a button by its position beside
 * the site text. opened turns main's last started intent into a running screen. handBack feeds a
 * screen's result to main's onActivityResult.
 */
package com.dormebex.dishlocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** Clicks main's button number index (0 Location, 1 to 3 the lists, 4 Map, 5 Channels). */
	static void click(main activity, int index) {
		((ViewGroup) activity.findViewById(R.id.site).getParent()).getChildAt(index + 2).performClick();
	}

	/** The screen that main started last, built from main's own intent. */
	static <T extends Activity> T opened(main activity, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each start can be opened only once. It
		// gives null when nothing was started, and getComponent then fails.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands the result that screen set back to main, as the system does when it finishes. */
	static void handBack(main activity, Activity screen) {
		// Passing the screen's own starting intent lets Robolectric match it to the request code
		// main used.
		shadowOf(activity).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	@Test
	public void eachButtonStartsItsScreenWithTheExtrasItReads() {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// main asks for the permission in onCreate because nothing grants it in this test.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		click(activity, 0);
		// The setting is unset, so main passes its default, true.
		assertTrue(opened(activity, geocoder.class).getIntent().getBooleanExtra("useGPS", false));
		for (int listType = 0; listType < 3; listType++) {
			click(activity, listType + 1);
			assertEquals(listType, opened(activity, selectSat.class).getIntent().getIntExtra("listType", -1));
		}
		click(activity, 4);
		assertTrue(opened(activity, mapNew.class).getIntent().hasExtra("satellitePosition"));
		click(activity, 5);
		opened(activity, channels.class);
	}
}
