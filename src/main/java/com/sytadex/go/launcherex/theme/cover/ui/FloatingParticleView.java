/*
 * Drifting particle. The constructor randomises scale, rotation and spin, then picks a start point
 * as fractions of width and height and a per-update velocity. Each update moves it and marks it
 * dead once it is more than a quarter of the screen outside it. draw cycles the frames by elapsed
 * time and orbits childCount child bitmaps around it.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * 飘过屏幕的粒子:从(minX..maxX, minY..maxY)(屏幕比例)出发按速度飘,按interval换帧,
 * 身边带childCount个小粒子;飘出屏幕后消失。
 */
public class FloatingParticleView extends Sprite {
	public boolean alive = true;
	private Bitmap[] frames;
	private Bitmap[] child;
	private int interval;
	private int width;
	private int height;
	private float minX, maxX, minY, maxY;
	private float minSpeedX, maxSpeedX, minSpeedY, maxSpeedY;
	private int childCount;
	private long startTime = System.currentTimeMillis();

	public FloatingParticleView(Bitmap[] frames, int interval, int width, int height, float minX, float maxX,
			float minY, float maxY, float minSpeedX, float maxSpeedX, float minSpeedY, float maxSpeedY,
			float minScale, float maxScale, int alpha, int triggerFlags, float minRotation, float maxRotation,
			float minRotationSpeed, float maxRotationSpeed, int childCount, Bitmap[] child) {
		this.frames = frames;
		// Non-positive intervals fall back to 100 ms, which also keeps the frame index in draw
		// from dividing by zero.
		this.interval = interval > 0 ? interval : 100;
		this.width = width;
		this.height = height;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		this.minSpeedX = minSpeedX;
		this.maxSpeedX = maxSpeedX;
		this.minSpeedY = minSpeedY;
		this.maxSpeedY = maxSpeedY;
		this.childCount = childCount;
		this.child = child;
		// A non-positive alpha means fully opaque (255).
		this.alpha = alpha > 0 ? alpha : 255;
		scale = random(minScale, maxScale);
		rotation = random(minRotation, maxRotation);
		rotationSpeed = random(minRotationSpeed, maxRotationSpeed);
		resetPosition();
	}

	/** 重新取起点和速度(屏幕尺寸变了时) */
	public void resetPosition() {
		x = random(minX, maxX) * width;
		y = random(minY, maxY) * height;
		vx = random(minSpeedX, maxSpeedX);
		vy = random(minSpeedY, maxSpeedY);
	}

	public void update() {
		move();
		// The margin is a quarter of the screen on each side; e.g. width 800 keeps it alive for x
		// strictly between -200 and 1000.
		alive = x > -width / 4 && x < width * 5 / 4 && y > -height / 4 && y < height * 5 / 4;
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (!alive || frames == null || frames.length == 0) {
			return;
		}
		long t = System.currentTimeMillis() - startTime;
		draw(canvas, frames[(int) (t / interval % frames.length)], paint);
		if (child != null && child.length > 0) {
			// x and y are borrowed so that Sprite.draw places each child, then restored so the
			// next move starts from the particle itself.
			float ox = x;
			float oy = y;
			for (int i = 0; i < childCount; i++) {
				// Children are spaced evenly by angle and all turn one radian per 300 ms on a
				// circle of radius 30 times the scale.
				double a = t / 300.0 + i * Math.PI * 2 / childCount;
				x = ox + (float) Math.cos(a) * 30 * scale;
				y = oy + (float) Math.sin(a) * 30 * scale;
				draw(canvas, child[i % child.length], paint);
			}
			x = ox;
			y = oy;
		}
	}

	public void recycle() {
		frames = null;
		child = null;
	}
}
