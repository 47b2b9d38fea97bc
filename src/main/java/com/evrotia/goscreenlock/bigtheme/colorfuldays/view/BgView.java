/*
 * Keeps seven circles alive: newCircle makes each one and schedules its end through BgViewHandler,
 * and onFadedOut replaces it at the same index. onDraw advances any running alpha fade, draws all
 * circles through one alpha layer and keeps asking for frames while RootView.visible is set or a
 * fade runs. setBaseAlpha jumps straight to a value and fadeTo animates toward one; both are
 * applied in onDraw.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 背景view：漂动的彩色圆圈，整体透明度随MenuBoard的打开而淡出。
 */
public class BgView extends View implements FadeOutListener {

	final int[] colors = { 0xffff5c8a, 0xffffc93c, 0xff3cd3ff, 0xff7ee05a, 0xffff8a3c,
			0xffb06cff };
	final int circleCount = 7;

	ArrayList circles = new ArrayList();
	Random random = new Random();
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	BgViewHandler handler;

	// 255: MenuBoard合上，0：完全打开
	int baseAlpha = 255;
	int fadeFrom;
	int fadeTarget;
	int fadeDuration;
	long fadeStartTime = 0;

	public BgView(Context context) {
		super(context);
		handler = new BgViewHandler(this);
		for (int i = 0; i < circleCount; i++) {
			circles.add(newCircle());
		}
	}

	/**
	 * A circle of 80-200dp at a random place fades in, bounces and drifts; after 6-12 s the handler
	 * starts its fade-out, and onFadedOut puts a new one in its place.
	 */
	DriftingCircle newCircle() {
		// nextInt(120) gives 0 to 119, so sizes run from 80 to 199 dp.
		float size = AppUtil.dpToPx(80 + random.nextInt(120));
		// Math.max(1, ...) keeps nextInt legal while the screen size is still 0; the circle is
		// then centred on the origin.
		float left = random.nextInt(Math.max(1, RootView.screenWidth)) - size / 2;
		float top = random.nextInt(Math.max(1, RootView.screenHeight)) - size / 2;
		DriftingCircle circle = new DriftingCircle(new RectF(left, top, left + size, top + size),
				colors[random.nextInt(colors.length)], 0, true, random, this, random.nextInt(3));
		circle.startFadeIn();
		circle.start();
		circle.randomizeVelocity();
		handler.sendMessageDelayed(handler.obtainMessage(119, circle), 6000 + random.nextInt(6000));
		return circle;
	}

	@Override
	public void onFadedOut(DriftingCircle circle) {
		int index = circles.indexOf(circle);
		// A circle no longer in the list, such as one already replaced, is ignored, so the count
		// stays at circleCount.
		if (index >= 0) {
			circles.set(index, newCircle());
		}
	}

	public void setBaseAlpha(int alpha) {
		// Clearing fadeStartTime cancels a running fade so onDraw does not overwrite the new
		// value.
		fadeStartTime = 0;
		baseAlpha = alpha;
		invalidate();
	}

	public void fadeTo(int alpha, int durationMs) {
		// The fade starts from baseAlpha as onDraw last left it, so a fade begun mid-fade
		// continues smoothly.
		fadeFrom = baseAlpha;
		fadeTarget = alpha;
		fadeDuration = durationMs;
		fadeStartTime = System.currentTimeMillis();
		invalidate();
	}

	/**
	 * Restarts the circles' clocks so the time spent paused is not applied as one step.
	 */
	void onResume() {
		for (int i = 0; i < circles.size(); i++) {
			((DriftingCircle) circles.get(i)).refreshTimestamps();
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (fadeStartTime != 0) {
			long elapsed = System.currentTimeMillis() - fadeStartTime;
			// Linear progress: fading 255 to 0 over 300 ms gives 255 - 127 = 128 at 150 ms; a
			// duration of 0 ends the fade at once without dividing.
			if (elapsed >= fadeDuration) {
				baseAlpha = fadeTarget;
				fadeStartTime = 0;
			} else {
				baseAlpha = fadeFrom + (int) ((fadeTarget - fadeFrom) * elapsed / fadeDuration);
			}
		}
		// At alpha 0 nothing is drawn at all.
		if (baseAlpha > 0) {
			// One layer for all circles applies the base alpha to the group as a whole, on top of
			// each circle's own alpha.
			int count = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), baseAlpha);
			for (int i = 0; i < circles.size(); i++) {
				((DriftingCircle) circles.get(i)).draw(canvas, paint);
			}
			canvas.restoreToCount(count);
		}
		// Frame requests stop only when RootView.visible is false and no fade runs.
		if (RootView.visible || fadeStartTime != 0) {
			invalidate();
		}
	}
}
