/*
 * Process-wide singleton holding the current ThemeItemGroup; running it calls reload() on the
 * group set last and does nothing if none has been set.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import com.sytadex.go.launcherex.theme.middle.ui.ThemeItemGroup;

/**
 * 登记当前的中间层;run()重新载入它(在主线程上执行)。
 */
public class CoverViewRegistry implements Runnable {
	private static CoverViewRegistry instance = new CoverViewRegistry();
	private ThemeItemGroup viewControl;

	public static CoverViewRegistry getInstance() {
		return instance;
	}

	public void setViewControl(ThemeItemGroup viewControl) {
		this.viewControl = viewControl;
	}

	@Override
	public void run() {
		if (viewControl != null) {
			viewControl.reload();
		}
	}
}
