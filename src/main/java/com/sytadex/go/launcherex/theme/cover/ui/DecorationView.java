/*
 * Decoration bitmap, either fixed or drifting. When animated and the bounds are wider than the
 * bitmap, each draw moves x by one pixel and reverses at the bounds edges, so drift speed follows
 * the draw rate.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

/** 装饰图;animated时在bounds内来回漂 */
public class DecorationView {
	public boolean animated;
	public Bitmap bitmap;
	public int width;
	public int height;
	public int x;
	public int y;
	public int originX;
	public int originY;
	public Rect bounds = new Rect();
	public boolean loaded = true;
	private int dx = 1;

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (!loaded || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		if (animated && bounds.width() > width) {
			x += dx;
			if (x < bounds.left || x + width > bounds.right) {
				dx = -dx;
				// Undoes the overshooting step and moves one pixel back the other way; e.g. left 0
				// and x -1 gives dx 1 and x 1.
				x += 2 * dx;
			}
		}
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	public void recycle() {
		loaded = false;
		bitmap = null;
	}
}
