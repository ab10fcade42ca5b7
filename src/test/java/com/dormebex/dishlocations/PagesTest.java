/*
 * Checks the web-page screens and the menus. The channel search screen loads its bundled page with
 * JavaScript on, and the back key steps back through WebView history before finishing the screen.
 * The menus of main and the map open settings and help. Opening each asset proves the file is
 * packaged, since open throws IOException when it is missing.
 */
package com.dormebex.dishlocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	static void back(channels screen) {
		// Sends a full press, down and then up, as a real key gives.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void channelSearchPageRunsWithScriptAndTheBackKeyStepsThroughItsHistory() throws IOException {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		MainTest.click(activity, 5);
		channels screen = MainTest.opened(activity, channels.class);
		assertEquals("file:///android_asset/wyszukiwarka.html", shadowOf(screen.webView).getLastLoadedUrl());
		assertTrue(screen.webView.getSettings().getJavaScriptEnabled());
		screen.getAssets().open("wyszukiwarka.html").close();
		// Faked history makes back go back in the page instead of closing the screen.
		shadowOf(screen.webView).setCanGoBack(true);
		back(screen);
		assertEquals(1, shadowOf(screen.webView).getGoBackInvocations());
		assertFalse(screen.isFinishing());
		// With no history left, back finishes the screen.
		shadowOf(screen.webView).setCanGoBack(false);
		back(screen);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void menusOfMainAndTheMapOpenSettingsAndHelp() throws IOException {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(activity).clickMenuItem(R.id.show_help);
		about help = MainTest.opened(activity, about.class);
		assertEquals("file:///android_asset/about.html", shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		help.getAssets().open("about.html").close();
		MainTest.click(activity, 4);
		mapNew map = MainTest.opened(activity, mapNew.class);
		shadowOf(map).clickMenuItem(R.id.show_settings);
		// Only the started intent is checked; the settings screen is not built here.
		assertEquals(mapSettings.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		shadowOf(map).clickMenuItem(R.id.show_help);
		assertEquals(about.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
