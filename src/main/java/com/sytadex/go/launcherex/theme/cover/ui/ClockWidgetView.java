/*
 * Clock variant of IconView that writes the current time as 24-hour HH:mm in the date area, in
 * place of the day of the month. The string is formatted once in the constructor and refreshed on
 * each update() only while running is true. After stop() the drawn time stays frozen until start()
 * sets running again. Touches bounce the icon only when settings exist and have bounceOnTouch set.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.cover.EffectSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 时钟挂件:在日期区写当前时间,stop后停走 */
public class ClockWidgetView extends IconView {
	private EffectSettings settings;
	/**
	 * Locale.US keeps the digit style the same on every device; e.g. 9:05 in the evening renders
	 * as 21:05.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
	private String time;

	public ClockWidgetView(Context context, Bitmap[] pureFrames, Bitmap[] bouncedFrames, Bitmap pureIndex, Bitmap bouncedIndex,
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
		time = format.format(new Date());
	}

	@Override
	protected void drawDate(Canvas canvas, float left, float top, android.graphics.Paint paint) {
		// There is no dateImage null check here, unlike the base drawDate: drawBitmap skips a null
		// image, so the time text is drawn even with no date background.
		drawBitmap(canvas, dateImage, left + dateLeft, top + dateTop, paint);
		drawText(canvas, time, left, top);
	}

	@Override
	public void update() {
		super.update();
		if (running) {
			time = format.format(new Date());
		}
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		// Short-circuit order matters: super.onTouch, which starts the bounce, runs only when
		// settings allow it, so a disabled setting starts no bounce and consumes nothing.
		return settings != null && settings.bounceOnTouch && super.onTouch(event);
	}
}
