/*
 * Tests the map screen opened from main, reading what it drew from the GoogleMap handed to this
 * test's own callback, whose markers, lines and overlays are read as fields. openMap stores
 * preferences, adds fake accelerometer and magnetometer sensors, sets a site in Warsaw with the
 * satellite at 19.2°E, and opens the map through main's button. face sends one sensor pair for a
 * flat phone at a chosen heading. The tests cover the drawn line and turn, compass colour and
 * overlay, the low-pass filter, north on top, tap to move, and computeBearing.
 */
package com.dormebex.dishlocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MapTest implements OnMapReadyCallback {

	GoogleMap map;
	/**
	 * Added to the SensorManager in openMap before main and the map are built.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);

	@Override
	public void onMapReady(GoogleMap map) {
		this.map = map;
	}

	/** The map opened from main for a site in Warsaw and Astra at 19.2°E, with the given default preferences. */
	mapNew openMap(String... preferences) {
		Context context = RuntimeEnvironment.getApplication();
		// Arguments come as key, value pairs, so their count must be even.
		for (int i = 0; i < preferences.length; i += 2) {
			// commit writes synchronously, so the values are stored before the screen reads them.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putString(preferences[i], preferences[i + 1]).commit();
		}
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		shadowOf(sensors).addSensor(magnetometer);
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// Set directly on main's fields, which the map button passes on as extras.
		activity.latitude = 52.23;
		activity.longitude = 21.01;
		activity.satellitePosition = 19.2;
		MainTest.click(activity, 4);
		mapNew screen = MainTest.opened(activity, mapNew.class);
		// Registers this test as a second callback; idling the looper runs it, so map is set when
		// openMap returns.
		fragment(screen).getMapAsync(this);
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	static SupportMapFragment fragment(mapNew screen) {
		return (SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	/** A flat phone whose top points at heading degrees from magnetic north. */
	void face(mapNew screen, double heading) {
		double h = Math.toRadians(heading);
		SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		// Gravity straight down the z axis means the phone lies flat and face up.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
		// The horizontal field (-20 sin h, 20 cos h) puts magnetic north h degrees
		// counter-clockwise from the y axis, so the top faces heading h. For h = 0 it is (0, 20),
		// and for h = 90 it is (-20, 0).
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer,
				new float[]{(float) (-20 * Math.sin(h)), (float) (20 * Math.cos(h)), -45}).build());
	}

	@Test
	public void mapShowsSiteSatelliteLineAndTurnsToTheAzimuth() {
		mapNew screen = openMap();
		assertEquals(2, map.markers.size());
		k line = map.lines.get(0);
		assertEquals(Color.RED, line.colour);
		assertEquals(52.23, line.points.get(0).latitude, 1e-9);
		// The line ends at latitude 0 and the satellite's longitude, on the equator below it.
		assertEquals(19.2, line.points.get(1).longitude, 1e-9);
		assertEquals(0, line.points.get(1).latitude, 1e-9);
		// The overlay stays hidden until a compass reading arrives.
		assertFalse(map.overlays.get(0).visible);
		// 182.3 is the azimuth from the Warsaw site, close to the 182.28 that computeBearing(52,
		// 21, 19.2) gives below.
		assertEquals(182.3, map.a().bearing, 0.1);
		assertEquals(18, map.a().b, 0);
		// The compass view is rotated to the azimuth.
		assertEquals(screen.computeBearing(52.23, 21.01, 19.2), screen.compassView.getRotation(), 1e-3);
	}

	@Test
	public void compassHeadingWithDeclinationAndOffsetTurnsGreenWhenAligned() {
		mapNew screen = openMap("compassOffset", "2");
		// Subtracting declination and the 2° offset means the screen adds both back to the raw
		// heading to reach the azimuth.
		double aligned = screen.bearing - screen.declination - 2;
		face(screen, aligned);
		assertEquals(String.format("%.0f", screen.bearing) + "\u00B0", screen.compassText.getText().toString());
		// 0xff7fff00 is the aligned colour, and 20° off turns the text white again.
		assertEquals(0xff7fff00, screen.compassText.getCurrentTextColor());
		assertTrue(map.overlays.get(0).visible);
		assertEquals((float) screen.bearing, map.overlays.get(0).bearing, 0.5);
		assertEquals(Math.pow(2, 3) * 11.2849722, map.overlays.get(0).width, 0.01);
		face(screen, aligned + 20);
		assertEquals(Color.WHITE, screen.compassText.getCurrentTextColor());
		// Moves the azimuth to about 358.4 while the corrected heading becomes 2.5, about 4°
		// across north. Thirty readings let the filtered heading settle, and green shows that the
		// comparison wraps around 360.
		screen.bearing = screen.computeBearing(-30, 20, 19.2);
		for (int i = 0; i < 30; i++) {
			face(screen, 2.5 - screen.declination - 2);
		}
		assertEquals(0xff7fff00, screen.compassText.getCurrentTextColor());
	}

	@Test
	public void lowPassFilterSetsHowFarEachReadingMovesTheHeading() {
		mapNew screen = openMap("lowPassFilter", "1");
		face(screen, 0);
		// With lowPassFilter at 1, each reading replaces the heading entirely, so a single reading
		// at 90 shows "90°".
		face(screen, 90 - screen.declination);
		assertEquals("90\u00B0", screen.compassText.getText().toString());
	}

	@Test
	public void northOnTopKeepsTheCameraUnturned() {
		// Stored before openMap so the screen reads it at start, and the bearing then stays 0.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("north_on_top", true).commit();
		openMap();
		assertEquals(0, map.a().bearing, 0);
	}

	@Test
	public void aTapMovesTheSiteAndRecomputesTheAzimuth() {
		mapNew screen = openMap();
		View view = fragment(screen).getView();
		// An ACTION_UP 100 px above the centre of the map view counts as a tap on that point.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
				view.getWidth() / 2f, view.getHeight() / 2f - 100, 0));
		Vibrator vibrator = (Vibrator) screen.getSystemService(Context.VIBRATOR_SERVICE);
		// A 50 ms vibration confirms the tap.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		assertNotEquals(52.23, screen.latitude, 1e-6);
		assertEquals(screen.latitude, map.a().target.latitude, 1e-9);
		// The bearing is recomputed from the moved site, not kept from Warsaw.
		assertEquals(screen.computeBearing(screen.latitude, screen.longitude, 19.2), map.a().bearing, 1e-3);
		assertEquals(2, map.markers.size());
	}

	@Test
	public void computeBearing() {
		// Built without setup, since computeBearing needs no view or map.
		mapNew screen = Robolectric.buildActivity(mapNew.class).get();
		// A northern site points the dish south (182.28), a southern site points it north (358.4),
		// and a site on the equator east of the satellite gives exactly 270, due west.
		assertEquals(182.28, screen.computeBearing(52, 21, 19.2), 0.01);
		assertEquals(358.4, screen.computeBearing(-30, 20, 19.2), 0.1);
		assertEquals(270, screen.computeBearing(0, 20, 19.2), 1e-9);
	}
}
