/*
 * Calls the host makes into the middle layer: lifecycle steps from create to destroy, plus
 * wake-up, status bar, version, background position, offset and screen updates.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

/**
 * 启动器宿主驱动中间层的回调
 */
public interface IMiddleCallback {
	void onWakeUp(Object arg);

	void onStatusBarChange(int state);

	void onCreate();

	void onPause();

	void onStop();

	void onResume();

	void onReadVersion(String version);

	void onUpdateBgXY(int x, int y);

	void onUpdateOffset(int xOffset);

	void onUpdateScreen(int screenCount, int faceIndex);

	void onDestroyed();
}
