/*
 * Runnable that blinks the date text: it fades the text out and back in, and ChargingTextListener
 * swaps the text at the midpoint.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class ChargingBlinkTask implements Runnable {

	final TimeDateBatteryTipsCameraView timeDateView;

	ChargingBlinkTask(TimeDateBatteryTipsCameraView timeDateView) {
		this.timeDateView = timeDateView;
	}

	public void run() {
		if (null != timeDateView.dateView && null != timeDateView.time) {
			// 300 ms from opaque to clear, then one reversed repeat back to opaque, 600 ms in all;
			// skipped if either view is null.
			AlphaAnimation animation = new AlphaAnimation(1, 0);
			animation.setDuration(300);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(1);
			animation.setAnimationListener(new ChargingTextListener(timeDateView));
			timeDateView.dateView.startAnimation(animation);
		}
	}
}
