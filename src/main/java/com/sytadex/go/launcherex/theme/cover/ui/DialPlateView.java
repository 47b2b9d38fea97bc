/*
 * Plain dial background drawn at (x,y) only while loaded and not recycled; loaded starts false, so
 * callers must set it before anything shows.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** 表盘底板 */
public class DialPlateView {
	public Bitmap bitmap;
	public boolean loaded;
	public int x;
	public int y;

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (loaded && bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}

	public void update() {
	}

	public void recycle() {
		loaded = false;
		bitmap = null;
	}
}
