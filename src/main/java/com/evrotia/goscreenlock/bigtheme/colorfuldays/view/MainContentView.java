/*
 * Hosts an arrow view, a time and date view and a menu board, passes the Callback lifecycle calls
 * to each child that implements Callback, and turns vertical drags into motion according to the
 * static mode. In mode 1 an upward drag shifts the whole view through the margins of the static
 * contentParams and updates the camera view's alpha; release either unlocks to the camera at once
 * or starts a velocity-driven animation stepped in dispatchDraw. In mode 2 a drag moves the menu
 * board's bottom margin, fades the background and clips the time view, and release starts a fixed
 * slide or a speed-based fling. onInit creates contentParams, without which mode-1 drags move
 * nothing.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.Callback;

/**
 * 主内容view，设置为FrameLayout子类，拖动时调整本view的上下边距达到滑动效果；
 */
public class MainContentView extends FrameLayout implements Callback {
	// 主页面模式，0：正常状态，1：上拉打开相机状态，2：拖动MenuBoard状态
	public static int mode = 0;
	// 动画方向，0：合上MenuBoard，2：滑开MenuBoard
	public static int animDirection = 0;

	/**
	 * Raw screen y at ACTION_DOWN; dragDeltaY is raw y minus this, negative while the finger is
	 * above the start.
	 */
	int downY;
	int dragDeltaY;

	// 按下时MenuBoard的底部边距，拖动时使用
	int menuScrollStart = 0;

	// 动画是否正在执行
	boolean animating = false;
	/**
	 * Non-zero while the mode-1 animation runs; dispatchDraw sets it to the current time every
	 * frame, so it then holds the previous frame's time.
	 */
	long animStartTime = 0L;

	/**
	 * Pixels per square millisecond; release sets its sign, negative to carry the view up and
	 * away, positive to pull it back to 0, and accelFactor scales a drag term on velocity squared.
	 */
	float baseAcceleration = AppUtil.dpToPx(1.5f) / 100f;
	float acceleration = baseAcceleration;
	final float accelFactor = AppUtil.dpToPx(5f) / 100000f;
	float velocity = 0;

	VelocityTracker velocityTracker;

	/**
	 * 1 springs back to margin 0; 0 keeps moving up to -screenHeight and unlocks.
	 */
	int targetState;
	int animFromMargin;
	int animToMargin;

	CameraViewController cameraController;

	ArrowView arrowView;
	TimeDateBatteryTipsCameraView timeDateView;

	MenuBoardView menuBoard;

	BgView bgView;

	public MainContentView(Context context, CameraViewController cameraController, BgView bgView) {
		super(context);
		this.cameraController = cameraController;
		this.bgView = bgView;
		arrowView = new ArrowView(context);
		addView(arrowView);

		timeDateView = new TimeDateBatteryTipsCameraView(context, arrowView);
		addView(timeDateView);

		menuBoard = new MenuBoardView(context);
		addView(menuBoard);
	}

	/**
	 * Static, so one instance is shared by all views of this class and outlives each of them.
	 */
	public static FrameLayout.LayoutParams contentParams = null;

