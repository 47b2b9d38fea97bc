/*
 * Static slots for the host's context and anchor view; both stay null until set runs, and each
 * call replaces both.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.Context;
import android.view.View;

/** 桌面(宿主)交给主题的上下文和弹窗锚点,由宿主填入 */
public class LauncherHost {
	private static Context context;
	private static View anchorView;

	public static void set(Context launcherContext, View anchor) {
		context = launcherContext;
		anchorView = anchor;
	}

	public static Context getContext() {
		return context;
	}

	public static View getAnchorView() {
		return anchorView;
	}
}
