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

	final TimeDateBatteryTipsCameraView cameraView;

	private final int targetMargin;

	CameraSlideListener(TimeDateBatteryTipsCameraView cameraView,
			int targetMargin) {
		this.cameraView = cameraView;
		this.targetMargin = targetMargin;
	}

	public void onAnimationStart(Animation animation) {

	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	/**
	 * targetMargin 0 parks the view one screen width to the right and sends the unlock broadcast;
	 * 1 restores zero margins; other values only clear the animation. Touch is released in all
	 * cases.
	 */
	public void onAnimationEnd(Animation animation) {
		cameraView.clearAnimation();

		if (cameraView.layoutParams != null) {
			switch (targetMargin) {
			case 0:
				cameraView.layoutParams.leftMargin = RootView.screenWidth;
				cameraView.layoutParams.rightMargin = -RootView.screenWidth;
				cameraView.setLayoutParams(cameraView.layoutParams);

				AppUtil.sendUnlockBroadcast(cameraView.getContext(), null, null, null, null);
				break;
			case 1:
				cameraView.layoutParams.leftMargin = 0;
				cameraView.layoutParams.rightMargin = 0;
				cameraView.setLayoutParams(cameraView.layoutParams);
				break;
			default:
				break;
			}
		}

		cameraView.consumeTouch = false;
	}
}
