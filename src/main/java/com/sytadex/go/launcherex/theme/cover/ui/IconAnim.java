/*
 * One frame animation owned by IconView. start() stamps the start time, and frame() then derives
 * the current frame from elapsed time alone. It returns null during the delay and after a
 * non-looping run ends, and an ended run also clears running.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** IconView的一段帧动画:delay后按interval播frames,repeat遍或一直(loop),reverse时倒着播 */
class IconAnim {
	Bitmap[] frames;
	Bitmap image;
	int interval;
	int repeat;
	boolean loop;
	int delay;
	boolean reverse;
	long startTime;
	boolean running;

	IconAnim(int mode, int interval, int repeat, Bitmap[] frames, Bitmap image, boolean loop, int delay, boolean reverse) {
		this.interval = interval > 0 ? interval : 100;
		this.repeat = repeat > 0 ? repeat : 1;
		this.frames = frames;
		this.image = image;
		this.loop = loop;
		this.delay = delay;
		this.reverse = reverse;
	}

	void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	/** 当前帧;没在播时为null */
	Bitmap frame() {
		if (!running || frames == null || frames.length == 0) {
			return null;
		}
		long t = System.currentTimeMillis() - startTime - delay;
		if (t < 0) {
			return null;
		}
		int index = (int) (t / interval);
		// With interval 100, 4 frames and repeat 2, the run ends at t=800 ms (index 8); with
		// reverse, index 0 maps to the last frame.
		if (!loop && index >= frames.length * repeat) {
			running = false;
			return null;
		}
		index %= frames.length;
		return frames[reverse ? frames.length - 1 - index : index];
	}

	void draw(Canvas canvas, float x, float y, Paint paint) {
		Bitmap frame = frame();
		if (frame != null) {
			// The static image is drawn under the frame, and only while a frame is showing.
			IconView.drawBitmap(canvas, image, x, y, paint);
			IconView.drawBitmap(canvas, frame, x, y, paint);
		}
	}
}
