/*
 * Base for items drawn at the center of their cover page. The constructor records the page, its
 * context and a preview bitmap, then computes the center from the page layout. Subclasses draw and
 * then call super.draw, which clears needRedraw. updateImages hands new bitmaps to updateBitmaps
 * and sets needRedraw again. Touches arrive through onTouch and go on to onTouchEvent.
 */
package com.sytadex.go.launcherex.theme.cover.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 封面页上的一个子项(帧动画、电池等),画在所属页的中心。
 */
public abstract class CoverItem {

	/** 子项的绘制信息 */
	public static class ItemInfo {
		public boolean needRedraw = true;
		public Bitmap previewBitmap;
		public float centerX;
		public float centerY;
		public Context context;
	}

	public ItemInfo item = new ItemInfo();
	protected CoverPageBase page;

	public CoverItem(CoverPageBase page, int itemIndex, int style, boolean reverse) {
		this.page = page;
		item.context = page.context;
		// Prefers the page's current bitmap and falls back to its shadow bitmap, which may also be
		// null.
		item.previewBitmap = page.currentBitmap != null ? page.currentBitmap : page.shadowBitmap;
		// Runs during construction, before any subclass field is assigned, so an override here
		// sees those fields unset.
		onLayoutChanged();
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		item.needRedraw = false;
	}

	public void onLayoutChanged() {
		// Example: x 10, posX 20 and width 101 give centerX 80, because the shift halves the width
		// and rounds down.
		item.centerX = page.x + page.posX + (page.width >> 1);
		item.centerY = page.y + page.posY + (page.height >> 1);
	}

	public boolean update() {
		return false;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	public boolean onTouch(MotionEvent event) {
		return onTouchEvent(event);
	}

	public void updateImages(Bitmap[] bitmaps, Bitmap textureBitmap, Bitmap[] mailBitmaps, Bitmap[] musicBitmaps,
			Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap) {
		updateBitmaps(bitmaps, textureBitmap, mailBitmaps, musicBitmaps, clockBitmap, calendarBitmap, compassBitmap);
		item.needRedraw = true;
	}

	public abstract void startEffect();

	public abstract void stopEffect();

	public abstract void registerReceiver();

	public abstract boolean isAnimating();

	public abstract Bitmap getBitmap(int index);

	public abstract void updateBitmaps(Bitmap[] bitmaps, Bitmap textureBitmap, Bitmap[] mailBitmaps,
			Bitmap[] musicBitmaps, Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap);

	public abstract void release();
}
