/*
 * Animation callback paired with ChargingBlinkTask; it rewrites the date text as the charging
 * message with the current battery level.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

class ChargingTextListener implements AnimationListener {

	final TimeDateBatteryTipsCameraView timeDateView;

	ChargingTextListener(TimeDateBatteryTipsCameraView timeDateView) {
		this.timeDateView = timeDateView;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}

	/**
	 * The repeat fires where the reversed blink turns back, so the text changes while fully
	 * transparent; a level of 80 gives the charging string followed by "...80%".
	 */
	public void onAnimationRepeat(Animation animation) {
		timeDateView.dateView.setText(timeDateView.getContext().getResources()
				.getString(R.string.charging)
				+ "..." + AppUtil.themeConfig.getBatteryLevel() + "%");
	}
}
