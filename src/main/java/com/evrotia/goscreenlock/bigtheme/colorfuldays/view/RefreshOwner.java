/*
 * Receives the time broadcasts that TimeDateBatteryTipsCameraView registers it for and posts a
 * RefreshTask to that view's message queue, so the redraw runs on the view's thread.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Time tick, time and time zone changes: the time and date are redrawn on the view's thread.
 */
class RefreshOwner extends BroadcastReceiver {

	final TimeDateBatteryTipsCameraView host;

	RefreshOwner(TimeDateBatteryTipsCameraView host) {
		this.host = host;
	}

	public void onReceive(Context context, Intent intent) {
		host.post(new RefreshTask(this));
	}
}
