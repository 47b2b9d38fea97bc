/*
 * Shared state of a cover page, kept in public fields that items read directly. The hook methods
 * do nothing here and report not done and not reversed, so subclasses override only what they
 * need.
 */
package com.sytadex.go.launcherex.theme.cover.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * 封面页基类:位置、转角、缩放等公共状态,子项(CoverItem)按它定位。
 */
public abstract class CoverPageBase {
	public Context context;
	public Bitmap bodyBitmap;
	public Bitmap currentBitmap;
	public Bitmap shadowBitmap;
	public Rect shadowRect;
	/**
	 * x plus posX, and y plus posY, together with half of width and height, give the center that
	 * CoverItem draws at.
	 */
	public float x;
	public float y;
	public float posX;
	public float posY;
	protected int offsetX;
	protected int offsetY;
	public int width;
	public int height;
	public float pivotX;
	public float pivotY;
	public float angle;
	public float scale = 1.0F;
	public int alpha = 255;
	public boolean drawEnabled = true;
	public boolean visible = true;
	public int currentIndex;
	public int itemIndex;

	public void updateAnimation() {
	}

	public boolean isDone() {
		return false;
	}

	public boolean isReverse() {
		return false;
	}

	public void onDestroy() {
	}

	public void release() {
	}
}
