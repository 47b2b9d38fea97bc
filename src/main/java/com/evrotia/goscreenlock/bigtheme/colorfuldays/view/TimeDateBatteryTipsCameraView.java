/*
 * Lays out the clock, the date line and the tips, and keeps them current through the time
 * broadcasts of its RefreshOwner. onTouchEvent decides for each gesture whether this panel moves
 * sideways itself or the events go to the parent MainContentView. Drawing is clipped at
 * clipBottom, which setClipBottom changes at once and startSlide animates by recomputing it in
 * each dispatchDraw. onInit registers the receiver and onDestroy removes it, while onReset puts
 * margins, animation and clip back to rest.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.graphics.Canvas;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.Callback;

/**
 * 时间、日期（充电时闪烁显示电量）、滑动解锁提示。向右滑动解锁；向上拖动交给MainContentView打开相机；
 * 按在底部箭头上或MenuBoard打开时，拖动交给MainContentView移动MenuBoard。
 */
public class TimeDateBatteryTipsCameraView extends RelativeLayout implements Callback {
	/**
	 * Id that the date's BELOW rule refers to, placing the date under the time.
	 */
	final int timeId = 0x301;
	final String timePrefix = "time";

	FrameLayout.LayoutParams layoutParams;
	// 解锁滑动动画进行中，吃掉触摸
	boolean consumeTouch = false;
	boolean charging = false;

	TimeView time;
	TextView dateView;
	TipsView tipsView;
	ArrowView arrowView;
	RefreshOwner refreshOwner;

	// 绘制时裁掉MenuBoard盖住的部分
	int clipBottom;
	/**
	 * slideFrom, slideTo and slideDuration describe the clip animation that startSlide starts;
	 * slideStartTime 0 means no slide is running.
	 */
	int slideFrom;
	int slideTo;
	int slideDuration;
	long slideStartTime = 0;

	// 0：未决定，1：横向滑动解锁，2：交给MainContentView
	int gesture = 0;
	/**
	 * Copy of the down event; it is the origin for dx and dy, and it is replayed to
	 * MainContentView when an upward drag is recognised.
	 */
	MotionEvent downEvent;
	int touchSlop;

	public TimeDateBatteryTipsCameraView(Context context, ArrowView arrowView) {
		super(context);
		this.arrowView = arrowView;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setLayoutParams(layoutParams);
		clipBottom = RootView.screenHeight;

		time = new TimeView(context, timePrefix);
		time.setId(timeId);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = AppUtil.dpToPx(90);
		addView(time, lp);

		dateView = new TextView(context);
		dateView.setTextColor(0xffffffff);
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, timeId);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = AppUtil.dpToPx(8);
		addView(dateView, lp);

		tipsView = new TipsView(context);
		addView(tipsView);

