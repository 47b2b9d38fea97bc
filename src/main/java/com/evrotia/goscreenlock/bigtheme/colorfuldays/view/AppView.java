/*
 * Builds a centred shortcut, icon above label, that stays hidden until a lookup yields an intent.
 * updateBadges starts AppLookupThread, which runs CalculatorLookupTask off the UI thread and then
 * posts this view, whose run shows or hides the shortcut. A tap with an intent hands it to
 * AppUtil.sendUnlockBroadcast, vibrating first when the theme config allows.
 */
package com.evrotia.goscreenlock.bigtheme.colorfuldays.view;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;
import com.evrotia.goscreenlock.bigtheme.colorfuldays.util.AppUtil;

/**
 * 快捷应用区：计算器。点击解锁并打开它。
 */
public class AppView extends LinearLayout implements View.OnClickListener, Runnable {
	// CalculatorLookupTask找到的计算器，没有时为null
	Intent intent;

	LinearLayout shortcut;
	ImageView icon;
	TextView label;

	public AppView(Context context, int widthPx, int heightPx) {
		super(context);
		setGravity(Gravity.CENTER);
		shortcut = new LinearLayout(context);
		shortcut.setOrientation(VERTICAL);
		shortcut.setGravity(Gravity.CENTER);
		shortcut.setOnClickListener(this);
		icon = new ImageView(context);
		// The icon is 56 dp but never more than half the height: with heightPx 80 and 56 dp
		// mapping to 112 px, it is 40 px square.
		int size = Math.min(AppUtil.dpToPx(56), heightPx / 2);
		shortcut.addView(icon, new LayoutParams(size, size));
		label = new TextView(context);
		label.setTextColor(0xffffffff);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		label.setGravity(Gravity.CENTER);
		// The label is a third of the given width wide, so long names wrap within that column.
		shortcut.addView(label, new LayoutParams(widthPx / 3, LayoutParams.WRAP_CONTENT));
		shortcut.setVisibility(GONE);
		addView(shortcut);
		// The first lookup starts at construction, so the shortcut can only appear once that
		// thread has posted back.
		updateBadges();
	}

	/**
	 * Looks the calculator up again off the UI thread; run() then shows what was found.
	 */
	public void updateBadges() {
		new AppLookupThread(this).start();
	}

	public void run() {
		// Hiding here also covers a calculator that was shown before and is no longer found.
		if (intent == null) {
			shortcut.setVisibility(GONE);
			return;
		}
		try {
			icon.setImageDrawable(getContext().getPackageManager().getActivityIcon(intent));
		} catch (Exception e) {
			// If the activity's icon cannot be loaded, the bundled calculator drawable is shown
			// instead.
			icon.setImageResource(R.drawable.app_calculator);
		}
		label.setText(AppUtil.getAppLabel(getContext(), intent.getComponent().getPackageName(),
				intent.getComponent().getClassName()));
		shortcut.setVisibility(VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Taps before a calculator is found do nothing.
		if (intent != null) {
			if (AppUtil.themeConfig.isVibrateEnabled()) {
				AppUtil.vibrate(getContext());
			}
			AppUtil.sendUnlockBroadcast(getContext(), null, null, null, intent);
		}
	}
}
