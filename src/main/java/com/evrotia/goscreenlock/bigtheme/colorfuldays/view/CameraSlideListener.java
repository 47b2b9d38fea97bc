/*
 * Finishes a horizontal slide of the time/date/camera view. When the animation ends, it fixes the
 * view's margins at the slide's end position and lets the view handle touches again.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

/**
 * 
 * <br>
 * 相机滚动监听类
 * 
 */
class CameraSlideListener implements AnimationListener {

	final TimeDateBatteryTipsCameraView timeDateView;

	private final int targetMargin;

	CameraSlideListener(TimeDateBatteryTipsCameraView timeDateView,
			int targetMargin) {
		this.timeDateView = timeDateView;
		this.targetMargin = targetMargin;
	}

	public void onAnimationStart(Animation animation) {

	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationEnd(Animation animation) {
		timeDateView.clearAnimation();

		if (timeDateView.layoutParams != null) {
			// targetMargin 0 parks the view one screen width to the right (left margin
			// screenWidth, right margin -screenWidth) and sends the unlock broadcast; 1 puts both
			// margins back to zero; any other value leaves the layout alone.
			switch (targetMargin) {
			case 0:
				timeDateView.layoutParams.leftMargin = RootView.screenWidth;
				timeDateView.layoutParams.rightMargin = -RootView.screenWidth;
				timeDateView.setLayoutParams(timeDateView.layoutParams);

				AppUtil.sendUnlockBroadcast(timeDateView.getContext(), null, null, null, null);
				break;
			case 1:
				timeDateView.layoutParams.leftMargin = 0;
				timeDateView.layoutParams.rightMargin = 0;
				timeDateView.setLayoutParams(timeDateView.layoutParams);
				break;
			default:
				break;
			}
		}

		// Cleared in every case, even when layoutParams is null and no margin was set.
		timeDateView.consumeTouch = false;
	}
}