		refreshOwner = new RefreshOwner(this);
		updateTimeDisplay();
	}

	/**
	 * Time in the 12 or 24 hour pattern the system uses; while charging the date line blinks to
	 * the charge text instead.
	 */
	public void updateTimeDisplay() {
		Context context = getContext();
		time.showTime(AppUtil.formatDate(
				TimeView.timeFormats[DateFormat.is24HourFormat(context) ? 1 : 0], context));
		if (charging) {
			playDateBlink();
		} else {
			dateView.setText(AppUtil.formatDate("EEE, MMM d", context));
		}
	}

	public void playDateBlink() {
		post(new ChargingBlinkTask(this));
	}

	public void setClipBottom(int y) {
		// Zeroing slideStartTime stops any running slide, so the next draw keeps this value.
		slideStartTime = 0;
		clipBottom = y;
		invalidate();
	}

	public void startSlide(int durationMs, int targetClipBottomY) {
		// Starting from the current clip lets a slide begun mid-way carry on from where the last
		// one stopped.
		slideFrom = clipBottom;
		slideTo = targetClipBottomY;
		slideDuration = durationMs;
		slideStartTime = System.currentTimeMillis();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (slideStartTime != 0) {
			long elapsed = System.currentTimeMillis() - slideStartTime;
			if (elapsed >= slideDuration) {
				clipBottom = slideTo;
				slideStartTime = 0;
			} else {
				// Linear step: from 1920 to 960 over 300 ms, at 150 ms the clip is 1920 + (-960 *
				// 150 / 300) = 1440.
				clipBottom = slideFrom + (int) ((slideTo - slideFrom) * elapsed / slideDuration);
			}
		}
		int count = canvas.save();
		canvas.clipRect(0, 0, getWidth(), clipBottom);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(count);
		// Keeps asking for frames until the slide reaches slideTo.
		if (slideStartTime != 0) {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		// While finishSlide's animation runs, every event is taken and dropped.
		if (consumeTouch) {
			return true;
		}
		MainContentView content = (MainContentView) getParent();
		if (action == MotionEvent.ACTION_DOWN) {
			// Example: with the arrow's top at 1700 and height 100, a down at y 1600 or lower goes
			// to MainContentView. Returning false on the down means the rest of the gesture is not
			// delivered here.
			if (MainContentView.animDirection == 2
					|| event.getY() >= arrowView.getTop() - arrowView.getHeight()) {
				// not consumed: MainContentView gets this drag
				MainContentView.mode = 2;
				return false;
			}
			MainContentView.mode = 0;
			gesture = 0;
			// obtain makes a copy, because the system may reuse the event object after this call.
			downEvent = MotionEvent.obtain(event);
			return true;
		}
		// With no recorded down, for example after a down left to MainContentView, later events
		// are refused.
		if (downEvent == null) {
			return false;
		}
		float dx = event.getRawX() - downEvent.getRawX();
		float dy = event.getRawY() - downEvent.getRawY();
		if (gesture == 0 && action == MotionEvent.ACTION_MOVE) {
			// The direction is decided once, on the first move past the touch slop. A mostly
			// rightward move becomes an unlock slide. A mostly upward move hands the drag over
			// with mode 1, and the down is replayed first so MainContentView has a start point. A
			// leftward or downward move leaves gesture at 0, and nothing moves.
			if (dx > touchSlop && dx > Math.abs(dy)) {
				gesture = 1;
			} else if (dy < -touchSlop && -dy > Math.abs(dx)) {
				gesture = 2;
				MainContentView.mode = 1;
				content.onTouchEvent(downEvent);
			}
		}
		if (gesture == 1) {
			// The panel follows the finger rightward only, and a leftward drag clamps at 0; the
			// right margin mirrors the left so the width stays the same.
			int margin = Math.max(0, (int) dx);
			layoutParams.leftMargin = margin;
			layoutParams.rightMargin = -margin;
			setLayoutParams(layoutParams);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				finishSlide();
			}
		} else if (gesture == 2) {
			content.onTouchEvent(event);
		}
		// Once the gesture has handled the up, the copy is freed so the next down starts fresh.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			downEvent.recycle();
			downEvent = null;
		}
		return true;
	}

	/**
	 * Past a third of the width the panel slides off and unlocks, otherwise it slides back.
	 */
	void finishSlide() {
		int margin = layoutParams.leftMargin;
		TranslateAnimation anim;
		// With width 1080 the threshold is 360: a margin of 400 animates the remaining 680 px off
		// screen (listener mode 0), and a margin of 300 animates back by -300 (mode 1).
		if (margin > RootView.screenWidth / 3) {
			anim = new TranslateAnimation(0, RootView.screenWidth - margin, 0, 0);
			anim.setAnimationListener(new CameraSlideListener(this, 0));
		} else {
			anim = new TranslateAnimation(0, -margin, 0, 0);
			anim.setAnimationListener(new CameraSlideListener(this, 1));
		}
		anim.setDuration(200);
		// Touches are swallowed from here on; onReset clears the flag.
		consumeTouch = true;
		startAnimation(anim);
	}

	@Override
	public void onInit() {
		// One receiver covers the minute tick and clock or time zone changes.
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		getContext().registerReceiver(refreshOwner, filter);
	}

	@Override
	public void onReset() {
		clearAnimation();
		consumeTouch = false;
		layoutParams.leftMargin = 0;
		layoutParams.rightMargin = 0;
		setLayoutParams(layoutParams);
		setClipBottom(RootView.screenHeight);
	}

	@Override
	public void onResume() {
		updateTimeDisplay();
		tipsView.invalidate();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		// Unregistering throws if onInit never registered the receiver, so onDestroy works without
		// a prior onInit.
		try {
			getContext().unregisterReceiver(refreshOwner);
		} catch (Exception e) {
			// not registered
		}
	}
}
