/*
 * Keeps a list of CoverFlipView items built from ThemeData and drives them together on an Android
 * Canvas, passing each the caller's Camera and Matrix. The constructor reads the switch and
 * purchase flags, builds one view per config that matchesType accepts, and registers a
 * ThemeEventReceiver, which calls back into onThemeChanged, onShakeChanged, loadItems and
 * refreshThemeState. The host calls draw and updateItems per frame, and resume, unregister and
 * clear follow its lifecycle. Views with more than one bitmap path also go into the inherited
 * children list for the shake animation.
 */
package com.sytadex.go.launcherex.theme.middle.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.sytadex.go.launcherex.theme.cover.BitmapLoader;
import com.sytadex.go.launcherex.theme.cover.CoverState;
import com.sytadex.go.launcherex.theme.cover.ThemeDataStore;
import com.sytadex.go.launcherex.theme.cover.ThemeRefreshThread;
import com.sytadex.go.launcherex.theme.cover.ui.ThemeEffectListener;
import com.sytadex.go.launcherex.theme.db.ExternalStorageScanner;
import com.sytadex.go.launcherex.theme.db.ScanListener;
import com.sytadex.go.launcherex.theme.db.ThemeSettingsStore;
import com.sytadex.go.launcherex.theme.db.ThemeStateInfo;
import com.sytadex.go.launcherex.theme.middle.MiddleItemInfo;
import com.sytadex.go.launcherex.theme.middle.ThemeData;
import com.sytadex.go.launcherex.theme.middle.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class MiddleViewItemGroup extends ThemeItemGroup
		implements ThemeEffectListener, ScanListener {
	private static int defaultValue = 0;

	private int width;

	private int height;

	private boolean vertical;

	private Context context;

	private ThemeManager themeManager;

	private ThemeEventReceiver receiver;

	List items;

	/**
	 * Written by ThemeEventReceiver just before onShakeChanged; updateFlipMode passes it to each
	 * view as its loop flag.
	 */
	boolean shaking;

	/**
	 * Mirrors the settings switch and gates drawing, touch, layout and the per-frame refresh;
	 * enabled below mirrors the purchase flag and gates building and drawing.
	 */
	private boolean visible;

	private volatile boolean enabled;

	private boolean wasActive;

	private ThemeData themeData;

	ThemeRefreshListener callback;

	public MiddleViewItemGroup(ThemeRefreshListener callback, Context context,
			int shortSide, int longSide, boolean isVertical) {
		vertical = isVertical;
		themeManager = ThemeManager.getInstance(context);
		this.context = context;
		themeData = themeManager.getThemeData();
		width = shortSide;
		height = longSide;
		this.callback = callback;
		// Items exist before the receiver is registered, so no broadcast reaches the group with a
		// null list.
		loadItems(this.callback);
		registerReceiver();
	}

	void loadItems(ThemeRefreshListener callback) {
		visible = ThemeSettingsStore.getInstance(context).isSwitchOn();
		enabled = ThemeSettingsStore.getInstance(context).isPurchased();
		// Unpurchased: scan storage with this group as listener; a later purchase response from
		// ThemeEventReceiver calls loadItems again.
		if (!enabled) {
			ExternalStorageScanner scanner = new ExternalStorageScanner(true, this);
			scanner.startScanNow();
		}
		items = new ArrayList<CoverFlipView>();
		currentIndex = defaultValue;
		buildItems(callback);
		updateFlipMode(enabled);
	}

	@Override
	public void reload() {
		loadItems(callback);
	}

	private void buildItems(ThemeRefreshListener callback) {
		if (enabled && themeData != null) {
			for (Object obj : items) {
				((CoverFlipView) obj).release();
			}
			items.clear();
			children.clear();
			for (MiddleItemInfo config : (List<MiddleItemInfo>) themeData.items) {
				if (matchesType(config.type)) {
					CoverFlipView cover = new CoverFlipView(callback, config,
							context, width, height, vertical);
					cover.setFilterMode(defaultValue);
					items.add(cover);
					if (config.bitmapPaths.size() > 1) {
						children.add(cover);
					}
				}
			}
		}
	}

	public void draw(Camera camera, Matrix matrix, Canvas canvas, Paint paint) {
		if (enabled && visible && CoverState.themeEnabled && items != null) {
			for (Object obj : items) {
				CoverFlipView cover = (CoverFlipView) obj;
				cover.draw(camera, matrix, canvas, paint);
			}
		}
	}

	/**
	 * Polled each frame, ORing isFlipping over all views. It asks for repaints while any view
	 * flips and the group is visible, and once more on the call after flipping ends; flipping on
	 * two calls then off gives true, true, true, then false.
	 */
	public boolean updateItems() {
		boolean active = false;
		for (Object obj : items) {
			CoverFlipView cover = (CoverFlipView) obj;
			active |= cover.isFlipping();
		}
		boolean refresh = false;
		if (!active && wasActive) {
			wasActive = active;
			refresh = true;
		} else {
			wasActive = active;
			if (active && visible) {
				refresh = true;
			}
		}
		return refresh;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (visible) {
			if (items != null) {
				for (Object obj : items) {
					CoverFlipView cover = (CoverFlipView) obj;
					// Every view receives the event; handled is true if any of them took it.
					handled |= cover.onTouchEvent(ev);
				}
			}
		}
		return handled;
	}

	public void resume() {
		if (items != null) {
			try {
				// Views are prepared off the calling thread by ResumeThread; start failures are
				// swallowed so registration and refresh still happen.
				Thread thread = new ResumeThread(this, "MiddleViewItem3 onResume");
				thread.start();
			} catch (Exception e) {
			}
		}
		if (receiver == null) {
			registerReceiver();
		}
		if (callback != null) {
			callback.refresh();
		}
	}

	void updateFlipMode(boolean value) {
		if (items != null) {
			for (Object obj : items) {
				CoverFlipView cover = (CoverFlipView) obj;
				cover.setFlipDirection(value);
				cover.setShouldLoop(shaking);
			}
		}
	}

	private void registerReceiver() {
		receiver = new ThemeEventReceiver(this);
		IntentFilter filter = new IntentFilter(
				"com.sytadex.go.launcherex.supertheme.wallpaperchangeaction");
		filter.addAction("com.sytadex.go.launcherex.theme.cover.bigBangStart");
		filter.addAction("go.launcherex.purchase.state.RESPONSE");
		filter.addAction("com.sytadex.go.launcherex.theme.cover.themeStateChange");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * Unlike clear, keeps the views: the receiver is dropped, shake mode reset, the BitmapLoader
	 * instance recycled and each view's drawEnabled turned off.
	 */
	public void unregister() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (shaking) {
			shaking = false;
			updateFlipMode(false);
		}
		BitmapLoader.getInstance(context).recycle();
		if (items != null) {
			for (Object obj: items) {
				CoverFlipView view = (CoverFlipView) obj;
				view.drawEnabled = false;
			}
		}
	}

	@Override
	public void clear() {
		// Must come before context is nulled below, since unregister uses it.
		unregister();
		super.clear();
		if (items != null) {
			for (Object obj : items) {
				CoverFlipView cover = (CoverFlipView) obj;
				cover.release();
			}
			items.clear();
			items = null;
		}
		if (themeManager != null) {
			themeManager = null;
		}
		if (themeData != null) {
			themeData = null;
		}
		context = null;
		callback = null;
		receiver = null;
	}

	/**
	 * Called by ThemeEventReceiver for the wallpaper change action; the key is unused and the
	 * whole list is rebuilt from themeData.
	 */
	void onThemeChanged(int key) {
		buildItems(callback);
		if (callback != null) {
			callback.refresh();
		}
	}

	/**
	 * Starts each multi-bitmap child with the broadcast speed (50 when the extra is missing) and
	 * flag; a true flag also gives all views direction true and the shaking value as loop flag.
	 */
	void onShakeChanged(float speed, boolean value) {
		if (children != null) {
			for (Object obj : children) {
				ThemeAnimatable item = (ThemeAnimatable) obj;
				item.start(speed, value);
			}
		}
		if (value) {
			updateFlipMode(true);
		}
		if (callback != null) {
			callback.refresh();
		}
	}

	public void setActive(boolean value) {
		visible = value;
		if (items != null) {
			for (Object obj : items) {
				CoverFlipView view = (CoverFlipView) obj;
				view.resetState();
			}
		}
		if (callback != null) {
			callback.refresh();
		}
	}

	@Override
	public void startEffect() {
	}

	@Override
	public void stopEffect() {
		shaking = false;
		updateFlipMode(false);
		if (callback != null) {
			callback.refresh();
		}
	}

	@Override
	public void onSwitcherChange(boolean value) {
		if (value) {
			updateFlipMode(value);
		}
	}

	public void onLayoutChanged(boolean isVertical, int shortSide, int longSide) {
		if (visible && items != null) {
			for (Object obj : items) {
				CoverFlipView view = (CoverFlipView) obj;
				view.onLayoutChanged(isVertical, shortSide, longSide);
			}
		}
	}
	
	@Override
	public void onUnlockChecked(boolean enabled) {
		// Stores the flag and reuses the scan path: true maps to scanner state 1, which starts a
		// ThemeRefreshThread, while false maps to 0 and does nothing more.
		ThemeSettingsStore.getInstance(context).setPurchased(enabled);
		onScanEvent(this, 0, enabled ? 1 : 0, 0);
	}

	public void onScanEvent(Object source, int category, int scannerState,
			int total, Object... values) {
		switch (scannerState) {
		case 1:
			new ThemeRefreshThread().start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Called for the theme state change broadcast. It reads the first state entry with id 20001:
	 * state 0 enables CoverState.themeEnabled, which draw requires, and any other value disables
	 * it; no match or an exception leaves it unchanged.
	 */
	final void refreshThemeState() {
		try {
			SparseArray<ThemeStateInfo> array = ThemeDataStore.getInstance(context).getStateList();
			if (array != null && array.size() > 0) {
				int size = array.size();
				for (int i = 0; i < size; i++) {
					ThemeStateInfo info = array.valueAt(i);
					if (info.id == 20001) {
						if (info.state == 0) {
							CoverState.themeEnabled = true;
						} else {
							CoverState.themeEnabled = false;
						}
						return;
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
