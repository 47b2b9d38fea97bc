/*
 * Abstract ThemeComponent base holding a position and a separate draw position, alpha starting at
 * 255, a scale ratio, visible and enabled flags, volatile animation and index fields, and main and
 * shadow images as both GLDrawable and Bitmap.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import android.graphics.Bitmap;

import com.go.gl.graphics.GLDrawable;
import com.sytadex.go.launcherex.theme.cover.ui.ThemeComponent;

public abstract class MiddleItem implements ThemeComponent{
	public float x;
	public float y;
	public float drawX;
	public float drawY;
	public volatile int animating = 0;
	protected volatile int itemIndex;
	public int alpha = 255;
	public float scaleRatio = 1.0f;
	public boolean visible = true;
	public boolean enabled = true;
	
	public GLDrawable mainDrawable;
	public GLDrawable shadowDrawable;
	
	public Bitmap mainBitmap;
	public Bitmap shadowBitmap;
}
