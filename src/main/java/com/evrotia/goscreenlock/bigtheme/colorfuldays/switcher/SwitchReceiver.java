/*
 * Each toggle reads the current state, asks the system service for the opposite and broadcasts the
 * result. In cases 1 to 4 a refusal or exception becomes the matching failed change action, and
 * the clickable action is sent after the try either way. The static helpers wrap the system
 * services and the two broadcast forms.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.switcher;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The switcher: answers "...colorfuldays.switch" (int switch_state: 0 report all, 1 wifi, 2 mobile
 * data, 3 bluetooth, 4 ringer, 5 flashlight) by changing that setting and sending its state
 * action, or qcystarry_failed_*_change when the change is refused. The buttons are made clickable
 * again only by qcystarry_failed_*_clickable, so that follows every answer.
 */
public class SwitchReceiver extends BroadcastReceiver {
	// the torch state cannot be read back from CameraManager
	static boolean torchOn = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives -1, which matches no case, so nothing is sent.
		int type = intent.getIntExtra("switch_state", -1);
		switch (type) {
			case 0 :
				sendState(context, SwitchActions.WIFI, isWifiOn(context));
				sendState(context, SwitchActions.GPRS, isDataOn(context));
				sendState(context, SwitchActions.BLUETOOTH, isBluetoothOn());
				sendState(context, SwitchActions.RINGER, isRingerOn(context));
				// torchOn is a static field, so after the process restarts it reads false whatever
				// the torch is doing.
				sendState(context, SwitchActions.FLASHLIGHT, torchOn);
				break;
			case 1 :
				try {
					boolean on = !isWifiOn(context);
					// A false return is turned into an exception so that refusals and thrown
					// errors share one failure path.
					if (!wifi(context).setWifiEnabled(on)) {
						throw new IllegalStateException("wifi refused");
					}
					// Reports the requested state, not a re-read one, since enabling Wi-Fi
					// finishes asynchronously.
					sendState(context, SwitchActions.WIFI, on);
				} catch (Exception e) {
					send(context, "qcystarry_failed_wifi_change");
				}
				send(context, "qcystarry_failed_wifi_clickable");
				break;
			case 2 :
				try {
					boolean on = !isDataOn(context);
					telephony(context).setDataEnabled(on);
					// Unlike Wi-Fi, the state is read back after the call, through isDataOn, which
					// turns any read error into false.
					sendState(context, SwitchActions.GPRS, isDataOn(context));
				} catch (Exception e) {
					send(context, "qcystarry_failed_apn_change");
				}
				send(context, "qcystarry_failed_apn_clickable");
				break;
			case 3 :
				try {
					// A device without Bluetooth gives a null adapter, and the resulting exception
					// goes to the failure branch.
					BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
					boolean on = !adapter.isEnabled();
					// enable and disable return false when the request cannot start; that is
					// handled like an exception.
					if (!(on ? adapter.enable() : adapter.disable())) {
						throw new IllegalStateException("bluetooth refused");
					}
					sendState(context, SwitchActions.BLUETOOTH, on);
				} catch (Exception e) {
					send(context, "qcystarry_failed_bluth_change");
				}
				send(context, "qcystarry_failed_bluth_clickable");
				break;
			case 4 :
				try {
					boolean on = !isRingerOn(context);
					// Toggles only between normal and silent: vibrate counts as off, so the next
					// tap from vibrate goes to normal.
					audio(context).setRingerMode(on ? AudioManager.RINGER_MODE_NORMAL
							: AudioManager.RINGER_MODE_SILENT);
					sendState(context, SwitchActions.RINGER, isRingerOn(context));
				} catch (Exception e) {
					send(context, "qcystarry_failed_ring_change");
				}
				send(context, "qcystarry_failed_ring_clickable");
				break;
			case 5 :
				// the flashlight has no failure action: its state is reported either way
				try {
					CameraManager camera = (CameraManager) context
							.getSystemService(Context.CAMERA_SERVICE);
					// Uses the first camera id; an empty list or a camera without a flash throws,
					// which leaves torchOn unchanged.
					camera.setTorchMode(camera.getCameraIdList()[0], !torchOn);
					// Flipped only after setTorchMode returned, so torchOn follows the last change
					// that succeeded.
					torchOn = !torchOn;
				} catch (Exception e) {
				}
				sendState(context, SwitchActions.FLASHLIGHT, torchOn);
				break;
		}
	}

	static WifiManager wifi(Context context) {
		// The service is taken from the application context so the manager does not hold on to the
		// receiver's context.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	static AudioManager audio(Context context) {
		return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	static boolean isWifiOn(Context context) {
		return wifi(context).isWifiEnabled();
	}

	static boolean isDataOn(Context context) {
		// Any exception, such as a SecurityException, is read as off.
		try {
			return telephony(context).isDataEnabled();
		} catch (Exception e) {
			return false;
		}
	}

	static boolean isBluetoothOn() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is null on devices without Bluetooth, which then read as off.
		return adapter != null && adapter.isEnabled();
	}

	static boolean isRingerOn(Context context) {
		// Only RINGER_MODE_NORMAL counts as on; vibrate and silent both read as off.
		return audio(context).getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	static void sendState(Context context, String action, boolean on) {
		Intent intent = new Intent(action);
		// STATUS is 1 for on and 0 for off.
		intent.putExtra("STATUS", on ? 1 : 0);
		context.sendBroadcast(intent);
	}

	static void send(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}
}
