/*
 * Frame animation drawn over an optional background image at the item's center. The frame shown
 * comes from the time since startEffect, which the constructor and each touch-down call. It plays
 * the frames repeat times, or without end when loop is set, and then rests on frame 0.
 * updateBitmaps swaps the frames and the image in place, and release drops both.
 */
package com.sytadex.go.launcherex.theme.cover.ui.effect;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 帧动画子项:底图上轮播帧,播repeat遍(loop时一直播),点一下重播。
 */
public class FrameEffect extends CoverItem {
	private Bitmap[] frames;
	private Bitmap image;
	private int interval;
	private int repeat;
	private boolean loop;
	private long startTime;
	private boolean running;

	public FrameEffect(CoverPageBase page, int itemIndex, int style, Bitmap[] frames, Bitmap image, int interval,
			int repeat, boolean loop) {
		super(page, itemIndex, style, false);
		this.frames = frames;
		this.image = image;
		// A non-positive interval or repeat falls back to 100 ms and one pass, so the division in
		// current() never sees zero.
		this.interval = interval > 0 ? interval : 100;
		this.repeat = repeat > 0 ? repeat : 1;
		this.loop = loop;
		startEffect();
	}

	private Bitmap current() {
		if (frames == null || frames.length == 0) {
			return null;
		}
		// Example: 4 frames, interval 100, repeat 2. At 350 ms, index 3 shows frame 3. At 800 ms,
		// index 8 reaches 4 times 2, so playback stops and frame 0 returns.
		int index = (int) ((System.currentTimeMillis() - startTime) / interval);
		if (!running || (!loop && index >= frames.length * repeat)) {
			running = false;
			return frames[0];
		}
		return frames[index % frames.length];
	}

	private void drawCentered(Bitmap bitmap, Canvas canvas, Paint paint) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, item.centerX - (bitmap.getWidth() >> 1), item.centerY - (bitmap.getHeight() >> 1), paint);
		}
	}

	@Override
	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		// The background is drawn first so the current frame lands on top; null or recycled
		// bitmaps are skipped.
		drawCentered(image, canvas, paint);
		drawCentered(current(), canvas, paint);
		super.draw(camera, matrix, canvas, paint);
	}

	@Override
	public boolean update() {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startEffect();
			return true;
		}
		return false;
	}

	@Override
	public void startEffect() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	@Override
	public void stopEffect() {
		running = false;
	}

	@Override
	public void registerReceiver() {
	}

	@Override
	public boolean isAnimating() {
		return running;
	}

	@Override
	public Bitmap getBitmap(int index) {
		// A null frame array or an index outside it gives the background image instead.
		return frames != null && index >= 0 && index < frames.length ? frames[index] : image;
	}

	@Override
	public void updateBitmaps(Bitmap[] bitmaps, Bitmap textureBitmap, Bitmap[] mailBitmaps, Bitmap[] musicBitmaps,
			Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap) {
		frames = bitmaps;
		image = textureBitmap;
	}

	@Override
	public void release() {
		frames = null;
		image = null;
	}
}
