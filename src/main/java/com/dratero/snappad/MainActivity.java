/*
 * Front screen that shows whether the floating pad service is running and on which edge, and lets
 * the user toggle it. All state lives in the shared "Preferences" file. The button flips
 * "general_on", and the change listener then calls syncServiceState, which rereads the
 * preferences, refreshes the labels and starts MainService while the flag is on. While this screen
 * is in the foreground it sets "snap_region_show" to true, and it clears it on pause; MainService
 * reads that key to colour its edge strip.
 */
package com.dratero.snappad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class MainActivity extends SherlockActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

	SharedPreferences prefs;
	TextView statusText;
	Button statusButton;

	/**
	 * Cached copies of "general_on" and of the side setting, refreshed by syncServiceState.
	 */
	boolean generalOn;
	boolean snapRegionLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE,
				ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setSubtitle(R.string.app_subtitle);

		this.statusText = (TextView) this.findViewById(R.id.info_status_text);
		this.statusButton = (Button) this
				.findViewById(R.id.info_status_button);
		this.statusButton.setOnClickListener(this);

		this.prefs = this.getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		this.prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Opens the settings or the more screen, and any failure to start them is swallowed. Unknown
	 * items return false so the framework can handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consume = true;

		switch (item.getItemId()) {
		case R.id.settings:
			try {
				Intent intent = new Intent(this, SettingsActivity.class);
				this.startActivity(intent);
			} catch (Exception e) {}

			break;
		case R.id.more:
			try {
				Intent intent = new Intent(this, MoreActivity.class);
				this.startActivity(intent);
			} catch (Exception e) {}

			break;
		default:
			consume = false;
		}

		return consume;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Committing this change fires every registered preference listener, including this
		// activity's own and the service's applySettings.
		this.setSnapRegionShown(false);
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.syncServiceState();
		
		this.setSnapRegionShown(true);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		this.syncServiceState();
	}

	private void syncServiceState() {
		this.generalOn = this.prefs.getBoolean("general_on", true);
		// The position is stored as a string: "1" means the left edge and any other number means
		// the right edge. A non-numeric value would throw NumberFormatException here.
		this.snapRegionLeft = Integer.parseInt(this.prefs.getString(
				"snap_region_position", "1")) == 1;

		this.refreshStatus();

		// Here the default is true, so the pad starts on a fresh install. The inner check writes
		// true back when the stored value is missing, because MainService reads the same key with
		// a default of false. That commit calls syncServiceState again, but by then the stored
		// value is true, so it does not write again.
		if (this.generalOn) {
			if (!this.prefs.getBoolean("general_on", false)) {
				SharedPreferences.Editor editor = this.prefs.edit();
				
				editor.putBoolean("general_on", this.generalOn);
				editor.commit();
			}

			Intent intent = new Intent(this, MainService.class);

			// Calling startService on a service that is already running only delivers another
			// start command.
			this.startService(intent);
		}
	}

	public void refreshStatus() {
		if (this.generalOn) {
			if (this.snapRegionLeft) {
				this.statusText.setText(R.string.info_status_running_left);
			} else {
				this.statusText.setText(R.string.info_status_running_right);
			}
			this.statusButton.setText(R.string.info_status_to_stop_button);
		} else {
			this.statusText.setText(R.string.info_status_not_running);
			this.statusButton.setText(R.string.info_status_to_run_button);
		}
	}
	
	public void setSnapRegionShown(boolean show) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean("snap_region_show", show);
		editor.commit();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();

		switch (viewId) {
		case R.id.info_status_button:
			SharedPreferences.Editor editor = this.prefs.edit();

			// Only the preference is written. Its commit triggers onSharedPreferenceChanged, which
			// starts the service when the flag is on, and the service's own listener stops the
			// service when the flag is off.
			this.generalOn = !this.generalOn;
			editor.putBoolean("general_on", this.generalOn);
			editor.commit();

			this.refreshStatus();
			break;
		}
	}
}
