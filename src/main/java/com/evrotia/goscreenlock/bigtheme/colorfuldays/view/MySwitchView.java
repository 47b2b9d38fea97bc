/*
 * Shows five toggle icons in a vertical column and turns taps into broadcasts: each click sends an
 * intent whose switch_state extra names the switch, 1 to 5, then flips the local on/off flag and
 * icon. The constructor registers three receivers on the context, one for the actions in
 * SwitchActions.actions and two for fixed failure actions, so unregisterReceivers must be called
 * when the view is discarded. layoutButtons creates the icons once and posts a SwitchDelayTask 200
 * ms later.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.switcher.SwitchActions;

public class MySwitchView extends LinearLayout implements View.OnClickListener {
	ImageView wifiButton;
	ImageView apnButton;
	ImageView bluetoothButton;
	ImageView ringButton;
	ImageView flashlightButton;

	Intent lastLaunchIntent;
	BroadcastReceiver switchStateReceiver;
	BroadcastReceiver failedChangeReceiver;
	BroadcastReceiver failedClickableReceiver;
	boolean wifiOn;
	boolean apnOn;
	boolean bluetoothOn;
	boolean ringOn;
	boolean flashlightOn;
	int maxWidth;
	int maxHeight;

	/**
	 * The maximum sizes are stored before layoutButtons runs, because the icon size is computed
	 * from them.
	 */
	public MySwitchView(Context context, int maxAvailableWidth, int maxAvailableHeight) {
		super(context);
		maxWidth = maxAvailableWidth;
		maxHeight = maxAvailableHeight;

		lastLaunchIntent = new Intent("android.intent.action.MAIN");
		layoutButtons();

		IntentFilter filter = new IntentFilter();
		// Every action listed in SwitchActions.actions goes into one filter, so one receiver
		// handles all state reports.
		for (int i = 0, length = SwitchActions.actions.length; i < length; i++) {
			filter.addAction(SwitchActions.actions[i]);
		}
		switchStateReceiver = new SwitchStateReceiver(this);
		context.registerReceiver(switchStateReceiver, filter);

		IntentFilter failedChangeFilter = new IntentFilter();
		failedChangeFilter.addAction("qcystarry_failed_wifi_change");
		failedChangeFilter.addAction("qcystarry_failed_apn_change");
		failedChangeFilter.addAction("qcystarry_failed_bluth_change");
		failedChangeFilter.addAction("qcystarry_failed_ring_change");
		failedChangeReceiver = new FailedChangeReceiver(this);
		context.registerReceiver(failedChangeReceiver, failedChangeFilter);
		
		IntentFilter failedClickableFilter = new IntentFilter();
		failedClickableFilter.addAction("qcystarry_failed_wifi_clickable");
		failedClickableFilter.addAction("qcystarry_failed_apn_clickable");
		failedClickableFilter.addAction("qcystarry_failed_bluth_clickable");
		failedClickableFilter.addAction("qcystarry_failed_ring_clickable");
		failedClickableReceiver = new SwitchFailureReceiver(this);
		context.registerReceiver(failedClickableReceiver, failedClickableFilter);
	}

	public void layoutButtons() {
		// The icon size fits five icons and six paddings into the height, capped at 80% of the
		// width. With maxHeight 1000 and maxWidth 248: padding 50, (1000 - 300) / 5 = 140, cap
		// (int)(198.4) = 198, so icons are 140 px.
		final int minPadding = (int) (maxHeight * 0.05);
		final int iconSize = Math.min((maxHeight - 6 * minPadding) / 5,
				(int) (maxWidth * 0.8f));
		// One LayoutParams object is shared by all five icons, so a change to it applies to every
		// one of them.
		LayoutParams lp = new LayoutParams(iconSize, iconSize);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		lp.topMargin = minPadding;
		if (wifiButton == null) {
			wifiButton = new ImageView(getContext());
			wifiButton.setImageResource(R.drawable.wifi_off);
			addView(wifiButton);
			wifiButton.setLayoutParams(lp);
			wifiButton.setOnClickListener(this);
		}
		if (apnButton == null) {
			apnButton = new ImageView(getContext());
			apnButton.setImageResource(R.drawable.apn_off);
			addView(apnButton);
			apnButton.setLayoutParams(lp);
			apnButton.setOnClickListener(this);
		}
		if (bluetoothButton == null) {
			bluetoothButton = new ImageView(getContext());
			bluetoothButton.setImageResource(R.drawable.bluth_off);
			addView(bluetoothButton);
			bluetoothButton.setLayoutParams(lp);
			bluetoothButton.setOnClickListener(this);
		}
		if (ringButton == null) {
			ringButton = new ImageView(getContext());
			ringButton.setImageResource(R.drawable.rington_off);
			addView(ringButton);
			ringButton.setLayoutParams(lp);
			ringButton.setOnClickListener(this);
		}
		if (flashlightButton == null) {
			flashlightButton = new ImageView(getContext());
			flashlightButton.setImageResource(R.drawable.flashlight_off);
			addView(flashlightButton);
			flashlightButton.setLayoutParams(lp);
			flashlightButton.setOnClickListener(this);
			flashlightOn = false;
		}

		// Posted on each call, including calls that create no buttons.
		postDelayed(new SwitchDelayTask(this), 200);
	}

	@Override
	public void onClick(View v) {
		if (v == wifiButton) {
			// The intent carries only the switch number, not the new state; the icon is switched
			// right away to the expected new state.
			sendSwitchState(1);
			wifiOn = !wifiOn;
			if (wifiOn) {
				wifiButton.setImageResource(R.drawable.wifi_on);
			} else {
				wifiButton.setImageResource(R.drawable.wifi_off);
			}
		} else if (v == apnButton) {
			sendSwitchState(2);
			apnOn = !apnOn;
			if (apnOn) {
				apnButton.setImageResource(R.drawable.apn_on);
			} else {
				apnButton.setImageResource(R.drawable.apn_off);
			}
		} else if (v == bluetoothButton) {
			sendSwitchState(3);
			bluetoothOn = !bluetoothOn;
			if (bluetoothOn) {
				bluetoothButton.setImageResource(R.drawable.bluth_on);
			} else {
				bluetoothButton.setImageResource(R.drawable.bluth_off);
			}
		} else if (v == ringButton) {
			sendSwitchState(4);
			ringOn = !ringOn;
			if (ringOn) {
				ringButton.setImageResource(R.drawable.rington_on);
			} else {
				ringButton.setImageResource(R.drawable.rington_off);
			}
		} else if (v == flashlightButton) {
			sendSwitchState(5);
			flashlightOn = !flashlightOn;
			if (flashlightOn) {
				flashlightButton.setImageResource(R.drawable.flashlight_on);
			} else {
				flashlightButton.setImageResource(R.drawable.flashlight_off);
			}
		}
		// every switch except the flashlight stays disabled until its state is reported back
		if (v != flashlightButton) {
			v.setClickable(false);
		}
	}

	/**
	 * Builds a broadcast whose bundle holds the switch number under the switch_state key.
	 */
	final void sendSwitchState(int type) {
		Intent intent = new Intent("com.evrotia.goscreenlock.bigtheme.colorfuldays.switch");
		Bundle bundle = new Bundle();
		bundle.putInt("switch_state", type);
		intent.putExtras(bundle);
		getContext().sendBroadcast(intent);
	}

	public void unregisterReceivers() {
		// All three calls share one try, so if an earlier call throws, the later receivers are
		// left registered.
		try {
			getContext().unregisterReceiver(switchStateReceiver);
			getContext().unregisterReceiver(failedChangeReceiver);
			getContext().unregisterReceiver(failedClickableReceiver);
		} catch (Exception e) {
			// receivers may already be unregistered
		}
	}
}
