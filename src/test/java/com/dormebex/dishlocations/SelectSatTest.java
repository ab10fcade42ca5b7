/*
 * Tests the satellite list screen in its three list types: 0 bundled, 1 packages, 2 list file.
 * Each list is opened from main with a site in Warsaw through MainTest's helpers. rows reads each
 * adapter item's position and sat values, and pick taps a row and hands the result back to main.
 * startMain can grant the storage permission that type 2 needs to read a list file. The tests
 * cover the bundled list, the packages list, search filtering, a list file at the saved path or
 * the default file, and the fallback to the bundled list.
 */
package com.dormebex.dishlocations;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SelectSatTest {

	/** main with its site in Warsaw, the list of type listType opened from its button. */
	static selectSat openList(main activity, int listType) {
		// Set directly on main, which passes them as extras; any earlier longitude is overwritten
		// here.
		activity.latitude = 52.23;
		activity.longitude = 21.01;
		// Buttons 1 to 3 carry list types 0 to 2.
		MainTest.click(activity, listType + 1);
		return MainTest.opened(activity, selectSat.class);
	}

	static main startMain(boolean storagePermission) {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		if (storagePermission) {
			// Granted after main is built, so list screens opened later see it.
			shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		return activity;
	}

	static List<String> rows(selectSat list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is a map whose position and sat keys hold the two texts a row
			// shows.
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			rows.add(row.get("position") + " " + row.get("sat"));
		}
		return rows;
	}

	/** Taps row position and hands the list's result back to main. */
	static void pick(main activity, selectSat list, int position) {
		shadowOf(list.getListView()).performItemClick(position);
		MainTest.handBack(activity, list);
	}

	static void writeFile(File file, String text) throws IOException {
		try (FileWriter writer = new FileWriter(file)) {
			writer.write(text);
		}
	}

	@Test
	public void bundledListShowsVisibleSatellitesAndHandsTheTappedOneToMain() {
		main activity = startMain(false);
		selectSat list = openList(activity, 0);
		List<String> rows = rows(list);
		// All satellites at one position share a row, their names joined with newlines.
		assertEquals("19.2°E Astra 1KR\nAstra 1L\nAstra 1M\nAstra 1N", rows.get(0));
		assertEquals("0.8°W Thor 5\nThor 6\nThor 7", rows.get(9));
		assertEquals(13, rows.size());
		pick(activity, list, 9);
		// main joins the names with commas and appends the position, and it stores 0.8°W as -0.8.
		assertEquals("Satellite: Thor 5, Thor 6, Thor 7 - 0.8°W", activity.satelliteText.getText().toString());
		assertEquals(-0.8, activity.satellitePosition, 1e-9);
	}

	@Test
	public void packagesListShowsThePackageAndHandsBackTheName() {
		main activity = startMain(false);
		selectSat list = openList(activity, 1);
		assertEquals("13.0°E Canal+ Polska", rows(list).get(2));
		shadowOf(list.getListView()).performItemClick(2);
		// satellite2 carries the satellites behind the package, while satellite holds the package
		// name and position that main shows.
		assertEquals("Hot Bird 13F, Hot Bird 13G", shadowOf(list).getResultIntent().getStringExtra("satellite2"));
		assertEquals("Canal+ Polska - 13.0°E", shadowOf(list).getResultIntent().getStringExtra("satellite"));
	}

	@Test
	public void typingFiltersTheListAndATapPicksTheFilteredRow() throws InterruptedException {
		main activity = startMain(false);
		selectSat list = openList(activity, 0);
		list.searchBox.setText("hot");
		// The filter result arrives later, so the loop waits up to about a second, idling the main
		// looper until a single row is left.
		for (int i = 0; i < 100 && list.getListAdapter().getCount() > 1; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Matching ignores case: "hot" finds Hot Bird.
		assertEquals("[13.0°E Hot Bird 13F\nHot Bird 13G]", rows(list).toString());
		pick(activity, list, 0);
		assertEquals(13.0, activity.satellitePosition, 1e-9);
	}

	@Test
	public void listFileAtTheSavedPathIsRead() throws IOException {
		main activity = startMain(true);
		File file = new File(activity.getFilesDir(), "mine.csv");
		// Each line is name;longitude with east positive, so 10.5 shows as 10.5°E.
		writeFile(file, "Own Sat;10.5\n");
		// The list reads the file named by filePath in the settings preferences.
		activity.getSharedPreferences("settings", 0).edit().putString("filePath", file.getPath()).commit();
		assertEquals("[10.5°E Own Sat]", rows(openList(activity, 2)).toString());
	}

	@Test
	public void listFileRules() throws IOException {
		main activity = startMain(true);
		// The line without a position is skipped, and "A, B - C" becomes the names A and B. From
		// 21.01°E, Below, S-60 and S-56 are dropped, while S-52 to S60 stay. That gives 1 + 29 =
		// 30 rows in file order.
		StringBuilder text = new StringBuilder("Below;-97\nno position here\nA, B - C;-5\n");
		for (int longitude = -60; longitude <= 60; longitude += 4) {
			text.append("S").append(longitude).append(";").append(longitude).append("\n");
		}
		// With no filePath stored, this default file in external storage is read.
		writeFile(new File(Environment.getExternalStorageDirectory(), "satfinder.csv"), text.toString());
		activity.longitude = 21.0;
		selectSat list = openList(activity, 2);
		List<String> rows = rows(list);
		assertEquals("5.0°W A\nB", rows.get(0));
		assertEquals("52.0°W S-52", rows.get(1));
		assertEquals(30, rows.size());
		// With the site at 21.01°E, the list opens scrolled to S20.
		assertEquals(rows.indexOf("20°E S20"), list.getListView().getFirstVisiblePosition());
	}

	@Test
	public void withoutAListFileOrPermissionTheBundledListIsShown() {
		main activity = startMain(false);
		selectSat list = openList(activity, 2);
		assertEquals(13, rows(list).size());
		// Without the permission, the screen asks for it and shows the bundled list meanwhile.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(13, rows(openList(activity, 2)).size());
		// With the permission but no file, the noList toast appears and the bundled list is shown.
		assertEquals(activity.getString(R.string.noList), ShadowToast.getTextOfLatestToast());
		// A directory stored as filePath also falls back to the bundled list.
		activity.getSharedPreferences("settings", 0).edit().putString("filePath", activity.getFilesDir().getPath()).commit();
		assertEquals(13, rows(openList(activity, 2)).size());
	}
}
