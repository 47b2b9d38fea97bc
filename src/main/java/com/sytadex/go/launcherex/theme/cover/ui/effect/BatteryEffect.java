/*
 * Draws a battery gauge cover item: a frame bitmap, then a fill level cut out of a mask bitmap,
 * then the charge percentage as text. A battery-changed broadcast receiver is registered at
 * construction and removed in release. The fill offset and label width that draw depends on are
 * recomputed in updatePercent. Each draw rebuilds the masked level in an offscreen result bitmap
 * before copying it onto the target canvas.
 */
package com.sytadex.go.launcherex.theme.cover.ui.effect;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;

/**
 * 电池
 * 顺序:maskBitmap, fillBitmap, frameBitmap
 */
public class BatteryEffect extends CoverItem {

	/**
	 * Value shown as the "NN%" label; draw reads it, but updatePercent does not assign it.
	 */
	int percent;
	private Paint textPaint;
	private Bitmap[] bitmaps;
	private Bitmap maskBitmap;
	private Bitmap fillBitmap;
	private Bitmap frameBitmap;
	private Bitmap resultBitmap;

	private PorterDuffXfermode xfermode;
	private Paint maskPaint;
	private Canvas maskCanvas;
	private int textWidth;
	/**
	 * Taken from the preview bitmap in setBitmaps, so setBitmaps must run before init sizes
	 * resultBitmap from these.
	 */
	private int width, height;
	/** 填充图的水平偏移，随电量变化 */
	private int fillOffset;

	public BatteryEffect(CoverPageBase page, Bitmap[] bitmaps, int itemIndex, int style, boolean reverse) {
		super(page, itemIndex, style, reverse);
		setBitmaps(bitmaps);
		init();
	}

	private void init() {
		item.needRedraw = false;
		textPaint = new Paint();
		textPaint.setTextSize(25);
		textPaint.setColor(0x77FFFFFF);
		textPaint.setAntiAlias(true);

		// DST_OUT keeps the destination only where the source is transparent, so drawing the fill
		// with maskPaint erases the mask wherever the fill is opaque.
		xfermode = new PorterDuffXfermode(Mode.DST_OUT);
		maskPaint = new Paint();
		maskPaint.setXfermode(xfermode);
		maskPaint.setColor(Color.BLACK);
		maskPaint.setAntiAlias(true);
		// Offscreen target for the mask-and-fill composite, sized to the preview bitmap.
		resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas();
		maskCanvas.setBitmap(resultBitmap);
		registerReceiver();
	}

	private void setBitmaps(Bitmap[] frames) {
		bitmaps = frames;
		// With fewer than three bitmaps, the previous mask, fill and frame stay as they were.
		if (bitmaps != null && bitmaps.length >= 3) {
			maskBitmap = bitmaps[0];
			fillBitmap = bitmaps[1];
			frameBitmap = bitmaps[2];
		}
		if (item.previewBitmap != null) {
			width = item.previewBitmap.getWidth();
			height = item.previewBitmap.getHeight();
		}
	}

	@Override
	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (frameBitmap != null && maskBitmap != null) {
			if (frameBitmap.isRecycled() || maskBitmap.isRecycled()) {
				return;
			}
			canvas.save();
			canvas.translate(item.centerX - (width >> 1), item.centerY - (height >> 1));
			canvas.drawBitmap(frameBitmap, 0, 0, null);
			// Clears the composite left from the previous frame, then lays the mask down fresh.
			maskCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			maskCanvas.drawBitmap(maskBitmap, 0, 0, null);
			// Shifts the fill right by width + fillOffset; the reverse translate below restores
			// maskCanvas so the next frame starts from the origin. With width 100 at 50%,
			// fillOffset is -62 and the fill starts at x 38.
			maskCanvas.translate(width + fillOffset, 0);
			maskCanvas.drawBitmap(fillBitmap, 0, 0, maskPaint);
			maskCanvas.translate(-width - fillOffset, 0);
			canvas.drawBitmap(resultBitmap, 0, 0, null);
			// Centres the label horizontally using textWidth from updatePercent; the baseline sits
			// at half the item height.
			canvas.drawText(percent + "%", (width - textWidth) >> 1, height >> 1, textPaint);
			canvas.restore();
			super.draw(camera, matrix, canvas, paint);
		}
	}

	BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

	@Override
	public void startEffect() {

	}

	@Override
	public void stopEffect() {

	}

	@Override
	public void registerReceiver() {
		item.context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public void unregisterReceiver() {
		item.context.unregisterReceiver(batteryReceiver);
	}

	@Override
	public boolean isAnimating() {
		return false;
	}

	@Override
	public Bitmap getBitmap(int index) {
		// Always returns the mask bitmap, whatever the index.
		if (bitmaps != null && bitmaps.length >= 1) {
			return bitmaps[0];
		}
		return null;
	}

	@Override
	public void updateBitmaps(Bitmap[] bitmaps, Bitmap textureBitmap, Bitmap[] mailBitmaps, Bitmap[] musicBitmaps,
			Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap) {
		setBitmaps(bitmaps);
	}

	final void updatePercent(int percent) {
		// Maps charge to an offset from -0.27*width at 100% to -0.97*width at 0%. With width 100
		// and 50%, 35 + 27 = 62 gives -62, so higher charge moves the erasing fill further right
		// and leaves more of the mask visible.
		fillOffset = (int)-(width * 0.7 * (100 - percent) / 100 + width * 0.27);
		if (textPaint != null) {
			textWidth = (int) textPaint.measureText(percent + "%");
		} else {
			// After release textPaint is null, so a fixed width is used instead of a measured one.
			textWidth = 100;
		}
	}

	@Override
	public void release() {
		unregisterReceiver();
		bitmaps = null;
		// Nulling maskBitmap makes draw skip all its work, so the nulled canvas and paints are
		// never touched afterwards.
		maskBitmap = null;
		fillBitmap = null;
		resultBitmap = null;
		textPaint = null;
		xfermode = null;
		maskPaint = null;
		maskCanvas = null;
	}

}
