/*
 * Turns the four broadcasts MiddleViewItemGroup registers for into calls on that group: a theme
 * change rebuilds items, a shake start sets shaking and starts animation, a purchase response for
 * one item id stores the flag, and a theme state change rereads CoverState.themeEnabled.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytadex.go.launcherex.theme.db.ThemeSettingsStore;

class ThemeEventReceiver extends BroadcastReceiver {

	final MiddleViewItemGroup group;

	ThemeEventReceiver(MiddleViewItemGroup viewItemGroup) {
		group = viewItemGroup;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals("com.sytadex.go.launcherex.supertheme.wallpaperchangeaction")) {
				int key = intent.getIntExtra("changethemekey", 2);
				group.onThemeChanged(key);
			} else if (action.equals("com.sytadex.go.launcherex.theme.cover.bigBangStart")) {
				float speed = intent.getFloatExtra(
						"big_bang_shake_speed_key", 50f);
				// Set before onShakeChanged, because updateFlipMode reads the new value.
				group.shaking = intent.getBooleanExtra(
						"big_bang_shake_effect_key", false);
				group.onShakeChanged(speed, group.shaking);
			} else if (action.equals("go.launcherex.purchase.state.RESPONSE")) {
				// update purchase status
				String id = intent.getStringExtra("itemId");
				if (id != null && id.equals("com_sytadex_go_launcherex_theme_superos7")) {
					// check if purchased by 'state'
					int state = intent.getIntExtra("state", 0);
					// Only state 1 counts as purchased; a missing extra defaults to 0.
					boolean purchased = state == 1;
					ThemeSettingsStore.getInstance(context).setPurchased(
							purchased);
					// update UI
					if (purchased) {
						group.loadItems(group.callback);
					}
				}
			} else if (action.equals("com.sytadex.go.launcherex.theme.cover.themeStateChange")) {
				group.refreshThemeState();
			}
		}
	}

}
