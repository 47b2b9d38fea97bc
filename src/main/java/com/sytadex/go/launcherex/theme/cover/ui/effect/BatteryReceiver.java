/*
 * Turns battery broadcasts into a whole percentage on the BatteryEffect it was built with, then
 * marks that effect's item for redraw.
 */
package com.sytadex.go.launcherex.theme.cover.ui.effect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** 电量变化 → BatteryEffect */
class BatteryReceiver extends BroadcastReceiver {
	private BatteryEffect effect;

	BatteryReceiver(BatteryEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Example: level 45 with scale 50 gives 90. A missing scale counts as 100, and a scale of
		// 0 or less keeps the raw level.
		effect.percent = scale > 0 ? level * 100 / scale : level;
		effect.updatePercent(effect.percent);
		effect.item.needRedraw = true;
	}
}
