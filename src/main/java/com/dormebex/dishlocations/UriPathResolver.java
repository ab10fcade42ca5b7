/*
 * Tries three routes in order: a file URI gives its own path, an external-storage document is
 * mapped under the external storage directory, and any other URI is asked of its content provider
 * for the "_data" column.
 */
package com.dormebex.dishlocations;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Turns the URI of a picked file into its path in the file system, or null when it has none.
 */
public class UriPathResolver {

	public static String resolvePath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// An external-storage document is named "primary:folder/file".
		String document = uri.getLastPathSegment();
		if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && document != null
				&& document.startsWith("primary:")) {
			// substring(8) drops the eight characters of "primary:", so
			// "primary:Download/list.csv" becomes the external storage directory plus
			// "/Download/list.csv".
			return Environment.getExternalStorageDirectory() + "/" + document.substring(8);
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
		// No cursor comes back for an authority that no provider serves, and that gives null.
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, and the finally block closes the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
