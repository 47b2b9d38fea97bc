/*
 * Receiver that mirrors switch state broadcasts on the switch view. For the wifi, GPRS, bluetooth,
 * ringer and flashlight actions, it sets both the button image and the matching on flag from the
 * STATUS extra.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.switcher.SwitchActions;

class SwitchStateReceiver extends BroadcastReceiver {

	final MySwitchView switchView;

	SwitchStateReceiver(MySwitchView switchView) {
		this.switchView = switchView;
	}

	public void onReceive(Context context, Intent intent) {
		// Without extras nothing happens; any exception during the update is caught and ignored.
		Bundle bundle = intent.getExtras();

		try {
			if (bundle != null) {
				// Bundle.getInt returns 0 when STATUS is missing, which counts as off; only 1
				// means on, so values such as 2 or -1 also mean off.
				int state = bundle.getInt("STATUS");
				if (intent.getAction().equals(SwitchActions.WIFI)) {
					// A null button skips the whole branch, so wifiOn stays unchanged as well;
					// each branch below follows the same rule for its own button and flag.
					if (switchView.wifiButton != null) {
						if (1 == state) {
							switchView.wifiButton
									.setImageResource(R.drawable.wifi_on);
							switchView.wifiOn = true;
						} else {
							switchView.wifiButton
									.setImageResource(R.drawable.wifi_off);
							switchView.wifiOn = false;
						}
					}
				} else if (intent.getAction().equals(SwitchActions.GPRS)) {
					if (switchView.apnButton != null) {
						if (1 == state) {
							switchView.apnButton
									.setImageResource(R.drawable.apn_on);
							switchView.apnOn = true;
						} else {
							switchView.apnButton
									.setImageResource(R.drawable.apn_off);
							switchView.apnOn = false;
						}
					}
				}else if (intent.getAction().equals(SwitchActions.BLUETOOTH)) {
					if (switchView.bluetoothButton != null) {
						if (1 == state) {
							switchView.bluetoothButton
									.setImageResource(R.drawable.bluth_on);
							switchView.bluetoothOn = true;
						} else {
							switchView.bluetoothButton
									.setImageResource(R.drawable.bluth_off);
							switchView.bluetoothOn = false;
						}
					}
				} else if (intent.getAction().equals(SwitchActions.RINGER)) {
					if (switchView.ringButton != null) {
						if (1 == state) {
							switchView.ringButton
									.setImageResource(R.drawable.rington_on);
							switchView.ringOn = true;
						} else {
							switchView.ringButton
									.setImageResource(R.drawable.rington_off);
							switchView.ringOn = false;
						}
					}
				} else if (intent.getAction().equals(SwitchActions.FLASHLIGHT)) {
					if (switchView.flashlightButton != null) {
						if (1 == state) {
							switchView.flashlightButton
									.setImageResource(R.drawable.flashlight_on);
							switchView.flashlightOn = true;
						} else {
							switchView.flashlightButton
									.setImageResource(R.drawable.flashlight_off);
							switchView.flashlightOn = false;
						}
					}
				}
			} 
		} catch (Exception e) {
		}
	}
}
