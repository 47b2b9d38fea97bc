/*
 * Hosts the settings list. On inflation it gets the MoreSettingsStore singleton, loads it and
 * binds its settingItems to the list view through MoreSettingItemAdapter; saveSettings later asks
 * the same store to save. loadSettings runs from onFinishInflate, so more_setting_listview must
 * already be a child at that point.
 */
package com.sytadex.go.launcherex.theme.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sytadex.go.launcherex.theme.db.MoreSettingsStore;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

public class MoreSettingContainer extends RelativeLayout {
	
	private ListView listView;
	
	private MoreSettingsStore settingsStore;

	public MoreSettingContainer(
			Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MoreSettingContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoreSettingContainer(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		listView = (ListView) findViewById(R.id.more_setting_listview);
		loadSettings();
		super.onFinishInflate();
	}
	
	private void loadSettings() {
		settingsStore = MoreSettingsStore.getInstance(getContext());
		settingsStore.load();
		MoreSettingItemAdapter adapter = new MoreSettingItemAdapter(
				getContext(), settingsStore.settingItems);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	public void saveSettings() {
		// settingsStore is null until onFinishInflate has run, in which case there is nothing to
		// save.
		if (settingsStore != null) {
			settingsStore.save();
		}
	}
	
}
