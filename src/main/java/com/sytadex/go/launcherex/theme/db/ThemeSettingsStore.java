/*
 * Reads and writes theme flags in the theme_settings preferences, the same file MoreSettingsStore
 * saves its switches to. isSwitchOn and isEffectsAllowed therefore see those saved values and
 * default to true, as there. Theme enabled is the purchased flag under another name. Writes use
 * commit, so they are stored before the setter returns.
 */
package com.sytadex.go.launcherex.theme.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 主题设置:购买状态、特效、开关、打折通知
 */
public class ThemeSettingsStore {
	private static ThemeSettingsStore instance;
	private Context context;
	private SharedPreferences prefs;

	private ThemeSettingsStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("theme_settings", Context.MODE_PRIVATE);
	}

	public static synchronized ThemeSettingsStore getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new ThemeSettingsStore(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isPurchased() {
		return prefs.getBoolean("purchased", false);
	}

	public void setPurchased(boolean purchased) {
		prefs.edit().putBoolean("purchased", purchased).commit();
	}

	public boolean isThemeEnabled() {
		return isPurchased();
	}

	public void setThemeEnabled(boolean enabled) {
		setPurchased(enabled);
	}

	public boolean isEffectsAllowed() {
		return prefs.getBoolean("effects_allowed", true);
	}

	public boolean isSwitchOn() {
		return prefs.getBoolean("switch_on", true);
	}

	public boolean isDiscountNotified() {
		return prefs.getBoolean("discount_notified", false);
	}

	public void setDiscountNotified(boolean notified) {
		prefs.edit().putBoolean("discount_notified", notified).commit();
	}
}
