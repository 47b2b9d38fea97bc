/*
 * Keeps the more-settings switches both in memory and in the theme_settings preferences. load
 * copies the stored values into the items, and the adapter edits their checked flags. save writes
 * only the values that differ from storage, then tells the listeners that observe each changed
 * item's layer.
 */
package com.sytadex.go.launcherex.theme.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多设置:开关项的读取与保存,保存时通知观察对应图层的监听者
 */
public class MoreSettingsStore {
	private static MoreSettingsStore instance;
	private Context context;
	private List listeners = new ArrayList();
	public List settingItems = new ArrayList();

	private MoreSettingsStore(Context context) {
		this.context = context;
		// 0:封面层特效 1:中间层动画图标
		settingItems.add(new MoreSettingItem("switch_on", R.string.more_setting_animated_icons, 1));
		settingItems.add(new MoreSettingItem("effects_allowed", R.string.more_setting_effects, 0));
	}

	public static synchronized MoreSettingsStore getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new MoreSettingsStore(context.getApplicationContext());
		}
		return instance;
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences("theme_settings", Context.MODE_PRIVATE);
	}

	public void init() {
		load();
	}

	public void addListener(ModelListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ModelListener listener) {
		listeners.remove(listener);
	}

	public void load() {
		SharedPreferences prefs = getPrefs();
		for (Object obj : settingItems) {
			MoreSettingItem item = (MoreSettingItem) obj;
			// A key that was never saved reads as true, so every switch starts on.
			item.checked = prefs.getBoolean(item.key, true);
		}
	}

	public void save() {
		SharedPreferences prefs = getPrefs();
		SharedPreferences.Editor editor = prefs.edit();
		List changed = new ArrayList();
		for (Object obj : settingItems) {
			MoreSettingItem item = (MoreSettingItem) obj;
			// The same default is used here, so unchecking a never-saved switch writes false and
			// counts as a change, while leaving it checked writes nothing.
			if (prefs.getBoolean(item.key, true) != item.checked) {
				editor.putBoolean(item.key, item.checked);
				changed.add(item);
			}
		}
		// Committed before any listener runs, so a listener that reads the preferences sees the
		// new values.
		editor.commit();
		for (Object obj : changed) {
			MoreSettingItem item = (MoreSettingItem) obj;
			// Iterates over a copy so that listeners may add or remove themselves during the
			// callback.
			for (Object l : new ArrayList(listeners)) {
				ModelListener listener = (ModelListener) l;
				if (listener.getObserveLayerType() == item.layerType) {
					listener.onSwitcherChange(item.checked);
				}
			}
		}
	}
}
