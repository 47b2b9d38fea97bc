/*
 * Wraps a bitmap in a new GLDrawable for GL drawing, as ItemFactory does for tap frames.
 */
package com.sytadex.go.launcherex.theme.middle.util;

import android.graphics.Bitmap;

import com.go.gl.graphics.GLDrawable;

/**
 * 位图转GL图
 */
public class BitmapUtil {
	public static GLDrawable createDrawable(Bitmap bitmap) {
		return new GLDrawable(bitmap);
	}
}
