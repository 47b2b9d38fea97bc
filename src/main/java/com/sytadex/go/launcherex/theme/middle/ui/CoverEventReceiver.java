/*
 * Routes four broadcast actions to the owning 3D group: a theme-change key, a shake start with its
 * speed and on/off flag, a purchase-state response for one item id, and a theme-state change. The
 * purchase branch stores the bought flag in the settings store before it reloads items.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sytadex.go.launcherex.theme.db.ThemeSettingsStore;

class CoverEventReceiver extends BroadcastReceiver {
	final MiddleViewItem3DGroup owner;
	
	CoverEventReceiver(MiddleViewItem3DGroup owner) {
		this.owner = owner;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equals("com.sytadex.go.launcherex.supertheme.wallpaperchangeaction")) {
				// Falls back to key 2 when the extra is absent.
				int key = intent.getIntExtra("changethemekey", 2);
				owner.onThemeChanged(key);
			} else if (action.equals("com.sytadex.go.launcherex.theme.cover.bigBangStart")) {
				float speed = intent.getFloatExtra("big_bang_shake_speed_key", 50);
				// The flag is written on the owner before it is passed on, so the owner's field
				// already holds the new value during onShakeChanged.
				owner.shaking = intent.getBooleanExtra("big_bang_shake_effect_key", false);
				owner.onShakeChanged(speed ,owner.shaking);
			} else if(action.equals("go.launcherex.purchase.state.RESPONSE")) {
				String itemId = intent.getStringExtra("itemId");
				if(itemId != null && itemId.equals("com_sytadex_go_launcherex_theme_superos7")) {
					// Only a state value of exactly 1 counts as bought.
					boolean bought = intent.getIntExtra("state", 0) == 1 ? true : false;
					ThemeSettingsStore.getInstance(context).setPurchased(bought);
					if(bought) {
						owner.loadItems(owner.callback);
					}
				}
			} else if (action.equals("com.sytadex.go.launcherex.theme.cover.themeStateChange")) {
				owner.refreshThemeState();
			}
		}
	}
}
