/*
 * GL view that hosts a MiddleViewItem3DGroup and forwards drawing, touch and lifecycle calls to
 * it. initData sets up CoverState, CoverConfig and the MoreSettingsStore listener and caches the
 * screen size once per process; the group is created lazily on the first onLayout and registered
 * with CoverViewRegistry. Each onDraw polls updateItems and invalidates again while icons animate,
 * which keeps the animation running. All refresh calls, including those from the group through
 * this view as its ThemeRefreshListener, are ignored between a configuration change and the next
 * layout.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.sytadex.go.launcherex.theme.cover.CoverConfig;
import com.sytadex.go.launcherex.theme.cover.CoverState;
import com.sytadex.go.launcherex.theme.cover.ui.CoverViewRegistry;
import com.sytadex.go.launcherex.theme.db.ModelListener;
import com.sytadex.go.launcherex.theme.db.MoreSettingsStore;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public class MiddleViewOs73D extends GLView implements ModelListener,
		IMiddleCallback, ThemeRefreshListener {
	// auto init
	private static final boolean IS_HONEYCOMB = Build.VERSION.SDK_INT >= 11;
	private static float sScale = 1.0f;
	/**
	 * -1 means not yet measured; these statics are shared by all instances and hold the shorter
	 * display side as width, e.g. a 1920x1080 display stores 1080 and 1920.
	 */
	private static int sScreenWidth = -1;
	private static int sScreenHeight = -1;

	// startup
	private Paint mPaint = null;
	private Matrix mMatrix = null;
	private Camera mCamera = null;
	private int mViewHeight = 0;
	private int mViewWidth = 0;
	private boolean mIsVerticalMode = false;

	private int mExtraX = 0;

	// control
	private MiddleViewItem3DGroup mViewControl = null;
	private boolean mVisible = true;
	private volatile boolean mCreated = false;
	/**
	 * Cleared by onConfigurationChanged and set again by onLayout, so no refresh runs against the
	 * old layout.
	 */
	private boolean mCanInvalidate = true;

	// util
	private MoreSettingsStore mModel;

	public MiddleViewOs73D(Context context) {
		super(context);
		initData();
	}

	public MiddleViewOs73D(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData();
	}

	public MiddleViewOs73D(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	private void initData() {
		CoverState.ready = true;
		CoverState.init(getContext());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mMatrix = new Matrix();
		mCamera = new Camera();
		mModel = MoreSettingsStore.getInstance(getContext());
		mModel.init();
		mModel.addListener(this);
		CoverConfig.init(getContext());
		if (sScreenWidth == -1 || sScreenHeight == -1) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			sScreenWidth = wm.getDefaultDisplay().getWidth();
			sScreenHeight = wm.getDefaultDisplay().getHeight();
			if (sScreenWidth >= sScreenHeight) {
				int tmp = sScreenWidth;
				sScreenWidth = sScreenHeight;
				sScreenHeight = tmp;
			}
		}
		mVisible = true;
	}

	/**
	 * Passes the short side first in either orientation: a 1920x1080 layout is horizontal and
	 * becomes 1080, 1920 with isVertical false, while mViewWidth and mViewHeight keep the
	 * unswapped 1920 and 1080 for onDraw.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		boolean isVertical = false;
		int viewWidth = r - l;
		int viewHeight = b - t;
		mViewWidth = viewWidth;
		mViewHeight = viewHeight;
		if (viewWidth < viewHeight) {
			// vertical
			mIsVerticalMode = true;
			isVertical = true;
		} else {
			// horizontal
			mIsVerticalMode = false;
			int tmp = viewWidth;
			viewWidth = viewHeight;
			viewHeight = tmp;
		}
		CoverConfig.setSize(viewWidth, viewHeight);
		// The group is built only on the first layout; later layouts just resize it through
		// onLayoutChanged.
		if (!mCreated) {
			CoverState.init(getContext());
			mViewControl = new MiddleViewItem3DGroup(this, getContext(),
					viewWidth, viewHeight, isVertical);
			CoverViewRegistry.getInstance().setViewControl(mViewControl);
			mCreated = true;
		}
		mViewControl.onLayoutChanged(isVertical, viewWidth, viewHeight);
		CoverConfig.setVertical(mIsVerticalMode);
		mCanInvalidate = true;
		super.onLayout(changed, l, t, r, b);
	}

	protected void onDraw(GLCanvas canvas) {
		if (mVisible) {
			try {
				int count = canvas.save();
				// In portrait the scroll offset shifts the icons sideways; in landscape the canvas
				// moves by mViewHeight minus mViewWidth, e.g. 1080 - 1920 = -840, shifting the
				// drawing up by the difference.
				if (mViewWidth <= mViewHeight) {
					canvas.translate(CoverConfig.scrollOffset, 0);
					if (mViewControl != null) {
						mViewControl.draw(canvas, mPaint);
					}
					canvas.translate(-CoverConfig.scrollOffset, 0);
				} else {
					canvas.translate(0, mViewHeight - mViewWidth);
					if (mViewControl != null) {
						mViewControl.draw(canvas, mPaint);
					}
				}
				canvas.restoreToCount(count);
			} catch (Exception e) {
			}
			// Runs even if drawing threw, since those exceptions are swallowed; a true result
			// invalidates again, so each frame schedules the next while icons animate.
			if (mViewControl != null) {
				if (mViewControl.updateItems()) {
					refresh();
				}
			}
		}
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (mViewWidth > mViewHeight) {
			ev.setLocation(ev.getX(), ev.getY());
		}
		if (mViewControl != null) {
			handled |= mViewControl.dispatchTouchEvent(ev);
		}
		return handled;
	}

	@Override
	public void refresh() {
		// No-op while mCanInvalidate is false; the other refresh variants follow the same rule.
		if (mCanInvalidate) {
			invalidate();
		}
	}
	
	public void refresh(Rect dirty) {
		if (mCanInvalidate) {
			invalidate(dirty);
		}
	}

	@Override
	public void refresh(int l, int t, int r, int b) {
		if (mCanInvalidate) {
			invalidate(l, t, r, b);
		}
	}

	@Override
	public void refreshDelay(long delayMillis) {
		if (mCanInvalidate) {
			postInvalidateDelayed(delayMillis);
		}
	}

	@Override
	public void refreshDelay(long delayMillis, int l, int t, int r, int b) {
		if (mCanInvalidate) {
			postInvalidateDelayed(delayMillis, l, t, r, b);
		}
	}

	public void onWakeUp(Object arg) {
	}

	public void onStatusBarChange(int state) {
	}

	public void onCreate() {
		mVisible = true;
	}

	public void onPause() {
		// Pausing keeps the view drawing; only onStop hides it and unregisters the group.
		mVisible = true;
	}

	public void onStop() {
		if (mViewControl != null) {
			mViewControl.unregister();
		}
		mVisible = false;
	}

	/**
	 * The group re-registers its receiver and reloads icons in the background before the repaint
	 * is requested.
	 */
	public void onResume() {
		if (mViewControl != null) {
			mViewControl.resume();
		}
		mVisible = true;
		refresh();
	}

	public void onReadVersion(String version) {
	}

	public void onUpdateBgXY(int x, int y) {
	}

	public void onUpdateOffset(int xOffset) {
		// Only vertical mode stores the offset; the immediate invalidate happens only on API 11
		// and later.
		if (mIsVerticalMode) {
			CoverConfig.scrollOffset = xOffset;
			if (IS_HONEYCOMB) {
				invalidate();
			}
		}
	}

	public void onUpdateScreen(int screenCount, int faceIndex) {
	}

	/**
	 * Clears the group and removes it from the registry, detaches from the settings model, then
	 * releases CoverState.
	 */
	public void onDestroyed() {
		if (mViewControl != null) {
			mViewControl.clear();
			mViewControl = null;
			CoverViewRegistry.getInstance().setViewControl(null);
		}
		if (mModel != null) {
			mModel.removeListener(this);
			mModel = null;
		}
		mVisible = false;
		CoverState.release();
	}

	@Override
	public int getObserveLayerType() {
		return 1;
	}

	@Override
	public void onThemeStateChange(int themeState, SparseArray values) {
	}

	@Override
	public void onSwitcherChange(boolean value) {
		if (mViewControl != null) {
			mViewControl.setActive(value);
		}
	}

	@Override
	public void startEffect() {
	}

	@Override
	public void stopEffect() {
		if (mViewControl != null) {
			mViewControl.stopEffect();
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mCanInvalidate = false;
		requestLayout(); // onLayout lets it redraw again
	}
}
