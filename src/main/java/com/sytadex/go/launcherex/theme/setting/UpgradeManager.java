package com.sytadex.go.launcherex.theme.setting;

/**
 * 升级(测试版面板)的状态
 */
public class UpgradeManager {
	private static UpgradeManager instance;

	/** 用户是否点过升级 */
	private boolean upgradeClicked;

	public static synchronized UpgradeManager getInstance() {
		if (instance == null) {
			instance = new UpgradeManager();
		}
		return instance;
	}

	public void onUpgradeClick() {
		upgradeClicked = true;
	}
}
