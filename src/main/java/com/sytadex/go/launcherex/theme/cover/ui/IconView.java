/*
 * Cover-layer icon with a resting (pure) state and a tapped (bounced) state. A touch inside the
 * resting bounds sets bounced and restarts the bounced animation. draw() then offsets the icon
 * along a half sine for duration ms using the bounced bitmaps, and falls back to the pure ones
 * once isBouncing() finds the time is up. Layers paint in a fixed order: background, state frame,
 * IconAnim, index badge, date area, state badge, extra animation. The extra animation shows only
 * while themeEnabled is set or an effect has been started.
 */
package com.sytadex.go.launcherex.theme.cover.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Calendar;

/**
 * 封面层上的图标:常态(pure)与点中后弹起(bounced)两种状态,各有背景、帧和动画,
 * 另有日期区和附加动画(extra,主题开启时才播)。
 */
public class IconView implements CoverLayer {
	/**
	 * Cleared by recycle(); draw and onTouch return at once while it is false.
	 */
	public boolean loaded = true;
	public boolean themeEnabled;
	public boolean showInLandscape = true;
	public boolean isOn;
	public boolean showState;
	public boolean supportsEffect;
	public String filePath;
	public Bitmap[] pureFrames;
	public Bitmap[] bouncedFrames;
	public Bitmap[] dateFrames;
	public Bitmap[] extraFrames;
	public Bitmap pureIndex;
	public Bitmap bouncedIndex;
	public Bitmap pureBackground;
	public Bitmap bouncedBackground;
	public Bitmap dateImage;
	public Bitmap dateIndex;

	protected Context context;
	protected int x;
	protected int y;
	protected int indexX;
	protected int indexY;
	protected float bounceX;
	protected float bounceY;
	protected int pureInterval;
	protected int bouncedInterval;
	protected int duration;
	protected int dateLeft;
	protected int dateTop;
	protected int dateRight;
	protected int dateBottom;
	protected Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected boolean bounced;
	protected long bounceStart;
	protected boolean running = true;
	/**
	 * Origin of the resting frame cycle; start() does not reset it, so resting frames keep their
	 * phase across stop and start.
	 */
	protected long startTime = System.currentTimeMillis();
	private IconAnim pureAnim;
	private IconAnim bouncedAnim;
	private IconAnim extraAnim;
	private boolean effectRunning;

	public IconView(Context context, Bitmap[] pureFrames, Bitmap[] bouncedFrames, Bitmap pureIndex, Bitmap bouncedIndex,
			Bitmap pureBackground, Bitmap bouncedBackground, int indexX, int indexY, int repeatCount, Rect vibrateRect,
			boolean vibrating, float bounceX, float bounceY, int pureInterval, int bouncedInterval, int x, int y,
			int duration, int pureMode, int bouncedMode, boolean loop, int delay, boolean pureReverse,
			boolean bouncedReverse, Bitmap dateImage, Bitmap[] dateFrames, Bitmap dateIndex, int dateLeft, int dateTop,
			boolean isOn, String filePath, int textSize, String fontPath, int dateRight, int dateBottom, float color,
			boolean effectEnabled, Boolean merge, Rect mergeRect, int options) {
		this(context, pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground, indexX,
				indexY, repeatCount, vibrateRect, vibrating, bounceX, bounceY, pureInterval, bouncedInterval, x, y,
				duration, pureMode, bouncedMode, loop, delay, pureReverse, bouncedReverse, dateImage, dateFrames,
				dateIndex, dateLeft, dateTop, isOn, filePath, textSize, fontPath, dateRight, dateBottom, color);
		this.supportsEffect = effectEnabled;
	}

