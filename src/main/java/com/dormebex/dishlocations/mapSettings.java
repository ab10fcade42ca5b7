/*
 * Shows the preference screen from the settings XML and lets one entry, filePath, pick a file
 * through the system chooser. The chosen item's path is resolved, saved under filePath in the
 * private "settings" preferences and shown as that entry's summary.
 */
package com.dormebex.dishlocations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

public class mapSettings extends PreferenceActivity {

	String filePath;

    SharedPreferences settings;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the chooser started in the click listener; a cancelled or
		// different result leaves the saved path as it was.
		if (requestCode == 1 && resultCode == RESULT_OK){
		    Uri returnUri = data.getData();
		    filePath = UriPathResolver.resolvePath(this, returnUri);
			SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();	
			editor.putString("filePath", filePath);			
			Log.d("filePath", "::: " + filePath);
			editor.commit();
			Preference uriPreference = findPreference("filePath");
			uriPreference.setSummary(filePath);
		}
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	    settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		filePath = settings.getString("filePath","");
		Preference uriPreference = findPreference("filePath");
		uriPreference.setSummary(filePath);
			uriPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			    @Override
			    public boolean onPreferenceClick(Preference preference) {
					Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
					// Any MIME type is allowed, and CATEGORY_OPENABLE limits the choice to items
					// that can be opened as a stream.
					chooseFile.setType("*/*");
					chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
					Intent intent = Intent.createChooser(chooseFile, "Open file");
					startActivityForResult(intent, 1);

			        // Returning false lets the preference's default click handling run as well.
			        return false;
			    }
			});   
	}

}
