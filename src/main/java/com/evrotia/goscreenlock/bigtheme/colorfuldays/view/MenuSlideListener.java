/*
 * Ends a menu slide animation. It clears the animation from the target view; if the target is the
 * menu board, it adds fromValue - toValue, truncated to int, to the board's bottom margin, so a
 * slide from 150 to 0 adds 150. It then clears the content view's animating flag.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class MenuSlideListener implements AnimationListener {

	final MainContentView contentView;

	private final View targetView;
	private final float fromValue;
	private final float toValue;

	MenuSlideListener(MainContentView contentView,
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