	protected IconView(Context context, Bitmap[] pureFrames, Bitmap[] bouncedFrames, Bitmap pureIndex,
			Bitmap bouncedIndex, Bitmap pureBackground, Bitmap bouncedBackground, int indexX, int indexY,
			int repeatCount, Rect vibrateRect, boolean vibrating, float bounceX, float bounceY, int pureInterval,
			int bouncedInterval, int x, int y, int duration, int pureMode, int bouncedMode, boolean loop, int delay,
			boolean pureReverse, boolean bouncedReverse, Bitmap dateImage, Bitmap[] dateFrames, Bitmap dateIndex,
			int dateLeft, int dateTop, boolean isOn, String filePath, int textSize, String fontPath, int dateRight,
			int dateBottom, float color) {
		this.context = context;
		setStateBitmaps(pureFrames, bouncedFrames, pureIndex, bouncedIndex, pureBackground, bouncedBackground);
		setDateBitmaps(dateImage, dateFrames, dateIndex);
		this.indexX = indexX;
		this.indexY = indexY;
		this.bounceX = bounceX;
		this.bounceY = bounceY;
		// Defaults for unset values are 200 ms per resting frame, 100 ms per bounced frame and a
		// 600 ms bounce; being positive, they also keep frameOf and the bounce sine from dividing
		// by zero.
		this.pureInterval = pureInterval > 0 ? pureInterval : 200;
		this.bouncedInterval = bouncedInterval > 0 ? bouncedInterval : 100;
		this.x = x;
		this.y = y;
		this.duration = duration > 0 ? duration : 600;
		this.dateLeft = dateLeft;
		this.dateTop = dateTop;
		this.dateRight = dateRight;
		this.dateBottom = dateBottom;
		this.isOn = isOn;
		this.filePath = filePath;
		// color is a grey level clamped to 0..1; e.g. 0.5 gives rgb(127,127,127).
		int c = (int) (255 * Math.max(0, Math.min(1, color)));
		textPaint.setColor(Color.rgb(c, c, c));
		textPaint.setTextSize(textSize > 0 ? textSize : 20);
		// Centre alignment lets drawText pass the midpoint of the date area as x.
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Computed once here; changing isOn or filePath later leaves showState as it was unless a
		// caller recomputes it.
		showState = shouldShowState();
	}

	public void setStateBitmaps(Bitmap[] pureFrames, Bitmap[] bouncedFrames, Bitmap pureIndex, Bitmap bouncedIndex,
			Bitmap pureBackground, Bitmap bouncedBackground) {
		this.pureFrames = pureFrames;
		this.bouncedFrames = bouncedFrames;
		this.pureIndex = pureIndex;
		this.bouncedIndex = bouncedIndex;
		this.pureBackground = pureBackground;
		this.bouncedBackground = bouncedBackground;
	}

	public void setDateBitmaps(Bitmap dateImage, Bitmap[] dateFrames, Bitmap dateIndex) {
		this.dateImage = dateImage;
		this.dateFrames = dateFrames;
		this.dateIndex = dateIndex;
	}

	/** 弹起状态动画的帧 */
	public void setAnimFrames(Bitmap[] frames, Bitmap image, Bitmap[] mailBitmaps, Bitmap[] musicBitmaps,
			Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap) {
		// This only swaps bitmaps in an anim already made by setIndexedAnim; before that, the call
		// has no effect.
		if (bouncedAnim != null) {
			bouncedAnim.frames = frames;
			bouncedAnim.image = image;
		}
	}

	public void setPureAnimFrames(Bitmap[] frames, Bitmap image, Bitmap[] mailBitmaps, Bitmap[] musicBitmaps,
			Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap) {
		if (pureAnim != null) {
			pureAnim.frames = frames;
			pureAnim.image = image;
		}
	}

	public void setExtraAnimFrames(Bitmap[] frames, Bitmap image, Bitmap[] mailBitmaps, Bitmap[] musicBitmaps,
			Bitmap clockBitmap, Bitmap calendarBitmap, Bitmap compassBitmap) {
		extraFrames = frames;
		if (extraAnim != null) {
			extraAnim.frames = frames;
			extraAnim.image = image;
		}
	}

	/** state 1:常态动画, 2:弹起动画 */
	public void setIndexedAnim(int state, int mode, int interval, int repeat, Bitmap[] frames, Bitmap image,
			boolean loop, int delay, boolean reverse) {
		IconAnim anim = new IconAnim(mode, interval, repeat, frames, image, loop, delay, reverse);
		// A resting anim starts at once; a bounced anim waits for onTouch to start it.
		if (state == 1) {
			pureAnim = anim;
			anim.start();
		} else {
			bouncedAnim = anim;
		}
	}

	public void setExtraAnim(int mode, int interval, int repeat, Bitmap[] frames, Bitmap image, boolean loop,
			int delay, boolean reverse) {
		extraFrames = frames;
		// The new extra anim starts at once, but draw shows it only while themeEnabled or an
		// effect is running.
		extraAnim = new IconAnim(mode, interval, repeat, frames, image, loop, delay, reverse);
		extraAnim.start();
	}

	/** 开着且有状态文件时显示状态 */
	public boolean shouldShowState() {
		return isOn && filePath != null;
	}

