/*
 * Runs on the main looper. A message with what 0 calls refresh on the stored listener, which lets
 * other threads trigger a redraw on the main thread; other codes are ignored.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * reload()/prepare()在后台线程结束后,回到主线程重画
 */
class AnimatedIconHandler extends Handler {
	final ThemeRefreshListener view;

	AnimatedIconHandler(ThemeRefreshListener view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			view.refresh();
		}
	}
}
