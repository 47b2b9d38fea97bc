/*
 * Redraw requests for everything or for a left, top, right, bottom rectangle, either now or after
 * a delay in milliseconds.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

/**
 * 请求重画
 */
public interface ThemeRefreshListener {
	void refresh();

	void refresh(int l, int t, int r, int b);

	void refreshDelay(long delayMillis);

	void refreshDelay(long delayMillis, int l, int t, int r, int b);
}
