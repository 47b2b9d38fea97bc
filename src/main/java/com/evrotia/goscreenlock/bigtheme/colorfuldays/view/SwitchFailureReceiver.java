/*
 * Receiver for switch-failure broadcasts: each of four actions makes the matching wifi, APN,
 * bluetooth or ringer button clickable again, and any other action is ignored.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SwitchFailureReceiver extends BroadcastReceiver {

	final MySwitchView switchView;

	SwitchFailureReceiver(MySwitchView switchView) {
		this.switchView = switchView;
	}

	public void onReceive(Context context, Intent intent) {
		// Actions are matched by exact string, and only the first matching branch runs.
		if (intent.getAction().equals("qcystarry_failed_wifi_clickable")) {
			switchView.wifiButton.setClickable(true);
		} else if (intent.getAction().equals("qcystarry_failed_apn_clickable")) {
			switchView.apnButton.setClickable(true);
		} else if(intent.getAction().equals("qcystarry_failed_bluth_clickable")){
			switchView.bluetoothButton.setClickable(true);
		} else if(intent.getAction().equals("qcystarry_failed_ring_clickable")){
			switchView.ringButton.setClickable(true);
		}
	}
}
