/*
 * Shows a single popup button that opens MoreSettingActivity. createPopup dismisses any popup
 * still showing before it builds a new one. Clicking the button starts the activity and dismisses
 * the popup. clearViews forgets the popup, and release forgets the singleton, so the next
 * getInstance builds a fresh one.
 */
package com.sytadex.go.launcherex.theme.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evrotia.goscreenlock.bigtheme.colorfuldays.R;

/**
 * 桌面上的主题设置弹窗:一个按钮打开更多设置。
 */
public class SettingManager implements View.OnClickListener {
	private static SettingManager instance;
	private PopupWindow popup;

	public static synchronized SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}

	/** 在anchor上方弹出,返回弹窗 */
	public PopupWindow createPopup(View anchor, Context context) {
		dismissDialogs();
		Button moreButton = new Button(context);
		moreButton.setText(R.string.cover_more_settings);
		moreButton.setTextColor(Color.WHITE);
		moreButton.setBackgroundColor(0xCC336699);
		moreButton.setOnClickListener(this);
		popup = new PopupWindow(moreButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Placed at the bottom-right corner of the anchor's window, not next to the anchor itself.
		popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		return popup;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(v.getContext(), MoreSettingActivity.class);
		// Needed because the button's context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		v.getContext().startActivity(intent);
		dismissDialogs();
	}

	public void dismissDialogs() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	public void clearViews() {
		popup = null;
	}

	public void release() {
		instance = null;
	}
}
