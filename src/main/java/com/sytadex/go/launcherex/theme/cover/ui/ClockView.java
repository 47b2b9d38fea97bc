/*
 * Draws an analog clock from the current time on each draw call and plays a heartbeat frame
 * sequence after a touch. Its position is stored as a fraction of the view size, so setViewSize or
 * relayout move it without changing x and y. Nothing draws until init sets loaded and a background
 * image exists.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.content.Context;
import android.view.MotionEvent;

import java.util.Calendar;
import java.util.List;

/**
 * 指针时钟:背景、时分秒针(绕各自x,y转)、表面盖;点中时钟心跳一下。
 * x,y为在视图中的比例,触摸区相对时钟左上角。
 */
public class ClockView {
	public int layer;
	public float x;
	public float y;
	public Bitmap backgroundBitmap;
	public Bitmap coverBitmap;
	public Bitmap hourHandBitmap;
	public Bitmap minuteHandBitmap;
	public Bitmap secondHandBitmap;
	public int hourHandX;
	public int hourHandY;
	public int minuteHandX;
	public int minuteHandY;
	public int secondHandX;
	public int secondHandY;
	public int touchLeft;
	public int touchTop;
	public int touchRight;
	public int touchBottom;
	public boolean vibrateEnabled;
	public int vibrateLeft;
	public int vibrateRight;
	public int vibrateTop;
	public int vibrateBottom;
	public List heartFrames;
	public List heartBeatFrames;
	public List heartBreakFrames;
	public boolean loaded;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Start time of the heartbeat in milliseconds, or -1 when none is playing.
	 */
	private long beatStart = -1;

	public ClockView(int viewWidth, int viewHeight, ViewMessageListener listener) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	public void init(Context context) {
		loaded = true;
	}

	private void drawHand(Canvas canvas, Bitmap hand, int px, int py, float angle, float cx, float cy, Paint paint) {
		if (hand == null || hand.isRecycled()) {
			return;
		}
		// save and restore keep the rotation from affecting later drawing.
		canvas.save();
		canvas.rotate(angle, cx, cy);
		// Places the hand's pivot point px,py on the clock center, then rotates the hand about it.
		canvas.drawBitmap(hand, cx - px, cy - py, paint);
		canvas.restore();
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (!loaded || backgroundBitmap == null || backgroundBitmap.isRecycled()) {
			return;
		}
		float left = x * viewWidth;
		float top = y * viewHeight;
		canvas.drawBitmap(backgroundBitmap, left, top, paint);
		// The clock center is the middle of the background image; the hands turn around it, and
		// the cover and heart are centred on it.
		float cx = left + backgroundBitmap.getWidth() / 2.0F;
		float cy = top + backgroundBitmap.getHeight() / 2.0F;
		Calendar now = Calendar.getInstance();
		int second = now.get(Calendar.SECOND);
		int minute = now.get(Calendar.MINUTE);
		// Calendar.HOUR runs from 0 to 11 at 30 degrees per hour: 3:30 gives (3 + 0.5) * 30 = 105.
		drawHand(canvas, hourHandBitmap, hourHandX, hourHandY, (now.get(Calendar.HOUR) + minute / 60.0F) * 30, cx, cy, paint);
		// Six degrees per minute, with seconds added as a fraction: 30 min 15 s gives 30.25 * 6 =
		// 181.5.
		drawHand(canvas, minuteHandBitmap, minuteHandX, minuteHandY, (minute + second / 60.0F) * 6, cx, cy, paint);
		drawHand(canvas, secondHandBitmap, secondHandX, secondHandY, second * 6, cx, cy, paint);
		if (coverBitmap != null && !coverBitmap.isRecycled()) {
			canvas.drawBitmap(coverBitmap, cx - coverBitmap.getWidth() / 2.0F, cy - coverBitmap.getHeight() / 2.0F, paint);
		}
		if (beatStart >= 0 && heartBeatFrames != null && heartBeatFrames.size() > 0) {
			// Each heartbeat frame lasts 100 ms; past the last frame, the beat ends and beatStart
			// returns to -1.
			int index = (int) ((System.currentTimeMillis() - beatStart) / 100);
			if (index >= heartBeatFrames.size()) {
				beatStart = -1;
			} else {
				Bitmap heart = (Bitmap) heartBeatFrames.get(index);
				if (heart != null && !heart.isRecycled()) {
					canvas.drawBitmap(heart, cx - heart.getWidth() / 2.0F, cy - heart.getHeight() / 2.0F, paint);
				}
			}
		}
	}

	/** 点在触摸区(相对时钟左上角)内时心跳 */
	public boolean onTouch(MotionEvent event) {
		if (!loaded || event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		float px = event.getX() - x * viewWidth;
		float py = event.getY() - y * viewHeight;
		// The bounds are inclusive, so a touch exactly on touchRight or touchBottom still starts
		// the beat.
		if (px >= touchLeft && px <= touchRight && py >= touchTop && py <= touchBottom) {
			beatStart = System.currentTimeMillis();
			return true;
		}
		return false;
	}

	public void update() {
	}

	public void start() {
	}

	public void stop() {
		// Cancels a running heartbeat so that the next draw shows no heart frame.
		beatStart = -1;
	}

	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	public void relayout(int width, int height, boolean flipped) {
		setViewSize(width, height);
	}
}
