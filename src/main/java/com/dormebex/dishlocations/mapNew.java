/*
 * Compares the direction from a chosen spot to a point on the equator at a given satellite
 * longitude with the device's live compass heading, over a map. onCreate reads the spot and the
 * satellite longitude from the intent extras and works out the magnetic declination. The map
 * arrives later in onMapReady, and each tap on the map moves the spot and redraws through
 * updateCamera. Accelerometer and magnetometer readings are smoothed and combined into a heading,
 * shown as text that turns green within 5 degrees of the computed bearing. Sensors are registered
 * in onResume and released in onPause, and three preferences are reread on each resume and redraw.
 */
package com.dormebex.dishlocations;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.k;

public class mapNew extends android.support.v7.app.AppCompatActivity implements
		SensorEventListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {

	CameraPosition cameraPosition;
	private GoogleMap map;
	private SensorManager sensorManager;
	private Sensor accelerometer, magnetometer;
	protected ImageView compassGreenView;
	protected ImageView compassRedView;
	double latitude;
	double longitude;
	/**
	 * Degrees, taken once in onCreate for the start coordinates; taps that move the spot do not
	 * update it.
	 */
	double declination = 0;
	double satelliteLongitude;
	protected ImageView compassView;
	LatLng position;
	LatLng satellitePoint;
	/**
	 * Smoothed sensor vectors, carried from one onSensorChanged call to the next.
	 */
	private float[] gravity = new float[3];
	private float[] geomagnetic = new float[3];
	private boolean hasAccelerometer = false;
	private boolean hasMagnetometer = false;
	private float[] rotationMatrix = new float[9];
	private float[] orientation = new float[3];
	/**
	 * Weight of each new sensor reading in the smoothing in onSensorChanged, from the
	 * lowPassFilter preference; 1 would use raw readings, and smaller values react more slowly.
	 */
	float lowPassFilter = .3f;
	boolean northOnTop = false;
	GroundOverlay indicatorOverlay;
	GroundOverlayOptions indicatorOptions;
	boolean magnetometerSeen = false;
	TextView compassText;
	double compassOffset = 0;
	double bearing;

	/**
	 * Returns the bearing in degrees from (latitude, longitude) to the point on the equator at
	 * satellitePosition. For latitude 52, longitude 21 and satellite 19.2, the gap of 1.8 degrees
	 * gives tan 0.0314 / sin 0.788 = 0.0399, atan 2.28, plus 180 = 182.3, just west of south; a
	 * satellite at 23.5 gives -3.17 + 180 = 176.8, just east of south.
	 */
	double computeBearing(double latitude, double longitude,
			double satellitePosition) {
		double deltaLongitude = longitude - satellitePosition;
		deltaLongitude = Math.toRadians(deltaLongitude);
		double latitudeRadians = Math.toRadians(latitude);
		double azimuth = Math.tan(deltaLongitude) / Math.sin(latitudeRadians);
		azimuth = Math.atan(azimuth);
		azimuth = Math.toDegrees(azimuth);
		if (latitude >= 0.0)
			azimuth += 180;
		// Negative southern results wrap around, e.g. -20 becomes 340. At latitude 0 the division
		// gives ±infinity and atan gives ±90, which the 180 turns to 270 (west) or 90 (east), as
		// just north of the equator.
		if (azimuth < 0.0)
			azimuth = 360 - Math.abs(azimuth);
		return azimuth;
	}

	/**
	 * getMapAsync is called in onCreate before the extras are read, so the points built here
	 * depend on this callback running later, once latitude, longitude and satelliteLongitude are
	 * set.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;

		if (map != null) {
			position = new LatLng(latitude, longitude);
			satellitePoint = new LatLng(0, satelliteLongitude);
			map.c().a(false);
			map.c().c(true);
			map.c().d(false);
			map.c().b(false);
			map.setMapType(2);
			map.setOnMapClickListener(this);

			// newLatLngZoom builds an update centred on the spot at zoom 18, applied before
			// updateCamera adds the markers.
			map.a(CameraUpdateFactory.newLatLngZoom(position, 18));

			updateCamera();

		}

	}

	@Override
	public void onMapClick(LatLng point) {

		Vibrator vibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 50 milliseconds
		vibrator.vibrate(50);
		latitude = point.latitude;
		longitude = point.longitude;
		// The bearing is recomputed from the tapped point before the camera position is built,
		// since that position takes it when northOnTop is false.
		bearing = computeBearing(latitude, longitude, satelliteLongitude);
		float zoom = map.a().b;
		float tilt = map.a().c_3;
		map.b();
		position = new LatLng(latitude, longitude);
		if (!northOnTop) {
			cameraPosition = new CameraPosition.Builder().target(position)
					.c((float) bearing).b(tilt).a(zoom).build();
		} else {
			cameraPosition = new CameraPosition.Builder().target(position).b(tilt)
					.a(zoom).build();
		}
		map.b(CameraUpdateFactory.newCameraPosition(cameraPosition));
		updateCamera();
	}

	/**
	 * Rebuilds the view for the current spot: rereads the preferences, rebuilds the camera
	 * position, adds markers for the spot and the satellite point, adds the compass overlay at the
	 * spot, and turns compassView to the freshly computed bearing.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void updateCamera() {

		Resources res = getResources();
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Both numeric preferences are stored as strings and parsed here; text that is not a
		// number throws NumberFormatException.
		lowPassFilter = (float) Double.parseDouble(pref.getString(
				"lowPassFilter", ".3"));
		northOnTop = pref.getBoolean("north_on_top", false);
		compassOffset = Double.parseDouble(pref
				.getString("compassOffset", "0"));
		float zoom = map.a().b;
		float tilt = map.a().c_3;
		map.b();

		position = new LatLng(latitude, longitude);
		if (!northOnTop) {
			cameraPosition = new CameraPosition.Builder().target(position)
					.c((float) bearing).b(tilt).a(zoom).build();
		} else {
			cameraPosition = new CameraPosition.Builder().target(position).b(tilt)
					.a(zoom).build();
		}

		map.b(CameraUpdateFactory.newCameraPosition(cameraPosition));
		map.addMarker(new MarkerOptions()
				.a(res.getString(R.string.yourPosition)).position(position));
		map.addMarker(new MarkerOptions().a(res.getString(R.string.satellite))
				.position(satellitePoint));
		// Red line from the user's position to the satellite point
		k lineOptions = new k().a(true).a(position)
				.a(satellitePoint).a(5.0f).a(true).a(Color.RED);

		map.a(lineOptions);
		// GroundOverlayOptions.position takes width and height in metres, so the image covers 200
		// by 200 metres around the spot.
		indicatorOptions = new GroundOverlayOptions()
				.image(BitmapDescriptorFactory
						.fromResource(R.drawable.compass_indicator_250)).position(position, 200,
						200);

		indicatorOverlay = map.addGroundOverlay(indicatorOptions);
		indicatorOverlay.a(false);
		bearing = computeBearing(latitude, longitude, satelliteLongitude);
		compassView.setRotation((float) bearing);

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.maps);

		((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMapAsync(this);
		// The extras should hold latitude, longitude and satellitePosition; getDouble gives 0 for
		// any key that is missing.
		Bundle b = getIntent().getExtras();
		latitude = b.getDouble("latitude");
		longitude = b.getDouble("longitude");
		satelliteLongitude = b.getDouble("satellitePosition");

		compassText = (TextView) findViewById(R.id.kompas);
		compassGreenView = (ImageView) findViewById(R.id.compass2g);
		compassRedView = (ImageView) findViewById(R.id.compass2r);
		compassView = (ImageView) findViewById(R.id.compass2);
		compassGreenView.setVisibility(View.VISIBLE);
		compassRedView.setVisibility(View.VISIBLE);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	
		// Declination for the start spot at sea level and the current time, in degrees east of
		// true north; adding it to a magnetic heading gives a true one.
		GeomagneticField field = new GeomagneticField(

		(float) latitude,

		(float) longitude,

		0.0f, System.currentTimeMillis());

		declination = field.getDeclination();
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.show_settings) {
			Intent menuintent = new Intent(this, mapSettings.class);
			startActivity(menuintent);
		} else if (item.getItemId() == R.id.show_help) {
			Intent menuintent = new Intent(this, about.class);
			startActivity(menuintent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {

		super.onPause();
		sensorManager.unregisterListener(this, accelerometer);
		sensorManager.unregisterListener(this, magnetometer);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void onResume() {

		super.onResume();
		// SENSOR_DELAY_UI sets a rate suited to screen updates; both listeners are removed again
		// in onPause, so the sensors are not read while the activity is paused.
		sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, magnetometer,
				SensorManager.SENSOR_DELAY_UI);

		// Reread here so changes made in mapSettings, opened from the menu, apply on return.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		lowPassFilter = (float) Double.parseDouble(pref.getString(
				"lowPassFilter", ".3"));
		northOnTop = pref.getBoolean("north_on_top", false);
		compassOffset = Double.parseDouble(pref
				.getString("compassOffset", "0"));

		bearing = computeBearing(latitude, longitude, satelliteLongitude);
		// With north on top the compass image stays unrotated; otherwise it is turned to the
		// bearing.
		if (northOnTop) {
			compassView.setRotation(0);
		} else {
			compassView.setRotation((float) bearing);
		}
		if (map != null) {
			float zoom = map.a().b;
			float tilt = map.a().c_3;
			map.b();
			position = new LatLng(latitude, longitude);
			if (!northOnTop) {
				cameraPosition = new CameraPosition.Builder().target(position)
						.c((float) bearing).b(tilt).a(zoom).build();
			} else {
				cameraPosition = new CameraPosition.Builder().target(position)
						.b(tilt).a(zoom).build();
			}

			map.b(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
			updateCamera();
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor == accelerometer) {
			if (gravity == null) {
				gravity = new float[3];
			}
			for (int i = 0; i < 3; i++) {
				// Exponential smoothing: each step moves the stored value by the fraction
				// lowPassFilter of the way to the new reading. With 0.3, a start of 0 and a steady
				// reading of 9.8, the value goes 2.94, 5.00, 6.44 and so on.
				gravity[i] += lowPassFilter * (event.values[i] - gravity[i]);
			}
			hasAccelerometer = true;
		} else if (event.sensor == magnetometer) {
			magnetometerSeen = true;
			if (geomagnetic == null) {
				geomagnetic = new float[3];
			}
			for (int i = 0; i < 3; i++) {
				geomagnetic[i] += lowPassFilter
						* (event.values[i] - geomagnetic[i]);
			}
			hasMagnetometer = true;
		}
		// Nothing is computed until each sensor has reported at least once, since
		// getRotationMatrix needs both vectors.
		if (hasAccelerometer && hasMagnetometer) {
			SensorManager.getRotationMatrix(rotationMatrix, null, gravity,
					geomagnetic);
			SensorManager.getOrientation(rotationMatrix, orientation);
			// getOrientation gives the azimuth in radians from -pi to pi; after conversion to
			// degrees and adding declination and offset, the 360 and the modulo bring it into 0 to
			// 360. An azimuth of -10 with declination 5 and offset 0 gives (-5 + 360) % 360 = 355.
			float heading = (float) (Math.toDegrees(orientation[0])
					+ declination + compassOffset+ 360) % 360;

			compassText.setText(String.format("%.0f", heading) + "\u00B0");
			if (indicatorOverlay != null) {
				if (!indicatorOverlay.a())
					indicatorOverlay.a(true);
				float zoom = map.a().b;
				// At zoom 18 the expression gives 2^3 × 1128.49722 × 0.01 ≈ 90.3, and each step of
				// zoom halves or doubles it.
				indicatorOverlay.a((float) (Math.pow(2, (21 - zoom))
						* 1128.49722 * 0.01));
				indicatorOverlay.b(heading);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// in case of Honeycomb and higher use rotation effect of views
				compassGreenView.setRotation(heading);

			} else {
				// in case of older devices hide the rotating compass icons
				compassGreenView.setVisibility(View.GONE);
				compassRedView.setVisibility(View.GONE);
			}
			// Both values are truncated to int first, so 182.9 against 178.1 compares 182 with
			// 178, a gap of 4, which turns the text green. The gap is taken the short way round,
			// so 358 against 2 is also 4.
			int gap = Math.abs((int) bearing - (int) heading) % 360;
			if (Math.min(gap, 360 - gap) <= 5) {
				compassText.setTextColor(0xff7fff00);
			} else {
				compassText.setTextColor(Color.WHITE);
			}
		}
	}
}
