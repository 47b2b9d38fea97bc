/*
 * Routes two broadcasts to ThemeViewControl. A state change makes it reload all component states.
 * A purchase response for ITEM_ID reports whether the item is unlocked.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 宿主发来的组件状态变化和购买结果 */
class ThemeStateReceiver extends BroadcastReceiver {
	static final String ITEM_ID = "com_sytadex_go_launcherex_theme_superos7";
	private ThemeViewControl control;

	ThemeStateReceiver(ThemeViewControl control) {
		this.control = control;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.sytadex.go.launcherex.theme.cover.themeStateChange".equals(action)) {
			control.onStatesChanged(0, ThemeDataSource.getInstance(context).getStates());
		} else if ("go.launcherex.purchase.state.RESPONSE".equals(action)) {
			if (ITEM_ID.equals(intent.getStringExtra("itemId"))) {
				// Only a state extra of 1 counts as unlocked; a missing extra reads as 0.
				control.onUnlockChecked(intent.getIntExtra("state", 0) == 1);
			}
		}
	}
}
