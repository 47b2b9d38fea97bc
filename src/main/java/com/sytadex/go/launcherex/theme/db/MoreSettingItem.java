/*
 * One switch in the more-settings list: its preferences key, title string resource, observing
 * layer and in-memory checked value.
 */
package com.sytadex.go.launcherex.theme.db;

/**
 * 更多设置中的一个开关项
 */
public class MoreSettingItem {
	/** 保存用的键,与ThemeSettingsStore读取的键相同 */
	public String key;
	public int titleId;
	/** 监听该项的图层(ModelListener.getObserveLayerType) */
	public int layerType;
	public boolean checked;

	public MoreSettingItem(String key, int titleId, int layerType) {
		this.key = key;
		this.titleId = titleId;
		this.layerType = layerType;
	}
}
