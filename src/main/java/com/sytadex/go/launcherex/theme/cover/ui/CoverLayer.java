/*
 * Contract for anything drawn on the cover layer; implementors get the caller's Camera, Matrix,
 * Canvas and Paint on every draw call.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** 封面层上画出来的东西 */
public interface CoverLayer {

	void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint);
}
