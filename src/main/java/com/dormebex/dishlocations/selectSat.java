package com.dormebex.dishlocations;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class selectSat extends ListActivity {
	/**
	 * Elevation in degrees of a satellite at longitude satLng seen from lat/lng; a negative result
	 * means it is below the horizon. Example: lat 50 with satLng equal to lng gives atan(0.4916 /
	 * 0.766), about 32.7°.
	 */
	double elevationAngle(double lat, double lng, double satLng) {
		double diff = Math.cos(Math.toRadians(lng - satLng));
		double coslat = Math.cos(Math.toRadians(lat));
		// When diff * coslat is exactly 1 (on the equator, same longitude), the denominator is 0,
		// the double division gives +Infinity, and atan returns 90°.
		return Math.toDegrees(Math.atan((diff * coslat - 0.1512) / Math.sqrt(1 - diff * diff * coslat * coslat)));
	}
	SimpleAdapter adapter;
	EditText searchBox;
	public int permissionRequestCode;
	/**
	 * Static, so every instance shares one list, and onCreate clears it before refilling. The
	 * adapter holds this same list.
	 */
	static final ArrayList<HashMap<String, String>> satelliteRows = new ArrayList<HashMap<String, String>>();
	boolean useChannelList = false;
	boolean useSdList;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Resources resources;
		int highestRow = 0;
		setTitle(getResources().getString(R.string.selectSat));
		setContentView(R.layout.selectsat);
		Bundle extras = getIntent().getExtras();
		double phoneLat = extras.getDouble("latitude", 0);
		double phoneLng = extras.getDouble("longitude", 0);
		int listType = extras.getInt("listType", 0);
		if (listType == 2) {
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (!ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
				}
			}
		}
		searchBox = (EditText) findViewById(R.id.search);
		searchBox.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence sequence, int start,
									  int before, int count) {
				adapter.getFilter().filter(sequence.toString());
			}
		});
		adapter = new SimpleAdapter(this, satelliteRows, R.layout.wiesz_listy,
				new String[]{"position", "sat"}, new int[]{R.id.text1,
				R.id.text2});
		String line = null;
		SharedPreferences preferences = getSharedPreferences("dane",
				Context.MODE_PRIVATE);
		useSdList = preferences.getBoolean("useSDlist", false);
		useChannelList = preferences.getBoolean("useChannelList", false);
		// The permission request above is asynchronous, so without the permission this run falls
		// back to the bundled list.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && listType == 2) {
			listType = 0;
		}
		// Determine which list should be loaded, and load it
		InputStream raw = null;
		BufferedReader reader = null;
		if (listType == 0) {
			resources = getResources();
			raw = resources.openRawResource(R.raw.satellitelist);
			reader = new BufferedReader(new InputStreamReader(raw));
		} else if (listType == 1) { // Type 1 is the satpack list.
			resources = getResources();
			InputStream ins = resources.openRawResource(R.raw.satpack);
			reader = new BufferedReader(new InputStreamReader(ins));
		} else if (listType == 2) { // Type 2 loads a list file from storage.
			// Lookup order is the saved file path, then satfinder.csv on external storage, then
			// the bundled list with a toast, which is also shown when the file found can't be opened.
			SharedPreferences settings = getSharedPreferences("settings", 0);
			String filepath = settings.getString("filePath", "");
			File file = new File(filepath);
			File fileSd = new File(Environment.getExternalStorageDirectory()
					+ "/satfinder.csv");
			InputStream fis = null;
			try {
				if (file.exists()) {
					fis = new FileInputStream(file);
				} else if (fileSd.exists()) {
					fis = new FileInputStream(fileSd);
				} else {
					// Fall back to the bundled list
					resources = getResources();
					fis = resources
							.openRawResource(R.raw.satellitelist);
					Toast.makeText(this, R.string.noList, Toast.LENGTH_SHORT).show();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				fis = getResources().openRawResource(R.raw.satellitelist);
				Toast.makeText(this, R.string.noList, Toast.LENGTH_SHORT).show();
			}
			reader = new BufferedReader(new InputStreamReader(fis));
		} else {
			reader = new BufferedReader(new InputStreamReader(raw));
		}
		// The Reader is all loaded, next process it.
		int row = 0;
		double highestElevation = 0;
		satelliteRows.clear();
		// Inspect every line for visibility:
		try {
			String satPackage = "";
			// Read lists line by line, then split into name, position
			// and further columns
			while ((line = reader.readLine()) != null) {
				// Column 0 is the name and column 1 the longitude in degrees, negative meaning
				// west. Any line that fails to split or parse is dropped by the catch below.
				String[] satrow = line.split(";");
				double elevation;
				try {
					elevation = elevationAngle(phoneLat, phoneLng,
							Double.parseDouble(satrow[1]));
					String name = satrow[0];
					if (elevation >= 0) { // Visible above horizon
						// row counts only the rows added so far, so highestRow is the list index
						// of the highest satellite, which setSelection scrolls to.
						if (highestElevation < elevation) {
							highestElevation = elevation;
							highestRow = row;
						}
						HashMap<String, String> map = new HashMap<String, String>();
						// Text after " - " is dropped, and ", " parts go on separate lines. For
						// example "A, B - C" is shown as "A\nB".
						if (satrow[0].contains(" - ")) {
							satrow[0] = satrow[0].split(" - ")[0];
						}
						String list[] = satrow[0].split(", ");

						String extra = "";
						// For example "-5" becomes "5.0°W", while "19.2" stays as text and becomes
						// "19.2°E".
						if (Double.parseDouble(satrow[1]) < 0) {
							// Put "W" in the right place for western hemisphere
							satrow[1] = satrow[1].substring(1);
							satrow[1] = Math.abs(Double.parseDouble(satrow[1]))
									+ "°W";
						} else {
							// Put "E" in the right place for eastern
							// hemisphere
							satrow[1] = satrow[1] + "°E";
						}
						for (int i = 0; i < list.length; i++) {
							if (i != list.length - 1) {
								extra += list[i] + "\n";
							} else {
								extra += list[i];
							}
						}
						// Satellite is now ready to be added on list
						if (listType != 0 && listType != 2) {
							// This list carries an extra column shown as "sat".
							satPackage = satrow[2];
							
							
							map.put("position", satrow[1]);
							map.put("sat2", satrow[0]);
							map.put("sat", satPackage);
						} else {
							map.put("position", satrow[1]);
							map.put("sat", extra);
							map.put("sat2", "");
						}
						satelliteRows.add(map);
						row++;
					}
				} catch (Exception e) {
					// Skip rows that cannot be parsed
				}

			}
			reader.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		setListAdapter(adapter);
		setSelection(highestRow);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// When satellite is clicked, return to the calling activity with the
		// selected satellite as a result.
		super.onListItemClick(l, v, position, id);
		// The item comes from the adapter, so positions follow the filtered list.
		HashMap<String, String> map = (HashMap<String, String>) l.getItemAtPosition(position);

		String sat = map.get("sat");
		String sat2 = map.get("sat2");
		String longstring = map.get("position");
		
		// Reverses the display formatting: "A\nB" and "5.0°W" become "A, B - 5.0°W".
		String name = sat.replace("\n", ", ") + " - " + longstring;
		Intent result = new Intent();
		result.putExtra("satellite", name);
		result.putExtra("satellite2", sat2);
		// Put position in correct decimal position
		if (longstring.contains("°W")) {
			longstring = "-" + longstring;
			longstring = longstring.replace("°W", "");
		} else {
			longstring = longstring.replace("°E", "");
		}
		// Return the position as an intent
		result.putExtra("satellite_position", Double.parseDouble(longstring));
		setResult(RESULT_OK, result);
		finish();
	}
}
