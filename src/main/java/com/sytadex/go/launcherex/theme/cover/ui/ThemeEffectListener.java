/*
 * Receives effect start and stop requests and switcher state changes.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

/**
 * 特效开关
 */
public interface ThemeEffectListener {
	void startEffect();

	void stopEffect();

	void onSwitcherChange(boolean value);
}
