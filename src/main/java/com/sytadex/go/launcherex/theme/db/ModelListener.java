/*
 * Callbacks a layer registers with MoreSettingsStore; only switches whose layer type matches
 * getObserveLayerType reach onSwitcherChange.
 */
package com.sytadex.go.launcherex.theme.db;

import android.util.SparseArray;

/**
 * 设置数据变化的监听(启动器宿主的接口)
 */
public interface ModelListener {
	int getObserveLayerType();

	void onThemeStateChange(int themeState, SparseArray values);

	void onSwitcherChange(boolean value);

	void startEffect();

	void stopEffect();
}
