/*
 * Secondary screen with two buttons. One opens a web page in a browser, and the other offers
 * plain-text sharing through the system chooser. Like the other screens, it sets
 * "snap_region_show" to true while in the foreground and false on pause, and it animates its entry
 * and exit. Any failure to start an activity is swallowed.
 */
package com.dratero.snappad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

public class MoreActivity extends SherlockActivity implements View.OnClickListener {

	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.slide_from_right, R.anim.scale_fade_out);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// prefs must be set here, because onResume writes through it.
		this.prefs = this.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		
		this.setContentView(R.layout.more);

		((Button) this.findViewById(R.id.find_more_apps_button))
				.setOnClickListener(this);
		((Button) this.findViewById(R.id.share_button))
				.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, not only up, leads back. CLEAR_TOP returns to the existing MainActivity
		// instead of stacking a new one on top.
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
		
		// The exit animation is applied on pause.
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

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		switch (viewId) {
		case R.id.find_more_apps_button:			
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example"));
				this.startActivity(intent);
			} catch (Exception e) {}

			break;
		case R.id.share_button:			
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT,
						this.getString(R.string.more_share_subject));
				intent.putExtra(Intent.EXTRA_TEXT,
						this.getString(R.string.more_share_text));
				intent.setType("text/plain");

				// The chooser makes the system ask which app to use each time instead of using a
				// default share target.
				intent = Intent.createChooser(intent,
						this.getString(R.string.more_share_using));

				this.startActivity(intent);
			} catch (Exception e) {}

			break;
		}
	}
}
