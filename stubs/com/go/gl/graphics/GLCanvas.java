package com.go.gl.graphics;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the launcher host's GL canvas (com.go.gl.graphics.GLCanvas), which is not available.
 * Hands each call on to an Android Canvas; the canvas alpha is applied to every drawable drawn.
 */
public class GLCanvas {
	private final Canvas canvas;
	private int alpha = 255;

	public GLCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	public int save() {
		return canvas.save();
	}

	public void restore() {
		canvas.restore();
	}

	public void restoreToCount(int count) {
		canvas.restoreToCount(count);
	}

	public void translate(float dx, float dy) {
		canvas.translate(dx, dy);
	}

	public void rotate(float degrees) {
		canvas.rotate(degrees);
	}

	public void scale(float sx, float sy) {
		canvas.scale(sx, sy);
	}

	public void concat(Matrix matrix) {
		canvas.concat(matrix);
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void drawDrawable(Drawable drawable) {
		drawable.setAlpha(alpha);
		drawable.draw(canvas);
	}
}
