/*
 * Each failed change action flips that switch's flag in MySwitchView back and shows the matching
 * on or off drawable. The flashlight has no action here, and any other action, the clickable ones
 * included, falls through every branch.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

/**
 * A refused change: the icon flipped at the tap goes back, with its flag.
 */
class FailedChangeReceiver extends BroadcastReceiver {

	final MySwitchView switchView;

	FailedChangeReceiver(MySwitchView switchView) {
		this.switchView = switchView;
	}

	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("qcystarry_failed_wifi_change")) {
			// Flipping, not setting, assumes exactly one failure action for each earlier tap.
			switchView.wifiOn = !switchView.wifiOn;
			switchView.wifiButton.setImageResource(switchView.wifiOn ? R.drawable.wifi_on
					: R.drawable.wifi_off);
		} else if (intent.getAction().equals("qcystarry_failed_apn_change")) {
			switchView.apnOn = !switchView.apnOn;
			switchView.apnButton.setImageResource(switchView.apnOn ? R.drawable.apn_on
					: R.drawable.apn_off);
		} else if (intent.getAction().equals("qcystarry_failed_bluth_change")) {
			switchView.bluetoothOn = !switchView.bluetoothOn;
			switchView.bluetoothButton.setImageResource(switchView.bluetoothOn ? R.drawable.bluth_on
					: R.drawable.bluth_off);
		} else if (intent.getAction().equals("qcystarry_failed_ring_change")) {
			switchView.ringOn = !switchView.ringOn;
			switchView.ringButton.setImageResource(switchView.ringOn ? R.drawable.rington_on
					: R.drawable.rington_off);
		}
	}
}
