/*
 * Static flags for the cover layer: init sets themeEnabled from a full state query, and release
 * clears only ready.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.Context;

import com.sytadex.go.launcherex.theme.db.ThemeStateInfo;

/**
 * 封面/中间层的全局状态。themeEnabled由状态行20001决定(state为0时开启)。
 */
public class CoverState {
	public static boolean ready;
	public static boolean themeEnabled = true;

	public static void init(Context context) {
		ThemeStateInfo info = ThemeDataStore.getInstance(context).getStateList().get(20001);
		// A missing row leaves the theme enabled.
		themeEnabled = info == null || info.state == 0;
	}

	public static void release() {
		ready = false;
	}
}