	static void drawBitmap(Canvas canvas, Bitmap bitmap, float x, float y, Paint paint) {
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, x, y, paint);
		}
	}

	protected static Bitmap frameOf(Bitmap[] frames, long time, int interval) {
		if (frames == null || frames.length == 0) {
			return null;
		}
		// The frame index cycles with elapsed time; e.g. interval 200, 5 frames and time 1300 give
		// 6 % 5, frame 1.
		return frames[(int) (time / interval % frames.length)];
	}

	protected boolean isBouncing() {
		// Expiry is checked lazily here rather than by a timer, so bounced stays true until the
		// first call after duration has passed.
		if (bounced && System.currentTimeMillis() - bounceStart > duration) {
			bounced = false;
		}
		return bounced;
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (!loaded) {
			return;
		}
		long now = System.currentTimeMillis();
		boolean bouncing = isBouncing();
		float left = x;
		float top = y;
		if (bouncing) {
			// This is half a sine period over duration: the offset rises from 0 to bounceX/bounceY
			// at the midpoint and back to 0; e.g. 150 ms into a 600 ms bounce gives sin(π/4) ≈
			// 0.71.
			float f = (float) Math.sin(Math.PI * (now - bounceStart) / duration);
			left += bounceX * f;
			top += bounceY * f;
		}
		drawBitmap(canvas, bouncing ? bouncedBackground : pureBackground, left, top, paint);
		if (running) {
			// Bounced frames count from the touch, and resting frames count from construction.
			drawBitmap(canvas, bouncing ? frameOf(bouncedFrames, now - bounceStart, bouncedInterval)
					: frameOf(pureFrames, now - startTime, pureInterval), left, top, paint);
		}
		IconAnim anim = bouncing ? bouncedAnim : pureAnim;
		if (anim != null) {
			anim.draw(canvas, left, top, paint);
		}
		drawBitmap(canvas, bouncing ? bouncedIndex : pureIndex, left + indexX, top + indexY, paint);
		drawDate(canvas, left, top, paint);
		if (showState) {
			// The state badge uses the dateIndex bitmap, placed at dateRight across and dateTop
			// down.
			drawBitmap(canvas, dateIndex, left + dateRight, top + dateTop, paint);
		}
		if (extraAnim != null && (themeEnabled || effectRunning)) {
			extraAnim.draw(canvas, left, top, paint);
		}
	}

	/** 日期区:底图和当天日期 */
	protected void drawDate(Canvas canvas, float left, float top, Paint paint) {
		if (dateImage == null) {
			return;
		}
		drawBitmap(canvas, dateImage, left + dateLeft, top + dateTop, paint);
		drawText(canvas, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), left, top);
	}

	protected void drawText(Canvas canvas, String text, float left, float top) {
		float cx = left + (dateLeft + dateRight) / 2.0F;
		// This centres the text vertically: ascent is negative, so subtracting half of
		// ascent+descent moves the baseline down until the glyph middle sits on the area's
		// midpoint.
		float cy = top + (dateTop + dateBottom) / 2.0F - (textPaint.ascent() + textPaint.descent()) / 2;
		canvas.drawText(text, cx, cy, textPaint);
	}

	protected boolean contains(float px, float py) {
		// The hit area is the pure background, or else the first resting frame, at the unbounced
		// position; with neither, nothing is hit.
		Bitmap bg = pureBackground != null ? pureBackground : pureFrames != null && pureFrames.length > 0 ? pureFrames[0] : null;
		if (bg == null) {
			return false;
		}
		return px >= x && px < x + bg.getWidth() && py >= y && py < y + bg.getHeight();
	}

	/** 点中时弹起并播弹起动画 */
	public boolean onTouch(MotionEvent event) {
		// Masking with 0xff strips the pointer-index bits before the comparison with ACTION_DOWN.
		if (!loaded || (event.getAction() & 0xff) != MotionEvent.ACTION_DOWN || !contains(event.getX(), event.getY())) {
			return false;
		}
		// A new touch restarts the bounce, even in the middle of one.
		bounced = true;
		bounceStart = System.currentTimeMillis();
		if (bouncedAnim != null) {
			bouncedAnim.start();
		}
		return true;
	}

	public void update() {
		if (extraAnim != null && (themeEnabled || effectRunning) && !extraAnim.running && extraAnim.loop) {
			extraAnim.start();
		}
	}

	public void startEffect() {
		effectRunning = true;
		if (extraAnim != null) {
			extraAnim.start();
		}
	}

	public void stopEffect() {
		effectRunning = false;
	}

	public void resume() {
		start();
	}

	public void pause() {
		stop();
	}

	public void start() {
		// This also restarts the resting anim from its first frame and its delay.
		running = true;
		if (pureAnim != null) {
			pureAnim.start();
		}
	}

	public void stop() {
		// Only the state frame is hidden; the background, anims and date area still draw.
		running = false;
	}

	public void relayout(int x, int y, Rect vibrateRect, boolean flipped) {
		this.x = x;
		this.y = y;
	}

	public void recycle() {
		// Frame arrays and anims are dropped, but single bitmaps such as backgrounds stay;
		// loaded=false makes draw and onTouch return early.
		loaded = false;
		pureFrames = null;
		bouncedFrames = null;
		dateFrames = null;
		extraFrames = null;
		pureAnim = null;
		bouncedAnim = null;
		extraAnim = null;
	}
}
