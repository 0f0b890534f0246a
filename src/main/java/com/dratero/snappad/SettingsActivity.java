/*
 * Preference screen built from R.xml.settings and stored in the same "Preferences" file that
 * MainService listens to, so each edit reaches MainService.applySettings. Like the other screens,
 * it shows the edge strip while open and hides it on pause. Every menu item returns to
 * MainActivity.
 */
package com.dratero.snappad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;

public class SettingsActivity extends SherlockPreferenceActivity {

	SharedPreferences prefs;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.slide_from_right, R.anim.scale_fade_out);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		this.setContentView(R.layout.settings);

		// This must come before addPreferencesFromResource, so the preferences bind to the shared
		// "Preferences" file instead of the default one.
		this.getPreferenceManager().setSharedPreferencesName("Preferences");

		this.addPreferencesFromResource(R.xml.settings);
		
		this.prefs = this.getPreferenceManager().getSharedPreferences();
		
		// The click listener is only attached when the entry exists in the preference tree.
		Preference notificationVisibility = this.findPreference("notification_visibility");
		
		if (notificationVisibility != null) {
			notificationVisibility.setOnPreferenceClickListener(new NotificationDialogClickListener(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			this.startActivity(intent);
		} catch (Exception e) {}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();

		this.setSnapRegionShown(false);
		
		this.overridePendingTransition(R.anim.scale_fade_in, R.anim.slide_from_left);
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.setSnapRegionShown(true);
	}
	
	public void setSnapRegionShown(boolean show) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean("snap_region_show", show);
		editor.commit();
	}
}
