/*
 * Ends a menu slide-back animation. It clears the animation from the target view; if the target is
 * the menu board, it shifts the board's bottom margin by fromValue - toValue, truncated to int, so
 * a slide from 0 to -150 adds 150. It then marks the content view as no longer animating.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class MenuSlideBackListener implements AnimationListener {

	final MainContentView contentView;

	private final View targetView;
	private final float fromValue;
	private final float toValue;

	MenuSlideBackListener(MainContentView contentView,
			View targetView, float fromValue, float toValue) {

		this.contentView = contentView;
		this.targetView = targetView;
		this.fromValue = fromValue;
		this.toValue = toValue;
	}

	public void onAnimationStart(Animation animation) {

	}

	public void onAnimationRepeat(Animation animation) {
		
	}

	public void onAnimationEnd(Animation animation) {
		targetView.clearAnimation();

		if (targetView instanceof MenuBoardView) {
			contentView.menuBoard.setBottomMargin(contentView.menuBoard
					.getBottomMargin() + (int) (fromValue - toValue));
		}

		contentView.animating = false;
	}
}
