/*
 * One burst particle. The constructor picks a random direction, a speed from random(4, 12), a
 * scale and a spin. update fades the particle out and marks it dead when its time ends or it
 * leaves the area.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** 点击时从点上炸开的一粒,800毫秒内飞散淡出 */
public class BurstParticleView extends Sprite {
	private static final long LIFE = 800;
	public boolean alive = true;
	private Bitmap bitmap;
	private int width;
	private int height;
	private long startTime = System.currentTimeMillis();

	public BurstParticleView(int width, int height, float x, float y, Bitmap bitmap) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.bitmap = bitmap;
		double angle = Math.random() * Math.PI * 2;
		float speed = random(4, 12);
		vx = (float) Math.cos(angle) * speed;
		vy = (float) Math.sin(angle) * speed;
		scale = random(0.5F, 1.2F);
		rotationSpeed = random(-10, 10);
	}

	public void update() {
		long t = System.currentTimeMillis() - startTime;
		move();
		// Alpha falls linearly: 400 ms in gives 127, and it reaches 0 at 800 ms.
		alpha = (int) (255 * (1 - (float) t / LIFE));
		// The area extends one width or height past each edge; for example, x must stay between
		// -480 and 960 for width 480.
		alive = t < LIFE && x > -width && x < 2 * width && y > -height && y < 2 * height;
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (alive) {
			draw(canvas, bitmap, paint);
		}
	}

	public void recycle() {
		bitmap = null;
	}
}
