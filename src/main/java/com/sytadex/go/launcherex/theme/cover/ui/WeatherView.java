/*
 * Weather widget placed at fractions x,y of the view size. init() supplies the icon and digit
 * bitmap lists. start() registers a broadcast receiver that, on a successful report, stores the
 * weather type and the rounded temperature and picks the matching icon; stop() unregisters it.
 * draw() paints the background, icon, up to four temperature glyphs and the unit, all offset from
 * the widget origin. onTouch tests a DOWN event against the touch rectangle in the same
 * widget-relative space.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;

import java.util.List;

/**
 * 天气:背景、天气图标(按类型取iconFrames)和温度数字;start后接收天气模块的广播。
 * x,y为在视图中的比例,其余位置相对天气的左上角。
 */
public class WeatherView {
	static final String ACTION_WEATHER = "com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherdfilter";
	public int layer;
	public float x;
	public float y;
	public Bitmap backgroundBitmap;
	public Bitmap iconBitmap;
	public float iconX;
	public float iconY;
	public float firstDigitX;
	public float firstDigitY;
	public float secondDigitX;
	public float secondDigitY;
	public float thirdDigitX;
	public float thirdDigitY;
	public float fourthDigitX;
	public float fourthDigitY;
	public Bitmap unitBitmap;
	public float unitX;
	public float unitY;
	public int touchLeft;
	public int touchTop;
	public int touchRight;
	public int touchBottom;
	public boolean vibrateEnabled;
	public int vibrateLeft;
	public int vibrateRight;
	public int vibrateTop;
	public int vibrateBottom;
	public List iconFrames;
	public List digitFrames;
	public boolean loaded;
	private Context context;
	private int viewWidth;
	private int viewHeight;
	private BroadcastReceiver receiver;
	/**
	 * -1 means no report yet, so applyBitmaps leaves the icon as it is.
	 */
	int weatherType = -1;
	String temperature;

	public WeatherView(int viewWidth, int viewHeight, ViewMessageListener listener) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	public void init(Context context, List iconFrames, List digitFrames) {
		this.context = context;
		this.iconFrames = iconFrames;
		this.digitFrames = digitFrames;
		// loaded gates draw and onTouch, so init must run before anything appears or responds.
		loaded = true;
	}

	/** 天气类型对应的图标 */
	public void applyBitmaps() {
		// A type outside the list keeps the previous icon.
		if (iconFrames != null && weatherType >= 0 && weatherType < iconFrames.size()) {
			iconBitmap = (Bitmap) iconFrames.get(weatherType);
		}
	}

	private void drawAt(Canvas canvas, Bitmap bitmap, float dx, float dy, Paint paint) {
		if (bitmap != null && !bitmap.isRecycled()) {
			// Position is the fractional origin times the view size plus a pixel offset; e.g. x
			// 0.25 on an 800-wide view with offset 10 gives 210.
			canvas.drawBitmap(bitmap, x * viewWidth + dx, y * viewHeight + dy, paint);
		}
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (!loaded) {
			return;
		}
		drawAt(canvas, backgroundBitmap, 0, 0, paint);
		drawAt(canvas, iconBitmap, iconX, iconY, paint);
		if (temperature == null || digitFrames == null) {
			return;
		}
		float[] xs = {firstDigitX, secondDigitX, thirdDigitX, fourthDigitX};
		float[] ys = {firstDigitY, secondDigitY, thirdDigitY, fourthDigitY};
		for (int i = 0; i < temperature.length() && i < xs.length; i++) {
			char c = temperature.charAt(i);
			// Digits map to glyphs 0..9 and '-' to glyph 10. One character fills each of the four
			// slots and the rest are cut off; e.g. "-5" draws glyph 10 in the first slot and glyph
			// 5 in the second.
			int index = c == '-' ? 10 : c - '0';
			if (index < digitFrames.size()) {
				drawAt(canvas, (Bitmap) digitFrames.get(index), xs[i], ys[i], paint);
			}
		}
		drawAt(canvas, unitBitmap, unitX, unitY, paint);
	}

	public boolean onTouch(MotionEvent event) {
		// Unlike IconView, this compares the raw action, so only an unmasked ACTION_DOWN counts;
		// all four edges of the touch rectangle are inclusive.
		if (!loaded || event.getAction() != MotionEvent.ACTION_DOWN) {
			return false;
		}
		float px = event.getX() - x * viewWidth;
		float py = event.getY() - y * viewHeight;
		return px >= touchLeft && px <= touchRight && py >= touchTop && py <= touchBottom;
	}

	public void update() {
	}

	public void start() {
		// The receiver is registered at most once; start() before init(), with no context, does
		// nothing.
		if (receiver == null && context != null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					// Reports without a true success flag are ignored, and the last values stay.
					if (intent.getBooleanExtra("issucced", false)) {
						weatherType = intent.getIntExtra("type", -1);
						// The temperature is the rounded float as text; e.g. 23.6 becomes "24" and
						// -0.4 becomes "0".
						temperature = String.valueOf(Math.round(intent.getFloatExtra("curr", 0)));
						applyBitmaps();
					}
				}
			};
			context.registerReceiver(receiver, new IntentFilter(ACTION_WEATHER));
		}
	}

	public void stop() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			// Clearing the receiver lets a later start() register again.
			receiver = null;
		}
	}

	/**
	 * Only the size that turns the fractional position into pixels changes.
	 */
	public void relayout(int width, int height, boolean flipped) {
		viewWidth = width;
		viewHeight = height;
	}
}
