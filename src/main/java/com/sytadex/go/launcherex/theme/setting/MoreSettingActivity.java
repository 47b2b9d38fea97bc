/*
 * Shows the more-settings screen, using the inflated MoreSettingContainer as the content view. The
 * back button finishes the activity. onPause saves the container's settings, so edits are written
 * whenever the screen leaves the foreground, including after pressing back.
 */
package com.sytadex.go.launcherex.theme.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

public class MoreSettingActivity extends Activity implements View.OnClickListener {
	
	private MoreSettingContainer container;
	
	private ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		container = (MoreSettingContainer) layoutInflater.inflate(
				R.layout.more_settings_container, null);
		setContentView(container);
		// Looked up after setContentView so the search covers the inflated container.
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		if (container != null) {
			container.saveSettings();
		}
		super.onPause();
	}
	
}
