/*
 * Dial icon that can wobble. shake() records a start time and an amplitude, and draw() rotates the
 * canvas about the centre of pureBackground by a decaying sine angle. update() clears the shaking
 * flag once SHAKE_TIME has passed. Without a pure background there is no centre to rotate about,
 * so the dial draws unrotated.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;

/** 表盘:快速滑屏时摇晃 */
public class DialView extends IconView {
	private static final long SHAKE_TIME = 1000;
	private long shakeStart;
	private float shakeSpeed;
	public boolean shaking;

	public DialView(Context context, Bitmap[] pureFrames, Bitmap[] bouncedFrames, Bitmap pureIndex, Bitmap bouncedIndex,
			Bitmap pureBackground, Bitmap bouncedBackground, int indexX, int indexY, int repeatCount, Rect vibrateRect,
			boolean vibrating, float bounceX, float bounceY, int pureInterval, int bouncedInterval, int x, int y,
			int duration, int pureMode, int bouncedMode, boolean loop, int delay, boolean pureReverse,
			boolean bouncedReverse, Bitmap dateImage, Bitmap[] dateFrames, Bitmap dateIndex, int dateLeft, int dateTop,
			boolean isOn, String filePath, int textSize, String fontPath, int dateRight, int dateBottom, float color, boolean effectEnabled) {
		super(context, pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground, indexX,
				indexY, repeatCount, vibrateRect, vibrating, bounceX, bounceY, pureInterval, bouncedInterval, x, y,
				duration, pureMode, bouncedMode, loop, delay, pureReverse, bouncedReverse, dateImage, dateFrames,
				dateIndex, dateLeft, dateTop, isOn, filePath, textSize, fontPath, dateRight, dateBottom, color);
		this.supportsEffect = effectEnabled;
	}

	/** speed为0时按默认幅度摇 */
	public void shake(float speed, boolean keep) {
		// A non-positive speed falls back to an amplitude of 15 degrees.
		shakeSpeed = speed > 0 ? speed : 15;
		shakeStart = System.currentTimeMillis();
		shaking = true;
	}

	@Override
	public void update() {
		super.update();
		if (shaking && System.currentTimeMillis() - shakeStart > SHAKE_TIME) {
			shaking = false;
		}
	}

	@Override
	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (!shaking || pureBackground == null) {
			super.draw(camera, matrix, canvas, paint);
			return;
		}
		long t = System.currentTimeMillis() - shakeStart;
		// The angle swings with a period of about 251 ms (2π·40) and shrinks linearly to zero over
		// SHAKE_TIME; e.g. speed 15 at t=500 peaks at 7.5 degrees.
		float angle = shakeSpeed * (float) Math.sin(t / 40.0) * (1 - (float) t / SHAKE_TIME);
		// save/restore confines the rotation to this dial, so layers drawn after it are not
		// rotated.
		canvas.save();
		canvas.rotate(angle, x + pureBackground.getWidth() / 2.0F, y + pureBackground.getHeight() / 2.0F);
		super.draw(camera, matrix, canvas, paint);
		canvas.restore();
	}
}
