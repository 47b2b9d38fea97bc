/*
 * Shared particle state. move() adds the velocity and spin once per call, and draw() renders a
 * bitmap centred on (x,y), rotated by rotation degrees and scaled, at the sprite's alpha.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** 粒子共用:位置、速度、缩放、透明度、转角,画一张图 */
class Sprite {
	float x;
	float y;
	float vx;
	float vy;
	float scale = 1;
	int alpha = 255;
	float rotation;
	float rotationSpeed;

	static float random(float min, float max) {
		return min + (float) Math.random() * (max - min);
	}

	void move() {
		x += vx;
		y += vy;
		rotation += rotationSpeed;
	}

	void draw(Canvas canvas, Bitmap bitmap, Paint paint) {
		if (bitmap == null || bitmap.isRecycled() || alpha <= 0) {
			return;
		}
		// The caller's paint alpha is saved and restored, so later drawing with the same paint is
		// not affected.
		int old = paint.getAlpha();
		paint.setAlpha(Math.min(255, alpha));
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(rotation);
		canvas.scale(scale, scale);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2.0F, -bitmap.getHeight() / 2.0F, paint);
		canvas.restore();
		paint.setAlpha(old);
	}
}
