/*
 * Particle spawned on drag. The constructor picks a random scale, alpha and rotation, plus a
 * velocity of random size in a random direction. update() adds gravity to vy before moving and,
 * with fadeOut, fades alpha linearly over life.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** 拖动时留下的粒子:随机缩放/透明度/速度/转角,受重力下落,life毫秒后消失 */
public class TouchParticleView extends Sprite {
	private Bitmap[] frames;
	private int height;
	private int life;
	private float gravity;
	private boolean fadeOut;
	private int startAlpha;
	private long startTime = System.currentTimeMillis();

	public TouchParticleView(Bitmap[] frames, int width, int height, int x, int y, int z, int life, float minScale,
			float maxScale, int minAlpha, int maxAlpha, float minSpeed, float maxSpeed, float minRotation,
			float maxRotation, float gravity, boolean fadeOut) {
		this.frames = frames;
		this.height = height;
		this.x = x;
		this.y = y;
		this.life = life;
		this.gravity = gravity;
		this.fadeOut = fadeOut;
		scale = random(minScale, maxScale);
		alpha = startAlpha = (int) random(minAlpha, maxAlpha);
		double angle = Math.random() * Math.PI * 2;
		float speed = random(minSpeed, maxSpeed);
		vx = (float) Math.cos(angle) * speed;
		vy = (float) Math.sin(angle) * speed;
		rotation = random(minRotation, maxRotation);
	}

	public boolean isAlive() {
		// The particle dies after life ms, after recycle, or once it is more than 100 px below
		// height.
		return frames != null && System.currentTimeMillis() - startTime < life && y < height + 100;
	}

	public void update() {
		vy += gravity;
		move();
		if (fadeOut) {
			// e.g. startAlpha 200 and life 1000 give 150 at 250 ms in; past life the value goes
			// negative, and Sprite.draw skips it.
			alpha = (int) (startAlpha * (1 - (float) (System.currentTimeMillis() - startTime) / life));
		}
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (isAlive() && frames.length > 0) {
			draw(canvas, frames[(int) ((System.currentTimeMillis() - startTime) / 100 % frames.length)], paint);
		}
	}

	public void recycle() {
		frames = null;
	}
}
