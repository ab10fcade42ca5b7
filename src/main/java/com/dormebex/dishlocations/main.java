/*
 * Holds the site and the chosen satellite, and redraws both through showSite after every change.
 * The site comes from GPS fixes or from the geocoder screen, and the satellite comes from the list
 * screen. The buttons pass these values on as intent extras. GPS updates run only between onResume
 * and onPause, and fixes are ignored while useGPS is false. onActivityResult routes results by
 * request code: 1 comes from the geocoder, and any other code is treated as a list result.
 */
package com.dormebex.dishlocations;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * Start screen: shows the site and the chosen satellite, and opens the other screens with them.
 */
public class main extends Activity implements LocationListener {

	/**
	 * The site in degrees, which stays 0 until a fix or a picked place arrives.
	 */
	double latitude;
	double longitude;
	/**
	 * Stored negative for west, so a pick at 0.8°W sets -0.8, as SelectSatTest checks.
	 */
	double satellitePosition;
	/**
	 * Starts as the stored setting, true when unset, and is then replaced by the geocoder's
	 * result.
	 */
	boolean useGPS;
	String satellite = "-";
	TextView siteText;
	TextView satelliteText;
	LocationManager locationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		siteText = (TextView) findViewById(R.id.site);
		satelliteText = (TextView) findViewById(R.id.satellite);
		useGPS = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("useGPS", true);
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (!hasLocationPermission()) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}
		showSite();
	}

	boolean hasLocationPermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	void showSite() {
		// R.string.site formats the two doubles to four decimals, for example "Site: 48.8500,
		// 2.3500".
		siteText.setText(getString(R.string.site, latitude, longitude));
		satelliteText.setText(getString(R.string.chosenSatellite, satellite));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The permission dialog pauses this screen, so a permission granted there is seen here.
		if (hasLocationPermission()) {
			// Uses the GPS provider only, with fixes at most every 1000 ms and no minimum
			// distance. Registering without the permission would throw a SecurityException, hence
			// the check.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Also runs when onResume registered nothing, because the permission was missing.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// While GPS is off, fixes are dropped, so a place picked in the geocoder stays the site.
		if (useGPS) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			showSite();
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	public void location(View view) {
		Intent intent = new Intent(this, geocoder.class);
		intent.putExtra("useGPS", useGPS);
		// Request code 1 marks this as the geocoder's result in onActivityResult.
		startActivityForResult(intent, 1);
	}

	/** The button's tag is the list type: 0 bundled, 1 packages, 2 list file. */
	public void selectList(View view) {
		Intent intent = new Intent(this, selectSat.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		// The tag must be a String holding an int, or the cast or parseInt throws.
		intent.putExtra("listType", Integer.parseInt((String) view.getTag()));
		// onActivityResult treats every code other than 1 as a list result, so it has no separate
		// check for 2.
		startActivityForResult(intent, 2);
	}

	public void map(View view) {
		Intent intent = new Intent(this, mapNew.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("satellitePosition", satellitePosition);
		startActivity(intent);
	}

	public void channels(View view) {
		startActivity(new Intent(this, channels.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled screen, or one that returns no data, leaves the site and the satellite as
		// they were.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == 1) {
			useGPS = data.getBooleanExtra("useGPS", useGPS);
			// Coordinates are taken only when GPS is off. With GPS on, the next fix sets the site.
			if (!useGPS) {
				latitude = data.getDoubleExtra("geoLatitude", latitude);
				longitude = data.getDoubleExtra("geoLongitude", longitude);
			}
		} else {
			satellite = data.getStringExtra("satellite");
			// The position falls back to 0 when the extra is absent.
			satellitePosition = data.getDoubleExtra("satellite_position", 0);
		}
		showSite();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.show_settings) {
			startActivity(new Intent(this, mapSettings.class));
		} else if (item.getItemId() == R.id.show_help) {
			startActivity(new Intent(this, about.class));
		}
		return super.onOptionsItemSelected(item);
	}
}
