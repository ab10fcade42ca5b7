/*
 * Looks up a place name with the platform Geocoder, lists the matches and returns the chosen
 * match's latitude and longitude to the calling activity as its result. Matches are kept in two
 * lists filled in step: resultRows feeds the SimpleAdapter shown in the list, and resultDetails
 * holds one string array per row, read by list position when a row is tapped. A "use GPS" checkbox
 * locks the search box and button and empties the list. Its state and the last search phrase are
 * kept in the private "settings" preferences, and the next visit restores them from there.
 */
package com.dormebex.dishlocations;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class geocoder extends ListActivity {

	EditText searchText;
	Button searchButton;
	String searchPhrase;
	public List<Address> addresses;
	SimpleAdapter adapter;
	/**
	 * Each entry is {title line, first address line, latitude, longitude} as strings; index i
	 * matches row i of resultRows, which onListItemClick relies on.
	 */
	public List<String[]> resultDetails = new ArrayList<String[]>();
	/**
	 * Static, so the rows outlive one instance of this activity until a search or the checkbox
	 * clears them; the adapter is built over this same list.
	 */
	static final ArrayList<HashMap<String, String>> resultRows = new ArrayList<HashMap<String, String>>();
	boolean useGPS = true;

	/**
	 * Runs the lookup twice, each asking for at most 10 matches: the default-locale result only
	 * decides whether anything was found, while the second result is what gets listed. Old rows
	 * are cleared on every outcome, so the list never mixes two searches.
	 */
	private void searchLocation(String searchPhrase) {

		try {
			addresses = new Geocoder(getBaseContext(), Locale.getDefault())
					.getFromLocationName(searchPhrase, 10);

			Geocoder selected_place_geocoder = new Geocoder(this);
			List<Address> address_list = selected_place_geocoder
					.getFromLocationName(searchPhrase, 10);
			if ((addresses == null) || addresses.isEmpty()) {
				Toast.makeText(this,
						getResources().getString(R.string.foundNothing),
						Toast.LENGTH_LONG).show();
				resultRows.clear();
				resultDetails.clear();

			} 
			else {
				resultRows.clear();
				resultDetails.clear();
				// The first lookup found something but the second did not; the toast shows and the
				// loop below adds nothing.
				if (address_list.size() == 0) {
					Toast.makeText(this, 
							getResources().getString(R.string.foundNothing),
							Toast.LENGTH_LONG).show();
				}
				for (int i = 0; i < address_list.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();

					// An address with no lines gives -1 here and matches neither branch, so it
					// adds no row and no details and the two lists stay aligned. At most one
					// branch runs, since the index is either at least 1 or exactly 0.
					int maxLineIndex = address_list.get(i).getMaxAddressLineIndex();
					if (maxLineIndex >= 1) {
						// With two or more lines, the second line goes first in the details and
						// the first line second.
						resultDetails.add(new String[] {
								address_list.get(i).getAddressLine(1),
								address_list.get(i).getAddressLine(0),
								Double.toString(address_list.get(i)
										.getLatitude()),
								Double.toString(address_list.get(i)
										.getLongitude()) });

						map.put("address", address_list.get(i).getAddressLine(0));

						if (address_list.get(i).getAdminArea() != null) {
							map.put("area", address_list.get(i).getAdminArea());
						}

						resultRows.add(map);
					}
					if (maxLineIndex == 0) {
						// only one address line
						map.put("address", address_list.get(i).getAddressLine(0));
						map.put("coordinates", address_list.get(i).getLatitude()
								+ " / " + address_list.get(i).getLongitude());
						resultDetails.add(new String[] {
								address_list.get(i).getAddressLine(0),
								address_list.get(i).getAddressLine(0),
								Double.toString(address_list.get(i)
										.getLatitude()),
								Double.toString(address_list.get(i)
										.getLongitude()) });
						if (address_list.get(i).getAdminArea() != null) {
							map.put("area", address_list.get(i).getAdminArea());
						}

						resultRows.add(map);
					}
				}
			}

		} catch (IOException e) {
			// A failed lookup is told as nothing found, and the previous results are cleared.
			e.printStackTrace();
			Toast.makeText(this,
					getResources().getString(R.string.foundNothing),
					Toast.LENGTH_LONG).show();
			resultRows.clear();
			resultDetails.clear();
		}
	}

	public void onCheckboxClicked(View view) {
		// Is the view now checked?
		boolean checked = ((CheckBox) view).isChecked();

		switch (view.getId()) {
		case R.id.useGPS:
			// Checking clears both lists and sets the adapter again so the list empties;
			// unchecking only unlocks the inputs and keeps any old results.
			if (checked) {
				useGPS = true;
				searchText.setEnabled(false);
				searchButton.setEnabled(false);
				resultRows.clear();
				resultDetails.clear();

				setListAdapter(adapter);
			} else {
				useGPS = false;
				searchText.setEnabled(true);
				searchButton.setEnabled(true);
			}
			break;
		}
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("useGPS", useGPS);
		editor.putString("searchPhrase", searchPhrase);
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.geocoder_mod);
		searchText = (EditText) findViewById(R.id.searchtext);
		searchButton = (Button) findViewById(R.id.searchbutton);
		Bundle b = getIntent().getExtras();
		// getBoolean defaults to true when the key is absent, so GPS mode is the starting state.
		useGPS = b.getBoolean("useGPS", true);

		CheckBox useCheckBox = (CheckBox) findViewById(R.id.useGPS);
		if (useGPS != useCheckBox.isChecked()) {
			useCheckBox.setChecked(useGPS);
		}
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		// The flag from the intent is written at once, so the preferences match the checkbox even
		// if the user leaves without touching it.
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("useGPS", useGPS);
		editor.commit();
		searchPhrase = settings.getString("searchPhrase", "");
		if (!searchPhrase.isEmpty()) {
			searchText.setText(searchPhrase);
		}
		// Two view ids are given, so "address" goes to text1 and "area" to text2.
		adapter = new SimpleAdapter(this, resultRows, R.layout.custom_row_view,
				new String[] { "address", "area", "coordinates" }, new int[] {
						R.id.text1, R.id.text2 });
		if (useGPS) {
			searchText.setEnabled(false);
			searchButton.setEnabled(false);
		}
		// Hides the keyboard, runs the search, and sets the adapter again so the list shows the
		// new contents of resultRows.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

				searchPhrase = searchText.getText().toString();
				searchLocation(searchPhrase);
				setListAdapter(adapter);

			}
		});

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes resultDetails directly; this holds because searchLocation pairs every
		// row it adds with one details entry.
		String[] chosen = resultDetails.get(position);
		double gLat = Double.parseDouble(chosen[2]);
		double gLon = Double.parseDouble(chosen[3]);
		Intent i = new Intent();
		i.putExtra("geoLatitude", gLat);
		i.putExtra("geoLongitude", gLon);
		// A picked place is always reported with useGPS false, since its coordinates come from the
		// search.
		i.putExtra("useGPS", false);
		setResult(RESULT_OK, i);
		SharedPreferences settings = getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("useGPS", useGPS);
		editor.putString("searchPhrase", searchPhrase);
		editor.commit();
		finish();

	}

	@Override
	protected void onPause() {
		super.onPause();
		Intent i = new Intent();
		i.putExtra("useGPS", useGPS);
		setResult(RESULT_OK, i);
		finish();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
