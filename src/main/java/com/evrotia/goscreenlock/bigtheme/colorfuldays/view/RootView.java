/*
 * Root of the lock screen theme, stacking the background circles, a hidden camera image and the
 * main content, and passing the host's lifecycle calls on to its children. It also owns the
 * weather and battery receivers, which onInit registers once and onDestroy unregisters. It keeps
 * the screen size in static fields that the other views read, and visible is a shared flag that
 * onResume sets and onPause and onDestroy clear.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.Callback;

/**
 * 锁屏主题的根view，由锁屏宿主创建并驱动生命周期：背景圆圈、相机层、主内容。
 */
public class RootView extends FrameLayout implements Callback, CameraViewController {
	/**
	 * Static screen size in pixels, shared by every view in the theme; it holds the metrics of the
	 * most recently built RootView.
	 */
	public static int screenWidth;
	public static int screenHeight;
	// 锁屏是否在前台，TipsView和BgView只在可见时继续刷新
	public static boolean visible = false;

	BgView bgView;
	ImageView cameraView;
	MainContentView mainContentView;
	BroadcastReceiver weatherReceiver;
	BroadcastReceiver batteryReceiver;

	public RootView(Context context) {
		super(context);
		// Everything below reads these, some in field initialisers, so they come first.
		AppUtil.initDensity(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		AppUtil.screenWidthPx = screenWidth = metrics.widthPixels;
		AppUtil.screenHeightPx = screenHeight = metrics.heightPixels;
		setBackgroundColor(getResources().getColor(R.color.lock_background));

		bgView = new BgView(context);
		addView(bgView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// 上拉时露出的相机层
		cameraView = new ImageView(context);
		cameraView.setImageResource(R.drawable.camera);
		cameraView.setVisibility(View.GONE);
		addView(cameraView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		mainContentView = new MainContentView(context, this, bgView);
		addView(mainContentView);
	}

	@Override
	public void onInit() {
		mainContentView.onInit();
		// The null check makes repeated onInit calls register the receivers and start the service
		// only once; onDestroy nulls both fields, so a later onInit registers again.
		if (weatherReceiver == null) {
			weatherReceiver = new WeatherReceiver(this);
			getContext().registerReceiver(weatherReceiver, new IntentFilter(
					"com.evrotia.goscreenlock.bigtheme.colorfuldays.weatherdfilter"));
			batteryReceiver = new BatteryReceiver(this);
			getContext().registerReceiver(batteryReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			// the weather service sends the broadcast the panel shows
			Intent service = new Intent();
			service.setClassName(getContext().getPackageName(),
					"com.evrotia.goscreenlock.bigtheme.colorfuldays.weather.util.WeatherService");
			// Any exception from starting the service is ignored, so onInit still completes and
			// the lock screen works without new weather.
			try {
				getContext().startService(service);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onReset() {
		mainContentView.onReset();
	}

	@Override
	public void onResume() {
		visible = true;
		bgView.onResume();
		mainContentView.onResume();
		mainContentView.refreshMenuBoard();
	}

	@Override
	public void onPause() {
		visible = false;
		mainContentView.onPause();
	}

	@Override
	public void onDestroy() {
		visible = false;
		mainContentView.onDestroy();
		if (weatherReceiver != null) {
			getContext().unregisterReceiver(weatherReceiver);
			getContext().unregisterReceiver(batteryReceiver);
			weatherReceiver = null;
			batteryReceiver = null;
		}
	}

	/**
	 * Called by WeatherReceiver once the new weather is stored.
	 */
	public void updateContent(boolean showImmediate) {
		mainContentView.updateWeather(showImmediate);
	}

	/**
	 * The charging flag is set before either branch; while charging the whole time and date view
	 * is refreshed, otherwise updateTimeDisplay runs and, seeing charging false, puts the plain
	 * date back.
	 */
	void onBatteryChanged(int level, boolean charging) {
		AppUtil.themeConfig.setBatteryLevel(level);
		mainContentView.timeDateView.charging = charging;
		if (charging) {
			mainContentView.refreshTimeDateView();
		} else {
			mainContentView.timeDateView.updateTimeDisplay();
		}
	}

	/**
	 * The camera layer shows more as the content is dragged up.
	 */
	@Override
	public void setCameraViewAlpha() {
		// topMargin goes negative as the content is dragged up, so its negation over a third of
		// the height gives the alpha: with height 1920 a margin of -320 gives 320/640 = 0.5, and
		// -640 or beyond is capped at 1. The height check avoids dividing by zero before the size
		// is known.
		if (MainContentView.contentParams != null && screenHeight > 0) {
			cameraView.setAlpha(Math.min(1f, -MainContentView.contentParams.topMargin
					/ (float) (screenHeight / 3)));
		}
	}

	@Override
	public void setCameraViewVisiable(boolean visiable) {
		cameraView.setVisibility(visiable ? View.VISIBLE : View.GONE);
	}
}
