/*
 * Reports the result of the purchase scan as one enabled flag.
 */
package com.sytadex.go.launcherex.theme.db;

/**
 * Sdcard购买信息扫描的结果回调
 */
public interface ScanListener {
	void onUnlockChecked(boolean enabled);
}
