/*
 * Effect that plays at a point. Frames cycle every 100 ms, centred on (x,y), over an optional
 * backdrop image shifted by indexX/indexY, while update() moves it up by speed per call. It lives
 * until finish() or, when life is positive, for life ms. copyAt clones a template's settings at a
 * new point.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 长按/自动播放的特效:底图image(偏移index)上循环播frames,按speed在bounds内上移,life毫秒后结束。
 */
public class TouchEffectView {
	public Bitmap[] frames;
	public Bitmap image;
	private float x;
	private float y;
	private float speed;
	private int indexX;
	private int indexY;
	private RectF bounds;
	private int life;
	private long startTime = System.currentTimeMillis();
	private boolean finished;

	public TouchEffectView(Bitmap[] frames, Bitmap image, int x, int y, float speed, int indexX, int indexY, RectF bounds, int life) {
		this.frames = frames;
		this.image = image;
		this.x = x;
		this.y = y;
		this.speed = speed;
		this.indexX = indexX;
		this.indexY = indexY;
		this.bounds = bounds;
		this.life = life;
		// Null frames mark the effect finished from the start, so draw never reaches the frames
		// array.
		finished = frames == null;
	}

	/** 以source的图和参数在(x,y)处新建一个 */
	public static TouchEffectView copyAt(TouchEffectView source, int x, int y) {
		if (source == null) {
			// A null template gives an effect that is already finished.
			return new TouchEffectView(null, null, x, y, 0, 0, 0, null, 0);
		}
		return new TouchEffectView(source.frames, source.image, x, y, source.speed, source.indexX, source.indexY, source.bounds, source.life);
	}

	public boolean isAlive() {
		// A life of zero or less means no time limit.
		return !finished && (life <= 0 || System.currentTimeMillis() - startTime < life);
	}

	public void update() {
		// Upward movement stops at bounds.top: with top 100, speed 5 and y 103, the next step
		// would give 98, so y stays at 103. Empty or missing bounds put no limit on the movement.
		if (isAlive() && (bounds == null || bounds.isEmpty() || y - speed >= bounds.top)) {
			y -= speed;
		}
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (!isAlive() || frames.length == 0) {
			return;
		}
		Bitmap frame = frames[(int) ((System.currentTimeMillis() - startTime) / 100 % frames.length)];
		if (image != null && !image.isRecycled()) {
			canvas.drawBitmap(image, x - image.getWidth() / 2.0F + indexX, y - image.getHeight() / 2.0F + indexY, paint);
		}
		if (frame != null && !frame.isRecycled()) {
			canvas.drawBitmap(frame, x - frame.getWidth() / 2.0F, y - frame.getHeight() / 2.0F, paint);
		}
	}

	public void finish() {
		finished = true;
	}

	public void recycle() {
		frames = null;
		image = null;
	}
}
