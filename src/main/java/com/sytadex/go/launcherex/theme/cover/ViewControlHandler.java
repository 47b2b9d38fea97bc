/*
 * Ignores every message except what 1. For that message, the wallpaper broadcast is sent before
 * the popup is shown with false.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.os.Handler;
import android.os.Message;

/** load后(what=1)在主线程请桌面换默认壁纸并弹出设置窗 */
class ViewControlHandler extends Handler {
	private ThemeViewControl control;

	ViewControlHandler(ThemeViewControl control) {
		this.control = control;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			control.sendDefaultWallpaperBroadcast();
			control.showPopup(false);
		}
	}
}
