/*
 * Turns a battery broadcast into a percentage and a charging flag for RootView.onBatteryChanged.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

class BatteryReceiver extends BroadcastReceiver {

	final RootView rootView;

	BatteryReceiver(RootView rootView) {
		this.rootView = rootView;
	}

	/**
	 * Level in percent of the scale; charging while plugged in and not full.
	 */
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		// Integer division: level 45 of scale 50 gives 90, and a scale of 0 or less passes the raw
		// level on; only STATUS_CHARGING counts, so a full or discharging battery reports false.
		rootView.onBatteryChanged(scale > 0 ? level * 100 / scale : level,
				status == BatteryManager.BATTERY_STATUS_CHARGING);
	}
}
