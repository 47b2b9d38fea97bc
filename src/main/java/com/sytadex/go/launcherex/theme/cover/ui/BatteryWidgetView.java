/*
 * Icon view whose date area shows battery charge: a background, the index image clipped to the
 * charge level, and a percent text. Touches reach the icon only when bounce on touch is enabled.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.cover.EffectSettings;

/** 电池挂件:电量条(日期区的index图按电量截宽)和百分比;start后跟着电量变化 */
public class BatteryWidgetView extends IconView {
	private EffectSettings settings;
	/**
	 * Charge in percent, or -1 until a battery reading arrives; while it is -1, only the date
	 * image is drawn.
	 */
	int level = -1;
	private BroadcastReceiver receiver;

	public BatteryWidgetView(Context context, Bitmap[] pureFrames, Bitmap[] bouncedFrames, Bitmap pureIndex, Bitmap bouncedIndex,
			Bitmap pureBackground, Bitmap bouncedBackground, int indexX, int indexY, int repeatCount, Rect vibrateRect,
			boolean vibrating, float bounceX, float bounceY, int pureInterval, int bouncedInterval, int x, int y,
			int duration, int pureMode, int bouncedMode, boolean loop, int delay, boolean pureReverse,
			boolean bouncedReverse, Bitmap dateImage, Bitmap[] dateFrames, Bitmap dateIndex, int dateLeft, int dateTop,
			boolean isOn, String filePath, int textSize, String fontPath, int dateRight, int dateBottom, float color, EffectSettings settings) {
		super(context, pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground, indexX,
				indexY, repeatCount, vibrateRect, vibrating, bounceX, bounceY, pureInterval, bouncedInterval, x, y,
				duration, pureMode, bouncedMode, loop, delay, pureReverse, bouncedReverse, dateImage, dateFrames,
				dateIndex, dateLeft, dateTop, isOn, filePath, textSize, fontPath, dateRight, dateBottom, color);
		this.settings = settings;
		// Registering a null receiver returns the sticky battery intent without subscribing, so
		// the first draw already has a level.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery != null) {
			setLevel(battery);
		}
	}

	void setLevel(Intent intent) {
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Converts to a percent of scale: level 45 with scale 50 gives 90. A scale of 0 or below
		// falls back to 100.
		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
	}

	@Override
	protected void drawDate(Canvas canvas, float left, float top, Paint paint) {
		drawBitmap(canvas, dateImage, left + dateLeft, top + dateTop, paint);
		if (level < 0) {
			return;
		}
		if (dateIndex != null && !dateIndex.isRecycled()) {
			// The width is the charged share of the index image: 200 px at 90 percent gives 180,
			// drawn from its left edge.
			int w = dateIndex.getWidth() * level / 100;
			canvas.drawBitmap(dateIndex, new Rect(0, 0, w, dateIndex.getHeight()),
					new Rect((int) left + dateLeft, (int) top + dateTop, (int) left + dateLeft + w, (int) top + dateTop + dateIndex.getHeight()), paint);
		}
		drawText(canvas, level + "%", left, top);
	}

	@Override
	public void start() {
		super.start();
		// The null check keeps repeated start calls from registering a second receiver.
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					setLevel(intent);
				}
			};
			context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// Short-circuits, so the parent's touch handling runs only when settings exist and allow
		// bouncing.
		return settings != null && settings.bounceOnTouch && super.onTouch(event);
	}

	@Override
	public void recycle() {
		// Unregisters before the parent recycles, so no battery update reaches a recycled view.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		super.recycle();
	}
}
