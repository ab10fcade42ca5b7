/*
 * Drives main and its geocoder screen under Robolectric, with place lookups answered from a static
 * map of phrases to addresses instead of a real geocoder. startMainWithGps runs before each test:
 * it registers the Krakow places and grants location permission before main is built, so main
 * registers for GPS. gps pushes a fix through the shadow LocationManager, and search opens the
 * geocoder, unticks "use GPS" and searches. The tests cover a picked place overriding GPS, which
 * addresses get listed, the no-match toast, and ticking GPS disabling the search and being
 * remembered.
 */
package com.dormebex.dishlocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Replaces Robolectric's own Geocoder shadow with Places for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderTest.Places.class)
public class GeocoderTest {

	/** Robolectric's Geocoder keeps its places per instance, out of reach of the ones geocoder makes: this one answers from the test's places. */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Static, so every Geocoder instance the screen creates shares the same places. It is
		 * never cleared, but each test puts the same Krakow entry.
		 */
		static final Map<String, List<Address>> found = new HashMap<String, List<Address>>();

		@Implementation
		protected List<Address> getFromLocationName(String phrase, int maxResults) {
			// maxResults is ignored. An unknown phrase gives an empty list rather than null, which
			// the screen must report with the foundNothing toast.
			return found.containsKey(phrase) ? found.get(phrase) : new ArrayList<Address>();
		}
	}

	static Address place(double latitude, double longitude, String... lines) {
		Address address = new Address(Locale.US);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		// Every address gets the same admin area, which the list shows as a row's second text.
		address.setAdminArea("Lesser Poland");
		// Passing no lines leaves the address without any, as with place(1, 1), which the list
		// must skip.
		for (int i = 0; i < lines.length; i++) {
			address.setAddressLine(i, lines[i]);
		}
		return address;
	}

	main activity;

	@Before
	public void startMainWithGps() {
		Places.found.put("Krakow", Arrays.asList(place(50.06, 19.94, "Rynek 1", "Krakow"),
				place(1, 1), place(50.08, 19.8, "Krakow Airport")));
		// Granted before setup so that main's onResume registers for GPS; otherwise the simulated
		// fix would reach no listener.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		activity = Robolectric.buildActivity(main.class).setup().get();
	}

	void gps(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Delivers the fix to the listeners registered with main's LocationManager. Idling the
		// main looper then runs anything queued before the assertions read the text.
		shadowOf(activity.locationManager).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens geocoder from main, unticks "use GPS" and searches for phrase. */
	geocoder search(String phrase) {
		// Button 0 is Location, counted as in MainTest.click.
		MainTest.click(activity, 0);
		geocoder screen = MainTest.opened(activity, geocoder.class);
		// The box starts ticked because main passes useGPS true from the unset setting, so one
		// click unticks it.
		screen.findViewById(R.id.useGPS).performClick();
		screen.searchText.setText(phrase);
		screen.searchButton.performClick();
		return screen;
	}

	String row(geocoder screen, int position, int text) {
		// Builds the row view straight from the adapter, so no layout pass is needed to read its
		// texts.
		TextView view = (TextView) screen.getListView().getAdapter().getView(position, null, screen.getListView()).findViewById(text);
		return view.getText().toString();
	}

	@Test
	public void gpsGivesTheSite() {
		gps(48.85, 2.35);
		assertEquals("Site: 48.8500, 2.3500", activity.siteText.getText().toString());
	}

	@Test
	public void aPickedPlaceIsTheSiteInsteadOfGps() {
		geocoder screen = search("Krakow");
		shadowOf(screen.getListView()).performItemClick(0);
		MainTest.handBack(activity, screen);
		// This fix comes after the handback and must not move the site, since main now ignores
		// fixes.
		gps(48.85, 2.35);
		assertEquals("Site: 50.0600, 19.9400", activity.siteText.getText().toString());
	}

	@Test
	public void addressesWithOneOrTwoLinesAreListedAndOnesWithoutLinesSkipped() {
		geocoder screen = search("Krakow");
		// Three places are found, but place(1, 1) has no address lines, which leaves two rows.
		assertEquals(2, screen.getListAdapter().getCount());
		assertEquals("Rynek 1", row(screen, 0, R.id.text1));
		assertEquals("Lesser Poland", row(screen, 0, R.id.text2));
		assertEquals("Krakow Airport", row(screen, 1, R.id.text1));
		shadowOf(screen.getListView()).performItemClick(1);
		// The airport's longitude, 19.8, must come back as geoLongitude in the result.
		assertEquals(19.8, shadowOf(screen).getResultIntent().getDoubleExtra("geoLongitude", 0), 1e-9);
	}

	@Test
	public void aPhraseWithNoMatchToastsAndListsNothing() {
		geocoder screen = search("Nowhere");
		assertEquals(activity.getString(R.string.foundNothing), ShadowToast.getTextOfLatestToast());
		assertEquals(0, screen.getListAdapter().getCount());
	}

	@Test
	public void tickingUseGpsDisablesTheSearchAndEmptiesTheListAndIsKept() {
		geocoder screen = search("Krakow");
		// The second click ticks the box again.
		screen.findViewById(R.id.useGPS).performClick();
		assertFalse(screen.searchText.isEnabled());
		assertEquals(0, screen.getListAdapter().getCount());
		screen.finish();
		MainTest.click(activity, 0);
		screen = MainTest.opened(activity, geocoder.class);
		// A new geocoder instance still shows the phrase, so the phrase is kept beyond the old
		// screen's life.
		assertEquals("Krakow", screen.searchText.getText().toString());
		// The lookup defaults to false, so only a stored true passes.
		assertTrue(activity.getSharedPreferences("settings", 0).getBoolean("useGPS", false));
	}
}