	@Override
	public void onInit() {
		if (contentParams == null) {
			contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			contentParams.gravity = Gravity.TOP | Gravity.LEFT;
			setLayoutParams(contentParams);
			cameraController.setCameraViewAlpha();
		}

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof Callback) {
				((Callback) child).onInit();
			}
		}

	}

	@Override
	public void onReset() {
		mode = 0;
		animDirection = 0;
		if (contentParams != null) {
			contentParams.topMargin = 0;
			contentParams.bottomMargin = 0;
			setLayoutParams(contentParams);
			cameraController.setCameraViewAlpha();
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof Callback) {
				((Callback) child).onReset();
			}
		}
		if (arrowView != null) {
			arrowView.resetPoints();
		}
	}

	@Override
	public void onResume() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof Callback) {
				((Callback) child).onResume();
			}
		}
	}

	@Override
	public void onPause() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof Callback) {
				((Callback) child).onPause();
			}
		}
	}

	@Override
	public void onDestroy() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child instanceof Callback) {
				((Callback) child).onDestroy();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			downY = (int) event.getRawY();
			dragDeltaY = 0;
			// Returning false in mode 0 means the later events of this gesture are not delivered
			// here.
			if (mode == 0) {
				return false;
			}

			if (mode == 1 && !animating) {
				cameraController.setCameraViewVisiable(true);
			}

			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.clear();
			velocity = 0;

			if (mode == 2 && menuBoard != null && !animating) {
				menuScrollStart = menuBoard.getBottomMargin();
				menuBoard.setArrowState(100, 0);
			}
		}

		else if (action == MotionEvent.ACTION_MOVE) {
			dragDeltaY = ((int) event.getRawY()) - downY;
			// The view moves with its own margins, so raw screen coordinates go to the velocity
			// tracker; local ones would include the view's own motion.
			event.setLocation(event.getRawX(), event.getRawY());
			velocityTracker.addMovement(event);
			if (mode == 1) {
				// Keeps the drag between one full screen height up and the start point.
				if (dragDeltaY < -RootView.screenHeight) {
					dragDeltaY = -RootView.screenHeight;
				} else if (dragDeltaY > 0) {
					dragDeltaY = 0;
				}
				// 移动超过1/3阈值时震动
				if (dragDeltaY < -(RootView.screenHeight / 3)) {
					// The flag makes the vibration fire once per crossing of a third of the
					// screen, not on every move beyond it.
					if (!passedCameraThreshold) {
						if (AppUtil.themeConfig.isVibrateEnabled()) {
							AppUtil.vibrate(getContext());
						}
					}
					passedCameraThreshold = true;
				} else {
					passedCameraThreshold = false;
				}

				if (contentParams != null) {
					// Top and bottom margins change together, shifting the view up without
					// changing its height.
					contentParams.topMargin = dragDeltaY;
					contentParams.bottomMargin = -dragDeltaY;
					setLayoutParams(contentParams);
					cameraController.setCameraViewAlpha();
				}
			} else if (mode == 2 && menuBoard != null) {
				dragDeltaY = -dragDeltaY;
				int target = menuScrollStart + dragDeltaY;
				// Keeps target between -height and contentHeight - height: height 200 and
				// contentHeight 800 give -200 to 600.
				if (target > menuBoard.getContentHeight() - menuBoard.getHeight()) {
					target = menuBoard.getContentHeight() - menuBoard.getHeight();
				} else if (target < 0 - menuBoard.getHeight()) {
					target = 0 - menuBoard.getHeight();
				}

				if (timeDateView != null) {
					// Clip line is screenHeight - height - target: target -200 gives screenHeight,
					// target 600 gives screenHeight - 800.
					timeDateView.setClipBottom(RootView.screenHeight - menuBoard.getHeight()
							- target);
				}
				menuBoard.setBottomMargin(target);
				if (bgView != null) {
					// The denominator reduces to contentHeight, so alpha falls linearly from 255
					// at target -height to 0 at the top limit: with the numbers above, target 200
					// gives 255 - 127 = 128.
					bgView.setBaseAlpha(255 - (int) ((float) (target + menuBoard.getHeight())
							/ (float) (menuBoard.getContentHeight() - menuBoard.getHeight() + menuBoard
									.getHeight()) * 255));
				}
			}

		}

		// 抬起时，要么show camera，要么恢复
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			if (mode == 1) {
				passedCameraThreshold = false;
				// A drag of a full screen height unlocks to the camera without any animation.
				if (dragDeltaY <= -RootView.screenHeight) {
					cameraController.setCameraViewVisiable(false);
					AppUtil.sendUnlockBroadcast(getContext(), "camera", null,
							null, null);
					return false;
				} else if (dragDeltaY < -(RootView.screenHeight / 3)) {
					// Past a third of the screen: negative acceleration keeps the view going up,
					// and reaching -screenHeight unlocks.
					targetState = 0;
					baseAcceleration = -Math.abs(baseAcceleration);
					acceleration = baseAcceleration;

					if (contentParams != null) {
						startSnapTo(0, 0, 0, 0 - RootView.screenHeight - contentParams.topMargin);
					} else {
						cameraController.setCameraViewVisiable(false);
						AppUtil.sendUnlockBroadcast(getContext(), "camera", null,
								null, null);
					}
				} else {
					targetState = 1;
					baseAcceleration = Math.abs(baseAcceleration);
					acceleration = baseAcceleration;
					if (contentParams != null) {
						startSnapTo(0, 0, 0, 0 - contentParams.topMargin);
					} else {
						cameraController.setCameraViewVisiable(false);
					}
				}
				// Units of 1 give pixels per millisecond, matching dispatchDraw's step; the fling
				// speed seeds velocity only when it points toward the target, otherwise velocity
				// stays at the 0 set on ACTION_DOWN.
				velocityTracker.computeCurrentVelocity(1);
				float yVelocity = velocityTracker.getYVelocity();
				if (targetState == 1) {
					if (yVelocity > 0) {
						velocity = yVelocity;
						animStartTime = System.currentTimeMillis();
						invalidate();
					}
				} else if (targetState == 0) {
					if (yVelocity < 0) {
						velocity = yVelocity;
						animStartTime = System.currentTimeMillis();
						invalidate();
					}
				}
			} else if (mode == 2 && menuBoard != null) {
				// Board at or below its lowest margin: pin it there and mark it closed without
				// animating.
				if (menuBoard.getBottomMargin() <= -menuBoard.getHeight()) {
					menuBoard.setBottomMargin(-menuBoard.getHeight());
					animDirection = 0;
				} else {
					// Pixels per second here; flings faster than 200 either way animate to the end
					// they point at.
					velocityTracker.computeCurrentVelocity(1000);
					float yVelocity = velocityTracker.getYVelocity();
					// Downward fling moves by height + bottomMargin, the distance to margin
					// -height: height 200 and margin 300 give 500.
					if (yVelocity > 200) {
						startFlingAnimation(menuBoard, 0, 0, 0, menuBoard.getHeight()
								+ menuBoard.getBottomMargin(), 0, yVelocity);
					} else if (yVelocity < -200) {
						// Upward fling: bottomMargin + height - contentHeight is zero or negative
						// and reaches margin contentHeight - height; margin 300 gives -300.
						startFlingAnimation(menuBoard, 0, 0, 0, menuBoard.getBottomMargin()
								+ (menuBoard.getHeight() - menuBoard.getContentHeight()), 2,
								yVelocity);
					} else {
						// Unary minus binds before the shift, so this compares with (-height) >>
						// 1: for height 200 the board opens at margin -100 or above and closes
						// below it.
						if (menuBoard.getBottomMargin() >= -menuBoard.getHeight() >> 1) {
							startSlideAnimation(menuBoard, 0, 0, 0, menuBoard.getBottomMargin()
									+ (menuBoard.getHeight() - menuBoard.getContentHeight()), 2);
						} else {
							startSlideAnimation(menuBoard, 0, 0, 0, menuBoard.getHeight()
									+ menuBoard.getBottomMargin(), 0);
						}
					}
				}
			}
		}
		return animating ? false : true;
	}

	boolean passedCameraThreshold = false;

	// 滑开或者合上MenuBoard的动画，时长固定200ms
	private void startSlideAnimation(View target, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, int direction) {
		// Set before the animation starts so readers of the static value, such as MenuArrowView,
		// see the new direction.
		animDirection = direction;
		TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
		anim.setDuration(200);
		// Only opening overshoots; closing keeps the animation's default interpolator.
		if (direction == 0) {
		} else {
			anim.setInterpolator(new OvershootInterpolator());
		}
		anim.setAnimationListener(new MenuSlideListener(this, target, fromYDelta, toYDelta));
		target.startAnimation(anim);
		animating = true;
		// Background, arrow and time view share the 200 ms: the background turns opaque when
		// closing and transparent when opening.
		if (bgView != null) {
			if (direction == 0) {
				bgView.fadeTo(255, 200);
			} else {
				bgView.fadeTo(0, 200);
			}
		}

		if (menuBoard != null) {
			if (direction == 0) {

			} else {
				menuBoard.setArrowState(200, direction);
			}
		}
		if (timeDateView != null) {
			if (direction == 0) {
				timeDateView.startSlide(200, RootView.screenHeight);
			} else {
				timeDateView.startSlide(200, RootView.screenHeight - menuBoard.getContentHeight());
			}
		}
	}

	// 抛动画，时长根据速度计算，最长200ms
	private void startFlingAnimation(View target, float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, int direction, float yVelocity) {
		animDirection = direction;
		TranslateAnimation anim = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
		// Distance over speed in px/s gives the time at constant speed; the factor 2000 doubles
		// it, and the cap is 200 ms: 500 px at 2500 px/s gives 400, cut to 200. Distance and speed
		// share a sign in both branches.
		int duration = (int) ((toYDelta - fromYDelta) * 2000f / yVelocity);
		duration = (duration <= 200) ? duration : 200;
		anim.setDuration(duration);
		if (direction == 0) {
		} else {
			anim.setInterpolator(new OvershootInterpolator());
		}
		anim.setAnimationListener(new MenuSlideBackListener(this, target, fromYDelta, toYDelta));
		target.startAnimation(anim);
		animating = true;
		if (bgView != null) {
			if (direction == 0) {
				bgView.fadeTo(255, duration);
			} else {
				bgView.fadeTo(0, duration);
			}
		}

		if (menuBoard != null) {
			if (direction == 0) {

			} else {
				menuBoard.setArrowState(duration, direction);
			}
		}
		if (timeDateView != null) {
			if (direction == 0) {
				timeDateView.startSlide(duration, RootView.screenHeight);
			} else {
				timeDateView
						.startSlide(duration, RootView.screenHeight - menuBoard.getContentHeight());
			}

		}
	}

	/**
	 * The end margin is topMargin plus deltaY, so passing -screenHeight - topMargin ends at
	 * -screenHeight. Nothing happens without contentParams.
	 */
	private void startSnapTo(int startX, int startY, int deltaX, int deltaY) {
		if (contentParams != null) {
			animating = true;
			animStartTime = System.currentTimeMillis();
			animFromMargin = contentParams.topMargin;
			animToMargin = contentParams.topMargin + deltaY;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first, then one physics step moves the whole view for the next frame.
		super.dispatchDraw(canvas);
		if (animStartTime != 0) {
			long elapsed = System.currentTimeMillis() - animStartTime;
			animStartTime = System.currentTimeMillis();
			// Drag opposes the direction of motion and grows with velocity squared.
			acceleration = baseAcceleration - (accelFactor * velocity * Math.abs(velocity));
			// Adds half of acceleration times elapsed: v 0, a 0.04 and 16 ms give 0.32 px/ms.
			velocity = (velocity * 2 + acceleration * elapsed) / 2;
			if (contentParams != null) {
				contentParams.topMargin = (int) (contentParams.topMargin + (velocity * elapsed));
				if (targetState == 1) {
					// Reaching -screenHeight during a spring-back counts as a full camera unlock.
					if (contentParams.topMargin <= -RootView.screenHeight) {
						animStartTime = 0;
						cameraController.setCameraViewVisiable(false);
						animating = false;
						if (AppUtil.themeConfig.isVibrateEnabled()) {
							AppUtil.vibrate(getContext());
						}
						AppUtil.sendUnlockBroadcast(getContext(), "camera", null,
								null, null);
					} else if (contentParams.topMargin >= animToMargin
							&& Math.abs(velocity) >= baseAcceleration * 12) {
						// Passed margin 0 while still fast: clamp to 0 and bounce back at two
						// thirds of the speed.
						contentParams.topMargin = animToMargin;
						velocity = -velocity / 1.5f;// 弹的时候不要弹太多了
					} else if (contentParams.topMargin >= animToMargin
							&& Math.abs(velocity) <= baseAcceleration * 12) {
						// Passed margin 0 slowly: settle there and end the animation.
						contentParams.topMargin = animToMargin;
						animStartTime = 0;
						cameraController.setCameraViewVisiable(false);
						animating = false;
					}
				} else if (targetState == 0) {
					// Reaching -screenHeight ends the animation and unlocks to the camera.
					if (contentParams.topMargin <= animToMargin) {
						animStartTime = 0;
						cameraController.setCameraViewVisiable(false);
						animating = false;
						AppUtil.sendUnlockBroadcast(getContext(), "camera", null,
								null, null);
					}
				}
				// Bottom margin mirrors the top so the height stays unchanged.
				contentParams.bottomMargin = -contentParams.topMargin;
				setLayoutParams(contentParams);
				cameraController.setCameraViewAlpha();
			}
			// Keeps stepping each frame until a branch above clears animating.
			if (animating) {
				invalidate();
			}
		}
	}

	public void updateWeather(boolean showImmediate) {
		if (menuBoard != null) {
			menuBoard.updateWeather(showImmediate);
		}
	}

	public void refreshTimeDateView() {
		if (timeDateView != null) {
			timeDateView.playDateBlink();
		}
	}

	public void refreshMenuBoard() {
		if (menuBoard != null) {
			menuBoard.refreshApps();
		}
	}

}
