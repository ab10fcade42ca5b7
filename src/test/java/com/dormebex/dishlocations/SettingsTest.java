/*
 * Covers picking a list file in the settings screen and the three routes of UriPathResolver. Files
 * is a content provider that answers any query with one row: a path under /sdcard/Download ending
 * in the URI's last segment. The first test clicks the filePath preference, checks that a chooser
 * wrapping ACTION_GET_CONTENT starts, and feeds back a cancel and then a file URI. It then reads
 * the picked file through the list screen.
 */
package com.dormebex.dishlocations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** A provider that knows one file, under the "_data" column. */
	public static class Files extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The columns are the requested projection, so resolvePath's "_data" query finds the
			// path in column 0.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Selection, arguments and order are ignored, so every query gets this single row.
			cursor.addRow(new Object[]{"/sdcard/Download/" + uri.getLastPathSegment()});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pickedListFileIsStoredShownAndRead() throws IOException {
		main activity = SelectSatTest.startMain(true);
		shadowOf(activity).clickMenuItem(R.id.show_settings);
		mapSettings settings = MainTest.opened(activity, mapSettings.class);
		Preference filePath = settings.findPreference("filePath");
		filePath.getOnPreferenceClickListener().onPreferenceClick(filePath);
		Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// A cancel with no data leaves the summary empty.
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_CANCELED, null);
		assertEquals("", filePath.getSummary());
		File file = new File(activity.getFilesDir(), "picked.csv");
		SelectSatTest.writeFile(file, "Picked;19.2\n");
		// A file URI resolves to the file's own path, which becomes the summary and the stored
		// filePath that the list then reads.
		shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertEquals(file.getPath(), filePath.getSummary());
		assertEquals("[19.2°E Picked]", SelectSatTest.rows(SelectSatTest.openList(activity, 2)).toString());
	}

	@Test
	public void resolvesFileDocumentAndProviderUris() {
		Robolectric.setupContentProvider(Files.class, "files.test");
		android.content.Context context = RuntimeEnvironment.getApplication();
		assertEquals("/data/list.csv", UriPathResolver.resolvePath(context, Uri.parse("file:///data/list.csv")));
		assertEquals(Environment.getExternalStorageDirectory() + "/Download/list.csv", UriPathResolver.resolvePath(context,
				Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Flist.csv")));
		assertEquals("/sdcard/Download/list.csv", UriPathResolver.resolvePath(context, Uri.parse("content://files.test/list.csv")));
		// No provider serves nobody.test, so the query yields no cursor and the result is null.
		assertNull(UriPathResolver.resolvePath(context, Uri.parse("content://nobody.test/list.csv")));
	}
}
