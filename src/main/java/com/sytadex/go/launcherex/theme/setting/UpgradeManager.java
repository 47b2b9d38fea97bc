/*
 * Lazily created singleton that offers an upgrade click entry point and keeps no fields besides
 * the instance.
 */
package com.sytadex.go.launcherex.theme.setting;

/**
 * 升级(测试版面板)的管理; 点击升级后没有别的部分需要知道, 所以不记任何状态
 */
public class UpgradeManager {
	private static UpgradeManager instance;

	public static synchronized UpgradeManager getInstance() {
		if (instance == null) {
			instance = new UpgradeManager();
		}
		return instance;
	}

	public void onUpgradeClick() {
	}
}
